/*
 * Shows one web page inside a Cordova-backed SystemWebView, with a title bar and a back button.
 * The activity is generated from annotations: views and the Title and Url extras are injected
 * before InitData runs. When no title is passed, titles received per URL are cached in h_tTitle
 * and shown as pages load. The back button walks the web history before it finishes the activity.
 */
package com.lormetia.meifatong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.mfthd.R;
import com.dalbeto.control.JKImageView;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

@EActivity(R.layout.meifatong_webviewactivity)
public class MFTWebViewActivity extends MFTBaseActivity{

    @ViewById(R.id.cwvView)
    SystemWebView cwvView = null;
    @ViewById(R.id.tvTitle)
    TextView tvTitle = null;
    @ViewById(R.id.jkivBack)
    JKImageView jkivBack = null;

    @Extra("Title")
    String tTitle = null;
    @Extra("Url")
    String tUrl = "";

    /**
     * Set in InitData only when no Title extra was passed. It lets page titles overwrite tvTitle.
     */
    private boolean bAutoTitle = false;

    /**
     * Lent to Cordova plugins through getThreadPool.
     */
    private final ExecutorService tpThreadPool = Executors.newCachedThreadPool();

    /**
     * Maps each page URL to the last title received for it, so a revisited page can get its title
     * back.
     */
    private HashMap<String, String> h_tTitle = new HashMap<String, String>();

    private SystemWebViewEngine swveViewEngine = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void InitData() {
        cwvView.getSettings().setUseWideViewPort(true);// 设定支持viewport
        cwvView.getSettings().setLoadWithOverviewMode(true); // 自适应屏幕
        cwvView.getSettings().setBuiltInZoomControls(true);

        cwvView.getSettings().setDisplayZoomControls(false);

        cwvView.getSettings().setSupportZoom(true); // 支持缩放

        ConfigXmlParser parser = new ConfigXmlParser();
        // Reads the app's Cordova configuration, which supplies the plugin entries and preferences
        // passed to init.
        parser.parse(this);

        swveViewEngine = new SystemWebViewEngine(cwvView);
        CordovaWebView cordovaWebView = new CordovaWebViewImpl(swveViewEngine);
        cordovaWebView.init(this.cordovaInterface, parser.getPluginEntries(),
                parser.getPreferences());
        // Installed after init so this title-caching subclass is the chrome client the view ends
        // up using.
        cwvView.setWebChromeClient(new SystemWebChromeClient(swveViewEngine) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                h_tTitle.put(cwvView.getUrl(), title);
                if (bAutoTitle) {
                    tvTitle.setText(title);
                }
            }
        });
        // A null Title extra switches to automatic titles. Otherwise the fixed title is shown and
        // later page titles are only cached.
        if (tTitle == null) {
            bAutoTitle = true;
        } else {
            tvTitle.setText(tTitle);
        }

        // A null Url extra is normalized to an empty string before loadUrl.
        if (tUrl == null) {
            tUrl = "";
        }
        cwvView.loadUrl(tUrl);
    }

    @Click(R.id.jkivBack)
    void Back() {
        // Back steps through the page history first and closes the activity only when there is no
        // history left.
        if (cwvView.canGoBack()) {
            cwvView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (swveViewEngine != null) {
            // The engine is torn down before the superclass's onDestroy runs.
            swveViewEngine.destroy();
        }
        super.onDestroy();
    }

    /**
     * Created as a field initializer, so it already exists when InitData passes it to init.
     */
    protected CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(
            this) {
        @Override
        public void startActivityForResult(
                CordovaPlugin command, Intent intent, int
                requestCode) {
        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {
        }

        @Override
        public Activity getActivity() {
            return MFTWebViewActivity.this;
        }

        @Override
        public Object onMessage(String id, Object data) {
            // The onPageStarted message is accepted with no action, and every id returns null.
            if (id.equals("onPageStarted")) {

            } else if (id.equals("onPageFinished")) {
                // Restores the cached title for the finished page when no fixed title was passed.
                String tCachedTitle = h_tTitle.get(cwvView.getUrl());
                if (bAutoTitle && tCachedTitle != null && !tCachedTitle.equals("")) {
                    tvTitle.setText(tCachedTitle);
                }
            }
            return null;
        }

        @Override
        public ExecutorService getThreadPool() {
            return tpThreadPool;
        }
    };
}

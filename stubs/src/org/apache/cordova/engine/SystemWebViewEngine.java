// Stand-in for Apache Cordova's engine.SystemWebViewEngine (not servable here): only what MFTWebViewActivity calls.
package org.apache.cordova.engine;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebViewEngine;

/**
 * Drives a SystemWebView: enables JavaScript, keeps navigation inside the view and reports page
 * starts and finishes to the host through CordovaInterface.onMessage.
 */
public class SystemWebViewEngine implements CordovaWebViewEngine {
    protected final SystemWebView webView;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
    }

    @Override
    public void init(final CordovaInterface cordova) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                cordova.onMessage("onPageStarted", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                cordova.onMessage("onPageFinished", url);
            }
        });
        webView.setWebChromeClient(new SystemWebChromeClient(this));
    }

    public void destroy() {
        webView.stopLoading();
        webView.destroy();
    }
}

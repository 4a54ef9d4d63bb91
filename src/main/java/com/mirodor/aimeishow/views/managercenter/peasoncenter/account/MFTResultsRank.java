/*
 * Shows a ranking web page for the current user in a full-screen WebView built in code. Each
 * onCreateView appends the stored uid to the page address, and initView then picks the cache mode
 * from connectivity before loading.
 */
package com.mirodor.aimeishow.views.managercenter.peasoncenter.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.utils.MFTUtil;

public class MFTResultsRank extends MFTBaseFragment {
	private String url="http://rank.app.example/cccccccccccccccc/growup/sort.html?uid=";
	private WebView view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = new WebView(getActivity());
		view.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Keeps the address up to and including "?uid=" before appending, so a re-created view
		// replaces the previous uid instead of adding a second one.
		url = url.substring(0, url.indexOf("?uid=") + 5) + MFTStoredData.getUid_fast();
		initView();
		return view;
	}

	private void initView() {
		// When online, the page is always fetched fresh. When offline, only cached content is
		// used, so a page never loaded before cannot be shown.
		if (MFTUtil.isNetworkConnected(getActivity()))
			view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		else
			view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		view.getSettings().setJavaScriptEnabled(true);
		// Loading the link here and returning true keeps navigation inside this WebView.
		view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		view.loadUrl(url);
	}

	

}

package com.mirodor.aimeishow.views.managercenter.peasoncenter.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mirodor.aimeishow.database.MFTStoredData;

/**
 * 个人成长: the stylist's own page of the same "growup" web site whose sort.html MFTResultsRank
 * shows, in the same web view.
 */
public class MFTPersonalGrowthFrg extends MFTResultsRank {
	private String url="http://rank.app.example/cccccccccccccccc/growup/index.html?uid=";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebView view = (WebView) super.onCreateView(inflater, container, savedInstanceState);
		view.loadUrl(url + MFTStoredData.getUid_fast());
		return view;
	}
}

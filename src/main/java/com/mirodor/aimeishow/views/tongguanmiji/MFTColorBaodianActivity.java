/*
 * Shows the color-study menu, where each button starts another screen. Two buttons open the shared
 * image grid screen, each with its own type key. The third opens the in-app browser on a fixed
 * page, with its own title string. Each type key must be one that the grid screen's applyParams
 * checks for, or the grid screen shows an empty title.
 */
package com.mirodor.aimeishow.views.tongguanmiji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.utils.MFTBrowserActivity;
import com.mirodor.mfthd.R;

public class MFTColorBaodianActivity extends MFTBaseActivity implements View.OnClickListener
{

	private static final String Url_sijisecai = "http://bbs.forum.example/app/ct_index.php";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_colorbaodian, 0);
		setTitleString("色彩学习宝典");

		findViewById(R.id.btnSecaiRumen).setOnClickListener(this);
		findViewById(R.id.btnSecaiZhishi).setOnClickListener(this);
		findViewById(R.id.btnSijiSecai).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnSecaiRumen:
			Intent iSecaiRumen = new Intent(this, MFTGridVewAcivity.class);
			// The key is stored as the "type" extra. The grid screen uses it both to pick its
			// title and to query the database for its images.
			MFTGridVewAcivity.initParams(iSecaiRumen, "secaixuerumen");
			StartActivity(iSecaiRumen);
			break;
		case R.id.btnSecaiZhishi:
			Intent iSecaiZhishi = new Intent(this, MFTGridVewAcivity.class);
			MFTGridVewAcivity.initParams(iSecaiZhishi, "secaizhishibaodian");
			StartActivity(iSecaiZhishi);
			break;
		case R.id.btnSijiSecai:
			// The browser screen gets this page's address and title directly, so it does not go
			// through the grid screen at all.
			MFTBrowserActivity.toBrowserActivity(this, Url_sijisecai, "四季色彩学习宝典");
			break;

		default:
			break;
		}
	}
}

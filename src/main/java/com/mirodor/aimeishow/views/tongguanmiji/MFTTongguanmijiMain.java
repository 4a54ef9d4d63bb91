/*
 * Serves as the entry menu for the guide section. The color and hair buttons open their own
 * sub-menus. The style button goes straight to the shared image grid screen, passing the style
 * category key through initParams. That key must be one the grid screen's applyParams checks for,
 * or the grid screen shows an empty title.
 */
package com.mirodor.aimeishow.views.tongguanmiji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.mfthd.R;

public class MFTTongguanmijiMain extends MFTBaseActivity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_tongguanmiji, 0);

		setTitleString("通关秘籍");
		findViewById(R.id.btnColor).setOnClickListener(this);
		findViewById(R.id.btnHair).setOnClickListener(this);
		findViewById(R.id.btnStyle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnColor:
			StartActivity(new Intent(this, MFTColorBaodianActivity.class));
			break;

		case R.id.btnHair:
			StartActivity(new Intent(this, MFTHairBaodianActivity.class));
			break;

		case R.id.btnStyle:
			// The style category has no sub-menu, so its key is attached here directly, the same
			// way the sub-menus attach theirs.
			Intent iStyle = new Intent(this, MFTGridVewAcivity.class);
			MFTGridVewAcivity.initParams(iStyle, "fenggebaodian");
			StartActivity(iStyle);
			break;

		default:
			break;
		}
	}
}

/*
 * Shows the hair-teaching menu with five buttons. Each button opens the shared image grid screen
 * with a different category key, set with initParams before the screen starts. The keys passed
 * here must match the ones the grid screen's applyParams checks for. A key that does not match
 * still loads data, but gives the grid screen an empty title.
 */
package com.mirodor.aimeishow.views.tongguanmiji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.mfthd.R;

public class MFTHairBaodianActivity extends MFTBaseActivity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_hairbaodian, 0);

		setTitleString("美发专业教学");
		findViewById(R.id.btnJianfaBaodian).setOnClickListener(this);
		findViewById(R.id.btnTangfaJiaocheng).setOnClickListener(this);
		findViewById(R.id.btnHufaChangshi).setOnClickListener(this);
		findViewById(R.id.btnRanfaJiaocheng).setOnClickListener(this);
		// The view id for the face-shape button is spelled differently from its category key. Both
		// must stay as written to match the layout and the grid screen.
		findViewById(R.id.btnLianxinPeiFain).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Every case follows the same steps: build an intent for the grid screen, attach the
		// category key, and start it.
		case R.id.btnJianfaBaodian:
			Intent iJianfajiaocheng = new Intent(this, MFTGridVewAcivity.class);
			MFTGridVewAcivity.initParams(iJianfajiaocheng, "jianfajiaocheng");
			StartActivity(iJianfajiaocheng);
			break;

		case R.id.btnTangfaJiaocheng:
			Intent iTangfajiaocheng = new Intent(this, MFTGridVewAcivity.class);
			MFTGridVewAcivity.initParams(iTangfajiaocheng, "tangfajiaocheng");
			StartActivity(iTangfajiaocheng);
			break;

		case R.id.btnHufaChangshi:
			Intent iHufachangshi = new Intent(this, MFTGridVewAcivity.class);
			MFTGridVewAcivity.initParams(iHufachangshi, "hufachangshi");
			StartActivity(iHufachangshi);
			break;

		case R.id.btnRanfaJiaocheng:
			Intent iRanfajiaocheng = new Intent(this, MFTGridVewAcivity.class);
			MFTGridVewAcivity.initParams(iRanfajiaocheng, "ranfajiaocheng");
			StartActivity(iRanfajiaocheng);
			break;

		case R.id.btnLianxinPeiFain:
			Intent iLianxingpeifaxing = new Intent(this, MFTGridVewAcivity.class);
			MFTGridVewAcivity.initParams(iLianxingpeifaxing, "lianxingpeifaxing");
			StartActivity(iLianxingpeifaxing);
			break;

		default:
			break;
		}
	}
}

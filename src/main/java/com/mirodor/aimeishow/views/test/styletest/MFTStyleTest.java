/*
 * Entry screen for the style diagnosis. Both buttons share one listener, and the clicked view's id
 * decides whether the question flow or the style selection screen opens.
 */
package com.mirodor.aimeishow.views.test.styletest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.mfthd.R;

public class MFTStyleTest extends MFTBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_styletest, 0);
		setTitleString("形象风格诊断");
		
		findViewById(R.id.btnStartTest).setOnClickListener(this);
		findViewById(R.id.btnSelectStyle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent itt;
		// Only the two registered ids open a screen; any other id does nothing.
		switch(v.getId())
		{
		case R.id.btnStartTest:
			itt=new Intent(this,MFTStyleTestQues.class);
			StartActivity(itt);
			
			break;
		case R.id.btnSelectStyle:
			itt=new Intent(this,MFTStyleTestSelectStyle.class);
			StartActivity(itt);
			break;
		}
	}
}

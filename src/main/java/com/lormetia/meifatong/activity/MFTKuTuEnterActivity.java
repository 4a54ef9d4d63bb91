/*
 * Entry screen with three image buttons, each opening MFTKuTuActivity_ for one category. The Type
 * extra is 0, 1 or 2, which that screen maps to its title and request. The back button only closes
 * this screen.
 */
package com.lormetia.meifatong.activity;

import android.content.Intent;
import android.os.Bundle;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.mfthd.R;
import com.dalbeto.debug.JKDebug;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.meifatong_kutuenteractivity)
public class MFTKuTuEnterActivity extends MFTBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(JKDebug.CheckStatus(this)){}
	}
	
	@AfterViews
	void InitData()
	{
	}

	@Click(R.id.jkivBack)
	void Back()
	{
		finish();
	}
	
	@Click(R.id.ivMeiFa)
	void MeiFa()
	{
		// Type 2 selects the third title in MFTKuTuActivity's switch, Type 0 the first and Type 1
		// the second.
		Intent itIntent=new Intent(this,MFTKuTuActivity_.class);
		itIntent.putExtra("Type", 2);
		StartActivity(itIntent);
	}
	
	@Click(R.id.ivMeiJia)
	void MeiJia()
	{
		Intent itIntent=new Intent(this,MFTKuTuActivity_.class);
		itIntent.putExtra("Type", 0);
		StartActivity(itIntent);
	}
	
	@Click(R.id.ivCaizhuang)
	void Caizhuang()
	{
		Intent itIntent=new Intent(this,MFTKuTuActivity_.class);
		itIntent.putExtra("Type", 1);
		StartActivity(itIntent);
	}
}

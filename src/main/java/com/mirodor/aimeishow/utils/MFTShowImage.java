/*
 * Full-screen activity that shows one image from a URL passed in its launch intent and can close
 * itself when the image is tapped. Callers start it through either initParams overload, which puts
 * the extras that applyParams reads in onCreate before the view is bound.
 */
package com.mirodor.aimeishow.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;

public class MFTShowImage extends MFTBaseActivity implements View.OnClickListener{

	private MFTRecycleImageView imageView;
	private String imgUrl;
	private boolean finishWhenClick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_show_image);
		applyParams();
		imageView = (MFTRecycleImageView) findViewById(R.id.img);
		if(!TextUtils.isEmpty(imgUrl))
			imageView.setImageUri(imgUrl);
		imageView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v == imageView){
			if(finishWhenClick){
				finish();
			}
		}
	}
	
	public static void initParams(Activity activity,String imgUrl,boolean finishWhenClick){
		Intent intent = new Intent(activity, MFTShowImage.class);
		intent.putExtra("imgUrl", imgUrl);
		intent.putExtra("finishWhenClick", finishWhenClick);
		activity.startActivity(intent);
	}
	/**
	 * Omits the finishWhenClick extra, so getBoolean falls back to false and taps on the image do
	 * nothing.
	 */
	public static void initParams(Activity activity, String imgUrl) {
		Intent intent = new Intent(activity, MFTShowImage.class);
		intent.putExtra("imgUrl", imgUrl);
		activity.startActivity(intent);
		
	}
	/**
	 * Expects launch through initParams, since it reads straight from the extras bundle.
	 */
	private void applyParams() {
		Bundle params = getIntent().getExtras();
		imgUrl = params.getString("imgUrl");
		finishWhenClick = params.getBoolean("finishWhenClick");
	}
}

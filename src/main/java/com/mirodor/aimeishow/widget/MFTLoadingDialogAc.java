/*
 * An Activity form of the loading screen. show starts it and returns null, so callers get no
 * handle and must close it through the static dismiss, which finishes whichever instance the
 * static field holds. The field is set in onCreate and cleared in onDestroy, so it refers to the
 * newest live instance. setLoadText works only on an instance, which no static method here hands
 * out.
 */
package com.mirodor.aimeishow.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirodor.mfthd.R;

public class MFTLoadingDialogAc extends Activity {

	private Context mContext;
	private WindowManager.LayoutParams lp;
	private LayoutInflater inflater;
	private TextView loadtext;
	private static MFTLoadingDialogAc instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The latest created instance replaces any earlier one, and onDestroy clears it only if it is still this one.
		instance = this;
		View layout = getLayoutInflater().inflate(R.layout.loadingdialog, null);
		loadtext = (TextView) layout.findViewById(R.id.loading_text);
		setContentView(layout);
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0f;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) instance = null;
	}
	public void setLoadText(String content){
		loadtext.setText(content);
	}
	public static MFTLoadingDialog show(Context context,String msg){
		// The activity is created later, after this returns, so instance is still unset at this
		// point.
		context.startActivity(new Intent(context,MFTLoadingDialogAc.class));
		return null;
	}
	public static void dismiss(){
		// If dismiss runs before the new activity's onCreate, instance is still null and nothing
		// is finished, and the activity that starts afterwards stays open.
		if(instance != null) instance.finish();
	}
}

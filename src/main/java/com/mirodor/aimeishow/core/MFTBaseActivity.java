/*
 * Base for the app's activities. It reports each resume and pause to BaiduStat, hides the soft
 * keyboard on finger-down touches no view consumed, and builds a shared layout from a top-bar stub
 * and a middle stub. Subclasses call setContentView(middle, topbar) first. That call finds the
 * title text and back control that the title and back helpers act on. The right button is found
 * later, in showRightButton. Touch delivery can be blocked with interruptTouchEvent. Both hardware
 * back and the top-bar back control go through onBack, which subclasses can override.
 */
package com.mirodor.aimeishow.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirodor.mfthd.R;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.baidustat.BaiduStat;
import com.dalbeto.control.JKMessagebox;

import java.util.Locale;

public abstract class MFTBaseActivity extends JKBaseActivity {
	/**
	 * Sentinels for showRightButton's resId. NO_BG clears the background and DEF_BG keeps the
	 * button's current one; any other value is used as a drawable resource id.
	 */
	public static final int RIGHT_BTN_NO_BG=-1;
	public static final int RIGHT_BTN_DEF_BG=0;
	protected Button btnRight;
	protected View imgBack;
	private String titleString;
	private TextView txtTitle;

	public View vTopbar;
	public View vMiddle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaiduStat.GetInstance().StartStat(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaiduStat.GetInstance().StopStat(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			final EditText et=new EditText(this);
			et.setSingleLine();
			JKMessagebox.InputBox(this, "消息平台调试", et, "确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					et.getText().toString().toLowerCase(Locale.getDefault());
				}
			});
			break;
		case 2:
			throw new NullPointerException();
		default:
			break;
		}
		// Returns false for every item, including after showing the input box.
		return false;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for finger-down events that no view consumed. HIDE_NOT_ALWAYS leaves the
		// keyboard up if it was forced open.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}


	public String getTitleString() {
		return titleString;
	}
	public void setTitleString(String titleString) {
		// The string is stored even before the layout exists. txtTitle stays null until
		// setContentView(int,int) has run, so only the field changes before then.
		this.titleString = titleString;
		if(txtTitle != null)
			txtTitle.setText(titleString);
	}

	/**
	 * Shared click listener. Only the top-bar back id is handled, and it routes to onBack.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topbar_back:
				onBack();
				break;
			default:
				break;
			}
		}
	};

	public void showBackButton(boolean visible){
		if(imgBack != null){
			if(visible){
				imgBack.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the back control's space in the top bar.
				imgBack.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void showRightButton(int resId, String label,View.OnClickListener onClick) {
		// The button is looked up on each call, so the current layout must contain R.id.btnRight.
		// The cached reference is what update and hide check for null, and editRightBtnLabel and
		// getRightBtnLabel need this call to have run first.
		btnRight = (Button) findViewById(R.id.btnRight);
		if(resId==RIGHT_BTN_NO_BG){
			btnRight.setBackgroundResource(0);
		} else if(resId!=RIGHT_BTN_DEF_BG) btnRight.setBackgroundResource(resId);
		btnRight.setText(label);
		btnRight.setOnClickListener(onClick);
		btnRight.setVisibility(View.VISIBLE);
	}
	public void updateRightButton(int resId,String label){
		if(btnRight!=null){
			// Only a positive resId or a non-empty label replaces the current value, so 0 or an
			// empty label keeps what is shown.
			if(resId>0) btnRight.setBackgroundResource(resId);
			if(!TextUtils.isEmpty(label)) btnRight.setText(label);
		}
	}
	public void hideRightButton(){
		if(btnRight!=null)
		btnRight.setVisibility(View.GONE);
	}
	public void editRightBtnLabel(String label){
		btnRight.setText(label);
	}
	public String getRightBtnLabel(){
		return btnRight.getText().toString();
	}

	public void showBtnToHome(){
		showRightButton(R.drawable.btn_home, "", onClick);
	}


	/**
	 * Inflates lo_base and fills its two stubs. A 0 id keeps the stub's own layout resource. The
	 * title and back views are only found here.
	 */
	public void setContentView(int middleResID,int topbarResID){
		super.setContentView(R.layout.lo_base);
		ViewStub vsTop = (ViewStub) findViewById(R.id.base_topbar_before);
		if(topbarResID!=0) vsTop.setLayoutResource(topbarResID);
		vTopbar = vsTop.inflate();

		ViewStub vsMiddle = (ViewStub) findViewById(R.id.base_middle_before);
		if(middleResID!=0) vsMiddle.setLayoutResource(middleResID);
		vMiddle = vsMiddle.inflate();

		txtTitle= (TextView) findViewById(R.id.topbar_title);

		imgBack = findViewById(R.id.topbar_back);
		if(imgBack != null){
			imgBack.setOnClickListener(onClick);
		}
	}

	private boolean isTouchInterrupt=false;
	public void interruptTouchEvent(boolean isInterrupt){
		isTouchInterrupt=isInterrupt;
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While interrupted, every touch is consumed here, so no view in the window receives it.
		if(isTouchInterrupt) return true;

		return super.dispatchTouchEvent(ev);
	}
	

	private boolean isBackPressed=false;
	@Override
	public void onBackPressed() {
		onBack();
	}
	/**
	 * Both hardware back and the top-bar back control end here.
	 */
	protected void onBack(){
		super.onBackPressed();
	}
	private View getRootView(){
		return ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
	}
}

/*
 * Gives fragments an activity-style result mechanism on top of a host activity that launches them.
 * startFragmentForResult records the request code on the caller and links the new fragment back to
 * it. The started fragment's setResult copies its request code, result code and data into the
 * caller's pending fields. On the caller's next onStart these are delivered once through
 * onFragmentResult and then cleared. Launching goes through the host's MFTIFragmentLaunch, and
 * finish pops the back stack. The host's right button is set through IShowRightButton and cleared
 * when this view is destroyed.
 */
package com.mirodor.aimeishow.core;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.mirodor.aimeishow.interfaces.MFTIFragmentLaunch;

public class MFTBaseFragment extends Fragment{
	public final int FRG_NO_REQUEST=0;
	public static final int FRG_RESULT_OK = -1;
	public static final int FRG_RESULT_CANCEL = 0;

	protected final String TAG = "BaseFragment";
	private Intent mReturnData;//待返回的数据
	private int mReturnResultCode;//待返回的RESULTCODE
	private int mReturnRequestCode;//启动别的FRAGMENT时的CODE

	private MFTBaseFragment mPreFragment;
	private int mRequestCode=FRG_NO_REQUEST;//启动此FRAGMENT的CODE


	private int mResultCode=FRG_RESULT_CANCEL;//结果返回码
	private Intent mData=null;//返回的数据

	@Override
	public void onStart() {

		Log.v(TAG, "onStart---->>"+toString());
			// A pending request code of 0 means nothing to deliver. If the started fragment never
			// called setResult, the caller still gets its request code with FRG_RESULT_CANCEL and
			// null data, as set by initDefault.
			if(mReturnRequestCode!=FRG_NO_REQUEST){
				onFragmentResult(mReturnRequestCode, mReturnResultCode, mReturnData);
				clearReturnState();
			}

		super.onStart();
	}


	/**
	 * fragment加载到右边topbar的回调方法
	 */
	public static interface IShowRightButton{
		void showChildRight(int resId, String label,
							View.OnClickListener click);
	}
	public void showRightButton(int resID, String label, View.OnClickListener click){
		// Does nothing when the host is null or does not implement IShowRightButton, because the
		// cast failure is swallowed.
		try{
			((IShowRightButton)getActivity()).showChildRight(resID, label,click);
		}catch (Exception e){
		}
	}
	private void clearReturnState() {
		mReturnRequestCode = FRG_NO_REQUEST;
		mReturnResultCode = FRG_RESULT_CANCEL;
		mReturnData = null;
	}
	private void clearAllState(){
		mPreFragment = null;
		mReturnRequestCode= FRG_NO_REQUEST;
		mRequestCode=FRG_NO_REQUEST;
		mReturnResultCode= FRG_RESULT_CANCEL;
		mResultCode=FRG_RESULT_CANCEL;
		mReturnData = null;
		mData=null;
	}
	private void initDefault(int requestCode){
		mReturnRequestCode = requestCode;
		mReturnResultCode = FRG_RESULT_CANCEL;
		mReturnData = null;
	}

	public void onFragmentResult(int requestCode, int resultCode, Intent data) {

	}
	public void startFragmentForResult(MFTBaseFragment fragment, int requestCode){
		// A request code of 0 starts the fragment without linking it, so no result ever comes
		// back.
		if(requestCode!=FRG_NO_REQUEST){
			initDefault(requestCode);
			fragment.mRequestCode=requestCode;
			fragment.mPreFragment=this;
		}
		startFragment(fragment);
		
	}
	private MFTIFragmentLaunch ifragment;
	public void startFragment(Fragment fragment){
		// The host must implement MFTIFragmentLaunch. Otherwise the cast exception is swallowed
		// and nothing is shown.
		try {
			ifragment = (MFTIFragmentLaunch) getActivity();
			if (ifragment != null) {
				ifragment.onLaunch(fragment, false);
			}
		}catch (Exception e){

		}
	}
	public void setResult(int resultCode){
		setResult(resultCode,null);
	}
	public void setResult(int resultCode,Intent data){
		// Each call overwrites the caller's pending fields, so the last call before the caller
		// restarts wins. With no linked caller, only this fragment's own fields change.
		mResultCode=resultCode;
		mData=data;
		MFTBaseFragment frg=mPreFragment;
		if(frg!=null){
		frg.mReturnRequestCode=mRequestCode;
		frg.mReturnResultCode=mResultCode;
		frg.mReturnData=mData;
		}
	}
	public void finish() { //自动回到上一个fragment
		// Does nothing unless the fragment is attached and resumed. Flag 2 is HIDE_NOT_ALWAYS,
		// applied with the content root's window token.
		if(getActivity()==null||!isResumed()) return;
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
        if (imm.isActive()) {//hide keyboard
        	View v=getRootView();
        	if(v!=null)
        	imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
        }
        FragmentManager frgManager=getActivity().getFragmentManager();
		int index=frgManager.getBackStackEntryCount();
		// With an empty back stack nothing is popped and the fragment stays on screen.
		if(index!=0)
		frgManager.popBackStack();
	}
	private View getRootView(){
		return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Override
	public void onDestroyView() {
		// Clears the host's right button when this view goes away, unless the fragment that took
		// its place has already made its view (and set its own button).
		Fragment now = getFragmentManager().findFragmentById(getId());
		if (now == null || now.getView() == null)
		showRightButton(MFTBaseActivity.RIGHT_BTN_NO_BG,"", null);//去除右边按钮
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Drops the link to the caller and any pending result so they are not kept after
		// destruction.
		clearAllState();
		super.onDestroy();
	}
}

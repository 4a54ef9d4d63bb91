package com.mirodor.aimeishow.interfaces;

import android.app.Fragment;

/** fragment生命周期内发起全局通知 **/
public interface MFTIFragmentLaunch
{
	/**
	 * @param mFragment
	 *            发起通知的fragment
	 * @param show
	 *            true:页面显示 false:页面隐藏
	 */
	void onLaunch(Fragment mFragment, boolean show);
}

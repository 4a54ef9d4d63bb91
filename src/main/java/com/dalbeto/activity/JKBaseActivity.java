/*
 * Base Activity that wraps starting other screens and shows a modal progress dialog as a screen
 * lock. LockScreen creates the dialog on first use and reuses it, UnlockScreen only hides it, and
 * Restore is the unlock step to call before leaving.
 */
package com.dalbeto.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

/** 界面基类：启动界面、锁屏(加载中提示) */
public class JKBaseActivity extends Activity
{
	/** 锁屏时显示的加载框 */
	private ProgressDialog pdLock = null;

	/** 启动界面 */
	public void StartActivity(Intent itIntent)
	{
		startActivity(itIntent);
	}

	/** 启动界面并等待返回结果 */
	public void StartActivityForResult(Intent itIntent, int nRequestCode)
	{
		startActivityForResult(itIntent, nRequestCode);
	}

	/** 锁屏：显示不可取消的加载框，已锁屏时只更新提示文字 */
	public void LockScreen(String tMsg)
	{
		// Created once per activity and kept, so a second lock only changes the message.
		if (pdLock == null)
		{
			pdLock = new ProgressDialog(this);
			pdLock.setCancelable(false);
			pdLock.setCanceledOnTouchOutside(false);
		}
		pdLock.setMessage(tMsg);
		if (!pdLock.isShowing())
		{
			pdLock.show();
		}
	}

	/** 解除锁屏 */
	public void UnlockScreen()
	{
		if (pdLock != null && pdLock.isShowing())
		{
			pdLock.dismiss();
		}
	}

	/** 恢复界面的正常状态(解除锁屏)，离开界面前调用 */
	public void Restore()
	{
		UnlockScreen();
	}
}

/*
 * Holds the process-wide context and log tag set by Init, and a static flag that records whether
 * the launch screen ran in this process. Static state dies with the process, so CheckStatus sends
 * a screen restored without the launch screen back through it.
 */
package com.dalbeto.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** 框架初始化与界面状态检测 */
public final class JKDebug
{
	/** 应用上下文，Init时设置 */
	public static Context hContext = null;

	/** 日志TAG，Init时设置 */
	static String tLogTag = "JKLog";

	/** 是否已经由启动页激活 */
	private static boolean bActivation = false;

	private JKDebug()
	{
	}

	/**
	 * 初始化(含图片加载器)，在Application.onCreate中调用
	 * @param nDebug 调试标志 1-调试;0-发布(本类不区分)
	 * @param cContext 应用上下文
	 * @param tTag 日志TAG，为空时使用"JKLog"
	 */
	public static void Init(int nDebug, Context cContext, String tTag)
	{
		// Stored first, because other classes read hContext directly for resources, preferences
		// and files.
		hContext = cContext;
		// JKImageView等控件通过ImageLoader加载图片
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(cContext));
		if (tTag != null && !tTag.equals(""))
		{
			tLogTag = tTag;
		}
	}

	/** 激活，在启动页调用，表示本进程是从启动页正常进入的 */
	public static void Activation()
	{
		bActivation = true;
	}

	/**
	 * 检测界面状态，界面在初始化前调用
	 * @param acActivity 当前界面
	 * @return 正常启动返回true；未经启动页进入(如进程被回收后系统直接恢复该界面)时重新打开启动页，关闭当前界面，返回false
	 */
	public static boolean CheckStatus(Activity acActivity)
	{
		if (bActivation)
		{
			return true;
		}
		Intent itLaunch = acActivity.getPackageManager().getLaunchIntentForPackage(acActivity.getPackageName());
		if (itLaunch != null)
		{
			// NEW_TASK with CLEAR_TASK discards the restored back stack, so the launch screen
			// starts a fresh task.
			itLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			acActivity.startActivity(itLaunch);
		}
		acActivity.finish();
		return false;
	}
}

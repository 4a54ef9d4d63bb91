/*
 * Device and app queries through JKDebug.hContext: the screen size for an orientation, the
 * versionCode, network connectivity, and forcing the font scale to 1. Each method needs
 * JKDebug.Init to have run.
 */
package com.dalbeto.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.dalbeto.debug.JKDebug;

/** 系统信息类 */
public final class JKSystem
{
	private JKSystem()
	{
	}

	/**
	 * 按屏幕方向返回屏幕尺寸(px)
	 * @param nOrientation 0-横屏(x为长边，y为短边);1-竖屏(x为短边，y为长边)
	 * @return x为宽，y为高
	 */
	public static Point GetScreenOrientation(int nOrientation)
	{
		DisplayMetrics dmMetrics = JKDebug.hContext.getResources().getDisplayMetrics();
		// Sorting the two sides makes the result independent of the current rotation: a 1080x1920
		// display returns (1920,1080) for 0 and (1080,1920) for any other value.
		int nLong = Math.max(dmMetrics.widthPixels, dmMetrics.heightPixels);
		int nShort = Math.min(dmMetrics.widthPixels, dmMetrics.heightPixels);
		return nOrientation == 0 ? new Point(nLong, nShort) : new Point(nShort, nLong);
	}

	/** 返回应用的versionCode，读取失败返回0 */
	public static int GetVersionCode()
	{
		try
		{
			return JKDebug.hContext.getPackageManager().getPackageInfo(JKDebug.hContext.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return 0;
		}
	}

	/** 网络是否可用 */
	public static boolean IsNetwork()
	{
		ConnectivityManager cmManager = (ConnectivityManager) JKDebug.hContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo niInfo = cmManager.getActiveNetworkInfo();
		return niInfo != null && niInfo.isConnected();
	}

	/** 固定字体缩放为1，不跟随系统字体大小 */
	public static void SetDefaultFontSize()
	{
		Resources rsResources = JKDebug.hContext.getResources();
		Configuration cfConfig = rsResources.getConfiguration();
		if (cfConfig.fontScale != 1.0f)
		{
			cfConfig.fontScale = 1.0f;
			// Changes the shared Resources of JKDebug.hContext, so views inflated afterwards use
			// unscaled sp sizes; views already built keep their text size.
			rsResources.updateConfiguration(cfConfig, rsResources.getDisplayMetrics());
		}
	}
}

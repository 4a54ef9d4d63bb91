/*
 * Detects the first launch after install or update by comparing the versionCode string stored in
 * JKPreferences with the current one; SaveVersion stores the current one, so later checks return
 * false.
 */
package com.dalbeto.config;

/** 版本记录类：检测安装或升级后的第一次启动 */
public final class JKVersion
{
	/** 保存版本号使用的KEY */
	private static final String VERSION_KEY = "JKVersion";

	private JKVersion()
	{
	}

	/** 当前版本与上次保存的版本不同(首次安装或升级后)返回true */
	public static boolean CheckVersion()
	{
		return !GetLastVersion().equals(String.valueOf(JKSystem.GetVersionCode()));
	}

	/** 返回上次保存的版本号，没有时返回"" */
	public static String GetLastVersion()
	{
		return JKPreferences.GetSharePersistentString(VERSION_KEY);
	}

	/** 保存当前版本号 */
	public static void SaveVersion()
	{
		JKPreferences.SaveSharePersistent(VERSION_KEY, String.valueOf(JKSystem.GetVersionCode()));
	}
}

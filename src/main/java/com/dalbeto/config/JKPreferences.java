/*
 * Static access to one private SharedPreferences file from JKDebug.hContext, storing strings and
 * booleans with defaults of an empty string and false.
 */
package com.dalbeto.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalbeto.debug.JKDebug;

/** SharedPreferences存储类 */
public final class JKPreferences
{
	/** 存储文件名 */
	private static final String PREFERENCES_NAME = "JKPreferences";

	private JKPreferences()
	{
	}

	/**
	 * Looked up on every call; the platform caches the instance per name.
	 */
	private static SharedPreferences GetPreferences()
	{
		return JKDebug.hContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/** 保存字符串 */
	public static void SaveSharePersistent(String tKey, String tValue)
	{
		// commit writes to disk synchronously on the calling thread, so the value is persisted by
		// the time this returns.
		GetPreferences().edit().putString(tKey, tValue).commit();
	}

	/** 保存布尔值 */
	public static void SaveSharePersistent(String tKey, boolean bValue)
	{
		GetPreferences().edit().putBoolean(tKey, bValue).commit();
	}

	/** 读取字符串，不存在时返回"" */
	public static String GetSharePersistentString(String tKey)
	{
		return GetPreferences().getString(tKey, "");
	}

	/** 读取布尔值，不存在时返回false */
	public static boolean GetSharePersistentBoolean(String tKey)
	{
		return GetPreferences().getBoolean(tKey, false);
	}
}

/*
 * Writes an error message to the Android log under JKDebug's tag, logging a null message as the
 * text "null".
 */
package com.dalbeto.debug;

import android.util.Log;

/** 日志类 */
public final class JKLog
{
	private JKLog()
	{
	}

	/** 输出错误日志 */
	public static void ErrorLog(String tMsg)
	{
		Log.e(JKDebug.tLogTag, tMsg == null ? "null" : tMsg);
	}
}

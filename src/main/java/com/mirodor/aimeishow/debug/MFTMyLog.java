/*
 * Thin wrappers over Log.e: one takes the caller's tag and message, the other logs a throwable's
 * stack trace under a fixed tag.
 */
package com.mirodor.aimeishow.debug;

import android.util.Log;

/**
 * 应用日志输出
 */
public final class MFTMyLog {

	private static final String TAG = "MFTMyLog";

	private MFTMyLog() {
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/** 输出异常堆栈 */
	public static void printStackTrace(Throwable tr) {
		Log.e(TAG, Log.getStackTraceString(tr));
	}
}

/*
 * Installs itself as the process-wide default uncaught-exception handler. It logs each crash's
 * stack trace between two banner lines under the "crash" tag, then passes the exception on to
 * whichever default handler was installed before it. getInstance lazily creates one shared object,
 * and init must be called on it before any crash is caught.
 */
package com.mirodor.aimeishow.debug;

import android.content.Context;

public class MFTMyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{

	public static final String TAG_CRASH = "crash";

	// 单例模式
	private static MFTMyUncaughtExceptionHandler customException;
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	// 程序的Context对象
	private Context mContext;

	// 保证只有一个MFTMyUncaughtExceptionHandler实例
	private MFTMyUncaughtExceptionHandler()
	{
	}

	// 获取MFTMyUncaughtExceptionHandler的实例 ,单例模式
	public static MFTMyUncaughtExceptionHandler getInstance()
	{
		if (customException == null)
		{
			customException = new MFTMyUncaughtExceptionHandler();
		}
		return customException;
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		String err = "************↓↓↓ ***********************************************";
		MFTMyLog.e(TAG_CRASH, err);
		MFTMyLog.printStackTrace(ex);
		err = "************↑↑↑ ***********************************************";
		MFTMyLog.e(TAG_CRASH, err);
		// With no previous default handler the crash is only logged and the method returns.
		if (defaultExceptionHandler != null)
		{
			defaultExceptionHandler.uncaughtException(thread, ex);
		}
	}

	public void init(Context context)
	{
		mContext = context;
		// The previous handler is read before it is replaced, so uncaughtException can still hand
		// the crash on to it after logging.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
}

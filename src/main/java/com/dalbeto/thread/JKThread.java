/*
 * Runs a listener's OnThread on a new thread and then posts OnMain to the main looper, so OnMain
 * starts only after OnThread returns. If OnThread throws, OnMain is never posted.
 */
package com.dalbeto.thread;

import android.os.Handler;
import android.os.Looper;

/** 线程类：OnThread在子线程执行，完成后OnMain在主线程执行 */
public class JKThread
{
	/** 主线程Handler */
	private static final Handler hlMain = new Handler(Looper.getMainLooper());

	public JKThread()
	{
	}

	/** 启动线程 */
	public void Start(final JKThreadListener l)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				l.OnThread();
				hlMain.post(new Runnable()
				{
					@Override
					public void run()
					{
						l.OnMain();
					}
				});
			}
		}.start();
	}

	/** 线程回调 */
	public interface JKThreadListener
	{
		/** 子线程中执行 */
		void OnThread();

		/** OnThread结束后在主线程执行 */
		void OnMain();
	}
}

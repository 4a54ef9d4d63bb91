package com.dalbeto.control;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalbeto.debug.JKDebug;

/**
 * 提示工具类
 * Toasts on JKDebug.hContext. The toast is posted to the main thread, so Show may be called from
 * any thread. (MFTUIHelper.showToast does the same on the app side, but it ignores the duration
 * and the library does not depend on app classes.)
 */
public final class JKToast
{
	private static final Handler hMain = new Handler(Looper.getMainLooper());

	private JKToast()
	{
	}

	/**
	 * 显示提示
	 * @param tText 提示内容
	 * @param nDuration 显示时长 0-短(Toast.LENGTH_SHORT)；1-长(Toast.LENGTH_LONG)
	 */
	public static void Show(final String tText, final int nDuration)
	{
		hMain.post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(JKDebug.hContext, tText, nDuration).show();
			}
		});
	}
}

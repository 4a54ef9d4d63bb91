/*
 * Abstract decompressor: subclasses open an archive from a file or from assets, extract all of it
 * or one entry, and close it, while this base posts status and progress to m_Listener on the main
 * thread. Each post copies m_Listener at call time, so a listener set afterwards does not receive
 * that event, and nothing is posted when it is null.
 */
package com.dalbeto.compress;

import android.os.Handler;
import android.os.Looper;

import com.dalbeto.bean.JKCompressData;
import com.dalbeto.callback.JKBaseUncompressListener;
import com.dalbeto.variable.JKBool;

/** 解压缩基类：打开、解压、关闭，并把状态和进度转到主线程回调 */
public abstract class JKBaseUncompress
{
	/** 解压回调 */
	protected JKBaseUncompressListener m_Listener = null;

	/** 主线程Handler，回调都在主线程执行 */
	private final Handler hlMain = new Handler(Looper.getMainLooper());

	/** 打开SD卡上的压缩文件，返回文件数，失败返回-1 */
	public abstract int OpenFile(String tFilepath, String tEncoding);

	/** 打开Assets中的压缩文件，返回文件数，失败返回-1 */
	public abstract int OpenAssetsFile(String tAssetsName, String tEncoding);

	/** 异步解压到指定目录 */
	public abstract void UncompressAsync(JKBaseUncompressListener l, String tUnzippath, JKBool jkvbExit);

	/** 同步解压到指定目录 */
	public abstract boolean Uncompress(String tUnzippath, JKBool jkvbExit);

	/** 解压出其中一个文件 */
	public abstract byte[] UncompressOne(String tSubPath);

	/** 重新打开压缩文件 */
	public abstract void Reset();

	/** 是否已关闭 */
	public abstract boolean IsClosed();

	/** 关闭压缩文件 */
	public abstract void Close();

	/** 通知解压状态 0-开始;1-完成;2-失败 */
	public void PostUnzipStatus(final int nStatus)
	{
		final JKBaseUncompressListener l = m_Listener;
		PostMain(l, new Runnable()
		{
			@Override
			public void run()
			{
				l.ReciveStatus(nStatus);
			}
		});
	}

	/** 通知解压进度 */
	public void PostUnzipProgress(final JKCompressData jkcdData)
	{
		final JKBaseUncompressListener l = m_Listener;
		PostMain(l, new Runnable()
		{
			@Override
			public void run()
			{
				l.ReciveProgress(jkcdData);
			}
		});
	}

	/** 有回调时把r转到主线程执行 */
	private void PostMain(JKBaseUncompressListener l, Runnable r)
	{
		if (l != null)
		{
			// Posting instead of calling directly lets extraction run on a worker thread while the
			// callbacks touch the UI; events arrive in the order they were posted.
			hlMain.post(r);
		}
	}
}

/*
 * Saves the body at tUrl into a file on a new thread, reporting to the listener by posting onto
 * the main-thread handler from JKHttpTransfer. DownLoad posts status 0 first. The thread then
 * either reports 1 straight away for an existing file when the cache is allowed, or creates the
 * parent directories and posts whatever Download returns as the final status. Download copies the
 * body in 8 KB chunks, posting the running byte count after each chunk, and removes the file when
 * copying breaks off. InitType must set the URL before DownLoad, because OpenConnection reads
 * tUrl.
 */
package com.dalbeto.socket;

import com.dalbeto.callback.JKDownloadLinstener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

/**
 <h1><br />HTTP下载类，异步把URL的内容存为文件</h1>
 * ReciveStatus: 0-开始下载；1-下载完成；-1-网络错误；-2-文件无法创建；-3-超时；其它-HTTP状态码<br />
 * ReciveProgress: 已下载字节数/总字节数（总数未知时为-1）<br />
 * 回调都在UI线程执行
 */
public class JKHttpDownload extends JKHttpTransfer
{
	public JKHttpDownload()
	{

	}

	/**
	 * 异步下载文件
	 * @param m_Linstener 回调
	 * @param tSavePath 存储路径（目录不存在时自动创建，已有文件会被覆盖）
	 * @param bUseCache 是否使用已下载的文件：true时文件已存在则不再下载，直接完成
	 */
	public void DownLoad(final JKDownloadLinstener m_Linstener, final String tSavePath, final boolean bUseCache)
	{
		SendStatus(m_Linstener, 0);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				File fSave = new File(tSavePath);
				if (bUseCache && fSave.isFile())
				{
					SendStatus(m_Linstener, 1);
					return;
				}
				if (fSave.getParentFile() != null)
				{
					fSave.getParentFile().mkdirs();
				}
				SendStatus(m_Linstener, Download(m_Linstener, fSave));
			}
		}).start();
	}

	/** 下载到文件，返回状态 */
	private int Download(JKDownloadLinstener m_Linstener, File fSave)
	{
		HttpURLConnection hucConnection = null;
		OutputStream osFile = null;
		int nStatus;
		try
		{
			hucConnection = OpenConnection();
			int nCode = hucConnection.getResponseCode();
			// Any non-2xx code becomes the status itself: for 404, 404/100 is 4, so 404 is
			// returned.
			if (nCode / 100 != 2)
			{
				return nCode;
			}
			// getContentLength gives -1 when the server sends no length, and that -1 is passed on
			// as the progress total.
			int nTotal = hucConnection.getContentLength();
			InputStream isBody = hucConnection.getInputStream();
			try
			{
				osFile = new FileOutputStream(fSave);
			}
			catch (IOException e)
			{
				return -2;
			}
			byte[] a_byBuffer = new byte[8192];
			int nNow = 0;
			int nRead;
			while ((nRead = isBody.read(a_byBuffer)) != -1)
			{
				osFile.write(a_byBuffer, 0, nRead);
				nNow += nRead;
				SendProgress(m_Linstener, nNow, nTotal);
			}
			osFile.close();
			// Nulling osFile marks success, so the cleanup after the try leaves the finished file
			// in place.
			osFile = null;
			nStatus = 1;
		}
		catch (SocketTimeoutException e)
		{
			// SocketTimeoutException is a subclass of IOException, so it must be caught first to
			// be reported as -3 rather than -1.
			nStatus = -3;
		}
		catch (IOException e)
		{
			nStatus = -1;
		}
		finally
		{
			if (hucConnection != null)
			{
				hucConnection.disconnect();
			}
		}
		// osFile is non-null here only when an exception came after the file was opened.
		if (osFile != null)
		{
			// A broken download leaves no partial file behind.
			try
			{
				osFile.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			fSave.delete();
		}
		return nStatus;
	}

	private static void SendStatus(final JKDownloadLinstener m_Linstener, final int nStatus)
	{
		if (m_Linstener != null)
		{
			hMain.post(new Runnable()
			{
				@Override
				public void run()
				{
					m_Linstener.ReciveStatus(nStatus);
				}
			});
		}
	}

	private static void SendProgress(final JKDownloadLinstener m_Linstener, final int nNow, final int nTotal)
	{
		if (m_Linstener != null)
		{
			hMain.post(new Runnable()
			{
				@Override
				public void run()
				{
					m_Linstener.ReciveProgress(nNow, nTotal);
				}
			});
		}
	}
}

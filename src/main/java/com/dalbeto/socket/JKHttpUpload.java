/*
 * Posts one file as a multipart/form-data body on a worker thread and reports through the
 * main-thread handler. UpLoadAsync posts status 0 and starts the thread. UpLoad builds the part
 * header and closing boundary in UTF-8, sums the exact body length, and streams head, file and
 * tail with progress after each chunk. It then posts -5 before waiting for the reply. A 2xx reply
 * is read whole and delivered through ReciveOK with the first value of each header, while other
 * codes, timeouts and I/O errors end with ReciveStatus. InitType must set the URL first.
 */
package com.dalbeto.socket;

import com.dalbeto.callback.JKUploadLinstener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 <h1><br />HTTP上传类，异步以multipart/form-data方式POST一个文件</h1>
 * ReciveStatus: 0-开始上传；-5-文件已发送，等待返回（之后调用ReciveOK）；-1-网络错误；
 * -3-超时；其它-HTTP状态码<br />
 * ReciveProgress: 已发送字节数/总字节数<br />
 * ReciveOK: 返回的Http头、文本（UTF-8）和原始数据<br />
 * 回调都在UI线程执行；无法读取的文件路径以空文件上传，服务器照常返回
 */
public class JKHttpUpload extends JKHttpTransfer
{
	public JKHttpUpload()
	{

	}

	/**
	 * 异步上传文件
	 * @param m_Linstener 回调
	 * @param tName 表单字段名
	 * @param tFilePath 文件路径
	 */
	public void UpLoadAsync(final JKUploadLinstener m_Linstener, final String tName, final String tFilePath)
	{
		SendStatus(m_Linstener, 0);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				UpLoad(m_Linstener, tName, tFilePath);
			}
		}).start();
	}

	/** 上传文件，结束时回调状态或结果 */
	private void UpLoad(final JKUploadLinstener m_Linstener, String tName, String tFilePath)
	{
		// A null path becomes an empty name, so isFile is false and the part is sent with no bytes
		// instead of failing.
		File fUpload = new File(tFilePath == null ? "" : tFilePath);
		boolean bReadable = fUpload.isFile() && fUpload.canRead();
		// The type is guessed only from the file name; an unknown or missing extension gives null,
		// which falls back to application/octet-stream.
		String tType = URLConnection.guessContentTypeFromName(fUpload.getName());
		// The millisecond clock makes each upload's boundary string different.
		String tBoundary = "----JKHttpUpload" + System.currentTimeMillis();
		byte[] a_byHead = ("--" + tBoundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + tName + "\"; filename=\"" + fUpload.getName() + "\"\r\n"
				+ "Content-Type: " + (tType == null ? "application/octet-stream" : tType) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
		byte[] a_byTail = ("\r\n--" + tBoundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
		// lTotal must equal the bytes written exactly, since fixed-length mode rejects more or
		// fewer; say a 150-byte head, a 1000-byte file and a 37-byte tail give 1187.
		long lTotal = a_byHead.length + (bReadable ? fUpload.length() : 0) + a_byTail.length;

		HttpURLConnection hucConnection = null;
		try
		{
			hucConnection = OpenConnection();
			hucConnection.setRequestMethod("POST");
			hucConnection.setDoOutput(true);
			hucConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + tBoundary);
			// A fixed length streams the file, so the progress follows the real sending.
			hucConnection.setFixedLengthStreamingMode(lTotal);

			OutputStream osBody = hucConnection.getOutputStream();
			osBody.write(a_byHead);
			long lNow = a_byHead.length;
			// An unreadable file is swapped for an empty stream, matching the zero file length
			// counted in lTotal.
			InputStream isFile = bReadable ? new FileInputStream(fUpload) : new ByteArrayInputStream(new byte[0]);
			try
			{
				byte[] a_byBuffer = new byte[8192];
				int nRead;
				while ((nRead = isFile.read(a_byBuffer)) != -1)
				{
					osBody.write(a_byBuffer, 0, nRead);
					lNow += nRead;
					// Progress includes the head bytes, so the first report is the head plus the
					// first chunk.
					SendProgress(m_Linstener, (int) lNow, (int) lTotal);
				}
			}
			finally
			{
				isFile.close();
			}
			osBody.write(a_byTail);
			osBody.close();
			// Posted after the tail so the last report reaches lTotal even for an empty file,
			// where the loop posts nothing.
			SendProgress(m_Linstener, (int) lTotal, (int) lTotal);
			// -5 means every byte is written; getResponseCode below blocks until the server
			// answers.
			SendStatus(m_Linstener, -5);

			int nCode = hucConnection.getResponseCode();
			if (nCode / 100 != 2)
			{
				SendStatus(m_Linstener, nCode);
				return;
			}
			final Map<String, String> h_tHeaders = new HashMap<>();
			for (Map.Entry<String, List<String>> eHeader : hucConnection.getHeaderFields().entrySet())
			{
				// The status line comes with a null key.
				if (eHeader.getKey() != null && !eHeader.getValue().isEmpty())
				{
					h_tHeaders.put(eHeader.getKey(), eHeader.getValue().get(0));
				}
			}
			// The whole body is collected in memory so ReciveOK can get it both as text and as
			// bytes.
			InputStream isBody = hucConnection.getInputStream();
			ByteArrayOutputStream baosBody = new ByteArrayOutputStream();
			byte[] a_byBuffer = new byte[8192];
			int nRead;
			while ((nRead = isBody.read(a_byBuffer)) != -1)
			{
				baosBody.write(a_byBuffer, 0, nRead);
			}
			isBody.close();
			final byte[] a_byBody = baosBody.toByteArray();
			if (m_Linstener != null)
			{
				hMain.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The bytes are decoded as UTF-8 whatever charset the Content-Type header
						// names.
						m_Linstener.ReciveOK(h_tHeaders, new String(a_byBody, StandardCharsets.UTF_8), a_byBody);
					}
				});
			}
		}
		catch (SocketTimeoutException e)
		{
			// Caught before IOException, its superclass, so a timeout reports -3 rather than -1.
			SendStatus(m_Linstener, -3);
		}
		catch (IOException e)
		{
			SendStatus(m_Linstener, -1);
		}
		finally
		{
			if (hucConnection != null)
			{
				hucConnection.disconnect();
			}
		}
	}

	private static void SendStatus(final JKUploadLinstener m_Linstener, final int nStatus)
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

	private static void SendProgress(final JKUploadLinstener m_Linstener, final int nNow, final int nTotal)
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

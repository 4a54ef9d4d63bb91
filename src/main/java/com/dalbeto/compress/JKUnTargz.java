/*
 * Extracts gzip-compressed tar archives from a filesystem path or from app assets, with either a
 * blocking call or a background thread that reports progress. OpenFile or OpenAssetsFile must run
 * first: it records the source and encoding, counts the non-directory entries into nTotal, and
 * closes the stream. Each extraction then reopens the stream through Reset and reads entries in
 * order, writing each file under the target folder. The shared fields nCount and nTotal feed the
 * progress reports.
 */
package com.dalbeto.compress;

import com.dalbeto.algorithm.JKFile;
import com.dalbeto.bean.JKCompressData;
import com.dalbeto.callback.JKBaseUncompressListener;
import com.dalbeto.debug.JKLog;
import com.dalbeto.thread.JKThread;
import com.dalbeto.variable.JKBool;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

public class JKUnTargz extends JKBaseUncompress
{
	private String tFilePath;
	private TarArchiveInputStream taisStream;

	private final int BUFFER = 16384;
	private String tEncoding = "UTF-8";
	/**
	 * Files written so far in the current extraction; every extraction restarts it at 0.
	 */
	private int nCount = 0;
	private int nTotal = 0;

	public JKUnTargz()
	{
	}

	@Override
	public int OpenFile(String tFilepath, String tEncoding)
	{
		this.tFilePath = tFilepath;
		this.tEncoding = tEncoding;

		try
		{
			int nFileCount = 0;

			taisStream = new TarArchiveInputStream(new GzipCompressorInputStream(new FileInputStream(tFilepath)), tEncoding);

			while (true)
			{
				final TarArchiveEntry taeEntry = taisStream.getNextTarEntry();

				if (taeEntry == null)
				{
					break;
				}

				if (!taeEntry.isDirectory())
				{
					nFileCount++;
				}
			}

			Close();

			nTotal = nFileCount;
		}
		catch (final IOException e)
		{
			e.printStackTrace();
			JKLog.ErrorLog("打开SD卡上" + "tar.gz文件失败.原因为:" + e.getMessage());
			return -1;
		}

		return nTotal;
	}

	@Override
	public int OpenAssetsFile(String tAssetsName, String tEncoding)
	{
		tFilePath = tAssetsName;
		this.tEncoding = tEncoding;

		try
		{
			int nFileCount = 0;

			taisStream = new TarArchiveInputStream(new GzipCompressorInputStream(JKFile.ReadAssets(tAssetsName)), tEncoding);

			while (true)
			{
				final TarArchiveEntry taeEntry = taisStream.getNextTarEntry();

				if (taeEntry == null)
				{
					break;
				}

				if (!taeEntry.isDirectory())
				{
					nFileCount++;
				}
			}

			Close();

			nTotal = nFileCount;
		}
		catch (final IOException e)
		{
			e.printStackTrace();
			JKLog.ErrorLog("打开Asset上的" + "tar.gz文件失败.原因为:" + e.getMessage());
			return -1;
		}

		return nTotal;
	}

	@Override
	public void UncompressAsync(JKBaseUncompressListener l, final String tUnzippath, final JKBool jkvbExit)
	{
		m_Listener = l;

		// Status 0 is posted on the caller's thread before the worker starts. The worker later
		// posts 2 on an IOException or 1 otherwise, including after an early exit.
		PostUnzipStatus(0);

		new JKThread().Start(new JKThread.JKThreadListener()
		{
			@Override
			public void OnThread()
			{
				nCount = 0;

				try
				{
					if (IsClosed())
					{
						Reset();
					}

					while (true)
					{
						final TarArchiveEntry taeEntry = taisStream.getNextTarEntry();

						// The exit flag is only checked between entries, so a file already being
						// written is finished first.
						if (taeEntry == null || (jkvbExit != null && jkvbExit.bBool))
						{
							break;
						}

						if (!taeEntry.isDirectory())
						{
							final byte date[] = new byte[BUFFER];

							// tUnzippath must end with a separator. For example, "/sdcard/out" +
							// "a.txt" gives "/sdcard/outa.txt", which fails the check below and
							// aborts the run.
							String tPath = tUnzippath + taeEntry.getName();

							// An entry name such as "../x" would land outside the target folder.
							if (!new File(tPath).getCanonicalPath().startsWith(new File(tUnzippath).getCanonicalPath() + File.separator))
							{
								throw new IOException("压缩包条目超出解压目录:" + taeEntry.getName());
							}

							// Takes the full file path, so it is expected to create the parent
							// folders of the entry.
							JKFile.CreateDir(tPath);

							final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(tPath)));

							while (true)
							{
								// Read returns only the current entry's bytes and gives -1 at that
								// entry's end, not at the archive's end.
								final int count = taisStream.read(date);

								if (count == -1)
								{
									break;
								}

								bos.write(date, 0, count);
							}

							bos.flush();
							bos.close();

							nCount++;

							final JKCompressData jkcdTmp = new JKCompressData();
							// With nTotal from the counting pass, the third of five files reports
							// 3 of 5.
							jkcdTmp.setCurrentNum(nCount);
							jkcdTmp.setTotalNum(nTotal);
							jkcdTmp.setCompressPath(taeEntry.getName());
							jkcdTmp.setFilePath(tPath);

							PostUnzipProgress(jkcdTmp);
						}
					}

					Close();
				}
				catch (final IOException e)
				{
					JKLog.ErrorLog("解压缩文件失败.原因为:" + e.getMessage());
					PostUnzipStatus(2);
					return;
				}

				PostUnzipStatus(1);
			}

			@Override
			public void OnMain()
			{
			}
		});
	}

	@Override
	public boolean Uncompress(String tUnzippath, JKBool jkvbExit)
	{
		nCount = 0;

		try
		{
			// OpenFile left the stream closed, so Reset reopens it from tFilePath before reading.
			if (IsClosed())
			{
				Reset();
			}

			while (true)
			{
				final TarArchiveEntry taeEntry = taisStream.getNextTarEntry();

				if (taeEntry == null || (jkvbExit != null && jkvbExit.bBool))
				{
					break;
				}

				if (!taeEntry.isDirectory())
				{
					final byte date[] = new byte[BUFFER];

					String tPath = tUnzippath + taeEntry.getName();

					// An entry name such as "../x" would land outside the target folder.
					if (!new File(tPath).getCanonicalPath().startsWith(new File(tUnzippath).getCanonicalPath() + File.separator))
					{
						throw new IOException("压缩包条目超出解压目录:" + taeEntry.getName());
					}

					JKFile.CreateDir(tPath);

					final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(tPath)));

					while (true)
					{
						final int count = taisStream.read(date);

						if (count == -1)
						{
							break;
						}

						bos.write(date, 0, count);
					}

					bos.flush();
					bos.close();

					nCount++;
				}
			}

			Close();

			return true;
		}
		catch (final IOException e)
		{
			JKLog.ErrorLog("解压缩文件失败.原因为:" + e.getMessage());
			return false;
		}
	}

	@Override
	public byte[] UncompressOne(String tSubPath)
	{
		//Tar文件是一个序列，不适合随机在里面读取数据
		
		return null;
	}

	@Override
	public void Reset()
	{
		try
		{
			if (tFilePath.charAt(0) == '/')
			{
				taisStream = new TarArchiveInputStream(new GzipCompressorInputStream(new FileInputStream(tFilePath)), tEncoding);
			}
			else
			{
				taisStream = new TarArchiveInputStream(new GzipCompressorInputStream(JKFile.ReadAssets(tFilePath)), tEncoding);
			}
		}
		catch (final IOException e)
		{
			e.printStackTrace();
			JKLog.ErrorLog("打开" + "tar.gz文件失败.原因为:" + e.getMessage());
		}
	}

	@Override
	public boolean IsClosed()
	{
		if (taisStream == null)
		{
			return true;
		}

		return true;
	}

	@Override
	public void Close()
	{
		try
		{
			taisStream.close();
		}
		catch (final IOException e)
		{
			e.printStackTrace();
			JKLog.ErrorLog("关闭tar.gz流失败.原因为:" + e.getMessage());
		}
	}

}

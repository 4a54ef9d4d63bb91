/*
 * File helpers built on JKDebug.hContext for cache and asset access, plus whole-file read and
 * write in UTF-8. WriteFile first creates the parent directory through CreateDir. Both read and
 * write log an IOException through JKLog and report failure by return value rather than throwing.
 */
package com.dalbeto.algorithm;

import com.dalbeto.debug.JKDebug;
import com.dalbeto.debug.JKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** 文件操作类 */
public final class JKFile
{
	private JKFile()
	{
	}

	/** 应用的缓存根目录(外部缓存目录，不可用时为内部缓存目录) */
	public static String GetPublicCachePath()
	{
		File fDir = JKDebug.hContext.getExternalCacheDir();
		if (fDir == null)
		{
			fDir = JKDebug.hContext.getCacheDir();
		}
		return fDir.getAbsolutePath();
	}

	/**
	 * 建立路径中的目录
	 * @param tPath 目录以"/"结尾；否则视为文件路径，建立其所在目录
	 * @return 目录存在返回true
	 */
	public static boolean CreateDir(String tPath)
	{
		// Keeps everything up to and including the last '/', so "a/b/c.txt" creates "a/b/" and
		// "a/b/" creates itself; a path with no '/' yields an empty name.
		File fDir = new File(tPath.substring(0, tPath.lastIndexOf('/') + 1));
		return fDir.isDirectory() || fDir.mkdirs();
	}

	/** 删除文件 */
	public static boolean DeleteFile(String tPath)
	{
		return new File(tPath).delete();
	}

	/** 返回文件扩展名(不带点)，没有时返回"" */
	public static String GetFileExtension(String tPath)
	{
		int nDot = tPath.lastIndexOf('.');
		// A dot before the last '/' belongs to a directory name, so "dir.v1/file" has no
		// extension.
		if (nDot < 0 || nDot < tPath.lastIndexOf('/'))
		{
			return "";
		}
		return tPath.substring(nDot + 1);
	}

	/** 打开Assets中的文件 */
	public static InputStream ReadAssets(String tAssetsName) throws IOException
	{
		return JKDebug.hContext.getAssets().open(tAssetsName);
	}

	/** 读取整个文件(UTF-8)，失败返回null */
	public static String ReadFile(String tPath)
	{
		File fFile = new File(tPath);
		// The buffer is sized from the file length up front; the loop repeats reads because a
		// single read may return fewer bytes.
		byte[] a_byData = new byte[(int) fFile.length()];
		try (FileInputStream fisStream = new FileInputStream(fFile))
		{
			int nRead = 0;
			while (nRead < a_byData.length)
			{
				int nCount = fisStream.read(a_byData, nRead, a_byData.length - nRead);
				if (nCount < 0)
				{
					break;
				}
				nRead += nCount;
			}
			return JKConvert.toString(a_byData);
		}
		catch (IOException e)
		{
			JKLog.ErrorLog("读取文件失败.原因为:" + e.getMessage());
			return null;
		}
	}

	/** 写入整个文件，覆盖原文件，目录不存在时自动建立 */
	public static boolean WriteFile(String tPath, byte[] a_byData)
	{
		CreateDir(tPath);
		try (FileOutputStream fosStream = new FileOutputStream(tPath))
		{
			fosStream.write(a_byData);
			return true;
		}
		catch (IOException e)
		{
			JKLog.ErrorLog("写入文件失败.原因为:" + e.getMessage());
			return false;
		}
	}

	/** 写入整个文件(UTF-8)，覆盖原文件 */
	public static boolean WriteFile(String tPath, String tText)
	{
		return WriteFile(tPath, JKConvert.toByteArray(tText));
	}
}

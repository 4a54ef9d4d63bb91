/*
 * Stores string pairs in a Java properties file as UTF-8. The constructor loads the file once if
 * it exists, Get reads from memory, and every Set rewrites the whole file after creating its
 * directory. Read and write errors are only logged, and the in-memory values stay as they are.
 */
package com.dalbeto.config;

import com.dalbeto.algorithm.JKFile;
import com.dalbeto.debug.JKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** 配置文件类：一个文件保存一组键值，Set时立即写入文件 */
public class JKConfig
{
	/** 配置文件路径 */
	private final String tPath;
	/** 文件中的键值 */
	private final Properties prValues = new Properties();

	public JKConfig(String tPath)
	{
		this.tPath = tPath;
		// A missing file is not an error: the config starts empty and the file is created on the
		// first Set.
		if (new File(tPath).isFile())
		{
			try (Reader rdReader = new InputStreamReader(new FileInputStream(tPath), StandardCharsets.UTF_8))
			{
				prValues.load(rdReader);
			}
			catch (IOException e)
			{
				JKLog.ErrorLog("读取配置文件失败.原因为:" + e.getMessage());
			}
		}
	}

	/** 读取键值，不存在时返回"" */
	public String Get(String tKey)
	{
		return prValues.getProperty(tKey, "");
	}

	/** 设置键值并写入文件 */
	public void Set(String tKey, String tValue)
	{
		prValues.setProperty(tKey, tValue);
		JKFile.CreateDir(tPath);
		try (Writer wrWriter = new OutputStreamWriter(new FileOutputStream(tPath), StandardCharsets.UTF_8))
		{
			prValues.store(wrWriter, null);
		}
		catch (IOException e)
		{
			JKLog.ErrorLog("写入配置文件失败.原因为:" + e.getMessage());
		}
	}
}

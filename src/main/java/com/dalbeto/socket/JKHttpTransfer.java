/*
 * Base for the download and upload classes. It holds the URL set by InitType and a handler on the
 * main looper that subclasses post callbacks to. OpenConnection opens tUrl with 10-second connect
 * and read timeouts.
 */
package com.dalbeto.socket;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP传输基类：URL、带超时的连接和UI线程 */
public abstract class JKHttpTransfer
{
	/** UI线程 */
	protected static final Handler hMain = new Handler(Looper.getMainLooper());
	/** 连接和读取超时时间 */
	private static final int TIMEOUT = 10000;

	/** 传输的URL */
	protected String tUrl = "";

	/**
	 * 设置传输的URL
	 * @param tUrl 传输的URL
	 * @return 如果传入的URL不是以http开头的，则返回1，否则，返回0
	 */
	public int InitType(String tUrl)
	{
		this.tUrl = tUrl;
		// Only the prefix is checked: an https address also returns 0, and an ftp address returns
		// 1.
		return tUrl.startsWith("http") ? 0 : 1;
	}

	/** 打开到tUrl的连接，设好超时 */
	protected HttpURLConnection OpenConnection() throws IOException
	{
		HttpURLConnection hucConnection = (HttpURLConnection) new URL(tUrl).openConnection();
		hucConnection.setConnectTimeout(TIMEOUT);
		hucConnection.setReadTimeout(TIMEOUT);
		return hucConnection;
	}
}

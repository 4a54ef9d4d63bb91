/*
 * Mutable progress record for one extracted entry, pairing its archive path and output path with
 * the running and total file counts; the fields start at 0 and empty strings, and ReciveProgress
 * receives one per file.
 */
package com.dalbeto.bean;

/** 解压进度数据：当前解出的一个文件 */
public class JKCompressData
{
	/** 当前已解出的文件数 */
	private int nCurrentNum = 0;
	/** 压缩包内的文件总数 */
	private int nTotalNum = 0;
	/** 文件在压缩包内的路径 */
	private String tCompressPath = "";
	/** 解出后的文件路径 */
	private String tFilePath = "";

	public void setCurrentNum(int nCurrentNum)
	{
		this.nCurrentNum = nCurrentNum;
	}

	public void setTotalNum(int nTotalNum)
	{
		this.nTotalNum = nTotalNum;
	}

	public void setCompressPath(String tCompressPath)
	{
		this.tCompressPath = tCompressPath;
	}

	public void setFilePath(String tFilePath)
	{
		this.tFilePath = tFilePath;
	}

	public int getCurrentNum()
	{
		return nCurrentNum;
	}

	public int getTotalNum()
	{
		return nTotalNum;
	}

	public String getCompressPath()
	{
		return tCompressPath;
	}

	public String getFilePath()
	{
		return tFilePath;
	}
}

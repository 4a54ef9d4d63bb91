package com.dalbeto.bean;

/** 相册目录中的一张图片 */
public class JKImageData
{
	/** 图片路径 */
	public String path;

	/** 图片名称 */
	public String name;

	/** 修改时间(MS) */
	public long time;
}

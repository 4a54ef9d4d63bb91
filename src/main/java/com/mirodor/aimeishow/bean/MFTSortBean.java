/*
 * Holds sort settings: a TYPE_ constant in type, keywords, and the flags isDownSort and needSort,
 * which both start true.
 */
package com.mirodor.aimeishow.bean;

public class MFTSortBean {
	public static final int TYPE_Total = 0x01;

	public static final int TYPE_Level = 0x02;

	public static final int TYPE_Count = 0x03;

	public int type;
	public String keyWords;
	public boolean isDownSort = true;

	public boolean needSort = true;
}

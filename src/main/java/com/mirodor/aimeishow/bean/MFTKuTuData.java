/*
 * One image entry: an md5 string and a thumbnail address, empty by default.
 */
package com.mirodor.aimeishow.bean;

public class MFTKuTuData {
	
	public String md5;
	public String img = "";//缩略图地址
}

package com.mirodor.aimeishow.bean;

/**
 * Hairstyle placement: a file path plus three integer distances taken from facial lines.
 */
public class MFTHairdesignModel {

	public int dis2eyes;// 2eyes distance
	public int disleft; // leftline to leftface distance
	public int distop; // topline to topface distance
	public String path;//发型路径

}

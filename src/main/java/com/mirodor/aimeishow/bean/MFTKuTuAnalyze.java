/*
 * Pairs an md5 string with a list of image entries, initially empty.
 */
package com.mirodor.aimeishow.bean;

import java.util.ArrayList;

public class MFTKuTuAnalyze {

	public String md5;
	public ArrayList<MFTKuTuData> files = new ArrayList<MFTKuTuData>();

}

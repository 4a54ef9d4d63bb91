/*
 * Response wrapper: status and message strings plus a nested result payload.
 */
package com.mirodor.aimeishow.bean;

public class MFTMainAnalyze {

	 
	public String status;
	public String message;
	public MFTMainParentData result;
	
}

/*
 * Result payload grouping user info, salon data and photo strings.
 */
package com.mirodor.aimeishow.bean;

import java.util.ArrayList;

public class MFTMainParentData {
	public MFTUserData info;
	public MFTSalonData salon;
	public ArrayList<String>photo;
}

/*
 * Constant package names for this app and for other apps on the device, plus two scheme strings.
 */
package com.mirodor.aimeishow.utils;

public class MFTPackageName {
	/**
	 * Same package as the R class imported by the other files here.
	 */
	public final static String PKGNAME_MFTHD = "com.mirodor.mfthd";
	/**
	 * 艾秀美发通
	 */
	public final static String PKGNAME_MEIFATONG = "air.com.zdx.appsAmyMeiFaTong";
	/**
	 * 微信
	 */
	public final static String PKGNAME_WECHAT = "com.tencent.mm";
	/**
	 * QQ
	 */
	public final static String PKGNAME_QQ = "com.tencent.hd.qq";
	/**
	 * 联系人
	 */
	public final static String PKGNAME_CONTACTS = "com.android.contacts";
	/**
	 * 设置
	 */
	public final static String PKGNAME_SETTINGS = "com.android.settings";
	/**
	 * 相册
	 */
	public final static String PKGNAME_PHOTOS = "com.android.gallery3d";

	/**
	 * 应用商店
	 */
	public final static String PKGNAME_APPSTORE = "com.mirodor.appstore";

	public final static String Scheme_Flex_MFT = "ColorDesign";

	public static final String PKGNAME_UA = "com.ua";

	/** 广告的type */
	public static final String Scheme_Ad_MFT = "MftHD_YS";
}

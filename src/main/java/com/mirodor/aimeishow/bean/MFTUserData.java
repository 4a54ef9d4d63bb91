/*
 * Public fields named exactly like the JSON keys, so a field-name based reader can fill them.
 */
package com.mirodor.aimeishow.bean;

/**
 * 首页应答中的发型师资料(info), 字段名即JSON键名
 */
public class MFTUserData {
	public String nick_name;
	public String workplace;
	public String introduce;
	public String hobby;
	public String holiday;
	public String mobile;
	public String HairstyThumbUrl;
}

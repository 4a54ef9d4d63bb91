package com.mirodor.aimeishow.bean;

/**
 * 提醒设置实体类
 */
public class MFTRemindSettingBean {
	/**
	 * 是否生日提醒
	 */
	public boolean hasBirthdayRemind;

	/**
	 * 生日提醒时间
	 */
	public String birthdayRemindTime;

	/**
	 * 生日提醒提前时间：单位天
	 */
	public int birthdayAdvance;

	/**
	 * 是否到店提醒
	 */
	public boolean hasDaodianRemind;

	/**
	 * 到店提醒时间
	 */
	public String daodianRemindTime;

	/**
	 * 到店提醒天数
	 */
	public int daodianRemindDays;

	/**
	 * 回访重复时间：单位天
	 */
	public int repeatDays;

	/**
	 * 是否外卖数据
	 */
	public boolean hasTakeOut;
}

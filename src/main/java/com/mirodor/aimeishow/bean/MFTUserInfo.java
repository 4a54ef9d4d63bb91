/*
 * Holds one logged-in user's ids and profile strings, filled by the seven-argument constructor;
 * avatarPath is only set through its setter. getSalon and getShowName fill gaps with a fixed
 * default text and the user name.
 */
package com.mirodor.aimeishow.bean;

import android.text.TextUtils;

/**
 * 用户登录信息
 */
public class MFTUserInfo {

	private long suid;
	private long uid;
	// 头像图片路径
	private String avatarPath;
	private String userName;
	private String password;
	private String nickName;
	private String salon;
	private String avatar;

	/**
	 * Leaves both ids at 0 and all strings null.
	 */
	public MFTUserInfo() {
		super();
	}

	/**
	 * Parameter order is suid, uid, username, password, salon, nickname, avatar; callers must pass
	 * values in this order, since most are plain strings the compiler cannot tell apart.
	 */
	public MFTUserInfo(long suid, long uid, String username,
			String password, String salon, String nickname, String avatar) {
		super();

		this.suid = suid;
		this.userName = username;
		this.uid = uid;
		this.salon = salon;
		this.nickName = nickname;
		this.avatar = avatar;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getSalon() {
		// A null or empty salon yields the fixed default name instead.
		return TextUtils.isEmpty(salon) ? "示例沙龙" : salon;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public long getUid() {
		return uid;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	/**
	 * 获取显示的名称，如果昵称不为空，显示昵称，否则显示用户名
	 */
	public String getShowName() {
		return !TextUtils.isEmpty(nickName) ? nickName : userName;
	}

	public long getSuid() {
		return suid;
	}

	public String getPassword() {
		return password;
	}
}

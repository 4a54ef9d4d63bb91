/*
 * Keeps the logged-in user's data in a private SharedPreferences file named "userInfo" and hands
 * it back as bean objects through one shared instance. Setters commit raw strings: user JSON,
 * login and bind flags, an encrypted gesture password, and semicolon-separated JSON lists of works
 * and hairers plus a salon JSON. Getters re-parse those strings on every call into fields held by
 * the instance, so each call overwrites the objects an earlier call returned. getUID and getSUID
 * read the static info that getUserInfo fills, so getUserInfo or storeUserinfo must run before
 * them.
 */
package com.mirodor.aimeishow.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.mirodor.aimeishow.utils.MFTDESEncrypt;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.debug.JKDebug;
import com.dalbeto.serialization.JKJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MFTStoredData2 {

	private SharedPreferences spUser;

	/**
	 * Last successfully parsed user, static so it is shared across calls; it stays null until
	 * getUserInfo parses stored data, and clearLoginInfo resets it.
	 */
	private static MFTUserInfo info = null;

	/**
	 * Keyed by each work's first_index; cleared and refilled by getMapMyWorkBean, so callers all
	 * share this one map.
	 */
	private SparseArray<MFTMyWorkBean2> mapMyWorkBean = new SparseArray<MFTMyWorkBean2>();

	private List<MFTHairerBean2> listHairerBeans = new ArrayList<MFTHairerBean2>();

	private MFTSalonBean2 salonBean = new MFTSalonBean2();

	private MFTStoredData2(Context context) {

		// 保存用户基本信息
		spUser = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

	}

	private static MFTStoredData2 instance;

	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static MFTStoredData2 init(Context applicationContext) {

		if (instance == null) {
			instance = new MFTStoredData2(applicationContext);
		}
		return instance;
	}

	/**
	 * Falls back to JKDebug.hContext when init has not been called yet.
	 */
	public static MFTStoredData2 getSelf() {

		if (instance == null) {
			instance = new MFTStoredData2(JKDebug.hContext);

		}

		return instance;
	}

	/**
	 * Compares the stored uid with "result/uid" in the new JSON and resets the gesture password
	 * through onUserChange when nothing is stored or the uid differs; if the uid comparison
	 * throws, it is logged and counts as no change.
	 */
	public void storeUserinfo(JKJson userJson) {
		MFTUserInfo info = getUserInfo();
		boolean hasChanged = false;
		if (info == null) {
			hasChanged = true;

		} else {
			try {
				if (info.getUid() != JKConvert.toLong(userJson
						.GetNodeText("result/uid"))) {
					hasChanged = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (hasChanged) {
			onUserChange();
		}

		// Only the "result" subtree is stored, and isLogin is set in the same commit.
		spUser.edit().putString("userInfo", userJson.GetNodeText("result"))
				.putBoolean("isLogin", true).commit();

	}

	public MFTUserInfo getUserInfo() {

		try {
			// With no stored user the empty default makes this throw, and the catch leaves info at
			// its previous value, so the method can return a stale user rather than null.
			JSONObject jUser = new JSONObject(spUser.getString("userInfo", ""));
			// s_uid, uid, salon_name, nick_name and avatar are required (getLong/getString throw
			// if absent), while mft_username and mft_password default to "" through optString.
			info = new MFTUserInfo(jUser.getLong("s_uid"),
					jUser.getLong("uid"), jUser.optString("mft_username"), jUser.optString("mft_password"),
					jUser.getString("salon_name"), jUser.getString("nick_name"),
					jUser.getString("avatar"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

	public void setBindGeTui(boolean b) {
		spUser.edit().putBoolean("bindSatus", b).commit();
	}

	public boolean getBindGeTuiStatus() {
		return spUser.getBoolean("bindSatus", false);
	}

	/**
	 * clear() removes every key in this file, including hairers, works, salon data, the bind flag
	 * and the gesture password.
	 */
	public void clearLoginInfo() {
		info = null;
		spUser.edit().clear().commit();
	}

	public String getUserPassword() {
		String mft_password = "";
		try {
			JSONObject jUser = new JSONObject(spUser.getString("userInfo", ""));
			mft_password = jUser.optString("mft_password");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mft_password;
	}

	/**
	 * Throws NullPointerException when info has not been loaded.
	 */
	public long getUID() {
		return info.getUid();
	}

	public long getSUID() {
		return info.getSuid();
	}

	public boolean isLogin() {

		return spUser.getBoolean("isLogin", false);

	}

	public String getGesturePwd() {
		return MFTDESEncrypt.decrypt(spUser.getString("gesturePwd", null));

	}

	public void setGesturePwd(String gesturePwd) {

		spUser.edit().putString("gesturePwd", MFTDESEncrypt.encrypt(gesturePwd))
				.commit();
	}

	public void onUserChange() {

		setGesturePwd(null);

	}

	public SparseArray<MFTMyWorkBean2> getMapMyWorkBean() {

		mapMyWorkBean.clear();

		String strMyWorkBean = spUser.getString("hairBeans", "");

		// An empty stored string splits to one empty element, which fails JSON parsing in the
		// loop, so the map comes back empty.
		final String[] myWorkBeans = strMyWorkBean.split(";");

		for (int i = 0; i < myWorkBeans.length; i++) {
			try {
				JSONObject jo = new JSONObject(myWorkBeans[i]);
				MFTMyWorkBean2 bean = new MFTMyWorkBean2();
				bean.setThumb(jo.optString("PhotoThumb"));
				bean.setFirst_index(jo.optInt("first_index"));
				bean.setSid(jo.optLong("sid"));
				// Entries with the same first_index overwrite each other, e.g. two works with
				// first_index 2 leave only the later one.
				mapMyWorkBean.put(bean.getFirst_index(), bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return mapMyWorkBean;
	}

	public List<MFTHairerBean2> getListHairerBeans() {

		listHairerBeans.clear();

		String strHairers = spUser.getString("hairers", "");
		// Same format as the works list: one JSON object per ";"-separated segment, and bad
		// segments are logged and skipped.
		String[] strHairer = strHairers.split(";");
		for (int i = 0; i < strHairer.length; i++) {
			try {
				JSONObject jo = new JSONObject(strHairer[i]);
				MFTHairerBean2 hairerbean = new MFTHairerBean2();
				hairerbean.HairstyThumbUrl = jo.optString("hairsty_thumb_url");
				hairerbean.hairstyName = jo.optString("hairstyle_name");
				hairerbean.Position = jo.optString("position");
				listHairerBeans.add(hairerbean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return listHairerBeans;
	}

	

	public MFTSalonBean2 getSalonBean() {

		String salonStr = spUser.getString("salonStr", "");

		// Null means salon data was never stored (or was cleared).
		if (TextUtils.isEmpty(salonStr)) {
			return null;

		} else {
			try {
				JSONObject jo = new JSONObject(salonStr);
				salonBean.show_logo = jo.optInt("show_logo");
				salonBean.logo = jo.optString("logo");
				salonBean.logo_text = jo.optString("logo_text");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// After a parse error the same object is returned with whatever values an earlier
			// successful parse left in it.
			return salonBean;
		}

	}

	

	public void setMFTHairersData(String hairersStr) {
		spUser.edit().putString("hairers", hairersStr).commit();
	}

	public void setMFTHairsData(String hairBeanStr) {
		spUser.edit().putString("hairBeans", hairBeanStr).commit();
	}

	public void setMFTSalonData(String salonStr) {
		spUser.edit().putString("salonStr", salonStr).commit();
	}

}

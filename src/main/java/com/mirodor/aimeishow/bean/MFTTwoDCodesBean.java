package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirodor.aimeishow.interfaces.MFTIClone;
import com.mirodor.aimeishow.interfaces.MFTIUploadBean;

import org.json.JSONObject;

/**
 * Holds one QR code entry and moves it among a database row, a Cursor, JSON and another instance.
 * toSql, initFromCursor and cloneTo cover all nine fields, while toJsonObject sends only sid, url,
 * name, both descriptions and sort, leaving out s_uid and the two time fields.
 */
public class MFTTwoDCodesBean implements MFTIUploadBean,MFTIClone<MFTTwoDCodesBean>{

	public long sid;
	public long s_uid;
	public String qr_url;
	public String qr_name;
	public String qr_des_01;//介绍1
	public String qr_des_02;//介绍2
	public String create_time;
	public String time_stamp;
	public int sort;

	/**
	 * Always false for this bean.
	 */
	public boolean isAllHided() {
		return false;
	}

	/**
	 * Builds a fresh empty JSONObject, so the result is "{}" whatever the fields hold.
	 */
	@Override
	public String toString() {
		JSONObject jo = new JSONObject();
		return jo.toString();
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jo = new JSONObject();

		// Exceptions from put are logged and the partly built object is returned.
		try {
			jo.put("sid", sid);
			jo.put("qr_url", qr_url);
			jo.put("qr_name", qr_name);
			jo.put("qr_des_01", qr_des_01);
			jo.put("qr_des_02", qr_des_02);
			jo.put("sort", sort);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jo;
	}

	@Override
	public ContentValues toSql() {

		ContentValues c = new ContentValues();
		c.put("sid", sid);
		c.put("s_uid", s_uid);
		c.put("qr_url", qr_url);
		c.put("qr_name", qr_name);
		c.put("qr_des_01", qr_des_01);
		c.put("qr_des_02", qr_des_02);
		c.put("create_time", create_time);
		c.put("time_stamp", time_stamp);
		c.put("sort", sort);
		return c;
	}

	@Override
	public void initFromCursor(Cursor c) {
		sid = c.getLong(c.getColumnIndex("sid"));
		s_uid = c.getLong(c.getColumnIndex("s_uid"));
		qr_url = c.getString(c.getColumnIndex("qr_url"));
		qr_name = c.getString(c.getColumnIndex("qr_name"));
		qr_des_01 = c.getString(c.getColumnIndex("qr_des_01"));
		qr_des_02 = c.getString(c.getColumnIndex("qr_des_02"));
		create_time = c.getString(c.getColumnIndex("create_time"));
		time_stamp = c.getString(c.getColumnIndex("time_stamp"));
		sort = c.getInt(c.getColumnIndex("sort"));
	}

	@Override
	public String checkYueShu() {
		return null;
	}

	@Override
	public void cloneTo(MFTTwoDCodesBean destBean) {
		destBean.sid = sid;
		destBean.s_uid = s_uid;
		destBean.qr_url = qr_url;
		destBean.qr_name = qr_name;
		destBean.qr_des_01 = qr_des_01;
		destBean.qr_des_02 = qr_des_02;
		destBean.create_time = create_time;
		destBean.time_stamp = time_stamp;
		destBean.sort = sort;
	}
}

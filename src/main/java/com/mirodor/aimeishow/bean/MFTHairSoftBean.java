/*
 * Holds one hair style record, with string fields apart from the numeric ids, and maps it to and
 * from a database row. toSql writes 25 columns and initFromCursor reads the same 25 names back, so
 * a bean stored with toSql can be restored from a cursor over that table. The thumb and url fields
 * are never stored; they are rebuilt from hair_url on each read. toJsonObject and checkYueShu
 * return null, so callers get no JSON and no check message from this bean.
 */
package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirodor.aimeishow.interfaces.MFTIUploadBean;

import org.json.JSONObject;

public class MFTHairSoftBean implements MFTIUploadBean {

	public String allow_scale;
	public String bSize;
	public String description;
	public String elite;
	public String hSize;
	public String hair_url;// 发型文件地址
	public String highdyehair;
	public long id;
	public String keyword;
	public String lowdyehair;
	public String photo_id;
	public String rotation;// 旋转
	public String scale;// 缩放
	public String soft_id;
	public String spread;
	public String status;
	public String store_url;
	public String study_id;
	public String thumb;// 发型缩略图
	public String updateTime;// 更新时间
	public String url;
	public String user_name;
	public String wSize;

	public String x;// 位置点 x
	public String y;// 位置点 y
	/**
	 * Both default to 0 and are stored as integer columns beside the string fields.
	 */
	public long sid = 0;
	public long s_uid = 0;

	@Override
	public JSONObject toJsonObject() {
		return null;
	}

	@Override
	public String checkYueShu() {
		return null;
	}

	@Override
	public ContentValues toSql() {
		// Keys here must match the names initFromCursor looks up; renaming a column on one side
		// only breaks the round trip.
		ContentValues c = new ContentValues();

		c.put("AllowSale", allow_scale);
		c.put("bSize", bSize);
		c.put("description", description);
		c.put("Elite", elite);
		c.put("hairURL", hair_url);
		c.put("HighDyeHair", highdyehair);
		c.put("hSize", hSize);
		c.put("ID", id);
		c.put("Keyword", keyword);
		c.put("LowDyeHair", lowdyehair);
		c.put("PhotoID", photo_id);
		c.put("rotation", rotation);
		c.put("scale", scale);
		c.put("SoftID", soft_id);
		c.put("Status", status);
		c.put("Spread", spread);
		c.put("StoreUrl", store_url);
		c.put("StudyID", study_id);
		c.put("UpdateTime", updateTime);
		c.put("UserName", user_name);
		c.put("wSize", wSize);
		c.put("x", x);
		c.put("y", y);
		
		c.put("sid", sid);
		c.put("s_uid", s_uid);

		return c;
	}

	@Override
	public void initFromCursor(Cursor c) {
		// The cursor must already sit on a row and contain every column named below.
		id = c.getLong(c.getColumnIndex("ID"));
		photo_id = c.getString(c.getColumnIndex("PhotoID"));
		hair_url = c.getString(c.getColumnIndex("hairURL"));
		// thumbnail and overlay sit beside the hair description file
		thumb = hair_url.replace("thumbxml.xml", "hair"+".jpg");
		url = hair_url.replace("thumbxml.xml", "pro"+".png");
		wSize = c.getString(c.getColumnIndex("wSize"));
		hSize = c.getString(c.getColumnIndex("hSize"));
		bSize = c.getString(c.getColumnIndex("bSize"));
		keyword = c.getString(c.getColumnIndex("Keyword"));
		updateTime = c.getString(c.getColumnIndex("UpdateTime"));
		status = c.getString(c.getColumnIndex("Status"));
		soft_id = c.getString(c.getColumnIndex("SoftID"));
		study_id = c.getString(c.getColumnIndex("StudyID"));
		highdyehair = c.getString(c.getColumnIndex("HighDyeHair"));
		lowdyehair = c.getString(c.getColumnIndex("LowDyeHair"));
		user_name = c.getString(c.getColumnIndex("UserName"));
		description = c.getString(c.getColumnIndex("description"));
		allow_scale = c.getString(c.getColumnIndex("AllowSale"));
		scale = c.getString(c.getColumnIndex("scale"));
		rotation = c.getString(c.getColumnIndex("rotation"));

		x = c.getString(c.getColumnIndex("x"));
		y = c.getString(c.getColumnIndex("y"));
		spread = c.getString(c.getColumnIndex("Spread"));
		store_url = c.getString(c.getColumnIndex("StoreUrl"));
		elite = c.getString(c.getColumnIndex("Elite"));

		sid = c.getLong(c.getColumnIndex("sid"));
		s_uid = c.getLong(c.getColumnIndex("s_uid"));
	}

}

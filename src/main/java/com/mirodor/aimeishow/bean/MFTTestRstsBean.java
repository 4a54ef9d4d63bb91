/*
 * Stores one test session's results and converts it among a JSON object, a ContentValues row and a
 * Cursor row, all using the same field names as keys or columns. toSql and initFromCursor go
 * together: is_upload is written as 1 or 0 and read back by comparing the column's string with
 * "1". style packs several values separated by "||", and getHairStyle pulls one out.
 */
package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirodor.aimeishow.interfaces.MFTIUploadBean;

import java.io.Serializable;

import org.json.JSONObject;

public class MFTTestRstsBean implements MFTIUploadBean, Serializable {
	

	private static final long serialVersionUID = 1L;
	// 颜色测试结果
	public String colorTest;
	// 发质测试结果
	public String hairTest;
	// 脸形测试结果
	public String faceTest;
	// 测试id
	public long cid;
	public String line;//测试线路
	public String size;//实际测试过的尺寸
	public boolean is_upload;
	public String style;//最后选中的发型ID
	public String fitstyle;//适合尝试的
	public String trystyle;//尝试过的
	public String addtime;//完成测试的时间
	public long sid;
	public long s_uid;
	public long h_uid;


	/**
	 * Any exception from put is logged, and the partly filled object is still returned.
	 */
	@Override
	public JSONObject toJsonObject() {
		JSONObject jo = new JSONObject();

		try {
			jo.put("cid", cid);
			jo.put("line", line);
			jo.put("size", size);
			jo.put("is_upload", is_upload);
			jo.put("style", style);
			jo.put("fitstyle", fitstyle);
			jo.put("trystyle", trystyle);
			jo.put("addtime", addtime);
			jo.put("sid", sid);
			jo.put("s_uid", s_uid);
			jo.put("h_uid", h_uid);
			jo.put("colorTest", colorTest);
			jo.put("hairTest", hairTest);
			jo.put("faceTest", faceTest);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jo;
	}

	@Override
	public ContentValues toSql() {

		ContentValues c = new ContentValues();
		c.put("cid", cid);
		c.put("line", line);
		c.put("size", size);
		// Booleans go into the table as integers; initFromCursor reverses this.
		c.put("is_upload", is_upload ? 1 : 0);
		c.put("style", style);
		c.put("fitstyle", fitstyle);
		c.put("trystyle", trystyle);
		c.put("addtime", addtime);
		c.put("sid", sid);
		c.put("s_uid", s_uid);
		c.put("h_uid", h_uid);
		c.put("colorTest", colorTest);
		c.put("hairTest", hairTest);
		c.put("faceTest", faceTest);
		
		return c;
	}

	@Override
	public String checkYueShu() {
		return null;
	}

	@Override
	public void initFromCursor(Cursor c) {

		this.cid = c.getLong(c.getColumnIndex("cid"));
		this.line = c.getString(c.getColumnIndex("line"));
		this.size = c.getString(c.getColumnIndex("size"));
		// Any value other than "1" reads as false; a null column throws here.
		this.is_upload = c.getString(c.getColumnIndex("is_upload")).equals("1");
		this.style = c.getString(c.getColumnIndex("style"));
		this.fitstyle = c.getString(c.getColumnIndex("fitstyle"));
		this.trystyle = c.getString(c.getColumnIndex("trystyle"));
		this.addtime = c.getString(c.getColumnIndex("addtime"));
		this.sid = c.getLong(c.getColumnIndex("sid"));
		this.s_uid = c.getLong(c.getColumnIndex("s_uid"));
		this.h_uid = c.getLong(c.getColumnIndex("h_uid"));
		this.colorTest = c.getString(c.getColumnIndex("colorTest"));
		this.hairTest = c.getString(c.getColumnIndex("hairTest"));
		this.faceTest = c.getString(c.getColumnIndex("faceTest"));
	}

	/**
	 * Copies only the route, size and style choices; ids, results, times and the upload flag of
	 * this bean are kept.
	 */
	public void copyBean(MFTTestRstsBean bean) {
		this.line = bean.line;
		this.size = bean.size;
		this.style = bean.style;
		this.fitstyle = bean.fitstyle;
		this.trystyle = bean.trystyle;
	}
	
	/**
	 * Null or empty style is returned unchanged; otherwise style must hold at least four
	 * "||"-separated parts, e.g. "a||b||c||d" gives "d".
	 */
	public String getHairStyle(){
		if(style==null||TextUtils.isEmpty(style)){
			return style;
		}
		
		String[] data = style.split("\\|\\|");
		return data[3];
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getColorTest() {
		return colorTest;
	}

	public void setColorTest(String colorTest) {
		this.colorTest = colorTest;
	}

	public String getHairTest() {
		return hairTest;
	}

	public void setHairTest(String hairTest) {
		this.hairTest = hairTest;
	}

	public String getFaceTest() {
		return faceTest;
	}

	public void setFaceTest(String faceTest) {
		this.faceTest = faceTest;
	}

	public long getCid() {
		return cid;
	}


}

/*
 * Holds a shop profile with the same fields, row columns and JSON keys as MFTSalonBean, but with
 * capitalised field names and no cloneTo copy. toSql and initFromCursor map it to and from a
 * database row, and toJsonObject builds the upload object. getPhotos and getPhotoslists split the
 * ||-separated PhotoUrl into image entries. Entries not starting with http get a fixed host prefix
 * in getPhotos and in getLogo.
 */
package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirodor.aimeishow.interfaces.MFTIUploadBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人店铺信息
 */
public class MFTSalonBean2 implements MFTIUploadBean,Serializable {

	/**
	 * Uses the same value as MFTSalonBean; the two classes are still distinct types for
	 * serialization, because the class name is part of the stream.
	 */
	private static final long serialVersionUID = 7719972041044960233L;

	public long sid;
	public long s_uid;
	public long ID;
	public String ShopName;
	public String Phone;
	public String Server;
	public String ShopInterduce;
	public String ShopItem;
	public String NewMessage;
	public String PhotoUrl;
	public String BusinessTime;
	public String hairdresser;
	public String ShopCharacter;
	public String hairdresserTwitter;
	public int hairdresserNum;
	public String address;
	public String telephone;
	public String price;
	public String logo;
	public String logo_text;
	
	public int show_logo;

	/**
	 * Evaluates getPhotos, getPhotoslists, toJsonObject, toSql and checkYueShu on every call; none
	 * of them change the bean in this class.
	 */
	@Override
	public String toString() {
		return "SalonBean [sid=" + sid + ", s_uid=" + s_uid + ", ID=" + ID
				+ ", ShopName=" + ShopName + ", Phone=" + Phone + ", Server="
				+ Server + ", ShopInterduce=" + ShopInterduce + ", ShopItem="
				+ ShopItem + ", NewMessage=" + NewMessage + ", PhotoUrl="
				+ PhotoUrl + ", BusinessTime=" + BusinessTime+ ", hairdresser="
				+ hairdresser + ", ShopCharacter=" + ShopCharacter
				+ ", hairdresserTwitter=" + hairdresserTwitter
				+ ", hairdresserNum=" + hairdresserNum + ", address=" + address
				+ ", telephone=" + telephone + ", price=" + price + ", logo="
				+ logo + ", getPhotos()=" + getPhotos()
				+ ", getPhotoslists()=" + getPhotoslists() + ", toJsonObject()="
				+ toJsonObject() + ", toSql()=" + toSql() + ", checkYueShu()="
				+ checkYueShu() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}

	/**
	 * Returns null when PhotoUrl is null or empty. Example: "a.jpg||b.jpg" gives the prefix plus
	 * a.jpg and the prefix plus b.jpg; a leading || yields an empty first piece that becomes the
	 * bare prefix.
	 */
	public List<String> getPhotos() {
		List<String> lists = null;
		if (TextUtils.isEmpty(PhotoUrl)) {

		} else {
			lists = new ArrayList<String>();

			String strs[] = PhotoUrl.split("\\|\\|");
			for (int i = 0; i < strs.length; i++) {
				lists.add((strs[i].startsWith("http") ? "" : "http://pic.example/")
						+ strs[i]);
			}
		}
		return lists;
	}

	/**
	 * Never returns null and adds no prefix. Unlike MFTSalonBean, it keeps a leading || and leaves
	 * PhotoUrl untouched, so "||a.jpg" yields an empty string followed by a.jpg; trailing
	 * separators add nothing because split drops trailing empty pieces.
	 */
	public List<String> getPhotoslists() {
		List<String> lists = null;
		if (TextUtils.isEmpty(PhotoUrl)) {
			lists = new ArrayList<String>();
		} else {
			lists = new ArrayList<String>();

			String strs[] = PhotoUrl.split("\\|\\|");
			for (int i = 0; i < strs.length; i++) {
				lists.add(strs[i]);
			}
		}
		return lists;
	}

	/**
	 * Throws NullPointerException when logo is null; an empty logo returns the prefix alone.
	 */
	public String getLogo() {
		return (logo.startsWith("http") ? "" : "http://pic.example/") + logo;
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("sid", sid);
			jo.put("ID", ID);
			jo.put("shop_name", ShopName);
			jo.put("phone", Phone);
			jo.put("server", Server);
			jo.put("shop_interduce", ShopInterduce);
			jo.put("shop_item", ShopItem);
			jo.put("new_message", NewMessage);
			jo.put("photourl", PhotoUrl);
			jo.put("business_time", BusinessTime);
			jo.put("hairdresser", hairdresser);
			jo.put("shop_character", ShopCharacter);
			jo.put("hair_dresser_twitter", hairdresserTwitter);
			jo.put("hair_dresser_num", hairdresserNum);
			jo.put("address", address);
			jo.put("telephone", telephone);
			jo.put("price", price);
			jo.put("logo", logo);
			jo.put("logo_text", logo_text);
			jo.put("show_logo", show_logo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public ContentValues toSql() {
		ContentValues c = new ContentValues();
		c.put("ID", ID);
		c.put("ShopName", ShopName);
		c.put("Phone", Phone);
		c.put("Server", Server);
		c.put("ShopInterduce", ShopInterduce);
		c.put("ShopItem", ShopItem);
		c.put("NewMessage", NewMessage);
		c.put("PhotoUrl", PhotoUrl);
		c.put("BusinessTime", BusinessTime);
		c.put("hairdresser", hairdresser);
		c.put("ShopCharacter", ShopCharacter);
		c.put("hairdresserTwitter", hairdresserTwitter);
		c.put("hairdresserNum", hairdresserNum);
		c.put("address", address);
		c.put("telephone", telephone);
		c.put("sid", sid);
		c.put("s_uid", s_uid);
		c.put("logo", logo);
		c.put("logo_text", logo_text);
		c.put("show_logo", show_logo);
		return c;
	}

	/**
	 * Reads back the columns toSql writes; the cursor must be on a row, and every one of those
	 * columns must exist.
	 */
	@Override
	public void initFromCursor(Cursor c) {
		ID = c.getLong(c.getColumnIndex("ID"));
		ShopName = c.getString(c.getColumnIndex("ShopName"));
		Phone = c.getString(c.getColumnIndex("Phone"));
		Server = c.getString(c.getColumnIndex("Server"));
		ShopInterduce = c.getString(c
				.getColumnIndex("ShopInterduce"));
		ShopItem = c.getString(c.getColumnIndex("ShopItem"));
		NewMessage = c.getString(c
				.getColumnIndex("NewMessage"));
		PhotoUrl = c.getString(c.getColumnIndex("PhotoUrl"));
		BusinessTime = c.getString(c
				.getColumnIndex("BusinessTime"));
		hairdresser = c.getString(c.getColumnIndex("hairdresser"));
		ShopCharacter = c.getString(c
				.getColumnIndex("ShopCharacter"));
		hairdresserTwitter = c.getString(c
				.getColumnIndex("hairdresserTwitter"));
		hairdresserNum = c.getInt(c
				.getColumnIndex("hairdresserNum"));
		address = c.getString(c.getColumnIndex("address"));
		telephone = c.getString(c.getColumnIndex("telephone"));
		sid = c.getLong(c.getColumnIndex("sid"));
		s_uid = c.getLong(c.getColumnIndex("s_uid"));
		logo = c.getString(c.getColumnIndex("logo"));
		logo_text = c.getString(c.getColumnIndex("logo_text"));
		show_logo = c.getInt(c.getColumnIndex("show_logo"));
	}

	@Override
	public String checkYueShu() {
		return null;
	}

}

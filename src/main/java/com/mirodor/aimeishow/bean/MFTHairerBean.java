/*
 * Holds one hairdresser record that is copied with cloneTo, exported as JSON, stored with toSql
 * and reloaded with initFromCursor, where toSql and initFromCursor share one set of column names.
 * ThumbUrl packs several image paths into one string joined by '|'. getHairerThumbUrl and setLists
 * split and join that string. getThumb_Url and getHairstyThumb_Url turn the paths into full
 * addresses and fall back to a fixed default image. The only shared state is thumbUrlArray, which
 * getHairerThumbUrl fills and cloneTo copies.
 */
package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirodor.aimeishow.interfaces.MFTIClone;
import com.mirodor.aimeishow.interfaces.MFTIUploadBean;
import com.mirodor.aimeishow.utils.MFTUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MFTHairerBean implements MFTIClone<MFTHairerBean>, MFTIUploadBean,
		Serializable {

	public long sid;
	public long s_uid;

	public long ID;
	public String hairstyName;
	public String ShopName;
	public String Position;
	public String Speciality;
	public String Introduce;
	public String ThumbUrl;
	public String UpdateTime;
	public int Sex;
	public String Phone;
	public String Reward;
	public String Experience;
	public String RestDay;
	public long Sort;
	public long h_uid;

	public String HairstyThumbUrl;

	public int first_index;

	/**
	 * Stays null until getHairerThumbUrl sees a '|' in ThumbUrl; it is not stored by toSql.
	 */
	private String[] thumbUrlArray;

	public boolean isUser = false;

	@Override
	public void cloneTo(MFTHairerBean dest) {
		dest.sid = sid;
		dest.s_uid = s_uid;

		dest.ID = ID;
		dest.hairstyName = hairstyName;
		dest.ShopName = ShopName;
		dest.Position = Position;
		dest.Speciality = Speciality;
		dest.Introduce = Introduce;
		dest.ThumbUrl = ThumbUrl;
		dest.UpdateTime = UpdateTime;
		dest.Sex = Sex;
		dest.Phone = Phone;
		dest.Reward = Reward;
		dest.Experience = Experience;
		dest.RestDay = RestDay;
		dest.Sort = Sort;
		dest.h_uid = h_uid;

		dest.HairstyThumbUrl = HairstyThumbUrl;
		dest.first_index = first_index;

		if (thumbUrlArray != null) {
			dest.thumbUrlArray = new String[thumbUrlArray.length];
			System.arraycopy(thumbUrlArray, 0, dest.thumbUrlArray, 0,
					thumbUrlArray.length);
		}
	}

	public String getHairstyName() {
		return hairstyName;
	}

	public String getPosition() {
		return Position;
	}

	public String getHairstyThumbUrl() {
		return HairstyThumbUrl;
	}

	/**
	 * "a.jpg|b.jpg" gives [a.jpg, b.jpg]; a value with no '|' gives a one-item list, and a null or
	 * empty value gives an empty list. split drops trailing empty parts, so "a.jpg|" gives
	 * [a.jpg].
	 */
	public List<String> getHairerThumbUrl() {
		List<String> lists = new ArrayList<String>();
		if (!TextUtils.isEmpty(ThumbUrl)) {
			if (ThumbUrl.contains("|")) {
				thumbUrlArray = ThumbUrl.split("\\|");
				for (int i = 0; i < thumbUrlArray.length; i++) {
					lists.add(thumbUrlArray[i]);
				}
			} else {
				lists.add(ThumbUrl);
			}
		}

		return lists;
	}

	/**
	 * Joins with '|' and returns the result without assigning ThumbUrl; [a, b] gives "a|b" and an
	 * empty list gives an empty string.
	 */
	public String setLists(List<String> lists) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lists.size(); i++) {
			if (i == 0) {
				sb.append(lists.get(i));
			} else {
				sb.append("|" + lists.get(i));
			}
		}
		return sb.toString();
	}

	public String getHairstyThumb_Url() {
		String s;
		if (TextUtils.isEmpty(HairstyThumbUrl)) {
			// getThumb_Url never returns an empty list, so element 0 exists, but ThumbUrl must be
			// non-null.
			s = getThumb_Url().get(0);
		} else {
			// Relative paths get the fixed host prefix; values already starting with "http" are
			// kept as they are.
			s = ((HairstyThumbUrl.startsWith("http")) ? ""
					: "http://pic.cdn.example/")
					+ HairstyThumbUrl;
		}

		// Any result without the text "public" is replaced by the fixed default image, so "x.jpg"
		// ends up as that default while "public/x.jpg" is kept with the prefix.
		return s.indexOf("public") == -1 ? "http://pic.cdn.example/public/upload/mft/2014/03/07/d41bf20e33e5ab40cdaa819e923fc884dxpspt.jpg"
				: s;
	}

	/**
	 * Throws NullPointerException when ThumbUrl is null; unlike getHairerThumbUrl, it keeps
	 * leading empty parts and caches nothing.
	 */
	public String[] getThumbUrl() {
		return ThumbUrl.split("\\|");
	}

	public ArrayList<String> getThumb_Url() {
		String[] urlstmp = getThumbUrl();
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < urlstmp.length; i++) {
			// Empty parts such as the first one in "|a.jpg" are skipped, and relative ones get the
			// host prefix.
			if (!MFTUtil.isStringEmply(urlstmp[i])) {
				urls.add(((urlstmp[i].startsWith("http")) ? ""
						: "http://pic.cdn.example/")
						+ urlstmp[i]);
			}
		}

		// If nothing survives, the default image is added, so callers can always take element 0.
		if (urls.size() == 0) {
			urls.add("http://pic.cdn.example/public/upload/mft/2014/03/07/d41bf20e33e5ab40cdaa819e923fc884dxpspt.jpg");
		}
		return urls;
	}

	public long getSid() {
		return sid;
	}

	public long getS_uid() {
		return s_uid;
	}

	public long getID() {
		return ID;
	}

	public String getShopName() {
		return ShopName;
	}

	public String getSpeciality() {
		return Speciality;
	}

	public String getIntroduce() {
		return Introduce;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public String getSex() {
		// 1 yields the first label; every other value, including the default 0, yields the second.
		return (Sex == 1) ? "男" : "女";
	}

	public String getPhone() {
		return Phone;
	}

	public String getReward() {
		return Reward;
	}

	public String getExperience() {
		return Experience;
	}

	public String getRestDay() {
		return RestDay;
	}

	public long getSort() {
		return Sort;
	}

	public long getH_uid() {
		return h_uid;
	}

	@Override
	public JSONObject toJsonObject() {
		// Keys here are snake_case and differ from the column names; ID, UpdateTime, s_uid and
		// h_uid are not sent. Android's JSONObject.put removes the key when the value is null, so
		// unset string fields are absent, and any exception is printed while the partly filled
		// object is still returned.
		JSONObject jo = new JSONObject();
		try {
			jo.put("sid", sid);
			jo.put("hairstyle_name", hairstyName);
			jo.put("shop_name", ShopName);
			jo.put("position", Position);
			jo.put("speciality", Speciality);
			jo.put("introduce", Introduce);
			jo.put("thumb_url", ThumbUrl);
			jo.put("sex", Sex);
			jo.put("phone", Phone);
			jo.put("reward", Reward);
			jo.put("experience", Experience);
			jo.put("restday", RestDay);
			jo.put("sort", Sort);

			jo.put("hairsty_thumb_url", HairstyThumbUrl);
			jo.put("first_index", first_index);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public ContentValues toSql() {
		// Names must match those read in initFromCursor; isUser and thumbUrlArray are not stored,
		// so a bean rebuilt from the row has isUser false and no cached split.
		ContentValues c = new ContentValues();

		c.put("ID", ID);
		c.put("hairstyName", hairstyName);
		c.put("ShopName", ShopName);
		c.put("Position", Position);
		c.put("Speciality", Speciality);
		c.put("Introduce", Introduce);
		c.put("ThumbUrl", ThumbUrl);
		c.put("UpdateTime", UpdateTime);
		c.put("Sex", Sex);
		c.put("Phone", Phone);
		c.put("Reward", Reward);
		c.put("Experience", Experience);
		c.put("RestDay", RestDay);
		c.put("Sort", Sort);
		
		c.put("sid", sid);
		c.put("s_uid", s_uid);
		c.put("h_uid", h_uid);
		c.put("HairstyThumbUrl", HairstyThumbUrl);
		c.put("first_index", first_index);

		return c;
	}

	@Override
	public void initFromCursor(Cursor c) {
		// The cursor must be on a row and contain every column written by toSql.
		ID = c.getLong(c.getColumnIndex("ID"));
		hairstyName = c.getString(c.getColumnIndex("hairstyName"));
		ShopName = c.getString(c.getColumnIndex("ShopName"));
		Position = c.getString(c.getColumnIndex("Position"));
		Speciality = c.getString(c.getColumnIndex("Speciality"));
		Introduce = c.getString(c.getColumnIndex("Introduce"));
		ThumbUrl = c.getString(c.getColumnIndex("ThumbUrl"));
		UpdateTime = c.getString(c.getColumnIndex("UpdateTime"));
		Sex = c.getInt(c.getColumnIndex("Sex"));
		Phone = c.getString(c.getColumnIndex("Phone"));
		Reward = c.getString(c.getColumnIndex("Reward"));
		Experience = c.getString(c.getColumnIndex("Experience"));
		RestDay = c.getString(c.getColumnIndex("RestDay"));
		Sort = c.getLong(c.getColumnIndex("Sort"));

		sid = c.getLong(c.getColumnIndex("sid"));
		s_uid = c.getLong(c.getColumnIndex("s_uid"));
		h_uid = c.getLong(c.getColumnIndex("h_uid"));

		HairstyThumbUrl = c.getString(c.getColumnIndex("HairstyThumbUrl"));
		first_index = c.getInt(c.getColumnIndex("first_index"));
	}

	@Override
	public String checkYueShu() {
		return null;
	}

	public int getFirst_index() {
		return first_index;
	}

	public void setFirst_index(int first_index) {
		this.first_index = first_index;
	}

}

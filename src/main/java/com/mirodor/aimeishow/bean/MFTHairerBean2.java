/*
 * Holds one hairdresser record that can be serialized, exported as JSON in a full or a three-field
 * form, and stored to or reloaded from a database row through one shared set of column names.
 * ThumbUrl packs several image paths into one string joined by '|'. getHairerThumbUrl splits it
 * and setLists joins it. getThumb_Url and getHairstyThumb_Url turn the paths into full addresses,
 * falling back to a fixed default image when none qualifies.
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

public class MFTHairerBean2 implements MFTIUploadBean,Serializable {

	/**
	 * A fixed id keeps serialized beans readable after members change in compatible ways.
	 */
	private static final long serialVersionUID = 1L;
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
	/**
	 * Filled only by getHairerThumbUrl when ThumbUrl contains '|'; it is not stored in the row.
	 */
	private String[] thumbUrlArray;

	public String getHairstyName() {
		return hairstyName;
	}
	public String getPosition() {
		return Position;
	}
	
	public String getHairstyThumbUrl() {
		return HairstyThumbUrl;
	}
	
	public List<String> getHairerThumbUrl() {
		List<String> lists=new ArrayList<String>();
		// Null or empty ThumbUrl gives an empty list; "a.jpg|b.jpg" gives [a.jpg, b.jpg], and
		// split drops trailing empty parts.
		if (!TextUtils.isEmpty(ThumbUrl)) {
			if (ThumbUrl.contains("|")) {
				thumbUrlArray=ThumbUrl.split("\\|");
				for (int i = 0; i < thumbUrlArray.length; i++) {
					lists.add(thumbUrlArray[i]);
				}
			}else {
				lists.add(ThumbUrl);
			}
		}
	
		return lists;
	}
	/**
	 * Returns the '|'-joined string without assigning ThumbUrl; an empty list gives an empty
	 * string.
	 */
	public String setLists(List<String> lists) {
		StringBuffer sb=new StringBuffer();
		for (int i = 0; i < lists.size(); i++) {
			if (i==0) {
				sb.append(lists.get(i));
			}else{
				sb.append("|"+lists.get(i));
			}
		}
		return sb.toString();
	}
	
	
	public String getHairstyThumb_Url() {
		String s;
		if(TextUtils.isEmpty(HairstyThumbUrl)){
			// getThumb_Url never returns an empty list, but ThumbUrl must be non-null for its
			// split.
			s = getThumb_Url().get(0);
		}else{
			s= ((HairstyThumbUrl.startsWith("http")) ? ""
					: "http://pic.cdn.example/") + HairstyThumbUrl;
		}
		
		// Results lacking the text "public" become the default image, so "x.jpg" is replaced while
		// "public/x.jpg" is kept with the host prefix.
		return s.indexOf("public") == -1 ? "http://pic.cdn.example/public/upload/mft/2014/03/07/d41bf20e33e5ab40cdaa819e923fc884dxpspt.jpg" : s;
	}
	public String[] getThumbUrl() {
		
		return ThumbUrl.split("\\|");
	}
	public ArrayList<String> getThumb_Url() {
		String[] urlstmp= getThumbUrl();
		ArrayList<String> urls=new ArrayList<String>();
		for (int i = 0; i < urlstmp.length; i++) {
			// Empty parts are skipped, and paths not starting with "http" get the fixed host
			// prefix.
			if(!TextUtils.isEmpty(urlstmp[i])){
				urls.add(((urlstmp[i].startsWith("http")) ? ""
						: "http://pic.cdn.example/") + urlstmp[i]);
			}
		}
		
		// Adding the default when nothing remains lets callers always take element 0.
		if(urls.size() == 0){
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
		// 1 yields the first label; every other value, including 0, yields the second.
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
		// Keys are snake_case; ID, UpdateTime, s_uid and h_uid are left out, and null strings
		// leave their key absent because put removes it.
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
			
			jo.put("hairsty_thumb_url",HairstyThumbUrl);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * Sends only name, position and hairstyle image; exceptions are printed and the partial object
	 * returned.
	 */
	public JSONObject toJsonObject_1() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("hairstyle_name", hairstyName);
			jo.put("position", Position);
			
			jo.put("hairsty_thumb_url",HairstyThumbUrl);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public ContentValues toSql() {
		// Names must match those read in initFromCursor; thumbUrlArray is not stored.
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
		c.put("HairstyThumbUrl",HairstyThumbUrl);

		return c;
	}

	@Override
	public void initFromCursor(Cursor c) {
		ID= c.getLong(c.getColumnIndex("ID"));  
		hairstyName= c.getString(c.getColumnIndex("hairstyName"));  
		ShopName= c.getString(c.getColumnIndex("ShopName")); 
		Position= c.getString(c.getColumnIndex("Position")); 
		Speciality= c.getString(c.getColumnIndex("Speciality")); 
		Introduce= c.getString(c.getColumnIndex("Introduce")); 
		ThumbUrl= c.getString(c.getColumnIndex("ThumbUrl")); 
		UpdateTime= c.getString(c.getColumnIndex("UpdateTime"));  
		Sex= c.getInt(c.getColumnIndex("Sex"));  
		Phone= c.getString(c.getColumnIndex("Phone"));  
		Reward= c.getString(c.getColumnIndex("Reward"));  
		Experience= c.getString(c.getColumnIndex("Experience"));  
		RestDay= c.getString(c.getColumnIndex("RestDay")); 
		Sort= c.getLong(c.getColumnIndex("Sort"));  
		
		sid = c.getLong(c.getColumnIndex("sid"));
		s_uid = c.getLong(c.getColumnIndex("s_uid"));
		h_uid = c.getLong(c.getColumnIndex("h_uid"));
		
		HairstyThumbUrl = c.getString(c.getColumnIndex("HairstyThumbUrl"));
	}

	@Override
	public String checkYueShu() {
		return null;
	}

}

/*
 * Models one hairstyle work for upload and local storage. toSql and initFromCursor share the same
 * column names, so a saved row reads back into the same fields, and toJsonObject sends those names
 * too. checkYueShu gates upload by requiring images and tags. Helpers turn stored relative paths
 * into full image URLs and split the packed keyword and image strings. The h_uid, Stars,
 * CommentCount and copyFrom fields are written by none of the three serializers and are held only
 * in memory.
 */
package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirodor.aimeishow.interfaces.MFTIUploadBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MFTMyWorkBean2 implements MFTIUploadBean {

	private long photo_id;
	private String thumb;
	private String photoname;
	private String info;
	private String src;
	private String author;
	private String keyword;
	private String create_time;
	private String hair_point;
	private String deleted;
	private int is_store_hair;
	private String perm_tips;

	private long sid;
	private long s_uid;
	private long h_uid;
	private int Stars;
	private int CommentCount;
	private String copyFrom;
	
	// 发型序列号
	private int first_index;

	public static final String baseUrl_pkgThumb = "http://www.salon.example/";

	public static final String baseUrl_pkgHair = "http://www.salon.example/photo/UploadPhotos/";

	/**
	 * A thumb that already starts with "http" is returned as it is. Any other value is treated as
	 * a path and gets the image-host prefix, so "a/b.jpg" becomes that host followed by "a/b.jpg".
	 */
	public String getThumb_url() {
		return thumb.startsWith("http") ? thumb : "http://pic.images.example/"
				+ thumb;
	}

	// a work without a salon id comes from the hairstyle package
	public boolean isFromPkg() {
		return sid == 0;
	}
	/**
	 * Each piece is trimmed before the prefix check, so "a.jpg $$$ b.jpg" yields two entries with
	 * no stray spaces, both prefixed with the image host. A piece already starting with "http"
	 * gets an empty prefix, and a src with no separator gives a one-element array.
	 */
	public String[] getImgs_url() {
		// image urls are joined with "$$$"
		String[] strs = src.split("\\$\\$\\$");
		for (int j = 0, len = strs.length; j < len; j++) {
			strs[j] = strs[j].trim();
			strs[j] = (strs[j].startsWith("http") ? "" : "http://pic.images.example/") + strs[j];
		}
		return strs;
	}

	/**
	 * Writes the persisted fields under the same keys toSql uses. A failing put is only printed,
	 * so the caller may get a partly filled object rather than an exception.
	 */
	@Override
	public JSONObject toJsonObject() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("PhotoID", photo_id);
			jo.put("PhotoName", photoname);
			jo.put("Author", author);
			jo.put("Keyword", keyword);
			jo.put("CreateTime", create_time);

			jo.put("PhotoThumb", thumb);
			jo.put("PhotoUrl", src);
			jo.put("PhotoIntro", info);
			jo.put("MY_InfoPoint", hair_point);
			jo.put("Deleted", deleted);

			jo.put("IsStoreHair", is_store_hair);
			jo.put("PermTips", perm_tips);

			jo.put("sid", sid);
			jo.put("s_uid", s_uid);
			
			jo.put("first_index", first_index);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * Reduced form with only sid, the raw thumb path (not the prefixed URL) and first_index.
	 * Errors are handled as in toJsonObject.
	 */
	public JSONObject toJsonObject_1() {
		JSONObject jo = new JSONObject();
		try {

			jo.put("sid", sid);
			jo.put("PhotoThumb", thumb);
			jo.put("first_index", first_index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}



	/**
	 * Column names here must match those read back in initFromCursor. Adding a persisted field
	 * means changing both methods, and toJsonObject too if the field is uploaded.
	 */
	@Override
	public ContentValues toSql() {
		ContentValues c = new ContentValues();

		c.put("PhotoID", photo_id);
		c.put("PhotoName", photoname);
		c.put("Author", author);
		c.put("Keyword", keyword);
		c.put("CreateTime", create_time);
		
		c.put("PhotoThumb", thumb);
		c.put("PhotoUrl", src);
		c.put("PhotoIntro", info);
		c.put("MY_InfoPoint", hair_point);
		c.put("Deleted", deleted);
		
		c.put("IsStoreHair", is_store_hair);
		c.put("PermTips", perm_tips);
		
		c.put("sid", sid);
		c.put("s_uid", s_uid);
		c.put("first_index", first_index);
		
		return c;

	}

	/**
	 * Returns null when the work may be uploaded, otherwise the first failing prompt. A missing
	 * image is reported before missing tags, so only one message is shown at a time.
	 */
	@Override
	public String checkYueShu() {
		if (TextUtils.isEmpty(src)) {
			return "请上传发型图片!";
		}

		if (TextUtils.isEmpty(keyword)) {

			return "请选择标签!";
		}

		return null;
	}

	/**
	 * Reads every column by name, so the cursor must be positioned on a row that has all fifteen
	 * columns written by toSql.
	 */
	@Override
	public void initFromCursor(Cursor c) {
		setPhoto_id(c.getLong(c.getColumnIndex("PhotoID")));
		setPhotoname(c.getString(c.getColumnIndex("PhotoName")));

		setAuthor(c.getString(c.getColumnIndex("Author")));
		setKeyword(c.getString(c.getColumnIndex("Keyword")));
		setCreate_time(c.getString(c.getColumnIndex("CreateTime")));
		setThumb(c.getString(c.getColumnIndex("PhotoThumb")));
		setSrc(c.getString(c.getColumnIndex("PhotoUrl")));
		setInfo(c.getString(c.getColumnIndex("PhotoIntro")));
		setHair_point(c.getString(c.getColumnIndex("MY_InfoPoint")));
		setDeleted(c.getString(c.getColumnIndex("Deleted")));
		setIs_store_hair(c.getInt(c.getColumnIndex("IsStoreHair")));
		setPerm_tips(c.getString(c.getColumnIndex("PermTips")));
		setSid(c.getLong(c.getColumnIndex("sid")));
		setS_uid(c.getLong(c.getColumnIndex("s_uid")));
		setFirst_index(c.getInt(c.getColumnIndex("first_index")));
	}
	

	public long getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(long photo_id) {
		this.photo_id = photo_id;
	}

	/**
	 * A null or empty name comes back as "", so callers can display it without a null check.
	 * getInfo, getPerm_tips and getCopyFrom follow the same rule.
	 */
	public String getPhotoname() {
		return TextUtils.isEmpty(photoname) ? "" : photoname;
	}

	public void setPhotoname(String photoname) {
		this.photoname = photoname;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getInfo() {
		return TextUtils.isEmpty(info) ? "" : info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getKeyword() {

		return keyword;

	}

	public void setKeyword(String keywrod) {
		this.keyword = keywrod;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getHair_point() {
		return hair_point;
	}

	public void setHair_point(String hair_point) {
		this.hair_point = hair_point;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public int getIs_store_hair() {
		return is_store_hair;
	}

	public void setIs_store_hair(int is_store_hair) {
		this.is_store_hair = is_store_hair;
	}

	public String getPerm_tips() {
		return TextUtils.isEmpty(perm_tips) ? "" : perm_tips;
	}

	public void setPerm_tips(String perm_tips) {
		this.perm_tips = perm_tips;
	}

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public long getS_uid() {
		return s_uid;
	}

	public void setS_uid(long s_uid) {
		this.s_uid = s_uid;
	}

	
	public long getH_uid() {
		return h_uid;
	}

	public void setH_uid(long h_uid) {
		this.h_uid = h_uid;
	}

	public int getStars() {
		return Stars;
	}

	public void setStars(int stars) {
		Stars = stars;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}
	
	public String getCopyFrom() {
		return TextUtils.isEmpty(copyFrom) ? "" : copyFrom;
	}

	public void setCopyFrom(String copyFrom) {
		this.copyFrom = copyFrom;
	}
	
	// keywords are grouped by "|" and may be further separated by ","
	public List<String> getKeyWords(){
		// Worked example: "a,b|c" splits into the groups "a,b" and "c", giving [a, b, c]. A group
		// with several comma parts adds every part, even the empty one from ",a". A single part is
		// added only when it is non-empty, so an empty keyword gives an empty list. String.split
		// drops trailing empty parts, so "a," counts as the single part "a" and "a|" adds nothing
		// extra.
		List<String> temp = new ArrayList<String>();
		String[] keys = keyword.split("\\|");

		for (int i = 0; i < keys.length; i++) {
			String[] tempKeys = keys[i].split(",");
	
				if(tempKeys.length>1){
					
					for(int j=0;j<tempKeys.length;j++){
						temp.add(tempKeys[j]);
					}
					
				}else{
					if(tempKeys.length==1 && !TextUtils.isEmpty(tempKeys[0]))	{
						temp.add(tempKeys[0]);
					}
					
				}
			
			}
		
		return temp;
	}
	public int getFirst_index() {
		return first_index;
	}

	public void setFirst_index(int first_index) {
		this.first_index = first_index;
	}

}

/*
 * Holds one salon order: customer, stylists, prices and its item lines. toJsonObject builds the
 * upload form with snake_case keys and a nested order_list from listItems. toSql and
 * initFromCursor share the local table's column names, which differ from the JSON keys. Prices and
 * payments stay strings and are parsed to float only when needed, and unparsable values count as
 * zero. Several getters substitute display values for walk-in orders or unpaid amounts.
 */
package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirodor.aimeishow.interfaces.MFTIUploadBean;
import com.mirodor.aimeishow.widget.MFTMyCursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFTOrderBean implements MFTIUploadBean,Serializable {
	
	private static final long serialVersionUID = 1L;

	public long mr_uid;
	public long s_uid;
	public String sy_xk;
	public long zl_uid_01;
	public String hair_url;
	public String remark;
	public long ID;
	public String HairstyName;
	public int ProNum;
	public String IsSubmit;
	public long sid;
	public String CustmerName;
	public String OrderNum;
	public int customer_type;
	public long h_uid;
	public long customer_id;
	public String CustmerMobile;
	public long photo_id;
	public long hair_uid;
	public String isUpdate;
	public String ZlName;
	public long zl_uid_02;
	public String ZlName02;
	public String TotalPrice;
	public String CreateTime;
	public String thumb;
	public String mr_name;
	public String dateline;
	public String sy_xj;
	public String sy_sk;
	public String sy_dj;
	public int status;
	public String avatar; 
	public long cid;
	
	public String is_upload;
	public String project_names;
	public String paid;
	// stored and sent under the key "sy_md"
	public String tFree;
	
	public List<MFTOrderItemBean> listItems;
	
	
	/**
	 * Sums the paid amount of each order, not its total price. Paid values "30" and "12.5" give
	 * 42.5, an unparsable or null paid adds 0, and an empty list gives 0. It reads the raw field
	 * through GetItemPaid, so the total-price fallback of getPaid applies only to orders on which
	 * getPaid was already called.
	 */
	public static double getTotalPrice(List<MFTOrderBean> list){
		
		double sum = 0;
		
		int size = list.size();
		for(int i=0;i<size;i++){
			sum += list.get(i).GetItemPaid();
		}
		
		
		
		return sum;
		
	}
	
	/**
	 * Null or non-numeric TotalPrice is caught and yields 0, so a zero result does not prove the
	 * price was zero.
	 */
	public float getTotalPrice(){
		float totalPrice = 0;
		try {
			totalPrice = Float.parseFloat(TotalPrice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalPrice;
	}
	
	/**
	 * Parses the raw paid field the same way as getTotalPrice, so "" or null give 0.
	 */
	public float GetItemPaid(){
		float paid_ = 0;
		
		try {
			paid_ = Float.parseFloat(paid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return paid_;
		
	}

	/**
	 * A null listItems gives an empty order_list array rather than leaving the key out. The raw
	 * CustmerName and paid fields are sent, not the substituted values from getCustmerName or
	 * getPaid.
	 */
	@Override
	public JSONObject toJsonObject() {
		JSONObject jo = new JSONObject();
		try {

			jo.put("sid", sid);
			jo.put("order_num", OrderNum);
			jo.put("custmer_name", CustmerName);
			jo.put("custmer_mobile", CustmerMobile);
			jo.put("hairsty_name", HairstyName);
			jo.put("zl_name_01", ZlName);
			jo.put("zl_name_02", ZlName02);
			jo.put("pro_num", ProNum);
			jo.put("total_price", TotalPrice);
			jo.put("thumb", thumb);
			jo.put("paid", paid); 
			jo.put("remark", remark);
			jo.put("hair_uid", hair_uid);
			
			jo.put("zl_uid_01", zl_uid_01);
			jo.put("zl_uid_02", zl_uid_02);
			jo.put("mr_uid", mr_uid);
			jo.put("mr_name", mr_name);
			jo.put("sy_xk", sy_xk);
			jo.put("sy_xj", sy_xj);
			jo.put("sy_sk", sy_sk);
			jo.put("sy_dj", sy_dj);
			jo.put("sy_md", tFree);

			int size= 0;

			if (listItems != null) {
				size = listItems.size();

			}

			JSONArray ja = new JSONArray();
			for (int i = 0; i < size; i++) {

				ja.put(listItems.get(i).toJsonObject());

			}

			jo.put("order_list", ja);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return jo;
	}
	
	/**
	 * An avatar not starting with "http" is prefixed with the image host. Unlike getThumb_url
	 * there is no empty check, so avatar must be non-null here.
	 */
	public String getAvatar_url(){
		
		String url = avatar.startsWith("http")?"":"http://pic.images.example/";
		return url +avatar;
	}
	
	/**
	 * Returns null for a null or empty thumb, otherwise applies the same prefix rule as
	 * getAvatar_url.
	 */
	public String getThumb_url(){
		if(TextUtils.isEmpty(thumb)){
			return null;
		}
		String url = thumb.startsWith("http")?"":"http://pic.images.example/";
		return url +thumb;
	}
	
	
	
	
	

	/**
	 * Writes the local row. It includes fields absent from the JSON such as ID, IsSubmit,
	 * isUpdate, is_upload and project_names, and tFree goes to the sy_md column that
	 * initFromCursor reads back.
	 */
	@Override
	public ContentValues toSql() {
		ContentValues c = new ContentValues();
		
		c.put("ID", ID);
		c.put("OrderNum", OrderNum);
		c.put("CustmerName", CustmerName); 
		c.put("ZlName", ZlName);
		c.put("HairstyName", HairstyName);
		c.put("ProNum", ProNum);
		c.put("TotalPrice", TotalPrice);
		c.put("IsSubmit", IsSubmit);
		c.put("CreateTime", CreateTime);
		c.put("sid", sid);
		c.put("s_uid", s_uid);
		c.put("h_uid", h_uid);
		c.put("isUpdate", isUpdate);
		c.put("remark", remark);
		c.put("hair_url", hair_url);
		c.put("customer_id", customer_id);
		c.put("photo_id", photo_id);
		c.put("is_upload", is_upload);
		c.put("project_names", project_names);

		c.put("ZlName02", ZlName02);

		c.put("CustmerMobile", CustmerMobile);
		c.put("dateline", dateline);

		c.put("cid", cid);
		c.put("thumb", thumb);
		c.put("status", status);

		c.put("paid", paid);

		c.put("hair_uid", hair_uid);
		c.put("zl_uid_01", zl_uid_01);
		c.put("zl_uid_02", zl_uid_02);
		c.put("mr_uid", mr_uid);
		c.put("mr_name", mr_name);
		c.put("sy_xk", sy_xk);
		c.put("sy_xj", sy_xj);
		c.put("sy_sk", sy_sk);
		c.put("sy_dj", sy_dj);
		c.put("sy_md", tFree);
		

		return c;
	}

	/**
	 * Returns null when the order is valid, otherwise the first problem in this order: empty name,
	 * empty mobile, then a mobile whose length is not exactly 11. Only the length is checked, so a
	 * 10-character number is rejected but any 11 characters pass.
	 */
	@Override
	public String checkYueShu() {
		
		if (TextUtils.isEmpty(CustmerName)) {
			return "请输入顾客姓名！";
		}
		
		if (TextUtils.isEmpty(CustmerMobile)) {
			return "请输入顾客电话！";
		}
		if (CustmerMobile.length() != 11) {
			return "请输入正确的电话号码！";
		}
		
		return null;
	}

	@Override
	public void initFromCursor(Cursor cursor) {
		// Every column is looked up by name through the MFTMyCursor wrapper around the given
		// cursor.
		MFTMyCursor c = new MFTMyCursor(cursor);
		ID = c.getLong(c.getColumnIndex("ID"));
		OrderNum = c.getString(c.getColumnIndex("OrderNum"));
		CustmerName = c.getString(c.getColumnIndex("CustmerName"));
		ZlName = c.getString(c.getColumnIndex("ZlName"));
		HairstyName = c.getString(c.getColumnIndex("HairstyName"));
		ProNum = c.getInt(c.getColumnIndex("ProNum"));
		TotalPrice = c.getString(c.getColumnIndex("TotalPrice"));
		IsSubmit = c.getString(c.getColumnIndex("IsSubmit"));
		CreateTime = c.getString(c.getColumnIndex("CreateTime"));
		sid = c.getLong(c.getColumnIndex("sid"));
		s_uid = c.getLong(c.getColumnIndex("s_uid"));
		h_uid = c.getLong(c.getColumnIndex("h_uid"));
		isUpdate = c.getString(c.getColumnIndex("isUpdate"));
		remark = c.getString(c.getColumnIndex("remark"));
		hair_url = c.getString(c.getColumnIndex("hair_url"));
		customer_id = c.getLong(c.getColumnIndex("customer_id"));
		photo_id = c.getLong(c.getColumnIndex("photo_id"));
		is_upload = c.getString(c.getColumnIndex("is_upload"));
		project_names = c.getString(c.getColumnIndex("project_names"));
		
		ZlName02 = c.getString(c.getColumnIndex("ZlName02"));
		
		CustmerMobile = c.getString(c.getColumnIndex("CustmerMobile"));
		dateline = c.getString(c.getColumnIndex("dateline"));
		cid = c.getLong(c.getColumnIndex("cid"));
		thumb = c.getString(c.getColumnIndex("thumb"));
		status = c.getInt(c.getColumnIndex("status"));
		
		avatar = c.getString(c.getColumnIndex("avatar"));
		
		
		paid = c.getString(c.getColumnIndex("paid"));
		

		hair_uid = c.getLong(c.getColumnIndex("hair_uid"));
		zl_uid_01 = c.getLong(c.getColumnIndex("zl_uid_01"));
		zl_uid_02 = c.getLong(c.getColumnIndex("zl_uid_02"));
		mr_uid = c.getLong(c.getColumnIndex("mr_uid"));
		mr_name = c.getString(c.getColumnIndex("mr_name"));
		sy_xk = c.getString(c.getColumnIndex("sy_xk"));
		sy_xj = c.getString(c.getColumnIndex("sy_xj"));
		sy_sk = c.getString(c.getColumnIndex("sy_sk"));
		sy_dj = c.getString(c.getColumnIndex("sy_dj"));
		tFree = c.getString(c.getColumnIndex("sy_md"));
		
	}
	

	/**
	 * Creates the list on first use and returns the field itself. Items added to the returned list
	 * are kept and appear in the order_list of toJsonObject.
	 */
	public List<MFTOrderItemBean> getListItems() {
		if(listItems==null){
			listItems = new ArrayList<MFTOrderItemBean>();
		}
		return listItems;
	}

	
	// orders without a customer id are walk-in customers
	public String getCustmerName(){
		// The walk-in label is for display only. The stored CustmerName is left as it is, and
		// toJsonObject and toSql still use it.
		return cid==0?"散客":CustmerName;
	}
	
	public String getCustmerMobile(){
		// Pairs with getCustmerName: walk-in orders (cid 0) show no number even if one is stored.
		return cid==0?"":CustmerMobile;
	}
	
	// falls back to the total price when nothing was paid yet
	public String getPaid(){
		// This writes back into the field, so after the call paid holds TotalPrice. With paid "0"
		// and TotalPrice "88", the method returns "88", and toJsonObject, toSql and GetItemPaid
		// also see "88" from then on.
		if(TextUtils.isEmpty(paid)||paid.equals("0")){
			paid = TotalPrice;
		}
		return paid;
		
	}

}

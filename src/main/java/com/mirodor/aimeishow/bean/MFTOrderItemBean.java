/*
 * Holds one product or service line of an order and keeps its discounted total in step with
 * quantity and discount. setPriceBean fills the names, base price and discount from a category
 * bean and an item bean. After that, addCount, pulCount, setProductNum and setDisCount each change
 * quantity or discount and end in culcal, which recomputes DisPrice and overwrites paid. toSql and
 * initFromCursor use same-named columns, while toJsonObject builds a smaller upload object with
 * its own keys.
 */
package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirodor.aimeishow.interfaces.MFTIUploadBean;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTMyCursor;
import com.dalbeto.algorithm.JKConvert;

import org.json.JSONObject;

/**
 * 订单产品bean
 */
public class MFTOrderItemBean implements MFTIUploadBean {

	/** 主键 */
	public long ID;

	/**
	 * 订单编号
	 */
	public String OrderNum;

	/**
	 * 分类父类层級
	 */
	public String ProName;

	/**
	 * 产品名称
	 */
	public String ProductName;

	/**
	 * 单个价格
	 */
	public String SinglePrice;

	/**
	 * 产品数量
	 */
	public String ProductNum;

	/**
	 * 折扣
	 */
	public String Distcout;

	/**
	 * 折扣价格
	 */
	public String DisPrice;

	/**
	 * 创建时间
	 */
	public String CreateTime;

	/**
	 * 本地ID
	 */
	public long sid;

	/**
	 * 用户UID
	 */
	public long s_uid;
	/**
	 * 顾客ID
	 */
	public long h_uid;
	/**
	 * 产品ID
	 */
	public long product_id;
	/**
	 * 服务项目id
	 */
	public long server_id;

	/**
	 * 是否为服务(服务===1)
	 */
	public String isServer;

	/**
	 * 是否上传
	 * 
	 * 1:未上传 0:上传
	 */
	public String is_upload;
	/**
	 * Amount paid for the line; culcal sets it equal to DisPrice each time it runs, so a value
	 * from setPaid lasts only until the next quantity or discount change.
	 */
	public String paid;

	/**
	 * 保存产品数据的位置，0:pricebean 1:childPricebean
	 */
	private int[] positions = new int[2];

	/**
	 * Only the upload fields are sent, under their own keys; OrderNum, DisPrice, CreateTime, the
	 * user and customer IDs and is_upload are left out. A null String field is dropped by
	 * JSONObject.put, and an exception is printed while the partly filled object is still
	 * returned.
	 */
	@Override
	public JSONObject toJsonObject() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("sid", sid);
			jo.put("type_name", ProName);
			jo.put("product_name", ProductName);
			jo.put("single_price", SinglePrice);
			jo.put("product_num", ProductNum);
			jo.put("discount", Distcout);
			jo.put("product_id", product_id);
			jo.put("server_id", server_id);
			jo.put("isServer", isServer);
			jo.put("paid", paid);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jo;
	}

	@Override
	public ContentValues toSql() {
		ContentValues c = new ContentValues();
		c.put("ID", ID);
		c.put("OrderNum", OrderNum);
		c.put("ProName", ProName);
		c.put("ProductName", ProductName);
		c.put("SinglePrice", SinglePrice);
		c.put("ProductNum", ProductNum);
		c.put("Distcout", Distcout);
		c.put("DisPrice", DisPrice);
		c.put("CreateTime", CreateTime);
		c.put("sid", sid);
		c.put("s_uid", s_uid);
		c.put("h_uid", h_uid);
		c.put("product_id", product_id);
		c.put("server_id", server_id);
		c.put("isServer", isServer);
		c.put("is_upload", is_upload);
		c.put("paid", paid);

		return c;
	}

	@Override
	public String checkYueShu() {
		return null;
	}

	public void setIsServer(boolean isServer) {
		if (isServer)
			this.isServer = "1";
		else
			this.isServer = "0";
	}

	/**
	 * Reads the columns toSql writes, then passes prices and discount through
	 * MFTUtil.CheckValidFloat and the quantity through CheckValidInt; culcal is not called, so
	 * DisPrice and paid stay as stored.
	 */
	@Override
	public void initFromCursor(Cursor cursor) {
		MFTMyCursor c = new MFTMyCursor(cursor);

		ID = c.getLong(c.getColumnIndex("ID"));
		OrderNum = c.getString(c.getColumnIndex("OrderNum"));
		ProName = c.getString(c.getColumnIndex("ProName"));
		ProductName = c.getString(c.getColumnIndex("ProductName"));
		SinglePrice = c.getString(c.getColumnIndex("SinglePrice"));
		ProductNum = c.getString(c.getColumnIndex("ProductNum"));
		Distcout = c.getString(c.getColumnIndex("Distcout"));
		DisPrice = c.getString(c.getColumnIndex("DisPrice"));
		CreateTime = c.getString(c.getColumnIndex("CreateTime"));
		sid = c.getLong(c.getColumnIndex("sid"));
		s_uid = c.getLong(c.getColumnIndex("s_uid"));
		h_uid = c.getLong(c.getColumnIndex("h_uid"));
		product_id = c.getLong(c.getColumnIndex("product_id"));
		server_id = c.getLong(c.getColumnIndex("server_id"));
		isServer = c.getString(c.getColumnIndex("isServer"));
		is_upload = c.getString(c.getColumnIndex("is_upload"));
		SinglePrice = MFTUtil.CheckValidFloat(SinglePrice);
		Distcout = MFTUtil.CheckValidFloat(Distcout);
		DisPrice = MFTUtil.CheckValidFloat(DisPrice);
		ProductNum = MFTUtil.CheckValidInt(ProductNum);
		paid = c.getString(c.getColumnIndex("paid"));
	}

	/**
	 * proDetial's discount replaces only a null or empty one, and a discount that MFTUtil.isNumber
	 * rejects or that is 10 or more becomes "0", which culcal treats as full price. A rejected
	 * quantity becomes "1", and SinglePrice must parse as a float or culcal throws.
	 */
	public void setPriceBean(MFTPriceBean pro, MFTPriceBean proDetial) {
		ProName = pro.getClassName();
		ProductName = proDetial.getClassName();
		SinglePrice = proDetial.getBasePrice();
		if (TextUtils.isEmpty(Distcout))
			Distcout = proDetial.getDiscout();
		if (!MFTUtil.isNumber(Distcout) || Float.parseFloat(Distcout) >= 10)
			Distcout = "0";
		if (!MFTUtil.isNumber(ProductNum))
			ProductNum = 1 + "";
		// 结算折扣价格
		culcal(Integer.parseInt(ProductNum));
	}

	public void setPosition(int first, int end) {
		this.positions[0] = first;
		this.positions[1] = end;
	}

	/**
	 * Returns the array itself, so writes by the caller change this bean's stored positions.
	 */
	public int[] getPositions() {
		return positions;
	}

	/**
	 * 数量加一
	 */
	public void addCount() {
		int curCount = Integer.parseInt(ProductNum);
		++curCount;

		ProductNum = "" + curCount;

		// 结算折扣价格
		culcal(curCount);
	}

	/**
	 * 数量减一
	 */
	public void pulCount() {
		int curCount = Integer.parseInt(ProductNum);

		// The quantity stops at 1: at 1 the call returns with no change, so DisPrice and paid keep
		// their values.
		if (curCount == 1)
			return;

		--curCount;

		ProductNum = "" + curCount;

		// 结算折扣价格
		culcal(curCount);
	}

	/**
	 * 设置折扣，10折为原价
	 * 
	 * @param disCount
	 *            折扣
	 */
	public void setDisCount(String disCount) {
		// When ProductNum is rejected nothing changes; otherwise the discount is stored as given,
		// with no range check like the one in setPriceBean, and the price is recomputed.
		if (!MFTUtil.isNumber(ProductNum)) {
			return;
		}

		Distcout = disCount;
		culcal(Integer.parseInt(ProductNum));
	}

	/**
	 * 设置数量
	 * 
	 * @param count
	 */
	public void setProductNum(String count) {
		// count must parse as an int, or Integer.parseInt throws after ProductNum has already been
		// replaced.
		ProductNum = count;

		// 结算折扣价格
		culcal(Integer.parseInt(ProductNum));
	}

	public void setPaid(String paids) {
		paid = paids;
	}

	public String getPaid() {
		return paid;
	}

	/**
	 * 结算折扣价格
	 * 
	 * @param productNum
	 *            产品数量
	 */
	private void culcal(int productNum) {
		// A discount of 0 means full price; otherwise it is in tenths, 10 being full price.
		// Example: quantity 2, SinglePrice "100", Distcout "8" gives 2 * 100 * 8 / 10 = 160.0.
		// Both strings must parse as floats or a NumberFormatException reaches the caller.
		if (Float.parseFloat(Distcout) == 0)
			DisPrice = "" + (productNum
					* Float.parseFloat(SinglePrice));
		else
			DisPrice = "" + (productNum
					* Float.parseFloat(SinglePrice)
					* Float.parseFloat(Distcout) / 10);
		DisPrice = JKConvert.toFormatDecimal(JKConvert.toDouble(DisPrice), 0);
		paid = DisPrice;
	}
}

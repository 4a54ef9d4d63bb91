/*
 * Represents one price-list entry, either a category or an item inside one, and for a category
 * keeps its child entries in priceBeans. The child methods add, replace and remove entries there,
 * getProjectSIDs gathers local IDs from one entry or from all its children, and cloneTo copies one
 * bean into another. toSql and initFromCursor map fields to CamelCase columns, toJsonObject uses
 * other key names, and getSrcHttp and getItemSrcHttp turn stored relative image paths into
 * absolute URLs.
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

/**
 * 价格表实体bean
 * 
 */
public class MFTPriceBean implements Serializable, MFTIUploadBean,
		MFTIClone<MFTPriceBean> {

	private static final long serialVersionUID = 1L;

	/** class_id的大类 */
	public static int Type_classes = 1;
	/** class_id的子类*/
	public static int Type_item = 2;
	/** parent_id的大类 */
	public static int ParentID_classes = 2;

	/** 主键 */
	private long id;
	/** 分类父类層級 */
	private String classname;
	/** 父级ID */
	private long parent_id;
	/** 当前级ID， parent_id 的下一层级 */
	private long class_id;
	/** 排序 */
	private long sort;
	/**
	 * 商品图标URL
	 */
	private String src;
	/**
	 * 商品描述
	 */
	private String description;
	/**
	 * 基本价格
	 */
	private String base_price;
	/**
	 * 折扣价格
	 */
	private String discout;
	/**
	 * 折扣图标URL
	 */
	private String item_src;
	/**
	 * 服务类型
	 */
	private int service_enum = 0;
	/**
	 * 最低价格
	 */
	private String min_price;
	/**
	 * IsDelete=0-正常 IsDelete=1-删除
	 */
	private String isdeleted;
	/**
	 * 本地ID
	 */
	private long sid;
	/**
	 * 用户UID
	 */
	private long s_uid;

	/**
	 * 数据在列表中的位置
	 */
	private int groupIndex;
	/**
	 * Together with groupIndex, kept only in memory: copied by cloneTo but written by neither
	 * toSql nor toJsonObject.
	 */
	private int itemIndex;

	/**
	 * 当前项目是否选中
	 */
	private boolean selected = false;

	/**
	 * Children of a category entry; only cloneTo and initListPrice replace the list. It goes along
	 * when the bean is serialized but is not stored by toSql.
	 */
	private List<MFTPriceBean> priceBeans = new ArrayList<MFTPriceBean>();

	public MFTPriceBean() {

	}

	/**
	 * @param name
	 *            类名
	 * @param class_id
	 *            分类类型
	 */
	public MFTPriceBean(String name, long class_id) {
		super();
		this.classname = name;
		this.class_id = class_id;
	}

	/**
	 * @param name
	 *            类名
	 * @param parantID
	 *            父级ID
	 * @param price
	 *            基本价格
	 */
	public MFTPriceBean(String name, long parantID, String price) {
		super();
		this.classname = name;
		this.parent_id = parantID;
		this.base_price = price;
	}

	/**
	 * 是否为大类
	 */
	public boolean isType() {
		// Compares with the literal 1, the value Type_classes starts with, so reassigning
		// Type_classes does not change the result.
		return class_id == 1;
	}

	/**
	 * 获取列表中所有项目的ID，如果是大类只获取当前大类下所有项目ID，
	 * 如果是子项只返回当前子项的ID
	 */
	public void getProjectSIDs(List<Long> ls) {
		// An item adds its own sid; a category adds the sid of each direct child in order and
		// nothing for itself. Results are appended to ls without clearing it, so calls for several
		// beans collect all their IDs.
		if (!isType()) {
			ls.add(sid);
		} else {
			if (priceBeans == null)
				return;
			int len = priceBeans.size();
			for (int i = 0; i < len; i++){
				ls.add(priceBeans.get(i).sid);
			}
				
		}
	}

	/**
	 * Copies every stored field and both list indexes, but not selected. The destination gets a
	 * fresh list holding the same child objects, so editing a child through either bean shows in
	 * both, while adding or removing children does not.
	 */
	@Override
	public void cloneTo(MFTPriceBean destBean) {
		destBean.id = id;
		destBean.classname = classname;
		destBean.parent_id = parent_id;
		destBean.class_id = class_id;
		destBean.sort = sort;
		destBean.src = src;
		destBean.description = description;
		destBean.base_price = base_price;
		destBean.discout = discout;
		destBean.item_src = item_src;
		destBean.isdeleted = isdeleted;
		destBean.min_price = min_price;
		destBean.sid = sid;
		destBean.s_uid = s_uid;

		destBean.groupIndex = groupIndex;
		destBean.itemIndex = itemIndex;
		destBean.service_enum = service_enum;

		if (priceBeans != null) {
			destBean.initListPrice();
			destBean.priceBeans.addAll(priceBeans);
		}
	}

	/**
	 * True only for the exact string "0"; null or any other value counts as not default.
	 */
	public boolean isDefPrice() {
		return "0".equals(isdeleted);
	}

	public void addChildPrices(List<MFTPriceBean> priceBeans) {
		this.priceBeans.addAll(priceBeans);
	}

	public void addChildPrice(MFTPriceBean priceBeans) {
		this.priceBeans.add(priceBeans);
	}

	public void addChildPrice(int location, MFTPriceBean priceBeans) {
		this.priceBeans.add(location, priceBeans);
	}

	public MFTPriceBean getChildPrice(int index) {
		// Only the upper bound is checked: an index at or past the end gives null, while a
		// negative index still reaches List.get and throws.
		return index < getChildPriceCount() ? priceBeans.get(index) : null;
	}

	public int getChildPriceCount() {
		return priceBeans == null ? 0 : priceBeans.size();
	}

	public void replaceChildPrice(int index, MFTPriceBean priceBeans) {
		// An index at or past the end leaves the list unchanged; removeChildPrice(int) follows the
		// same rule.
		if (index >= getChildPriceCount()) {
			return;
		}
		this.priceBeans.set(index, priceBeans);
	}

	public void removeChildPrice(int index) {
		if (index >= getChildPriceCount()) {
			return;
		}
		this.priceBeans.remove(index);
	}

	/**
	 * Matches by equals, which this class does not override, so only the same object is removed,
	 * and only its first occurrence.
	 */
	public void removeChildPrice(MFTPriceBean price) {
		if (this.priceBeans.contains(price))
			this.priceBeans.remove(price);
	}

	/**
	 * Replaces the list with a new empty one and drops any children; cloneTo calls this before
	 * adding the source's children.
	 */
	public void initListPrice() {
		this.priceBeans = new ArrayList<MFTPriceBean>();
	}

	/**
	 * 复制新的项目规格、价格，一般用于将大类下第一个子项作为大类的规格
	 * 
	 * @param dest
	 */
	public void copyNameAndPrice(MFTPriceBean dest) {
		// Values flow from the argument into this bean: only the name and base price, leaving IDs,
		// discount and children as they were.
		this.classname = dest.getClassName();
		this.base_price = dest.getBasePrice();
	}

	/**
	 * Keys differ from the field and column names, for example discout goes out as discout_price
	 * and src as photo_url; s_uid, the list indexes and children are not included. An exception is
	 * printed and the object built so far is returned.
	 */
	@Override
	public JSONObject toJsonObject() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", id);
			jo.put("class_name", classname);
			jo.put("parent_id", parent_id);
			jo.put("class_id", class_id);
			jo.put("sort", sort);

			jo.put("photo_url", src);
			jo.put("description", description);
			jo.put("base_price", base_price);
			jo.put("discout_price", discout);
			jo.put("discout_img", item_src);
			jo.put("service_enum", service_enum);
			jo.put("min_price", min_price);
			jo.put("is_delete", isdeleted);
			jo.put("sid", sid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jo;
	}

	@Override
	public ContentValues toSql() {
		ContentValues c = new ContentValues();

		c.put("ID", id);
		c.put("ClassName", classname);
		c.put("ParentID", parent_id);
		c.put("ClassID", class_id);
		c.put("Sort", sort);
		c.put("PhotoUrl", src);
		c.put("Description", description);
		c.put("BasePrice", base_price);
		c.put("DiscoutPrice", discout);
		c.put("DiscoutImg", item_src);
		c.put("MinPrice", min_price);
		c.put("IsDelete", isdeleted);
		c.put("sid", sid);

		c.put("s_uid", s_uid);
		c.put("service_enum", service_enum);

		return c;
	}

	@Override
	public String checkYueShu() {
		return null;
	}

	/**
	 * Reads back the columns toSql writes; the base price goes through setBasePrice and so through
	 * MFTUtil.CheckValidFloat, while cloneTo copies the raw field.
	 */
	@Override
	public void initFromCursor(Cursor c) {
		setID(c.getLong(c.getColumnIndex("ID")));
		setClassName(c.getString(c.getColumnIndex("ClassName")));
		setParentID(c.getLong(c.getColumnIndex("ParentID")));
		setClassID(c.getLong(c.getColumnIndex("ClassID")));
		setSort(c.getLong(c.getColumnIndex("Sort")));
		setSrc(c.getString(c.getColumnIndex("PhotoUrl")));
		setDescription(c.getString(c.getColumnIndex("Description")));
		setBasePrice(c.getString(c.getColumnIndex("BasePrice")));
		setDiscout(c.getString(c.getColumnIndex("DiscoutPrice")));
		setItemSrc(c.getString(c.getColumnIndex("DiscoutImg")));
		setMinPrice(c.getString(c.getColumnIndex("MinPrice")));
		setIsdeleted(c.getString(c.getColumnIndex("IsDelete")));
		setSid(c.getLong(c.getColumnIndex("sid")));

		setSuid(c.getLong(c.getColumnIndex("s_uid")));

		setServiceEnum(c.getInt(c.getColumnIndex("service_enum")));
	}

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public String getClassName() {
		return classname;
	}

	public void setClassName(String classname) {
		this.classname = classname;
	}

	public long getParentID() {
		return parent_id;
	}

	public void setParentID(long parent_id) {
		this.parent_id = parent_id;
	}

	public long getClassID() {
		return class_id;
	}

	public void setClassID(long class_id) {
		this.class_id = class_id;
	}

	public long getSort() {
		return sort;
	}

	public void setSort(long sort) {
		this.sort = sort;
	}

	public String getSrc() {
		return src;
	}

	public String getSrcHttp() {
		// An empty src gives ""; a value starting with "http" is returned unchanged; anything else
		// gets the fixed image host prefixed, so "a/b.jpg" becomes that host followed by
		// "a/b.jpg".
		return MFTUtil.isStringEmply(src) ? "" : ((getSrc().startsWith("http") ? "" : "http://pic.photos.example/") + getSrc());
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getDescription() {
		return TextUtils.isEmpty(description) ? "" : description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBasePrice() {
		return base_price;
	}

	public float getBasePriceForFloat() {
		// Null or empty gives 0; any other text must parse as a float or Float.parseFloat throws.
		return (base_price == null || TextUtils.isEmpty(base_price)) ? 0
				: Float.parseFloat(base_price);
	}

	public void setBasePrice(String base_price) {
		this.base_price = MFTUtil.CheckValidFloat(base_price);
	}

	public String getDiscout() {
		return discout;
	}

	public void setDiscout(String dicount) {
		this.discout = dicount;
	}

	public String getItemSrc() {
		return item_src;
	}

	public void setItemSrc(String item_src) {
		this.item_src = item_src;
	}

	public String getItemSrcHttp() {
		// As in getSrcHttp, an empty item_src gives "".
		return MFTUtil.isStringEmply(item_src) ? "" : (getItemSrc().startsWith("http") ? "" : "http://pic.photos.example/")
				+ getItemSrc();
	}

	public String getIsdeleted() {
		return isdeleted;
	}

	public void setIsdeleted(String isdeleted) {
		this.isdeleted = isdeleted;
	}

	public String getMinPrice() {
		return min_price;
	}

	public void setMinPrice(String min_price) {
		this.min_price = min_price;
	}

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public long getSuid() {
		return s_uid;
	}

	public void setSuid(long s_uid) {
		this.s_uid = s_uid;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}
	
	public List<MFTPriceBean> getPriceBeans() {
		return priceBeans;
	}
	
	public int getServiceEnum() {
		return service_enum;
	}
	
	public void setServiceEnum(int service_enum) {
		this.service_enum = service_enum;
	}

}

/*
 * Holds one retail product with its category IDs, texts, two prices and a price unit, and builds
 * display strings from them. initFromCursor and toSql use same-named columns except lSort, which
 * maps to the column "sort"; toJsonObject builds an upload object with partly different keys.
 * cloneTo copies the stored fields into another bean, and each new bean fills its own code-to-name
 * map in the constructor.
 */
package com.mirodor.aimeishow.bean;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirodor.aimeishow.interfaces.MFTIClone;
import com.mirodor.aimeishow.interfaces.MFTIUploadBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MFTProductBean implements MFTIUploadBean, MFTIClone<MFTProductBean> {

    /** 主键 */
    public long ID;
    /**
     * 分类父类層級
     */
    public long product_class;
    /**
     * 分类当前層級
     */
    public long product_type;
    /**
     * 产品Url
     */
    public String product_url;
    /**
     * 产品缩略图
     */
    public String product_thumb;
    /**
     * 产品名称
     */
    public String product_name;
    /**
     * 产品功效
     */
    public String product_effect;
    /**
     * 产品成分
     */
    public String product_component;
    /**
     * 产品价格
     */
    public float product_price;
    /**
     * 产品折扣价格
     */
    public float product_price2;
    /**
     * 排序
     */
    public long lSort;
    /**
     * 产品价格单位，元 美元
     */
    public String product_price_util;

    /**
     * 产品规格
     */
    public String product_guige;
    /**
     * 本地ID
     */
    public long sid;
    /**
     * 用户UID
     */
    public long s_uid;

    /**
     * SuppressLint silences the lint suggestion to use SparseArray for Integer keys; the map has
     * package access and cloneTo leaves it alone, since each bean builds its own.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, String> map = new HashMap<Integer, String>();

    public MFTProductBean() {
        // Runs on every construction, so each instance carries its own 17 entries keyed 1 to 17.
        initMap();
    }

    /**
     * 加载map值
     */
    private void initMap() {
        map.put(1, "洗发产品");
        map.put(2, "发质保养品");
        map.put(3, "造型产品");
        map.put(4, "色素保养品");
        map.put(5, "健康发质");
        map.put(6, "轻度受损");
        map.put(7, "中度受损");
        map.put(8, "极度受损");
        map.put(9, "直发");
        map.put(10, "自然卷");
        map.put(11, "超级卷");
        map.put(12, "头皮护理产品");
        map.put(13, "干性");
        map.put(14, "油性");
        map.put(15, "中性");
        map.put(16, "敏感");
        map.put(17, "脱发");
    }

    public String getPrice_formatted() {
        // Joins the float's default text with the unit, so 12.5 and "元" give "12.5元"; a null unit
        // appends the text "null".
        return product_price + product_price_util;
    }

    public String getPrice2_formatted() {
        return product_price2 + product_price_util;
    }

    public String getThumb() {
        // A null or empty thumb gives ""; a value starting with "http" is kept; otherwise the
        // fixed image host is prefixed.
        return TextUtils.isEmpty(product_thumb) ? "" : ((product_thumb.startsWith("http") ? "" : "http://pic.photos.example/")
                + product_thumb);
    }

    public String getUrl() {
        // Unlike getThumb there is no empty check: product_url must be non-null or startsWith
        // throws, and an empty value returns the host prefix alone.
        return (product_url.startsWith("http") ? "" : "http://pic.photos.example/")
                + product_url;
    }

    @Override
    public String checkYueShu() {
        return null;
    }

    /**
     * Column indexes come from getColumnIndex by name, so every listed column must be present in
     * the cursor's projection.
     */
    @Override
    public void initFromCursor(Cursor c) {
        ID = c.getLong(c.getColumnIndex("ID"));
        product_class = c.getLong(c.getColumnIndex("product_class"));
        product_type = c.getLong(c.getColumnIndex("product_type"));
        product_url = c.getString(c.getColumnIndex("product_url"));
        product_thumb = c.getString(c.getColumnIndex("product_thumb"));
        product_name = c.getString(c.getColumnIndex("product_name"));
        product_effect = c.getString(c.getColumnIndex("product_effect"));
        product_component = c.getString(c.getColumnIndex("product_component"));
        product_price = c.getFloat(c.getColumnIndex("product_price"));
        product_price2 = c.getFloat(c.getColumnIndex("product_price2"));
        lSort = c.getLong(c.getColumnIndex("sort"));
        product_price_util = c.getString(c.getColumnIndex("product_price_util"));
        product_guige = c.getString(c.getColumnIndex("product_guige"));

        sid = c.getLong(c.getColumnIndex("sid"));

        s_uid = c.getLong(c.getColumnIndex("s_uid"));

    }

    /**
     * ID and product_thumb are not sent, the class IDs go out as class_top_id and class_id, and
     * null String fields are dropped by JSONObject.put. A failure is printed and the partial
     * object returned.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("sid", sid);
            jo.put("class_top_id", product_class);
            jo.put("class_id", product_type);
            jo.put("product_url", product_url);
            jo.put("product_name", product_name);
            jo.put("product_effect", product_effect);
            jo.put("product_component", product_component);
            jo.put("product_price", product_price);
            jo.put("product_price2", product_price2);
            jo.put("product_price_util", product_price_util);
            jo.put("sort", lSort);
            jo.put("product_guige", product_guige);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo;
    }

    @Override
    public ContentValues toSql() {

        ContentValues c = new ContentValues();
        c.put("ID", ID);
        c.put("product_class", product_class);
        c.put("product_type", product_type);
        c.put("product_url", product_url);
        c.put("product_thumb", product_thumb);
        c.put("product_name", product_name);
        c.put("product_effect", product_effect);
        c.put("product_component", product_component);
        c.put("product_price", product_price);
        c.put("product_price2", product_price2);
        c.put("sort", lSort);
        c.put("product_price_util", product_price_util);
        c.put("product_guige", product_guige);

        c.put("sid", sid);

        c.put("s_uid", s_uid);

        return c;
    }

    /**
     * Copies every stored field, the same set toSql writes; the map is not touched.
     */
    @Override
    public void cloneTo(MFTProductBean destBean) {
        destBean.ID = ID;
        destBean.product_class = product_class;
        destBean.product_type = product_type;
        destBean.product_url = product_url;
        destBean.product_thumb = product_thumb;
        destBean.product_name = product_name;
        destBean.product_effect = product_effect;
        destBean.product_component = product_component;
        destBean.product_price = product_price;
        destBean.product_price2 = product_price2;
        destBean.lSort = lSort;
        destBean.product_price_util = product_price_util;

        destBean.sid = sid;
        destBean.s_uid = s_uid;

        destBean.product_guige = product_guige;
    }

    public String getProduct_effect() {
        // A null or empty effect gives ""; other values are returned unchanged.
        return TextUtils.isEmpty(product_effect) ? "" : product_effect;
    }

}

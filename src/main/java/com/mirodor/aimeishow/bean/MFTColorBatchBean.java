/*
 * Carries one color record between the local database, JSON and other instances. initFromCursor
 * and toSql use the same column names, mixing capitalized ones such as ID, Url and ColorName with
 * lowercase sid, s_uid, brand, formula, radius and h2o2. toJsonObject writes a smaller set under
 * lowercase or snake-case keys, and cloneTo copies every field. set_name is the one field that
 * stays local.
 */
package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirodor.aimeishow.interfaces.MFTIClone;
import com.mirodor.aimeishow.interfaces.MFTIUploadBean;

import org.json.JSONObject;

public class MFTColorBatchBean implements MFTIUploadBean,MFTIClone<MFTColorBatchBean> {
    /*
	 * 数据库表的构成
	 */
    public long   id;
    public long   s_uid;
    public long   sid;
    public String url;
    public String colorName;
    public int    h;
    public int    s;
    public int    b;
    public int    h1;
    public int    s1;
    public int    b1;
    public int    isusered;
    public String updateTime;
    public String brandClass;
    public String seasonClass;
    public String brand;
    public String remark;
    public String colorTitle;
    public String formula;
    public String radius;
    public String h2o2;

    /*
    自定义
     */
    public String set_name;

    /**
     * A url that begins with "http", which also covers "https", is returned as is. Any other value
     * gets a fixed host prefix, so "a/1.jpg" becomes that prefix followed by "a/1.jpg". A null url
     * throws NullPointerException.
     */
    public String getHttpUrl(){

        return (url.startsWith("http") ? "" : "http://pic.example/")+url;
    }

    @Override
    public JSONObject toJsonObject() {
        // Leaves out s_uid, isusered, updateTime, brandClass, seasonClass, colorTitle and
        // set_name. Putting a null value removes the key, so null strings are absent rather than
        // JSON null.
        JSONObject jo = new JSONObject();
        try {
            jo.put("sid",sid);
            jo.put("id",id);
            jo.put("url",url);
            jo.put("color_name",colorName);
            jo.put("brand",brand);
            jo.put("h",h);
            jo.put("s",s);
            jo.put("b",b);
            jo.put("h1",h1);
            jo.put("s1",s1);
            jo.put("b1",b1);
            jo.put("formula",formula);
            jo.put("radius",radius);
            jo.put("h2o2",h2o2);
            jo.put("remark",remark);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public void cloneTo(MFTColorBatchBean destBean){
        destBean.id = id;
        destBean.s_uid = s_uid;
        destBean.sid = sid;
        destBean.url = url;
        destBean.colorName = colorName;
        destBean.h = h;
        destBean.s = s;
        destBean.b = b;
        destBean.h1 = h1;
        destBean.s1 = s1;
        destBean.b1 = b1;
        destBean.isusered = isusered;
        destBean.updateTime = updateTime;
        destBean.seasonClass = seasonClass;
        destBean.brandClass = brandClass;
        destBean.brand = brand;
        destBean.remark = remark;
        destBean.colorTitle = colorTitle;
        destBean.formula = formula;
        destBean.radius = radius;
        destBean.h2o2 = h2o2;
        destBean.set_name = set_name;
    }

    @Override
    public ContentValues toSql() {
        // These column names must match the ones read in initFromCursor, or a stored row will not
        // read back.
        ContentValues v = new ContentValues();
        v.put("sid", sid);
        v.put("s_uid", s_uid);
        v.put("ID", id);
        v.put("Url", url);
        v.put("ColorName", colorName);
        v.put("H", h);
        v.put("S", s);
        v.put("B", b);
        v.put("H1", h1);
        v.put("S1", s1);
        v.put("B1", b1);
        v.put("Isusered", isusered);
        v.put("UpdateTime", updateTime);
        v.put("SeasonClass", seasonClass);
        v.put("BrandClass", brandClass);
        v.put("Remark" , remark);
        v.put("ColorTitle" , colorTitle);
        v.put("brand" , brand);
        v.put("formula" , formula);
        v.put("radius" , radius);
        v.put("h2o2" , h2o2);
        return v;
    }

    @Override
    public String checkYueShu() {
        return null;
    }


    @Override
    public void initFromCursor(Cursor c) {
        // Every listed column must be present in the cursor, so the query has to select them all.
        id          = c.getLong(c.getColumnIndex("ID"));
        sid         = c.getLong(c.getColumnIndex("sid"));
        s_uid       = c.getLong(c.getColumnIndex("s_uid"));
        url         = c.getString(c.getColumnIndex("Url"));
        h           = c.getInt(c.getColumnIndex("H"));
        s           = c.getInt(c.getColumnIndex("S"));
        b           = c.getInt(c.getColumnIndex("B"));
        h1          = c.getInt(c.getColumnIndex("H1"));
        s1          = c.getInt(c.getColumnIndex("S1"));
        b1          = c.getInt(c.getColumnIndex("B1"));
        isusered    = c.getInt(c.getColumnIndex("Isusered"));
        updateTime  = c.getString(c.getColumnIndex("UpdateTime"));
        brandClass  = c.getString(c.getColumnIndex("BrandClass"));
        colorTitle  = c.getString(c.getColumnIndex("ColorTitle"));
        seasonClass = c.getString(c.getColumnIndex("SeasonClass"));
        colorName   = c.getString(c.getColumnIndex("ColorName"));
        brand       = c.getString(c.getColumnIndex("brand"));
        formula     = c.getString(c.getColumnIndex("formula"));
        radius      = c.getString(c.getColumnIndex("radius"));
        h2o2        = c.getString(c.getColumnIndex("h2o2"));
        remark      = c.getString(c.getColumnIndex("Remark"));
    }
}

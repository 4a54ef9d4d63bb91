/*
 * Represents one product category that can be stored as a database row, uploaded as JSON and
 * copied field by field into another instance. Categories form a two-level tree: a category with
 * ParentID 0 keeps its children in typeBeans, and any other category keeps products in
 * listProducts. getProductSIDs walks that tree to gather product sid values. Neither list is
 * written to the row, the JSON or the copy, so they hold only what is assigned in memory.
 */
package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirodor.aimeishow.interfaces.MFTIClone;
import com.mirodor.aimeishow.interfaces.MFTIUploadBean;

import java.util.List;

import org.json.JSONObject;

public class MFTProductTypeBean implements MFTIUploadBean,
        MFTIClone<MFTProductTypeBean> {
    public static final int Type_Hair = 1;
    // 头皮护理
    public static final int Type_TouPi = 12;

    public long ID;

    public String ClassName;

    public long ParentID;

    public long Sort;

    public long sid;

    public long s_uid;
    /**
     * 未存库
     */
    public List<MFTProductBean> listProducts;

    /**
     * 未存库
     */
    public List<MFTProductTypeBean> typeBeans;

    public MFTProductTypeBean() {

    }

    /**
     * ParentID 0 marks a top-level category, which this class treats as holding sub-categories;
     * any other value, including a negative one, counts as a leaf.
     */
    public boolean hasSubType() {
        return ParentID == 0;
    }

    /**
     * Appends to the given list without clearing it, so repeated calls accumulate and duplicates
     * stay. Example: a top-level category whose typeBeans hold leaves with product sids 5, 7 and 9
     * adds 5, 7, 9 in that order; a top-level category's own listProducts is never read.
     */
    public void getProductSIDs(List<Long> list) {
        if (hasSubType()) {
            // 顶层分类：递归收集子分类中的产品
            if (typeBeans != null) {
                int len = typeBeans.size();
                for (int i = 0; i < len; i++) {
                    typeBeans.get(i).getProductSIDs(list);
                }
            }
        } else {
            // 子分类：直接收集产品
            if (listProducts != null) {
                int lenP = listProducts.size();
                for (int i = 0; i < lenP; i++) {
                    list.add(listProducts.get(i).sid);
                }
            }
        }
    }

    @Override
    public String checkYueShu() {
        return null;
    }

    @Override
    public void initFromCursor(Cursor c) {

        // Expects the cursor on a row that has the same column names toSql writes.
        ID = c.getLong(c.getColumnIndex("ID"));
        ClassName = c.getString(c
                .getColumnIndex("ClassName"));
        ParentID = c.getLong(c
                .getColumnIndex("ParentID"));
        Sort = c.getLong(c.getColumnIndex("Sort"));

        sid = c.getLong(c.getColumnIndex("sid"));
        s_uid = c.getLong(c.getColumnIndex("s_uid"));
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("sid", sid);
            jo.put("class_name", ClassName);
            jo.put("parent_id", ParentID);
            jo.put("sort", Sort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public ContentValues toSql() {
        ContentValues c = new ContentValues();
        c.put("ID", ID);
        c.put("ClassName", ClassName);
        c.put("ParentID", ParentID);
        c.put("Sort", Sort);
        c.put("sid", sid);
        c.put("s_uid", s_uid);
        return c;
    }

    @Override
    public void cloneTo(MFTProductTypeBean destBean) {
        destBean.ID = ID;
        destBean.ClassName = ClassName;
        destBean.ParentID = ParentID;
        destBean.Sort = Sort;
        destBean.sid = sid;
        destBean.s_uid = s_uid;
    }

}

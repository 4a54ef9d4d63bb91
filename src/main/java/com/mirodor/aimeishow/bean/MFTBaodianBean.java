/*
 * Maps one row of a stored table to and from the database. A row has sid, s_uid, a type string, a
 * files JSON text and an md5. initFromCursor and toSql use the same five column names, so a bean
 * read from a cursor writes back with the same values. getFiles parses the files text into image
 * entries on demand.
 */
package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirodor.aimeishow.interfaces.MFTIUploadBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFTBaodianBean implements MFTIUploadBean {

    /**
     * Known values for the type field.
     */
    public static final String Type_youyacaizhuang       = "youyacaizhuang";
    public static final String Type_shishangmeijia       = "shishangmeijia";
    public static final String Type_hufachangshi         = "hufachangshi";
    public static final String Type_fenggebaodian        = "fenggebaodian";
    public static final String Type_qianyanranfa         = "qianyanranfa";
    public static final String Type_jianfajiaocheng      = "jianfajiaocheng";
    public static final String Type_tangfajiaocheng      = "tangfajiaocheng";
    public static final String Type_ranfajiaocheng       = "ranfajiaocheng";
    public static final String Type_lianxingpeifaxing    = "lianxingpeifaxing";
    public static final String Type_yuanchuangzuoping    = "yuanchuangzuoping";
    public static final String Type_secaixuerumen        = "secaixuerumen";
    public static final String Type_secaizhishibaodian   = "secaizhishibaodian";


    /*
     * 数据库表的构成
     */
    public long   sid;
    public long   s_uid;
    public String type;
    public String files;
    public String md5;

    /**
     * Each array element is read as a string and parsed again, so it may be a JSON object or a
     * string holding one. Missing img or md5 keys become empty strings.
     */
    public List<ImageBean> getFiles(){
        List<ImageBean> list = new ArrayList<>();
        try {
            JSONArray ja  = new JSONArray(files);
            int len       = ja.length();
            for (int i=0;i<len;i++){
                JSONObject jb = new JSONObject(ja.optString(i));
                ImageBean iB  = new ImageBean();
                iB.img = jb.optString("img");
                iB.md5 = jb.optString("md5");
                list.add(iB);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }
    @Override
    public JSONObject toJsonObject() {
        return null;
    }

    @Override
    public String checkYueShu() {
        return null;
    }

    @Override
    public void initFromCursor(Cursor c) {
        sid        = c.getLong(c.getColumnIndex("sid"));
        s_uid      = c.getLong(c.getColumnIndex("s_uid"));
        type       = c.getString(c.getColumnIndex("type"));
        files      = c.getString(c.getColumnIndex("files"));
        md5        = c.getString(c.getColumnIndex("md5"));
    }

    @Override
    public ContentValues toSql() {
        ContentValues c = new ContentValues();
        c.put("sid",sid);
        c.put("s_uid",s_uid);
        c.put("type",type);
        c.put("files",files);
        c.put("md5",md5);
        return c;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing bean, as getFiles provides.
     */
    public class ImageBean{
        public String img;
        public String md5;
    }


}

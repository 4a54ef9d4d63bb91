/*
 * Carries one coupon and converts it between three forms: a JSON object for upload, ContentValues
 * for a local table row, and back from a Cursor row, plus a field-by-field copy. The three display
 * getters also rewrite their field to "" when MFTUtil.isStringEmply reports it empty, so calling
 * one changes what toSql and toJsonObject later store.
 */
package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirodor.aimeishow.interfaces.MFTIClone;
import com.mirodor.aimeishow.interfaces.MFTIUploadBean;
import com.mirodor.aimeishow.utils.MFTUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 卡券表
 * <p/>
 * ID 卡券id
 * PhotoID 所属相册
 * CardName 卡券名
 * CardInfo 卡券描述
 * ExpiryDate 有效期 结构为 开始时间||结束时间
 * CardLimited 使用方法
 * ShopAddress 门店地址
 * ShopContact 门店联系方式
 */
public class MFTCouponBean implements MFTIUploadBean, Serializable, MFTIClone<MFTCouponBean> {


    private static final long serialVersionUID = -7655732259156475493L;
    /**
     * sid and s_uid are both stored in the local row, but only sid goes into the upload JSON; ID
     * is stored locally and never uploaded.
     */
    public long sid;
    public long s_uid;

    public long ID;
    public long PhotoID;
    public String CardName;
    public String CardInfo;
    public String ExpiryDate;
    public String CardLimited;
    public String ShopAddress;
    public String ShopContact;

    /**
     * Shows the range with its separator replaced, so "start||end" becomes "start 至 end"; a value
     * without "||" comes back unchanged.
     */
    public String getExpiryDate() {
        if (MFTUtil.isStringEmply(ExpiryDate)) {
            ExpiryDate = "";
        }
        return ExpiryDate.replace("||", " 至 ");
    }

    public String getAddress() {
        if (MFTUtil.isStringEmply(ShopAddress)) {
            ShopAddress = "";
        }
        return ShopAddress;
    }

    public String getPhone() {
        if (MFTUtil.isStringEmply(ShopContact)) {
            ShopContact = "";
        }
        return ShopContact;
    }

    /**
     * Uses lower-case upload keys that differ from the column names in toSql; a failing put is
     * only printed, so a partly filled object can be returned.
     */
    @Override
    public JSONObject toJsonObject() {

        JSONObject jo = new JSONObject();
        try {
            jo.put("sid", sid);
            jo.put("photoid", PhotoID);
            jo.put("card_name", CardName);
            jo.put("card_info", CardInfo);
            jo.put("expiry_date", ExpiryDate);
            jo.put("card_limited", CardLimited);
            jo.put("shop_address", ShopAddress);
            jo.put("shop_contact", ShopContact);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo;
    }

    /**
     * Always null, so no coupon field is reported as invalid.
     */
    @Override
    public String checkYueShu() {
        return null;
    }

    @Override
    public ContentValues toSql() {
        ContentValues c = new ContentValues();
        c.put("ID", ID);
        c.put("PhotoID", PhotoID);
        c.put("CardName", CardName);
        c.put("CardInfo", CardInfo);
        c.put("ExpiryDate", ExpiryDate);
        c.put("CardLimited", CardLimited);
        c.put("ShopAddress", ShopAddress);
        c.put("ShopContact", ShopContact);
        c.put("sid", sid);
        c.put("s_uid", s_uid);
        return c;
    }

    /**
     * Reads the same ten columns toSql writes; the cursor must include each of them, because
     * getColumnIndex gives -1 for a missing one and the read then fails.
     */
    @Override
    public void initFromCursor(Cursor c) {
        ID = c.getLong(c.getColumnIndex("ID"));
        PhotoID = c.getLong(c.getColumnIndex("PhotoID"));
        CardName = c.getString(c.getColumnIndex("CardName"));
        CardInfo = c.getString(c.getColumnIndex("CardInfo"));
        ExpiryDate = c.getString(c.getColumnIndex("ExpiryDate"));
        CardLimited = c.getString(c.getColumnIndex("CardLimited"));
        ShopAddress = c.getString(c.getColumnIndex("ShopAddress"));
        ShopContact = c.getString(c.getColumnIndex("ShopContact"));
        sid = c.getLong(c.getColumnIndex("sid"));
        s_uid = c.getLong(c.getColumnIndex("s_uid"));
    }

    /**
     * Copies every field, so the destination produces the same toSql and toJsonObject output as
     * this bean.
     */
    @Override
    public void cloneTo(MFTCouponBean destBean) {
        destBean.sid = sid;
        destBean.s_uid=s_uid;
        destBean.ID = ID;
        destBean.PhotoID = PhotoID;
        destBean.CardName = CardName;
        destBean.CardInfo = CardInfo;
        destBean.ExpiryDate = ExpiryDate;
        destBean.CardLimited = CardLimited;
        destBean.ShopAddress = ShopAddress;
        destBean.ShopContact = ShopContact;
    }
}

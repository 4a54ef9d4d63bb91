/*
 * Carries one VIP card's fields and moves them between three forms: a JSON object for upload, a
 * ContentValues row for a local database, and back from a Cursor row, plus a field-by-field copy
 * into another instance. toSql and initFromCursor use the same eleven column names, so a row
 * written by one reads back through the other. The JSON form uses snake_case keys and leaves out
 * ID and s_uid.
 */
package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirodor.aimeishow.interfaces.MFTIClone;
import com.mirodor.aimeishow.interfaces.MFTIUploadBean;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;

import java.io.Serializable;

import org.json.JSONObject;

public class MFTVIPCardBean implements MFTIUploadBean, Serializable,
        MFTIClone<MFTVIPCardBean> {
    private static final long serialVersionUID = 5826733228587039762L;
    public long ID;
    public String CardType;
    public String CardName;
    public String FaceValue;
    public String CardDiscout;
    public String ContinueValue;
    public String Indate;
    public String ThumbUrl;
    public String Remark;
    public long sid;
    public long s_uid;

    /**
     * Returns ThumbUrl unchanged when it starts with "http" and otherwise prefixes a fixed base
     * address; ThumbUrl must be non-null, since startsWith is called on it.
     */
    public String getThumbHttpUri() {
        return (ThumbUrl.startsWith("http") ? "" : "http://pic.photoapp.example/")
                + ThumbUrl;
    }

    public void getDefauteImage(MFTRecycleImageView image) {
        // The empty check keeps a null or empty ThumbUrl away from getThumbHttpUri and shows a
        // fixed default card image instead.
        if (!TextUtils.isEmpty(ThumbUrl)) {
            image.setImageUri(getThumbHttpUri());
        } else {
            image.setImageUri("http://img.photoapp.example/public/upload/default_card.jpg");
        }
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("sid", sid);
            jo.put("card_type", CardType);
            jo.put("card_name", CardName);
            jo.put("face_value", FaceValue);
            jo.put("card_discout", CardDiscout);
            jo.put("continue_value", ContinueValue);
            jo.put("indate", Indate);
            jo.put("thumb_url", ThumbUrl);
            // org.json removes a key whose value is null, so unset string fields are missing from
            // the JSON rather than sent as null.
            jo.put("remark", Remark);
        } catch (Exception e) {
            // A JSONException is only logged, and the object filled so far is still returned.
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public ContentValues toSql() {
        ContentValues c = new ContentValues();
        c.put("ID", ID);
        c.put("CardType", CardType);
        c.put("CardName", CardName);
        c.put("FaceValue", FaceValue);
        c.put("CardDiscout", CardDiscout);
        c.put("ContinueValue", ContinueValue);
        c.put("Indate", Indate);
        c.put("ThumbUrl", ThumbUrl);
        c.put("Remark", Remark);
        c.put("sid", sid);
        c.put("s_uid", s_uid);
        return c;
    }

    @Override
    public void initFromCursor(Cursor c) {
        // ID,CardType,CardName,FaceValue,CardDiscout,ContinueValue,Indate,ThumbUrl,Remark,sid,s_uid
        ID = c.getLong(c.getColumnIndex("ID"));
        // As for ID above, getColumnIndex returns -1 for an absent column, so the cursor must be
        // positioned on a row that carries every column toSql writes.
        CardType = c.getString(c.getColumnIndex("CardType"));
        CardName = c.getString(c.getColumnIndex("CardName"));
        FaceValue = c.getString(c.getColumnIndex("FaceValue"));
        CardDiscout = c.getString(c.getColumnIndex("CardDiscout"));
        ContinueValue = c.getString(c.getColumnIndex("ContinueValue"));
        Indate = c.getString(c.getColumnIndex("Indate"));
        ThumbUrl = c.getString(c.getColumnIndex("ThumbUrl"));
        Remark = c.getString(c.getColumnIndex("Remark"));
        sid = c.getLong(c.getColumnIndex("sid"));
        s_uid = c.getLong(c.getColumnIndex("s_uid"));
    }

    @Override
    public String checkYueShu() {
        // Always returns null without reading any field.
        return null;
    }

    @Override
    public void cloneTo(MFTVIPCardBean destBean) {
        // Overwrites all eleven fields of destBean, which must be non-null; strings are shared by
        // reference, which is enough because String is immutable.
        destBean.ID = ID;
        destBean.CardType = CardType;
        destBean.CardName = CardName;
        destBean.FaceValue = FaceValue;
        destBean.CardDiscout = CardDiscout;
        destBean.ContinueValue = ContinueValue;
        destBean.Indate = Indate;
        destBean.ThumbUrl = ThumbUrl;
        destBean.Remark = Remark;
        destBean.sid = sid;
        destBean.s_uid = s_uid;

    }

}

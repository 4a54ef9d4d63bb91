/*
 * Holds one salon's shop profile and moves it between three forms: a database row through toSql
 * and initFromCursor, an upload JSON object through toJsonObject, and another instance through
 * cloneTo. Row columns use the capitalised names, while JSON uses snake_case keys. photoUrl packs
 * several image paths into one string separated by ||, which getPhotos expands into full addresses
 * and getPhotoslists splits as stored. Image paths not starting with http get a fixed host prefix,
 * both in getPhotos and in getLogo.
 */
package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirodor.aimeishow.interfaces.MFTIClone;
import com.mirodor.aimeishow.interfaces.MFTIUploadBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MFTSalonBean implements MFTIUploadBean,
        MFTIClone<MFTSalonBean>, Serializable {
    private static final long serialVersionUID = 7719972041044960233L;
    public long sid;
    public long s_uid;
    public long ID;
    public String shopName;
    public String phone;
    public String server;
    public String shopInterduce;
    public String shopItem;
    public String newMessage;
    public String photoUrl;
    public String businessTime;
    public String hairdresser;
    public String shopCharacter;
    public String hairdresserTwitter;
    public int hairdresserNum;
    public String address;
    public String telephone;
    public String price;
    public String logo;
    public String logo_text;

    public int show_logo;

    /**
     * Also calls getPhotos, getPhotoslists, toJsonObject, toSql and checkYueShu, so printing the
     * bean can strip a leading || from photoUrl through getPhotoslists.
     */
    @Override
    public String toString() {
        return "SalonBean [sid=" + sid + ", s_uid=" + s_uid + ", ID=" + ID
                + ", ShopName=" + shopName + ", Phone=" + phone + ", Server="
                + server + ", ShopInterduce=" + shopInterduce + ", ShopItem="
                + shopItem + ", NewMessage=" + newMessage + ", PhotoUrl="
                + photoUrl + ", BusinessTime=" + businessTime
                + ", hairdresser=" + hairdresser + ", ShopCharacter="
                + shopCharacter + ", hairdresserTwitter="
                + hairdresserTwitter + ", hairdresserNum=" + hairdresserNum
                + ", address=" + address + ", telephone=" + telephone
                + ", price=" + price + ", logo=" + logo + ", getPhotos()="
                + getPhotos() + ", getPhotoslists()=" + getPhotoslists()
                + ", toJsonObject()=" + toJsonObject() + ", toSql()=" + toSql()
                + ", checkYueShu()=" + checkYueShu() + ", getClass()="
                + getClass() + ", hashCode()=" + hashCode() + ", toString()="
                + super.toString() + "]";
    }

    /**
     * Returns null, not an empty list, when photoUrl is null or empty. The separator is escaped
     * because | means alternation in a regex. Example: "a.jpg||b.jpg" gives the host prefix plus
     * a.jpg and the prefix plus b.jpg. A piece that already starts with http is kept unchanged,
     * and a leading || yields an empty first piece that becomes the bare prefix.
     */
    public List<String> getPhotos() {
        List<String> lists = null;
        if (TextUtils.isEmpty(photoUrl)) {

        } else {
            lists = new ArrayList<String>();

            String strs[] = photoUrl.split("\\|\\|");
            for (int i = 0; i < strs.length; i++) {
                lists.add((strs[i].startsWith("http") ? "" : "http://pic.example/")
                        + strs[i]);
            }
        }
        return lists;
    }

    /**
     * Unlike getPhotos, returns an empty list rather than null and adds no prefix. One leading ||
     * is removed and written back into photoUrl, so later toSql and toJsonObject calls see the
     * trimmed value. Example: "||a.jpg||b.jpg" becomes "a.jpg||b.jpg" and yields a.jpg, b.jpg;
     * "||||a" is trimmed only once, to "||a", and yields an empty first entry. Trailing separators
     * add no empty entries because split drops trailing empty pieces.
     */
    public List<String> getPhotoslists() {
        List<String> lists = null;
        if (TextUtils.isEmpty(photoUrl)) {
            lists = new ArrayList<String>();
        } else {
            if (photoUrl.startsWith("||")) {
                photoUrl = photoUrl.substring(2, photoUrl.length());
            }
            lists = new ArrayList<String>();

            String strs[] = photoUrl.split("\\|\\|");
            for (int i = 0; i < strs.length; i++) {
                lists.add(strs[i]);
            }
        }
        return lists;
    }

    /**
     * logo must be non-null or this throws NullPointerException; an empty logo returns the prefix
     * alone.
     */
    public String getLogo() {
        return (logo.startsWith("http") ? "" : "http://pic.example/") + logo;
    }

    /**
     * Keys are the upload names; any exception from put is printed, and the object built so far is
     * returned.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("sid", sid);
            jo.put("ID", ID);
            jo.put("shop_name", shopName);
            jo.put("phone", phone);
            jo.put("server", server);
            jo.put("shop_interduce", shopInterduce);
            jo.put("shop_item", shopItem);
            jo.put("new_message", newMessage);
            jo.put("photourl", photoUrl);
            jo.put("business_time", businessTime);
            jo.put("hairdresser", hairdresser);
            jo.put("shop_character", shopCharacter);
            jo.put("hair_dresser_twitter", hairdresserTwitter);
            jo.put("hair_dresser_num", hairdresserNum);
            jo.put("address", address);
            jo.put("telephone", telephone);
            jo.put("price", price);
            jo.put("logo", logo);
            jo.put("logo_text", logo_text);
            jo.put("show_logo", show_logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Column names here must match those initFromCursor reads, so a row written by toSql can be
     * loaded back.
     */
    @Override
    public ContentValues toSql() {
        ContentValues c = new ContentValues();
        c.put("ID", ID);
        c.put("ShopName", shopName);
        c.put("Phone", phone);
        c.put("Server", server);
        c.put("ShopInterduce", shopInterduce);
        c.put("ShopItem", shopItem);
        c.put("NewMessage", newMessage);
        c.put("PhotoUrl", photoUrl);
        c.put("BusinessTime", businessTime);
        c.put("hairdresser", hairdresser);
        c.put("ShopCharacter", shopCharacter);
        c.put("hairdresserTwitter", hairdresserTwitter);
        c.put("hairdresserNum", hairdresserNum);
        c.put("address", address);
        c.put("telephone", telephone);
        c.put("sid", sid);
        c.put("s_uid", s_uid);
        c.put("logo", logo);
        c.put("logo_text", logo_text);
        c.put("show_logo", show_logo);
        return c;
    }

    /**
     * The cursor must already be on a row; getColumnIndex returns -1 for a missing column, so
     * every column that toSql writes must exist in the table.
     */
    @Override
    public void initFromCursor(Cursor c) {
        ID = c.getLong(c.getColumnIndex("ID"));
        shopName = c.getString(c.getColumnIndex("ShopName"));
        phone = c.getString(c.getColumnIndex("Phone"));
        server = c.getString(c.getColumnIndex("Server"));
        shopInterduce = c.getString(c
                .getColumnIndex("ShopInterduce"));
        shopItem = c.getString(c.getColumnIndex("ShopItem"));
        newMessage = c.getString(c
                .getColumnIndex("NewMessage"));
        photoUrl = c.getString(c.getColumnIndex("PhotoUrl"));
        businessTime = c.getString(c
                .getColumnIndex("BusinessTime"));
        hairdresser = c.getString(c.getColumnIndex("hairdresser"));
        shopCharacter = c.getString(c
                .getColumnIndex("ShopCharacter"));
        hairdresserTwitter = c.getString(c
                .getColumnIndex("hairdresserTwitter"));
        hairdresserNum = c.getInt(c
                .getColumnIndex("hairdresserNum"));
        address = c.getString(c.getColumnIndex("address"));
        telephone = c.getString(c.getColumnIndex("telephone"));
        sid = c.getLong(c.getColumnIndex("sid"));
        s_uid = c.getLong(c.getColumnIndex("s_uid"));
        logo = c.getString(c.getColumnIndex("logo"));
        logo_text = c.getString(c.getColumnIndex("logo_text"));
        show_logo = c.getInt(c.getColumnIndex("show_logo"));
    }

    @Override
    public String checkYueShu() {
        return null;
    }

    /**
     * Copies every field, including price; string fields are shared rather than duplicated, which
     * still keeps the copies independent because String is immutable.
     */
    @Override
    public void cloneTo(MFTSalonBean destBean) {
        destBean.sid = sid;
        destBean.s_uid = s_uid;
        destBean.ID = ID;
        destBean.shopName = shopName;
        destBean.phone = phone;
        destBean.server = server;
        destBean.shopInterduce = shopInterduce;
        destBean.shopItem = shopItem;
        destBean.newMessage = newMessage;
        destBean.photoUrl = photoUrl;
        destBean.businessTime = businessTime;
        destBean.hairdresser = hairdresser;
        destBean.shopCharacter = shopCharacter;
        destBean.hairdresserTwitter = hairdresserTwitter;
        destBean.hairdresserNum = hairdresserNum;
        destBean.address = address;
        destBean.telephone = telephone;
        destBean.price = price;
        destBean.logo = logo;
        destBean.logo_text = logo_text;
        destBean.show_logo = show_logo;
    }

}

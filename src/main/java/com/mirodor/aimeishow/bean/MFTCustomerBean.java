/*
 * Holds one customer and converts it to upload JSON, a local table row and back from a Cursor row,
 * with a field-by-field copy. The type field decides which customer groups the bean falls into,
 * and shop-only customers get masked mobile, WeChat and QQ text from the getters. Thirteen profile
 * options p1 to p13 are stored as 1-based positions and turned into labels from the matching
 * MFTBasicCustomerData arrays. Image names in avatar and photo_urls become full addresses by
 * prefixing a fixed picture host unless they already start with "http", and createOrderBean seeds
 * an order from the customer.
 */
package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirodor.aimeishow.interfaces.MFTIClone;
import com.mirodor.aimeishow.interfaces.MFTIUploadBean;
import com.mirodor.aimeishow.views.customer_new.MFTBasicCustomerData;
import com.dalbeto.algorithm.JKConvert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFTCustomerBean implements Serializable, MFTIUploadBean, MFTIClone<MFTCustomerBean> {
    private static final long serialVersionUID = 1L;

    public static final String baseUrl_img = "http://ai.photo-cdn.example/";

    /**
     * Values of type; TYPE_USERANDSHOP counts as both a user and a shop customer in the checks
     * below.
     */
    public static final int TYPE_USER = 0;
    public static final int TYPE_SHOP = 1;

    public static final int TYPE_USERANDSHOP = 2;


    public long sid;//客户id
    public String user_name;//姓名
    public int sex;//性别
    public String birthday;//生日
    public String email;//电子邮箱
    public String address;//地址
    /**
     * A value of 0 counts as no number: checkYueShu rejects it, and getMobile needs at least eight
     * digits to mask.
     */
    public long mobile;
    public String weixin;
    public String qq;
    public String avatar;//头像
    public int type;


    /**
     * p1~p13 为 MFTBasicCustomerData 中对应选项的序号（从1开始，0为未设置）
     */
    public int p1;
    public int p2;
    public int p3;
    public int p4;
    public int p5;
    public int p6;
    public int p7;
    public int p8;
    public int p9;
    public int p10;
    public int p11;
    public int p12;
    public int p13;
    /**
     * Comma-separated image names or full addresses, expanded by getHistoryImgs.
     */
    public String photo_urls;
    public String create_time;
    public String remark;
    public long last_time;


    public int consume_count;
    public String consume_level_name;
    public String consume_total; //消费总额

    /**
     * True for TYPE_USER and TYPE_USERANDSHOP; a type of 2 passes this and isShopCustomer but not
     * isOnlyShopCustomer.
     */
    public boolean isUserCustomer() {
        return (type == TYPE_USER || type == TYPE_USERANDSHOP) ? true : false;
    }

    public boolean isShopCustomer() {
        return (type == TYPE_SHOP || type == TYPE_USERANDSHOP) ? true : false;
    }

    public boolean isOnlyShopCustomer() {
        return type == TYPE_SHOP ? true : false;
    }

    /**
     * Copies every stored field but not the historyImgs cache, so the destination builds its own
     * image list from photo_urls on first use.
     */
    @Override
    public void cloneTo(MFTCustomerBean bCloneTo) {
        bCloneTo.sid = sid;
        bCloneTo.user_name = user_name;
        bCloneTo.avatar = avatar;
        bCloneTo.sex = sex;
        bCloneTo.birthday = birthday;
        bCloneTo.email = email;
        bCloneTo.address = address;
        bCloneTo.mobile = mobile;
        bCloneTo.remark = remark;
        bCloneTo.create_time = create_time;
        bCloneTo.last_time = last_time;
        bCloneTo.weixin = weixin;
        bCloneTo.qq = qq;
        bCloneTo.type = type;
        bCloneTo.photo_urls = photo_urls;
        bCloneTo.p1 = p1;
        bCloneTo.p2 = p2;
        bCloneTo.p3 = p3;
        bCloneTo.p4 = p4;
        bCloneTo.p5 = p5;
        bCloneTo.p6 = p6;
        bCloneTo.p7 = p7;
        bCloneTo.p8 = p8;
        bCloneTo.p9 = p9;
        bCloneTo.p10 = p10;
        bCloneTo.p11 = p11;
        bCloneTo.p12 = p12;
        bCloneTo.p13 = p13;
        bCloneTo.consume_count = consume_count;
        bCloneTo.consume_level_name = consume_level_name;
        bCloneTo.consume_total = consume_total;
    }

    /**
     * Returns "" for an empty avatar, the value itself when it already starts with "http", and
     * otherwise the picture host prefix followed by the name, e.g. "a.jpg" becomes that prefix
     * plus "a.jpg".
     */
    public String getAvatar_url() {
        if (TextUtils.isEmpty(avatar)) {
            return "";
        } else {
            return (avatar.startsWith("http") ? "" : "http://pic.photo-cdn.example/") + avatar;
        }
    }

    /**
     * Resets the text fields to "" rather than null; toJsonObject splits birthday without a null
     * check, so birthday must be non-null before upload.
     */
    public void setData() {
        user_name = "";
        avatar = "";
        birthday = "";
        email = "";
        address = "";
        remark = "";
        create_time = "";
    }

    /**
     * Cache filled once by getHistoryImgs; it is not rebuilt if photo_urls changes afterwards.
     */
    private String[] historyImgs;

    /**
     * Returns null when photo_urls is empty, the cached array when already built, and otherwise
     * splits on commas and prefixes each entry not starting with "http", e.g. "a.jpg,b.jpg" gives
     * two prefixed addresses.
     */
    public String[] getHistoryImgs() {
        if (TextUtils.isEmpty(photo_urls)) {
            return null;
        }
        if (historyImgs != null) {
            return historyImgs;
        }

        historyImgs = photo_urls.split(",");
        for (int i = 0; i < historyImgs.length; i++) {
            historyImgs[i] = (historyImgs[i].startsWith("http") ? "" : "http://pic.photo-cdn.example/") + historyImgs[i];
        }
        return historyImgs;
    }

    /**
     * Birthday must split on "-" into three parts to be sent as an array of numbers, e.g. "12-3-4"
     * gives [12,3,4]; a part that fails to parse is dropped, so "12-x-4" sends [12,4]. remark,
     * create_time, last_time and type stay local and are not uploaded.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jo = new JSONObject();
        String tmp[] = birthday.split("-");
        List<Integer> birArr = new ArrayList<Integer>();
        // For any other shape of birthday the birthday key is left out.
        if (tmp.length == 3) {
            for (int i = 0; i < tmp.length; i++) {
                try {
                    birArr.add(Integer.parseInt(tmp[i]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

            try {
                jo.put("sid", sid);
                jo.put("user_name", user_name);
                jo.put("avatar", avatar);
                jo.put("sex", sex);
                if (tmp.length == 3) {
                    jo.put("birthday", new JSONArray(birArr));
                }
                jo.put("email", email);
                jo.put("address", address);
                jo.put("mobile", mobile);
                jo.put("weixin", weixin);
                jo.put("qq", qq);
                jo.put("photo_urls", photo_urls);
                jo.put("p1", p1);
                jo.put("p2", p2);
                jo.put("p3", p3);
                jo.put("p4", p4);
                jo.put("p5", p5);
                jo.put("p6", p6);
                jo.put("p7", p7);
                jo.put("p8", p8);
                jo.put("p9", p9);
                jo.put("p10", p10);
                jo.put("p11", p11);
                jo.put("p12", p12);
                jo.put("p13", p13);
                jo.put("consume_count", consume_count);
                jo.put("consume_level_name", consume_level_name);
                jo.put("consume_total", consume_total);
            } catch (Exception e) {
                e.printStackTrace();
            }

        return jo;
    }

    /**
     * Checks the name before the mobile and returns the first message that applies; null means
     * both are present.
     */
    @Override
    public String checkYueShu() {
        if (TextUtils.isEmpty(user_name)) {
            return "姓名不能为空!";
        } else if (mobile == 0) {
            return "手机号不能为空!";
        }
        return null;
    }

    /**
     * Column names equal the field names, and initFromCursor reads the same set back.
     */
    @Override
    public ContentValues toSql() {
        ContentValues c = new ContentValues();
        c.put("sid", sid);
        c.put("user_name", user_name);
        c.put("avatar", avatar);
        c.put("sex", sex);
        c.put("birthday", birthday);
        c.put("email", email);
        c.put("address", address);
        c.put("mobile", mobile);
        c.put("remark", remark);
        c.put("create_time", create_time);
        c.put("last_time", last_time);
        c.put("weixin", weixin);
        c.put("qq", qq);
        c.put("type", type);
        c.put("photo_urls", photo_urls);
        c.put("p1", p1);
        c.put("p2", p2);
        c.put("p3", p3);
        c.put("p4", p4);
        c.put("p5", p5);
        c.put("p6", p6);
        c.put("p7", p7);
        c.put("p8", p8);
        c.put("p9", p9);
        c.put("p10", p10);
        c.put("p11", p11);
        c.put("p12", p12);
        c.put("p13", p13);
        c.put("consume_count", consume_count);
        c.put("consume_level_name", consume_level_name);
        c.put("consume_total", consume_total);
        return c;
    }

    /**
     * The cursor must include every column toSql writes, since getColumnIndex gives -1 for a
     * missing one and the read then fails.
     */
    @Override
    public void initFromCursor(Cursor c) {
        sid = c.getLong(c.getColumnIndex("sid"));
        user_name = c.getString(c.getColumnIndex("user_name"));
        avatar = c.getString(c.getColumnIndex("avatar"));
        sex = c.getInt(c.getColumnIndex("sex"));
        birthday = c.getString(c.getColumnIndex("birthday"));
        email = c.getString(c.getColumnIndex("email"));
        address = c.getString(c.getColumnIndex("address"));
        mobile = c.getLong(c.getColumnIndex("mobile"));
        remark = c.getString(c.getColumnIndex("remark"));
        create_time = c.getString(c.getColumnIndex("create_time"));
        last_time = c.getLong(c.getColumnIndex("last_time"));
        weixin = c.getString(c.getColumnIndex("weixin"));
        qq = c.getString(c.getColumnIndex("qq"));
        type = c.getInt(c.getColumnIndex("type"));
        photo_urls = c.getString(c.getColumnIndex("photo_urls"));
        p1 = c.getInt(c.getColumnIndex("p1"));
        p2 = c.getInt(c.getColumnIndex("p2"));
        p3 = c.getInt(c.getColumnIndex("p3"));
        p4 = c.getInt(c.getColumnIndex("p4"));
        p5 = c.getInt(c.getColumnIndex("p5"));
        p6 = c.getInt(c.getColumnIndex("p6"));
        p7 = c.getInt(c.getColumnIndex("p7"));
        p8 = c.getInt(c.getColumnIndex("p8"));
        p9 = c.getInt(c.getColumnIndex("p9"));
        p10 = c.getInt(c.getColumnIndex("p10"));
        p11 = c.getInt(c.getColumnIndex("p11"));
        p12 = c.getInt(c.getColumnIndex("p12"));
        p13 = c.getInt(c.getColumnIndex("p13"));
        consume_count = c.getInt(c.getColumnIndex("consume_count"));
        // consume_total is written and read back as text; an empty value reads as "0".
        String nTotal = c.getString(c.getColumnIndex("consume_total"));
        consume_total = TextUtils.isEmpty(nTotal) ? "0" : nTotal;
        consume_level_name = c.getString(c.getColumnIndex("consume_level_name"));
    }

    /**
     * Copies the identifying fields into a new order; the mobile becomes its decimal text, so 0
     * turns into "0".
     */
    public MFTOrderBean createOrderBean() {
        MFTOrderBean orderBean = new MFTOrderBean();
        orderBean.avatar = avatar;
        orderBean.cid = sid;
        orderBean.CustmerMobile = mobile + "";
        orderBean.CustmerName = user_name;
        orderBean.customer_type = type;
        return orderBean;
    }

    /**
     * Valid values run from 1 to the array length and pick index p1 - 1, e.g. p1 = 3 reads
     * toupi[2]; 0 or anything out of range gives "未设置".
     */
    public String getP1Str() {
        if (p1 > 0 && p1 < MFTBasicCustomerData.toupi.length + 1) {
            return MFTBasicCustomerData.toupi[p1 - 1];
        }
        return "未设置";
    }

    /**
     * Same 1-based lookup as getP1Str, against fazhi.
     */
    public String getP2Str() {
        if (p2 > 0 && p2 < MFTBasicCustomerData.fazhi.length + 1) {
            return MFTBasicCustomerData.fazhi[p2 - 1];
        }
        return "未设置";
    }

    /**
     * Same 1-based lookup, against faxin.
     */
    public String getP3Str() {
        if (p3 > 0 && p3 < MFTBasicCustomerData.faxin.length + 1) {
            return MFTBasicCustomerData.faxin[p3 - 1];
        }
        return "未设置";
    }

    /**
     * Same 1-based lookup, against rantang.
     */
    public String getP4Str() {
        if (p4 > 0 && p4 < MFTBasicCustomerData.rantang.length + 1) {
            return MFTBasicCustomerData.rantang[p4 - 1];
        }
        return "未设置";
    }

    /**
     * Same 1-based lookup, against qingjie.
     */
    public String getP5Str() {
        if (p5 > 0 && p5 < MFTBasicCustomerData.qingjie.length + 1) {
            return MFTBasicCustomerData.qingjie[p5 - 1];
        }
        return "未设置";
    }

    /**
     * Same 1-based lookup, against hulixiguang.
     */
    public String getP6Str() {
        if (p6 > 0 && p6 < MFTBasicCustomerData.hulixiguang.length + 1) {
            return MFTBasicCustomerData.hulixiguang[p6 - 1];
        }
        return "未设置";
    }

    /**
     * Same 1-based lookup, against hulifangshi.
     */
    public String getP7Str() {
        if (p7 > 0 && p7 < MFTBasicCustomerData.hulifangshi.length + 1) {
            return MFTBasicCustomerData.hulifangshi[p7 - 1];
        }
        return "未设置";
    }

    /**
     * Same 1-based lookup, against chuizhengtool.
     */
    public String getP8Str() {
        if (p8 > 0 && p8 < MFTBasicCustomerData.chuizhengtool.length + 1) {
            return MFTBasicCustomerData.chuizhengtool[p8 - 1];
        }
        return "未设置";
    }

    /**
     * Same 1-based lookup, against zixingdali.
     */
    public String getP9Str() {
        if (p9 > 0 && p9 < MFTBasicCustomerData.zixingdali.length + 1) {
            return MFTBasicCustomerData.zixingdali[p9 - 1];
        }
        return "未设置";
    }

    /**
     * Same 1-based lookup, against zaijiadali.
     */
    public String getP10Str() {
        if (p10 > 0 && p10 < MFTBasicCustomerData.zaijiadali.length + 1) {
            return MFTBasicCustomerData.zaijiadali[p10 - 1];
        }
        return "未设置";
    }

    /**
     * Same 1-based lookup, against xiwanggaibian.
     */
    public String getP11Str() {
        if (p11 > 0 && p11 < MFTBasicCustomerData.xiwanggaibian.length + 1) {
            return MFTBasicCustomerData.xiwanggaibian[p11 - 1];
        }
        return "未设置";
    }

    /**
     * Same 1-based lookup, against sexi.
     */
    public String getP12Str() {
        if (p12 > 0 && p12 < MFTBasicCustomerData.sexi.length + 1) {
            return MFTBasicCustomerData.sexi[p12 - 1];
        }
        return "未设置";
    }

    /**
     * Same 1-based lookup, against lianxin.
     */
    public String getP13Str() {
        if (p13 > 0 && p13 < MFTBasicCustomerData.lianxin.length + 1) {
            return MFTBasicCustomerData.lianxin[p13 - 1];
        }
        return "未设置";
    }

    /**
     * Only shop-only customers are masked: characters 5 to 8 become "****", e.g. 12345678901 shows
     * as "1234****8901"; the number text must then be at least eight characters long or substring
     * throws.
     */
    public String getMobile() {
        String result = mobile + "";
        if (isOnlyShopCustomer()) {
            result = result.substring(0, 4) + "****" + result.substring(8);
        }
        return result;
    }

    /**
     * For shop-only customers keeps the first four characters and puts one "*" per remaining
     * character, e.g. "abcdefg" shows as "abcd***"; null or shorter values are returned unchanged.
     */
    public String getWeixin() {
        String result = weixin;
        if (isOnlyShopCustomer()) {
            if (weixin != null && weixin.length() >= 4) {
                result = weixin.substring(0, 4) + getStr(weixin.length() - 4);
            }
        }
        return result;
    }

    /**
     * Masks the QQ the same way as getWeixin, e.g. "123456" shows as "1234**".
     */
    public String getQq() {
        String result = qq;
        if (isOnlyShopCustomer()) {
            if (qq != null && qq.length() >= 4) {
                result = qq.substring(0, 4) + getStr(qq.length() - 4);
            }
        }
        return result;
    }

    /**
     * Builds a run of count asterisks; zero gives "".
     */
    private String getStr(int count) {
        String str = "";
        for (int i = 0; i < count; i++) {
            str += "*";
        }
        return str;
    }

}

/*
 * Holds one user's profile as plain fields with getters and setters, plus a few derived views for
 * display: a fallback id, bind flags for two third-party logins, a distance string, a
 * province-city string, a service-time range and a gender label. The nested StorePic and PriceList
 * classes carry store photos and four price settings. The derived methods read only this bean's
 * own fields and keep no state of their own, so their output changes as soon as a setter runs.
 */
package com.mirodor.aimeishow.bean;

import android.text.TextUtils;

import java.util.List;

public class MFTUserInfoBean {
    /**
     * Codes for register_type; the field defaults to the first, 0, so a bean whose type is never
     * set counts as a username registration.
     */
    public final static int REG_TYPE_USERNAMR = 0;
    public final static int REG_TYPE_QQ = 1;
    public final static int REG_TYPE_SINA = 2;
    /**
     * Two ids read together by getSUidOrUid, where s_uid wins unless it is 0.
     */
    private long uid;
    private long s_uid;
    private int gid;
    private int credits;
    private String nickName;
    private String avatar;
    private String bigAvatar;
    private int is_daren;
    private String userName;
    private int gender;// 1男;其他为女
    private String tel;
    private String mobile;
    private String workplace;
    private int province_id;
    private String province;
    private int city_id;
    private String city;
    private String address;
    private String salon;
    private String introduce;
    private String shopinfo;
    private PriceList price_list;
    private String otherservices;
    /**
     * Starts as a two-slot array of nulls; getServicetime hands out this same array, so writing
     * into the returned array changes the bean.
     */
    private String[] servicetime = new String[2];
    private String holiday;
    private String chara;
    private String news;
    private String mft_username;
    private String mft_password;

    /**
     * Falls back to uid only when s_uid is 0, the long default for an unset field: s_uid 0 and uid
     * 42 gives 42, while s_uid 7 gives 7 whatever uid holds.
     */
    public long getSUidOrUid() {
        return this.s_uid == 0 ? this.uid : this.s_uid;
    }

    public String getQq_openid() {
        return qq_openid;
    }

    public void setQq_openid(String qq_openid) {
        this.qq_openid = qq_openid;
    }

    /**
     * TextUtils.isEmpty is true for both null and the empty string, so either counts as not bound.
     */
    public boolean isBindQQ() {
        return !TextUtils.isEmpty(qq_openid);
    }

    public String getSina_openid() {
        return sina_openid;
    }

    public void setSina_openid(String sina_openid) {
        this.sina_openid = sina_openid;
    }

    /**
     * Same rule as isBindQQ, applied to sina_openid.
     */
    public boolean isBindSina() {
        return !TextUtils.isEmpty(sina_openid);
    }

    private String qq_openid;
    private String sina_openid;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    private double distance;
    private List<StorePic> store_pics;
    /**
     * Counters start at 0 and followed at false, so a partly filled bean reports no follows, fans,
     * shares or follow relation.
     */
    private int follows = 0;
    private boolean followed = false;
    private int fans = 0;
    private int register_type = REG_TYPE_USERNAMR;
    private int shareCnt = 0;

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    /**
     * Treats distance as kilometres: below 1 it is scaled to metres and rounded to a whole number,
     * so 0.3456 becomes 345.6 and then "346m"; at 1 or above it keeps two decimals, so 3.5 gives
     * "3.50km". Negative values also take the metre branch.
     */
    public String getFormatedDis() {
        String dis = null;
        if (distance < 1) {
            dis = Math.round(distance * 1000) + "m";
        } else {
            // String.format without a Locale uses the device's default locale, so the decimal
            // separator can be a comma, as in "3,50km".
            String d = String.format("%.2f", distance);
            dis = d + "km";
        }

        return dis;
    }

    private String email;

    public String getBigAvatar() {
        return bigAvatar;
    }

    public void setBigAvatar(String bigAvatar) {
        this.bigAvatar = bigAvatar;
    }

    /**
     * Returns the same int as getIs_daren; both accessors read is_daren.
     */
    public int isIs_daren() {
        return is_daren;
    }

    public void setIs_daren(int is_daren) {
        this.is_daren = is_daren;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    private String reg_time;

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns province and city joined by one space only when both are non-empty, so province A
     * and city B give "A B"; if either is null or empty the result is null, unlike
     * getServiceTime_formatted, which falls back to an empty string.
     */
    public String getAddr_formatted() {
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            return province + " " + city;
        } else {
            return null;
        }
    }

    public String getSalon() {
        return salon;
    }

    public void setSalon(String salon) {
        this.salon = salon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    private long last_time;

    public long getLast_time() {
        return last_time;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public PriceList getPrice_list() {
        return price_list;
    }

    public void setPrice_list(PriceList price_list) {
        this.price_list = price_list;
    }

    public String[] getServicetime() {
        return servicetime;
    }

    /**
     * Stores the given reference as it is, including null; getServiceTime_formatted copes with a
     * null or short array.
     */
    public void setServicetime(String[] servicetime) {
        this.servicetime = servicetime;
    }

    /**
     * Joins the first two slots with " 至 " and ignores any slots past the second; a null array or
     * one with fewer than two slots gives the empty string.
     */
    public String getServiceTime_formatted() {
        if (servicetime != null && servicetime.length >= 2) {
            return servicetime[0] + " 至 " + servicetime[1];
        } else {
            return "";
        }
    }

    public String getShopinfo() {
        return shopinfo;
    }

    public void setShopinfo(String shopinfo) {
        this.shopinfo = shopinfo;
    }

    public String getOtherservices() {
        return otherservices;
    }

    public void setOtherservices(String otherservices) {
        this.otherservices = otherservices;
    }

    public String getChara() {
        return chara;
    }

    public void setChara(String chara) {
        this.chara = chara;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public List<StorePic> getStore_pics() {
        return store_pics;
    }

    public void setStore_pics(List<StorePic> store_pics) {
        this.store_pics = store_pics;
    }

    public int getIs_daren() {
        return is_daren;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * One store photo: a width, a height and a source string, all left at their defaults until
     * set.
     */
    public static class StorePic {
        private int width;
        private int height;
        private String src;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

    }

    /**
     * Four int price settings, each paired by name with an array of four range labels; PRICE_TF
     * and PRICE_RF hold the same labels. There is no no-argument constructor, so every instance is
     * built with all four values.
     */
    public static class PriceList {
        public static final String[] PRICE_XJC = new String[]{"小于50", "50-100", "100-200", "大于200"};
        public static final String[] PRICE_TF = new String[]{"小于150", "150-300", "300-600", "大于600"};
        public static final String[] PRICE_RF = new String[]{"小于150", "150-300", "300-600", "大于600"};
        public static final String[] PRICE_HL = new String[]{"小于50", "50-150", "150-300", "大于300"};

        public PriceList(int xjc, int tf, int rf, int hl) {
            super();
            setXjc(xjc);
            setTf(tf);
            setRf(rf);
            setHl(hl);
        }

        @Override
        public PriceList clone() {
            // Builds a fresh PriceList from the four ints instead of calling super.clone, so the
            // copy shares no state with the original; the override also makes the method public
            // and narrows its return type to PriceList.
            return new PriceList(xjc, tf, rf, hl);
        }

        public int getXjc() {
            return xjc;
        }

        public void setXjc(int xjc) {
            this.xjc = xjc;

        }

        public int getTf() {
            return tf;
        }

        public void setTf(int tf) {
            this.tf = tf;

        }

        public int getRf() {
            return rf;
        }

        public void setRf(int rf) {
            this.rf = rf;

        }

        public int getHl() {
            return hl;
        }

        public void setHl(int hl) {
            this.hl = hl;

        }

        private int xjc;
        private int tf;
        private int rf;
        private int hl;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public int getRegister_type() {
        return register_type;
    }

    public void setRegister_type(int register_type) {
        this.register_type = register_type;
    }

    public int getShareCnt() {
        return shareCnt;
    }

    public void setShareCnt(int shareCnt) {
        this.shareCnt = shareCnt;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public long getS_uid() {
        return s_uid;
    }

    public void setS_uid(long s_uid) {
        this.s_uid = s_uid;
    }

    /**
     * Any value other than 1, including the default 0 of a bean whose gender was never set, yields
     * "女".
     */
    public String getGenderStr() {
        return gender == 1 ? "男" : "女";
    }

    public String getWorkplace() {
        return workplace;
    }

    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public String getMft_username() {
        return mft_username;
    }

    public void setMft_username(String mft_username) {
        this.mft_username = mft_username;
    }

    public String getMft_password() {
        return mft_password;
    }

    public void setMft_password(String mft_password) {
        this.mft_password = mft_password;
    }
}

/*
 * Decodes one push message from JSON into type, arg, bind_state and store_name, and defines string
 * constants for message kinds (Type_) and table names (Table_).
 */
package com.mirodor.aimeishow.bean;

import org.json.JSONObject;

/**
 * 消息推送的bean
 */
public class MFTPushBean {
	/**
	 * 在其他地方登录
	 */
	public static final String Type_Login_Else = "login_else";
	
	/**
	 * 终端退出登录
	 */
	public static final String Type_Login_Out = "user_loginout";
	/**
	 * 不显示退出登录，手动退出登录
	 */
	public static final String Type_Login_Out_WithoutExit = "user_loginout_withoutExit";
	
	/**
	 * 顾客码更改
	 */
	public static final String Table_Customer = "Customer";
	/**
	 * 沙龙信息
	 */
	public static final String Table_SalonInfo = "saloninfo";
	/**
	 * 我的作品和国际沙龙
	 */
	public static final String Table_MyWorksWithSalonWorks="myworkswithsalonworks";
	/**
	 * 沙龙的服务项目
	 */
	public static final String Table_ColorBatch = "colorbatch";
	/**
	 * 预约管理
	 */
	public static final String Table_Orders = "orders";
	/**
	 * 套餐
	 */
	public static final String Table_Prices = "prices";
	/**
	 * 优惠全/现金卷
	 */
	public static final String Table_Coupons = "coupons";
	/**
	 * 美发师
	 */
	public static final String Table_Hairers = "hairers";
	/**
	 * 会员卡
	 */
	public static final String Table_VipCards = "vipcards";
	/**
	 * 二维码
	 */
	public static final String Table_QRCodes = "qrcodes";
	/**
	 * 产品
	 */
	public static final String Table_Products = "products";
	/**
	 * 爆点服务
	 */
	public static final String Table_Baodians = "baodians";
	
	/**
     * 更新数据
     */
    public static final String Type_UpdateData = "update_data";

    /**
     * 店铺信息修改后推送的
     */
    public static final String Type_USER_SHOPINFO_CHANGED = "user_shopinfo_changed";

    /**
     * 用户套餐修改后推送的
     */
    public static final String Type_USER_PRICE_CHANGED = "user_price_changed";

    /**
     * 用户产品修改后推送的
     */
    public static final String Type_USER_PRODUCT_CHANGED = "user_product_changed";

    /**
     * 用户预约修改后推送的
     */
    public static final String Type_USER_ORDER_CHANGED = "user_order_changed";
    
    /**
     * 绑定消息改变
     */
    public static final String Type_bindChange = "bind_change";
    
    public String type;
    /**
     * Holds the raw value of arg, which may be a JSONObject, JSONArray, String, number, boolean or
     * null, so readers must check its type before using it.
     */
    public Object arg;
    public boolean bind_state;
    public String store_name;

    /**
     * Uses the lenient opt getters, so a missing key never throws: type and store_name become
     * empty strings, arg becomes null, and bind_state is true only for a non-zero integer, so 0 or
     * a missing key gives false.
     */
    public void initValue(JSONObject joData) {
        type = joData.optString("type");
        arg = joData.opt("arg");
        bind_state = joData.optInt("bind_state") != 0;
        store_name = joData.optString("store_name");
    }
}

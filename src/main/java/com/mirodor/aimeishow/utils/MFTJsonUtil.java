/*
 * Copies values from org.json arrays and objects into the app's bean types. Each list method makes
 * one new bean per array element, fills it through the matching single-object method, and appends
 * it to a list the caller owns. Keys read with get* are required and throw JSONException when
 * absent, while opt* keys fall back to 0, "" or false. Three shapes nest: orders carry an item
 * array, a work carries a second JSON document inside its "hair" string, and video menus recurse
 * through child_class. The class keeps no state, so its methods can be called in any order.
 */
package com.mirodor.aimeishow.utils;

import android.text.TextUtils;

import com.mirodor.aimeishow.bean.MFTBaodianBean;
import com.mirodor.aimeishow.bean.MFTColorBatchBean;
import com.mirodor.aimeishow.bean.MFTCouponBean;
import com.mirodor.aimeishow.bean.MFTCustomerBean;
import com.mirodor.aimeishow.bean.MFTCustomerRemindBean;
import com.mirodor.aimeishow.bean.MFTFeedbackBean;
import com.mirodor.aimeishow.bean.MFTHairSoftBean;
import com.mirodor.aimeishow.bean.MFTHairerBean;
import com.mirodor.aimeishow.bean.MFTMyWorkBean;
import com.mirodor.aimeishow.bean.MFTMyWorkCommentBean;
import com.mirodor.aimeishow.bean.MFTOrderBean;
import com.mirodor.aimeishow.bean.MFTOrderItemBean;
import com.mirodor.aimeishow.bean.MFTPriceBean;
import com.mirodor.aimeishow.bean.MFTProductBean;
import com.mirodor.aimeishow.bean.MFTProductTypeBean;
import com.mirodor.aimeishow.bean.MFTSalonBean;
import com.mirodor.aimeishow.bean.MFTTwoDCodesBean;
import com.mirodor.aimeishow.bean.MFTUserInfoBean;
import com.mirodor.aimeishow.bean.MFTVIPCardBean;
import com.mirodor.aimeishow.bean.MFTVideoBean;
import com.mirodor.aimeishow.bean.MFTVideoMenuBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so parsers never see data left over from an earlier
 * call.
 */
public class MFTJsonUtil
{
	/**
	 * Every key is read with opt*, so a missing key yields 0 or "" instead of an exception; only a
	 * non-object element makes getJSONObject throw. Beans are appended to the caller's list, which
	 * is not cleared first.
	 */
	public static void parseBaodians(JSONArray ja, List<MFTBaodianBean> 
	list) throws JSONException
	{
		int len = ja.length();
		for(int i = 0; i < len; i++)
		{
			MFTBaodianBean b = new MFTBaodianBean();
			JSONObject jo = ja.getJSONObject(i);
			b.sid = jo.optLong("sid");
			b.s_uid = jo.optLong("s_uid");
			b.type = jo.optString("type");
			b.files = jo.optString("files");
			b.md5 = jo.optString("md5");
			list.add(b);
		}
	}
	
	/**
	 * If element i fails in parseProductType, the beans for elements 0 to i-1 stay in the caller's
	 * list and the exception propagates. The other list parsers here behave the same way.
	 */
	public static void parseProductTypes(JSONArray ja, List<MFTProductTypeBean> list)
			throws JSONException
	{
		int len = ja.length();
		for(int i = 0; i < len; i++)
		{
			MFTProductTypeBean b = new MFTProductTypeBean();
			JSONObject jo = ja.getJSONObject(i);
			parseProductType(jo, b);
			list.add(b);
		}
	}
	
	/**
	 * Every key is read with get*, so a missing key throws and leaves the bean holding only the
	 * values read before it.
	 */
	public static void parseProductType(JSONObject jo, MFTProductTypeBean 
	b) throws JSONException
	{
		b.ID = jo.getLong("ID");
		b.ClassName = jo.getString("ClassName");
		b.ParentID = jo.getLong("ParentID");
		b.Sort = jo.getLong("Sort");
		b.sid = jo.getLong("sid");
		b.s_uid = jo.getLong("s_uid");
	}
	
	/**
	 * Appends one bean per element through parseProduct, keeping whatever the caller's list
	 * already held.
	 */
	public static void parseProducts(JSONArray ja, List<MFTProductBean> list)
			throws JSONException
	{
		int len = ja.length();
		for(int i = 0; i < len; i++)
		{
			MFTProductBean b = new MFTProductBean();
			JSONObject jo = ja.getJSONObject(i);
			parseProduct(jo, b);
			list.add(b);
		}
	}
	
	/**
	 * All fifteen keys are required. The lowercase "sort" key fills lSort.
	 */
	public static void parseProduct(JSONObject jo, MFTProductBean 
	b) throws JSONException
	{
		b.ID = jo.getLong("ID");
		b.product_class = jo.getLong("product_class");
		b.product_type = jo.getLong("product_type");
		b.product_url = jo.getString("product_url");
		b.product_thumb = jo.getString("product_thumb");
		b.product_name = jo.getString("product_name");
		b.product_effect = jo.getString("product_effect");
		b.product_component = jo.getString("product_component");
		// getDouble is narrowed to float, which keeps only about seven significant digits, so
		// 1234567.89 is stored as 1234567.875.
		b.product_price = (float)jo.getDouble("product_price");
		b.product_price2 = (float)jo.getDouble("product_price2");
		b.lSort = jo.getLong("sort");
		b.product_price_util = jo.getString("product_price_util");
		b.sid = jo.getLong("sid");
		b.s_uid = jo.getLong("s_uid");
		b.product_guige = jo.getString("product_guige");
	}
	
	/**
	 * Fills the beans inline rather than through a single-object helper. All five keys are
	 * required, so an entry without a "reply" or "re_dateline" key throws.
	 */
	public static void parseFeedbacks(JSONArray ja, List<MFTFeedbackBean>
	list) throws JSONException
	{
		int len = ja.length();
		for(int i = 0; i < len; i++)
		{
			MFTFeedbackBean b = new MFTFeedbackBean();
			JSONObject jo = ja.getJSONObject(i);
			b.username = jo.getString("username");
			b.content = jo.getString("content");
			b.dateline = jo.getString("dateline");
			b.reply = jo.getString("reply");
			b.re_dateline = jo.getString("re_dateline");
			list.add(b);
		}
	}
	
	/**
	 * Nested item arrays are handled inside parseOrder, so this loop only creates and appends the
	 * order beans.
	 */
	public static void parseOrders(JSONArray ja, List<MFTOrderBean> 
	list) throws JSONException
	{
		int len = ja.length();
		for(int i = 0; i < len; i++)
		{
			MFTOrderBean b = new MFTOrderBean();
			JSONObject jo = ja.getJSONObject(i);
			parseOrder(jo, b);
			list.add(b);
		}
	}
	
	/**
	 * Every top-level key is read with get*, so the order object must carry all of them. Only
	 * "orderlist" may be absent.
	 */
	public static void parseOrder(JSONObject jo, MFTOrderBean b) throws JSONException
	{
		b.ID = jo.getLong("ID");
		b.OrderNum = jo.getString("OrderNum");
		b.CustmerName = jo.getString("CustmerName");
		b.ZlName = jo.getString("ZlName");
		b.HairstyName = jo.getString("HairstyName");
		b.ProNum = jo.getInt("ProNum");
		b.TotalPrice = jo.getString("TotalPrice");
		b.IsSubmit = jo.getString("IsSubmit");
		b.CreateTime = jo.getString("CreateTime");
		b.sid = jo.getLong("sid");
		b.s_uid = jo.getLong("s_uid");
		b.h_uid = jo.getLong("h_uid");
		b.isUpdate = jo.getString("isUpdate");
		b.remark = jo.getString("remark");
		b.hair_url = jo.getString("hair_url");
		b.customer_id = jo.getLong("customer_id");
		b.photo_id = jo.getLong("photo_id");
		b.is_upload = jo.getString("is_upload");
		b.project_names = jo.getString("project_names");
		b.ZlName02 = jo.getString("ZlName02");
		b.CustmerMobile = jo.getString("CustmerMobile");
		b.dateline = jo.getString("dateline");
		b.cid = jo.getLong("cid");
		b.thumb = jo.getString("thumb");
		b.status = jo.getInt("status");
		b.paid = jo.getString("paid");
		b.zl_uid_01 = jo.getLong("zl_uid_01");
		b.zl_uid_02 = jo.getLong("zl_uid_02");
		b.mr_uid = jo.getLong("mr_uid");
		b.mr_name = jo.getString("mr_name");
		b.sy_xk = jo.getString("sy_xk");
		b.sy_xj = jo.getString("sy_xj");
		b.sy_sk = jo.getString("sy_sk");
		b.sy_dj = jo.getString("sy_dj");
		// The "sy_md" value is stored in tFree, while the other sy_* keys above go into fields of
		// the same name.
		b.tFree = jo.getString("sy_md");

		List<MFTOrderItemBean> listItems = new ArrayList<MFTOrderItemBean>();
		// optJSONArray returns null when "orderlist" is absent or is not an array, and
		// parseOrderItems treats null as no items.
		parseOrderItems(jo.optJSONArray("orderlist"), listItems);

		// listItems is assigned only when at least one item was parsed, so an order with an empty
		// or missing orderlist leaves b.listItems at whatever value the bean already held.
		if (listItems.size() != 0)
		{
			b.listItems = listItems;
		}
	}

	/**
	 * This is the only array parser here that accepts a null array, and a null array adds nothing.
	 * Within each item every key is required.
	 */
	public static void parseOrderItems(JSONArray ja, List<MFTOrderItemBean> list) throws JSONException
	{
		if (ja != null)
		{
			int len = ja.length();
			for (int i = 0; i < len; i++)
			{
				MFTOrderItemBean b = new MFTOrderItemBean();
				JSONObject jo = ja.getJSONObject(i);
				b.ID = jo.getLong("ID");
				b.OrderNum = jo.getString("OrderNum");
				b.ProName = jo.getString("ProName");
				b.ProductName = jo.getString("ProductName");
				b.SinglePrice = jo.getString("SinglePrice");
				b.ProductNum = jo.getString("ProductNum");
				b.Distcout = jo.getString("Distcout");
				b.DisPrice = jo.getString("DisPrice");
				b.CreateTime = jo.getString("CreateTime");
				b.sid = jo.getLong("sid");
				b.s_uid = jo.getLong("s_uid");
				b.h_uid = jo.getLong("h_uid");
				b.product_id = jo.getLong("product_id");
				b.server_id = jo.getLong("server_id");
				b.isServer = jo.getString("isServer");
				b.paid = jo.getString("paid");
				b.is_upload = jo.getString("is_upload");
				list.add(b);
			}
		}
	}
	
	/**
	 * Delegates each element to parseCustomerRemind and appends the result.
	 */
	public static void parseCustomerReminds(JSONArray ja, List<MFTCustomerRemindBean> list) throws JSONException
	{
			int len = ja.length();
			for(int i = 0; i < len; i++)
			{
				MFTCustomerRemindBean b = new MFTCustomerRemindBean();
				parseCustomerRemind(ja.getJSONObject(i), b);
				list.add(b);
			}
	}
	
	/**
	 * The "custom_id" key fills c_sid. The three time fields are read as int with getInt.
	 */
	public static void parseCustomerRemind(JSONObject jo, MFTCustomerRemindBean bean) throws JSONException {
		bean.sid = jo.getLong("sid");
		bean.s_uid = jo.getLong("s_uid");
		bean.type = jo.getInt("type");
		bean.create_time = jo.getInt("create_time");
		bean.start_time = jo.getInt("start_time");
		bean.remind_time = jo.getInt("remind_time");
		bean.c_sid = jo.getLong("custom_id");
		bean.title = jo.getString("title");
		bean.remark = jo.getString("remark");
	}
	
        /**
         * Mixes required and optional keys. The identity and contact keys use get* and throw when
         * absent, while last_time, type, p1 to p13 and the consume_* keys fall back to 0 or "".
         */
        public static void parseCustomer(JSONObject jo, MFTCustomerBean bean) throws JSONException
	{
		bean.sid = jo.getLong("sid");
		bean.user_name = jo.getString("user_name");
		bean.avatar = jo.getString("avatar");
		bean.sex = jo.getInt("sex");
		bean.birthday = jo.getString("birthday");
		bean.email = jo.getString("email");
		bean.address = jo.getString("address");
		// mobile is read as a long, so a value that org.json cannot convert to a long makes
		// getLong throw.
		bean.mobile = jo.getLong("mobile");
		bean.create_time = jo.getString("create_time");
		bean.last_time = jo.optLong("last_time");
		bean.weixin = jo.getString("weixin");
		bean.qq = jo.getString("qq");
		bean.type = jo.optInt("type", 0);
		bean.photo_urls = jo.getString("photo_urls");
	
		// Each of the thirteen p* keys defaults to 0 when absent.
		bean.p1 = jo.optInt("p1", 0);
		bean.p2 = jo.optInt("p2", 0);
		bean.p3 = jo.optInt("p3", 0);
		bean.p4 = jo.optInt("p4", 0);
		bean.p5 = jo.optInt("p5", 0);
		bean.p6 = jo.optInt("p6", 0);
		bean.p7 = jo.optInt("p7", 0);
		bean.p8 = jo.optInt("p8", 0);
		bean.p9 = jo.optInt("p9", 0);
		bean.p10 = jo.optInt("p10", 0);
		bean.p11 = jo.optInt("p11", 0);
		bean.p12 = jo.optInt("p12", 0);
		bean.p13 = jo.optInt("p13", 0);
		bean.consume_count = jo.optInt("consume_count", 0);
		bean.consume_total = jo.optString("consume_total");
		bean.consume_level_name = jo.optString("consume_level_name");
        }
	
	/**
	 * Nine keys are required. The nested "reply" object is optional, and only its nick_name is
	 * taken.
	 */
	public static void parseMyWorkComment(JSONObject jo, MFTMyWorkCommentBean bean) throws JSONException {
		bean.comment_id = jo.getLong("comment_id");
		bean.parent_id = jo.getLong("parent_id");
		bean.uid = jo.getLong("uid");
		bean.content = jo.getString("content");
		bean.create_time = jo.getString("create_time");
		bean.user_name = jo.getString("user_name");
		bean.nick_name = jo.getString("nick_name");
		bean.avatar = jo.getString("avatar");
		bean.gid = jo.getInt("gid");
		JSONObject joReply = jo.optJSONObject("reply");
		// When "reply" is absent, replied_nickName keeps its earlier value. When reply is present
		// without nick_name, optString stores "".
		if (joReply != null) {
			bean.replied_nickName = joReply.optString("nick_name");
		}
	}
        
        /**
         * Delegates each element to parseCustomer and appends the bean.
         */
        public static void parseCustomers(JSONArray ja, List<MFTCustomerBean> list) throws JSONException {
                int len = ja.length();
		for(int i = 0; i < len; i++)
		{
			MFTCustomerBean bean = new MFTCustomerBean();
			JSONObject jo = ja.getJSONObject(i);
			parseCustomer(jo, bean);
			list.add(bean);
		}
        }

	/**
	 * Delegates each element to parseMyWorkComment and appends the bean.
	 */
	public static void parseMyWorkComments(JSONArray ja, List<MFTMyWorkCommentBean> list) throws JSONException {
		int len = ja.length();
		for(int i = 0; i < len; i++)
		{
			MFTMyWorkCommentBean commentBean = new MFTMyWorkCommentBean();
			JSONObject jo = ja.getJSONObject(i);
			parseMyWorkComment(jo, commentBean);
			list.add(commentBean);
		}
	}
	
	/**
	 * This array form and the single-object form share a name, and the compiler picks between them
	 * by argument type.
	 */
	public static void parseTwoDCode(JSONArray ja, List<MFTTwoDCodesBean> 
	list) throws JSONException
	{
		int len = ja.length();
		for(int i = 0; i < len; i++)
		{
			MFTTwoDCodesBean b = new MFTTwoDCodesBean();
			JSONObject jo = ja.getJSONObject(i);
			parseTwoDCode(jo, b);
			list.add(b);
		}
	}
	
	/**
	 * All nine keys are required. time_stamp is kept as a string, not converted to a number.
	 */
	public static void parseTwoDCode(JSONObject jo, MFTTwoDCodesBean 
	b) throws JSONException
	{
		b.sid = jo.getLong("sid");
		b.s_uid = jo.getLong("s_uid");
		b.qr_url = jo.getString("qr_url");
		b.qr_name = jo.getString("qr_name");
		b.qr_des_01 = jo.getString("qr_des_01");
		b.qr_des_02 = jo.getString("qr_des_02");
		b.create_time = jo.getString("create_time");
		b.time_stamp = jo.getString("time_stamp");
		b.sort = jo.getInt("sort");
	}
	
	/**
	 * Maps capitalized JSON keys such as "ShopName" onto camelCase fields. Only hairdresserNum,
	 * logo_text and show_logo are optional.
	 */
	public static void parseSalon(JSONObject jo, MFTSalonBean b) throws JSONException
	{		
		b.sid = jo.getLong("sid");
		b.s_uid = jo.getLong("s_uid");
		b.ID = jo.getLong("ID");
		b.shopName = jo.getString("ShopName");
		b.phone = jo.getString("Phone");
		b.server = jo.getString("Server");
		b.shopInterduce = jo.getString("ShopInterduce");
		b.shopItem = jo.getString("ShopItem");
		b.newMessage = jo.getString("NewMessage");
		b.photoUrl = jo.getString("PhotoUrl");
		b.businessTime = jo.getString("BusinessTime");
		b.hairdresser = jo.getString("hairdresser");
		b.shopCharacter = jo.getString("ShopCharacter");
		b.hairdresserTwitter = jo.getString("hairdresserTwitter");
		b.hairdresserNum = jo.optInt("hairdresserNum");
		b.address = jo.getString("address");
		b.telephone = jo.getString("telephone");
		b.price = jo.getString("price");
		b.logo = jo.getString("logo");
		b.logo_text = jo.optString("logo_text");
		b.show_logo = jo.optInt("show_logo");
	}
	
	/**
	 * Delegates each element to parseVIPCard and appends the bean.
	 */
	public static void parseVIPCards(JSONArray ja, List<MFTVIPCardBean> 
	list) throws JSONException
	{
		int len = ja.length();
		for(int i = 0; i < len; i++)
		{
			MFTVIPCardBean b = new MFTVIPCardBean();
			JSONObject jo = ja.getJSONObject(i);
			parseVIPCard(jo, b);
			list.add(b);
		}
	}
	
	/**
	 * All eleven keys are required. Values such as FaceValue and CardDiscout are kept as strings.
	 */
	public static void parseVIPCard(JSONObject jo, MFTVIPCardBean b) throws JSONException{
		b.ID = jo.getLong("ID");
		b.CardType = jo.getString("CardType");
		b.CardName = jo.getString("CardName");
		b.FaceValue = jo.getString("FaceValue");
		b.CardDiscout = jo.getString("CardDiscout");
		b.ContinueValue = jo.getString("ContinueValue");
		b.Indate = jo.getString("Indate");
		b.ThumbUrl = jo.getString("ThumbUrl");
		b.Remark = jo.getString("Remark");
		b.sid = jo.getLong("sid");
		b.s_uid = jo.getLong("s_uid");
	}
	
	/**
	 * Delegates each element to parseHairer and appends the bean.
	 */
	public static void parseHairers(JSONArray ja, List<MFTHairerBean> list) throws JSONException
	{
		int len = ja.length();
		for(int i = 0; i < len; i++)
		{
			MFTHairerBean b = new MFTHairerBean();
			JSONObject jo = ja.getJSONObject(i);
			parseHairer(jo, b);
			list.add(b);
		}
	}
	
	/**
	 * Sex, Sort, h_uid and first_index are optional and default to 0. Every other key is required.
	 */
	public static void parseHairer(JSONObject jo, MFTHairerBean b) throws JSONException
	{
		b.sid = jo.getLong("sid");
		b.s_uid = jo.getLong("s_uid");
		b.ID = jo.getLong("ID");
		b.hairstyName = jo.getString("hairstyName");
		b.ShopName = jo.getString("ShopName");
		b.Position = jo.getString("Position");
		b.Speciality = jo.getString("Speciality");
		b.Introduce = jo.getString("Introduce");
		b.ThumbUrl = jo.getString("ThumbUrl");
		b.UpdateTime = jo.getString("UpdateTime");
		b.Sex = jo.optInt("Sex");
		b.Phone = jo.getString("Phone");
		b.Reward = jo.getString("Reward");
		b.Experience = jo.getString("Experience");
		b.RestDay = jo.getString("RestDay");
		b.Sort = jo.optLong("Sort");
		b.h_uid = jo.optLong("h_uid");
		b.HairstyThumbUrl = jo.getString("HairstyThumbUrl");
		b.first_index = jo.optInt("first_index");
	}
	
	/**
	 * Unlike the other parsers, this method catches JSONException itself and only prints the
	 * trace, so it returns normally on bad input. The setters before the failing key have run, and
	 * those after it have not. For example, if "mobile" is missing, nick_name through city_id are
	 * set but salon, fans, price_list and the openids keep their prior values.
	 */
	public static void parseUserInfo(JSONObject jo, MFTUserInfoBean 
	b)
	{
		try
		{
			b.setNickName(jo.getString("nick_name"));
			b.setUid(jo.getInt("uid"));
			b.setAvatar(jo.getString("avatar"));
			b.setBigAvatar(jo.optString("avatar_big"));

			b.setGender(jo.getInt("gender"));
			b.setWorkplace(jo.getString("workplace"));
			b.setEmail(jo.getString("email"));
			b.setGid(jo.getInt("gid"));
			b.setReg_time(jo.getString("reg_time"));
			b.setProvince(jo.optString("province"));
			b.setCity(jo.optString("city"));

			b.setProvince_id(jo.optInt("province_id"));
			b.setCity_id(jo.optInt("city_id"));
			
			b.setMobile(jo.getString("mobile"));    
			b.setSalon(jo.getString("salon"));
			b.setAddress(jo.getString("address"));
			b.setTel(jo.getString("tel"));
			b.setLast_time(jo.optLong("last_time"));
			b.setIntroduce(jo.getString("introduce"));
			b.setFollows(jo.optInt("follows"));
			b.setFans(jo.optInt("fans"));
			b.setShareCnt(jo.optInt("shares"));
			// "price_list" is optional, but when it is present all four of its keys are required.
			// A missing one throws and skips every setter from qq_openid on.
			JSONObject join = jo.optJSONObject("price_list");
			if(join!=null)
			b.setPrice_list(new MFTUserInfoBean.PriceList(join.getInt("xjc"),
					join.getInt("tf"),
					join.getInt("rf"),
					join.getInt("hl")
					));
			b.setQq_openid(jo.optString("qq_openid"));
			b.setSina_openid(jo.optString("sina_openid"));
			b.setRegister_type(jo.optInt("register_type"));
			b.setCredits(jo.optInt("credits"));
			// optBoolean gives false when "is_follow" is absent.
			b.setFollowed(jo.optBoolean("is_follow"));
			b.setS_uid(jo.optLong("s_uid"));
			b.setUserName(jo.optString("user_name"));
			b.setHoliday(jo.optString("holiday"));
			b.setMft_username(jo.optString("mft_username"));
			b.setMft_password(jo.optString("mft_password"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Delegates each element to parsePrice and appends the bean.
	 */
	public static void parsePrices(JSONArray ja, List<MFTPriceBean> list) throws JSONException
	{
		int len = ja.length();
		for(int i = 0; i < len; i++)
		{
			MFTPriceBean bean = new MFTPriceBean();
			JSONObject jo = ja.getJSONObject(i);
			parsePrice(jo, bean);
			list.add(bean);
		}
	}
	
	/**
	 * Every key is required. Some keys land in differently named setters: PhotoUrl goes to setSrc,
	 * DiscoutPrice to setDiscout and DiscoutImg to setItemSrc.
	 */
	public static void parsePrice(JSONObject jo, MFTPriceBean bean) throws JSONException
	{
		bean.setID(jo.getLong("ID"));
		bean.setClassName(jo.getString("ClassName"));
		bean.setParentID(jo.getLong("ParentID"));
		bean.setClassID(jo.getLong("ClassID"));
		bean.setSort(jo.getLong("Sort"));
		bean.setSrc(jo.getString("PhotoUrl"));
		bean.setDescription(jo.getString("Description"));
		bean.setBasePrice(jo.getString("BasePrice"));
		bean.setDiscout(jo.getString("DiscoutPrice"));
		bean.setItemSrc(jo.getString("DiscoutImg"));
		bean.setMinPrice(jo.getString("MinPrice"));
		bean.setIsdeleted(jo.getString("IsDelete"));
		bean.setSid(jo.getLong("sid"));
		bean.setSuid(jo.getLong("s_uid"));
		bean.setServiceEnum(jo.getInt("service_enum"));
	}
	
	/**
	 * Delegates each element to parseCoupon and appends the bean.
	 */
	public static void parseCoupons(JSONArray ja, List<MFTCouponBean> list) throws JSONException
	{
		int len = ja.length();
		for(int i = 0; i < len; i++)
		{
			MFTCouponBean b = new MFTCouponBean();
			JSONObject jo = ja.getJSONObject(i);
			parseCoupon(jo, b);
			list.add(b);
		}
	}
	
	/**
	 * All ten keys are required.
	 */
	public static void parseCoupon(JSONObject jo, MFTCouponBean b) throws JSONException
	{
		b.sid = jo.getLong("sid");
		b.s_uid = jo.getLong("s_uid");
		b.ID = jo.getLong("ID");
		b.PhotoID = jo.getLong("PhotoID");
		b.CardName = jo.getString("CardName");
		b.CardInfo = jo.getString("CardInfo");
		b.ExpiryDate = jo.getString("ExpiryDate");
		b.CardLimited = jo.getString("CardLimited");
		b.ShopAddress = jo.getString("ShopAddress");
		b.ShopContact = jo.getString("ShopContact");
	}
	
	/**
	 * Delegates each element to parseMyWork. A failure inside a nested "hair" document also stops
	 * this loop.
	 */
	public static void parseMyWorks(JSONArray ja, List<MFTMyWorkBean> 
	list) throws JSONException
	{
		int len = ja.length();
		for(int i = 0; i < len; i++)
		{
			MFTMyWorkBean bean = new MFTMyWorkBean();
			parseMyWork(ja.getJSONObject(i), bean);
			list.add(bean);
		}
	}
	
	/**
	 * The eleven required keys are read first and the optional keys after them. A missing required
	 * key therefore stops the parse before any optional field is set.
	 */
	public static void parseMyWork(JSONObject obj, MFTMyWorkBean bean) throws JSONException
	{
		bean.setPhoto_id(obj.getLong("PhotoID"));
		bean.setPhotoname(obj.getString("PhotoName"));
		bean.setAuthor(obj.getString("Author"));
		bean.setKeyword(obj.getString("Keyword"));
		bean.setCreate_time(obj.getString("CreateTime"));
		bean.setThumb(obj.getString("PhotoThumb"));
		bean.setSrc(obj.getString("PhotoUrl"));
		bean.setInfo(obj.getString("PhotoIntro"));
		bean.setHair_point(obj.getString("MY_InfoPoint"));
		bean.setDeleted(obj.getString("Deleted"));
		bean.setCopyFrom(obj.getString("CopyFrom"));
		bean.setFirst_index(obj.optInt("first_index"));
		bean.setShare_id(obj.optLong("share_id"));
		bean.setSid(obj.optLong("sid"));
		bean.setS_uid(obj.optLong("s_uid"));
		bean.setIs_store_hair(obj.optInt("IsStoreHair"));
		bean.setPerm_tips(obj.optString("PermTips"));
		bean.setH_uid(obj.optLong("h_uid"));
		bean.setStars(obj.optInt("Stars"));
		bean.setCommentCount(obj.optInt("CommentCount"));

		// The string stays empty when "hair" is absent. The TextUtils check then skips the nested
		// parse, and the soft bean is never set.
		String string = "";
		if (obj.has("hair"))
		{
			string = obj.getString("hair");
		}

		// "hair" holds a nested JSON object encoded as a string
		if (!TextUtils.isEmpty(string))
		{
			// new JSONObject throws when the text is not valid JSON. Every nested key is required,
			// and setSoftBean runs only after all of them succeed. A failure therefore leaves the
			// work bean with its top-level fields filled but no soft bean, and the exception
			// propagates.
			JSONObject hJO = new JSONObject(string);
			MFTHairSoftBean softBean = new MFTHairSoftBean();

			softBean.id = hJO.getLong("ID");
			// The "AllowSale" key fills the allow_scale field.
			softBean.allow_scale = hJO.getString("AllowSale");
			softBean.bSize = hJO.getString("bSize");
			softBean.description = hJO.getString("description");
			softBean.elite = hJO.getString("Elite");
			softBean.highdyehair = hJO.getString("HighDyeHair");
			softBean.hSize = hJO.getString("hSize");
			softBean.keyword = hJO.getString("Keyword");
			softBean.lowdyehair = hJO.getString("LowDyeHair");
			softBean.photo_id = hJO.getString("PhotoID");
			softBean.rotation = hJO.getString("rotation");
			softBean.scale = hJO.getString("scale");
			softBean.soft_id = hJO.getString("SoftID");
			softBean.spread = hJO.getString("Spread");
			softBean.status = hJO.getString("Status");
			softBean.store_url = hJO.getString("StoreUrl");
			softBean.study_id = hJO.getString("StudyID");
			softBean.updateTime = hJO.getString("UpdateTime");
			softBean.user_name = hJO.getString("UserName");
			softBean.wSize = hJO.getString("wSize");
			softBean.x = hJO.getString("x");
			softBean.y = hJO.getString("y");
			softBean.hair_url = hJO.getString("hairURL");
			softBean.url = hJO.getString("url");
			softBean.thumb = hJO.getString("thumb");
			bean.setSoftBean(softBean);
		}
	}
	
	/**
	 * Delegates each element to parseVideo and appends the bean.
	 */
	public static void parseVideos(JSONArray ja, List<MFTVideoBean> videoBeans) throws JSONException {
		int count = ja.length();
		for (int i = 0; i < count; i++) {
			MFTVideoBean bean = new MFTVideoBean();
			parseVideo(ja.getJSONObject(i), bean);
			videoBeans.add(bean);
		}
	}

	/**
	 * The scalar keys are required, and so is the "videolist" array.
	 */
	public static void parseVideo(JSONObject obj, MFTVideoBean bean) throws JSONException {
		bean.id = obj.getInt("id");
		bean.litpic = obj.getString("litpic");
		bean.title = obj.getString("title");
		bean.create_time = obj.getString("create_time");
		bean.money = obj.getInt("money");
		bean.keywords = obj.getString("keywords");
		bean.click = obj.getInt("click");

		// The list is assigned before getJSONArray. If "videolist" is missing, the bean keeps an
		// empty list while the exception propagates.
		bean.videolist = new ArrayList<String>();
		JSONArray ja = obj.getJSONArray("videolist");
		int count = ja.length();
		for (int i = 0; i < count; i++) {
			bean.videolist.add(ja.getString(i));
			// Each video URL is logged only when the debug flag is set.
			if (MFTAppConfig.isDebug)
				MFTUtil.showMyLog(ja.getString(i));
		}
	}

	/**
	 * A menu or child menu that fails to parse throws here, and no partial menu is added.
	 */
	public static void parseVideoMenus(JSONArray ja, List<MFTVideoMenuBean> menuBeans) throws JSONException {
		int count = ja.length();
		for (int i = 0; i < count; i++) {
			MFTVideoMenuBean bean = new MFTVideoMenuBean();
			// The throwing variant is used here so that a failure anywhere in a menu's subtree
			// reaches the caller.
			parseVideoMenuChecked(ja.getJSONObject(i), bean);
			menuBeans.add(bean);
		}
	}

	/**
	 * This method catches its own JSONException. A bad child stops the parse of its parent's
	 * children, so child_class is then left unassigned.
	 */
	public static void parseVideoMenu(JSONObject obj, MFTVideoMenuBean bean) {
		try {
			parseVideoMenuChecked(obj, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recursive: each child_class element is parsed by this same method, so nesting depth is
	 * bounded only by the call stack. When "child_class" is absent, the field is left unchanged.
	 * When it is present but not an array, getJSONArray throws.
	 */
	private static void parseVideoMenuChecked(JSONObject obj, MFTVideoMenuBean bean) throws JSONException {
		bean.id = obj.getLong("id");
		bean.reid = obj.getLong("reid");
		bean.sortrank = obj.getInt("sortrank");
		bean.typename = obj.getString("typename");
		if(obj.has("child_class")) {
			List<MFTVideoMenuBean> beans = new ArrayList<>();
			JSONArray ja = obj.getJSONArray("child_class");
			int count = ja.length();
			for (int i = 0; i < count; i++) {
				MFTVideoMenuBean childBean = new MFTVideoMenuBean();
				parseVideoMenuChecked(ja.getJSONObject(i), childBean);
				beans.add(childBean);
			}

			// Assigned only after the whole subtree has parsed, so a partly built child list is
			// never attached to the bean.
			bean.child_class = beans;
		}
	}
	
	/**
	 * All nineteen keys are required. H, S, B, H1, S1, B1 and Isusered are read with getInt, and
	 * the rest are strings or longs.
	 */
	public static void parseColorBatch(JSONObject job, MFTColorBatchBean bean) throws JSONException {
		
		bean.id = job.getLong("ID");
		bean.s_uid = job.getLong("s_uid");
		bean.sid = job.getLong("sid");
		bean.url = job.getString("Url");
		bean.colorName = job.getString("ColorName");
		bean.colorTitle = job.getString("ColorTitle");
		
		bean.h = job.getInt("H");
		bean.s = job.getInt("S");
		bean.b = job.getInt("B");
		bean.h1 = job.getInt("H1");
		bean.s1 = job.getInt("S1");
		bean.b1 = job.getInt("B1");
		
		bean.isusered = job.getInt("Isusered");
		bean.updateTime = job.getString("UpdateTime");
		
		bean.seasonClass = job.getString("SeasonClass");
		bean.brandClass = job.getString("BrandClass");
		bean.remark = job.getString("Remark");
		bean.brand = job.getString("brand");
		
		bean.formula = job.getString("formula");
		bean.radius = job.getString("radius");
		bean.h2o2 = job.getString("h2o2");
	}

	/**
	 * Delegates each element to parseColorBatch and appends the bean. A failing element leaves the
	 * earlier beans in the list.
	 */
	public static void parseColors(JSONArray jarray, 
			List<MFTColorBatchBean> list) throws JSONException {
		
		int length = jarray.length();
		for(int i = 0; i < length; i++) {
			MFTColorBatchBean bean = new MFTColorBatchBean();
			parseColorBatch(jarray.getJSONObject(i), bean);
			list.add(bean);
		}
	}
}

// Stand-in for the salon backend: what the server stores and how each action answers from it.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** One generic entity store (rows kept in the answer format) plus the few actions that do not fit it. */
final class Api {
	/** status "0" with this message. */
	static final class Refuse extends RuntimeException {
		Refuse(String message) {
			super(message);
		}
	}

	/** Per entity: name in the action (mft_NAME_list_get/_set/_del), scope, fields "request>Answer:Type"; no request key = server fills it. */
	private static final String[][] KINDS = {
		{"hairstylist", "salon", "hairstyle_name>hairstyName:S shop_name>ShopName:S position>Position:S speciality>Speciality:S "
			+ "introduce>Introduce:S thumb_url>ThumbUrl:S >UpdateTime:S sex>Sex:I phone>Phone:S reward>Reward:S experience>Experience:S "
			+ "restday>RestDay:S sort>Sort:L >h_uid:L hairsty_thumb_url>HairstyThumbUrl:S first_index>first_index:I"},
		{"price", "salon", "class_name>ClassName:S parent_id>ParentID:L class_id>ClassID:L sort>Sort:L photo_url>PhotoUrl:S "
			+ "description>Description:S base_price>BasePrice:S discout_price>DiscoutPrice:S discout_img>DiscoutImg:S "
			+ "min_price>MinPrice:S is_delete>IsDelete:S service_enum>service_enum:I"},
		{"vipcard", "salon", "card_type>CardType:S card_name>CardName:S face_value>FaceValue:S card_discout>CardDiscout:S "
			+ "continue_value>ContinueValue:S indate>Indate:S thumb_url>ThumbUrl:S remark>Remark:S"},
		{"preferential", "salon", "photoid>PhotoID:L card_name>CardName:S card_info>CardInfo:S expiry_date>ExpiryDate:S "
			+ "card_limited>CardLimited:S shop_address>ShopAddress:S shop_contact>ShopContact:S"},
		{"product_class", "salon", "class_name>ClassName:S parent_id>ParentID:L sort>Sort:L"},
		{"product", "salon", "class_top_id>product_class:L class_id>product_type:L product_url>product_url:S product_url>product_thumb:S "
			+ "product_name>product_name:S product_effect>product_effect:S product_component>product_component:S "
			+ "product_price>product_price:D product_price2>product_price2:D product_price_util>product_price_util:S sort>sort:L "
			+ "product_guige>product_guige:S"},
		{"qr", "salon", "qr_url>qr_url:S qr_name>qr_name:S qr_des_01>qr_des_01:S qr_des_02>qr_des_02:S sort>sort:I "
			+ ">create_time:S >time_stamp:S"},
		{"color", "user", "url>Url:S color_name>ColorName:S color_name>ColorTitle:S h>H:I s>S:I b>B:I h1>H1:I s1>S1:I b1>B1:I "
			+ ">Isusered:I >UpdateTime:S >SeasonClass:S brand>BrandClass:S remark>Remark:S brand>brand:S formula>formula:S "
			+ "radius>radius:S h2o2>h2o2:S"},
		{"order", "user", "order_num>OrderNum:S custmer_name>CustmerName:S zl_name_01>ZlName:S hairsty_name>HairstyName:S "
			+ "pro_num>ProNum:I total_price>TotalPrice:S >IsSubmit:S >CreateTime:S hair_uid>h_uid:L >isUpdate:S remark>remark:S "
			+ ">hair_url:S >customer_id:L >photo_id:L >is_upload:S >project_names:S zl_name_02>ZlName02:S "
			+ "custmer_mobile>CustmerMobile:S dateline>dateline:S >cid:L thumb>thumb:S >status:I paid>paid:S zl_uid_01>zl_uid_01:L "
			+ "zl_uid_02>zl_uid_02:L mr_uid>mr_uid:L mr_name>mr_name:S sy_xk>sy_xk:S sy_xj>sy_xj:S sy_sk>sy_sk:S sy_dj>sy_dj:S "
			+ "sy_md>sy_md:S"},
		{"customer", "customer", "user_name>user_name:S avatar>avatar:S sex>sex:I >birthday:S email>email:S address>address:S "
			+ "mobile>mobile:L >create_time:S >last_time:I weixin>weixin:S qq>qq:S photo_urls>photo_urls:S p1>p1:I p2>p2:I p3>p3:I "
			+ "p4>p4:I p5>p5:I p6>p6:I p7>p7:I p8>p8:I p9>p9:I p10>p10:I p11>p11:I p12>p12:I p13>p13:I "
			+ "consume_count>consume_count:I consume_level_name>consume_level_name:S consume_total>consume_total:S"},
		{"remind", "user", ">type:I >create_time:I start_time>start_time:I remind_time>remind_time:I custom_id>custom_id:L "
			+ "title>title:S remark>remark:S"},
		{"photo_user", "user", ">PhotoID:L photo_name>PhotoName:S >Author:S keyword>Keyword:S >CreateTime:S photo_thumb>PhotoThumb:S "
			+ "photo_url>PhotoUrl:S photo_intro>PhotoIntro:S perm_tips>MY_InfoPoint:S >Deleted:S copyfrom>CopyFrom:S "
			+ "first_index>first_index:I >share_id:L add_store>IsStoreHair:I perm_tips>PermTips:S >h_uid:L >Stars:I >CommentCount:I"},
		{"baodian", "all", ">type:S >files:S >md5:S"},
		{"salon_info_hd", "salon", "shop_name>ShopName:S phone>Phone:S server>Server:S shop_interduce>ShopInterduce:S "
			+ "shop_item>ShopItem:S new_message>NewMessage:S photourl>PhotoUrl:S business_time>BusinessTime:S hairdresser>hairdresser:S "
			+ "shop_character>ShopCharacter:S hair_dresser_twitter>hairdresserTwitter:S hair_dresser_num>hairdresserNum:I "
			+ "address>address:S telephone>telephone:S price>price:S logo>logo:S logo_text>logo_text:S show_logo>show_logo:I"},
	};
	/** The login answer's user keys, in the order the app parses them, and their types. */
	private static final String USER_KEYS = "nick_name:S uid:L avatar:S gender:I workplace:S email:S gid:I reg_time:S mobile:S "
			+ "salon:S address:S tel:S introduce:S s_uid:L user_name:S salon_name:S holiday:S";

	private final Map<String, String[][]> fields = new HashMap<>();
	private final Map<String, String> scopes = new HashMap<>();
	/** Rows by table (entity name, "cn" for the online hair library, "salon_info_hd" keyed by scope uid). */
	private final Map<String, Map<Long, Map<String, Object>>> tables = new HashMap<>();
	private final Map<Long, Map<String, Object>> accounts = new LinkedHashMap<>();
	private final Map<Long, Set<Long>> grants = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<Long, List<Map<String, Object>>> comments = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final List<Object> videoClasses, videos, trendAds;
	private final Map<String, Object> kutu;
	private final Random random = new Random();
	private long nextId = 1000;

	@SuppressWarnings("unchecked")
	Api(Map<String, Object> seed) {
		for (String[] k : KINDS) {
			scopes.put(k[0], k[1]);
			List<String[]> f = new ArrayList<>();
			for (String spec : k[2].split(" ")) f.add(spec.split("[>:]", -1));
			fields.put(k[0], f.toArray(new String[0][]));
		}
		for (Object o : list(seed.get("accounts"))) {
			Map<String, Object> a = new LinkedHashMap<>((Map<String, Object>) o);
			accounts.put(num(a.get("uid")), a);
		}
		for (String t : new String[] {"works:photo_user", "cn_works:cn", "baodian:baodian"}) {
			String[] st = t.split(":");
			for (Object o : list(seed.get(st[0]))) {
				Map<String, Object> src = (Map<String, Object>) o;
				Map<String, Object> row = newRow(st[1].equals("cn") ? "photo_user" : st[1], num(src.get("s_uid")));
				row.putAll(src);
				for (String key : new String[] {"hair", "files"}) {
					if (row.get(key) != null && !(row.get(key) instanceof String)) row.put(key, Json.write(row.get(key)));
				}
				table(st[1]).put(num(row.get("sid")), row);
			}
		}
		videoClasses = list(seed.get("video_classes"));
		videos = list(seed.get("videos"));
		trendAds = list(seed.get("trend_ads"));
		kutu = seed.get("kutu") == null ? new HashMap<>() : (Map<String, Object>) seed.get("kutu");
	}

	// ------------------------------------------------------------------ dispatch

	synchronized Map<String, Object> call(Map<String, Object> q) {
		try {
			Map<String, Object> r = map("status", "1", "message", "");
			Object result = run(str(q.get("action")), q, r);
			if (result != null) r.put("result", result);
			return r;
		} catch (Refuse e) {
			return map("status", "0", "message", e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			return map("status", "0", "message", "服务器错误: " + e);
		}
	}

	@SuppressWarnings("unchecked")
	private Object run(String action, Map<String, Object> q, Map<String, Object> r) {
		switch (action) {
		case "user_login_get": return login(q);
		case "mft_password_set": password(q); return null;
		case "user_bind_set": return map("user", bind(q));
		case "mft_salon_info_hd_get": return salon(scope(user(q, "s_uid")));
		case "mft_salon_info_hd_set": fill("salon_info_hd", salon(scope(user(q, "s_uid"))), q); return null;
		case "mft_photo_user_info_list_get": return home(user(q, "s_uid"));
		case "mft_photo_st_list_get": return syncList(q, r, salonWorks(user(q, "s_uid")));
		case "mft_product_class_multi_set": {
			long uid = user(q, "s_uid");
			for (Object c : list(q.get("child"))) set("product_class", (Map<String, Object>) c, uid);
			return null;
		}
		case "mft_price_multi_set": {
			long uid = user(q, "s_uid");
			List<Object> out = new ArrayList<>();
			for (Object c : list(q.get("child"))) out.add(set("price", (Map<String, Object>) c, uid));
			return out;
		}
		case "mft_photo_cn_list_get": case "mft_photo_cn_stars_get": return cnList(q, r, action.contains("stars"));
		case "mft_photo_cn_to_user_set": return collect(user(q, "s_uid"), list(q.get("photoids")));
		case "mft_photo_user_comment_list_get": return commentList(num(q.get("sid")), (int) Math.max(1, num(q.get("page"))));
		case "mft_photo_user_comment_set": addComment(q); return null;
		case "mft_photo_user_comment_del": delComment(num(q.get("comment_id"))); return null;
		case "mft_video_first_list_get": return new ArrayList<>(videos.subList(0, Math.min(6, videos.size())));
		case "mft_video_class_list_get": return videoClasses;
		case "mft_video_list_get": return videoList(q);
		case "mft_video_hit_set":
			for (Object v : videos) if (num(m(v).get("id")) == num(q.get("video_id"))) m(v).put("click", num(m(v).get("click")) + 1);
			return null;
		case "trend_ad_list_get": return map("list", page(trendAds, (int) num(q.get("page")), (int) num(q.get("pagesize"))));
		case "mft_customer_bind_check_get": return checkPhone(user(q, "s_uid"), str(q.get("mobile")));
		case "mft_customer_smscode_set": return checkCode(user(q, "s_uid"), str(q.get("mobile")), str(q.get("sms_code")));
		default:
		}
		String name = action.replaceFirst("^mft_(.*?)_(list_get|set|del)$", "$1");
		if (name.equals(action) || !fields.containsKey(name) || name.equals("salon_info_hd")
				|| name.equals("baodian") && !action.endsWith("_list_get")) throw new Refuse("未知的action: " + action);
		long uid = name.equals("baodian") ? 0 : user(q, name.equals("customer") ? "h_uid" : "s_uid");
		if (action.endsWith("_list_get")) {
			if (name.equals("hairstylist") && num(accounts.get(uid).get("gid")) == 8) ownHairer(uid);
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> row : table(name).values()) if (sees(name, row, uid)) rows.add(render(name, row, uid));
			return syncList(q, r, rows);
		}
		if (action.endsWith("_set")) return set(name, q, uid);
		Map<String, Object> row = table(name).get(num(q.get("sid")));
		if (row != null && !sees(name, row, uid)) throw new Refuse("无权删除该记录");
		table(name).remove(num(q.get("sid")));
		if (row != null && name.equals("order")) consumed(num(row.get("cid")));
		return null;
	}

	/** A full refresh: drop every id the client sent, send every live row of its scope. */
	private Object syncList(Map<String, Object> q, Map<String, Object> r, List<Object> rows) {
		List<Object> ids = new ArrayList<>();
		for (Object id : list(q.get("ids"))) ids.add(num(id));
		r.put("time_stamp", String.valueOf(System.currentTimeMillis()));
		r.put("change_ids", ids);
		return rows;
	}

	// ------------------------------------------------------------------ generic entity store

	private Map<String, Object> set(String name, Map<String, Object> q, long uid) {
		Map<String, Object> row = table(name).get(num(q.get("sid")));
		if (row != null && !sees(name, row, uid)) throw new Refuse("无权修改该记录");
		if (name.equals("customer") && !(q.get("birthday") instanceof List)) throw new Refuse("顾客生日格式不正确");
		boolean isNew = row == null;
		if (isNew) row = newRow(name, scopes.get(name).equals("salon") ? scope(uid) : uid);
		fill(name, row, q);
		long sid = num(row.get("sid"));
		String now = now();
		switch (name) {
		case "hairstylist": case "color": row.put("UpdateTime", now); break;
		case "qr":
			if (isNew) row.put("create_time", now);
			row.put("time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
			break;
		case "remind":
			row.put("type", 3L);
			if (isNew) row.put("create_time", System.currentTimeMillis() / 1000);
			break;
		case "customer": {
			List<Object> b = list(q.get("birthday"));
			row.put("birthday", String.format("%04d-%02d-%02d", num(b.get(0)), num(b.size() > 1 ? b.get(1) : 0), num(b.size() > 2 ? b.get(2) : 0)));
			if (isNew) row.put("create_time", now);
			break;
		}
		case "order": order(row, q, uid, isNew); break;
		case "photo_user":
			if (isNew) {
				row.putAll(map("PhotoID", sid, "Author", str(accounts.get(uid).get("user_name")), "CreateTime", now, "Deleted", "0", "h_uid", uid));
			}
			if (q.containsKey("add_xxf")) row.put("share_id", num(q.get("add_xxf")) == 1 ? sid : 0L);
			long slot = num(row.get("first_index"));
			for (Map<String, Object> w : table(name).values()) {
				if (slot > 0 && w != row && num(w.get("s_uid")) == uid && num(w.get("first_index")) == slot) w.put("first_index", 0L);
			}
			break;
		default:
		}
		table(name).put(sid, row);
		if (name.equals("order")) consumed(num(row.get("cid")));
		if (name.equals("customer")) consumed(sid); // a customer with no bills has spent 0
		return render(name, row, uid);
	}

	@SuppressWarnings("unchecked")
	private void order(Map<String, Object> row, Map<String, Object> q, long uid, boolean isNew) {
		if (isNew) {
			// a bill sent with its own time (dateline, Unix seconds) keeps it
			long t = num(row.get("dateline")) > 0 ? num(row.get("dateline")) : System.currentTimeMillis() / 1000;
			row.putAll(map("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t * 1000)), "dateline", String.valueOf(t), "IsSubmit", "1",
					"isUpdate", "0", "is_upload", "1", "status", num(accounts.get(uid).get("s_uid")) != 0 ? 0L : 1L));
		}
		long cid = 0;
		for (Map<String, Object> c : table("customer").values()) {
			if (sees("customer", c, uid) && num(c.get("mobile")) == num(row.get("CustmerMobile")) && num(c.get("mobile")) != 0) cid = num(c.get("sid"));
		}
		row.put("cid", cid);
		row.put("customer_id", cid);
		List<Object> items = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for (Object o : list(q.get("order_list"))) {
			Map<String, Object> i = (Map<String, Object>) o;
			long sid = num(i.get("sid")) != 0 ? num(i.get("sid")) : nextId++;
			items.add(map("ID", sid, "OrderNum", row.get("OrderNum"), "ProName", str(i.get("type_name")),
					"ProductName", str(i.get("product_name")), "SinglePrice", str(i.get("single_price")),
					"ProductNum", str(i.get("product_num")), "Distcout", str(i.get("discount")), "DisPrice", str(i.get("paid")),
					"CreateTime", row.get("CreateTime"), "sid", sid, "s_uid", uid, "h_uid", row.get("h_uid"),
					"product_id", num(i.get("product_id")), "server_id", num(i.get("server_id")), "isServer", str(i.get("isServer")),
					"paid", str(i.get("paid")), "is_upload", "1"));
			names.add(str(i.get("product_name")));
		}
		row.put("project_names", String.join(",", names));
		row.put("orderlist", items);
	}

	/** A customer's visits, amount spent (paid, else the total) and last visit (Unix seconds), counted from the bills stored for it. */
	private void consumed(long cid) {
		Map<String, Object> c = table("customer").get(cid);
		if (c == null) return;
		long count = 0, last = 0;
		double total = 0;
		for (Map<String, Object> o : table("order").values()) {
			if (num(o.get("cid")) != cid) continue;
			count++;
			total += dbl(str(o.get("paid")).isEmpty() ? o.get("TotalPrice") : o.get("paid"));
			last = Math.max(last, num(o.get("dateline")));
		}
		c.putAll(map("consume_count", count, "consume_total", total % 1 == 0 ? String.valueOf((long) total) : String.valueOf(total), "last_time", last));
	}

	/** A new row: sid = ID from the one global counter, s_uid = owner, every field at its empty value. */
	private Map<String, Object> newRow(String name, long owner) {
		long id = nextId++;
		Map<String, Object> row = map("sid", id, "ID", id, "s_uid", owner);
		for (String[] f : fields.get(name)) row.putIfAbsent(f[1], f[2].equals("S") ? "" : f[2].equals("D") ? (Object) 0.0 : (Object) 0L);
		return row;
	}

	/** Copies the sent request keys into their answer keys. */
	private void fill(String name, Map<String, Object> row, Map<String, Object> q) {
		for (String[] f : fields.get(name)) {
			if (f[0].isEmpty() || !q.containsKey(f[0])) continue;
			Object v = q.get(f[0]);
			row.put(f[1], f[2].equals("S") ? str(v) : f[2].equals("D") ? (Object) dbl(v) : (Object) num(v));
		}
	}

	private boolean sees(String name, Map<String, Object> row, long uid) {
		long owner = num(row.get("s_uid"));
		switch (scopes.get(name)) {
		case "salon": return owner == scope(uid);
		case "user": return owner == uid;
		case "customer": return owner == uid || grants.getOrDefault(num(row.get("sid")), Collections.emptySet()).contains(uid);
		default: return true;
		}
	}

	/** Customers carry type 0 (own, or another stylist's opened by SMS code: the app lists type 1 only in the salon group) or 1; other rows go out as stored. */
	private Map<String, Object> render(String name, Map<String, Object> row, long uid) {
		if (!name.equals("customer")) return row;
		Map<String, Object> c = new LinkedHashMap<>(row);
		boolean granted = grants.getOrDefault(num(row.get("sid")), Collections.emptySet()).contains(uid);
		c.put("type", num(row.get("s_uid")) == uid || granted ? 0L : 1L);
		return c;
	}

	private Map<Long, Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
	}

	// ------------------------------------------------------------------ accounts and salon

	private long user(Map<String, Object> q, String key) {
		long uid = num(q.get(key));
		if (!accounts.containsKey(uid)) throw new Refuse("请先登录");
		return uid;
	}

	/** The salon uid if bound, else the user's own uid. */
	private long scope(long uid) {
		long s = num(accounts.get(uid).get("s_uid"));
		return s != 0 ? s : uid;
	}

	private Map<String, Object> userInfo(Map<String, Object> a) {
		Map<String, Object> u = new LinkedHashMap<>();
		for (String k : USER_KEYS.split(" ")) {
			String[] kt = k.split(":");
			Object v = a.get(kt[0]);
			u.put(kt[0], kt[1].equals("S") ? str(v) : (Object) num(v));
		}
		return u;
	}

	private Map<String, Object> login(Map<String, Object> q) {
		for (Map<String, Object> a : accounts.values()) {
			if (!str(a.get("user_name")).equals(str(q.get("username")))) continue;
			if (!str(a.get("password")).equals(str(q.get("password")))) throw new Refuse("密码错误");
			if (num(a.get("gid")) == 8) ownHairer(num(a.get("uid")));
			return userInfo(a);
		}
		throw new Refuse("账号不存在");
	}

	private void password(Map<String, Object> q) {
		Map<String, Object> a = accounts.get(user(q, "s_uid"));
		if (!str(a.get("password")).equals(str(q.get("password_old")))) throw new Refuse("原密码错误");
		String p = str(q.get("password"));
		if (p.isEmpty()) throw new Refuse("新密码不能为空");
		if (!p.equals(str(q.get("password_second")))) throw new Refuse("两次输入的新密码不一致");
		a.put("password", p);
	}

	/** bind "1": check the salon account and join it; otherwise leave the salon. The own hairer row follows. */
	private Map<String, Object> bind(Map<String, Object> q) {
		long uid = user(q, "h_uid");
		Map<String, Object> a = accounts.get(uid);
		if (str(q.get("bind")).equals("1")) {
			Map<String, Object> salon = null;
			for (Map<String, Object> s : accounts.values()) {
				if (num(s.get("uid")) != uid && str(s.get("user_name")).equals(str(q.get("user_name")))
						&& str(s.get("password")).equals(str(q.get("password")))) salon = s;
			}
			if (salon == null) throw new Refuse("沙龙账号或密码错误");
			a.put("s_uid", num(salon.get("uid")));
			a.put("salon_name", str(salon.get("nick_name")));
		} else {
			a.put("s_uid", 0L);
			a.put("salon_name", "");
		}
		ownHairer(uid).put("s_uid", scope(uid));
		return userInfo(a);
	}

	/** The user's own hairer row (h_uid = uid), made from the account the first time it is needed. */
	private Map<String, Object> ownHairer(long uid) {
		for (Map<String, Object> h : table("hairstylist").values()) if (num(h.get("h_uid")) == uid) return h;
		Map<String, Object> a = accounts.get(uid);
		Map<String, Object> h = newRow("hairstylist", scope(uid));
		h.putAll(map("hairstyName", str(a.get("nick_name")), "ShopName", str(a.get("salon_name")), "Position", str(a.get("workplace")),
				"Introduce", str(a.get("introduce")), "UpdateTime", now(), "Sex", num(a.get("gender")), "Phone", str(a.get("mobile")),
				"RestDay", str(a.get("holiday")), "h_uid", uid, "HairstyThumbUrl", str(a.get("avatar"))));
		table("hairstylist").put(num(h.get("sid")), h);
		return h;
	}

	/** The salon info row of a scope, made from that account the first time it is asked for. */
	private Map<String, Object> salon(long scope) {
		Map<String, Object> s = table("salon_info_hd").get(scope);
		if (s == null) {
			Map<String, Object> a = accounts.get(scope);
			s = newRow("salon_info_hd", scope);
			s.putAll(map("ShopName", str(a.get("nick_name")), "address", str(a.get("address")), "telephone", str(a.get("tel"))));
			table("salon_info_hd").put(scope, s);
		}
		return s;
	}

	/** The home page: salon (all strings), the user's card from the own hairer row, 5 work thumbnails (home slots first). */
	private Map<String, Object> home(long uid) {
		Map<String, Object> salon = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : salon(scope(uid)).entrySet()) salon.put(e.getKey(), str(e.getValue()));
		salon.put("_PhotoUrl", salon.get("PhotoUrl"));
		Map<String, Object> h = ownHairer(uid);
		Map<String, Object> info = map("nick_name", str(h.get("hairstyName")), "workplace", str(h.get("Position")),
				"introduce", str(h.get("Introduce")), "hobby", str(h.get("Speciality")), "holiday", str(h.get("RestDay")),
				"mobile", str(h.get("Phone")), "HairstyThumbUrl", str(h.get("HairstyThumbUrl")));
		Map<Long, String> slots = new HashMap<>();
		List<String> rest = new ArrayList<>();
		for (Map<String, Object> w : table("photo_user").values()) {
			if (num(w.get("s_uid")) != uid) continue;
			if (num(w.get("first_index")) > 0) slots.put(num(w.get("first_index")), str(w.get("PhotoThumb")));
			else rest.add(0, str(w.get("PhotoThumb")));
		}
		List<Object> photo = new ArrayList<>();
		for (long i = 1; i <= 5; i++) photo.add(slots.containsKey(i) ? slots.get(i) : rest.isEmpty() ? "" : rest.remove(0));
		return map("salon", salon, "info", info, "photo", photo);
	}

	// ------------------------------------------------------------------ works, library, comments

	/** Bound: the salon account's works; unbound: the user's works put in the store. */
	private List<Object> salonWorks(long uid) {
		long salon = num(accounts.get(uid).get("s_uid"));
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> w : table("photo_user").values()) {
			if (salon != 0 ? num(w.get("s_uid")) == salon : num(w.get("s_uid")) == uid && num(w.get("IsStoreHair")) == 1) rows.add(w);
		}
		return rows;
	}

	/** The online library: the catalogue plus works users shared; every keyword must occur in Keyword. */
	private List<Map<String, Object>> library(Map<String, Object> q) {
		List<Map<String, Object>> rows = new ArrayList<>(table("cn").values());
		for (Map<String, Object> w : table("photo_user").values()) if (num(w.get("share_id")) != 0) rows.add(w);
		rows.removeIf(w -> num(q.get("has_design")) == 1 && str(w.get("hair")).isEmpty());
		for (Object k : list(q.get("keyword"))) rows.removeIf(w -> !str(w.get("Keyword")).contains(str(k)));
		return rows;
	}

	private Object cnList(Map<String, Object> q, Map<String, Object> r, boolean stars) {
		List<Map<String, Object>> rows = library(q);
		rows.sort(Comparator.comparingLong((Map<String, Object> w) -> -num(w.get(stars ? "Stars" : "sid"))));
		r.put("total", (long) rows.size());
		int size = q.containsKey("page_count") ? (int) num(q.get("page_count")) : 30;
		return page(new ArrayList<>(rows), (int) num(q.get("page")), size);
	}

	/** Copies library works into the user's works (an existing copy of the same PhotoID is answered again). */
	private List<Object> collect(long uid, List<Object> photoIds) {
		List<Object> out = new ArrayList<>();
		for (Object id : photoIds) {
			Map<String, Object> mine = null, src = null;
			for (Map<String, Object> w : table("photo_user").values()) {
				if (num(w.get("s_uid")) == uid && num(w.get("PhotoID")) == num(id)) mine = w;
			}
			for (Map<String, Object> w : library(new HashMap<>())) if (num(w.get("PhotoID")) == num(id)) src = w;
			if (mine == null && src != null) {
				long sid = nextId++;
				mine = new LinkedHashMap<>(src);
				mine.putAll(map("sid", sid, "ID", sid, "s_uid", uid, "h_uid", uid, "first_index", 0L, "share_id", 0L, "IsStoreHair", 0L));
				table("photo_user").put(sid, mine);
			}
			if (mine != null) out.add(mine);
		}
		return out;
	}

	private Map<String, Object> work(long sid) {
		Map<String, Object> w = table("photo_user").get(sid);
		return w != null ? w : table("cn").get(sid);
	}

	private List<Object> commentList(long workSid, int page) {
		List<Object> all = new ArrayList<>(comments.getOrDefault(workSid, new ArrayList<>()));
		Collections.reverse(all);
		return page(all, page, 20);
	}

	private void addComment(Map<String, Object> q) {
		Map<String, Object> a = accounts.get(user(q, "s_uid"));
		long workSid = num(q.get("sid"));
		List<Map<String, Object>> list = comments.computeIfAbsent(workSid, k -> new ArrayList<>());
		Map<String, Object> c = map("comment_id", nextId++, "parent_id", num(q.get("parent_id")), "uid", num(a.get("uid")),
				"content", str(q.get("content")), "create_time", now(), "user_name", str(a.get("user_name")),
				"nick_name", str(a.get("nick_name")), "avatar", str(a.get("avatar")), "gid", num(a.get("gid")));
		for (Map<String, Object> p : list) if (num(p.get("comment_id")) == num(q.get("parent_id"))) c.put("reply", map("nick_name", p.get("nick_name")));
		list.add(c);
		if (work(workSid) != null) work(workSid).put("CommentCount", (long) list.size());
	}

	private void delComment(long commentId) {
		for (Map.Entry<Long, List<Map<String, Object>>> e : comments.entrySet()) {
			if (e.getValue().removeIf(c -> num(c.get("comment_id")) == commentId) && work(e.getKey()) != null) {
				work(e.getKey()).put("CommentCount", (long) e.getValue().size());
			}
		}
	}

	// ------------------------------------------------------------------ videos, kutu, customers' SMS, files

	/** Videos of a class (or of its sub-classes), newest first or by hits ("hit"). */
	private List<Object> videoList(Map<String, Object> q) {
		Set<Long> ids = new HashSet<>();
		ids.add(num(q.get("id")));
		for (Object top : videoClasses) {
			boolean in = ids.contains(num(m(top).get("id")));
			for (Object c : list(m(top).get("child_class"))) if (in) ids.add(num(m(c).get("id")));
		}
		List<Object> rows = new ArrayList<>();
		for (Object v : videos) if (ids.contains(num(m(v).get("class_id")))) rows.add(v);
		boolean hit = str(q.get("order")).equals("hit");
		rows.sort(Comparator.comparingLong(v -> -num(m(v).get(hit ? "click" : "id"))));
		return page(rows, (int) num(q.get("page")), (int) num(q.get("pagesize")));
	}

	synchronized Map<String, Object> kutu(String type) {
		Object k = kutu.get(type);
		return k != null ? m(k) : map("md5", "", "files", new ArrayList<>());
	}

	/** 1 = no such customer; 3 = the caller already sees it; 2 = another stylist's: a code is made and "sent" (logged). */
	private Map<String, Object> checkPhone(long uid, String mobile) {
		long action = 1;
		for (Map<String, Object> c : table("customer").values()) {
			if (num(c.get("mobile")) != num(mobile) || num(mobile) == 0) continue;
			if (sees("customer", c, uid)) return map("action", 3L, "second", 0L, "sms_code", "");
			action = 2;
		}
		if (action == 1) return map("action", 1L, "second", 0L, "sms_code", "");
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(mobile, code);
		System.out.println("stubserver: SMS code for " + mobile + " is " + code);
		return map("action", 2L, "second", 60L, "sms_code", "");
	}

	/** A right code opens that phone's customers to the caller; the first one is answered. */
	private Map<String, Object> checkCode(long uid, String mobile, String code) {
		if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) throw new Refuse("验证码错误");
		smsCodes.remove(mobile);
		Map<String, Object> first = null;
		for (Map<String, Object> c : table("customer").values()) {
			if (num(c.get("mobile")) != num(mobile)) continue;
			grants.computeIfAbsent(num(c.get("sid")), k -> new HashSet<>()).add(uid);
			if (first == null) first = render("customer", c, uid);
		}
		if (first == null) throw new Refuse("顾客不存在");
		return first;
	}

	synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** Stores an uploaded file and returns its path on the image hosts. */
	synchronized String saveFile(String folder, byte[] data) {
		String path = "/public/upload/" + folder + "/" + new SimpleDateFormat("yyyy/MM/dd").format(new Date()) + "/" + nextId++ + ".jpg";
		files.put(path, data);
		return path;
	}

	synchronized byte[] file(String path) {
		return files.get(path);
	}

	// ------------------------------------------------------------------ helpers

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> m(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<>();
	}

	/** Page n (from 1) of the given size; size 0 or less means all. */
	private static List<Object> page(List<Object> all, int n, int size) {
		if (size <= 0) return all;
		int from = Math.max(0, (Math.max(1, n) - 1) * size);
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	/** Numbers and numeric strings alike; anything else is 0. */
	static long num(Object v) {
		if (v instanceof Number) return ((Number) v).longValue();
		String t = v == null ? "" : v.toString().trim();
		try {
			return t.matches("-?\\d+") ? Long.parseLong(t) : (long) Double.parseDouble(t);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double dbl(Object v) {
		try {
			return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(str(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String str(Object v) {
		if (v == null) return "";
		return v instanceof Map || v instanceof List ? Json.write(v) : v.toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

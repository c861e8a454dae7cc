// Stand-in API server: Shop/* — a shop's settings and home figures, the shop list, administrators,
// branch stores, brands, certification and payment. Shops are made by User/create_shop into "shops"
// (key userId = creator); administrators in "managers" (shop_id, userId); "stores", "brands",
// "certificates" by shop_id. Platform data from the seed: "shop_types", "markets", "notices", "areas".
package shopserver;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Shop {
	static final String HOST = "http://wx.shop.example/";
	/** edit_shop_msg's params, "param:key" where the shop keeps it under another name. */
	private static final String[] EDITS = { "shop_name", "store", "cTel", "cwxNumber", "cqq", "contacts_name:contacts",
			"contacts_mobile:creater_mobile", "contacts_QQ:qq", "shop_synopsis", "main_goods", "market", "notice",
			"shop_logo", "banner", "province", "city", "area" };
	private static final String[] STORE = { "store_name", "address", "tel", "businessHours", "store_desc", "province",
			"city", "area" };
	private static final String[] CERT = { "auth_name", "paper_type", "paper_number", "license_url",
			"personal_file_front", "personal_file_back", "storeFrontShot" };

	private Shop() {
	}

	static State s() {
		return ShopServer.state;
	}

	static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static double num(Object o) {
		try {
			return Double.parseDouble(str(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The keys of a row as text ("" when absent), in the given order. */
	static Map<String, Object> pick(Map<String, Object> src, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) {
			m.put(k, str(src.get(k)));
		}
		return m;
	}

	/** The shop's rows of a table. */
	static List<Map<String, Object>> mine(String table, Map<String, Object> shop) {
		return s().where(table, "shop_id", shop.get("shop_id"));
	}

	/** The shop's row of a table whose key holds the id, else 201. */
	static Map<String, Object> one(Map<String, Object> shop, String table, String key, String id) {
		for (Map<String, Object> m : mine(table, shop)) {
			if (str(m.get(key)).equals(id)) {
				return m;
			}
		}
		throw new Fail(201, "记录不存在");
	}

	/** An area's name by id from the seed's "areas" ("" when unknown). */
	static String areaName(Object id) {
		Map<String, Object> a = s().find("areas", "areaId", id);
		return a == null ? "" : str(a.get("areaName"));
	}

	private static Map<String, Object> user(Object userId) {
		Map<String, Object> u = s().find("users", "userId", userId);
		return u == null ? new LinkedHashMap<>() : u;
	}

	/** User/create_shop: a new shop of the user, filled from the same params as edit_shop_msg. */
	static Map<String, Object> create(Req r, Map<String, Object> u) {
		r.need("shop_name", 201, "店铺名称不能为空");
		String id = s().nextId("shops");
		Map<String, Object> shop = row("shop_id", Long.valueOf(id), "userId", u.get("userId"), "create_time", now(),
				"shop_link", HOST + "shop/" + id, "auth_link", HOST + "auth/" + id, "creater_mobile", u.get("user_mobile"),
				"isPay", "0", "isDelivery", "0", "isAuth", "0", "push_msg_enable", "1", "push_order_enable", "1",
				"isCertifi", "0", "isCompanyCertify", "0", "companyCertify", "0", "personalCertify", "0",
				"isSynFennotra", "0");
		edit(r, shop);
		s().table("shops").add(shop);
		return shop;
	}

	private static void edit(Req r, Map<String, Object> shop) {
		for (String e : EDITS) {
			String[] k = e.split(":");
			if (r.params.containsKey(k[0])) {
				shop.put(k[k.length - 1], r.get(k[0]).trim());
			}
		}
	}

	public static Object get_shop_config(Req r) {
		List<Object> names = new ArrayList<>();
		for (Map<String, Object> t : s().table("shop_types")) {
			names.add(t.get("name"));
		}
		return List.of(Map.of("main_goods", names));
	}

	/** Market names of the province and city (a market with city "" is in every city of its province). */
	public static Object loading_market(Req r) {
		List<Object> names = new ArrayList<>();
		for (Map<String, Object> m : s().where("markets", "province", r.get("province"))) {
			if (str(m.get("city")).isEmpty() || str(m.get("city")).equals(r.get("city"))) {
				names.add(m.get("name"));
			}
		}
		if (names.isEmpty()) {
			throw new Fail(200, "该地区暂无市场", names);
		}
		return names;
	}

	/** data {create: [{shop_id, shop_name, shop_image}], manage: [same]}: created and authorised shops. */
	public static Object show_shop(Req r) {
		Object me = r.user().get("userId");
		List<Object> create = new ArrayList<>();
		List<Object> manage = new ArrayList<>();
		for (Map<String, Object> sh : s().where("shops", "userId", me)) {
			create.add(item(sh));
		}
		for (Map<String, Object> m : s().where("managers", "userId", me)) {
			Map<String, Object> sh = s().find("shops", "shop_id", m.get("shop_id"));
			if (sh != null) {
				manage.add(item(sh));
			}
		}
		return Map.of("create", create, "manage", manage);
	}

	private static Map<String, Object> item(Map<String, Object> sh) {
		return row("shop_id", str(sh.get("shop_id")), "shop_name", str(sh.get("shop_name")), "shop_image",
				str(sh.get("shop_logo")));
	}

	public static Object del_platForm(Req r) {
		Map<String, Object> sh = r.shop();
		if (!str(sh.get("userId")).equals(str(r.user().get("userId")))) {
			throw new Fail(201, "只有创建者可以删除店铺");
		}
		s().table("shops").remove(sh);
		s().table("managers").removeAll(mine("managers", sh));
		return null;
	}

	public static Object del_shop_relationship(Req r) {
		Map<String, Object> sh = r.shop();
		s().table("managers").remove(one(sh, "managers", "userId", str(r.user().get("userId"))));
		return null;
	}

	public static Object shop_msg_show(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> m = pick(sh, "shop_id", "shop_logo", "banner", "shop_name", "store", "shop_link", "appId",
				"appSecret", "wxNumber", "main_goods", "market", "shop_synopsis", "cTel", "cwxNumber", "cqq",
				"contacts", "qq", "notice");
		m.put("shipping_count", mine(Shipping.TABLE, sh).size());
		m.put("mchId", str(sh.get("pay_mchid")));
		m.put("keys", str(sh.get("pay_keys")));
		for (String k : new String[] { "province", "city", "area" }) {
			m.put(k, areaName(sh.get(k)));
		}
		m.put("provinceId", str(sh.get("province")));
		m.put("cityId", str(sh.get("city")));
		return List.of(m);
	}

	public static Object edit_shop_msg(Req r) {
		edit(r, r.shop());
		return null;
	}

	/** The dashboard: keys in the order the home view reads them. */
	public static Object shop_home(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> m = pick(sh, "shop_link", "shop_name", "main_goods");
		m.put("uv_count", uv(sh.get("shop_id")));
		m.put("unpay_order_count_sub", orders(sh, "1"));
		m.put("unsend_order_count_sub", orders(sh, "2"));
		m.put("selected_bank_id", str(sh.get("selected_bank_id")));
		m.put("haveNoTalk", noTalk(r));
		m.putAll(pick(sh, "wholeSale_rule", "push_msg_enable", "push_order_enable"));
		Map<String, Object> bank = s().find("withdraw_banks", "bankId", sh.get("selected_bank_id"));
		bank = bank == null ? new LinkedHashMap<>() : bank;
		m.put("bank_name", str(bank.get("bankName")));
		m.put("banke_type", bank.isEmpty() ? "" : "2".equals(str(bank.get("bankType"))) ? "公司" : "个人");
		m.put("bank_acc", str(bank.get("bankAcc")));
		m.put("bank_acc_name", str(bank.get("bankAccName")));
		m.putAll(pick(sh, "shop_logo", "isPay", "isAuth", "isDelivery", "isCertifi", "isCompanyCertify",
				"companyCertify", "personalCertify", "creater_mobile", "market", "pay_mchid", "pay_keys", "auth_link",
				"isSynFennotra"));
		return m;
	}

	/** Today's visitors from "visits" (shop_id, day): a row's "uv", or one per distinct "openid". */
	private static int uv(Object shopId) {
		String today = LocalDate.now().toString();
		Set<Object> seen = new HashSet<>();
		int n = 0;
		for (Map<String, Object> v : s().where("visits", "shop_id", shopId)) {
			if (today.equals(str(v.get("day")))) {
				n += v.containsKey("uv") ? Integer.parseInt(str(v.get("uv"))) : seen.add(v.get("openid")) ? 1 : 0;
			}
		}
		return n;
	}

	private static String orders(Map<String, Object> sh, String status) {
		return String.valueOf(mine("orders", sh).stream().filter(o -> status.equals(str(o.get("order_status")))).count());
	}

	/** Customers waiting for a reply: as many as Members/custom_non_talk_list lists for all types. */
	private static int noTalk(Req r) {
		Req q = new Req(null, null, new byte[0]);
		q.params.putAll(r.params);
		q.params.put("user_type", "0");
		Object data = ShopServer.call("Members", "custom_non_talk_list", q).get("data");
		return data instanceof List ? ((List<?>) data).size() : 0;
	}

	/** The platform's notice: the last row of "notices", or a closed one. */
	public static Object get_shop_notice(Req r) {
		List<Map<String, Object>> n = s().table("notices");
		return n.isEmpty() ? row("open", "0", "content", "", "url", "") : pick(n.get(n.size() - 1), "open", "content", "url");
	}

	public static Object set_push_enable(Req r) {
		r.shop().put("1".equals(r.get("set_type")) ? "push_msg_enable" : "push_order_enable", r.get("set_enable"));
		return null;
	}

	public static Object set_shop_pay_type(Req r) {
		Map<String, Object> sh = r.shop();
		sh.put("isDelivery", r.get("isDelivery"));
		sh.put("isPay", r.get("isPay"));
		return null;
	}

	public static Object bind_pay(Req r) {
		Map<String, Object> sh = r.shop();
		sh.put("pay_mchid", r.need("mchid", 201, "商户号不能为空"));
		sh.put("pay_keys", r.need("keys", 202, "密钥不能为空"));
		return null;
	}

	/** The wholesale rule shop_home hands back (param wholeSale_rule). */
	public static Object whole_setting(Req r) {
		r.shop().put("wholeSale_rule", r.get("wholeSale_rule"));
		return null;
	}

	// Administrators: the creator is listed first as 店长 (uId == cId, shown as 老板).
	public static Object show_manager(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> owner = user(sh.get("userId"));
		List<Object> out = new ArrayList<>();
		out.add(manager(row("manager_id", "0", "userId", sh.get("userId"), "manager_name", owner.get("nickname"),
				"account_authority", "2", "creator", owner.get("nickname"), "create_time", sh.get("create_time")), sh));
		for (Map<String, Object> m : mine("managers", sh)) {
			out.add(manager(m, sh));
		}
		return out;
	}

	private static Map<String, Object> manager(Map<String, Object> m, Map<String, Object> sh) {
		Map<String, Object> u = user(m.get("userId"));
		Map<String, Object> out = pick(m, "manager_id", "manager_name", "account_authority", "creator", "create_time");
		out.put("manager_mobile", str(u.get("user_mobile")));
		out.put("manager_image", str(u.get("icon")));
		out.put("manager_QQ", str(u.get("qq")));
		out.put("uId", str(m.get("userId")));
		out.put("cId", str(sh.get("userId")));
		return out;
	}

	public static Object add_manager(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> u = s().find("users", "user_mobile", r.need("user_mobile", 201, "请输入手机号"));
		if (u == null) {
			throw new Fail(202, "该手机号未注册");
		}
		Object id = u.get("userId");
		if (str(id).equals(str(sh.get("userId"))) || mine("managers", sh).stream().anyMatch(m -> str(m.get("userId")).equals(str(id)))) {
			throw new Fail(203, "该用户已是管理员");
		}
		s().table("managers").add(row("manager_id", Long.valueOf(s().nextId("managers")), "shop_id", sh.get("shop_id"),
				"userId", id, "manager_name", r.need("manager_name", 204, "请输入管理员名称"), "account_authority",
				r.get("account_authority"), "creator", r.user().get("nickname"), "create_time", now()));
		return null;
	}

	public static Object edit_manager(Req r) {
		one(r.shop(), "managers", "manager_id", r.get("manager_id")).put("account_authority", r.get("account_authority"));
		return null;
	}

	public static Object del_manager(Req r) {
		s().table("managers").remove(one(r.shop(), "managers", "manager_id", r.get("manager_id")));
		return null;
	}

	// Branch stores; add_store/edit_store take the keys get_store_list gives (area ids), store_pic as URLs joined by ",".
	public static Object get_store_list(Req r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> st : mine("stores", r.shop())) {
			Map<String, Object> m = new LinkedHashMap<>(st);
			for (String k : new String[] { "province", "city", "area" }) {
				m.put(k, areaName(st.get(k)));
			}
			out.add(m);
		}
		return out;
	}

	public static Object add_store(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> st = row("store_id", Long.valueOf(s().nextId("stores")), "shop_id", sh.get("shop_id"),
				"createTime", now(), "isChange", "0", "store_pic", new ArrayList<>());
		for (String k : STORE) {
			st.put(k, "");
		}
		store(r, st);
		s().table("stores").add(st);
		return Map.of("store_id", st.get("store_id"));
	}

	public static Object edit_store(Req r) {
		store(r, one(r.shop(), "stores", "store_id", r.get("store_id")));
		return null;
	}

	private static void store(Req r, Map<String, Object> st) {
		for (String k : STORE) {
			if (r.params.containsKey(k)) {
				st.put(k, r.get(k));
			}
		}
		if (r.params.containsKey("store_pic")) {
			List<String> pics = new ArrayList<>();
			for (String p : r.get("store_pic").split(",")) {
				if (!p.trim().isEmpty()) {
					pics.add(p.trim());
				}
			}
			st.put("store_pic", pics);
		}
	}

	public static Object del_store(Req r) {
		s().table("stores").remove(one(r.shop(), "stores", "store_id", r.get("store_id")));
		return null;
	}

	/** Pickup points (no token sent): the listed stores become "1", the shop's others "0". */
	public static Object updateShipping(Req r) {
		List<String> ids = List.of(r.get("shipList").split(","));
		for (Map<String, Object> st : s().where("stores", "shop_id", r.get("shop_id"))) {
			st.put("isChange", ids.contains(str(st.get("store_id"))) ? "1" : "0");
		}
		return null;
	}

	public static Object delShipping(Req r) {
		List<String> ids = List.of(r.get("ids").split(","));
		for (Map<String, Object> st : s().where("stores", "shop_id", r.get("shop_id"))) {
			if (ids.contains(str(st.get("store_id")))) {
				st.put("isChange", "0");
			}
		}
		return null;
	}

	// Brands, listed by their sort number.
	public static Object get_brand_list(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> b : mine("brands", r.shop())) {
			if (str(b.get("brand_name")).contains(r.get("keyword"))) {
				out.add(b);
			}
		}
		out.sort(Comparator.comparingDouble(b -> num(b.get("sort"))));
		return out;
	}

	public static Object add_brand(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> b = row("brand_id", Long.valueOf(s().nextId("brands")), "shop_id", sh.get("shop_id"));
		brand(r, b);
		s().table("brands").add(b);
		return null;
	}

	public static Object edit_brand(Req r) {
		brand(r, one(r.shop(), "brands", "brand_id", r.get("brandId")));
		return null;
	}

	private static void brand(Req r, Map<String, Object> b) {
		b.put("brand_name", r.need("brandName", 201, "请输入品牌名称"));
		for (String k : new String[] { "brandLogo", "address", "mobile", "qq", "weixin", "titleDesc", "sort" }) {
			b.put(k, r.get(k));
		}
	}

	public static Object del_brand(Req r) {
		s().table("brands").remove(one(r.shop(), "brands", "brand_id", r.get("brandId")));
		return null;
	}

	// Certification: auth_type "0" personal, "1" company; the SMS code went to the shop's contact mobile.
	public static Object send_shop_certificate(Req r) {
		Map<String, Object> sh = r.shop();
		String code = r.get("verify_code");
		if (code.isEmpty() || !code.equals(s().codes.get(str(sh.get("creater_mobile"))))) {
			throw new Fail(204, "验证码无效");
		}
		boolean company = "1".equals(r.get("auth_type"));
		String type = company ? "1" : "0";
		Map<String, Object> c = row("shop_id", sh.get("shop_id"), "auth_type", type, "create_time", now(), "auth_time", "",
				"refuse_reason", "");
		for (String k : CERT) {
			c.put(k, r.get(k));
		}
		s().table("certificates").removeIf(o -> o.get("shop_id").equals(sh.get("shop_id")) && type.equals(o.get("auth_type")));
		s().table("certificates").add(c);
		sh.put(company ? "isCompanyCertify" : "isCertifi", "2");
		sh.put("companyCertify", company ? "1" : "0");
		sh.put("personalCertify", company ? "0" : "1");
		return null;
	}

	public static Object get_certificate_info(Req r) {
		Map<String, Object> sh = r.shop();
		for (Map<String, Object> c : mine("certificates", sh)) {
			if (r.get("auth_type").equals(c.get("auth_type"))) {
				return c;
			}
		}
		Map<String, Object> none = pick(new LinkedHashMap<>(), CERT);
		none.putAll(row("auth_type", r.get("auth_type"), "create_time", "", "auth_time", "", "refuse_reason", ""));
		return none;
	}

	/** The platform's review (not called by the app): shop_id, auth_type, pass "1" or "-1", refuse_reason. */
	public static Object review_certificate(Req r) {
		Map<String, Object> sh = s().find("shops", "shop_id", r.get("shop_id"));
		Map<String, Object> c = one(sh, "certificates", "auth_type", r.get("auth_type"));
		c.put("auth_time", now());
		c.put("refuse_reason", r.get("refuse_reason"));
		sh.put("1".equals(r.get("auth_type")) ? "isCompanyCertify" : "isCertifi", r.get("pass"));
		return null;
	}
}

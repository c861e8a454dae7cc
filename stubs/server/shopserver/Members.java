// Stand-in API server: Members/* — a shop's customers (custom_type "1" public-account fan, "2" micro-mall,
// "3" mobile buyer), their chat, tags, member cards (levels) and purchasers. Seed (shop_id "1"):
// "customers" (custom_id, openid, custom_type, custom_nickname, custom_image, sex "男"/"女", province, city,
// subscribeTime, unsubscribeTime, isSub, level_id, level_time = card received, tags [tag_id], remark, phone,
// address, real_name, ref_openid = the fan account of a micro-mall customer), "messages" (msg_id, openid,
// is_admin 0/1, content_type "1" text "2" image "3" voice, content, voice_second, createTime, is_read),
// "member_tags" (tag_id, tagName, autoExchange, autoAmount, autoPoints, createTime), "member_levels" (level_id,
// level_name, level_type "0" retail "1" wholesale, privilege "1" free shipping, sell_discount,
// wholesale_discount, cardPic, bg_index, bgcolor, upgradeExchange, upgradeAmount, upgradePoints, tel, remark,
// createTime, is_delete "0" = the platform's), "collections" (openid, goods_id, createTime); orders by openid.
// "club_members" (purchasers) come from the app.
package shopserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Members {
	static final String C = "customers", M = "messages", T = "member_tags", L = "member_levels", K = "club_members";
	private static final String[] TIMES = { "1w", "1周前", "2w", "2周前", "1m", "1个月前", "2m", "2个月前", "3m", "3个月前",
			"6m", "6个月前" };

	private Members() {
	}

	static State s() {
		return ShopServer.state;
	}

	static String str(Object o) {
		return Shop.str(o);
	}

	/** The shop's customer with the openid, else 201. */
	static Map<String, Object> customer(Map<String, Object> sh, String openid) {
		return Shop.one(sh, C, "openid", openid);
	}

	/** The customer's rows of a table keyed by openid (messages, orders, goods_collections), in the table's order. */
	static List<Map<String, Object>> of(String table, Map<String, Object> c) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : s().where(table, "openid", c.get("openid"))) {
			if (str(m.get("shop_id")).equals(str(c.get("shop_id")))) {
				out.add(m);
			}
		}
		return out;
	}

	/** The conversation, oldest first. */
	static List<Map<String, Object>> talk(Map<String, Object> c) {
		List<Map<String, Object>> t = of(M, c);
		t.sort(Comparator.comparing(m -> str(m.get("createTime"))));
		return t;
	}

	/** The customer's messages since the shop's last reply. */
	static int noReply(Map<String, Object> c) {
		int n = 0;
		for (Map<String, Object> m : talk(c)) {
			n = "1".equals(str(m.get("is_admin"))) ? 0 : n + 1;
		}
		return n;
	}

	static int unread(Map<String, Object> c) {
		int n = 0;
		for (Map<String, Object> m : of(M, c)) {
			n += !"1".equals(str(m.get("is_admin"))) && !"1".equals(str(m.get("is_read"))) ? 1 : 0;
		}
		return n;
	}

	/** The collected goods that still exist. */
	static List<Map<String, Object>> goods(Map<String, Object> c) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> k : of(Goods.FOLLOWS, c)) {
			for (Map<String, Object> g : s().where("goods", "goods_id", k.get("goods_id"))) {
				if (str(g.get("shop_id")).equals(str(c.get("shop_id")))) {
					out.add(g);
				}
			}
		}
		return out;
	}

	/** Orders that were paid (not unpaid, not cancelled). */
	static List<Map<String, Object>> paid(Map<String, Object> c) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : of("orders", c)) {
			if (!"1".equals(str(o.get("order_status"))) && !"6".equals(str(o.get("order_status")))) {
				out.add(o);
			}
		}
		return out;
	}

	static double sum(List<Map<String, Object>> orders) {
		double d = 0;
		for (Map<String, Object> o : orders) {
			d += Shop.num(o.get("order_sum"));
		}
		return d;
	}

	static Map<String, Object> level(Map<String, Object> c) {
		Map<String, Object> l = s().find(L, "level_id", c.get("level_id"));
		return l == null || str(c.get("level_id")).isEmpty() ? Shop.row() : l;
	}

	static String saleType(Map<String, Object> l) {
		return l.isEmpty() ? "" : "1".equals(str(l.get("level_type"))) ? "批发客" : "零售客";
	}

	@SuppressWarnings("unchecked")
	static List<Object> tags(Map<String, Object> c) {
		return (List<Object>) c.computeIfAbsent("tags", k -> new ArrayList<>());
	}

	static String tagNames(Map<String, Object> c) {
		List<String> names = new ArrayList<>();
		for (Object id : tags(c)) {
			Map<String, Object> t = s().find(T, "tag_id", id);
			if (t != null) {
				names.add(str(t.get("tagName")));
			}
		}
		return String.join(",", names);
	}

	static String preview(Map<String, Object> m) {
		String t = str(m.get("content_type"));
		return t.equals("2") ? "[图片]" : t.equals("3") ? "[语音]" : str(m.get("content"));
	}

	static String lastTime(Map<String, Object> c) {
		List<Map<String, Object>> t = talk(c);
		return t.isEmpty() ? "" : str(t.get(t.size() - 1).get("createTime"));
	}

	/** A list row: the keys of CustomerModel and CustomerNewModel. */
	static Map<String, Object> item(Map<String, Object> c) {
		List<Map<String, Object>> t = talk(c);
		Map<String, Object> last = t.isEmpty() ? Shop.row() : t.get(t.size() - 1);
		Map<String, Object> l = level(c);
		Map<String, Object> m = Shop.row("custom_nickname", str(c.get("custom_nickname")), "custom_openid", str(c.get("openid")),
				"goods_collection_openid", str(c.get("openid")), "custom_type", str(c.get("custom_type")), "custom_image",
				str(c.get("custom_image")), "isSub", str(c.get("isSub")), "subscribeTime", str(c.get("subscribeTime")),
				"last_talk_time", str(last.get("createTime")), "last_talk_content", preview(last), "sale_type", saleType(l),
				"level_name", str(l.get("level_name")), "area", str(c.get("province")) + " " + str(c.get("city")),
				"address", str(c.get("address")), "collection_goods_num", goods(c).size(), "phone", str(c.get("phone")),
				"ref_openid", str(c.get("ref_openid")), "isFans", str(c.get("ref_openid")).isEmpty() ? 0 : 1,
				"non_reply_count", noReply(c));
		return m;
	}

	/** Whether the customer passes the filters the request sends (absent or "0" = any). */
	static boolean match(Req r, Map<String, Object> c) {
		String type = r.get("user_type"), sub = r.get("subscribe"), g = r.get("gender"), lv = r.get("level"),
				tag = r.get("tag"), time = r.get("time"), area = r.get("area").trim();
		String name = r.params.containsKey("custom_nickname") ? r.get("custom_nickname") : r.get("keyword");
		boolean ok = str(c.get("custom_nickname")).contains(name.trim());
		ok &= type.isEmpty() || type.equals("0") || type.equals(str(c.get("custom_type")));
		ok &= sub.isEmpty() || sub.equals("0") || (sub.equals("2") ? "1" : "0").equals(str(c.get("isSub")));
		ok &= g.isEmpty() || g.equals("0") || (g.equals("1") ? "男" : "女").equals(str(c.get("sex")));
		ok &= lv.isEmpty() || lv.equals("0") || lv.equals(str(c.get("level_id")));
		ok &= tag.isEmpty() || tag.equals("0") || tags(c).stream().anyMatch(t -> tag.equals(str(t)));
		if (!time.isEmpty()) {
			int n = Integer.parseInt(time.substring(0, time.length() - 1));
			LocalDateTime now = LocalDateTime.now();
			LocalDateTime before = time.endsWith("w") ? now.minusWeeks(n) : now.minusMonths(n);
			ok &= str(c.get("subscribeTime")).compareTo(before.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))) < 0;
		}
		if (!area.isEmpty()) {
			boolean in = false;
			for (String a : area.split(",")) {
				in |= a.trim().equals(str(c.get("city"))) || a.trim().equals(str(c.get("province")));
			}
			ok &= in;
		}
		return ok;
	}

	static List<Map<String, Object>> matching(Req r, Map<String, Object> sh) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : Shop.mine(C, sh)) {
			if (match(r, c)) {
				out.add(c);
			}
		}
		return out;
	}

	/** Matching customers who have talked, the latest conversation first. */
	static List<Map<String, Object>> talking(Req r, Map<String, Object> sh) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : matching(r, sh)) {
			if (!of(M, c).isEmpty()) {
				out.add(c);
			}
		}
		out.sort(Comparator.comparing((Map<String, Object> c) -> lastTime(c)).reversed());
		return out;
	}

	static List<Object> items(List<Map<String, Object>> cs) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : cs) {
			out.add(item(c));
		}
		return out;
	}

	/** All customers, filtered; order 1 follow time, 2 last contact, 3 number of orders; sort 1 up, 2 down. */
	public static Object custom_base_list(Req r) {
		List<Map<String, Object>> cs = matching(r, r.shop());
		String order = r.get("order");
		Comparator<Map<String, Object>> by = Comparator.comparing(c -> order.equals("2") ? lastTime(c)
				: order.equals("3") ? String.format("%08d", of("orders", c).size()) : str(c.get("subscribeTime")));
		cs.sort("1".equals(r.get("sort")) ? by : by.reversed());
		return Order.page(cs, r.get("now_page"), Members::item);
	}

	/** By level, tag and follow time: the same list with those filters. */
	public static Object custom_level_list(Req r) {
		return custom_base_list(r);
	}

	public static Object get_filter_level(Req r) {
		Map<String, Object> sh = r.shop();
		List<Object> levels = new ArrayList<>(), tags = new ArrayList<>();
		for (Map<String, Object> l : Shop.mine(L, sh)) {
			levels.add(Shop.row("id", l.get("level_id"), "levelName", str(l.get("level_name"))));
		}
		for (Map<String, Object> t : Shop.mine(T, sh)) {
			tags.add(Shop.row("id", t.get("tag_id"), "tagName", str(t.get("tagName"))));
		}
		Map<String, Object> time = new LinkedHashMap<>();
		for (int i = 0; i < TIMES.length; i += 2) {
			time.put(TIMES[i], TIMES[i + 1]);
		}
		return Shop.row("level_list", levels, "tag_list", tags, "filter_time", time);
	}

	/** The cities the customers come from (only a token is sent). */
	public static Object get_filter_area(Req r) {
		r.user();
		Set<String> cities = new LinkedHashSet<>();
		for (Map<String, Object> c : s().table(C)) {
			if (!str(c.get("city")).isEmpty()) {
				cities.add(str(c.get("city")));
			}
		}
		List<Object> out = new ArrayList<>();
		for (String name : cities) {
			out.add(Shop.row("areaName", name));
		}
		return out;
	}

	public static Object custom_talk_list(Req r) {
		return items(talking(r, r.shop()));
	}

	/** Customers waiting for a reply: their last message has no answer yet. */
	public static Object custom_non_talk_list(Req r) {
		List<Map<String, Object>> out = talking(r, r.shop());
		out.removeIf(c -> noReply(c) == 0);
		return items(out);
	}

	/** Conversations by type and nickname, with the unread counts of each type's tab. */
	public static Object message_list(Req r) {
		Map<String, Object> sh = r.shop();
		int[] unread = new int[4];
		boolean fans = false, mobile = false;
		for (Map<String, Object> c : Shop.mine(C, sh)) {
			int type = (int) Shop.num(c.get("custom_type"));
			unread[type] += unread(c);
			fans |= type == 1;
			mobile |= type == 3;
		}
		// The messages tab's first load ("0", no keyword): the tab the app then highlights, as it picks it
		// (unread 微商城, fans, buyers; else 微商城), and that tab's list.
		if (r.get("user_type").equals("0") && !r.params.containsKey("keyword")) {
			r.params.put("user_type", unread[2] > 0 ? "2" : unread[1] > 0 ? "1" : unread[3] > 0 ? "3" : "2");
		}
		return Shop.row("customs", items(talking(r, sh)), "hasFans", fans ? 1 : 0, "hasMobileShop", mobile ? 1 : 0,
				"nonReadMessageCount_wxShop", unread[2], "nonReadMessageCount_fans", unread[1],
				"nonReadMessageCount_mobileShop", unread[3], "user_type", r.get("user_type"));
	}

	/** One page of the conversation, newest first; the customer's messages count as read from now on. */
	public static Object custom_news_142(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> c = customer(sh, r.get("openid"));
		List<Map<String, Object>> t = talk(c);
		Collections.reverse(t);
		for (Map<String, Object> m : t) {
			m.put("is_read", "1");
		}
		return Order.page(t, r.get("now_page"), m -> {
			boolean admin = "1".equals(str(m.get("is_admin")));
			return Shop.row("custom_name", str((admin ? sh.get("shop_name") : c.get("custom_nickname"))), "custom_image",
					str(admin ? sh.get("shop_logo") : c.get("custom_image")), "content", str(m.get("content")), "voice_second",
					str(m.get("voice_second")), "is_admin", admin ? 1 : 0, "createTime", str(m.get("createTime")),
					"openid", str(c.get("openid")), "content_type", str(m.get("content_type")));
		}).with("admin_info", Shop.row("icon", str(sh.get("shop_logo")), "name", str(sh.get("shop_name"))));
	}

	/** ms_type "1" text, "2" image URL, "3" voice URL (with voice_second). */
	public static Object send_messages(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> c = customer(sh, r.get("openid"));
		s().table(M).add(Shop.row("msg_id", Long.valueOf(s().nextId(M)), "shop_id", sh.get("shop_id"), "openid",
				c.get("openid"), "is_admin", 1, "content_type", r.get("ms_type"), "content", r.get("content"),
				"voice_second", r.get("voice_second"), "createTime", Shop.now(), "is_read", "1"));
		return null;
	}

	public static Object customer_info(Req r) {
		Map<String, Object> c = customer(r.shop(), r.get("openid"));
		List<Map<String, Object>> paid = paid(c);
		Map<String, Object> m = Shop.pick(c, "remark", "address", "sex", "province", "city", "subscribeTime");
		Map<String, Object> item = item(c);
		m.put("custom_name", str(c.get("custom_nickname")));
		m.put("custom_image", str(c.get("custom_image")));
		m.put("mobile", str(c.get("phone")));
		m.put("country", "中国");
		m.put("level", str(c.get("level_id")));
		m.put("level_name", item.get("level_name"));
		m.put("tags", tagNames(c));
		m.put("averagePrice", Order.money(paid.isEmpty() ? 0 : sum(paid) / paid.size()));
		m.put("last_talk_time", item.get("last_talk_time"));
		m.put("order_count", of("orders", c).size());
		m.put("msg_count", of(M, c).size());
		m.put("collection_goods_num", item.get("collection_goods_num"));
		return m;
	}

	public static Object edit_customer_info(Req r) {
		String key = r.get("edit_key");
		customer(r.shop(), r.get("openid")).put(key.equals("mobile") ? "phone" : key, r.get("edit_value"));
		return null;
	}

	public static Object set_level(Req r) {
		Map<String, Object> sh = r.shop();
		setLevel(customer(sh, r.get("openid")), Shop.one(sh, L, "level_id", r.get("level")));
		return null;
	}

	static void setLevel(Map<String, Object> c, Map<String, Object> l) {
		c.put("level_id", l.get("level_id"));
		c.put("level_time", Shop.now());
	}

	// Tags: customers keep tag ids, so a renamed tag stays on them.
	static Map<String, Object> tag(Map<String, Object> t, Map<String, Object> sh) {
		Map<String, Object> m = Shop.pick(t, "tag_id", "tagName", "autoExchange", "autoAmount", "autoPoints", "shop_id",
				"createTime");
		m.put("weixinMember", String.valueOf(tagged(t, sh).size()));
		return m;
	}

	static List<Map<String, Object>> tagged(Map<String, Object> t, Map<String, Object> sh) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : Shop.mine(C, sh)) {
			if (tags(c).stream().anyMatch(id -> str(id).equals(str(t.get("tag_id"))))) {
				out.add(c);
			}
		}
		return out;
	}

	static Map<String, Object> newTag(Map<String, Object> sh, String name) {
		Map<String, Object> t = Shop.row("tag_id", Long.valueOf(s().nextId(T)), "shop_id", sh.get("shop_id"), "tagName",
				name, "autoExchange", "0", "autoAmount", "0", "autoPoints", "0", "createTime", Shop.now());
		s().table(T).add(t);
		return t;
	}

	/** keyword: part of the tag name. */
	public static Object get_member_tag_list(Req r) {
		Map<String, Object> sh = r.shop();
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> t : Shop.mine(T, sh)) {
			if (str(t.get("tagName")).contains(r.get("keyword"))) {
				out.add(tag(t, sh));
			}
		}
		return out;
	}

	/** The customer's tags by name ("a,b"); a new name makes a new tag. */
	public static Object set_tag(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> c = customer(sh, r.get("openid"));
		List<Object> ids = new ArrayList<>();
		for (String name : r.get("tags").split(",")) {
			if (!name.trim().isEmpty()) {
				Map<String, Object> t = null;
				for (Map<String, Object> x : Shop.mine(T, sh)) {
					t = t == null && str(x.get("tagName")).equals(name.trim()) ? x : t;
				}
				ids.add((t == null ? newTag(sh, name.trim()) : t).get("tag_id"));
			}
		}
		c.put("tags", ids);
		return null;
	}

	/** set_type "1" a new tag, "2" the tag_id's: its name and automatic rule. */
	public static Object set_member_tag(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> t = "2".equals(r.get("set_type")) ? Shop.one(sh, T, "tag_id", r.get("tag_id"))
				: newTag(sh, r.get("tagName"));
		t.put("tagName", r.get("tagName"));
		for (String k : new String[] { "autoExchange", "autoAmount", "autoPoints" }) {
			t.put(k, r.params.getOrDefault(k, str(t.get(k))));
		}
		return Shop.row("tag_id", str(t.get("tag_id")));
	}

	public static Object del_member_tag(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> t = Shop.one(sh, T, "tag_id", r.get("tag_id"));
		for (Map<String, Object> c : tagged(t, sh)) {
			tags(c).removeIf(id -> str(id).equals(str(t.get("tag_id"))));
		}
		s().table(T).remove(t);
		return null;
	}

	/** The customers carrying the tag named tagName; keyword: part of the nickname. */
	public static Object get_member_tag_userlist(Req r) {
		Map<String, Object> sh = r.shop();
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : Shop.mine(T, sh)) {
			if (str(t.get("tagName")).equals(r.get("tagName"))) {
				for (Map<String, Object> c : tagged(t, sh)) {
					if (match(r, c)) {
						out.add(c);
					}
				}
			}
		}
		return Order.page(out, r.get("now_page"), Members::item);
	}

	// Member cards (levels); a card's holders are the customers with its level_id.
	static Map<String, Object> card(Map<String, Object> l, Map<String, Object> sh) {
		Map<String, Object> m = Shop.pick(l, "level_id", "level_name", "cardPic", "wholesale_discount", "sell_discount",
				"upgradeExchange", "upgradeAmount", "upgradePoints", "bgcolor", "remark", "tel", "createTime", "level_type",
				"bg_index", "is_delete");
		m.put("shop_logo", str(sh.get("shop_logo")));
		m.put("privilege", "1".equals(str(l.get("privilege"))) ? "包邮" : "不包邮");
		m.put("sale_type", saleType(l));
		m.put("weixinMember", String.valueOf(holders(sh, str(l.get("level_id"))).size()));
		return m;
	}

	/** The card holders of one level ("" = of any), the latest received first. */
	static List<Map<String, Object>> holders(Map<String, Object> sh, String levelId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : Shop.mine(C, sh)) {
			if (!level(c).isEmpty() && (levelId.isEmpty() || levelId.equals(str(c.get("level_id"))))) {
				out.add(c);
			}
		}
		out.sort(Comparator.comparing((Map<String, Object> c) -> str(c.get("level_time"))).reversed());
		return out;
	}

	public static Object get_member_level_list(Req r) {
		Map<String, Object> sh = r.shop();
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> l : Shop.mine(L, sh)) {
			out.add(card(l, sh));
		}
		return out;
	}

	/** set_type "1" a new card, "2" the level_id's; a discount left out means none ("10"). */
	public static Object set_member_level_base(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> l;
		if ("2".equals(r.get("set_type"))) {
			l = Shop.one(sh, L, "level_id", r.get("level_id"));
		} else {
			l = Shop.row("level_id", Long.valueOf(s().nextId(L)), "shop_id", sh.get("shop_id"), "cardPic", "",
					"upgradeExchange", "", "upgradeAmount", "", "upgradePoints", "", "tel", "", "remark", "", "createTime",
					Shop.now(), "is_delete", "1");
			s().table(L).add(l);
		}
		l.put("level_name", r.get("level_name"));
		l.put("level_type", r.get("wholeSale"));
		l.put("privilege", r.get("privilege"));
		l.put("sell_discount", r.params.getOrDefault("sell_discount", "10"));
		l.put("wholesale_discount", r.params.getOrDefault("wholesale_discount", "10"));
		if (r.params.containsKey("cardPic")) {
			l.put("cardPic", r.get("cardPic"));
		}
		l.put("bg_index", r.get("bg_index"));
		l.put("bgcolor", r.get("bgcolor"));
		return Shop.row("level_id", str(l.get("level_id")));
	}

	/** The upgrade thresholds (the card's type stays as its base settings say). */
	public static Object set_member_level_receive(Req r) {
		Map<String, Object> l = Shop.one(r.shop(), L, "level_id", r.get("level_id"));
		for (String k : new String[] { "upgradeExchange", "upgradeAmount", "upgradePoints" }) {
			l.put(k, r.get(k));
		}
		return null;
	}

	public static Object set_member_level_use(Req r) {
		Map<String, Object> l = Shop.one(r.shop(), L, "level_id", r.get("level_id"));
		l.put("tel", r.get("tel"));
		l.put("remark", r.get("remark"));
		return null;
	}

	/** Deletes the card; its holders are left without a level. */
	public static Object del_member_level(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> l = Shop.one(sh, L, "level_id", r.get("level_id"));
		for (Map<String, Object> c : holders(sh, str(l.get("level_id")))) {
			c.put("level_id", "");
		}
		s().table(L).remove(l);
		return null;
	}

	/** Card holders (one level's with level_id, else the receive records of all); keyword: part of the nickname. */
	public static Object get_member_levle_userlist(Req r) {
		Map<String, Object> sh = r.shop();
		List<Map<String, Object>> out = holders(sh, r.get("level_id"));
		out.removeIf(c -> !match(r, c));
		return Order.page(out, r.get("now_page"), Members::item);
	}

	// Purchasers (club members): status "1" passed, "2" not passed.
	public static Object get_club_member_list(Req r) {
		Map<String, Object> sh = r.shop();
		String pass = r.get("pass_type"), key = r.get("keyword").trim();
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> k : Shop.mine(K, sh)) {
			if ((pass.isEmpty() || pass.equals("0") || pass.equals(str(k.get("status"))))
					&& (str(k.get("club_member_name")).contains(key) || str(k.get("mobile")).contains(key))) {
				out.add(k);
			}
		}
		Collections.reverse(out);
		return Order.page(out, r.get("now_page"), k -> Shop.pick(k, "club_member_id", "club_member_name", "mobile",
				"adminName", "createTime", "remark", "status"));
	}

	/** A purchaser the shop adds itself is passed. */
	public static Object add_club_member(Req r) {
		Map<String, Object> sh = r.shop();
		s().table(K).add(Shop.row("club_member_id", Long.valueOf(s().nextId(K)), "shop_id", sh.get("shop_id"),
				"club_member_name", r.need("club_member_name", 201, "姓名不能为空"), "mobile",
				r.need("mobile", 202, "手机号不能为空"), "adminName", str(r.user().get("nickname")), "createTime", Shop.now(),
				"remark", "", "status", "1"));
		return null;
	}

	public static Object set_club_member(Req r) {
		Map<String, Object> k = Shop.one(r.shop(), K, "club_member_id", r.get("club_member_id"));
		for (String key : new String[] { "club_member_name", "mobile", "remark", "status" }) {
			k.put(key, r.get(key));
		}
		return null;
	}

	public static Object del_club_member(Req r) {
		s().table(K).remove(Shop.one(r.shop(), K, "club_member_id", r.get("club_member_id")));
		return null;
	}

	/** The goods a customer (openid, or phone for a mobile buyer) collected, with the goods list's keys. */
	public static Object get_collect_goods_list(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> c = r.params.containsKey("phone") ? Shop.one(sh, C, "phone", r.get("phone"))
				: customer(sh, r.get("openid"));
		return Order.page(goods(c), r.get("now_page"), Goods::item);
	}
}

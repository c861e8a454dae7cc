// Stand-in API server: OffLineMember/* — a customer found by mobile number (mobile buyers, "customers" of
// Members), the levels to give them, and the purchasers ("club_members") as the all-customers list shows them.
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class OffLineMember {
	private OffLineMember() {
	}

	static String str(Object o) {
		return Shop.str(o);
	}

	static Map<String, Object> byPhone(Req r) {
		return Shop.one(r.shop(), Members.C, "phone", r.need("phone", 201, "记录不存在"));
	}

	public static Object customer_info(Req r) {
		Map<String, Object> c = byPhone(r);
		Map<String, Object> item = Members.item(c);
		List<Map<String, Object>> paid = Members.paid(c);
		boolean wx = !"3".equals(str(c.get("custom_type")));
		Map<String, Object> m = Shop.pick(c, "phone", "custom_image", "remark", "address", "province", "city", "subscribeTime", "sex");
		for (String k : new String[] { "custom_name:custom_nickname", "custom_openid:openid", "buyer_name:custom_nickname",
				"buyer_image:custom_image", "buyer_openid:openid", "buyer_sex:sex", "mobile:phone",
				"level:level_id", "buyer_level:level_id", "tourist_openid:openid", "goods_collection_openid:openid",
				"user_remark:remark", "realName:real_name" }) {
			m.put(k.split(":")[0], str(c.get(k.split(":")[1])));
		}
		m.putAll(Shop.row("has_weixin_account", wx ? "1" : "0", "channel", wx ? "wx" : "fennotra", "isBinded", "false",
				"has_weixin_info", wx ? "1" : "0", "sign", "", "country", "中国", "weixin", "", "QQ", "", "area",
				item.get("area"), "tags", Members.tagNames(c), "level_name", item.get("level_name"), "buyer_level_name",
				item.get("level_name"), "last_talk_time", item.get("last_talk_time"), "collection_goods_num",
				item.get("collection_goods_num"), "msg_count", Members.unread(c), "order_count",
				Members.of("orders", c).size(), "pay_count", paid.size(), "pay_amount", Members.sum(paid)));
		return m;
	}

	/** The shop's levels; wholesale "0"/"1" keeps that level type only. */
	public static Object getLevel(Req r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> l : Shop.mine(Members.L, r.shop())) {
			if (r.get("wholesale").isEmpty() || r.get("wholesale").equals(str(l.get("level_type")))) {
				out.add(Shop.row("id", str(l.get("level_id")), "levelName", str(l.get("level_name"))));
			}
		}
		return Shop.row("level_list", out);
	}

	public static Object update_member_level(Req r) {
		Members.setLevel(byPhone(r), Shop.one(r.shop(), Members.L, "level_id", r.get("level")));
		return null;
	}

	/** Purchasers, newest first: status "allow" passed, "reject" not; they were all added by hand (channel "add"). */
	public static Object getClubMember(Req r) {
		String st = r.get("status"), ch = r.get("channel");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> k : Shop.mine(Members.K, r.shop())) {
			if ((st.isEmpty() || (st.equals("allow") ? "1" : "2").equals(str(k.get("status"))))
					&& (ch.isEmpty() || ch.equals("all") || ch.equals("add")) && str(k.get("club_member_name")).contains(r.get("keyword"))) {
				out.add(0, k);
			}
		}
		return Order.page(out, r.get("now_page"), k -> Shop.row("customer_name", str(k.get("club_member_name")),
				"customer_telphone", str(k.get("mobile")), "customer_head", "", "customer_level", "", "customer_channel", "add",
				"customer_nick", str(k.get("club_member_name")), "customer_amount", "0.00", "customer_createtime",
				str(k.get("createTime")), "customer_status", str(k.get("status"))));
	}
}

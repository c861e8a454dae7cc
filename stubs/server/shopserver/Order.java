// Stand-in API server: Order/* — a shop's buyer orders and its cash-register (scan-to-pay) orders.
// "orders" (seed): order_id, shop_id, order_code, openid (a "buyers" row: openid, wx_nickname, phone...),
// order_status "1" 待付款 "2" 待发货 "3" 退款中 "4" 已发货 "5" 已完成 "6" 已取消 "7" 部分发货, delivery "1" = 到店自提,
// order_source "phone" = 手机白马, order_star, create_time / order_pay_time / order_send_time / order_finish_time /
// order_refund_time "yyyy-MM-dd HH:mm:ss", money as text: orderProductPrice and orderTranFee (as ordered),
// coupon_price, changePrice and changeTranFee (signed sums of the seller's changes), order_sum (= what the buyer
// pays); consignee, phone, province_id/city_id/area_id, shipAreas "省/市/区", shipAddress; goods lines (objectId,
// goodsId, goods_name, goods_sn, goods_num, goods_price, goods_img, specs {name: value}, is_send, goods_exist),
// shipments (id, type "shipping"|"delivery", shipOrderNo, shipCompanyId, shipCompanyName, otherCompany, remark,
// pickupTime, createTime, updateTime, operatorId, operatorName, objectIds "1,2") and the buyer's comments.
// "cash_orders" (seed): shop_id and the keys the app reads (orderId, status "active"|"pay"|"close", orderPrice...).
package shopserver;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public final class Order {
	static final String TABLE = "orders", CASH = "cash_orders";
	static final int PAGE = 10;
	/** An unpaid order closes this long after it was made (time_left counts down to it). */
	static final long PAY_SECONDS = 72 * 3600;
	static final String[] STATUS = { "待付款", "待发货", "退款中", "已发货", "已完成", "已取消", "部分发货" };
	private static final String[] REASONS = { "买家不想买了", "信息填写错误，重新下单", "卖家缺货", "同城见面交易", "其他原因" };
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] LINE = { "goodsId", "goods_name", "goods_num", "goods_price", "goods_sn", "goods_img" };
	private static final String[] CASH_KEYS = { "nickname", "uname", "remark", "createTime", "orderId", "phone",
			"couponPrice", "orderPrice", "icon", "star", "status", "payType", "admin_name", "backOrderNo", "payTime" };

	private Order() {
	}

	static String str(Object o) {
		return Shop.str(o);
	}

	static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	/** One page of rows (PAGE a page, from page 1), each shown by f, with now_page and total_page beside it. */
	static ShopServer.Top page(List<Map<String, Object>> rows, String page, Function<Map<String, Object>, Object> f) {
		int p = Math.max(1, (int) Shop.num(page));
		List<Object> data = new ArrayList<>();
		for (int i = (p - 1) * PAGE; i < Math.min(rows.size(), p * PAGE); i++) {
			data.add(f.apply(rows.get(i)));
		}
		return new ShopServer.Top().with("data", data).with("now_page", p)
				.with("total_page", Math.max(1, (rows.size() + PAGE - 1) / PAGE));
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> row, String key) {
		return (List<Map<String, Object>>) row.computeIfAbsent(key, k -> new ArrayList<>());
	}

	private static Map<String, Object> buyer(Map<String, Object> o) {
		Map<String, Object> b = Shop.s().find("buyers", "openid", o.get("openid"));
		return b == null ? Shop.row() : b;
	}

	private static Map<String, Object> order(Req r) {
		return Shop.one(r.shop(), TABLE, "order_code", r.get("order_code"));
	}

	/** Lists: a status tab (0 = all), the filter popup (delivery 1 自提 / 2 加星 / 3 手机白马, days, price range),
	 *  and the search (order_condition over code, names, phone, goods; one buyer by openid or phone). Newest first. */
	public static Object order_list_new(Req r) {
		LocalDateTime now = LocalDateTime.now();
		String st = r.get("order_status"), d = r.get("delivery"), key = r.get("order_condition").trim();
		List<Map<String, Object>> hits = new ArrayList<>();
		for (Map<String, Object> o : Shop.mine(TABLE, r.shop())) {
			double sum = Shop.num(o.get("order_sum"));
			boolean ok = st.isEmpty() || st.equals("0") || st.equals(str(o.get("order_status")));
			ok &= !d.equals("1") || "1".equals(str(o.get("delivery")));
			ok &= !d.equals("2") || Shop.num(o.get("order_star")) > 0;
			ok &= !d.equals("3") || "phone".equals(str(o.get("order_source")));
			ok &= r.get("days").isEmpty()
					|| str(o.get("create_time")).compareTo(now.minusDays((long) Shop.num(r.get("days"))).format(TIME)) >= 0;
			ok &= r.get("order_price_more").isEmpty()
					|| sum >= Shop.num(r.get("order_price_less")) && sum <= Shop.num(r.get("order_price_more"));
			ok &= r.get("openid").isEmpty() || r.get("openid").equals(str(o.get("openid")));
			ok &= r.get("phone").isEmpty() || r.get("phone").equals(str(o.get("order_phone")))
					|| r.get("phone").equals(str(buyer(o).get("phone")));
			if (ok && !key.isEmpty()) {
				StringBuilder text = new StringBuilder(str(o.get("order_code")) + " " + o.get("order_consignee") + " "
						+ o.get("order_phone") + " " + buyer(o).get("wx_nickname"));
				for (Map<String, Object> g : list(o, "goods")) {
					text.append(' ').append(g.get("goods_name")).append(' ').append(g.get("goods_sn"));
				}
				ok = text.toString().contains(key);
			}
			if (ok) {
				hits.add(o);
			}
		}
		if (hits.isEmpty()) {
			throw new Fail(201, "暂无订单");
		}
		hits.sort(Comparator.comparing((Map<String, Object> o) -> str(o.get("create_time"))).reversed());
		return page(hits, r.get("now_page"), o -> {
			Map<String, Object> m = common(o);
			List<Object> lines = new ArrayList<>();
			for (Map<String, Object> g : list(o, "goods")) {
				Map<String, Object> l = Shop.pick(g, LINE);
				l.put("specs", g.get("specs"));
				lines.add(l);
			}
			m.put("goods_list", lines);
			return m;
		});
	}

	/** Order/order_list (the old list call): the same list. */
	public static Object order_list(Req r) {
		return order_list_new(r);
	}

	/** The keys the list rows and the detail share. */
	private static Map<String, Object> common(Map<String, Object> o) {
		Map<String, Object> m = Shop.pick(o, "order_id", "order_code", "openid", "order_status", "order_consignee",
				"order_phone", "province_id", "city_id", "area_id", "shipAreas", "shipAddress", "order_pay_time",
				"order_finish_time", "order_refund_time", "orderProductPrice", "orderTranFee", "order_remark",
				"order_seller_remark", "payType", "couponChannel", "orderTransType");
		String areas = str(o.get("shipAreas"));
		m.put("order_address", (areas.isEmpty() ? "" : areas + "/") + str(o.get("shipAddress")));
		m.put("order_time", o.get("create_time"));
		m.put("order_star", String.valueOf((int) Shop.num(o.get("order_star"))));
		m.put("is_remind_send", "1".equals(str(o.get("is_remind_send"))) ? "1" : "0");
		m.put("wx_nickname", str(buyer(o).get("wx_nickname")));
		int num = 0;
		for (Map<String, Object> g : list(o, "goods")) {
			num += (int) Shop.num(g.get("goods_num"));
		}
		m.put("order_num", String.valueOf(num));
		m.put("order_goods_count", String.valueOf(list(o, "goods").size()));
		long left = 0;
		if ("1".equals(str(o.get("order_status")))) {
			left = Math.max(0, PAY_SECONDS - Duration.between(LocalDateTime.parse(str(o.get("create_time")), TIME),
					LocalDateTime.now()).getSeconds());
		}
		m.put("time_left", String.valueOf(left));
		m.put("isComment", list(o, "comments").isEmpty() ? "0" : "1");
		m.put("orderTotalPrice", str(o.get("order_sum")));
		List<Map<String, Object>> ships = list(o, "shipments");
		m.put("shipOrderNo", ships.isEmpty() ? "" : str(ships.get(ships.size() - 1).get("shipOrderNo")));
		return m;
	}

	public static Object order_details_new(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> o = Shop.one(sh, TABLE, "order_code", r.get("order_code"));
		Map<String, Object> m = common(o);
		m.putAll(Shop.pick(o, "update_proprice_name", "update_tranFee_name", "cancel_reason", "return_order_reason"));
		int st = (int) Shop.num(o.get("order_status"));
		boolean pickup = "1".equals(str(o.get("delivery")));
		double product = Shop.num(o.get("orderProductPrice")), fee = Shop.num(o.get("orderTranFee"));
		double coupon = Shop.num(o.get("coupon_price")), dp = Shop.num(o.get("changePrice"));
		double df = Shop.num(o.get("changeTranFee"));
		m.put("isPay", str(o.get("order_pay_time")).isEmpty() ? "0" : "1");
		m.put("send_type_desc", pickup ? "到店自提" : "快递配送");
		m.put("delivery", pickup ? "1" : "0");
		m.put("order_status_desc", st >= 1 && st <= 7 ? STATUS[st - 1] : "");
		m.put("shop_name", str(sh.get("shop_name")));
		m.put("order_freight", money(fee + df));
		m.put("order_sum", str(o.get("order_sum")));
		m.put("order_create_time", o.get("create_time"));
		m.put("product_total_price", money(product));
		m.put("original_product_price", money(product));
		m.put("original_tranFee", money(fee));
		m.put("coupon_price", money(coupon));
		m.put("order_discount_money", money(coupon));
		m.put("order_goods_money", money(product + dp));
		m.put("changeTotalPrice", money(dp + df));
		List<Object> goods = new ArrayList<>();
		for (Map<String, Object> g : list(o, "goods")) {
			Map<String, Object> l = Shop.pick(g, LINE);
			l.put("objectId", str(g.get("objectId")));
			l.put("goods_exist", "0".equals(str(g.get("goods_exist"))) ? "0" : "1");
			l.put("is_send", "1".equals(str(g.get("is_send"))) ? "1" : "0");
			l.put("specs", g.get("specs"));
			goods.add(l);
		}
		m.put("goods", goods);
		return m;
	}

	/** The buyer's comments on one order (orderId = order_code, platId = shop_id). */
	public static Object get_order_comments(Req r) {
		r.user();
		Map<String, Object> o = Shop.one(Shop.row("shop_id", r.get("platId")), TABLE, "order_code", r.get("orderId"));
		return page(list(o, "comments"), r.get("now_page"), c -> {
			Map<String, Object> m = Shop.pick(c, "id", "comment", "overallExp", "createTime");
			m.put("platId", str(o.get("shop_id")));
			m.put("orderId", str(o.get("order_code")));
			for (String k : new String[] { "proMatch", "deliverySpeed", "serviceQuality" }) {
				m.put(k, (int) Shop.num(c.get(k)));
			}
			m.put("proShot", c.getOrDefault("proShot", new ArrayList<>()));
			return m;
		});
	}

	private static Map<String, Object> unpaid(Req r) {
		Map<String, Object> o = order(r);
		if (!"1".equals(str(o.get("order_status")))) {
			throw new Fail(202, "订单已不是待付款状态");
		}
		return o;
	}

	/** Adds the change of goods amount and freight (symbol "1" more, "2" less) to the order. */
	public static Object update_price_new(Req r) {
		Map<String, Object> o = unpaid(r);
		double dp = Shop.num(r.get("changePrice")) * ("2".equals(r.get("changePriceSymbol")) ? -1 : 1);
		double df = Shop.num(r.get("changeTranFee")) * ("2".equals(r.get("changeTranFeeSymbol")) ? -1 : 1);
		double sum = Shop.num(o.get("order_sum")) + dp + df;
		if (sum <= 0) {
			throw new Fail(203, "订单总价需大于0");
		}
		o.put("changePrice", money(Shop.num(o.get("changePrice")) + dp));
		o.put("changeTranFee", money(Shop.num(o.get("changeTranFee")) + df));
		o.put("order_sum", money(sum));
		return null;
	}

	/** The reasons to close an order: {key: text}. */
	public static Object get_order_cancel_reason(Req r) {
		r.user();
		Map<String, Object> m = Shop.row();
		for (int i = 0; i < REASONS.length; i++) {
			m.put(String.valueOf(i + 1), REASONS[i]);
		}
		return m;
	}

	public static Object revoke_order_new(Req r) {
		Map<String, Object> o = unpaid(r);
		int i = (int) Shop.num(r.get("reason"));
		o.put("order_status", "6");
		o.put("cancel_reason", i >= 1 && i <= REASONS.length ? REASONS[i - 1] : "");
		return null;
	}

	public static Object set_order_remark_new(Req r) {
		order(r).put("order_seller_remark", "1".equals(r.get("is_del")) ? "" : r.get("remark"));
		return null;
	}

	/** The consignee and address (province, city, area ids named from "areas"). */
	public static Object update_address(Req r) {
		Map<String, Object> o = Shop.one(r.shop(), TABLE, "order_code", r.get("orderId"));
		List<String> names = new ArrayList<>();
		for (String k : new String[] { "province", "city", "area" }) {
			o.put(k + "_id", r.get(k));
			if (!Shop.areaName(r.get(k)).isEmpty()) {
				names.add(Shop.areaName(r.get(k)));
			}
		}
		o.put("shipAreas", String.join("/", names));
		o.put("shipAddress", r.get("address"));
		o.put("order_phone", r.get("phone"));
		o.put("order_consignee", r.get("name"));
		return null;
	}

	/** Ships the goods lines objectIds (all unsent ones when not sent): delivery "0" by a company, "1" without.
	 *  The order becomes 已发货 when every line is sent, else 部分发货. */
	public static Object send_order_new(Req r) {
		Map<String, Object> o = order(r);
		List<String> ids = List.of(r.get("objectIds").split(","));
		List<String> sent = new ArrayList<>();
		boolean all = true;
		for (Map<String, Object> g : list(o, "goods")) {
			String id = str(g.get("objectId"));
			if (!"1".equals(str(g.get("is_send"))) && (!r.params.containsKey("objectIds") || ids.contains(id))) {
				g.put("is_send", "1");
				sent.add(id);
			}
			all &= "1".equals(str(g.get("is_send")));
		}
		if (sent.isEmpty()) {
			throw new Fail(201, "请选择需要发货的商品！");
		}
		Map<String, Object> u = r.user();
		String now = Shop.now();
		Map<String, Object> s = Shop.row("id", Long.valueOf(Shop.s().nextId("shipments")), "createTime", now,
				"operatorId", str(u.get("userId")), "operatorName", str(u.get("nickname")),
				"objectIds", String.join(",", sent));
		ship(r, s, r.get("company_id"), r.get("shipNo"), now);
		list(o, "shipments").add(s);
		o.put("order_status", all ? "4" : "7");
		o.putIfAbsent("order_send_time", now);
		return null;
	}

	/** A shipment's way: by company (name from "shipping_companies"; "其他" keeps other_company) or without. */
	private static void ship(Req r, Map<String, Object> s, String companyId, String no, String now) {
		boolean company = "0".equals(r.get("delivery"));
		Map<String, Object> c = company ? Shop.s().find("shipping_companies", "companyId", companyId) : null;
		String name = c == null ? "" : str(c.get("companyName"));
		s.put("type", company ? "shipping" : "delivery");
		s.put("shipCompanyId", company ? companyId : "");
		s.put("shipCompanyName", name);
		s.put("shipOrderNo", company ? no : "");
		s.put("otherCompany", "其他".equals(name) ? r.get("other_company") : "");
		if (!company && r.params.containsKey("ship_remark")) {
			s.put("remark", r.get("ship_remark"));
		}
		if (!company && str(s.get("pickupTime")).isEmpty()) {
			s.put("pickupTime", now);
		}
		s.put("updateTime", now);
	}

	/** The order's shipments with their goods (no shop_id is sent: the order is found by its code). */
	public static Object shippinp_info(Req r) {
		r.user();
		Map<String, Object> o = Shop.s().find(TABLE, "order_code", r.get("order_code"));
		if (o == null) {
			throw new Fail(201, "订单不存在");
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> s : list(o, "shipments")) {
			Map<String, Object> m = Shop.pick(s, "id", "shipOrderNo", "shipCompanyId", "createTime", "updateTime",
					"type", "operatorId", "operatorName", "remark", "pickupTime", "shipCompanyName", "otherCompany");
			m.put("orderId", str(o.get("order_code")));
			m.put("platId", str(o.get("shop_id")));
			m.put("companyName", str(s.get("shipCompanyName")));
			m.put("shippinfo", "");
			m.put("pickupInfo", "");
			m.put("shippStatus", "5".equals(str(o.get("order_status"))) ? "已签收" : "已发货");
			List<String> ids = List.of(str(s.get("objectIds")).split(","));
			List<Object> goods = new ArrayList<>();
			int num = 0;
			for (Map<String, Object> g : list(o, "goods")) {
				if (ids.contains(str(g.get("objectId")))) {
					Map<String, Object> l = Shop.pick(g, LINE);
					l.put("objectId", str(g.get("objectId")));
					l.put("specs", g.get("specs"));
					goods.add(l);
					num += (int) Shop.num(g.get("goods_num"));
				}
			}
			m.put("shipping_style_count", String.valueOf(goods.size()));
			m.put("shipping_goods_count", String.valueOf(num));
			m.put("orderShipGoods", goods);
			out.add(m);
		}
		return out;
	}

	/** Changes one shipment (shipId) of the order: company and number, or no logistics with a remark. */
	public static Object edit_order_shipping(Req r) {
		Map<String, Object> o = order(r);
		for (Map<String, Object> s : list(o, "shipments")) {
			if (str(s.get("id")).equals(r.get("shipId"))) {
				ship(r, s, r.get("shipCompanyId"), r.get("shipOrderNo"), Shop.now());
				return null;
			}
		}
		throw new Fail(201, "物流信息不存在");
	}

	// Cash-register orders: platId is the shop_id; the list and the remark carry no token.
	public static Object cashOrderList(Req r) {
		List<Map<String, Object>> hits = new ArrayList<>();
		for (Map<String, Object> c : Shop.s().where(CASH, "shop_id", r.get("platId"))) {
			String text = c.get("orderId") + " " + c.get("nickname") + " " + c.get("uname") + " " + c.get("phone") + " "
					+ c.get("remark");
			if ((r.get("status").isEmpty() || r.get("status").equals(c.get("status"))) && text.contains(r.get("keys").trim())) {
				hits.add(c);
			}
		}
		hits.sort(Comparator.comparing((Map<String, Object> c) -> str(c.get("createTime"))).reversed());
		return page(hits, r.get("page"), c -> Shop.pick(c, CASH_KEYS));
	}

	public static Object cashOrderDetail(Req r) {
		r.user();
		return Shop.pick(cash(r, "orderId"), CASH_KEYS);
	}

	public static Object updateCashOrder(Req r) {
		cash(r, "orderNo").put("remark", r.get("remark"));
		return null;
	}

	private static Map<String, Object> cash(Req r, String param) {
		return Shop.one(Shop.row("shop_id", r.get("platId")), CASH, "orderId", r.get(param));
	}
}

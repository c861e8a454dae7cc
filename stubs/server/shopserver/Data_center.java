// Stand-in API server: Data_center/* — the statistics screens, every figure summed from the state for the
// days asked: "orders" (create_time, order_pay_time = paid, order_send_time, order_sum, openid, goods lines),
// "customers" (subscribeTime, unsubscribeTime, isSub "1" = a fan now, sex, tags), their "messages"
// (is_admin 0 = received) and "visits" (seed: visit_id, shop_id, day, openid, page, source "站内" or where the
// visitor came from, province_id, goods_id = the goods the page shows; one row is one page view).
// A range of N days ends yesterday; curves cut it into 7 buckets, oldest first.
package shopserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class Data_center {
	private static final DateTimeFormatter DESC = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
	private static final String V = "visits", DETAIL = "商品详情";

	private Data_center() {
	}

	/** A range's figures, from and to being days "yyyy-MM-dd" (both included). */
	private interface Figures {
		Object[] of(String from, String to);
	}

	private static String str(Object o) {
		return Shop.str(o);
	}

	private static String day(long back) {
		return LocalDate.now().minusDays(back).toString();
	}

	private static int days(Req r) {
		return r.get("days").isEmpty() ? 7 : (int) Shop.num(r.get("days"));
	}

	/** The rows whose time key falls on a day of the range. */
	private static List<Map<String, Object>> during(List<Map<String, Object>> rows, String key, String from, String to) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : rows) {
			String d = str(m.get(key));
			if (d.length() >= 10 && d.substring(0, 10).compareTo(from) >= 0 && d.substring(0, 10).compareTo(to) <= 0) {
				out.add(m);
			}
		}
		return out;
	}

	private static int uv(List<Map<String, Object>> rows) {
		Set<Object> seen = new HashSet<>();
		for (Map<String, Object> m : rows) {
			seen.add(str(m.get("openid")));
		}
		return seen.size();
	}

	private static String pct(double part, double all) {
		return String.format(Locale.ROOT, "%.1f", all == 0 ? 0 : part * 100 / all);
	}

	private static double income(List<Map<String, Object>> orders, String from, String to) {
		double sum = 0;
		for (Map<String, Object> o : during(orders, "order_pay_time", from, to)) {
			sum += Shop.num(o.get("order_sum"));
		}
		return sum;
	}

	// The figures of each screen, in the order of its reply's keys.

	/** Income, the best single day's income, the daily average. */
	private static Figures revenue(Map<String, Object> sh) {
		List<Map<String, Object>> orders = Shop.mine("orders", sh);
		return (from, to) -> {
			double max = 0;
			int n = 0;
			for (LocalDate d = LocalDate.parse(from); d.toString().compareTo(to) <= 0; d = d.plusDays(1), n++) {
				max = Math.max(max, income(orders, d.toString(), d.toString()));
			}
			double sum = income(orders, from, to);
			return new Object[] { Order.money(sum), Order.money(max), Order.money(n == 0 ? 0 : sum / n) };
		};
	}

	/** Orders made, paid, sent; paying buyers, paid of made orders, income per paying buyer. */
	private static Figures orders(Map<String, Object> sh) {
		List<Map<String, Object>> orders = Shop.mine("orders", sh);
		return (from, to) -> {
			int made = during(orders, "create_time", from, to).size(), paid = during(orders, "order_pay_time", from, to).size();
			int payers = uv(during(orders, "order_pay_time", from, to));
			return new Object[] { made, paid, during(orders, "order_send_time", from, to).size(), payers,
					pct(paid, made) + "%", Order.money(payers == 0 ? 0 : income(orders, from, to) / payers) };
		};
	}

	/** Page views and visitors. */
	private static Figures traffic(Map<String, Object> sh) {
		List<Map<String, Object>> visits = Shop.mine(V, sh);
		return (from, to) -> {
			List<Map<String, Object>> v = during(visits, "day", from, to);
			return new Object[] { v.size(), uv(v) };
		};
	}

	/** Messages received, people who wrote, interactions (a customer's turn: received after a reply or first). */
	private static Figures talk(Map<String, Object> sh) {
		List<Map<String, Object>> got = new ArrayList<>(), turns = new ArrayList<>();
		List<Map<String, Object>> all = new ArrayList<>(Shop.mine(Members.M, sh));
		all.sort((a, b) -> str(a.get("createTime")).compareTo(str(b.get("createTime"))));
		Map<String, Boolean> waiting = new HashMap<>();
		for (Map<String, Object> m : all) {
			boolean admin = "1".equals(str(m.get("is_admin")));
			if (!admin) {
				got.add(m);
				if (!Boolean.TRUE.equals(waiting.get(str(m.get("openid"))))) {
					turns.add(m);
				}
			}
			waiting.put(str(m.get("openid")), !admin);
		}
		return (from, to) -> {
			List<Map<String, Object>> g = during(got, "createTime", from, to);
			return new Object[] { g.size(), uv(g), during(turns, "createTime", from, to).size() };
		};
	}

	/** New fans, fans gone, the net gain. */
	private static Figures fans(Map<String, Object> sh) {
		List<Map<String, Object>> cs = Shop.mine(Members.C, sh);
		return (from, to) -> {
			int in = during(cs, "subscribeTime", from, to).size(), out = during(cs, "unsubscribeTime", from, to).size();
			return new Object[] { in, out, in - out };
		};
	}

	/** Paid orders of customers who carry a tag. */
	private static Figures tagged(Map<String, Object> sh) {
		List<Map<String, Object>> orders = new ArrayList<>();
		for (Map<String, Object> o : Shop.mine("orders", sh)) {
			Map<String, Object> c = Shop.s().find(Members.C, "openid", o.get("openid"));
			if (c != null && c.get("tags") instanceof List && !((List<?>) c.get("tags")).isEmpty()) {
				orders.add(o);
			}
		}
		return (from, to) -> new Object[] { during(orders, "order_pay_time", from, to).size() };
	}

	/** Seven buckets of the days asked, oldest first, each with the first keys' figures; the whole range's
	 *  figures stand beside data under the totals' names. */
	private static ShopServer.Top curve(Req r, Figures f, String[] keys, String... totals) {
		int days = days(r);
		LocalDate start = LocalDate.now().minusDays(days);
		List<Object> data = new ArrayList<>();
		for (int j = 0; j < 7; j++) {
			LocalDate a = start.plusDays(j * days / 7), b = start.plusDays((j + 1) * days / 7 - 1);
			Map<String, Object> m = Shop.row("start_time_desc", a.format(DESC), "end_time_desc", b.format(DESC));
			Object[] v = f.of(a.toString(), b.toString());
			for (int i = 0; i < keys.length; i++) {
				m.put(keys[i], str(v[i]));
			}
			data.add(m);
		}
		ShopServer.Top t = new ShopServer.Top();
		Object[] v = f.of(start.toString(), day(1));
		for (int i = 0; i < totals.length; i++) {
			t.with(totals[i], str(v[i]));
		}
		return t.with("data", data);
	}

	/** One figure a day, newest first, the days with none left out. */
	private static List<Object> daily(int days, Figures f, int i) {
		List<Object> out = new ArrayList<>();
		for (int d = 1; d <= days; d++) {
			Object n = f.of(day(d), day(d))[i];
			if (!"0".equals(str(n))) {
				out.add(Shop.row("date", day(d), "num", str(n)));
			}
		}
		return out;
	}

	public static Object get_base_data(Req r) {
		Map<String, Object> sh = r.shop();
		String y = day(1);
		return Shop.row("payedAmount", revenue(sh).of(day(7), y)[0], "order_count", str(orders(sh).of(y, y)[0]),
				"appended_users", str(traffic(sh).of(y, y)[1]), "all_appended_fans", str(fans(sh).of(y, y)[0]),
				"hudong_counts", str(talk(sh).of(y, y)[2]));
	}

	/** type "3" revenue, "1" traffic (PV, UV), "2" interaction. */
	public static Object get_data_curve(Req r) {
		Map<String, Object> sh = r.shop();
		String[] keys = { "first_data", "second_data", "third_data" }, totals = { "first_count", "second_count", "third_count" };
		if (r.get("type").equals("1")) {
			return curve(r, traffic(sh), new String[] { keys[0], keys[1] }, totals[0], totals[1]);
		}
		return curve(r, r.get("type").equals("2") ? talk(sh) : revenue(sh), keys, totals);
	}

	public static Object get_order_stat(Req r) {
		return curve(r, orders(r.shop()), new String[] { "order_count", "pay_order_count", "send_order_count" },
				"all_order_count", "all_pay_order_count", "all_send_order_count", "all_pay_user_count", "all_pay_percent",
				"guest_order_price");
	}

	public static Object get_customer_curve(Req r) {
		Map<String, Object> sh = r.shop();
		return curve(r, fans(sh), new String[] { "appended_fans", "cancle_fans", "net_increase_fans" },
				"all_appended_fans", "all_cancle_fans", "all_net_increase_fans")
				.with("total_fans", String.valueOf(Shop.mine(Members.C, sh).stream().filter(c -> "1".equals(str(c.get("isSub")))).count()));
	}

	/** Today's fans by sex (most first, so a zero comes last) and by whether they paid in the days asked. */
	public static Object get_fans_data(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Integer> sex = zeros("男", "女", "未知"), buy = zeros("已购买", "未购买");
		List<Map<String, Object>> paid = during(Shop.mine("orders", sh), "order_pay_time", day(days(r)), day(1));
		int n = 0;
		for (Map<String, Object> c : Shop.mine(Members.C, sh)) {
			if ("1".equals(str(c.get("isSub")))) {
				n++;
				String s = str(c.get("sex"));
				sex.merge(s.equals("男") || s.equals("女") ? s : "未知", 1, Integer::sum);
				boolean bought = paid.stream().anyMatch(o -> str(o.get("openid")).equals(str(c.get("openid"))));
				buy.merge(bought ? "已购买" : "未购买", 1, Integer::sum);
			}
		}
		return Shop.row("fans_sex", shares(sex, n, "num"), "fans_buy", shares(buy, n, "num"));
	}

	private static Map<String, Integer> zeros(String... names) {
		Map<String, Integer> m = new LinkedHashMap<>();
		for (String n : names) {
			m.put(n, 0);
		}
		return m;
	}

	/** Each count's share of all, most first. */
	private static List<Map<String, Object>> shares(Map<String, Integer> counts, int all, String key) {
		List<Map<String, Object>> out = new ArrayList<>();
		counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
				.forEach(e -> out.add(Shop.row("name_desc", e.getKey(), "percent", pct(e.getValue(), all), key, String.valueOf(e.getValue()))));
		return out;
	}

	/** Page views between start_time and end_time (not included) by page and by source, most first; every
	 *  page or source the shop ever had is listed, so some may have none (last, after the pie's slices). */
	public static Object flow_stat(Req r) {
		List<Map<String, Object>> all = Shop.mine(V, r.shop());
		List<Map<String, Object>> v = during(all, "day", r.get("start_time"),
				LocalDate.parse(r.get("end_time")).minusDays(1).toString());
		Map<String, Object> out = new LinkedHashMap<>();
		String[][] by = { { "PType_count", "page" }, { "PSource_count", "source" } };
		for (String[] b : by) {
			Map<String, Integer> counts = new LinkedHashMap<>();
			for (Map<String, Object> m : all) {
				counts.merge(str(m.get(b[1])), v.contains(m) ? 1 : 0, Integer::sum);
			}
			out.put(b[0], shares(counts, v.size(), "pv"));
		}
		return out;
	}

	/** The last 30 days, newest first: views, within the shop, from outside, exits (a visitor's last view of the day). */
	public static Object get_flow_list(Req r) {
		List<Map<String, Object>> all = during(Shop.mine(V, r.shop()), "day", day(30), day(1));
		List<Object> data = new ArrayList<>();
		for (int d = 1; d <= 30; d++) {
			List<Map<String, Object>> v = during(all, "day", day(d), day(d)), in = new ArrayList<>(), out = new ArrayList<>();
			Map<Object, Map<String, Object>> exits = new LinkedHashMap<>();
			for (Map<String, Object> m : v) {
				("站内".equals(str(m.get("source"))) ? in : out).add(m);
				exits.put(str(m.get("openid")), m);
			}
			List<Map<String, Object>> ex = new ArrayList<>(exits.values());
			data.add(Shop.row("date", day(d), "TPV", v.size(), "TUV", uv(v), "TSPV", in.size(), "TSUV", uv(in),
					"TOPV", out.size(), "TOUV", uv(out), "TIPV", ex.size(), "TIUV", uv(ex)));
		}
		return new ShopServer.Top().with("all_pv", all.size()).with("all_uv", uv(all)).with("data", data);
	}

	/** The range's views grouped by a key, most views first. */
	private static List<List<Map<String, Object>>> rank(List<Map<String, Object>> rows, String key) {
		Map<String, List<Map<String, Object>>> g = new LinkedHashMap<>();
		for (Map<String, Object> m : rows) {
			g.computeIfAbsent(str(m.get(key)), k -> new ArrayList<>()).add(m);
		}
		List<List<Map<String, Object>>> out = new ArrayList<>(g.values());
		out.sort((a, b) -> b.size() - a.size());
		return out;
	}

	private static List<Map<String, Object>> visits(Req r) {
		return during(Shop.mine(V, r.shop()), "day", day(days(r)), day(1));
	}

	public static Object get_page_ranking(Req r) {
		List<Map<String, Object>> v = visits(r);
		List<Object> data = new ArrayList<>();
		for (List<Map<String, Object>> g : rank(v, "page")) {
			data.add(Shop.row("rtype_name", str(g.get(0).get("page")), "pv", g.size()));
		}
		return new ShopServer.Top().with("all_pv", v.size()).with("data", data);
	}

	public static Object get_area_ranking(Req r) {
		List<Map<String, Object>> v = visits(r);
		List<Object> data = new ArrayList<>();
		for (List<Map<String, Object>> g : rank(v, "province_id")) {
			data.add(Shop.row("area_name", Shop.areaName(g.get(0).get("province_id")), "pv", g.size(), "uv", uv(g)));
		}
		return new ShopServer.Top().with("all_pv", v.size()).with("all_uv", uv(v)).with("data", data);
	}

	/** type "1" (also when not sent) exposure: views of pages showing the goods / of its detail page;
	 *  "2" visits: its detail page's views / visitors; "3" deals: pieces sold / paid orders. */
	public static Object get_goods_ranking(Req r) {
		String type = r.get("type");
		List<Map<String, Object>> v = visits(r);
		Map<String, int[]> counts = new LinkedHashMap<>();
		if (type.equals("3")) {
			for (Map<String, Object> o : during(Shop.mine("orders", r.shop()), "order_pay_time", day(days(r)), day(1))) {
				for (Map<String, Object> l : Order.list(o, "goods")) {
					int[] c = counts.computeIfAbsent(str(l.get("goodsId")), k -> new int[2]);
					c[0] += (int) Shop.num(l.get("goods_num"));
					c[1]++;
				}
			}
		} else {
			for (List<Map<String, Object>> g : rank(v, "goods_id")) {
				List<Map<String, Object>> detail = new ArrayList<>();
				for (Map<String, Object> m : g) {
					if (DETAIL.equals(str(m.get("page")))) {
						detail.add(m);
					}
				}
				if (!type.equals("2") || !detail.isEmpty()) {
					counts.put(str(g.get(0).get("goods_id")), type.equals("2") ? new int[] { detail.size(), uv(detail) }
							: new int[] { g.size(), detail.size() });
				}
			}
		}
		List<Map<String, Object>> data = new ArrayList<>();
		int top = 0, down = 0;
		for (Map.Entry<String, int[]> e : counts.entrySet()) {
			data.add(Shop.row("goods_id", e.getKey(), "goods_name", goodsName(e.getKey()), "top_count", e.getValue()[0],
					"down_count", e.getValue()[1]));
			top += e.getValue()[0];
			down += e.getValue()[1];
		}
		data.sort((a, b) -> (int) b.get("top_count") - (int) a.get("top_count"));
		return new ShopServer.Top().with("all_top_count", top).with("all_down_count", down).with("data", data);
	}

	/** A goods' name: the shop's goods, else an order line's. */
	private static String goodsName(String id) {
		Map<String, Object> g = Shop.s().find("goods", "goods_id", id);
		if (g != null) {
			return str(g.get("goods_name"));
		}
		for (Map<String, Object> o : Shop.s().table("orders")) {
			for (Map<String, Object> l : Order.list(o, "goods")) {
				if (id.equals(str(l.get("goodsId")))) {
					return str(l.get("goods_name"));
				}
			}
		}
		return "";
	}

	public static Object get_fans_tag_curve(Req r) {
		return daily(days(r), tagged(r.shop()), 0);
	}

	/** type "1" new fans, "2" gone, "3" net. */
	public static Object get_customer_detail(Req r) {
		return daily(days(r), fans(r.shop()), (int) Shop.num(r.get("type")) - 1);
	}

	/** type "1" messages received, "2" people who wrote, "3" interactions. */
	public static Object get_interactive_detail(Req r) {
		return daily(days(r), talk(r.shop()), (int) Shop.num(r.get("type")) - 1);
	}
}

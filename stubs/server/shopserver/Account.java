// Stand-in API server: Account/* — a shop's income, withdrawals, withdrawal cards and platform subsidies.
// Takings are the paid orders of "orders" (order_pay_time set; settled once 已完成 "5") and the paid
// cash-register orders of "cash_orders" (status "pay", settled at once). "withdrawals" (shop_id and the keys
// get_account_info gives; isWithdraw "0" 待转账 "1" 已转账 "-1" 转账失败) hold the shop's cash-outs,
// "withdraw_banks" its cards (shop row's selected_bank_id = the chosen one). Platform data from the seed:
// "banks" (bankId, bankName) and "subsidy_logs" (the platform's payouts: tId, createtime, orderIds, bank
// and status as shown). A subsidy is the platform coupon of a paid order (couponChannel "scan": coupon_price)
// or of a paid cash order (couponPrice); it is paid out once a subsidy_logs row lists the order.
package shopserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Account {
	static final String CARDS = "withdraw_banks", OUT = "withdrawals", LOGS = "subsidy_logs";
	private static final String[] CARD = { "bankId", "bankName", "bankType", "bankAcc", "bankAccName", "subBankName" };
	private static final String[] DETAIL = { "id", "amount", "incomeTime", "type", "isWithdraw", "payChannel",
			"subOrderPri", "adminId", "withdrawBank", "withdrawNo", "withdrawalAcc", "withdrawalAccName", "invoiceUrl",
			"operator_id", "withdrawApplyTime", "isShow", "remainAmount", "bankType", "orderId", "out_trade_no",
			"failReason" };
	private static final String[] LOG = { "tId", "bankName", "bankTypeDesc", "bankAccName", "bankAcc", "status",
			"operatorName", "invoice_file", "createtime" };
	/** set_withdraw_bank's optional params and the card's keys (area ids). */
	private static final String[][] WHERE = { { "bank_province", "province" }, { "bank_city", "city" },
			{ "bank_area", "area" }, { "bank_branch", "subBankName" } };

	private Account() {
	}

	private static State s() {
		return ShopServer.state;
	}

	private static String str(Object o) {
		return Shop.str(o);
	}

	private static double num(Object o) {
		return Shop.num(o);
	}

	private static Comparator<Map<String, Object>> newest(String key) {
		return Comparator.comparing((Map<String, Object> m) -> str(m.get(key))).reversed();
	}

	/** The shop's takings, newest first: {orderId, source "order"|"scanOrder", amount, payTime, settled, coupon}. */
	private static List<Map<String, Object>> takings(Object shopId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : s().where(Order.TABLE, "shop_id", shopId)) {
			if (!str(o.get("order_pay_time")).isEmpty()) {
				out.add(Shop.row("orderId", str(o.get("order_code")), "source", "order", "amount", num(o.get("order_sum")),
						"payTime", str(o.get("order_pay_time")), "settled", "5".equals(str(o.get("order_status"))),
						"coupon", "scan".equals(str(o.get("couponChannel"))) ? num(o.get("coupon_price")) : 0.0));
			}
		}
		for (Map<String, Object> c : s().where(Order.CASH, "shop_id", shopId)) {
			if ("pay".equals(str(c.get("status")))) {
				out.add(Shop.row("orderId", str(c.get("orderId")), "source", "scanOrder", "amount", num(c.get("orderPrice")),
						"payTime", str(c.get("payTime")), "settled", true, "coupon", num(c.get("couponPrice"))));
			}
		}
		out.sort(newest("payTime"));
		return out;
	}

	/** The account's figures: money = income of the last 7 days (today included), availMoney = settled takings
	 *  less withdrawals not failed, frozenMoney = withdrawals waiting for transfer, withdraw_money = transferred. */
	static Map<String, Object> figures(Object shopId) {
		String week = LocalDate.now().minusDays(6).toString();
		double income = 0, settled = 0, recent = 0, waiting = 0, done = 0;
		for (Map<String, Object> t : takings(shopId)) {
			double a = (Double) t.get("amount");
			income += a;
			settled += (Boolean) t.get("settled") ? a : 0;
			recent += str(t.get("payTime")).compareTo(week) >= 0 ? a : 0;
		}
		for (Map<String, Object> w : s().where(OUT, "shop_id", shopId)) {
			String st = str(w.get("isWithdraw"));
			waiting += st.equals("0") ? num(w.get("amount")) : 0;
			done += st.equals("1") ? num(w.get("amount")) : 0;
		}
		return Shop.row("money", Order.money(recent), "availMoney", Order.money(settled - waiting - done), "income_money",
				Order.money(income), "withdraw_money", Order.money(done), "moneyToBeSettled", Order.money(income - settled),
				"frozenMoney", Order.money(waiting));
	}

	public static Object get_my_account_info(Req r) {
		return figures(r.shop().get("shop_id"));
	}

	/** Money flows, newest first: type "1" income, "2" withdrawals, else both. */
	public static Object get_account_list(Req r) {
		Map<String, Object> sh = r.shop();
		String type = r.get("type");
		List<Map<String, Object>> rows = new ArrayList<>();
		if (!type.equals("2")) {
			for (Map<String, Object> t : takings(sh.get("shop_id"))) {
				rows.add(Shop.row("account_type", "1", "id", t.get("orderId"), "account_title",
						"order".equals(t.get("source")) ? "订单收入" : "扫码收款", "account_detail", "订单号:" + t.get("orderId"),
						"time", t.get("payTime"), "account_amount", Order.money((Double) t.get("amount"))));
			}
		}
		if (!type.equals("1")) {
			for (Map<String, Object> w : Shop.mine(OUT, sh)) {
				String st = str(w.get("isWithdraw")), acc = str(w.get("withdrawalAcc"));
				rows.add(Shop.row("account_type", "2", "id", str(w.get("id")), "desc_title", "提现至" + w.get("withdrawBank")
						+ "(尾号" + acc.substring(Math.max(0, acc.length() - 4)) + ")", "account_detail",
						st.equals("1") ? "已转账" : st.equals("-1") ? "转账失败:" + str(w.get("failReason")) : "待转账",
						"time", str(w.get("withdrawApplyTime")), "account_amount", str(w.get("amount")), "isWithdraw", st));
			}
		}
		rows.sort(newest("time"));
		return Order.page(rows, r.get("now_page"), m -> m);
	}

	/** One withdrawal (aid) of the shop platId; no token is sent. */
	public static Object get_account_info(Req r) {
		Map<String, Object> w = Shop.one(Shop.row("shop_id", r.get("platId")), OUT, "id", r.get("aid"));
		Map<String, Object> m = Shop.pick(w, DETAIL);
		m.put("platId", str(w.get("shop_id")));
		return m;
	}

	/** A withdrawal of money to the shop's chosen card: waits for the platform's transfer (isWithdraw "0"). */
	public static Object withdraw_money(Req r) {
		Map<String, Object> sh = r.shop();
		double amount = num(r.get("money")), avail = num(figures(sh.get("shop_id")).get("availMoney"));
		if (amount <= 0 || amount > avail) {
			throw new Fail(201, "可提现余额不足");
		}
		Map<String, Object> card = s().find(CARDS, "bankId", sh.get("selected_bank_id"));
		if (card == null || !str(card.get("shop_id")).equals(str(sh.get("shop_id")))) {
			throw new Fail(202, "请先绑定银行账户");
		}
		String id = s().nextId(OUT), now = Shop.now();
		Map<String, Object> w = Shop.row("id", Long.valueOf(id), "shop_id", sh.get("shop_id"), "amount",
				Order.money(amount), "type", "2", "isWithdraw", "0", "withdrawApplyTime", now, "adminId",
				str(r.user().get("nickname")), "withdrawBank", card.get("bankName"), "withdrawalAcc", card.get("bankAcc"),
				"withdrawalAccName", card.get("bankAccName"),
				"bankType", "2".equals(str(card.get("bankType"))) ? "company" : "personal",
				"withdrawNo", "TX" + now.replaceAll("\\D", "") + id, "remainAmount", Order.money(avail - amount),
				"payChannel", "银行卡", "isShow", "1");
		s().table(OUT).add(w);
		return new ShopServer.Top().with("msg", "提现申请已提交").with("data", Shop.row("id", id));
	}

	/** The banks a card can be of. */
	public static Object get_bank_list(Req r) {
		r.user();
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> b : s().table("banks")) {
			out.add(Shop.pick(b, "bankId", "bankName"));
		}
		return out;
	}

	/** The shop's cards, the region as names. */
	public static Object get_binded_bank_list(Req r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : Shop.mine(CARDS, r.shop())) {
			Map<String, Object> m = Shop.pick(c, CARD);
			m.put("bankProvince", Shop.areaName(c.get("province")));
			m.put("bankCity", Shop.areaName(c.get("city")));
			m.put("bankArea", Shop.areaName(c.get("area")));
			out.add(m);
		}
		return out;
	}

	/** Adds a card (bank_id "0") or changes one; region and branch only when sent. */
	public static Object set_withdraw_bank(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> c;
		if (r.get("bank_id").isEmpty() || "0".equals(r.get("bank_id"))) {
			c = Shop.row("bankId", Long.valueOf(s().nextId(CARDS)), "shop_id", sh.get("shop_id"), "province", "", "city",
					"", "area", "", "subBankName", "");
			s().table(CARDS).add(c);
		} else {
			c = Shop.one(sh, CARDS, "bankId", r.get("bank_id"));
		}
		c.put("bankType", r.get("bank_type"));
		c.put("bankName", r.get("bank_name"));
		c.put("bankAcc", r.get("bank_acc"));
		c.put("bankAccName", r.get("bank_acc_name"));
		for (String[] k : WHERE) {
			if (r.params.containsKey(k[0])) {
				c.put(k[1], r.get(k[0]));
			}
		}
		return Shop.row("bankId", str(c.get("bankId")));
	}

	/** The shop's chosen card (Shop/shop_home gives it back). */
	public static Object set_shop_withdraw_bank(Req r) {
		Map<String, Object> sh = r.shop();
		sh.put("selected_bank_id", str(Shop.one(sh, CARDS, "bankId", r.get("bank_id")).get("bankId")));
		return null;
	}

	public static Object del_withdraw_bank(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> c = Shop.one(sh, CARDS, "bankId", r.get("bank_id"));
		s().table(CARDS).remove(c);
		if (str(c.get("bankId")).equals(str(sh.get("selected_bank_id")))) {
			sh.put("selected_bank_id", "");
		}
		return new ShopServer.Top().with("msg", "删除成功").with("data", Shop.row());
	}

	// Subsidies: the shop is sent as platId.
	private static Map<String, Object> plat(Req r) {
		r.user();
		Map<String, Object> sh = s().find("shops", "shop_id", r.get("platId"));
		if (sh == null) {
			throw new Fail(201, "店铺不存在");
		}
		return sh;
	}

	/** The shop's subsidised orders, newest first, as the lists show them (transferStatus "1" = paid out). */
	private static List<Map<String, Object>> subsidies(Map<String, Object> sh) {
		Set<Object> sent = new HashSet<>();
		for (Map<String, Object> l : Shop.mine(LOGS, sh)) {
			sent.addAll(ids(l));
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : takings(sh.get("shop_id"))) {
			if ((Double) t.get("coupon") > 0) {
				boolean order = "order".equals(t.get("source"));
				out.add(Shop.row("source", t.get("source"), "orderId", t.get("orderId"), "transferStatus",
						sent.contains(t.get("orderId")) ? "1" : "0", "couponPrice", Order.money((Double) t.get("coupon")),
						"channelDesc", order ? "商城订单" : "扫码付款", "payTime", t.get("payTime")));
			}
		}
		return out;
	}

	/** Sums: total, send (paid out), unSend. */
	public static Object getSubsidyInfo(Req r) {
		double total = 0, send = 0;
		for (Map<String, Object> m : subsidies(plat(r))) {
			total += num(m.get("couponPrice"));
			send += "1".equals(m.get("transferStatus")) ? num(m.get("couponPrice")) : 0;
		}
		return Shop.row("total", Order.money(total), "send", Order.money(send), "unSend", Order.money(total - send));
	}

	/** type "2" not paid out, "3" paid out, else all. */
	public static Object getSubsidyList(Req r) {
		String type = r.get("type");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> m : subsidies(plat(r))) {
			if (type.equals("2") ? "0".equals(m.get("transferStatus")) : !type.equals("3") || "1".equals(m.get("transferStatus"))) {
				rows.add(m);
			}
		}
		return Order.page(rows, r.get("now_page"), m -> m);
	}

	/** The platform's payouts, newest first: the orders they cover counted and summed. */
	public static Object getSubsidyLogList(Req r) {
		Map<String, Object> sh = plat(r);
		List<Map<String, Object>> all = subsidies(sh), logs = new ArrayList<>(Shop.mine(LOGS, sh));
		logs.sort(newest("createtime"));
		return Order.page(logs, r.get("now_page"), l -> {
			Map<String, Object> m = Shop.pick(l, LOG);
			double sum = 0;
			for (Map<String, Object> o : covered(all, l)) {
				sum += num(o.get("couponPrice"));
			}
			m.put("orderCount", String.valueOf(covered(all, l).size()));
			m.put("account", Order.money(sum));
			return m;
		});
	}

	/** The orders of one payout (tId). */
	public static Object getSubsidyLogDetail(Req r) {
		Map<String, Object> sh = plat(r);
		return covered(subsidies(sh), Shop.one(sh, LOGS, "tId", r.get("tId")));
	}

	private static List<?> ids(Map<String, Object> log) {
		return (List<?>) log.getOrDefault("orderIds", List.of());
	}

	private static List<Map<String, Object>> covered(List<Map<String, Object>> all, Map<String, Object> log) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : all) {
			if (ids(log).contains(m.get("orderId"))) {
				out.add(m);
			}
		}
		return out;
	}
}

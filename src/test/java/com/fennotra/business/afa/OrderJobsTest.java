/*
 * Robolectric tests for order screens: status tabs, detail, search, price change, remark, close,
 * shipping, logistics, refunds, cash orders and the cash collection QR code. A test that changes
 * an order works on a deep copy of a seed row under a new key, inserted at the head of the server
 * table and removed after the test by dropCopies, so the seed rows stay as other tests expect
 * them. Rows are found by the order code shown in adapter views built on demand, screens are
 * followed through Ui.next or started(), and result() hands a finished screen's result back by
 * hand. qr() decodes the shown QR bitmap with ZXing.
 */
package com.fennotra.business.afa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.fennotra.business.afa.a_moudle.cash.CashSetPriceActivity;
import com.fennotra.business.afa.a_moudle.main.CreateCashQRCodeActivity;
import com.fennotra.business.afa.a_moudle.order.*;
import com.fennotra.business.afa.a_moudle.order.delivered.*;
import com.fennotra.business.afa.a_moudle.order.obligation.*;
import com.fennotra.business.afa.a_moudle.order.refunding.AgreeRefundActivity;
import com.fennotra.business.afa.a_moudle.order.remainingdelivery.*;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Orders (lists, detail, search, price, close, remark, shipping, logistics, refunds), cash orders, cash QR. */
@RunWith(AppRunner.class)
public class OrderJobsTest {
	/**
	 * Every row copy() inserted in the current test; JUnit makes a new instance for each test, so
	 * this starts empty each time.
	 */
	private final List<Map<String, Object>> copies = new ArrayList<>();

	/** A copy of a seed row under its own key, so a test changes only its own rows. */
	@SuppressWarnings("unchecked")
	private String copy(String table, String key, String from, String to) {
		// The copy must be deep so nested lists such as shipments are not shared with the seed
		// row; a shallow copy would let the app's writes to a shipment reach the seed.
		Map<String, Object> o = (Map<String, Object>) deep(Ui.server().find(table, key, from));
		o.put(key, to);
		copies.add(o);
		// Inserted at index 0, ahead of the seed rows, while the same map object is kept in copies
		// for removal.
		Ui.server().table(table).add(0, o);
		return to;
	}

	private String copy(String code, String to) {
		return copy("orders", "order_code", code, to);
	}

	@SuppressWarnings("unchecked")
	private static Object deep(Object o) {
		// Copies Maps and Lists recursively, keeping key order through LinkedHashMap; any other
		// value is returned as is.
		if (o instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<>();
			((Map<String, Object>) o).forEach((k, v) -> m.put(k, deep(v)));
			return m;
		}
		if (o instanceof List) {
			List<Object> l = new ArrayList<>();
			((List<Object>) o).forEach(v -> l.add(deep(v)));
			return l;
		}
		return o;
	}

	@After
	public void dropCopies() {
		// removeAll matches by equals and each copy is the very map in the table, so it is found
		// even after the app has changed its fields; both tables are cleaned because copy() can
		// target either.
		Ui.server().table("orders").removeAll(copies);
		Ui.server().table("cash_orders").removeAll(copies);
	}

	private static Map<String, Object> order(String code) {
		return Ui.server().find("orders", "order_code", code);
	}

	/** Each row's text in the view id. */
	private static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		// Builds each row's view afresh with getView, so rows off screen count too; rows without
		// the id, such as a footer, are skipped, and a list with no adapter yields an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			TextView t = list.getAdapter().getView(i, null, list).findViewById(id);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	private static List<String> codes(ListView list) {
		return texts(list, R.id.list_number);
	}

	/** Clicks the view id in the row that shows the order code. */
	private static void click(ListView list, String code, int id) {
		// Uses freshly built row views like texts(), and throws AssertionError when no row shows
		// the code.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (v.findViewById(R.id.list_number) != null && text(v, R.id.list_number).equals(code)) {
				v.findViewById(id).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + code);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** The list on the order pager's page i. */
	private static ListView page(FragmentActivity a, int i) {
		// The tag follows FragmentPagerAdapter's scheme of view id and position; the page's
		// fragment must already exist, or this throws NullPointerException.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.ordermanage_viewpager + ":" + i)
				.getView().findViewById(R.id.order_viewpager_listview);
	}

	private static ListView search(SearchActivity s, String key) {
		EditText e = s.findViewById(R.id.pop_search);
		e.setText(key);
		// The DONE editor action starts the search; the result list is the same view for every
		// search on this screen.
		e.onEditorAction(EditorInfo.IME_ACTION_DONE);
		return s.findViewById(R.id.order_search_listview);
	}

	/** The next screen the app starts, once a reply has made it start one. */
	private static Intent started() {
		// A one-slot array carries the value out of the lambda, since captured locals must be
		// effectively final; the wait repeats until Ui.next returns an intent.
		Intent[] next = new Intent[1];
		assertTrue(Ui.waitFor(() -> (next[0] = Ui.next()) != null));
		return next[0];
	}

	/** Hands a finished screen's result to the screen that started it. */
	private static void result(Activity to, Intent started, Activity from) {
		// Waits for the screen to finish first, so its result code and data intent are final when
		// handed over.
		assertTrue(Ui.waitFor(from::isFinishing));
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static OrderManageActivity orders(int tab) {
		// change picks the tab the order pager opens on.
		return Ui.start(OrderManageActivity.class, new Intent().putExtra("change", tab).putExtra("isResult", true));
	}

	@Test
	public void ordersByStatusTabAndFilterPopup() {
		Ui.owner();
		OrderManageActivity a = orders(2);
		// Tab 2 lists exactly these two orders, in this order.
		assertTrue(Ui.waitFor(() -> codes(page(a, 2)).equals(List.of("202612151008", "202612141007"))));
		a.findViewById(R.id.titleCeneter).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// a lone "." as a price: the popup stays open and nothing is filtered
		((EditText) pop.getContentView().findViewById(R.id.allorder_edt_first)).setText(".");
		pop.getContentView().findViewById(R.id.allorder_submit).performClick();
		assertTrue(pop.isShowing());
		// The self-pickup filter changes the title and keeps only the matching order on the
		// current tab.
		pop.getContentView().findViewById(R.id.self_take_order).performClick();
		assertEquals("到店自提订单", text(a, R.id.titleCeneter));
		assertTrue(Ui.waitFor(() -> codes(page(a, 2)).equals(List.of("202612151008"))));
		// a tab not built yet keeps to the filter too
		((LinearLayout) a.findViewById(R.id.ordermanage_state_layout)).getChildAt(5).performClick();
		Ui.settle();
		assertEquals(List.of(), codes(page(a, 5)));
	}

	@Test
	public void orderDetailAndBuyersComment() {
		Ui.owner();
		// The order code is passed in and the page title is checked once its reply has loaded.
		DetailActivity d = Ui.start(DetailActivity.class, new Intent().putExtra("order_code", "202611281001").putExtra("payType", "微信支付"));
		assertTrue(Ui.waitFor(() -> text(d, R.id.titleCeneter).equals("已成功订单")));
		assertEquals("实收：¥317.00", text(d, R.id.reality_pay));
		d.findViewById(R.id.leave_close_order_time).performClick();
		CommentActivity c = Ui.start(CommentActivity.class, Ui.next());
		assertTrue(Ui.waitFor(() -> texts(c.findViewById(R.id.listView), R.id.comment_desc_detail).equals(List.of("面料很好，版型也正，会回购"))));
	}

	@Test
	public void searchOrdersByKeywordAndByCustomer() {
		Ui.owner();
		SearchActivity s = Ui.start(SearchActivity.class, new Intent().putExtra("type", "normal"));
		ListView list = search(s, "WY-0519");
		// The keyword matches two orders; the first row's left button opens the price change with
		// that order's total.
		assertTrue(Ui.waitFor(() -> codes(list).equals(List.of("202612161009", "202612051003"))));
		click(list, "202612161009", R.id.list_bottom_layoutleft);
		assertEquals("¥188.00", text(Ui.start(ChangePriceActivity.class, Ui.next()), R.id.order_changeprice_sum));
		// a search with no hits, then one with hits: the list shows again
		search(s, "无此订单XYZ");
		assertTrue(Ui.waitFor(() -> s.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE));
		search(s, "针织开衫");
		assertTrue(Ui.waitFor(() -> list.getVisibility() == View.VISIBLE && codes(list).equals(List.of("202612141007", "202612081004"))));
		assertEquals(View.GONE, s.findViewById(R.id.emptyView).getVisibility());
		// Position 1 opens the first listed order, whose code travels in the started intent.
		list.performItemClick(null, 1, 1);
		assertEquals("202612141007", Ui.next().getStringExtra("order_code"));
		// one customer's orders, as the customer's page starts the search
		SearchActivity c = Ui.start(SearchActivity.class, new Intent().putExtra("openid", "oWxBuyer1003").putExtra("type", "normal"));
		assertTrue(Ui.waitFor(() -> codes(c.findViewById(R.id.order_search_listview)).equals(List.of("202612141007", "202612051003"))));
	}

	@Test
	public void unpaidOrderPriceRemarkAndClose() {
		Ui.owner();
		// Works on a copy, so the price, remark and status changes below do not touch the seed
		// order.
		String code = copy("202612171010", "T202612171010");
		OrderManageActivity a = orders(1);
		assertTrue(Ui.waitFor(() -> codes(page(a, 1)).contains(code)));
		click(page(a, 1), code, R.id.list_bottom_layoutleft);
		ChangePriceActivity p = Ui.start(ChangePriceActivity.class, Ui.next());
		// Submitting at once is refused because the total must be above 0.
		p.findViewById(R.id.order_changeprice_submit).performClick();
		assertEquals("订单总价需大于0", Ui.toast());
		type(p, R.id.order_changeprice_originalprice_edittext, "18");
		p.findViewById(R.id.order_changeprice_submit).performClick();
		assertTrue(Ui.waitFor(p::isFinishing));
		// After the typed change the server total reads 250.00.
		assertEquals("250.00", order(code).get("order_sum"));

		click(page(a, 1), code, R.id.list_bottom_layoutright);
		RemarkActivity r = Ui.start(RemarkActivity.class, Ui.next());
		type(r, R.id.remark_edt, "周五前发顺丰");
		r.findViewById(R.id.remark_save).performClick();
		assertTrue(Ui.waitFor(r::isFinishing));
		assertEquals("周五前发顺丰", order(code).get("order_seller_remark"));

		click(page(a, 1), code, R.id.list_bottom_layoutcenter);
		CloseOrderActivity c = Ui.start(CloseOrderActivity.class, Ui.next());
		c.findViewById(R.id.closeorder_submit).performClick();
		assertEquals("请选择关闭理由", Ui.toast());
		RadioGroup reasons = c.findViewById(R.id.closeorder_rg);
		// The close reasons arrive with a reply, so the wait runs before one is picked.
		assertTrue(Ui.waitFor(() -> reasons.getChildCount() > 2));
		reasons.getChildAt(3).performClick();
		c.findViewById(R.id.closeorder_submit).performClick();
		assertTrue(Ui.waitFor(c::isFinishing));
		// The order is closed with status "6", and the saved reason equals the text shown on the
		// screen.
		assertEquals(List.of("6", text(c, R.id.closeorder_closereason)), List.of(order(code).get("order_status"), order(code).get("cancel_reason")));
	}

	@Test
	public void shipPartOfAnOrderWithACompanyToANewAddress() {
		Ui.owner();
		String code = copy("202612141007", "T202612141007");
		OrderManageActivity a = orders(2);
		assertTrue(Ui.waitFor(() -> codes(page(a, 2)).contains(code)));
		click(page(a, 2), code, R.id.list_bottom_layoutleft);
		DeliverActivity d = Ui.start(DeliverActivity.class, Ui.next());
		// Shipping opens once the order's goods load, three in all.
		assertTrue(Ui.waitFor(() -> text(d, R.id.deliver_counts).equals("共3件")));

		d.findViewById(R.id.change_address_layout).performClick();
		Intent started = Ui.next();
		ChangeAddressActivity ad = Ui.start(ChangeAddressActivity.class, started);
		// An empty consignee is refused with a toast before the address is saved.
		type(ad, R.id.consignee, "");
		ad.findViewById(R.id.sure_change).performClick();
		assertEquals("收货人名称不能为空", Ui.toast());
		type(ad, R.id.consignee, "陈小姐");
		type(ad, R.id.detail_address, "世纪大道200号");
		ad.findViewById(R.id.sure_change).performClick();
		result(d, started, ad);
		assertEquals("收货人：陈小姐", text(d, R.id.deliver_consigneer));

		d.findViewById(R.id.deliver_deliver).performClick();
		assertEquals("请选择物流公司名称！", Ui.toast());
		d.findViewById(R.id.deliver_chooselogistics).performClick();
		started = Ui.next();
		SelectDeliveryActivity sd = Ui.start(SelectDeliveryActivity.class, started);
		ListView companies = sd.findViewById(R.id.selectdelivery_listview);
		// Seven companies are listed; the second one is chosen and handed back through result().
		assertTrue(Ui.waitFor(() -> companies.getAdapter().getCount() == 7));
		companies.performItemClick(companies.getAdapter().getView(1, null, companies), 1, 1);
		result(d, started, sd);
		type(d, R.id.deliver_logisticsnumber, "ZT2026121701");
		// all goods, then the second one left for later
		((CheckBox) d.findViewById(R.id.deliver_chooseall)).setChecked(true);
		ListView goods = d.findViewById(R.id.deliver_listview);
		goods.performItemClick(goods.getAdapter().getView(1, null, goods), 1, 1);
		d.findViewById(R.id.deliver_deliver).performClick();
		assertTrue(Ui.waitFor(d::isFinishing));
		Map<String, Object> o = order(code);
		Map<?, ?> ship = (Map<?, ?>) ((List<?>) o.get("shipments")).get(0);
		// Status "7" with the new address, the chosen company and the typed number saved to the
		// first shipment.
		assertEquals(List.of("7", "陈小姐", "世纪大道200号", "中通快递", "ZT2026121701", "1010"), List.of(o.get("order_status"),
				o.get("order_consignee"), o.get("shipAddress"), ship.get("shipCompanyName"), ship.get("shipOrderNo"), ship.get("objectIds")));
	}

	@Test
	public void continuedShipSelectAllAfterTickingOneRowSendsEveryGoods() {
		Ui.owner();
		// Tab 3 holds partly shipped orders, and this copy has two goods left.
		String code = copy("202612081004", "T202612081004");
		OrderManageActivity a = orders(3);
		assertTrue(Ui.waitFor(() -> codes(page(a, 3)).contains(code)));
		click(page(a, 3), code, R.id.list_bottom_layoutleft);
		DeliverActivity d = Ui.start(DeliverActivity.class, Ui.next());
		assertTrue(Ui.waitFor(() -> text(d, R.id.deliver_counts).equals("共2件")));
		// Shipping without logistics, so no company or number is needed.
		d.findViewById(R.id.deliver_nologistics).performClick();
		// none, then one, then all of them
		d.findViewById(R.id.deliver_chooseall).performClick();
		ListView goods = d.findViewById(R.id.deliver_listview);
		goods.performItemClick(goods.getAdapter().getView(1, null, goods), 1, 1);
		d.findViewById(R.id.deliver_chooseall).performClick();
		d.findViewById(R.id.deliver_deliver).performClick();
		assertTrue(Ui.waitFor(d::isFinishing));
		// Sending every remaining good gives status "4".
		assertEquals("4", order(code).get("order_status"));
	}

	@Test
	public void logisticsOfShippedOrdersAndEditingAShipment() {
		Ui.owner();
		String code = copy("202612051003", "T202612051003");
		OrderManageActivity a = orders(4);
		assertTrue(Ui.waitFor(() -> codes(page(a, 4)).contains(code)));
		click(page(a, 4), code, R.id.list_bottom_layoutleft);
		// The logistics screen starts only after a reply, hence started().
		AllLogisticsActivity al = Ui.start(AllLogisticsActivity.class, started());
		assertEquals("圆通速递(YT9876543210123)", text(al, R.id.distribution_ordercode));
		al.findViewById(R.id.titleRight).performClick();
		Intent started = Ui.next();
		ChangeLogisticsActivity c = Ui.start(ChangeLogisticsActivity.class, started);
		type(c, R.id.logistics_num, "");
		c.findViewById(R.id.sure_change_logistics).performClick();
		assertEquals("请填写快递单号", Ui.toast());
		type(c, R.id.logistics_num, "YT5550001112");
		c.findViewById(R.id.sure_change_logistics).performClick();
		// The new number shows on the screen and is saved to the first shipment.
		result(al, started, c);
		assertEquals("圆通速递(YT5550001112)", text(al, R.id.distribution_ordercode));
		assertEquals("YT5550001112", ((Map<?, ?>) ((List<?>) order(code).get("shipments")).get(0)).get("shipOrderNo"));
		// a part-shipped order's 查看物流
		assertTrue(Ui.waitFor(() -> codes(page(a, 3)).contains("202612081004")));
		click(page(a, 3), "202612081004", R.id.list_bottom_layoutcenter);
		PartLogisticsActivity p = Ui.start(PartLogisticsActivity.class, started());
		// Another order's part-shipment logistics shows its company and number.
		assertEquals("韵达快递(YD4301234567890)", text(p, R.id.item_name) + text(p, R.id.item_num));
	}

	@Test
	public void refundRequestShowsTheSumAndOnlyClosesTheScreen() {
		Ui.owner();
		// the dashboard's order tile: 全部
		OrderManageActivity a = Ui.start(OrderManageActivity.class, new Intent().putExtra("isDelivery", "1"));
		assertTrue(Ui.waitFor(() -> texts(page(a, 0), R.id.list_state).contains("退款中")));
		click(page(a, 0), "202612101005", R.id.list_bottom_layoutcenter);
		// The row's center button opens the refund screen in its refuse mode, the left one in its
		// agree mode.
		assertEquals("拒绝退款", text(Ui.start(AgreeRefundActivity.class, Ui.next()), R.id.titleCeneter));
		click(page(a, 0), "202612101005", R.id.list_bottom_layoutleft);
		AgreeRefundActivity agree = Ui.start(AgreeRefundActivity.class, Ui.next());
		assertEquals("￥139.00", text(agree, R.id.agreerefund_countdetail));
		agree.findViewById(R.id.agreerefund_submit).performClick();
		// Submitting finishes the screen at once without waiting for a reply.
		assertTrue(agree.isFinishing());
		// no endpoint: the request stays open
		assertEquals("3", order("202612101005").get("order_status"));
	}

	@Test
	public void cashOrdersByTabSearchDetailAndRemark() {
		Ui.owner();
		// copy() with the cash table and its orderId key, so the remark changes stay on this copy.
		String id = copy("cash_orders", "orderId", "S202612130002", "S202612170009");
		CashOrderManageActivity m = Ui.start(CashOrderManageActivity.class, new Intent());
		((ViewPager) m.findViewById(R.id.ordermanage_viewpager)).setCurrentItem(2);
		// The copy appears first on tab 2, ahead of the two seed cash orders.
		assertTrue(Ui.waitFor(() -> codes(page(m, 2)).equals(List.of(id, "S202612130002", "S202612090001"))));
		m.findViewById(R.id.ordermanage_search).performClick();
		ListView list = search(Ui.start(SearchActivity.class, Ui.next()), id);
		assertTrue(Ui.waitFor(() -> codes(list).equals(List.of(id))));
		list.performItemClick(null, 1, 1);
		CashOrderDetailActivity d = Ui.start(CashOrderDetailActivity.class, Ui.next());
		assertEquals("付款人：李先生", text(d, R.id.payer));
		d.findViewById(R.id.edit_remark).performClick();
		Intent started = Ui.next();
		RemarkActivity r = Ui.start(RemarkActivity.class, started);
		type(r, R.id.remark_edt, "老客户，送小样");
		r.findViewById(R.id.remark_save).performClick();
		// The remark is saved to the server and handed back to the detail screen.
		result(d, started, r);
		assertEquals("老客户，送小样", text(d, R.id.remark));
		assertEquals("老客户，送小样", Ui.server().find("cash_orders", "orderId", id).get("remark"));
		d.findViewById(R.id.edit_remark).performClick();
		r = Ui.start(RemarkActivity.class, started = Ui.next());
		r.findViewById(R.id.remark_delete).performClick();
		result(d, started, r);
		// Deleting the remark hides its view and saves an empty remark.
		assertEquals(View.GONE, d.findViewById(R.id.remark).getVisibility());
		assertEquals("", Ui.server().find("cash_orders", "orderId", id).get("remark"));
		// opened by its id alone (the subsidy lists), the loaded order's remark can be edited too
		CashOrderDetailActivity byId = Ui.start(CashOrderDetailActivity.class, new Intent().putExtra("orderId", "S202612130002"));
		assertTrue(Ui.waitFor(() -> text(byId, R.id.payer).equals("付款人：李先生")));
		byId.findViewById(R.id.edit_remark).performClick();
		// Opened by id only, the remark passed to the editor is the one loaded from the server.
		assertEquals("老客户", Ui.next().getStringExtra("remark"));
	}

	@Test
	public void cashCollectionQrCodeWithAnAmountFromTheDashboard() throws Exception {
		Ui.owner();
		// A null logo extra is passed explicitly.
		CreateCashQRCodeActivity q = Ui.start(CreateCashQRCodeActivity.class, new Intent().putExtra("logo", (String) null));
		// Without an amount the code's text ends in the pay query alone.
		assertTrue(qr(q).endsWith("a=cashPay&platId=1"));
		q.findViewById(R.id.cash_set_price).performClick();
		Intent started = Ui.next();
		CashSetPriceActivity p = Ui.start(CashSetPriceActivity.class, started);
		p.findViewById(R.id.cash_submit).performClick();
		assertEquals("请输入金额", Ui.toast());
		type(p, R.id.cash_price, "0123");
		// A leading zero is dropped as the amount is typed, so "0123" shows "123".
		assertEquals("123", text(p, R.id.cash_price));
		type(p, R.id.cash_price, "88.5");
		p.findViewById(R.id.cash_submit).performClick();
		result(q, started, p);
		assertEquals("￥88.5", text(q, R.id.cash_price_text));
		// The set amount shows on the screen and is appended to the code's text as price.
		assertTrue(qr(q).endsWith("a=cashPay&platId=1&price=88.5"));
	}

	/** The text of the QR code the screen shows. */
	private static String qr(Activity a) throws Exception {
		// The shown image must be a BitmapDrawable; its ARGB pixels feed RGBLuminanceSource and a
		// HybridBinarizer, and decode throws if no QR code is found.
		Bitmap bm = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.code_image)).getDrawable()).getBitmap();
		int w = bm.getWidth(), h = bm.getHeight();
		int[] px = new int[w * h];
		bm.getPixels(px, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
	}

	@Test
	public void loadingMorePagesShowsEachOrderOnce() {
		Ui.owner();
		// Makes 11 copies, T202612171010 to T202612171020, so the unpaid tab needs more than one
		// page.
		for (int i = 10; i < 21; i++) {
			copy("202612171010", "T2026121710" + i);
		}
		ActivityController<OrderManageActivity> c = Robolectric.buildActivity(OrderManageActivity.class,
				new Intent().putExtra("change", 1).putExtra("isResult", true)).setup();
		// The first page holds 10 rows, and loading more brings the tab to 13.
		assertTrue(Ui.waitFor(() -> codes(page(c.get(), 1)).size() == 10));
		more(page(c.get(), 1));
		assertTrue(Ui.waitFor(() -> codes(page(c.get(), 1)).size() == 13));
		// back from another screen: the list starts again from page 1, and a row's button acts on its own order
		c.pause().stop().restart().start().resume();
		Ui.settle();
		assertEquals(10, codes(page(c.get(), 1)).size());
		// The row's button must open its own order, not the one that held that place before the
		// reload.
		click(page(c.get(), 1), "T202612171019", R.id.list_bottom_layoutright);
		assertEquals("T202612171019", Ui.next().getStringExtra("order_code"));

		SearchActivity s = Ui.start(SearchActivity.class, new Intent().putExtra("type", "normal"));
		ListView list = search(s, "T20261217");
		assertTrue(Ui.waitFor(() -> codes(list).size() == 10));
		more(list);
		assertTrue(Ui.waitFor(() -> codes(list).size() == 11));
		Ui.settle();
		// A HashSet of the 11 codes must also have 11 entries, so no order is listed twice after
		// loading more.
		assertEquals(11, new HashSet<>(codes(list)).size());
		// a new search starts from page 1
		search(s, "T2026121710");
		assertTrue(Ui.waitFor(() -> codes(list).size() == 10));
	}

	/** Clicks the list's "点击加载更多" footer. */
	private static void more(ListView list) {
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
	}
}

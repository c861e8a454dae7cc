/*
 * Robolectric tests that drive the shop app's money screens against an in-process server whose
 * rows the tests read and change directly through ShopServer.state and Ui.server(). Each test
 * starts a screen with Ui.start, acts through the small view helpers below, follows each screen
 * change with next(), and polls asynchronous replies with Ui.waitFor. Checks cover both what a
 * screen shows and what the server rows hold afterwards, such as shop flags, bank rows and
 * balances. owner() adds the preference values the card form and income pages read, and account()
 * fetches the figures the income page must echo.
 */
package com.fennotra.business.afa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotra.business.afa.a_moudle.shop.*;
import com.fennotra.business.afa.a_moudle.shop.model.BankModel;
import com.fennotra.business.afa.a_moudle.shop.model.IncomingDetailModel;

import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;
import shopserver.State;

/** Payment methods, income and money flows, withdrawals and cards, subsidies, notice and policy pages. */
@RunWith(AppRunner.class)
public class MoneyJobsTest {
	/**
	 * Calls Ui.settle() after every click, so callers can check the screen straight away; type()
	 * does not settle.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Ui.settle();
	}

	/**
	 * Only sets the text; nothing is sent until a later click submits the form.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Goes through the window's decor view so any id in the activity's layout can be found.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Reads from the latest popup window shown for the application, so the caller must open a
	 * popup first; the card test waits for the bank popup before using it.
	 */
	private static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/**
	 * Reads the most recent dialog even if it has already been dismissed.
	 */
	private static String dialogMsg() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_msg);
	}

	/**
	 * Takes the next started intent and fails unless it targets the given class, so a wrong screen
	 * change fails at the step that caused it.
	 */
	private static Intent next(Class<?> cls) {
		Intent next = Ui.next();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The list position of the first row whose item passes, or -1. */
	private static <T> int row(ListView list, Class<T> type, Predicate<T> p) {
		// Walks every adapter position, headers and footers included; the isInstance check skips
		// those rows, so the result is a raw list position usable with performItemClick.
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			if (type.isInstance(o) && p.test(type.cast(o))) {
				return i;
			}
		}
		return -1;
	}

	private static int rows(ListView list) {
		// Counts data rows only, e.g. 4 positions with one header and one footer give 2.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String rowText(ListView list, int pos, int id) {
		// getChildAt takes an index among the laid-out children, so the list position is shifted
		// by the first visible position; this works only for rows currently on screen.
		return text(list.getChildAt(pos - list.getFirstVisiblePosition()), id);
	}

	/** The owner on shop 1, with what the dashboard stores from shop_home: the creator's mobile and a passed certification. */
	private static SharedPreferences owner() {
		SharedPreferences p = Ui.owner();
		// submitCard waits for the SMS code under Ui.OWNER, the same value stored here as the
		// creator's mobile.
		p.edit().putString("creater_mobile", Ui.OWNER).putString("isCertifi", "1").commit();
		return p;
	}

	private static JSONObject account(SharedPreferences p) throws Exception {
		// The same endpoint the income page loads, so the test compares the screen with the
		// server's own figures.
		return Ui.api("Account/get_my_account_info", "token", p.getString("token", ""), "user_id", p.getString("userId", ""),
				"shop_id", "1").getJSONObject("data");
	}

	/** Asks for the SMS code (sent to the creator's mobile), types it and submits the card form. */
	private static void submitCard(Activity a) {
		State st = Ui.server();
		// Removing any old code first means the wait below passes only for a code sent by this
		// request.
		st.codes.remove(Ui.OWNER);
		click(a, R.id.get_code);
		// The get-code click only opens a confirm popup; its sure_tip button sends the request.
		popup(R.id.sure_tip).performClick();
		assertTrue(Ui.waitFor(() -> st.codes.containsKey(Ui.OWNER)));
		type(a, R.id.code_num, st.codes.get(Ui.OWNER));
		click(a, R.id.company_confim);
	}

	@Test
	public void payMethodsSwitchAndTheWeixinPayKeyIsBound() throws Exception {
		Ui.owner();
		// shop is the live server row, so values put into it are what the app reads, and later
		// reads see what the app wrote.
		String id = Ui.shopWithCustomers("收款试验店", 0);
		Map<String, Object> shop = ShopServer.state.find("shops", "shop_id", id);
		// what the platform keeps once the shop's official account is authorised on its web page
		shop.put("isAuth", "1");
		shop.put("appId", "wx5f0a1b2c3d4e5f60");
		shop.put("pay_mchid", "1480012345");

		// The pay-method screen is reached from shop info, and next() checks that it was the
		// screen started.
		click(Ui.start(ShopInfoActivity.class, new Intent()), R.id.type_pay_layout);
		MyPayTypeActivity pay = Ui.start(MyPayTypeActivity.class, next(MyPayTypeActivity.class));
		CheckBox agent = pay.findViewById(R.id.checkbox_type_agent), self = pay.findViewById(R.id.checkbox_type_self);
		assertTrue(agent.isChecked());
		// Agent is checked by default; clicking it again would leave no method chosen, so the
		// screen shows a toast instead.
		click(pay, R.id.type_agent_layout);
		assertEquals("请选择一种微信支付方式", Ui.toast());
		click(pay, R.id.type_atshop_layout);
		assertTrue(Ui.waitFor(((CheckBox) pay.findViewById(R.id.checkbox_type_atshop))::isChecked));
		// Choosing pay at the shop is saved to the server as isDelivery "1".
		assertEquals("1", shop.get("isDelivery"));

		click(pay, R.id.type_self_layout);
		// Self pay is refused with a dialog while no pay key is bound; its submit button opens the
		// bind screen.
		assertEquals("您还没有绑定微信支付(仅支持开通微信支付的微信认证服务号使用)", dialogMsg());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
		Intent bind = next(BindWeixinPayActivity.class);
		BindWeixinPayActivity b = Ui.start(BindWeixinPayActivity.class, bind);
		// The bind screen fills the app id and merchant number from the shop row set above.
		assertEquals("wx5f0a1b2c3d4e5f60 1480012345", text(b, R.id.bind_appid) + " " + text(b, R.id.bind_merchantNum));
		type(b, R.id.bind_paykey, "a1b2c3d4e5f6a7b8c9d0e1f2a3b4c5d6");
		click(b, R.id.bind_sumit_button);
		assertTrue(Ui.waitFor(b::isFinishing));
		assertEquals("绑定支付成功！", Ui.toast());
		// Robolectric does not deliver activity results by itself, so the bind screen's result
		// code is handed back by hand.
		shadowOf(pay).receiveResult(bind, shadowOf(b).getResultCode(), null);
		// the shop is read again: the loading dialog closes with the reply
		assertTrue(Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		click(pay, R.id.type_self_layout);
		// Once bound, self pay can be chosen; it unchecks agent, shows the edit button and is
		// saved as isPay "1".
		assertTrue(Ui.waitFor(self::isChecked));
		assertFalse(agent.isChecked());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.edit).getVisibility());
		assertEquals("1", shop.get("isPay"));
	}

	@Test
	public void incomeShowsTheAccountAndItsFlowsOpenAWithdrawalsDetail() throws Exception {
		// Expected figures come from the API before the screen loads them.
		JSONObject acc = account(owner());
		MyIncomingInfoActivity in = Ui.start(MyIncomingInfoActivity.class, new Intent());
		assertEquals(acc.getString("money"), text(in, R.id.balance));
		assertEquals(acc.getString("availMoney"), text(in, R.id.withdrawal_amount));
		assertEquals(acc.getString("income_money"), text(in, R.id.accumulated_income));
		click(in, R.id.titleRight);
		MyIncomingInfoDetailActivity d = Ui.start(MyIncomingInfoDetailActivity.class, next(MyIncomingInfoDetailActivity.class));
		ListView list = d.findViewById(R.id.listview);
		assertTrue(rows(list) >= 2);
		// The first listing holds no account_type "2" entries; the advance tab then lists only
		// withdrawals, with none of type "1".
		assertEquals(-1, row(list, IncomingDetailModel.class, m -> m.getAccount_type().equals("2")));
		click(d, R.id.advance_myincominginfo);
		assertTrue(Ui.waitFor(() -> row(list, IncomingDetailModel.class, m -> m.getId().equals("1002")) > 0));
		assertEquals(-1, row(list, IncomingDetailModel.class, m -> m.getAccount_type().equals("1")));
		int failed = row(list, IncomingDetailModel.class, m -> m.getId().equals("1002"));
		assertEquals("转账失败:银行账号与户名不符", rowText(list, failed, R.id.account_detail_item_incoming));
		// Clicking the failed withdrawal opens its detail with amount, status and bank.
		list.performItemClick(null, failed, 0);
		MyIncomeMoneyDetailActivity m = Ui.start(MyIncomeMoneyDetailActivity.class, next(MyIncomeMoneyDetailActivity.class));
		assertEquals("¥100.00", text(m, R.id.apply_money));
		assertEquals("转账失败", text(m, R.id.status));
		assertEquals("中国银行", text(m, R.id.bank_info));

		Ui.shopWithCustomers("无流水的店", 0);
		MyIncomingInfoDetailActivity none = Ui.start(MyIncomingInfoDetailActivity.class, new Intent());
		ListView empty = none.findViewById(R.id.listview);
		// With no flows the empty-state text shows; a pull then shows the refreshing header, which
		// goes back to the idle text once the reply is handled.
		assertTrue(Ui.waitFor(() -> none.findViewById(R.id.nomsg_myincominginfo_textview).getVisibility() == View.VISIBLE));
		Ui.pull(empty);
		assertEquals("正在刷新...", Ui.header(empty));
		Ui.settle();
		assertEquals("下拉刷新", Ui.header(empty));
	}

	@Test
	public void aCardIsAddedAfterAnEmptyNumberIsRefusedAndAWithdrawalLowersTheBalance() throws Exception {
		SharedPreferences p = owner();
		WithdrawAddBankFragmentActivity add = Ui.start(WithdrawAddBankFragmentActivity.class, new Intent());
		// A code alone is refused: the empty account number is reported in a dialog first.
		type(add, R.id.code_num, "000000");
		click(add, R.id.company_confim);
		assertEquals("请输入开户账号", dialogMsg());
		type(add, R.id.bank_account_edittext, "6228480012345678");
		type(add, R.id.bank_account_name, "陈晓明");
		click(add, R.id.bank_list_textview);
		// The bank list opens as a popup once its reply arrives; confirming keeps the preselected
		// bank, and the area popup is confirmed the same way.
		assertTrue(Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
		popup(R.id.brands_confirm_textview).performClick();
		click(add, R.id.bank_acc_address_textview);
		popup(R.id.area_sure).performClick();
		type(add, R.id.bank_acc_name_edittext, "天河支行");
		submitCard(add);
		assertTrue(Ui.waitFor(add::isFinishing));
		assertEquals("中国农业银行", p.getString("bank_name", ""));
		// The saved card becomes the selected one both in the preferences and in the shop's server
		// row.
		assertEquals(p.getString("selected_bank_id", ""), ShopServer.state.find("shops", "shop_id", "1").get("selected_bank_id"));

		MyIncomingInfoActivity in = Ui.start(MyIncomingInfoActivity.class, new Intent());
		double avail = Double.parseDouble(text(in, R.id.withdrawal_amount));
		click(in, R.id.advance);
		WithdrawBankActivity w = Ui.start(WithdrawBankActivity.class, next(WithdrawBankActivity.class));
		assertEquals("中国农业银行(5678)", text(w, R.id.bank_name_textview));
		// One more than the available amount is refused with a toast.
		type(w, R.id.amount_withdraw_edittext, String.valueOf(avail + 1));
		click(w, R.id.submit_withdraw_textview);
		assertTrue(Ui.waitFor(() -> "可提现余额不足".equals(Ui.toast())));
		type(w, R.id.amount_withdraw_edittext, "100");
		click(w, R.id.submit_withdraw_textview);
		assertTrue(Ui.waitFor(w::isFinishing));
		assertEquals("提现申请已提交", Ui.toast());
		in = Ui.start(MyIncomingInfoActivity.class, new Intent());
		// Worked example: an available 350.00 must read 250.00 after withdrawing 100.
		assertEquals(String.format("%.2f", avail - 100), text(in, R.id.withdrawal_amount));
	}

	@Test
	public void theChosenCardIsEditedWithoutPickingItsRegionAgainThenDeleted() throws Exception {
		SharedPreferences p = owner();
		// bank_id "0" adds a new card directly through the API, and the server's bankId for it is
		// kept.
		String card = Ui.api("Account/set_withdraw_bank", "token", p.getString("token", ""), "user_id", p.getString("userId", ""),
				"shop_id", "1", "bank_id", "0", "bank_type", "1", "bank_name", "招商银行", "bank_acc", "6225880299990000",
				"bank_acc_name", "李娜", "bank_province", "9", "bank_city", "440100", "bank_area", "440106",
				"bank_branch", "天河支行").getJSONObject("data").getString("bankId");
		WithdrawBankListActivity l = Ui.start(WithdrawBankListActivity.class, new Intent());
		ListView list = l.findViewById(R.id.withdraw_listview);
		int pos = row(list, BankModel.class, b -> b.getBankId().equals(card));
		// Tapping a row selects that card and closes the list.
		list.performItemClick(null, pos, 0);
		assertTrue(Ui.waitFor(l::isFinishing));
		assertEquals(card, p.getString("selected_bank_id", ""));

		l = Ui.start(WithdrawBankListActivity.class, new Intent());
		ListView again = l.findViewById(R.id.withdraw_listview);
		// The row's own button opens the edit form for that card rather than selecting it.
		again.getChildAt(pos - again.getFirstVisiblePosition()).findViewById(R.id.toselect_textview).performClick();
		Intent edit = next(WithdrawAddBankFragmentActivity.class);
		WithdrawAddBankFragmentActivity e = Ui.start(WithdrawAddBankFragmentActivity.class, edit);
		// The region is filled from the saved codes, so the form can be sent without picking it
		// again.
		assertEquals("广东省 广州市 天河区", text(e, R.id.bank_acc_address_textview));
		type(e, R.id.bank_account_name, "李娜娜");
		submitCard(e);
		assertTrue(Ui.waitFor(e::isFinishing));
		assertEquals("李娜娜", ShopServer.state.find("withdraw_banks", "bankId", card).get("bankAccName"));

		// The same edit intent reopens the card; the title menu's delete removes its server row.
		e = Ui.start(WithdrawAddBankFragmentActivity.class, edit);
		click(e, R.id.titleRight);
		popup(R.id.delete_textview).performClick();
		assertTrue(Ui.waitFor(e::isFinishing));
		assertEquals("删除成功", Ui.toast());
		assertEquals(null, ShopServer.state.find("withdraw_banks", "bankId", card));
		click(Ui.start(MyIncomingInfoActivity.class, new Intent()), R.id.advance);
		// With no card left, withdrawing asks whether to add one.
		assertEquals("还未绑定银行账户，是否新增银行账户", dialogMsg());
	}

	@Test
	public void subsidiesShowSumsEntriesByTabPaidOutRecordsAndThePayoutsOrders() throws Exception {
		Ui.owner();
		MyIncomingInfoActivity in = Ui.start(MyIncomingInfoActivity.class, new Intent());
		// center_change switches the income page to subsidies; the total 30.00 is 10.00
		// withdrawable plus 20.00 not yet.
		click(in, R.id.center_change);
		assertTrue(Ui.waitFor(() -> "30.00".equals(text(in, R.id.balance))));
		assertEquals("10.00", text(in, R.id.withdrawal_amount));
		assertEquals("20.00", text(in, R.id.withdrawal_amount_no));
		click(in, R.id.titleRight);
		SubsidyOrderListActivity s = Ui.start(SubsidyOrderListActivity.class, next(SubsidyOrderListActivity.class));
		ListView list = s.findViewById(R.id.customer_listview);
		assertEquals(1, rows(list));
		// Position 1 is read because rowText takes list positions and the first data row follows
		// position 0.
		assertEquals("20.00", rowText(list, 1, R.id.money_textview));
		s.findViewById(R.id.all_detail).performClick();
		// The all-entries tab first clears the list, so the count is 0 before the reply fills it
		// with 2 rows.
		assertEquals(0, rows(list));
		assertTrue(Ui.waitFor(() -> rows(list) == 2));
		assertEquals("+10.00", rowText(list, 2, R.id.money_textview));

		click(in, R.id.subsidy_record);
		ShopAlreadySubsidyActivity r = Ui.start(ShopAlreadySubsidyActivity.class, next(ShopAlreadySubsidyActivity.class));
		ListView logs = r.findViewById(R.id.subsidy_detail_listview);
		// Each paid-out record shows its order count; opening it leads to its amount and then to
		// its orders.
		assertEquals("订单数:1", rowText(logs, 1, R.id.order_count));
		logs.performItemClick(null, 1, 0);
		SubsidyDetailActivity d = Ui.start(SubsidyDetailActivity.class, next(SubsidyDetailActivity.class));
		assertEquals("¥10.00", text(d, R.id.subsidy_count));
		click(d, R.id.order_count_layout);
		ShopSubsidyOrderListActivity o = Ui.start(ShopSubsidyOrderListActivity.class, next(ShopSubsidyOrderListActivity.class));
		assertEquals("订单:202612011002", rowText(o.findViewById(R.id.subsidy_detail_listview), 1, R.id.order_count));
	}

	@Test
	public void noticeAndWithdrawalPolicyPagesLoadFromTheStandIn() throws Exception {
		Ui.owner();
		// The notice URL comes from the API and must be the very URL the web view loads.
		String url = Ui.api("Shop/get_shop_notice").getJSONObject("data").getString("url");
		WebView web = Ui.start(ShopNoticeWebActivity.class, new Intent().putExtra("url", url)).findViewById(R.id.shop_priview_webview);
		assertTrue(Ui.waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl())));

		MyIncomingInfoActivity in = Ui.start(MyIncomingInfoActivity.class, new Intent());
		click(in, R.id.center_change);
		click(in, R.id.withdraw_policy);
		Activity policy = Ui.start(ShopWithdrawPolicyWebActivity.class, next(ShopWithdrawPolicyWebActivity.class));
		assertEquals("提现政策", text(policy, R.id.titleCeneter));
		WebView page = policy.findViewById(R.id.shop_priview_webview);
		// The policy page is opened from the subsidy view, and only the end of its URL is checked.
		assertTrue(Ui.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("withdrawPolicy.html")));
	}
}

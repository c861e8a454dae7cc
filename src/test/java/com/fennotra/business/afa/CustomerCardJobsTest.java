/*
 * Robolectric tests for member cards and purchasers. Each test logs in as the owner, drives the
 * screens through their views, and checks both what the lists draw and the rows the server holds
 * for shop 1. Screens opened with startActivityForResult are started by hand from the recorded
 * intent. back then hands each finished screen's result to the screen that started it, innermost
 * first. Names made here carry the run's KEY, and session builds the token and user pairs that
 * direct API calls need.
 */
package com.fennotra.business.afa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotra.business.afa.a_moudle.customer.CustomerAddCardActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerCardActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerCardBackgroundChooseActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerCardChooseColorActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerCardInfoActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerCardInfoBaseActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerCardInfoReceiveActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerCardInfoUseActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerClubActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerCountActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerEditClubActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerGetCardRecordActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerInfoActivity;
import com.fennotra.business.afa.a_moudle.customer.WeiXinCustomerListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** Member cards (list, three-step create, detail, edits, delete, holders, receive records) and purchasers. */
@RunWith(AppRunner.class)
public class CustomerCardJobsTest {
	/**
	 * The nanoTime remainder gives a suffix from 0 to 99999; a nanoTime ending in 123456 gives
	 * "23456", so names such as "金卡" + KEY are unlikely to match existing rows.
	 */
	private static final String KEY = "" + System.nanoTime() % 100000;

	private static SharedPreferences prefs;

	@Before
	public void login() {
		// Ui.owner returns the preferences holding the owner's session, and session reads the
		// token and userId from them.
		prefs = Ui.owner();
	}

	private static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<>();
		// Only visible TextViews count, so a hidden label with the id adds nothing; children are
		// walked depth first, keeping their layout order.
		if (root.getId() == id && root instanceof TextView && root.getVisibility() == View.VISIBLE) {
			out.add(((TextView) root).getText().toString());
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
		}
		return out;
	}

	/** A column of a list: the texts with this id in every row the adapter draws (the screen shows only some). */
	private static List<String> col(View root, int list, int id) {
		AdapterView<?> l = root.findViewById(list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Each row is inflated afresh with no view to recycle, so rows off screen are read
			// too; rows without the id, such as a header, add nothing.
			out.addAll(texts(l.getAdapter().getView(i, null, l), id));
		}
		return out;
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(View root, int id, String s) {
		((TextView) root.findViewById(id)).setText(s);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		Ui.settle();
	}

	/**
	 * No row view is passed, and the position and id are the same number.
	 */
	private static void item(View root, int id, int position) {
		((AdapterView<?>) root.findViewById(id)).performItemClick(null, position, position);
	}

	/** The filter tabs listen on the box around each label. */
	private static void tab(Activity a, int label) {
		((View) a.findViewById(label).getParent()).performClick();
	}

	private static View popup() {
		// Returns the content of the newest popup window, such as a tip or an edit box that the
		// last click opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static <T extends Activity> T follow(Class<T> cls) {
		Intent next = Ui.next();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Ui.start(cls, next);
	}

	private static Intent forResult(Activity from) {
		// Takes the next start-for-result recorded on from; its intent both starts the child
		// screen and later pairs the result in back.
		return shadowOf(from).getNextStartedActivityForResult().intent;
	}

	/** Hands the finished screen's result to the screen that started it. */
	private static void back(Activity to, Intent started, Activity done) {
		// Waits until the screen finishes itself, then feeds its result code and data to to as the
		// answer to started.
		assertTrue(Ui.waitFor(done::isFinishing));
		shadowOf(to).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		Ui.settle();
	}

	private static List<Map<String, Object>> rows(String table, String key, Object value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : ShopServer.state.table(table)) {
			// Values are compared as strings, so a number in the table matches its text form, e.g.
			// level_id 3 matches "3"; rows of other shops are skipped.
			if ("1".equals(String.valueOf(r.get("shop_id"))) && String.valueOf(value).equals(String.valueOf(r.get(key)))) {
				out.add(r);
			}
		}
		return out;
	}

	private static Map<String, Object> card(String name) {
		List<Map<String, Object>> l = rows("member_levels", "level_name", name);
		// Returns null when no shop-1 card has that name, which is how a deletion is checked.
		return l.isEmpty() ? null : l.get(0);
	}

	private static List<String> nicknames(List<Map<String, Object>> customers) {
		List<String> out = new ArrayList<>();
		// String.valueOf turns a missing nickname into "null" instead of failing, and the sorted
		// result is compared with sorted screen columns.
		customers.forEach(c -> out.add(String.valueOf(c.get("custom_nickname"))));
		Collections.sort(out);
		return out;
	}

	private static List<String> sorted(List<String> l) {
		// Sorts in place and returns the same list, so it can wrap col inside a comparison.
		Collections.sort(l);
		return l;
	}

	private static String[] session(String... more) {
		// The session pairs come first and the extra pairs follow, e.g. session("level_id", "7")
		// gives eight strings ending with the level pair.
		String[] s = { "token", prefs.getString("token", ""), "user_id", prefs.getString("userId", ""), "shop_id", "1" };
		String[] out = java.util.Arrays.copyOf(s, s.length + more.length);
		System.arraycopy(more, 0, out, s.length, more.length);
		return out;
	}

	/** The hub's card entry lists every card with its type, freight and holders; a card opens its detail. */
	@Test
	public void cardListShowsEachCardAndOpensItsDetail() {
		WeiXinCustomerListActivity hub = Ui.start(WeiXinCustomerListActivity.class, new Intent());
		click(root(hub), R.id.customer_manage_layout);
		CustomerCardActivity list = follow(CustomerCardActivity.class);
		int cards = rows("member_levels", "shop_id", "1").size();
		// The list fills only after the server replies, so the test waits until every shop-1 card
		// is drawn.
		assertTrue(Ui.waitFor(() -> col(root(list), R.id.refresh_listview, R.id.card_name_textview).size() == cards));
		int i = col(root(list), R.id.refresh_listview, R.id.card_name_textview).indexOf("批发会员");
		assertEquals("批发客", col(root(list), R.id.refresh_listview, R.id.card_type_textview).get(i));
		assertEquals("包邮", col(root(list), R.id.refresh_listview, R.id.card_detail_textview).get(i));
		Object id = card("批发会员").get("level_id");
		// The holder count shown must equal the number of customers on that level in the server
		// table.
		assertEquals("已有" + rows("customers", "level_id", id).size() + "人", col(root(list), R.id.refresh_listview, R.id.weixin_number_textView).get(i));
		ListView l = list.findViewById(R.id.refresh_listview);
		Map<String, View> drawn = new HashMap<>();
		// Rows are keyed by card name, so that each card's drawn background can be checked against
		// its stored bgcolor.
		for (int k = 0; k < l.getAdapter().getCount(); k++) {
			View row = l.getAdapter().getView(k, null, l);
			texts(row, R.id.card_name_textview).forEach(n -> drawn.put(n, row));
		}
		for (String n : List.of("普通会员", "批发会员")) {
			GradientDrawable bg = (GradientDrawable) drawn.get(n).findViewById(R.id.card_layout).getBackground();
			assertEquals(n, Color.parseColor(card(n).get("bgcolor").toString()), bg.getColor().getDefaultColor());
		}
		// The clicked position is one past the column index, because the list's position 0 comes
		// before the first card row.
		item(root(list), R.id.refresh_listview, i + 1);
		assertEquals("批发会员", text(root(follow(CustomerCardInfoActivity.class)), R.id.card_name));
	}

	/** Name (refused while empty), type, freight, a gallery picture as background, thresholds, phone and notice. */
	@Test
	public void addCardInThreeStepsWithAPictureBackground() throws Exception {
		String name = "金卡" + KEY;
		CustomerCardActivity list = Ui.start(CustomerCardActivity.class, new Intent());
		click(root(list), R.id.add_customer_card_layout);
		CustomerAddCardActivity add = follow(CustomerAddCardActivity.class);
		ViewGroup steps = add.findViewById(R.id.frame_layout);
		View base = steps.getChildAt(0);
		click(base, R.id.base_next_textview);
		// Pressing next with an empty name shows a tip and stays on the first step.
		assertEquals("请填写会员卡名称", text(popup(), R.id.tip_text));
		type(base, R.id.base_card_name_edittext, name);
		click(base, R.id.level_type_textview);
		// The first item of each choice dialog is taken for type and freight, which gives the
		// labels asserted at the end.
		click(dialog(), R.id.sales_item_textview);
		click(base, R.id.card_freight);
		click(dialog(), R.id.sales_item_textview);
		type(base, R.id.card_wholesale_discount, "8.5");

		click(base, R.id.card_color_imageview);
		Intent choose = forResult(add);
		CustomerCardBackgroundChooseActivity bg = Ui.start(CustomerCardBackgroundChooseActivity.class, choose);
		// Choosing a picture starts a pick for result; the Ui.Gallery provider registered under
		// the media authority resolves the returned content URI to the temporary JPEG.
		click(root(bg), R.id.sales_item_textview);
		File photo = File.createTempFile("card", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		Ui.Gallery.path = photo.getPath();
		Robolectric.setupContentProvider(Ui.Gallery.class, "media");
		// The picked image goes to the chooser, and the chooser's own result then goes back to the
		// creation screen.
		shadowOf(bg).receiveResult(forResult(bg), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		back(add, choose, bg);
		click(base, R.id.base_next_textview);

		// Each accepted step adds its page to the frame, so two and then three children mark the
		// progress.
		assertTrue(Ui.waitFor(() -> steps.getChildCount() == 2));
		View receive = steps.getChildAt(1);
		assertEquals("批发商", text(receive, R.id.customer_card_type));
		// All three thresholds are entered through the same popup, each with the value 3.
		for (int id : new int[] { R.id.deal_count, R.id.buy_count, R.id.jifen_count }) {
			click(receive, id);
			type(popup(), R.id.level_editText, "3");
			click(popup(), R.id.sure_tip);
		}
		click(receive, R.id.base_next_textview);
		assertTrue(Ui.waitFor(() -> steps.getChildCount() == 3));
		View use = steps.getChildAt(2);
		type(use, R.id.customer_tel, "020-88886666");
		type(use, R.id.use_info, "凭卡拿货享批发价");
		click(use, R.id.base_done_textview);
		// Finishing the third step closes the screen and opens the card list again.
		assertTrue(Ui.waitFor(add::isFinishing));

		CustomerCardActivity again = follow(CustomerCardActivity.class);
		assertTrue(Ui.waitFor(() -> col(root(again), R.id.refresh_listview, R.id.card_name_textview).contains(name)));
		int i = col(root(again), R.id.refresh_listview, R.id.card_name_textview).indexOf(name);
		assertEquals("批发客 包邮 已有0人", col(root(again), R.id.refresh_listview, R.id.card_type_textview).get(i) + " "
				+ col(root(again), R.id.refresh_listview, R.id.card_detail_textview).get(i) + " " + col(root(again), R.id.refresh_listview, R.id.weixin_number_textView).get(i));
		Map<String, Object> c = card(name);
		// bg_index 2 goes with the picture background, and the stored cardPic is an http address
		// rather than the local file path.
		assertEquals("2 8.5 3 020-88886666", c.get("bg_index") + " " + c.get("wholesale_discount") + " " + c.get("upgradeAmount") + " " + c.get("tel"));
		assertTrue(c.get("cardPic").toString().startsWith("http://"));
	}

	/** A picture card gets a colour and a new name, then new thresholds and phone (refused empty), then is deleted. */
	@Test
	public void cardDetailEditsEachSettingAndDeletesTheCard() throws Exception {
		String name = "银卡" + KEY;
		// The card is created directly through the API with a picture background and with
		// wholeSale and privilege at 0, which the detail shows as the labels asserted below.
		Ui.api("Members/set_member_level_base", session("level_name", name, "wholeSale", "0", "privilege", "0", "sell_discount",
				"9", "cardPic", "http://127.0.0.1:9/none.jpg", "bg_index", "2", "bgcolor", "#2094E2", "set_type", "1"));
		String id = card(name).get("level_id").toString();
		Ui.api("Members/set_member_level_receive", session("level_id", id, "upgradeExchange", "1", "upgradeAmount", "100", "upgradePoints", "10"));
		CustomerCardActivity list = Ui.start(CustomerCardActivity.class, new Intent());
		assertTrue(Ui.waitFor(() -> col(root(list), R.id.refresh_listview, R.id.card_name_textview).contains(name)));
		item(root(list), R.id.refresh_listview, col(root(list), R.id.refresh_listview, R.id.card_name_textview).indexOf(name) + 1);
		CustomerCardInfoActivity info = follow(CustomerCardInfoActivity.class);
		assertEquals("零售客 不包邮 0人", text(root(info), R.id.card_level) + " " + text(root(info), R.id.card_privilege) + " "
				+ text(root(info), R.id.card_personNum));

		click(root(info), R.id.card_info_base);
		Intent started = forResult(info);
		CustomerCardInfoBaseActivity base = Ui.start(CustomerCardInfoBaseActivity.class, started);
		type(root(base), R.id.base_card_name_edittext, name + "改");
		click(root(base), R.id.card_color_imageview);
		Intent choose = forResult(base);
		CustomerCardBackgroundChooseActivity bg = Ui.start(CustomerCardBackgroundChooseActivity.class, choose);
		click(root(bg), R.id.sale_item_texview);
		Intent pick = forResult(bg);
		CustomerCardChooseColorActivity colors = Ui.start(CustomerCardChooseColorActivity.class, pick);
		// Grid position 7 is the colour whose stored bgcolor is checked below, together with
		// bg_index 1.
		item(root(colors), R.id.color_gridVeiw, 7);
		click(root(colors), R.id.saveColor);
		// Results are handed back innermost first: colour grid to chooser, chooser to base editor,
		// editor to detail.
		back(bg, pick, colors);
		back(base, choose, bg);
		click(root(base), R.id.base_next_textview);
		back(info, started, base);
		assertEquals(name + "改", text(root(info), R.id.card_name));
		// The wholesale discount row stays hidden and, with a colour chosen, so does the
		// background picture.
		assertEquals(View.GONE, info.findViewById(R.id.pifa_discount).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.card_info_bg_imageview).getVisibility());
		assertEquals("1 #E74C3C", card(name + "改").get("bg_index") + " " + card(name + "改").get("bgcolor"));

		click(root(info), R.id.card_info_receive);
		started = forResult(info);
		CustomerCardInfoReceiveActivity receive = Ui.start(CustomerCardInfoReceiveActivity.class, started);
		// Only deal_count is changed, and it is saved as upgradeExchange.
		click(root(receive), R.id.deal_count);
		type(popup(), R.id.level_editText, "5");
		click(popup(), R.id.sure_tip);
		click(root(receive), R.id.receive_save);
		back(info, started, receive);
		assertEquals("5", card(name + "改").get("upgradeExchange"));

		click(root(info), R.id.card_info_use);
		started = forResult(info);
		CustomerCardInfoUseActivity use = Ui.start(CustomerCardInfoUseActivity.class, started);
		type(root(use), R.id.use_info, "到店出示");
		click(root(use), R.id.use_save);
		// Saving with an empty phone is refused with a tip; the remark typed first is kept and
		// saved together with the phone.
		assertEquals("请输入客服电话", text(popup(), R.id.tip_text));
		type(root(use), R.id.customer_tel, "020-66668888");
		click(root(use), R.id.use_save);
		back(info, started, use);
		assertEquals("020-66668888 到店出示", card(name + "改").get("tel") + " " + card(name + "改").get("remark"));

		click(root(info), R.id.titleRight);
		assertEquals("你确定要删除这张会员卡吗？", text(popup(), R.id.tip_text));
		click(popup(), R.id.sure_tip);
		// Confirming the deletion finishes the detail, removes the row and reopens the card list.
		assertTrue(Ui.waitFor(info::isFinishing));
		assertNull(card(name + "改"));
		assertEquals(CustomerCardActivity.class.getName(), Ui.next().getComponent().getClassName());
	}

	/** A card's holders, searched by nickname; the receive records of all cards open the customer. */
	@Test
	public void cardHoldersWithSearchAndReceiveRecords() {
		Object id = card("普通会员").get("level_id");
		List<String> holders = nicknames(rows("customers", "level_id", id));
		CustomerCardActivity list = Ui.start(CustomerCardActivity.class, new Intent());
		assertTrue(Ui.waitFor(() -> col(root(list), R.id.refresh_listview, R.id.card_name_textview).contains("普通会员")));
		item(root(list), R.id.refresh_listview, col(root(list), R.id.refresh_listview, R.id.card_name_textview).indexOf("普通会员") + 1);
		click(root(follow(CustomerCardInfoActivity.class)), R.id.card_personNum);
		CustomerCountActivity count = follow(CustomerCountActivity.class);
		assertTrue(Ui.waitFor(() -> sorted(col(root(count), R.id.customer_list, R.id.customer_name)).equals(holders)));
		// At least two holders are needed so that searching for one name visibly narrows the list.
		assertTrue(holders.size() >= 2);
		type(root(count), R.id.search_text, holders.get(0));
		// The search runs on the Enter key and must leave only the first holder's row.
		count.findViewById(R.id.search_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(Ui.waitFor(() -> col(root(count), R.id.customer_list, R.id.customer_name).equals(List.of(holders.get(0)))));

		List<Map<String, Object>> all = rows("customers", "shop_id", "1");
		// Records cover only customers whose level still exists as a shop-1 card, so customers of
		// deleted cards are dropped from the expectation.
		all.removeIf(c -> rows("member_levels", "level_id", c.get("level_id")).isEmpty());
		// The card list is still running, so its title button opens the receive records.
		click(root(list), R.id.titleRight);
		CustomerGetCardRecordActivity records = follow(CustomerGetCardRecordActivity.class);
		assertTrue(Ui.waitFor(() -> sorted(col(root(records), R.id.customer_list, R.id.customer_name)).equals(nicknames(all))));
		String first = col(root(records), R.id.customer_list, R.id.customer_name).get(0);
		// Position 1 is the first record row, and the openid passed along must belong to the
		// customer shown first.
		item(root(records), R.id.customer_list, 1);
		Intent next = Ui.next();
		assertEquals(CustomerInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(first, rows("customers", "openid", next.getStringExtra("openid")).get(0).get("custom_nickname"));
	}

	/** The purchaser rows ("name  mobile") of a list. */
	private static List<String> buyers(View root, int list) {
		return col(root, list, R.id.tagname_customer_tag_list_item);
	}

	/** Opens the purchaser shown in this row of the list for editing. */
	private static CustomerEditClubActivity edit(CustomerClubActivity club, View root, int list, String row, boolean header) {
		// The header flag adds one for lists whose position 0 comes before the rows, as in the
		// main list but not the search popup; peek leaves the start queued so that done can take
		// it.
		item(root, list, buyers(root, list).indexOf(row) + (header ? 1 : 0));
		return Ui.start(CustomerEditClubActivity.class, shadowOf(club).peekNextStartedActivityForResult().intent);
	}

	/** Saves the purchaser and hands the edit screen's result back to the list. */
	private static void done(CustomerClubActivity club, CustomerEditClubActivity edit, View button) {
		// A plain performClick is enough here, because back waits for the edit screen to finish
		// and settles afterwards.
		button.performClick();
		back(club, forResult(club), edit);
	}

	/** Purchasers: add two (an empty name refused), search one after loading page 2, refuse and approve it, delete the other. */
	@Test
	public void purchasersAddSearchFilterApproveEditAndDelete() throws Exception {
		// Row texts are the name, two spaces and the mobile number.
		String a = "采购甲" + KEY, b = "采购乙" + KEY, ra = a + "  139" + KEY, rb = b + "  139" + KEY;
		for (int i = 0; i < 10; i++) {
			// With the two added later there are more than ten extra purchasers, the count checked
			// after the last row is clicked to load more.
			Ui.api("Members/add_club_member", session("club_member_name", "老客" + KEY + i, "mobile", "138" + i));
		}
		WeiXinCustomerListActivity hub = Ui.start(WeiXinCustomerListActivity.class, new Intent());
		click(root(hub), R.id.purchase_manage_layout);
		CustomerClubActivity club = follow(CustomerClubActivity.class);
		View list = root(club);
		click(list, R.id.titleRight);
		View add = popup();
		click(add, R.id.save_customer_club_addclub_textview);
		// An empty name is refused with a dialog, which is dismissed before both purchasers are
		// added through the same popup.
		assertEquals("名称不能为空", text(dialog(), R.id.dialog_msg));
		ShadowDialog.getLatestDialog().dismiss();
		for (String n : new String[] { a, b }) {
			type(add, R.id.name_customer_club_list_addclub_edittext, n);
			type(add, R.id.cellphone_customer_club_list_addclub_edittext, "139" + KEY);
			click(add, R.id.save_customer_club_addclub_textview);
			assertTrue(Ui.waitFor(() -> buyers(list, R.id.refresh_listview).contains(n + "  139" + KEY)));
		}
		// The first child of the last adapter row is clicked to load the next page, after which
		// more than ten rows must be drawn.
		ListView l = club.findViewById(R.id.refresh_listview);
		((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0).performClick();
		assertTrue(Ui.waitFor(() -> buyers(list, R.id.refresh_listview).size() > 10));

		click(list, R.id.search_customer_club_layout);
		TextView search = popup().findViewById(R.id.search_customer_tag_list);
		search.setText(a);
		// The search fires on the Done action and must find exactly purchaser a, shown as
		// approved.
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		int found = R.id.listview_customer_tag_list_layout;
		assertTrue(Ui.waitFor(() -> buyers(popup(), found).equals(List.of(ra))));
		assertEquals("审核通过", col(popup(), found, R.id.tagmembers_customer_tag_list_item).get(0));
		CustomerEditClubActivity edit = edit(club, popup(), found, ra, false);
		type(root(edit), R.id.remark_customer_club_list_editclub_edittext, "只拿连衣裙");
		// Flipping the switch and saving takes a out of the approved state, so the not-passed tab
		// then lists it.
		click(root(edit), R.id.switchview_customer_back);
		done(club, edit, edit.findViewById(R.id.save_customer_club_editclub_textview));
		assertEquals("修改成功！", Ui.toast());
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

		tab(club, R.id.nopassclub_customer_club_list);
		// The not-passed tab lists a but not b, which is still approved.
		assertTrue(Ui.waitFor(() -> buyers(list, R.id.refresh_listview).contains(ra) && !buyers(list, R.id.refresh_listview).contains(rb)));
		edit = edit(club, list, R.id.refresh_listview, ra, true);
		assertEquals("只拿连衣裙", text(root(edit), R.id.remark_customer_club_list_editclub_edittext));
		click(root(edit), R.id.switchview_customer_back);
		done(club, edit, edit.findViewById(R.id.save_customer_club_editclub_textview));
		// Flipping the switch again approves a, which is stored as status "1".
		assertEquals("1", rows("club_members", "club_member_name", a).get(0).get("status"));

		tab(club, R.id.allclub_customer_club_list);
		assertTrue(Ui.waitFor(() -> buyers(list, R.id.refresh_listview).contains(rb)));
		edit = edit(club, list, R.id.refresh_listview, rb, true);
		// The title button asks for confirmation, and the dialog's submit both deletes b and
		// finishes the edit screen.
		click(root(edit), R.id.titleRight);
		assertEquals("你确定要删除采购商资料吗？", text(dialog(), R.id.dialog_msg));
		done(club, edit, dialog().findViewById(R.id.dialog_submit));
		assertTrue(rows("club_members", "club_member_name", b).isEmpty());
		assertTrue(Ui.waitFor(() -> !buyers(list, R.id.refresh_listview).contains(rb)));
	}
}

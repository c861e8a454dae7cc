/*
 * Drives the shop screens under Robolectric against an in-process ShopServer, whose state the
 * tests both seed and read back. A test builds its session in one of two ways: user() registers a
 * fresh account through the server API and writes its token, ids and shop into the "UserInfo"
 * preferences the screens read, while hub() uses Ui.owner(). Screens start through Ui.start. The
 * intents they fire are consumed in order through Ui.next or next(cls). Popups and dialogs are
 * reached through Robolectric's latest-popup and latest-dialog shadows, so each helper sees only
 * the most recently shown one. Expected figures come from the same API calls the screens make, so
 * asserts compare screen text with server data.
 */
package com.fennotra.business.afa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotra.business.afa.a_moudle.customer.model.CustomerModel;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerNewModel;
import com.fennotra.business.afa.a_moudle.main.MainActivity;
import com.fennotra.business.afa.a_moudle.main.SystemSettingActivity;
import com.fennotra.business.afa.a_moudle.shop.BindWeixinPublicActivity;
import com.fennotra.business.afa.a_moudle.shop.CreateShopActivity;
import com.fennotra.business.afa.a_moudle.shop.CreateShopFinishActivity;
import com.fennotra.business.afa.a_moudle.shop.NoShopActivity;
import com.fennotra.business.afa.a_moudle.shop.ShopListActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;

import java.time.Duration;
import java.util.Map;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** Shops and the hub — no-shop page, creating a shop, the shop list, the hub's tabs and settings. */
@RunWith(AppRunner.class)
public class ShopHubJobsTest {
	/**
	 * The session lives in this preferences file, opened in private mode; whatever is written here
	 * is what every started activity treats as the logged-in user.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
	}

	/** A new account (made as registration does), logged in the prefs; with a shop of its own when asked. */
	private static JSONObject user(String name, boolean shop) throws Exception {
		// The number is built from the current size of the users table, so each call gets a new
		// number as long as each registration adds one row. With 7 users the mobile is
		// "13655000007".
		String mobile = String.format("13655%06d", Ui.server().table("users").size());
		// Asks the server for a verify code; the next call passes the code the server recorded for
		// this mobile in state.codes.
		Ui.api("User/sendMobileVerify", "mobile", mobile, "type", "1");
		JSONObject u = Ui.api("User/userRegister", "userAccout", mobile, "userPassword", "pass1234", "mobileVerify",
				ShopServer.state.codes.get(mobile), "nickname", name + mobile).getJSONArray("data").getJSONObject(0);
		// JSONObject.put returns the object, so both fields are added in one chain; shop_id is ""
		// when no shop is wanted, which is how the screens see an account without one.
		u.put("mobile", mobile).put("shop_id", shop ? shop(u, name + "的店") : "");
		// commit() writes synchronously, so the prefs are in place before the test starts any
		// activity; shop_name is written even when the account has no shop.
		prefs().edit().putString("token", u.getString("token")).putString("userId", u.getString("userId"))
				.putString("mobile", mobile).putString("shop_id", u.getString("shop_id")).putString("shop_name", name + "的店").commit();
		return u;
	}

	/**
	 * Creates a shop for the given account with fixed goods and area codes, and returns the
	 * shop_id from the first element of the response's data array.
	 */
	private static String shop(JSONObject u, String name) throws Exception {
		return Ui.api("User/create_shop", "token", u.getString("token"), "user_id", u.getString("userId"), "shop_name", name,
				"main_goods", "连衣裙", "province", "9", "city", "440100").getJSONArray("data").getJSONObject(0).getString("shop_id");
	}

	/**
	 * Looks up the server row whose key column equals value; tests use it to check what a screen
	 * actually sent.
	 */
	private static Map<String, Object> row(String table, String key, Object value) {
		return ShopServer.state.find(table, key, value);
	}

	/**
	 * Each call returns the content of whatever popup window opened last, so a popup must be
	 * fetched again after a tap opens a new one.
	 */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static View click(View root, int id) {
		root.findViewById(id).performClick();
		return root;
	}

	private static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The latest confirm dialog: checks its message and confirms. */
	private static void confirm(String msg) {
		// Fails if the latest dialog's message differs from msg, and only then taps its submit
		// button.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(msg, text(d.getWindow().getDecorView(), R.id.dialog_msg));
		d.findViewById(R.id.dialog_submit).performClick();
	}

	/**
	 * Takes the next started intent and checks its target class; intents must be consumed in the
	 * order the screens started them, or later calls see the wrong one.
	 */
	private static Intent next(Class<?> cls) {
		Intent i = Ui.next();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Answers the activity's pending startActivityForResult, the camera, with RESULT_OK and a
	 * 60x60 bitmap in the "data" extra. This is the thumbnail form a camera result carries.
	 */
	private static void photo(Activity a) {
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Calls the API and returns only its data array.
	 */
	private static JSONArray data(String path, String... kv) throws Exception {
		return Ui.api(path, kv).getJSONArray("data");
	}

	/** The session's params as the screens send them, then more. */
	private static String[] session(String... more) {
		// Puts token, user_id and shop_id from the prefs ahead of the extra pairs.
		// session("user_type", "0") yields eight strings, which Ui.api reads as alternating keys
		// and values.
		return Stream.concat(Stream.of("token", prefs().getString("token", ""), "user_id", prefs().getString("userId", ""),
				"shop_id", prefs().getString("shop_id", "")), Stream.of(more)).toArray(String[]::new);
	}

	/**
	 * Covers one account from having no shop to owning one: the join hint, the create form's
	 * checks and upload, the saved shop, the finish page's back, bind and enter paths, and logging
	 * out from the create page.
	 */
	@Test
	public void noShopPageCreatesShopShowsFinishAndBindPagesAndCreatePageLogsOut() throws Exception {
		JSONObject u = user("新店主", false);
		NoShopActivity no = Ui.start(NoShopActivity.class, new Intent());
		click(no, R.id.joinShop);
		assertEquals("请联系相关管理员添加您的账号~", Ui.toast());
		click(no, R.id.noshop_createshopNow);
		CreateShopActivity c = Ui.start(CreateShopActivity.class, next(CreateShopActivity.class));
		click(c, R.id.create_shop);
		// Creating without a logo is refused before any other field is checked.
		assertEquals("请为店铺添加一张照片", Ui.toast());
		click(c, R.id.shop_logo);
		click(popup(), R.id.pick_from_camera_textview);
		photo(c);
		// The upload answers asynchronously, so the test waits for its success toast before
		// filling the form.
		assertTrue(Ui.waitFor(() -> "图片上传成功！".equals(Ui.toast())));
		type(c.getWindow().getDecorView(), R.id.shop_shopname, "七浦路小铺");
		click(c, R.id.shop_shopkind);
		((ListView) popup().findViewById(R.id.pop_listview)).performItemClick(null, 1, 1);
		type(c.getWindow().getDecorView(), R.id.shop_customer_mobile, "13912345678");
		click(c, R.id.shop_area);
		click(popup(), R.id.area_sure);
		// The area confirm opens a dialog; the next popup must not be taken until that dialog has
		// closed.
		assertTrue(Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		click(c, R.id.shop_market);
		((ListView) popup().findViewById(R.id.pop_listview)).performItemClick(null, 0, 0);
		type(c.getWindow().getDecorView(), R.id.shop_num, "A-108");
		click(c, R.id.create_shop);
		// A shop_id appearing in the prefs is the sign that creation finished.
		assertTrue(Ui.waitFor(() -> !prefs().getString("shop_id", "").isEmpty()));
		// Runs three seconds of main-looper time so the screen's delayed move to the finish page
		// fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent finish = next(CreateShopFinishActivity.class);
		Map<String, Object> shop = row("shops", "shop_id", prefs().getString("shop_id", ""));
		assertEquals(u.get("userId").toString(), shop.get("userId").toString());
		// The five saved fields are joined into one string so a single assert shows every mismatch
		// at once.
		assertEquals("七浦路小铺 男装 上海七浦路服装市场 A-108 13912345678", shop.get("shop_name") + " " + shop.get("main_goods") + " "
				+ shop.get("market") + " " + shop.get("store") + " " + shop.get("cTel"));
		assertEquals(shop.get("auth_link"), finish.getStringExtra("auth_link"));
		// The logo is stored as the URL the upload returned, not as the local bitmap.
		assertTrue(shop.get("shop_logo").toString().startsWith("http://"));

		CreateShopFinishActivity f = Ui.start(CreateShopFinishActivity.class, finish);
		// Back on the finish page sends the user to the home screen instead of returning to the
		// create form.
		f.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Ui.next().hasCategory(Intent.CATEGORY_HOME));
		click(f, R.id.howTobind);
		BindWeixinPublicActivity b = Ui.start(BindWeixinPublicActivity.class, next(BindWeixinPublicActivity.class));
		assertEquals(shop.get("auth_link"), shadowOf((WebView) b.findViewById(R.id.bind_webview)).getLastLoadedUrl());
		// The finish page is still alive after opening the bind page, so its enter button is
		// tapped directly.
		click(f, R.id.shop_entryshopNow);
		next(MainActivity.class);

		// With type "create", the title's left button offers logout instead of going back.
		CreateShopActivity out = Ui.start(CreateShopActivity.class, new Intent().putExtra("type", "create"));
		click(out, R.id.titleLeft);
		assertEquals("您确定要退出登录吗？", text(popup(), R.id.tip_text));
		click(popup(), R.id.sure_tip);
		// The default "x" makes the wait pass only once the token has been written as empty, not
		// when the key is merely absent.
		assertTrue(Ui.waitFor(() -> prefs().getString("token", "x").isEmpty()));
		// Login opens as a new, cleared task, so no earlier screen stays under it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next(LoginActivity.class).getFlags());
		// Logging out also clears the token on the server side.
		assertEquals("", row("users", "user_mobile", u.get("mobile")).get("token"));
	}

	/** Swipes a row left, as a finger does, so its delete button shows, and taps it. */
	private static void swipeDelete(ListView list, int position) {
		// Targets a point 10 px above the row's bottom edge so every event lands inside that row.
		View v = list.getChildAt(position);
		int y = v.getTop() + v.getHeight() - 10;
		// All three events share one down time and event time; MotionEvent.obtain takes downTime,
		// eventTime, action, x, y, metaState.
		long t = SystemClock.uptimeMillis();
		// Down at x=600, then move and up at x=100: a 500 px leftward drag that uncovers the row's
		// delete button.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 600 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], y, 0));
		}
		v.findViewById(R.id.delete).performClick();
	}

	@Test
	public void shopListDeletesCreatedShopGivesUpAuthorisedOneAndChoosesShop() throws Exception {
		// The boss owns two shops and then makes the staff account a manager of both. The staff
		// list therefore shows its own shop followed by two authorised ones.
		JSONObject boss = user("老板", true);
		String second = shop(boss, "老板的二店");
		JSONObject me = user("店员", true);
		for (String id : new String[] { boss.getString("shop_id"), second }) {
			Ui.api("Shop/add_manager", "token", boss.getString("token"), "user_id", boss.getString("userId"), "shop_id", id,
					"user_mobile", me.getString("mobile"), "manager_name", "小王", "account_authority", "1");
		}
		ShopListActivity l = Ui.start(ShopListActivity.class, new Intent());
		ListView list = (ListView) l.findViewById(R.id.shop_listview);
		assertEquals("我创建的店铺", text(l, R.id.titleCeneter));
		// Child 1 is the first authorised shop; that row also carries the section title.
		assertEquals("被授权管理的店铺", text(list.getChildAt(1), R.id.title_name_textview));
		assertEquals("老板的店", text(list.getChildAt(1), R.id.shop_list_item_text));
		click(l, R.id.titleRight);
		// Adding a shop from the list opens the create form with type "shoplist".
		assertEquals("shoplist", next(CreateShopActivity.class).getStringExtra("type"));

		// Row 1 is an authorised shop, so deleting it only drops the authorisation: the list goes
		// from three rows to two, and one manager record is left.
		swipeDelete(list, 1);
		confirm("解除授权的店铺？");
		assertTrue(Ui.waitFor(() -> list.getCount() == 2));
		assertEquals(1, ShopServer.state.where("managers", "userId", me.get("userId")).size());
		// Row 0 is the account's own shop; deleting it removes the shop row, and the title
		// switches to the authorised section because no own shop remains.
		swipeDelete(list, 0);
		confirm("删除创建的店铺？");
		assertTrue(Ui.waitFor(() -> list.getCount() == 1));
		assertEquals("被授权管理的店铺", text(l, R.id.titleCeneter));
		assertEquals(null, row("shops", "shop_id", me.getString("shop_id")));

		// Restarting the list leaves only the second boss shop; choosing it stores its id and name
		// in the prefs before the hub opens.
		l = Ui.start(ShopListActivity.class, new Intent());
		ListView only = (ListView) l.findViewById(R.id.shop_listview);
		assertEquals("老板的二店", text(only.getChildAt(0), R.id.shop_list_item_text));
		only.performItemClick(only.getChildAt(0), 0, 0);
		assertEquals(second + " 老板的二店", prefs().getString("shop_id", "") + " " + prefs().getString("shop_name", ""));
		next(MainActivity.class);
	}

	/**
	 * Sets up the owner session and starts the hub. A filled shop name means the home data has
	 * loaded; a timeout here is ignored, and the test's own checks fail instead.
	 */
	private static MainActivity hub() {
		Ui.owner();
		MainActivity m = Ui.start(MainActivity.class, new Intent());
		Ui.waitFor(() -> !text(m, R.id.shop_name_index).isEmpty());
		return m;
	}

	@Test
	public void hubSwitchesItsFourTabsAndMarksTheMessageTab() throws Exception {
		MainActivity m = hub();
		int[] tabs = { R.id.tab_shop, R.id.tab_customer, R.id.tab_news, R.id.tab_profile };
		int[] pages = { R.id.main_shop_layout, R.id.main_customer_layout, R.id.main_news_layout, R.id.main_profile_layout };
		// Goes from the last tab to the first so every click changes the visible page. For each
		// tab, exactly the matching page must be visible.
		for (int t = 3; t >= 0; t--) {
			click(m, tabs[t]);
			for (int p = 0; p < 4; p++) {
				assertEquals(p == t, m.findViewById(pages[p]).getVisibility() == View.VISIBLE);
			}
		}
		// The flag and the red icon variant follow whether the non-talk list of user_type 0 has
		// any entries.
		boolean waiting = data("Members/custom_non_talk_list", session("user_type", "0")).length() > 0;
		assertEquals(waiting, m.ishasnoReceiverCustomer);
		ImageView icon = (ImageView) m.findViewById(R.id.tab_customer_image);
		assertEquals(waiting ? R.drawable.tab_message_noops_red : R.drawable.tab_message_noops,
				shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void dashboardShowsShopFiguresNoticeTilesAndSharesLink() throws Exception {
		MainActivity m = hub();
		// Fetches the same home data the hub shows, so the figures compare like for like.
		JSONObject home = Ui.api("Shop/shop_home", session()).getJSONObject("data");
		assertEquals(home.getString("main_goods") + " " + home.getInt("uv_count") + " " + home.getString("unpay_order_count_sub") + " "
				+ home.getString("unsend_order_count_sub"), text(m, R.id.shop_saleType) + " " + text(m, R.id.uv_count) + " "
				+ text(m, R.id.unpay_order_count) + " " + text(m, R.id.unsend_order_count));
		// Loading the hub stores the shop creator's mobile in the prefs.
		assertEquals(Ui.OWNER, prefs().getString("creater_mobile", ""));
		JSONObject notice = Ui.api("Shop/get_shop_notice").getJSONObject("data");
		assertEquals(notice.getString("content"), text(m, R.id.notice_Text));
		click(m, R.id.notice_Text);
		assertEquals(notice.getString("url"), Ui.next().getStringExtra("url"));
		click(m, R.id.close_notice_imageview);
		assertEquals(View.GONE, m.findViewById(R.id.notice_layout).getVisibility());

		// Each tile opens its page with extras taken from the home data; obligation and
		// remaining-deliver use change 1 and change 2, and only the latter sets isResult.
		click(m, R.id.shop_manage_layout);
		Intent i = Ui.next();
		assertEquals(home.getString("isPay") + home.getString("auth_link"), i.getStringExtra("isPay") + i.getStringExtra("auth_link"));
		click(m, R.id.goods_manage_layout);
		assertEquals(home.getString("shop_name"), Ui.next().getStringExtra("shopName"));
		click(m, R.id.obligation_layout);
		assertEquals(1, Ui.next().getIntExtra("change", 0));
		click(m, R.id.remainingdeliver_layout);
		i = Ui.next();
		assertEquals(2, i.getIntExtra("change", 0));
		assertTrue(i.getBooleanExtra("isResult", false));
		click(m, R.id.visitor_layout);
		assertEquals("1", Ui.next().getStringExtra("type"));
		click(m, R.id.online_order_manage_layout);
		assertEquals(home.getString("shop_logo"), Ui.next().getStringExtra("logo"));
		click(m, R.id.titleLeft);
		i = Ui.next();
		// The title's left button passes the shop link with tag "main".
		assertEquals(home.getString("shop_link") + " main", i.getStringExtra("shop_link") + " " + i.getStringExtra("tag"));

		// The second child of the more popup opens the share popup, which then becomes the latest
		// popup.
		click(m, R.id.titleRight);
		((ViewGroup) popup().findViewById(R.id.more_layout)).getChildAt(1).performClick();
		click(popup(), R.id.share_weixin);
		// Only the suffix of the share toast is checked; copying puts shop_link on the clipboard.
		assertTrue(Ui.toast().endsWith("分享成功"));
		click(popup(), R.id.share_copy);
		assertEquals("店铺链接复制成功", Ui.toast());
		ClipboardManager clip = (ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(home.getString("shop_link"), clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void conversationsTabListsByTypeOpensTalksAndRefusesCustomerWhoLeft() throws Exception {
		MainActivity m = hub();
		click(m, R.id.tab_customer);
		View tab = m.findViewById(R.id.main_customer_layout);
		ListView list = (ListView) tab.findViewById(R.id.talk_listview);
		JSONArray all = data("Members/custom_talk_list", session("user_type", "0"));
		// The list holds two items besides the conversations, so positions 1 to all.length() are
		// the conversation rows.
		assertTrue(Ui.waitFor(() -> list.getCount() - 2 == all.length()));
		assertTrue(Ui.waitFor(() -> tab.findViewById(R.id.receive_layout).getVisibility() == View.VISIBLE));
		// The receive row opens its list with user_type "0".
		click(tab, R.id.receive_layout);
		assertEquals("0", Ui.next().getStringExtra("user_type"));
		for (int p = 1; p <= all.length(); p++) {
			CustomerModel c = (CustomerModel) list.getItemAtPosition(p);
			list.performItemClick(null, p, p);
			// A customer of type "1" whose isSub is "0" cannot be opened and only gets a toast;
			// every other row starts a talk with that customer's openid.
			if (c.getCustom_type().equals("1") && c.getIsSub().equals("0")) {
				assertEquals("该客户已跑路", Ui.toast());
			} else {
				assertEquals(c.getCustom_openid(), Ui.next().getStringExtra("openid"));
			}
		}
		// Tapping the title opens a type popup; customer_tourist switches the list to user_type 2,
		// whose rows all carry type "2".
		click(tab, R.id.titleCeneter);
		click(popup(), R.id.customer_tourist);
		assertEquals("微商城消息", text(tab, R.id.titleCeneter));
		int shops = data("Members/custom_talk_list", session("user_type", "2")).length();
		assertTrue(Ui.waitFor(() -> list.getCount() - 2 == shops));
		assertEquals("2", ((CustomerModel) list.getItemAtPosition(1)).getCustom_type());
		click(tab, R.id.customer_search_layout);
		// Search from this view keeps the chosen type as userType "2".
		assertEquals("2", Ui.next().getStringExtra("userType"));
	}

	@Test
	public void messagesTabShowsChannelsWithUnreadDotsAndOpensTalk() throws Exception {
		MainActivity m = hub();
		// The messages tab fills its list while hidden; the first row's type matches the user_type
		// the server reports.
		View tab = m.findViewById(R.id.main_news_layout);
		ListView list = (ListView) tab.findViewById(R.id.talk_listview);
		JSONObject first = Ui.api("Members/message_list", session("user_type", "0")).getJSONObject("data");
		int rows = first.getJSONArray("customs").length();
		assertTrue(Ui.waitFor(() -> list.getCount() - 2 == rows));
		assertEquals(first.getString("user_type"), ((CustomerNewModel) list.getItemAtPosition(1)).getCustom_type() + "");
		click(m, R.id.tab_news);
		// The buyers row reloads the list with user_type 3 and hides its own unread dot. The other
		// channel's dot shows only while nonReadMessageCount_fans is above zero.
		click(tab, R.id.buyers_layout);
		JSONObject buyers = Ui.api("Members/message_list", session("user_type", "3")).getJSONObject("data");
		int buyerRows = buyers.getJSONArray("customs").length();
		assertTrue(Ui.waitFor(() -> list.getCount() - 2 == buyerRows));
		assertEquals(View.GONE, tab.findViewById(R.id.buyers_imageview).getVisibility());
		assertEquals(buyers.getInt("nonReadMessageCount_fans") > 0, tab.findViewById(R.id.wx_imageview).getVisibility() == View.VISIBLE);
		CustomerNewModel c = (CustomerNewModel) list.getItemAtPosition(1);
		list.performItemClick(null, 1, 1);
		Intent talk = Ui.next();
		// A talk opened from the buyer list carries openid, customer_type "3" and phone.
		assertEquals(c.getCustom_openid() + " 3 " + c.getPhone(), talk.getStringExtra("openid") + " "
				+ talk.getStringExtra("customer_type") + " " + talk.getStringExtra("phone"));
	}

	@Test
	public void profileTabEditsInfoPasswordAvatarAndSwitchesShop() throws Exception {
		// A fresh account with a shop, so the profile fields start empty and the edits are easy to
		// check.
		JSONObject u = user("资料", true);
		MainActivity m = Ui.start(MainActivity.class, new Intent());
		View tab = m.findViewById(R.id.main_profile_layout);
		click(m, R.id.tab_profile);
		assertTrue(Ui.waitFor(() -> text(tab, R.id.profile_account).equals(u.optString("mobile"))));
		Map<String, Object> me = row("users", "user_mobile", u.get("mobile"));
		click(tab, R.id.profile_layout_nickname);
		// A nickname of spaces only is refused, just like an empty one.
		type(popup(), R.id.change_content, "  ");
		click(popup(), R.id.submit);
		assertEquals("昵称不能为空！", Ui.toast());
		type(popup(), R.id.change_content, "小美");
		click(popup(), R.id.submit);
		assertTrue(Ui.waitFor(() -> text(tab, R.id.profile_nickname).equals("小美")));
		click(tab, R.id.profile_layout_sex);
		// The sex choice is saved by the title's right button, not by the popup itself.
		click(popup(), R.id.sex_women);
		click(tab, R.id.titleRight);
		assertTrue(Ui.waitFor(() -> text(tab, R.id.profile_sex).equals("女")));
		click(tab, R.id.profile_layout_qq);
		type(popup(), R.id.change_content, "10001");
		click(popup(), R.id.submit);
		assertTrue(Ui.waitFor(() -> text(tab, R.id.profile_qq).equals("10001")));
		click(tab, R.id.profile_layout_sign);
		type(popup(), R.id.sign_content, "诚信经营");
		click(popup(), R.id.submit);
		assertTrue(Ui.waitFor(() -> text(tab, R.id.profile_sign).equals("诚信经营")));
		// All four profile edits must be on the server row, under its own column names.
		assertEquals("小美 女 10001 诚信经营", me.get("nickname") + " " + me.get("sex") + " " + me.get("qq") + " " + me.get("autograph"));

		click(tab, R.id.profile_changepassword);
		View pwd = popup();
		type(pwd, R.id.originalpwd, "pass1234");
		type(pwd, R.id.newpwd, "abc1234");
		type(pwd, R.id.confirmpwd, "abc1234");
		click(pwd, R.id.submit);
		// A seven-character new password is refused as too short; the nine-character one is stored
		// as sent.
		assertEquals("新密码不足8位，请重新输入！", Ui.toast());
		type(pwd, R.id.newpwd, "abcd12345");
		type(pwd, R.id.confirmpwd, "abcd12345");
		click(pwd, R.id.submit);
		assertTrue(Ui.waitFor(() -> "密码设置成功！".equals(Ui.toast())));
		assertEquals("abcd12345", me.get("password"));

		// The avatar goes through the same camera popup, then a profile update whose stored icon
		// is an uploaded URL.
		click(tab, R.id.profile_img);
		click(popup(), R.id.pick_from_camera_textview);
		photo(m);
		assertTrue(Ui.waitFor(() -> "修改个人信息成功！".equals(Ui.toast())));
		assertTrue(me.get("icon").toString().startsWith("http://"));
		// Choosing another shop opens the shop list and finishes the hub.
		click(tab, R.id.layout_selectshop);
		next(ShopListActivity.class);
		assertTrue(m.isFinishing());
	}

	@Test
	public void settingsSwitchPushSendFeedbackOfferUpdateClearCacheAndLogOut() throws Exception {
		JSONObject u = user("设置", true);
		// Both push switches start on, so a single tap shows the message switch turning off while
		// the order switch keeps its value.
		prefs().edit().putString("push_msg_enable", "1").putString("push_order_enable", "1").commit();
		// A server version above the app's makes the settings page show the update row. The
		// finally block restores "1.0" even if the wait fails, so later tests see no update.
		shopserver.Common.version = "99.0";
		SystemSettingActivity s = Ui.start(SystemSettingActivity.class, new Intent());
		try {
			assertTrue(Ui.waitFor(() -> s.findViewById(R.id.versionupdate).getVisibility() == View.VISIBLE));
		} finally {
			shopserver.Common.version = "1.0";
		}
		Map<String, Object> shop = row("shops", "shop_id", u.get("shop_id"));
		click(s, R.id.system_push);
		click(popup(), R.id.push_newmsg);
		assertTrue(Ui.waitFor(() -> "设置成功".equals(Ui.toast())));
		// Toggling the message switch writes "0" to the shop row and shows the closed switch
		// image.
		assertEquals("0", shop.get("push_msg_enable"));
		ImageView msg = (ImageView) popup().findViewById(R.id.push_newmsg);
		assertEquals(R.drawable.switch_close, shadowOf(msg.getDrawable()).getCreatedFromResId());
		assertEquals("1", shop.get("push_order_enable"));

		click(s, R.id.system_feedback);
		type(popup(), R.id.feedback_edt, "希望增加批量改价");
		// An incomplete email address is refused before any feedback is sent.
		type(popup(), R.id.feedback_email, "shop@");
		click(popup(), R.id.feedback_submit);
		assertEquals("请填写正确的邮箱地址！", Ui.toast());
		type(popup(), R.id.feedback_email, "shop@mail.example");
		click(popup(), R.id.feedback_submit);
		assertTrue(Ui.waitFor(() -> "反馈成功，感谢你的支持！".equals(Ui.toast())));
		assertEquals("shop@mail.example", row("feedback", "content", "希望增加批量改价").get("email"));

		click(s, R.id.system_clear);
		assertEquals("缓存已清除", Ui.toast());
		click(s, R.id.versionupdate);
		// The update dialog is built asynchronously, so the test waits until it is showing and
		// already has its cancel button.
		assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		// Cancelling sets a static flag; it is reset so later tests start without it.
		assertTrue(Common.cancelUpdate);
		Common.cancelUpdate = false;

		click(s, R.id.system_exit);
		click(popup(), R.id.sure_tip);
		assertTrue(Ui.waitFor(() -> prefs().getString("token", "x").isEmpty()));
		// The "x" defaults make the concatenation empty only if both userId and shop_id were
		// written as empty.
		assertEquals("", prefs().getString("userId", "x") + prefs().getString("shop_id", "x"));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next(LoginActivity.class).getFlags());
	}

	@Test
	public void sixQuickTapsOnVersionSwitchServersAndBothReachTheStandIn() throws Exception {
		// Six quick taps on the version row switch Urls.ROOT to the test host and log out. Six
		// more switch back with a toast. Urls.ROOT is static, so the second round also restores it
		// for the tests that follow.
		user("切换", true);
		SystemSettingActivity s = Ui.start(SystemSettingActivity.class, new Intent());
		for (int i = 0; i < 6; i++) {
			click(s, R.id.system_version);
		}
		assertEquals("https://wxtx.shop.example/api/", Urls.ROOT);
		// the log out that follows goes to the test host
		assertTrue(Ui.waitFor(() -> prefs().getString("token", "x").isEmpty()));
		next(LoginActivity.class);
		s = Ui.start(SystemSettingActivity.class, new Intent());
		for (int i = 0; i < 6; i++) {
			click(s, R.id.system_version);
		}
		assertEquals("切换到正式站", Ui.toast());
		assertEquals("https://wx.shop.example/api/", Urls.ROOT);
	}
}

/*
 * Drives the shop-management screens under Robolectric against ShopServer, using one owner account
 * and one shop shared by every test. me() creates them on first use and runs first in each test.
 * It logs in again, rewrites the prefs and sets the static shopId that api(), shop() and mine()
 * read. Tests therefore see data left by earlier ones, and they check counts relative to this
 * shop. click() settles the UI after each tap. Flows that cross activities pass each result back
 * by hand with receiveResult, from the inner screen out to the one that started it.
 */
package com.fennotra.business.afa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotra.business.afa.a_moudle.shop.*;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.State;

/** The shop overview, details, stores, brands, freight templates, administrators, certification. */
@RunWith(AppRunner.class)
public class ShopManageJobsTest {
	/** The owner of a shop of its own (these tests change the shop), and a second account to make administrator. */
	private static final String ME = "13500000011", STAFF = "13500000012";
	/**
	 * Set by me() and read by every helper that talks about "the shop".
	 */
	private static String shopId;

	/**
	 * Registers both accounts and creates the shop only when the owner mobile is not yet in the
	 * users table. The class lock keeps two first calls from registering twice.
	 */
	private static SharedPreferences me() throws Exception {
		State st = Ui.server();
		synchronized (ShopManageJobsTest.class) {
			if (st.find("users", "user_mobile", ME) == null) {
				register(ME, "梅姐");
				register(STAFF, "小李");
				JSONObject u = login(ME);
				Ui.api("User/create_shop", "token", u.getString("token"), "user_id", u.getString("userId"), "shop_name", "梅子服饰",
						"main_goods", "女装", "province", "9", "city", "440100", "area", "440106");
			}
		}
		JSONObject u = login(ME);
		// The owner's first shop row; its id, name and creator mobile are written to the prefs.
		Map<String, Object> shop = st.where("shops", "userId", u.get("userId")).get(0);
		shopId = String.valueOf(shop.get("shop_id"));
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
		// Both certification flags are reset to "0" in the prefs on every call, whatever the
		// server row holds.
		p.edit().putString("token", u.getString("token")).putString("userId", u.getString("userId")).putString("shop_id", shopId)
				.putString("shop_name", (String) shop.get("shop_name")).putString("creater_mobile", (String) shop.get("creater_mobile"))
				.putString("isCertifi", "0").putString("isCompanyCertify", "0").commit();
		return p;
	}

	private static void register(String mobile, String nick) throws Exception {
		Ui.api("User/sendMobileVerify", "mobile", mobile, "type", "1");
		// Both accounts use the password that login() sends.
		Ui.api("User/userRegister", "userAccout", mobile, "userPassword", "abc12345", "nickname", nick, "mobileVerify",
				ShopServer.state.codes.get(mobile));
	}

	private static JSONObject login(String mobile) throws Exception {
		return Ui.api("User/userLogin", "userAccout", mobile, "userPassword", "abc12345").getJSONArray("data").getJSONObject(0);
	}

	/**
	 * Prepends token, user_id and shop_id: six fixed strings, so four extra pairs of strings give
	 * an array of ten.
	 */
	private static JSONObject api(String path, String... kv) throws Exception {
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
		String[] all = new String[kv.length + 6];
		System.arraycopy(new String[] { "token", p.getString("token", ""), "user_id", p.getString("userId", ""), "shop_id", shopId }, 0, all, 0, 6);
		System.arraycopy(kv, 0, all, 6, kv.length);
		return Ui.api(path, all);
	}

	/**
	 * The shop row as the server holds it now; tests call this again after each change.
	 */
	private static Map<String, Object> shop() {
		return ShopServer.state.find("shops", "shop_id", shopId);
	}

	/**
	 * Rows of a table belonging to the shared shop.
	 */
	private static List<Map<String, Object>> mine(String table) {
		return ShopServer.state.where(table, "shop_id", shopId);
	}

	/**
	 * Unlike a bare performClick, this runs Ui.settle afterwards, so async work from the tap has
	 * had a chance to run.
	 */
	private static void click(View v) {
		v.performClick();
		Ui.settle();
	}

	private static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	private static void type(View v, String text) {
		((TextView) v).setText(text);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Finds a view inside whichever popup window opened last.
	 */
	private static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Runs the screen's timers (success popups close after one or two seconds). */
	private static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static Intent next(Class<?> cls) {
		Intent next = Ui.next();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Counts data rows only; header and footer items are excluded.
	 */
	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Maps a data position to a child view. With one header and the first visible position at 0,
	 * row 0 is child 1.
	 */
	private static View row(ListView list, int pos) {
		return list.getChildAt(pos + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** Answers the camera the screen opened from its photo popup with a small picture; waits for the upload. */
	private static void photo(Activity a) {
		popup(R.id.pick_from_camera_textview).performClick();
		Intent camera = Ui.next();
		// The toast count is taken before answering, so the wait passes only on a new upload
		// toast, not on one left from an earlier photo.
		int toasts = ShadowToast.shownToastCount();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888)));
		assertTrue(Ui.waitFor(() -> ShadowToast.shownToastCount() > toasts && "图片上传成功！".equals(Ui.toast())));
	}

	/** Asks for the SMS code to the shop's mobile in the confirm popup and types it in. */
	private static void smsCode(View form) {
		// Reads the shop's current creator mobile, which follows any change made by the
		// contact-phone test.
		String mobile = (String) shop().get("creater_mobile");
		// Removing the old code lets the wait below see only the code sent by this request.
		ShopServer.state.codes.remove(mobile);
		click(form.findViewById(R.id.get_code));
		popup(R.id.sure_tip).performClick();
		assertTrue(Ui.waitFor(() -> ShopServer.state.codes.containsKey(mobile)));
		type(form.findViewById(R.id.code_num), ShopServer.state.codes.get(mobile));
	}

	@Test
	public void overviewSharesTheLinkAndOpensQrCodePreviewAndDecoration() throws Exception {
		me();
		// All status extras are "0"; auth_link comes from the shop row.
		ShopInfoActivity a = Ui.start(ShopInfoActivity.class, new Intent().putExtra("isPay", "0").putExtra("isAuth", "0")
				.putExtra("isDelivery", "0").putExtra("auth_link", (String) shop().get("auth_link")).putExtra("isCertifi", "0"));
		String link = (String) shop().get("shop_link");
		// A filled shop name shows the overview has loaded its data.
		assertTrue(Ui.waitFor(() -> text(a.findViewById(R.id.shop_info_name)).equals(shop().get("shop_name"))));

		click(a, R.id.share_layout);
		popup(R.id.share_copy_layout).performClick();
		assertEquals("店铺链接复制成功", Ui.toast());
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
		popup(R.id.share_weixin).performClick();
		assertEquals("WEIXIN 分享成功", Ui.toast());

		click(a, R.id.shop_code_layout);
		// The QR page shows the shop name and has an image set.
		CreateShopQRCodeActivity qr = Ui.start(CreateShopQRCodeActivity.class, next(CreateShopQRCodeActivity.class));
		assertEquals(shop().get("shop_name"), text(qr.findViewById(R.id.code_name)));
		assertNotNull(((ImageView) qr.findViewById(R.id.code_image)).getDrawable());
		click(a, R.id.shop_previe_layout);
		assertEquals(link, next(ShopPriViewWeb.class).getStringExtra("shop_link"));
		click(a, R.id.shop_trim);
		next(ShopFittingActivity.class);
	}

	@Test
	public void shopDetailsAreEditedWithTheirPopupsTheAreaPickerAndANewLogo() throws Exception {
		SharedPreferences p = me();
		// Each detail field is edited through its own popup and checked on the server; the store
		// number is also kept in the prefs as store_num.
		ShopDetaliActivity a = Ui.start(ShopDetaliActivity.class, new Intent());
		assertTrue(Ui.waitFor(() -> text(a.findViewById(R.id.detail_name)).equals(shop().get("shop_name"))));

		click(a, R.id.detail_store_layout);
		// An empty store number is refused before any request.
		type(popup(R.id.change_content), "");
		popup(R.id.submit).performClick();
		assertEquals("内容不能为空", Ui.toast());
		type(popup(R.id.change_content), "B-208");
		popup(R.id.submit).performClick();
		assertTrue(Ui.waitFor(() -> text(a.findViewById(R.id.detail_store)).equals("B-208")));
		assertEquals("B-208", shop().get("store"));
		assertEquals("B-208", p.getString("store_num", ""));

		click(a, R.id.detail_introduction_layout);
		type(popup(R.id.sign_content), "韩版女装批发");
		popup(R.id.submit).performClick();
		assertTrue(Ui.waitFor(() -> "韩版女装批发".equals(shop().get("shop_synopsis"))));

		click(a, R.id.detail_area_layout);
		popup(R.id.area_sure).performClick();
		// The area picker's default choice is confirmed; the wait ends once the province is no
		// longer the "9" that me() created the shop with.
		assertTrue(Ui.waitFor(() -> !"9".equals(shop().get("province"))));
		State st = ShopServer.state;
		String area = "";
		// The expected text joins the areas table's names for province, city and area with spaces.
		for (String k : new String[] { "province", "city", "area" }) {
			area += " " + st.find("areas", "areaId", shop().get(k)).get("areaName");
		}
		assertEquals(area.trim(), text(a.findViewById(R.id.detail_area)));

		click(a, R.id.detali_logo);
		photo(a);
		assertTrue(Ui.waitFor(() -> "更新成功！".equals(Ui.toast())));
		// The new logo URL is also copied into the prefs as shop_logo_change.
		assertEquals(shop().get("shop_logo"), p.getString("shop_logo_change", ""));
	}

	@Test
	public void contactPhoneChangesOnlyWithTheRightSmsCode() throws Exception {
		me();
		// This number becomes the shop's creator mobile, which later SMS checks then go to.
		String phone = "13500000019";
		ShopDetaliActivity d = Ui.start(ShopDetaliActivity.class, new Intent());
		click(d, R.id.detail_contacts_tel_layout);
		Intent toChange = next(ChangeContactPhone.class);
		ChangeContactPhone c = Ui.start(ChangeContactPhone.class, toChange);
		type(c.findViewById(R.id.phoneNum), "12345");
		// A five-digit number is refused on the first screen; a valid one moves on to the save
		// screen.
		click(c, R.id.change_phone_button);
		assertEquals("请输入正确的电话号码", Ui.toast());
		type(c.findViewById(R.id.phoneNum), phone);
		click(c, R.id.change_phone_button);
		Intent toSave = next(ShopSaveChangeContactPhone.class);
		ShopSaveChangeContactPhone s = Ui.start(ShopSaveChangeContactPhone.class, toSave);
		click(s, R.id.getCode);
		assertTrue(Ui.waitFor(() -> ShopServer.state.codes.containsKey(phone)));

		// A wrong code is refused and the creator mobile stays unchanged.
		type(s.findViewById(R.id.CodeNum), "000000");
		click(s, R.id.save_phone_button);
		assertTrue(Ui.waitFor(() -> "验证码无效".equals(Ui.toast())));
		assertNotEquals(phone, shop().get("creater_mobile"));
		type(s.findViewById(R.id.CodeNum), ShopServer.state.codes.get(phone));
		click(s, R.id.save_phone_button);
		assertTrue(Ui.waitFor(() -> phone.equals(shop().get("creater_mobile"))));
		// The save screen closes itself about one second after saving.
		later(1100);
		assertTrue(s.isFinishing());
		// Results go back in order, from save to change screen and then to details, so the details
		// page shows the new phone.
		shadowOf(c).receiveResult(toSave, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		shadowOf(d).receiveResult(toChange, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals(phone, text(d.findViewById(R.id.detail_contacts_tel)));
	}

	@Test
	public void storesAreAddedEditedDeletedAndMadePickupPoints() throws Exception {
		me();
		click(Ui.start(StoreListActivity.class, new Intent()), R.id.add_store_layout);
		StoreInfoActivity add = Ui.start(StoreInfoActivity.class, next(StoreInfoActivity.class));
		click(add, R.id.store_save);
		// A store without a name is refused.
		assertEquals("门店名称不能为空", Ui.toast());
		type(add.findViewById(R.id.store_name), "东门店");
		click(add, R.id.store_area);
		popup(R.id.area_sure).performClick();
		type(add.findViewById(R.id.store_address), "天河路1号");
		click(add, R.id.store_save);
		assertTrue(Ui.waitFor(() -> mine("stores").size() == 1));
		// The add screen returns to the list after a two-second timer.
		later(2100);
		next(StoreListActivity.class);
		// A second store goes straight through the API; the edit screen later shows it with area
		// names from these codes.
		api("Shop/add_store", "store_name", "西门店", "address", "中山路8号", "province", "9", "city", "440100", "area", "440106");

		StoreListActivity l = Ui.start(StoreListActivity.class, new Intent());
		ListView list = l.findViewById(R.id.store_listView);
		assertTrue(Ui.waitFor(() -> rows(list) == 2));
		assertEquals("东门店", text(row(list, 0).findViewById(R.id.store_name)));
		// The title button starts pickup-point selection; saving with nothing ticked is refused.
		click(l, R.id.titleRight);
		click(l, R.id.setselfdelivery);
		click(l, R.id.titleRight);
		assertEquals("请选择自提点", Ui.toast());
		// Ticking the second store and saving marks it with isChange "1".
		click(row(list, 1).findViewById(R.id.checkbox));
		click(l, R.id.titleRight);
		assertTrue(Ui.waitFor(() -> "设置成功！".equals(Ui.toast())));
		assertEquals("1", ShopServer.state.find("stores", "store_name", "西门店").get("isChange"));

		// Deleting the first store leaves one row on screen and one on the server; the remaining
		// row is the API-made store.
		click(row(list, 0).findViewById(R.id.store_delete_layout));
		popup(R.id.sure_tip).performClick();
		assertTrue(Ui.waitFor(() -> rows(list) == 1 && mine("stores").size() == 1));
		click(row(list, 0).findViewById(R.id.store_edit_layout));
		StoreInfoActivity edit = Ui.start(StoreInfoActivity.class, next(StoreInfoActivity.class));
		assertEquals("广东省 广州市 天河区", text(edit.findViewById(R.id.store_area)));
		type(edit.findViewById(R.id.store_name), "西门旗舰店");
		click(edit, R.id.store_save);
		assertTrue(Ui.waitFor(() -> "西门旗舰店".equals(mine("stores").get(0).get("store_name"))));
	}

	@Test
	public void brandsAreAddedSearchedEditedAndDeleted() throws Exception {
		me();
		click(Ui.start(BrandListActivity.class, new Intent()), R.id.add_brand_layout);
		BrandAddActivity add = Ui.start(BrandAddActivity.class, next(BrandAddActivity.class));
		type(add.findViewById(R.id.brand_name), "梅子");
		click(add, R.id.creatBrand);
		// A brand with a name but no logo is refused.
		assertEquals("请为品牌LOGO添加一张图片", Ui.toast());
		click(add, R.id.brand_logo);
		photo(add);
		type(add.findViewById(R.id.brand_address), "白马服装城3楼");
		click(add, R.id.creatBrand);
		assertTrue(Ui.waitFor(() -> mine("brands").size() == 1));
		later(2100);
		next(BrandListActivity.class);
		// A second brand with no logo goes in through the API.
		api("Shop/add_brand", "brandName", "梅子童装", "brandLogo", "", "sort", "2");

		BrandListActivity l = Ui.start(BrandListActivity.class, new Intent());
		ListView list = l.findViewById(R.id.brand_listView);
		assertTrue(Ui.waitFor(() -> rows(list) == 2));
		TextView search = l.findViewById(R.id.brand_search_text);
		type(search, "童装");
		// Enter in the search box filters the list by keyword, leaving only the matching brand.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(Ui.waitFor(() -> rows(list) == 1 && text(row(list, 0).findViewById(R.id.brand_name)).equals("梅子童装")));

		// Editing the filtered row renames it and sends a new logo; deleting it leaves one brand
		// on the server.
		click(row(list, 0).findViewById(R.id.brand_edit_layout));
		BrandAddActivity edit = Ui.start(BrandAddActivity.class, next(BrandAddActivity.class));
		type(edit.findViewById(R.id.brand_name), "梅子童鞋");
		click(edit, R.id.brand_logo);
		photo(edit);
		click(edit, R.id.creatBrand);
		assertTrue(Ui.waitFor(() -> ShopServer.state.find("brands", "brand_name", "梅子童鞋") != null));
		click(row(list, 0).findViewById(R.id.brand_delete_layout));
		popup(R.id.sure_tip).performClick();
		assertTrue(Ui.waitFor(() -> rows(list) == 0 && mine("brands").size() == 1));
	}

	/** Opens the row's area picker, toggles provinces of 华东 (by position) and hands the choice back. */
	private static void pickAreas(Activity form, int... provinces) {
		click(form, R.id.carriage_area);
		Intent pick = next(ShopCarriageAreaListActivity.class);
		ShopCarriageAreaListActivity p = Ui.start(ShopCarriageAreaListActivity.class, pick);
		ExpandableListView areas = p.findViewById(R.id.carriage_expandableListView);
		// Expands group 0, then converts each child index to a flat list position so
		// performItemClick hits that province. Each click toggles it.
		areas.expandGroup(0);
		for (int i : provinces) {
			areas.performItemClick(null, areas.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, i)), 0);
		}
		click(p, R.id.titleRight);
		// Hands the picker's result back to the form by hand.
		shadowOf(form).receiveResult(pick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/**
	 * Scans only the currently laid-out rows by name, and returns null if none matches.
	 */
	private static View templateRow(ListView list, String name) {
		for (int i = 0; i < rows(list); i++) {
			if (text(row(list, i).findViewById(R.id.carriage_model_name)).equals(name)) {
				return row(list, i);
			}
		}
		return null;
	}

	@Test
	public void freightTemplatesAreAddedWithTheirAreasEditedAndDeleted() throws Exception {
		me();
		ShopCarriageModelListActivity l = Ui.start(ShopCarriageModelListActivity.class, new Intent());
		ListView list = l.findViewById(R.id.shop_carriage_listview);
		click(l, R.id.add_carriage_model_layout);
		Intent toAdd = next(ShopAddCarriageModelActivity.class);
		ShopAddCarriageModelActivity add = Ui.start(ShopAddCarriageModelActivity.class, toAdd);
		// Saving an empty template shows a tip popup instead of a toast; add_know closes it.
		click(add, R.id.titleRight);
		assertEquals("请完善好信息再保存~", text(popup(R.id.tip_text)));
		popup(R.id.add_know).performClick();
		type(add.findViewById(R.id.carriage_model_name), "江浙包邮");
		click(add, R.id.add_area_carriage_layout);
		// Positions 1 and 3 of the first group are ticked.
		pickAreas(add, 1, 3);
		assertEquals("江苏省, 浙江省", text(add.findViewById(R.id.carriage_area)));
		// First count, first price, additional count and additional price, in field order.
		String[] prices = { "1", "8", "1", "5" };
		int[] fields = { R.id.carriage_firstNum, R.id.carriage_firstPrice, R.id.carriage_additionNum, R.id.carriage_additionPrice };
		for (int i = 0; i < 4; i++) {
			type(add.findViewById(fields[i]), prices[i]);
		}
		click(add, R.id.titleRight);
		assertTrue(Ui.waitFor(() -> ShopServer.state.find("shippings", "shipping_name", "江浙包邮") != null));
		later(2100);
		// After the save timer, the form's result goes back to the list, which then shows the new
		// row.
		shadowOf(l).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertTrue(Ui.waitFor(() -> templateRow(list, "江浙包邮") != null));
		assertEquals("江苏省, 浙江省", text(templateRow(list, "江浙包邮").findViewById(R.id.carriage_area)));

		// picking again replaces the row's areas: 江苏 off, 上海 on
		click(templateRow(list, "江浙包邮").findViewById(R.id.carriage_model_editlayout));
		Intent toEdit = next(ShopAddCarriageModelActivity.class);
		ShopAddCarriageModelActivity edit = Ui.start(ShopAddCarriageModelActivity.class, toEdit);
		pickAreas(edit, 1, 4);
		click(edit, R.id.titleRight);
		Map<String, Object> t = ShopServer.state.find("shippings", "shipping_name", "江浙包邮");
		// Checks the stored area list of the edited template rather than just the screen text.
		assertTrue(Ui.waitFor(() -> ((List<?>) t.get("shipping_area_list")).toString().contains("areaIds=286, 4,")));
		later(2100);
		shadowOf(l).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertTrue(Ui.waitFor(() -> text(templateRow(list, "江浙包邮").findViewById(R.id.carriage_area)).equals("浙江省, 上海市")));

		click(templateRow(list, "江浙包邮").findViewById(R.id.carriage_model_deletelayout));
		// Delete asks in its own popup, confirmed by sure_delete.
		popup(R.id.sure_delete).performClick();
		assertTrue(Ui.waitFor(() -> "删除运费模板成功".equals(Ui.toast())));
		assertEquals(null, ShopServer.state.find("shippings", "shipping_name", "江浙包邮"));
	}

	/** The list shows ten templates a page: its footer loads the next page, whose rows can then be deleted. */
	@Test
	public void freightListLoadsTheNextPageAndDeletesFromIt() throws Exception {
		me();
		// Adds eleven templates; earlier tests may have left more, so total is read from the
		// server.
		for (int i = 0; i < 11; i++) {
			api("Shipping/add_shipping", "shipping_name", "分页" + i, "shipping_area_list",
					"[{\"areaIds\":\"9\",\"firstNum\":\"1\",\"firstPrice\":\"6\",\"additionNum\":\"1\",\"additionPrice\":\"2\"}]");
		}
		int total = mine("shippings").size();
		ShopCarriageModelListActivity l = Ui.start(ShopCarriageModelListActivity.class, new Intent());
		ListView list = l.findViewById(R.id.shop_carriage_listview);
		// The first page shows ten rows.
		assertTrue(Ui.waitFor(() -> rows(list) == 10));
		// The footer's label is the first child of the last adapter item.
		View footer = ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
		assertEquals("点击加载更多", text(footer));
		click(footer);
		// The second page brings the count up to at most twenty; with total 11 that is 11 rows.
		assertTrue(Ui.waitFor(() -> rows(list) == Math.min(total, 20)));
		int last = list.getHeaderViewsCount() + rows(list) - 1;
		// The last data row is built through the adapter, so it works even if it is off screen.
		click(list.getAdapter().getView(last, null, list).findViewById(R.id.carriage_model_deletelayout));
		popup(R.id.sure_delete).performClick();
		assertTrue(Ui.waitFor(() -> "删除运费模板成功".equals(Ui.toast())));
		assertEquals(total - 1, mine("shippings").size());
		assertEquals(total - 1, rows(list));
	}

	@Test
	public void administratorIsAddedGivenAnotherRoleAndDeleted() throws Exception {
		me();
		click(Ui.start(ShopAdministratorListActivity.class, new Intent()), R.id.titleRight);
		ShopAddManageActivity add = Ui.start(ShopAddManageActivity.class, next(ShopAddManageActivity.class));
		type(add.findViewById(R.id.create_name), "小李");
		// A name without an account mobile is refused, then a mobile without a chosen authority.
		click(add, R.id.create_button);
		assertEquals("阿发账号不能为空", Ui.toast());
		type(add.findViewById(R.id.create_mobile), STAFF);
		click(add, R.id.create_button);
		assertEquals("请选择账号权限", Ui.toast());
		click(add, R.id.common_manager_power);
		click(add, R.id.create_button);
		assertTrue(Ui.waitFor(() -> mine("managers").size() == 1));
		later(2100);
		next(ShopAdministratorListActivity.class);

		ShopAdministratorListActivity l = Ui.start(ShopAdministratorListActivity.class, new Intent());
		ListView list = l.findViewById(R.id.shop_admin_listview);
		// The list shows the owner first and then the new manager, each with a role suffix.
		assertTrue(Ui.waitFor(() -> rows(list) == 2));
		assertEquals("梅姐(老板)", text(row(list, 0).findViewById(R.id.admin_name)) + text(row(list, 0).findViewById(R.id.role_text)));
		assertEquals("小李(店员)", text(row(list, 1).findViewById(R.id.admin_name)) + text(row(list, 1).findViewById(R.id.role_text)));
		list.performItemClick(row(list, 1), 1, 1);
		ShopManagerInfoActivity info = Ui.start(ShopManagerInfoActivity.class, next(ShopManagerInfoActivity.class));
		click(info, R.id.authority_edit_image);
		// Choosing customer service stores account_authority "0".
		popup(R.id.customer_service).performClick();
		popup(R.id.choose_sure).performClick();
		assertTrue(Ui.waitFor(() -> "客服".equals(text(info.findViewById(R.id.account_authority)))));
		assertEquals("0", mine("managers").get(0).get("account_authority"));

		// Deleting the manager finishes the info screen and empties the shop's managers.
		click(info, R.id.delete_manager);
		popup(R.id.sure_tip).performClick();
		assertTrue(Ui.waitFor(info::isFinishing));
		assertTrue(mine("managers").isEmpty());
		next(ShopAdministratorListActivity.class);
	}

	@Test
	public void personalCertificationIsSentWithPhotosAndCodeThenShownPending() throws Exception {
		SharedPreferences p = me();
		ShopAttestationActivity a = Ui.start(ShopAttestationActivity.class,
				new Intent().putExtra("type", "1").putExtra("source", "shopinfo"));
		// An empty real name is refused first.
		click(a, R.id.personal_confim);
		assertEquals("真实姓名不能为空~", Ui.toast());
		type(a.findViewById(R.id.true_name), "张梅");
		click(a, R.id.idcard_layout);
		Intent choose = next(ChooseCertificateTypeActivity.class);
		ChooseCertificateTypeActivity c = Ui.start(ChooseCertificateTypeActivity.class, choose);
		// The certificate type comes from a chooser screen whose result is handed back by hand.
		click(c, R.id.mainland_passport);
		shadowOf(a).receiveResult(choose, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("护照", text(a.findViewById(R.id.card_type)));
		type(a.findViewById(R.id.cardnum), "E12345678");
		// Each of the three image slots opens the photo popup, and each waits for its own upload.
		for (int id : new int[] { R.id.front_image, R.id.reverse_image, R.id.store_image }) {
			click(a, id);
			photo(a);
		}
		smsCode(a.getWindow().getDecorView());
		click(a, R.id.personal_confim);
		assertTrue(Ui.waitFor(() -> "提交申请成功".equals(Ui.toast())));
		next(ShopInfoActivity.class);
		// A sent personal application sets isCertifi to "2"; the certificate row stores paper_type
		// "2" for the passport.
		assertEquals("2", shop().get("isCertifi"));
		Map<String, Object> cert = ShopServer.state.find("certificates", "auth_name", "张梅");
		assertEquals(shopId + " 2 E12345678", cert.get("shop_id") + " " + cert.get("paper_type") + " " + cert.get("paper_number"));

		ShopAttestationStatusActivity s = Ui.start(ShopAttestationStatusActivity.class, new Intent());
		assertTrue(Ui.waitFor(() -> text(s.findViewById(R.id.status_result_text)).equals("您提交的个人认证申请在审核中，我们尽快审核")));
		// The status page's help button on the form leads to the help screen.
		click(a, R.id.titleRight);
		next(ShopAttestationHelpActivity.class);
	}

	/** A company certification sent from the income screen (which does not reload the flags) must show as company. */
	@Test
	public void companyCertificationIsShownAsTheCompanyApplication() throws Exception {
		me();
		ShopAttestationActivity a = Ui.start(ShopAttestationActivity.class,
				new Intent().putExtra("type", "1").putExtra("source", "myincome"));
		// Switches to the company form, which lives in a fragment.
		click(a, R.id.business);
		View form = null;
		// Keeps the view of the last fragment that is a BusinessAttestationFragment.
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			form = f instanceof BusinessAttestationFragment ? f.getView() : form;
		}
		click(form.findViewById(R.id.company_confim));
		// An empty company name is refused.
		assertEquals("公司名称不能为空", Ui.toast());
		type(form.findViewById(R.id.company_name), "广州梅子服饰有限公司");
		for (int id : new int[] { R.id.business_license, R.id.front_image, R.id.contrary_image, R.id.store_image }) {
			click(form.findViewById(id));
			photo(a);
		}
		smsCode(form);
		click(form.findViewById(R.id.company_confim));
		// Coming from the income screen, sending closes the form rather than opening the overview.
		assertTrue(Ui.waitFor(a::isFinishing));
		// A sent company application sets isCompanyCertify to "2" on the server, while me() left
		// the prefs flag at "0".
		assertEquals("2", shop().get("isCompanyCertify"));

		ShopAttestationStatusActivity s = Ui.start(ShopAttestationStatusActivity.class, new Intent());
		assertTrue(Ui.waitFor(() -> text(s.findViewById(R.id.status_result_text)).equals("您提交的企业认证申请在审核中，我们尽快审核")));
	}
}

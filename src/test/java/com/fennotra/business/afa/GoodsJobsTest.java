/*
 * Runs the goods list, single-goods actions, the detail page, search, follower lists, shop groups,
 * specifications and batch management against the in-process ShopServer. Data is seeded either
 * through Ui.api with session() credentials or by writing ShopServer.state tables directly, as
 * follow() does. Each test then drives the screens and checks both what they show and the server's
 * rows. The static helpers here (click, popup, text, type, child, back, session, group, goods,
 * manage) are also used by GoodsAddJobsTest. Names carry nanoTime so that tests sharing server
 * state do not match each other's rows.
 */
package com.fennotra.business.afa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotra.business.afa.a_moudle.customer.CustomerListViewGoodsActivity;
import com.fennotra.business.afa.a_moudle.goods.ChooseGooodsActivity;
import com.fennotra.business.afa.a_moudle.goods.Goods4Classify;
import com.fennotra.business.afa.a_moudle.goods.GoodsAddActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsAddSpecificationActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsAttectionCustomerListActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsBatchManageActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsClassifyAddActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsClassifyEditActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsClassifyInfoActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsClassifyListActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsInfoWebActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsListCutomerActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsManageActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsSearchActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsUpdatecateActivity;
import com.fennotra.business.afa.a_moudle.goods.SpecificationListActivity;
import com.fennotra.business.afa.a_moudle.goods.model.CateModel;
import com.fennotra.business.afa.a_moudle.goods.model.GoodsAttentionCustomerModel;
import com.fennotra.business.afa.a_moudle.goods.model.GoodsModel;

import java.time.Duration;
import java.util.ArrayList;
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

/** The goods list, one goods, detail, search, followers, shop groups, specifications, batch management. */
@RunWith(AppRunner.class)
public class GoodsJobsTest {
	/**
	 * Runs before each test, so session() finds the owner's credentials in the UserInfo
	 * preferences.
	 */
	@Before
	public void owner() {
		Ui.owner();
	}

	static String[] session(String... more) {
		// Each missing preference becomes an empty string. The preference userId is sent as
		// user_id.
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
		String[] s = { "token", p.getString("token", ""), "user_id", p.getString("userId", ""), "shop_id", p.getString("shop_id", "") };
		// The three credential pairs come first, then the caller's key-value pairs;
		// session("type", "1") gives 6 + 2 = 8 strings.
		String[] out = new String[s.length + more.length];
		System.arraycopy(s, 0, out, 0, s.length);
		System.arraycopy(more, 0, out, s.length, more.length);
		return out;
	}

	/** A new shop group, its id. */
	static String group(String name) throws Exception {
		Ui.api("Goods/set_shop_goods_cate", session("type", "1", "cate_name", name));
		// The id is read back from the goods_cates row with that catName, so group names must be
		// unique.
		return String.valueOf(ShopServer.state.find("goods_cates", "catName", name).get("catId"));
	}

	/** A goods made as the retail form saves it, its id. */
	static String goods(String name, String price, String stock, String cate) throws Exception {
		// Sends the same request as the retail form, with an empty goods_img, and returns
		// data.goods_id from the reply.
		return Ui.api("Goods/release_goods_142", session("goods_name", name, "sale_price", price, "goods_stock", stock,
				"cate", cate, "goods_img", "")).getJSONObject("data").getString("goods_id");
	}

	/** Shows the goods of one group in the list (picked in the group filter). */
	static GoodsManageActivity manage(String cate) {
		GoodsManageActivity m = manage();
		// A one-element array lets the lambda store the popup's list for use after the wait.
		ListView[] groups = new ListView[1];
		// The filter popup is opened again on each try until the goods list has rows and the
		// popup's list has an adapter, since both load asynchronously.
		Ui.waitFor(() -> {
			click(m, R.id.goods_classify_layout);
			groups[0] = popup().findViewById(R.id.pop_listview);
			return names(tab(m)).size() > 0 && groups[0].getAdapter() != null;
		});
		// Rows in the popup are matched by catName, so the group id is turned into its name first.
		Object name = ShopServer.state.find("goods_cates", "catId", cate).get("catName");
		// There is no break, so every row with that name is clicked.
		for (int i = 0; i < groups[0].getCount(); i++) {
			if (text(groups[0].getAdapter().getView(i, null, groups[0]), R.id.group_id).equals(name)) {
				groups[0].performItemClick(null, i, 0);
			}
		}
		// The wait ends once every shown goods lists this group in its server cates. The result is
		// ignored, so callers still assert on their own.
		Ui.waitFor(() -> names(tab(m)).size() > 0 && names(tab(m)).stream()
				.allMatch(n -> ((List<?>) ShopServer.state.find("goods", "goods_name", n).get("cates")).contains(cate)));
		return m;
	}

	static List<String> fans(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// The instanceof check skips adapter items that are not follower models.
			if (lv.getAdapter().getItem(i) instanceof GoodsAttentionCustomerModel) {
				out.add(((GoodsAttentionCustomerModel) lv.getAdapter().getItem(i)).getCustom_nickname());
			}
		}
		return out;
	}

	/** A row of the list as the adapter draws it, for the goods of that name. */
	static View row(ListView lv, String name) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Rows that are not GoodsModel are skipped. The view is drawn anew, so it is not the
			// on-screen row; null means the goods is absent.
			if (a.getItem(i) instanceof GoodsModel && ((GoodsModel) a.getItem(i)).getGoods_name().equals(name)) {
				return a.getView(i, null, lv);
			}
		}
		return null;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The latest dialog: checks its message and confirms. */
	static void confirm(String msg) {
		// Only the latest dialog is read. Its message must match exactly before its submit button
		// is clicked.
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(msg, text(d, R.id.dialog_msg));
		click(d, R.id.dialog_submit);
	}

	static Map<String, Object> row(String id) {
		return ShopServer.state.find("goods", "goods_id", id);
	}

	static View popup() {
		// Only the most recently shown popup window is reachable here.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void click(View root, int id) {
		// The id must exist under root, or the click fails with a NullPointerException.
		root.findViewById(id).performClick();
	}

	static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	/** Names of the goods a list shows. */
	static List<String> names(ListView lv) {
		List<String> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof GoodsModel) {
				out.add(((GoodsModel) a.getItem(i)).getGoods_name());
			}
		}
		return out;
	}

	/** The list of the goods list's current tab. */
	static ListView tab(GoodsManageActivity m) {
		ViewPager vp = m.findViewById(R.id.goodsmanage_viewpager);
		// The page adapter keeps one view per tab in mListViews, indexed like the ViewPager's
		// current item.
		return ((GoodsManageActivity.GoodsManagePageAdapter) vp.getAdapter()).mListViews.get(vp.getCurrentItem())
				.findViewById(R.id.goods_listView);
	}

	/** Clicks the list's "load more" footer. */
	static void more(ListView lv) {
		ListAdapter a = lv.getAdapter();
		((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0).performClick();
	}

	static GoodsManageActivity manage() {
		// The list screen is started with a fixed shop name extra.
		return Ui.start(GoodsManageActivity.class, new Intent().putExtra("shopName", "白马女装"));
	}

	@Test
	public void goodsListTabsSortPagesFiltersAndGroupFilter() throws Exception {
		// Twelve goods go into the group and one outside it; manage(cate) shows only the twelve.
		String cate = group("列表组" + System.nanoTime());
		goods("低价少货", "30", "5", cate);
		goods("高价", "90", "50", cate);
		for (int i = 0; i < 10; i++) {
			goods("中价" + i, "60", "20", cate);
		}
		goods("组外", "60", "20", "");
		GoodsManageActivity m = manage(cate);
		// The default order puts the newest first, so the last one created (the tenth mid-price
		// goods) leads a first page of 10.
		assertTrue(Ui.waitFor(() -> names(tab(m)).indexOf("中价9") == 0));
		assertEquals(10, names(tab(m)).size());
		click(m, R.id.goods_price_tab_layout);
		// The price tab sorts highest first. The next page adds the remaining 2, ending with the
		// cheapest goods at position 11.
		assertTrue(Ui.waitFor(() -> names(tab(m)).size() == 10 && names(tab(m)).get(0).equals("高价")));
		more(tab(m));
		assertTrue(Ui.waitFor(() -> names(tab(m)).size() == 12));
		assertEquals("低价少货", names(tab(m)).get(11));
		// After switching sort and loading more again, the list still holds all 12 in order.
		click(m, R.id.goods_putaway_time_layout);
		more(tab(m));
		assertTrue(Ui.waitFor(() -> names(tab(m)).size() == 12));
		assertEquals("低价少货", names(tab(m)).get(11));
		// Tapping price twice turns the sort around, so the cheapest goods comes first.
		click(m, R.id.goods_price_tab_layout);
		click(m, R.id.goods_price_tab_layout);
		assertTrue(Ui.waitFor(() -> names(tab(m)).get(0).equals("低价少货")));
		click(m, R.id.titleCeneter);
		View filter = popup();
		((ViewGroup) filter.findViewById(R.id.goods_type_group)).findViewWithTag("1").performClick();
		assertFalse(filter.findViewById(R.id.channel_rb_3).isEnabled());
		((ViewGroup) filter.findViewById(R.id.goods_status_group)).findViewWithTag("3").performClick();
		click(filter, R.id.done);
		assertTrue(Ui.waitFor(() -> names(tab(m)).equals(List.of("低价少货"))));
	}

	@Test
	public void oneGoodsShelfPricesShareEditDeleteAndFollowers() throws Exception {
		String cate = group("单品组" + System.nanoTime());
		String a = goods("上架货", "80", "30", cate);
		Ui.api("Goods/release_goods_142", session("goods_name", "批发货", "isWholeSale", "1,2", "goods_stock", "30", "cate",
				cate, "stairsPrice", "{\"type\":\"shu\",\"list\":[{\"min\":\"10\",\"price\":\"40\"}]}"));
		follow("o_1001", a);
		follow("o_1003", a);
		GoodsManageActivity m = manage(cate);
		View b = row(tab(m), "批发货");
		assertEquals("查看价格", text(b, R.id.goods_item_wholesale_value_textview));
		click(b, R.id.goods_item_wholesale_value_textview);
		ListView prices = ShadowDialog.getLatestDialog().findViewById(R.id.price_listview);
		// The price dialog builds its row from that stair: min 10 and price 40.
		assertEquals("≥10件数: ¥40", text(prices.getAdapter().getView(0, null, prices), R.id.price_item_name));

		click(row(tab(m), "上架货"), R.id.ellipse_more);
		assertEquals("下架", text(popup(), R.id.offline_textview));
		click(popup(), R.id.pop_unshelve);
		confirm("你确定要下架该商品吗？");
		// Taking the goods off sale is confirmed in a dialog and then sets isshow to "0" on the
		// server.
		assertTrue(Ui.waitFor(() -> "0".equals(row(a).get("isshow"))));
		click(row(tab(m), "上架货"), R.id.goods_share_imageview);
		click(popup(), R.id.share_weixin);
		assertEquals("WEIXIN 分享成功", Ui.toast());
		click(row(tab(m), "上架货"), R.id.ellipse_more);
		click(popup(), R.id.pop_edit);
		// The edit action starts the retail form with the goods' id in goodsId.
		Intent edit = Ui.next();
		assertEquals(GoodsAddActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(a, edit.getStringExtra("goodsId"));
		// The row view b drawn earlier is reused; its menu still deletes the wholesale goods,
		// which leaves one goods in the list.
		click(b, R.id.ellipse_more);
		click(popup(), R.id.pop_del);
		confirm("你确定要删除该商品吗？");
		assertTrue(Ui.waitFor(() -> "删除成功！".equals(Ui.toast())));
		assertEquals(List.of("上架货"), names(tab(m)));

		click(m, R.id.titleCeneter);
		// The switch in the filter popup makes the rows show follower counts; the expected count
		// is taken from the collections table.
		click(popup(), R.id.switchview_collection);
		click(popup(), R.id.done);
		int fans = ShopServer.state.where("collections", "goods_id", a).size();
		assertTrue(Ui.waitFor(() -> text(row(tab(m), "上架货"), R.id.goods_item_attention_textview).equals("关注人数：" + fans)));
		click(row(tab(m), "上架货"), R.id.goods_item_attention_textview);
		GoodsAttectionCustomerListActivity f = Ui.start(GoodsAttectionCustomerListActivity.class, Ui.next());
		ListView list = f.findViewById(R.id.customer_listview);
		// The follower screen first lists 老周 and not 赵老板. The R.id.fennotra control swaps the two.
		assertTrue(Ui.waitFor(() -> fans(list).contains("老周") && !fans(list).contains("赵老板")));
		click(f, R.id.fennotra);
		assertTrue(Ui.waitFor(() -> fans(list).contains("赵老板") && !fans(list).contains("老周")));
	}

	/** A goods followed by eleven customers: both follower lists load the second page, the second after a refused try. */
	@Test
	public void followersOfAGoodsLoadTheNextPage() throws Exception {
		// Ui.shopWithCustomers supplies eleven customers; each follows the goods through follow(),
		// keyed by names from 粉丝0 to 粉丝10.
		Ui.shopWithCustomers("粉丝", 11);
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
		String token = p.getString("token", "");
		String a = goods("热卖货", "10", "5", "");
		for (int i = 0; i < 11; i++) {
			follow("粉丝" + i, a);
		}
		GoodsAttectionCustomerListActivity f = Ui.start(GoodsAttectionCustomerListActivity.class, new Intent().putExtra("goods_id", a));
		ListView list = f.findViewById(R.id.customer_listview);
		// Pages hold 10, so the first page shows 10 followers and load-more brings the eleventh.
		assertTrue(Ui.waitFor(() -> fans(list).size() == 10));
		more(list);
		assertTrue(Ui.waitFor(() -> fans(list).size() == 11));

		CustomerListViewGoodsActivity c = Ui.start(CustomerListViewGoodsActivity.class, new Intent().putExtra("goods_id", a));
		ListView all = c.findViewById(R.id.customer_listview);
		// getCount counts every adapter row. The first page gives 12 and the second 13, so the
		// second page adds one row.
		assertTrue(Ui.waitFor(() -> all.getCount() == 12));
		// commit writes at once, so the next load-more is sent with the bad token and refused.
		// Ui.settle lets it finish before the real token is put back.
		p.edit().putString("token", "过期").commit();
		more(all);
		Ui.settle();
		p.edit().putString("token", token).commit();
		more(all);
		// The retry after the refused call still loads the second page, giving 13 rows.
		assertTrue(Ui.waitFor(() -> all.getCount() == 13));
	}

	/** The row of a shop group (CateModel list) as its adapter draws it. */
	static View cateRow(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Every item is cast to CateModel, so the list must hold nothing else.
			if (((CateModel) lv.getAdapter().getItem(i)).getCatName().equals(name)) {
				return lv.getAdapter().getView(i, null, lv);
			}
		}
		return null;
	}

	@Test
	public void goodsDetailPageShelfGroupsAndDelete() throws Exception {
		String x = "详情甲组" + System.nanoTime(), y = "详情乙组" + System.nanoTime();
		String cx = group(x), cy = group(y), id = goods("详情货", "99", "40", cx);
		click(row(tab(manage(cx)), "详情货"), R.id.goods_list_itme_layout);
		// The detail screen is only created, not started through Ui.start, with the intent the row
		// tap fired.
		GoodsInfoWebActivity w = Robolectric.buildActivity(GoodsInfoWebActivity.class, Ui.next()).create().get();
		click(w, R.id.web_groups_layout);
		// Tapping groups before the goods has loaded only shows the loading toast.
		assertEquals("正在加载数据", Ui.toast());
		WebView web = w.findViewById(R.id.goods_info_webview);
		// The web view ends up loading a URL ending in goods/<id> for this goods.
		assertTrue(Ui.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("goods/" + id)));
		click(w, R.id.web_sale_layout);
		// Tapping the sale button takes the goods off sale: its label becomes 上架 and isshow "0".
		assertTrue(Ui.waitFor(() -> "上架".equals(text(w.getWindow().getDecorView(), R.id.web_sale_textview))));
		assertEquals("0", row(id).get("isshow"));

		click(w, R.id.web_groups_layout);
		GoodsUpdatecateActivity u = Ui.start(GoodsUpdatecateActivity.class, shadowOf(w).getNextStartedActivityForResult().intent);
		ListView cates = u.findViewById(R.id.cate_listview);
		assertTrue(Ui.waitFor(() -> cateRow(cates, y) != null));
		click(u, R.id.titleRight);
		// Adding a group with an empty name is refused with a toast.
		click(popup(), R.id.add_cate_textview);
		assertEquals("请输入分组名", Ui.toast());
		// Tapping x unticks the group the goods is in and tapping y ticks the other, so the saved
		// cates become just [cy].
		click(cateRow(cates, x), R.id.item_relayout);
		click(cateRow(cates, y), R.id.item_relayout);
		click(u, R.id.bottom_layout);
		assertTrue(Ui.waitFor(u::isFinishing));
		assertEquals(List.of(cy), row(id).get("cates"));

		click(w, R.id.web_delete_layout);
		// Confirming deletion finishes the detail screen and removes the server row.
		confirm("确定要删除这个商品吗？");
		assertTrue(Ui.waitFor(w::isFinishing));
		assertEquals(null, row(id));
	}

	static void enter(Activity a, int id, String text) {
		TextView t = a.findViewById(id);
		t.setText(text);
		// Only a key-down Enter is sent; it is the event that starts the search.
		t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void searchGoodsByNameShowsRowsOrNoDataAndRowActionsWork() throws Exception {
		String tag = "寻" + System.nanoTime();
		String a = goods(tag + "甲", "50", "20", "");
		goods(tag + "乙", "60", "20", "");
		click(manage(), R.id.goods_search_layout);
		GoodsSearchActivity s = Ui.start(GoodsSearchActivity.class, Ui.next());
		ListView lv = s.findViewById(R.id.goods_search_listView);
		enter(s, R.id.goods_search_content, tag);
		assertTrue(Ui.waitFor(() -> names(lv).size() == 2));
		// Search results come newest first: the second goods created leads.
		assertEquals(List.of(tag + "乙", tag + "甲"), names(lv));
		enter(s, R.id.goods_search_content, "没有" + tag);
		// A term matching nothing shows the no-data layout; a narrower term then makes the list
		// visible again with one row.
		assertTrue(Ui.waitFor(() -> s.findViewById(R.id.search_nodata_layout).getVisibility() == View.VISIBLE));
		enter(s, R.id.goods_search_content, tag + "甲");
		assertTrue(Ui.waitFor(() -> lv.getVisibility() == View.VISIBLE && names(lv).size() == 1));
		click(row(lv, tag + "甲"), R.id.ellipse_more);
		click(popup(), R.id.pop_unshelve);
		confirm("你确定要下架该商品吗？");
		assertTrue(Ui.waitFor(() -> "0".equals(row(a).get("isshow"))));
		// Ten more matching goods make the results 12, so a first page of 10 and a second page
		// holding the two oldest.
		for (int i = 0; i < 10; i++) {
			goods(tag + "丙" + i, "40", "20", "");
		}
		enter(s, R.id.goods_search_content, tag);
		assertTrue(Ui.waitFor(() -> names(lv).size() == 10));
		more(lv);
		assertTrue(Ui.waitFor(() -> names(lv).size() == 12));
		assertEquals(List.of(tag + "乙", tag + "甲"), names(lv).subList(10, 12));
	}

	static void follow(String openid, String goodsId) {
		String shop = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).getString("shop_id", "");
		// Writes the follow straight into the collections table without the API. Map.of is
		// immutable, so it is copied into a HashMap for the table.
		ShopServer.state.table("collections").add(new HashMap<>(Map.of("shop_id", shop, "openid", openid, "goods_id", goodsId,
				"createTime", "2026-12-16 10:00:00")));
	}

	@Test
	public void customersFollowedGoodsByOpenidOrPhoneOpenTheDetail() throws Exception {
		String tag = "关注" + System.nanoTime();
		follow("oWxBuyer1003", goods(tag + "甲", "50", "20", ""));
		follow("oWxBuyer1003", goods(tag + "乙", "70", "20", ""));
		follow("o_1004", goods(tag + "丙", "30", "20", ""));
		GoodsListCutomerActivity c = Ui.start(GoodsListCutomerActivity.class, new Intent().putExtra("openid", "oWxBuyer1003"));
		ListView lv = c.findViewById(R.id.customer_list_refrelistview);
		assertTrue(Ui.waitFor(() -> names(lv).containsAll(List.of(tag + "甲", tag + "乙"))));
		// Only follows made under the given openid are listed, so the goods followed by o_1004 is
		// missing here.
		assertFalse(names(lv).contains(tag + "丙"));
		click(row(lv, tag + "乙"), R.id.goods_list_itme_layout);
		assertEquals(tag + "乙", ((GoodsModel) Ui.next().getSerializableExtra("model")).getGoods_name());
		// A screen opened with the phone extra must list the goods followed under o_1004.
		GoodsListCutomerActivity o = Ui.start(GoodsListCutomerActivity.class, new Intent().putExtra("phone", "13900003004"));
		ListView ol = o.findViewById(R.id.customer_list_refrelistview);
		assertTrue(Ui.waitFor(() -> names(ol).contains(tag + "丙")));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The on-screen row at an adapter position of a list with a header row. */
	static View child(ListView lv, int pos) {
		// Turns an adapter position into an on-screen child index. For position 0 with one header
		// and first visible 0, that is child 1; the row must be laid out.
		return lv.getChildAt(pos + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/** Lets a screen's count-down (success popups) run out. */
	static void later(String tip) {
		assertTrue(Ui.waitFor(() -> popup().findViewById(R.id.success_tip) != null && tip.equals(text(popup(), R.id.success_tip))));
		// Moves the main looper 4 seconds ahead, so the popup's countdown ends and the screen does
		// whatever follows it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
	}

	/** Starts what the activity started for a result; the result goes back when it finishes. */
	static <T extends Activity> T child(Activity parent, Class<T> cls) {
		// peek leaves the request queued while the screen is started. get then takes it off the
		// queue and checks which class it targets.
		T a = Ui.start(cls, shadowOf(parent).peekNextStartedActivityForResult().intent);
		assertEquals(cls.getName(), shadowOf(parent).getNextStartedActivityForResult().intent.getComponent().getClassName());
		return a;
	}

	static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The child must be finishing. Its own start intent, result code and result data go to the
		// parent's onActivityResult.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void shopGroupsAddRenameChooseRemoveGoodsAndDelete() throws Exception {
		String tag = "组" + System.nanoTime(), name = tag + "新品", renamed = tag + "春装";
		goods(tag + "甲", "50", "20", "");
		goods(tag + "乙", "60", "20", "");
		GoodsManageActivity m = manage();
		click(m, R.id.titleRight);
		click(popup(), R.id.goods_classify_manage);
		GoodsClassifyListActivity list = Ui.start(GoodsClassifyListActivity.class, Ui.next());
		click(list, R.id.titleRight);
		GoodsClassifyAddActivity add = Ui.start(GoodsClassifyAddActivity.class, Ui.next());
		click(add, R.id.add_classify_button);
		assertEquals("分类名称不能为空", Ui.toast());
		// A group with the same name is created through the API first, so adding it in the screen
		// meets the duplicate toast.
		group(tag + "旧");
		type(add, R.id.goods_classify_name, tag + "旧");
		click(add, R.id.add_classify_button);
		assertTrue(Ui.waitFor(() -> "该分组已存在".equals(Ui.toast())));
		type(add, R.id.goods_classify_name, name);
		click(add, R.id.add_classify_button);
		later("添加成功");
		list = Ui.start(GoodsClassifyListActivity.class, Ui.next());
		ListView groups = list.findViewById(R.id.goods_classify_listView);
		assertTrue(Ui.waitFor(() -> groups.getAdapter().getCount() > 2));
		// The new group is the second-to-last row of the list adapter, and its goods count is 0.
		View g = groups.getAdapter().getView(groups.getAdapter().getCount() - 2, null, groups);
		assertEquals(name, text(g, R.id.goods_classify_name));
		assertEquals("共0件", text(g, R.id.goods_classify_goodscount));
		click(g, R.id.goods_classify_edit_layout);
		GoodsClassifyInfoActivity info = Ui.start(GoodsClassifyInfoActivity.class, Ui.next());

		click(info, R.id.classify_info_name_layout);
		GoodsClassifyEditActivity edit = child(info, GoodsClassifyEditActivity.class);
		type(edit, R.id.goods_classify_name, renamed);
		click(edit, R.id.add_classify_button);
		later("修改成功");
		// The rename popup must count down and finish the edit screen before back() passes the
		// result to the info screen.
		back(info, edit);
		assertEquals(renamed, text(info.getWindow().getDecorView(), R.id.classify_info_name));

		click(info, R.id.classify_info_goods_layout);
		Goods4Classify in = child(info, Goods4Classify.class);
		assertEquals(renamed, text(in.getWindow().getDecorView(), R.id.titleCeneter));
		assertTrue(Ui.waitFor(() -> in.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE));
		click(in, R.id.nodata_add_goods_layout);
		ChooseGooodsActivity choose = child(in, ChooseGooodsActivity.class);
		click(choose, R.id.titleRight);
		assertEquals("请选择商品", Ui.toast());
		TextView search = choose.findViewById(R.id.choose_goods_search_content);
		search.setText(tag);
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ListView all = choose.findViewById(R.id.choose_goods_listView);
		// Two goods match the search, yet the adapter reports 4 items, so child() is used with its
		// header offset to tick the first two rows.
		assertTrue(Ui.waitFor(() -> all.getAdapter().getCount() == 4));
		child(all, 0).findViewById(R.id.checkBox).performClick();
		child(all, 1).findViewById(R.id.checkBox).performClick();
		assertEquals("完成(2)", text(choose.getWindow().getDecorView(), R.id.titleRight));
		click(choose, R.id.titleRight);
		later("选择成功");
		back(in, choose);
		ListView ins = in.findViewById(R.id.goods_classify_listView);
		// After choosing, the group's list shows the same 4 adapter items.
		assertTrue(Ui.waitFor(() -> ins.getAdapter() != null && ins.getAdapter().getCount() == 4));

		click(in, R.id.titleRight);
		// The main looper is idled so that edit mode has laid out the checkboxes before the first
		// one is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		child(ins, 0).findViewById(R.id.checkBox).performClick();
		assertEquals("移除商品(1)", text(in.getWindow().getDecorView(), R.id.remove_out_count));
		click(in, R.id.remove_out_count);
		// Removing one ticked goods leaves 3 adapter items, and the info screen then counts 1.
		assertTrue(Ui.waitFor(() -> ins.getAdapter().getCount() == 3));
		click(in, R.id.titleLeft);
		back(info, in);
		assertEquals("1件", text(info.getWindow().getDecorView(), R.id.classify_info_goodscount));
		click(info, R.id.classify_deletebutton);
		// Deleting warns with the group's goods count (1) before removing the group on the server.
		assertEquals("该分组下有1件产品,你确定删除吗?", text(popup(), R.id.delete_tip));
		click(popup(), R.id.delete_textview);
		assertTrue(Ui.waitFor(info::isFinishing));
		assertEquals(null, ShopServer.state.find("goods_cates", "catName", renamed));
	}

	@Test
	public void goodsTickedBeforeANewSearchAreAddedToTheGroup() throws Exception {
		String tag = "选" + System.nanoTime(), cate = group(tag + "组");
		String a = goods(tag + "甲", "50", "20", ""), b = goods(tag + "乙", "60", "20", "");
		ChooseGooodsActivity choose = Ui.start(ChooseGooodsActivity.class, new Intent().putExtra("goods_cateId", cate)
				.putExtra("classify_name", tag + "组").putExtra("goods_ids", ""));
		TextView search = choose.findViewById(R.id.choose_goods_search_content);
		ListView all = choose.findViewById(R.id.choose_goods_listView);
		search.setText(tag);
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(Ui.waitFor(() -> all.getAdapter().getCount() == 4));
		assertEquals(tag + "乙", text(child(all, 0), R.id.goods_item_name));
		// The goods ticked under the first search is 乙. The second search lists only 甲, and the
		// tick on 乙 must survive it.
		child(all, 0).findViewById(R.id.checkBox).performClick();
		search.setText(tag + "甲");
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(Ui.waitFor(() -> all.getAdapter().getCount() == 3));
		click(choose, R.id.titleRight);
		Ui.settle();
		// Only the goods ticked before the second search is added; the other keeps an empty cates
		// list.
		assertEquals(List.of(cate), row(b).get("cates"));
		assertEquals(List.of(), row(a).get("cates"));
	}

	static void touch(Activity a, int action, float x) {
		// The event is built with a zero timestamp and y 10; only x and the action change.
		a.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	/** Adds a specification through the add screen (from the list's 添加); the new list it returns to. */
	static SpecificationListActivity addSpec(SpecificationListActivity list, String name, boolean size) {
		click(list, R.id.titleRight);
		GoodsAddSpecificationActivity add = Ui.start(GoodsAddSpecificationActivity.class, Ui.next());
		click(add, R.id.create_spec);
		assertEquals("规格名称不能为空", Ui.toast());
		if (size) {
			// A swipe to the right from x 0 to 600 switches the add screen to the size type, and
			// the spec is then stored with spec_type "2".
			touch(add, MotionEvent.ACTION_DOWN, 0);
			touch(add, MotionEvent.ACTION_MOVE, 600);
			touch(add, MotionEvent.ACTION_UP, 600);
		}
		type(add, R.id.spec_name, name);
		click(add, R.id.create_spec);
		later("添加成功");
		// After the success countdown, the add screen has started a new list screen, which is
		// returned in place of the old one.
		return Ui.start(SpecificationListActivity.class, Ui.next());
	}

	static void search(SpecificationListActivity list, String text) {
		TextView t = list.findViewById(R.id.search_view);
		t.setText(text);
		t.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	@Test
	public void specificationsAddSearchAndDeleteFromTheSearchResult() throws Exception {
		String tag = "规" + System.nanoTime();
		GoodsManageActivity m = manage();
		click(m, R.id.titleRight);
		click(popup(), R.id.goods_rule_manage);
		SpecificationListActivity list = child(m, SpecificationListActivity.class);
		list = addSpec(addSpec(list, tag + "红", false), tag + "XL", true);
		assertEquals("2", ShopServer.state.find("goods_specs", "specName", tag + "XL").get("spec_type"));
		SpecificationListActivity l = list;
		ListView lv = l.findViewById(R.id.specification_listview);
		assertTrue(Ui.waitFor(() -> lv.getAdapter() != null));
		search(l, "没有" + tag);
		// The search filters at once, so no wait is needed; a term matching nothing leaves 0 rows.
		assertEquals(0, lv.getAdapter().getCount());
		search(l, tag);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("颜色", text(lv.getAdapter().getView(0, null, lv), R.id.goods_spec_type));
		// Row 1 of the two results is the size spec. Deleting it removes its server row and leaves
		// only the colour spec.
		click(lv.getAdapter().getView(1, null, lv), R.id.goods_spec_delete_layout);
		click(popup(), R.id.sure_tip);
		assertTrue(Ui.waitFor(() -> "删除成功！".equals(Ui.toast())));
		assertEquals(null, ShopServer.state.find("goods_specs", "specName", tag + "XL"));
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(tag + "红", text(lv.getAdapter().getView(0, null, lv), R.id.goods_spec_name));
		search(l, "没有" + tag);
		// Once the list is empty, a search that matches nothing shows the no-message layout.
		assertEquals(View.VISIBLE, l.findViewById(R.id.nomsg_specification).getVisibility());
	}

	/** The batch screen on the same filters as the given one (made as the goods list makes it). */
	static GoodsBatchManageActivity batch(Intent i) {
		// The intent is copied so the same extras can open several batch screens. The wait for
		// more than 2 items means the list has loaded.
		GoodsBatchManageActivity b = Ui.start(GoodsBatchManageActivity.class, new Intent(i));
		ListView lv = b.findViewById(R.id.goodsbatchmanage_listview);
		Ui.waitFor(() -> lv.getAdapter().getCount() > 2);
		return b;
	}

	/** Taps the batch list's row of that goods (its position in the list). */
	static void pick(GoodsBatchManageActivity b, int pos) {
		// Taps the on-screen row, with the header offset worked out by child().
		child((ListView) b.findViewById(R.id.goodsbatchmanage_listview), pos).performClick();
	}

	static void pickFromGrid(View root, int grid, int pos) {
		GridView g = root.findViewById(grid);
		// The item view is drawn anew and its parent_layout clicked, so the adapter must handle
		// the click on its data.
		click(g.getAdapter().getView(pos, null, g), R.id.parent_layout);
	}

	@Test
	public void batchShelfGroupsCategoryAttributesListingAndDelete() throws Exception {
		// Goods a and b start in group cate, which is the one being listed. to is the group that b
		// moves into.
		String tag = "批" + System.nanoTime(), to = group(tag + "目标组"), cate = group(tag);
		String a = goods(tag + "甲", "50", "20", cate), b = goods(tag + "乙", "60", "20", cate);
		// The isFennotra preference is turned on before the list opens.
		Ui.owner().edit().putBoolean("isFennotra", true).commit();
		GoodsManageActivity m = manage(cate);
		click(m, R.id.titleRight);
		click(popup(), R.id.goods_batch_manage);
		// The batch request is taken once and reused for all four batch screens below.
		Intent extras = shadowOf(m).getNextStartedActivityForResult().intent;
		GoodsBatchManageActivity bm = batch(extras);
		click(bm, R.id.on_sale_layout);
		// Acting with nothing picked shows a dialog rather than a toast.
		assertEquals("请选择商品", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_msg));
		// Row 1 is goods a, the older one, since the assertion below finds a with isshow "0".
		pick(bm, 1);
		click(bm, R.id.on_sale_layout);
		confirm("你确定要下架这1个商品吗？");
		assertTrue(Ui.waitFor(() -> "下架成功".equals(text(bm.getWindow().getDecorView(), R.id.success))));
		assertEquals("0", row(a).get("isshow"));
		click(bm, R.id.upbaima_layout);
		// The second batch action works on the same pick, a, and sets its bm field to "1".
		confirm("你确定要将产品上架至手机白马么？");
		assertTrue(Ui.waitFor(bm::isFinishing));
		assertEquals("1", row(a).get("bm"));

		GoodsBatchManageActivity bg = batch(extras);
		pick(bg, 0);
		click(bg, R.id.change_group_layout);
		ListView groups = popup().findViewById(R.id.changegroup_listview);
		assertTrue(Ui.waitFor(() -> groups.getAdapter().getCount() > 1));
		// The second-to-last row of the group popup is the target group to, as the saved cates of
		// b show.
		groups.getAdapter().getView(groups.getAdapter().getCount() - 2, null, groups).performClick();
		click(popup(), R.id.changegroup_submit);
		assertTrue(Ui.waitFor(bg::isFinishing));
		assertEquals(List.of(to), row(b).get("cates"));

		GoodsBatchManageActivity bc = batch(extras);
		pick(bc, 0);
		click(bc, R.id.attrs_layout);
		click(popup(), R.id.next_textview);
		// Going on without a category shows a toast. The category grid is then polled until it
		// loads, and its item 0 is picked.
		assertEquals("请先选择分类", Ui.toast());
		assertTrue(Ui.waitFor(() -> ((GridView) popup().findViewById(R.id.goods_cate_girdview)).getAdapter().getCount() > 0));
		pickFromGrid(popup(), R.id.goods_cate_girdview, 0);
		click(popup(), R.id.next_textview);
		assertTrue(Ui.waitFor(() -> popup().findViewById(R.id.attr_list_layout) != null));
		assertEquals("商品属性-连衣裙", text(popup(), R.id.window_title_textview));
		// Attribute item 1 of the first attribute row is picked. The saved cId and attrs of goods
		// a show the choice.
		pickFromGrid(((ViewGroup) popup().findViewById(R.id.attr_list_layout)).getChildAt(0), R.id.goods_attr_girdview, 1);
		click(popup(), R.id.done_textview);
		assertTrue(Ui.waitFor(bc::isFinishing));
		assertEquals("1001", row(a).get("cId"));
		assertEquals("1002", row(a).get("attrs"));

		GoodsBatchManageActivity bd = batch(extras);
		// The first checkBox in the screen is clicked. The assertions show that only goods a is
		// deleted and b remains.
		click(bd, R.id.checkBox);
		click(bd, R.id.titleRight);
		confirm("确定删除该商品？");
		assertTrue(Ui.waitFor(bd::isFinishing));
		assertEquals(null, row(a));
		assertEquals(tag + "乙", row(b).get("goods_name"));
	}

	@Test
	public void batchOnTheOffShelfListPutsGoodsOnSale() throws Exception {
		String cate = group("下架组" + System.nanoTime()), a = goods("已下架货", "50", "20", cate);
		// The goods is taken off sale through the API with status "2" before the list opens.
		Ui.api("Goods/update_goods_status", session("goods_ids", a, "status", "2"));
		GoodsManageActivity m = manage(cate);
		click(m, R.id.titleCeneter);
		((ViewGroup) popup().findViewById(R.id.goods_status_group)).findViewWithTag("2").performClick();
		click(popup(), R.id.done);
		click(m, R.id.titleRight);
		click(popup(), R.id.goods_batch_manage);
		GoodsBatchManageActivity b = batch(shadowOf(m).getNextStartedActivityForResult().intent);
		// With the list filtered on status tag "2", the batch screen offers putting goods on sale,
		// and doing so sets isshow to "1".
		assertEquals("上架", text(b.getWindow().getDecorView(), R.id.on_sale_text));
		pick(b, 0);
		click(b, R.id.on_sale_layout);
		assertTrue(Ui.waitFor(() -> "上架成功".equals(text(b.getWindow().getDecorView(), R.id.success))));
		assertEquals("1", row(a).get("isshow"));
	}
}

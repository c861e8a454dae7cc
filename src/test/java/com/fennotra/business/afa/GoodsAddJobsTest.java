/*
 * Drives the goods-creation screens with Robolectric against the in-process ShopServer. A test
 * picks a category and a sale mode on the type picker, starts the form from the intent the picker
 * fires, fills in pictures and sub-screens, then saves and checks the rows the server stored. Each
 * sub-screen is started from the parent's pending for-result intent with child() and handed back
 * with back(), so it has to finish before back() is called. camera() answers a camera request with
 * a real JPEG, and Gallery gives the album screen one picture under the MediaStore authority.
 */
package com.fennotra.business.afa;

import static com.fennotra.business.afa.GoodsJobsTest.back;
import static com.fennotra.business.afa.GoodsJobsTest.child;
import static com.fennotra.business.afa.GoodsJobsTest.click;
import static com.fennotra.business.afa.GoodsJobsTest.group;
import static com.fennotra.business.afa.GoodsJobsTest.manage;
import static com.fennotra.business.afa.GoodsJobsTest.popup;
import static com.fennotra.business.afa.GoodsJobsTest.session;
import static com.fennotra.business.afa.GoodsJobsTest.text;
import static com.fennotra.business.afa.GoodsJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.fennotra.business.afa.a_moudle.goods.AlbumActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsAddActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsAddPicDescActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsAddTypeActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsAddWholesaleActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsAddcateListActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsInfoWebActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsManageActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsSelectGradeActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsSelectTypeActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsSetFreightActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsTimePickerActivity;
import com.fennotra.business.afa.a_moudle.goods.model.GoodsModel;
import com.fennotra.business.afa.clipImage.ClipActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Picking the goods type, the add / edit forms with their pictures and sub-screens, saving. */
@RunWith(AppRunner.class)
public class GoodsAddJobsTest {
	/**
	 * Runs before every test, so every session() call in the test sends the owner's credentials
	 * from the UserInfo preferences.
	 */
	@Before
	public void owner() {
		Ui.owner();
	}

	/** The type picker as the dashboard tile opens it: category 女装 and the sale mode; the form it starts. */
	static Intent pick(GoodsSelectTypeActivity t, int mode) {
		// A category has to be chosen first; the first test shows that pressing next without one
		// only shows a toast.
		click(t, R.id.select_woman_textview);
		click(t, mode);
		click(t, R.id.next_textview);
		// The form is not started here. Callers pass this intent to Ui.start, and the same picker
		// can be reused for another pick.
		return Ui.next();
	}

	/** The camera's answer: a picture written where the screen asked for it. */
	static void camera(Activity a) throws Exception {
		// get (not peek) takes the pending request off the queue, so a later child() call sees the
		// request that follows it.
		Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
		// The screen must have put a file Uri in EXTRA_OUTPUT; getPath turns it into the file path
		// the JPEG is written to.
		File out = new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream o = new FileOutputStream(out)) {
			// An 80x80 bitmap is saved as a JPEG at quality 90, so the screen reads back a picture
			// it can decode rather than an empty file.
			Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// The data intent is null, as with a camera that only writes to the output file, so the
		// screen must rely on the path it chose.
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
	}

	/** A picture from the camera, cropped, into the form's grid. */
	static void photo(GoodsAddActivity f) throws Exception {
		click(f, R.id.addphoto_layout);
		// The picture source is chosen in the latest popup window, which the add-photo tap opens.
		click(popup(), R.id.pick_from_camera_textview);
		camera(f);
		// The crop screen is the request the form starts once the camera result comes in.
		ClipActivity c = child(f, ClipActivity.class);
		click(c, R.id.titleRight);
		// The title-right tap must have finished the crop screen, otherwise back() fails its
		// isFinishing check.
		back(f, c);
	}

	/** The phone's gallery (MediaStore) with one picture. */
	public static class Gallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor takes the caller's projection as its columns, but each row holds one
			// value. MatrixCursor.addRow therefore succeeds only when exactly one column is asked
			// for, and that column gets the file path.
			MatrixCursor c = new MatrixCursor(projection);
			// Each query writes the JPEG again into the cache directory, so the path it returns
			// always points at an existing file.
			File f = new File(getContext().getCacheDir(), "gallery.jpg");
			try (FileOutputStream o = new FileOutputStream(f)) {
				Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
			} catch (java.io.IOException e) {
				// query cannot throw checked exceptions, so a write failure surfaces unchecked.
				throw new IllegalStateException(e);
			}
			c.addRow(new Object[] { f.getPath() });
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		/**
		 * The remaining operations do nothing: no MIME type, no inserted Uri and zero rows
		 * changed.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pickTypeAndSaleModeOpensTheRetailOrWholesaleForm() {
		GoodsSelectTypeActivity t = Ui.start(GoodsSelectTypeActivity.class, new Intent());
		// Pressing next with no choice shows the category prompt; a category without a sale mode
		// then shows the sale-mode prompt.
		click(t, R.id.next_textview);
		assertEquals("请选择商品分类", Ui.toast());
		click(t, R.id.select_man_textview);
		click(t, R.id.next_textview);
		assertEquals("请选择销售模式", Ui.toast());
		// Retail alone opens the retail form with goodsType "1". Wholesale opens the wholesale
		// form with isWholeSale "2", and choosing both gives "1,2".
		Intent i = pick(t, R.id.sale_lone_textview);
		assertEquals(GoodsAddActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("goodsType"));
		i = pick(t, R.id.sale_wholesale_textview);
		assertEquals(GoodsAddWholesaleActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("isWholeSale"));
		assertEquals("1,2", pick(t, R.id.sale_all_textview).getStringExtra("isWholeSale"));

		// Second part: the list is filtered on the status tag "2" before its add button is
		// pressed, and the form that follows is expected to show shelf_store_textview in blue.
		GoodsManageActivity m = manage();
		click(m, R.id.titleCeneter);
		((ViewGroup) popup().findViewById(R.id.goods_status_group)).findViewWithTag("2").performClick();
		click(popup(), R.id.done);
		click(m, R.id.add_goods_button);
		// Ui.next is the picker intent the list's add button fired.
		t = Ui.start(GoodsSelectTypeActivity.class, Ui.next());
		GoodsAddActivity f = Ui.start(GoodsAddActivity.class, pick(t, R.id.sale_lone_textview));
		assertEquals(f.getResources().getColor(R.color.blue),
				((android.widget.TextView) f.findViewById(R.id.shelf_store_textview)).getCurrentTextColor());
	}

	/** Taps the grid item of that name (colour / size grids of the specification screen). */
	static void tapSpec(Activity a, int grid, String name) {
		// Each item view is made anew with a null convertView and clicked at once; if no item
		// carries the name, the AssertionError reports it.
		GridView g = a.findViewById(grid);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			View v = g.getAdapter().getView(i, null, g);
			if (text(v, R.id.color_gridview_item_textview).equals(name)) {
				click(v, R.id.color_gridview_item_textview);
				return;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void formTakesPicturesAndTheSubScreensResults() throws Exception {
		// nanoTime makes the names unique, so rows left in ShopServer.state by other tests cannot
		// match.
		String tag = "表" + System.nanoTime(), cate = tag + "组";
		// The group, the brand and a colour specification (type "1") are seeded through the API
		// before the form opens, so its sub-screens can list them.
		group(cate);
		Ui.api("Shop/add_brand", session("brandName", tag + "牌"));
		Ui.api("Goods/add_specifications", session("value", tag + "蓝", "type", "1"));
		GoodsAddActivity f = Ui.start(GoodsAddActivity.class,
				pick(Ui.start(GoodsSelectTypeActivity.class, new Intent()), R.id.sale_lone_textview));
		// Saving with no picture stops at the picture prompt before any other check.
		click(f, R.id.titleRight);
		assertEquals("请添加商品图片", Ui.toast());
		photo(f);
		// From here on, the album screen's query is answered by the one-picture Gallery provider.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		click(f, R.id.addphoto_layout);
		click(popup(), R.id.pick_from_phone_textview);
		AlbumActivity al = child(f, AlbumActivity.class);
		GridView pics = al.findViewById(R.id.album_gridview);
		// Position 0 is the provider's only picture; the title then counts 1 of at most 8.
		pics.performItemClick(null, 0, 0);
		assertEquals("完成(1/8)", text(al.getWindow().getDecorView(), R.id.titleRight));
		click(al, R.id.titleRight);
		back(f, al);
		// After the album returns, the form starts the crop screen for the chosen picture, as it
		// does after the camera.
		ClipActivity clip = child(f, ClipActivity.class);
		click(clip, R.id.titleRight);
		back(f, clip);
		GridView grid = f.findViewById(R.id.goods_add_gridview);
		// The camera picture and the gallery picture are both in; the grid adapter then reports 3
		// entries.
		assertEquals(3, grid.getAdapter().getCount());

		click(f, R.id.goods_desc_layout);
		GoodsAddPicDescActivity d = child(f, GoodsAddPicDescActivity.class);
		type(d, R.id.content_desc_edittext, "纯棉面料");
		// The bold control opens a picture-source popup here; the camera answer inserts a picture
		// into the description.
		click(d, R.id.text_bold_textview);
		click(popup(), R.id.pick_from_camera_textview);
		camera(d);
		click(d, R.id.titleRight);
		// Confirming may wait for the upload, so the test polls until the screen finishes rather
		// than checking at once.
		assertTrue(Ui.waitFor(d::isFinishing));
		// The text comes first, followed by an img tag whose src has an uploads path, which shows
		// the picture was uploaded to the server.
		assertTrue(shadowOf(d).getResultIntent().getStringExtra("content").matches("纯棉面料.*<img src=\"http://.*/uploads/.*"));
		back(f, d);
		assertEquals("已编辑", text(f.getWindow().getDecorView(), R.id.goods_desc_textview));

		click(f, R.id.goods_spec_layout);
		GoodsAddTypeActivity s = child(f, GoodsAddTypeActivity.class);
		click(s, R.id.imageView_add_color);
		// Adding a colour with an empty name is refused with a toast before the name field is
		// filled in.
		assertEquals("请输入颜色名称", Ui.toast());
		// The first colour grid loads from the server, so it is polled until the seeded colour
		// shows.
		assertTrue(Ui.waitFor(() -> ((GridView) s.findViewById(R.id.color_gridview_first)).getAdapter().getCount() > 0));
		click(s, R.id.expand_color_gridview_imageview);
		// Delete mode is switched on so that tapping the seeded colour removes it on the server.
		// It is switched off again before the new colour is added.
		click(s, R.id.delete_color_layout);
		tapSpec(s, R.id.color_gridview_first, tag + "蓝");
		assertTrue(Ui.waitFor(() -> ShopServer.state.find("goods_specs", "specName", tag + "蓝") == null));
		click(s, R.id.delete_color_layout);
		type(s, R.id.add_color_edittext, tag + "红");
		click(s, R.id.imageView_add_color);
		type(s, R.id.add_size_edittext, tag + "XL");
		click(s, R.id.imageView_add_size);
		// The second grids hold the colour and the size added here, one each, once both adds have
		// come back.
		assertTrue(Ui.waitFor(() -> ((GridView) s.findViewById(R.id.size_gridview_second)).getAdapter().getCount() == 1
				&& ((GridView) s.findViewById(R.id.color_gridview_second)).getAdapter().getCount() == 1));
		tapSpec(s, R.id.color_gridview_second, tag + "红");
		tapSpec(s, R.id.size_gridview_second, tag + "XL");
		ViewGroup store = s.findViewById(R.id.store_layout);
		// One colour times one size gives 1x1 = 1 stock row, and it gets 7.
		assertEquals(1, store.getChildCount());
		((android.widget.TextView) store.getChildAt(0).findViewById(R.id.store_item_edittext)).setText("7");
		click(s, R.id.confirm_textview);
		back(f, s);
		assertEquals("已设置1个规格", text(f.getWindow().getDecorView(), R.id.goods_spec_textview));
		// The form's stock shows 7, the value of the only stock row.
		assertEquals("7", text(f.getWindow().getDecorView(), R.id.goods_stock_edittext));

		click(f, R.id.goods_cate_layout);
		GoodsAddcateListActivity c = child(f, GoodsAddcateListActivity.class);
		ListView cates = c.findViewById(R.id.cate_listview);
		// Shop groups load asynchronously, so the row for the seeded group is polled for before it
		// is tapped.
		assertTrue(Ui.waitFor(() -> GoodsJobsTest.cateRow(cates, cate) != null));
		click(GoodsJobsTest.cateRow(cates, cate), R.id.item_relayout);
		click(c, R.id.bottom_layout);
		back(f, c);
		assertEquals(cate, text(f.getWindow().getDecorView(), R.id.goods_cate_textview));

		click(f, R.id.goods_freight_layout);
		GoodsSetFreightActivity fr = child(f, GoodsSetFreightActivity.class);
		// The second freight option needs an amount: confirming empty shows a toast, and 12 then
		// appears on the form.
		click(fr, R.id.freight_2_layout);
		click(fr, R.id.bottom_layout);
		assertEquals("请填写运费", Ui.toast());
		type(fr, R.id.fretigh_edittext, "12");
		click(fr, R.id.bottom_layout);
		back(f, fr);
		assertEquals("统一运费 ¥12", text(f.getWindow().getDecorView(), R.id.goods_freight_textview));

		click(f, R.id.goods_brand_layout);
		// The brand dialog appears only after the brand list loads.
		assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog));
		ListView brands = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The last item is taken; the assertion on the next line checks that it is the brand
		// seeded by this test.
		brands.performItemClick(null, brands.getCount() - 1, 0);
		assertEquals(tag + "牌", text(f.getWindow().getDecorView(), R.id.goods_brand_textview));

		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The expected text is built before and after the tap, so the assertion still holds if the
		// minute changes while the picker runs. The seconds are shown as :00.
		String before = "定时上架 " + minute.format(new Date()) + ":00";
		click(f, R.id.shelf_time_textview);
		GoodsTimePickerActivity tp = child(f, GoodsTimePickerActivity.class);
		click(tp, R.id.confirm_textview);
		back(f, tp);
		String shown = text(f.getWindow().getDecorView(), R.id.shelf_time_textview);
		assertTrue(shown, shown.equals(before) || shown.equals("定时上架 " + minute.format(new Date()) + ":00"));
	}

	/** Saves the form: pictures upload, then the goods; the screen that follows. */
	static void save(GoodsAddActivity f, String msg) {
		// Old toasts are cleared, so an earlier toast with the same text cannot end the wait.
		ShadowToast.reset();
		click(f, R.id.titleRight);
		// The wait's result is ignored; the assertion below fails with the actual toast text if it
		// never came.
		Ui.waitFor(() -> msg.equals(Ui.toast()));
		assertEquals(msg, Ui.toast());
	}

	static Map<String, Object> goods(String name) {
		// Looks up the server's goods row by name, which these tests keep unique.
		return ShopServer.state.find("goods", "goods_name", name);
	}

	@Test
	public void saveRetailGoodsShowsInTheListAndEditChangesIt() throws Exception {
		String name = "零售" + System.nanoTime();
		GoodsAddActivity f = Ui.start(GoodsAddActivity.class,
				pick(Ui.start(GoodsSelectTypeActivity.class, new Intent()), R.id.sale_lone_textview));
		photo(f);
		// The checks run in a fixed order: title first, then retail price. Each save stops at the
		// first missing field.
		save(f, "请输入商品标题");
		type(f, R.id.goods_name_edittext, name);
		save(f, "请输入零售价");
		type(f, R.id.sale_price_edittext, "88");
		type(f, R.id.market_price_edittext, "120");
		type(f, R.id.goods_stock_edittext, "15");
		save(f, "成功");
		assertTrue(f.isFinishing());
		// After a successful save the form has started the goods list, and its intent is the next
		// one started.
		GoodsManageActivity m = Ui.start(GoodsManageActivity.class, Ui.next());
		ListView lv = GoodsJobsTest.tab(m);
		assertTrue(Ui.waitFor(() -> GoodsJobsTest.row(lv, name) != null));
		assertEquals("¥88", text(GoodsJobsTest.row(lv, name), R.id.goods_item_retail));
		String url = ((List<?>) goods(name).get("goods_img")).get(0).toString();
		// The stored picture URL's path must be a key in the server's file store, which shows the
		// upload happened before the goods was saved.
		assertTrue(ShopServer.state.files.containsKey(Uri.parse(url).getPath()));

		click(GoodsJobsTest.row(lv, name), R.id.ellipse_more);
		click(popup(), R.id.pop_edit);
		GoodsAddActivity e = Ui.start(GoodsAddActivity.class, Ui.next());
		// The edit form loads the saved goods asynchronously; its one picture gives the grid 2
		// entries.
		assertTrue(Ui.waitFor(() -> ((GridView) e.findViewById(R.id.goods_add_gridview)).getAdapter().getCount() == 2));
		assertEquals(name, text(e.getWindow().getDecorView(), R.id.goods_name_edittext));
		type(e, R.id.sale_price_edittext, "99");
		save(e, "成功");
		assertEquals("99", goods(name).get("sale_price"));
		// Changing only the price keeps the same single picture URL and the untouched market
		// price.
		assertEquals(List.of(url), goods(name).get("goods_img"));
		assertEquals("120", goods(name).get("market_price"));
	}

	@Test
	public void saveWholesaleGoodsWithLevelOrStairPricesAndEditIt() throws Exception {
		String name = "批发" + System.nanoTime();
		GoodsAddWholesaleActivity f = Ui.start(GoodsAddWholesaleActivity.class,
				pick(Ui.start(GoodsSelectTypeActivity.class, new Intent()), R.id.sale_all_textview));
		photo(f);
		type(f, R.id.goods_name_edittext, name);
		type(f, R.id.sale_price_edittext, "88");
		type(f, R.id.goods_stock_edittext, "50");
		// Wholesale goods need a price method, level or stair, before they can be saved.
		save(f, "请选择批发价方式");
		click(f, R.id.price_level_textview);
		click(f, R.id.level_select_textview);
		GoodsSelectGradeActivity g = child(f, GoodsSelectGradeActivity.class);
		// Confirming the grade screen with nothing ticked is refused; grade 0 is then ticked from
		// the list the server sends.
		click(g, R.id.bottom_layout);
		assertEquals("请至少选择一个等级", Ui.toast());
		ListView levels = g.findViewById(R.id.goods_grade_listview);
		assertTrue(Ui.waitFor(() -> levels.getAdapter().getCount() > 0));
		View level = levels.getAdapter().getView(0, null, levels);
		click(level, R.id.grade_item_relayout);
		click(g, R.id.bottom_layout);
		back(f, g);
		ViewGroup rows = f.findViewById(R.id.level_list_layout);
		// The level row on the form takes the grade's name, but saving still asks for that level's
		// price.
		assertEquals(text(level, R.id.grade_item_textview), text(rows.getChildAt(0), R.id.price_item_name_textview));
		save(f, "请输入等级价格");

		click(f, R.id.price_stair_textview);
		ListView rules = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Choosing rule 2 in the dialog is sent to the server at once and stored on shop 1 as
		// "shu", before the goods is saved.
		rules.performItemClick(null, 2, 2);
		assertTrue(Ui.waitFor(() -> "批发规则：按件数计".equals(text(f.getWindow().getDecorView(), R.id.stair_rule_textview))));
		assertEquals("shu", ShopServer.state.find("shops", "shop_id", 1).get("wholeSale_rule"));
		click(f, R.id.stair_add_textview);
		// A stair is added with min 10 and price 40; the saved stairsPrice JSON holds the type
		// "shu" and this one stair.
		View stair = ((ViewGroup) f.findViewById(R.id.stair_list_layout)).getChildAt(0);
		((android.widget.TextView) stair.findViewById(R.id.price_item_min_edittext)).setText("10");
		((android.widget.TextView) stair.findViewById(R.id.price_item_price_edittext)).setText("40");
		save(f, "成功");
		assertEquals("1,2", goods(name).get("isWholeSale"));
		assertEquals("{\"type\":\"shu\",\"list\":[{\"min\":\"10\",\"price\":\"40\"}]}", goods(name).get("stairsPrice").toString());

		// The detail screen gets the goods as the list API returns it, parsed with Gson, and its
		// edit button opens the wholesale form.
		GoodsModel model = new com.google.gson.Gson().fromJson(Ui.api("Goods/get_goods_list",
				session("goods_name", name)).getJSONArray("data").getJSONObject(0).toString(), GoodsModel.class);
		GoodsInfoWebActivity w = Ui.start(GoodsInfoWebActivity.class, new Intent().putExtra("model", model));
		click(w, R.id.web_edit_layout);
		GoodsAddWholesaleActivity e = Ui.start(GoodsAddWholesaleActivity.class, Ui.next());
		ViewGroup stairs = e.findViewById(R.id.stair_list_layout);
		// The edit form rebuilds the saved stair asynchronously; changing its price to 38 must
		// reach the stored stairsPrice.
		assertTrue(Ui.waitFor(() -> stairs.getChildCount() == 1));
		assertEquals("40", text(stairs.getChildAt(0), R.id.price_item_price_edittext));
		((android.widget.TextView) stairs.getChildAt(0).findViewById(R.id.price_item_price_edittext)).setText("38");
		save(e, "成功");
		assertTrue(goods(name).get("stairsPrice").toString().contains("38"));
	}
}

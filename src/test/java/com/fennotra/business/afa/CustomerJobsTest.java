/*
 * Robolectric tests that drive the customer screens end to end. Each test starts an activity with
 * a hand-built Intent and waits for its asynchronous load with Ui.waitFor. It then reads rows back
 * through the recursive view helpers and moves on by starting the Intent the app fired last.
 * Assertions check both what a screen shows and what ShopServer.state holds afterwards, so a
 * passing test proves a tap reached the server. Popups are reached through the latest popup window
 * Robolectric recorded, so each popup() call sees only the most recent one.
 */
package com.fennotra.business.afa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotra.business.afa.a_moudle.customer.BaseSearchInfoActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerInfoActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerListViewActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerMemberInfoActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerMessageActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerNoReceiveActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerSearchActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerSearchListViewActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerSearchWeixinActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerTagActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerTagMemberListActiviity;
import com.fennotra.business.afa.a_moudle.customer.GradeSearchInfoActivity;
import com.fennotra.business.afa.a_moudle.customer.MemberTagActivity;
import com.fennotra.business.afa.a_moudle.customer.OfflineCustomerInfoActivity;
import com.fennotra.business.afa.a_moudle.customer.WeiXinCustomerListActivity;
import com.fennotra.business.afa.a_moudle.main.MainActivity;
import com.fennotra.business.afa.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import shopserver.ShopServer;

/** Customer lists, searches and filters, chat, profile, tags (against the stand-in's seed customers). */
@RunWith(AppRunner.class)
public class CustomerJobsTest {
	/**
	 * Owner preferences from Ui.owner(). Tests read "token" and "userId" from here for direct
	 * Ui.api calls, and one test overwrites the token so that later requests are refused.
	 */
	private SharedPreferences prefs;

	/**
	 * Runs before every test, so each test starts logged in as the owner regardless of what an
	 * earlier test did to the preferences.
	 */
	@Before
	public void login() {
		prefs = Ui.owner();
	}

	/** The visible views with this id under root, in the order they are drawn. */
	private static List<View> views(View root, int id) {
		// Pre-order depth-first walk: a parent is added before its children, and children are
		// visited in index order.
		List<View> out = new ArrayList<>();
		if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
			out.add(root);
		}
		// The instanceof check sits in the loop condition, so a leaf view runs zero iterations
		// instead of failing the cast.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			out.addAll(views(((ViewGroup) root).getChildAt(i), id));
		}
		return out;
	}

	private static List<String> texts(View root, int id) {
		// Every match is cast to TextView, so passing the id of a non-text view throws
		// ClassCastException.
		return views(root, id).stream().map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
	}

	private static List<String> names(View root) {
		// Uses the row name label that the customer lists share, so the same helper reads any of
		// those lists.
		return texts(root, R.id.item_name_textview);
	}

	private static List<String> names(Activity a) {
		return names(a.getWindow().getDecorView());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the list row whose view with this id shows the text (first = the list's position of the first row). */
	private static void tap(ListView list, int id, String text, int first) {
		// The position is the index among shown texts plus the header offset. With first = 1 and
		// the text as the third shown name, position 3 is clicked. A missing text gives indexOf
		// -1, so with first = 1 the header at position 0 is clicked instead. A null view is
		// passed, so the listener can only rely on the position.
		list.performItemClick(null, texts(list, id).indexOf(text) + first, 0);
	}

	/** Starts the screen the app asked for last, checking it is the expected one. */
	private static <T extends Activity> T follow(Class<T> cls) {
		// Ui.next() is the last Intent the app started; the assertion fails early if a different
		// screen was opened.
		Intent next = Ui.next();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// The app's own Intent is reused, so every extra the screen set is delivered unchanged.
		return Ui.start(cls, next);
	}

	private static void search(Activity a, int id, String text, int action) {
		// The text must be set before the editor action fires, because the action handler reads
		// the field at that moment.
		TextView edit = a.findViewById(id);
		edit.setText(text);
		edit.onEditorAction(action);
	}

	@Test
	public void weixinListSortsByFollowTimeAndSearchesNicknames() {
		WeiXinCustomerListActivity a = Ui.start(WeiXinCustomerListActivity.class, new Intent());
		// Child 0 of the pager is the first tab's page. Reading names only from it keeps rows of
		// other pages out of the comparison.
		View followTab = ((ViewGroup) a.findViewById(R.id.id_page_view)).getChildAt(0);
		// Waiting for a non-empty list first keeps get(0) from throwing while the load is still
		// running.
		Ui.waitFor(() -> !names(followTab).isEmpty());
		assertEquals("王姐", names(followTab).get(0));
		// Switching the sort tab refills the same page view, which is why the wait below still
		// watches followTab.
		a.findViewById(R.id.id_tab_chat_ll).performClick();
		Ui.waitFor(() -> names(followTab).get(0).equals("老周"));
		assertEquals(Arrays.asList("老周", "阿珍"), names(followTab).subList(0, 2));

		a.findViewById(R.id.customer_search_layout).performClick();
		CustomerSearchWeixinActivity s = follow(CustomerSearchWeixinActivity.class);
		search(s, R.id.search_edittext, "阿珍", EditorInfo.IME_ACTION_SEARCH);
		// Two customers share the searched nickname, so the count is awaited before the rows are
		// compared.
		Ui.waitFor(() -> names(s).size() == 2);
		assertEquals(Arrays.asList("阿珍", "阿珍"), names(s));
	}

	@Test
	public void awaitingReplyByTypeRefusesLostFanAndSearchesConversations() {
		// The screen takes the type under "user_type", while the search screen later carries it as
		// "userType".
		Intent in = new Intent().putExtra("user_type", "1");
		CustomerNoReceiveActivity a = Ui.start(CustomerNoReceiveActivity.class, in);
		ListView list = a.findViewById(R.id.no_receive_listview);
		Ui.waitFor(() -> names(list).contains("老周"));
		assertTrue(names(list).containsAll(Arrays.asList("陈先生", "小林")));
		assertTrue(!names(list).contains("Mia"));
		// Offset 1 because this list has a header view at position 0.
		tap(list, R.id.item_name_textview, "老周", 1);
		assertEquals("该客户已跑路", Ui.toast());
		// A refused row shows only a toast and starts no screen, so no Intent is pending.
		assertNull(Ui.next());

		a.findViewById(R.id.customer_search_layout).performClick();
		CustomerSearchActivity s = follow(CustomerSearchActivity.class);
		search(s, R.id.search_edittext, "小", EditorInfo.IME_ACTION_SEARCH);
		// The search screen's Intent is inspected before being started, to prove the type from the
		// first screen was passed along.
		Intent found = Ui.next();
		assertEquals("1", found.getStringExtra("userType"));
		CustomerSearchListViewActivity r = Ui.start(CustomerSearchListViewActivity.class, found);
		Ui.waitFor(() -> !names(r).isEmpty());
		assertEquals(Arrays.asList("小林"), names(r));
	}

	@Test
	public void filtersBySexAndCityAndByTagShowTheMatchingCustomers() {
		CustomerSearchActivity s = Ui.start(CustomerSearchActivity.class, new Intent().putExtra("userType", "0"));
		s.findViewById(R.id.customer_info_search_textview).performClick();
		BaseSearchInfoActivity b = follow(BaseSearchInfoActivity.class);
		// Clicking before the city options have loaded would select nothing, so the first city's
		// label is awaited.
		Ui.waitFor(() -> text(b, R.id.city_no1_textview).equals("广州市"));
		b.findViewById(R.id.sextype_woman_textview).performClick();
		b.findViewById(R.id.city_no1_textview).performClick();
		b.findViewById(R.id.filter_textview).performClick();
		CustomerListViewActivity l = follow(CustomerListViewActivity.class);
		Ui.waitFor(() -> !names(l).isEmpty());
		assertEquals(Arrays.asList("王姐", "小林"), names(l));

		// s is still the search screen started above; the second filter path starts from it again.
		s.findViewById(R.id.customer_grade_filter_textview).performClick();
		GradeSearchInfoActivity g = follow(GradeSearchInfoActivity.class);
		TextView tag = g.findViewById(R.id.tag_no2_textview);
		Ui.waitFor(() -> tag.getText().toString().equals("爱买风衣"));
		tag.performClick();
		g.findViewById(R.id.filter_textview).performClick();
		CustomerListViewActivity t = follow(CustomerListViewActivity.class);
		Ui.waitFor(() -> !names(t).isEmpty());
		assertEquals(Arrays.asList("糖糖", "小林"), names(t));
	}

	@Test
	public void chatReadsOlderPagesOnceAndSendsTextPictureAndVoiceThenPlaysIt() throws Exception {
		// Ten extra messages are posted through the API first, so the conversation holds more than
		// the ten rows of the first page.
		for (int i = 1; i <= 10; i++) {
			Ui.api("Members/send_messages", "token", prefs.getString("token", ""), "shop_id", "1", "openid", "oWxBuyer1002", "ms_type", "1",
					"content", "旧消息" + i);
		}
		Intent in = new Intent().putExtra("openid", "oWxBuyer1002").putExtra("customer_type", "2")
				.putExtra("goods_collection_openid", "oWxBuyer1002").putExtra("ref_openid", "o_1002").putExtra("isFans", "1");
		CustomerMessageActivity a = Ui.start(CustomerMessageActivity.class, in);
		ListView list = a.findViewById(R.id.msg_listview);
		// The list wraps its adapter in a HeaderViewListAdapter; unwrapping it counts message rows
		// only, without header rows.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Ui.waitFor(() -> rows.getCount() == 10);
		// total is every stored message for this buyer: the seeded ones plus the ten just posted.
		int total = talk().size();
		// Idling the main looper lets the list finish its layout before the scroll position is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Scrolls up until the first row is shown, since the pull gesture is only tried from the
		// top.
		while (list.getFirstVisiblePosition() > 0) {
			list.scrollListBy(-50);
		}
		// Down at y 10, move to y 1000, up at y 1000: a 990-pixel downward drag that asks for
		// older messages.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 1000 }, { MotionEvent.ACTION_UP, 1000 } }) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
		}
		Ui.waitFor(() -> rows.getCount() > 10);
		// One pull must load every remaining message, so the row count equals total.
		assertEquals(total, rows.getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The earlier first row stays in view after older rows are prepended above it. With total
		// 14, four rows are added and the first visible position is 4.
		assertEquals(total - 10, list.getFirstVisiblePosition());
		while (list.getFirstVisiblePosition() > 0) {
			list.scrollListBy(-50);
		}
		// Only avatars with a click listener are tried; the first such one opens the buyer's
		// profile.
		views(list, R.id.msg_image).stream().filter(View::hasOnClickListeners).findFirst().get().performClick();
		CustomerInfoActivity fan = follow(CustomerInfoActivity.class);
		Ui.waitFor(() -> text(fan, R.id.info_name).equals("阿珍"));

		TextView edit = a.findViewById(R.id.msg_edt);
		a.findViewById(R.id.msg_send).performClick();
		// An empty send is refused with a toast before any request is made.
		assertEquals("不能发送空消息！", Ui.toast());
		edit.setText("好的，明天发货");
		a.findViewById(R.id.msg_send).performClick();
		// talk() is sorted oldest first, so index total is the message just sent.
		Ui.waitFor(() -> talk().size() == total + 1);
		assertEquals("好的，明天发货", talk().get(total).get("content"));

		// ShadowEnvironment answers storage-state queries, so the app sees external storage as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.msg_pic).performClick();
		popup().findViewById(R.id.pick_from_camera_textview).performClick();
		Intent camera = Ui.next();
		// No camera runs under Robolectric. The test writes a 40×30 JPEG to the output Uri the app
		// supplied, then returns RESULT_OK for that same Intent.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Ui.waitFor(() -> talk().size() == total + 2);
		// A content_type of "2" marks the stored message as a picture.
		assertEquals("2", talk().get(total + 1).get("content_type"));

		// Switching to voice input shows the hold-to-talk button used below.
		a.findViewById(R.id.msg_speak).performClick();
		View speak = a.findViewById(R.id.msg_longclicktospeak);
		press(speak, 0);
		// A zero-length press is refused as too short.
		assertEquals("说话时间过短！", Ui.toast());
		press(speak, 2100);
		// This waits on the adapter rather than the server, so the voice row is known to be on
		// screen.
		Ui.waitFor(() -> rows.getCount() == total + 3);
		Map<String, Object> voice = talk().get(total + 2);
		// The 2100 ms press is stored as "2" seconds.
		assertEquals("2", voice.get("voice_second"));
		String url = (String) voice.get("content");
		// The path from "/uploads/" on must be a key in the server's stored files, which proves
		// the recording was uploaded and not only listed.
		assertTrue(url.endsWith(".mp3") && ShopServer.state.files.containsKey(url.substring(url.indexOf("/uploads/"))));

		// Registers a 3000 ms duration with no preparation delay for this URL, so the shadow
		// player can prepare, play and complete it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		List<View> voices = views(list, R.id.msg_msg_talk_layout);
		// The last voice row is the one just sent.
		View played = voices.get(voices.size() - 1);
		played.performClick();
		assertEquals(View.VISIBLE, played.findViewById(R.id.msg_talk_gif).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// After four seconds, past the 3000 ms duration, playback has completed and the animation
		// is hidden again.
		assertEquals(View.GONE, played.findViewById(R.id.msg_talk_gif).getVisibility());
	}

	@Test
	public void profileChangesLevelTagsAndRemark() throws Exception {
		CustomerInfoActivity a = Ui.start(CustomerInfoActivity.class, new Intent().putExtra("openid", "oWxBuyer1003"));
		TextView level = a.findViewById(R.id.info_level), tags = a.findViewById(R.id.info_tags);
		Ui.waitFor(() -> level.getText().toString().equals("普通会员"));
		assertEquals("陈先生", text(a, R.id.info_name));
		assertEquals("没有标签", tags.getText().toString());

		a.findViewById(R.id.info_level_layout).performClick();
		ListView levels = popup().findViewById(R.id.level_listview);
		Ui.waitFor(() -> texts(levels, R.id.level_textview).contains("批发会员"));
		// Offset 0 because the popup's level list has no header.
		tap(levels, R.id.level_textview, "批发会员", 0);
		Ui.waitFor(() -> level.getText().toString().equals("批发会员"));
		assertEquals("等级修改成功！", Ui.toast());
		// String.valueOf makes the check independent of whether the server stored the id as a
		// number or a string.
		assertEquals("1001", String.valueOf(customer("oWxBuyer1003").get("level_id")));

		a.findViewById(R.id.info_tags_layout).performClick();
		// The Intent is kept so the tag screen's result can later be delivered against the same
		// request.
		Intent toTags = Ui.next();
		MemberTagActivity t = Ui.start(MemberTagActivity.class, toTags);
		ViewGroup chosen = t.findViewById(R.id.tag_flowlayout_edt), all = t.findViewById(R.id.tag_flowlayout);
		Ui.waitFor(() -> texts(all, R.id.tag_textview).contains("批发客户"));
		((CheckBox) all.getChildAt(texts(all, R.id.tag_textview).indexOf("批发客户")).findViewById(R.id.tag_textview)).setChecked(true);
		TextView edit = t.findViewById(R.id.tag_edt);
		edit.setText("回 头");
		// The last child of the chosen-tags layout acts as the add button for the typed name.
		chosen.getChildAt(chosen.getChildCount() - 1).performClick();
		assertEquals("新建标签中不能包含空格！", Ui.toast());
		edit.setText("回头客");
		chosen.getChildAt(chosen.getChildCount() - 1).performClick();
		t.findViewById(R.id.titleRight).performClick();
		// Saving finishes the tag screen, so finishing signals that the save request was sent.
		Ui.waitFor(t::isFinishing);
		assertEquals("批发客户,回头客", customerTags("oWxBuyer1003"));
		// Robolectric does not pass results between activities started separately, so the tag
		// screen's result Intent is delivered by hand with result code 1.
		shadowOf(a).receiveResult(toTags, 1, shadowOf(t).getResultIntent());
		assertEquals("批发客户,回头客", tags.getText().toString());

		a.findViewById(R.id.left_layout).performClick();
		CustomerMemberInfoActivity m = follow(CustomerMemberInfoActivity.class);
		TextView remark = m.findViewById(R.id.remark_customer_memberinfo_textview);
		Ui.waitFor(() -> text(m, R.id.nickname_customer_memberinfo_textview).equals("陈先生"));
		// The expected count is fetched from the same API rather than written out, so it follows
		// the server data.
		String follows = Ui.api("Members/customer_info", "token", prefs.getString("token", ""), "shop_id", "1",
				"openid", "oWxBuyer1003").getJSONObject("data").getString("collection_goods_num");
		assertEquals(follows, text(m, R.id.collection_goods_num_customer_memberinfo_textview));
		m.findViewById(R.id.remark_customer_memberinfo_layout).performClick();
		((TextView) popup().findViewById(R.id.change_content)).setText("要开发票");
		// popup() is called again and returns the same remark popup, since no newer popup opened
		// in between.
		popup().findViewById(R.id.submit).performClick();
		Ui.waitFor(() -> remark.getText().toString().equals("要开发票"));
		assertEquals("要开发票", customer("oWxBuyer1003").get("remark"));
	}

	@Test
	public void buyerFromTheConversationsTabShowsHerOwnProfileAndChangesHerLevel() {
		MainActivity m = Ui.start(MainActivity.class, new Intent());
		m.findViewById(R.id.tab_customer).performClick();
		ListView talks = m.findViewById(R.id.main_customer_layout).findViewById(R.id.talk_listview);
		Ui.waitFor(() -> names(talks).contains("Mia"));
		// Offset 1 because the conversations list has a header row.
		tap(talks, R.id.item_name_textview, "Mia", 1);
		ListView chat = follow(CustomerMessageActivity.class).findViewById(R.id.msg_listview);
		// The chat loads asynchronously, so the test waits until a clickable avatar exists before
		// tapping one.
		Ui.waitFor(() -> views(chat, R.id.msg_image).stream().anyMatch(View::hasOnClickListeners));
		views(chat, R.id.msg_image).stream().filter(View::hasOnClickListeners).findFirst().get().performClick();
		OfflineCustomerInfoActivity a = follow(OfflineCustomerInfoActivity.class);
		TextView level = a.findViewById(R.id.info_level);
		Ui.waitFor(() -> level.getText().toString().equals("批发会员"));
		assertEquals("Mia", text(a, R.id.info_name));
		assertEquals("13800001004", text(a, R.id.info_area));
		assertEquals("批发客户", text(a, R.id.info_tags));
		a.findViewById(R.id.info_level_layout).performClick();
		ListView levels = popup().findViewById(R.id.level_listview);
		Ui.waitFor(() -> texts(levels, R.id.level_textview).contains("普通会员"));
		tap(levels, R.id.level_textview, "普通会员", 0);
		Ui.waitFor(() -> level.getText().toString().equals("普通会员"));
		// Choosing the other level writes its id back to this buyer's stored record.
		assertEquals("1000", String.valueOf(customer("oWxBuyer1004").get("level_id")));
	}

	@Test
	public void tagsAreAddedWithTheirRuleEditedDeletedAndListTheirCustomers() {
		CustomerTagActivity a = Ui.start(CustomerTagActivity.class, new Intent());
		ListView list = a.findViewById(R.id.refresh_listview);
		Ui.waitFor(() -> texts(list, R.id.tagname_customer_tag_list_item).contains("老客户"));
		a.findViewById(R.id.search_customer_tag_textview).performClick();
		// The search popup is kept in a local, because later popups replace what popup() returns.
		View search = popup();
		TextView word = search.findViewById(R.id.search_customer_tag_list);
		View hits = search.findViewById(R.id.listview_customer_tag_list_layout);
		word.setText("老");
		word.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Ui.waitFor(() -> hits.getVisibility() == View.VISIBLE);
		word.setText("没有这个标签");
		word.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Ui.waitFor(() -> search.findViewById(R.id.customer_tag_list_emptyview).getVisibility() == View.VISIBLE);
		// A search with no match shows the empty view and hides the results list.
		assertEquals(View.GONE, hits.getVisibility());
		search.findViewById(R.id.cancel_customer_tag_list_search).performClick();
		a.findViewById(R.id.titleRight).performClick();
		popup().findViewById(R.id.save_customer_tag_addtag_textview).performClick();
		// Saving with an empty name is refused through an AlertDialog, and nothing is sent.
		assertEquals("标签名称不能为空", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		((TextView) popup().findViewById(R.id.name_customer_tag_addtag_edittext)).setText("熟客");
		((TextView) popup().findViewById(R.id.tradingvolume_customer_tag_addtag_edittext)).setText("2");
		((TextView) popup().findViewById(R.id.monetary_customer_tag_addtag_edittext)).setText("300");
		popup().findViewById(R.id.save_customer_tag_addtag_textview).performClick();
		Ui.waitFor(() -> texts(list, R.id.tagname_customer_tag_list_item).contains("熟客"));
		// The amount typed into the form is stored on the new tag as autoAmount.
		assertEquals("300", ShopServer.state.find("member_tags", "tagName", "熟客").get("autoAmount"));

		tap(list, R.id.tagname_customer_tag_list_item, "熟客", 1);
		// Tapping a tag opens the same form, prefilled from the stored rule.
		assertEquals("2", ((TextView) popup().findViewById(R.id.tradingvolume_customer_tag_addtag_edittext)).getText().toString());
		((TextView) popup().findViewById(R.id.name_customer_tag_addtag_edittext)).setText("熟客户");
		popup().findViewById(R.id.save_customer_tag_addtag_textview).performClick();
		Ui.waitFor(() -> texts(list, R.id.tagname_customer_tag_list_item).contains("熟客户"));
		tap(list, R.id.tagname_customer_tag_list_item, "熟客户", 1);
		popup().findViewById(R.id.titleRight).performClick();
		// Delete asks for confirmation; the confirm button of the latest dialog performs it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
		Ui.waitFor(() -> !texts(list, R.id.tagname_customer_tag_list_item).contains("熟客户"));
		// find returns null once no stored tag has the name.
		assertNull(ShopServer.state.find("member_tags", "tagName", "熟客户"));

		tap(list, R.id.tagname_customer_tag_list_item, "老客户", 1);
		popup().findViewById(R.id.members_customer_tag_addtag_layout).performClick();
		CustomerTagMemberListActiviity m = follow(CustomerTagMemberListActiviity.class);
		Ui.waitFor(() -> !names(m).isEmpty());
		assertEquals(Arrays.asList("小林", "阿珍"), names(m));
		m.findViewById(R.id.search_customer_tag_member_list_layout).performClick();
		View found = popup();
		TextView key = found.findViewById(R.id.search_customer_tag_list);
		key.setText("小");
		key.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Ui.waitFor(() -> !names(found).isEmpty());
		assertEquals(Arrays.asList("小林"), names(found));
	}

	/** A tag's members come ten a page; after the second page a search still looks from the first, and a refused refresh ends. */
	@Test
	public void tagMembersSearchFromTheFirstPageAndARefusedRefreshEnds() throws Exception {
		// Creates a shop whose 11 customers are named with the prefix plus 0 to 10, and returns
		// that shop's id.
		String shop = Ui.shopWithCustomers("翻页", 11);
		for (int i = 0; i < 11; i++) {
			Ui.api("Members/set_tag", "token", prefs.getString("token", ""), "user_id", prefs.getString("userId", ""),
					"shop_id", shop, "openid", "翻页" + i, "tags", "常客");
		}
		CustomerTagMemberListActiviity m = Ui.start(CustomerTagMemberListActiviity.class, new Intent().putExtra("tagName", "常客"));
		ListView list = m.findViewById(R.id.refresh_listview__member_list);
		// 12 rows: ten members on the first page plus the list's header and footer rows; one more
		// page brings the count to 13.
		assertTrue(Ui.waitFor(() -> list.getCount() == 12));
		GoodsJobsTest.more(list);
		assertTrue(Ui.waitFor(() -> list.getCount() == 13));
		m.findViewById(R.id.search_customer_tag_member_list_layout).performClick();
		View found = popup();
		TextView key = found.findViewById(R.id.search_customer_tag_list);
		// This member is on the first page, so the search has to start from page one even after
		// the second page was loaded.
		key.setText("翻页1");
		key.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(Ui.waitFor(() -> names(found).contains("翻页1")));

		// An invalid token makes the next refresh request fail.
		prefs.edit().putString("token", "过期").commit();
		Ui.pull(list);
		assertEquals("正在刷新...", Ui.header(list));
		// After settling, the header must drop back to its idle label, so a failed refresh does
		// not leave the list stuck refreshing.
		Ui.settle();
		assertEquals("下拉刷新", Ui.header(list));
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static Map<String, Object> customer(String openid) {
		return ShopServer.state.find("customers", "openid", openid);
	}

	private static String customerTags(String openid) {
		List<String> names = new ArrayList<>();
		// A customer's tags are stored as tag ids; each id is resolved to its name through
		// member_tags.
		for (Object id : (List<?>) customer(openid).get("tags")) {
			names.add(String.valueOf(ShopServer.state.find("member_tags", "tag_id", id).get("tagName")));
		}
		return String.join(",", names);
	}

	/** The conversation with 阿珍 as the stand-in holds it, oldest first. */
	private static List<Map<String, Object>> talk() {
		List<Map<String, Object>> t = ShopServer.state.where("messages", "openid", "oWxBuyer1002");
		// createTime is compared as a string, so the order is lexicographic on its text form.
		t.sort(Comparator.comparing(m -> String.valueOf(m.get("createTime"))));
		return t;
	}

	/** Holds the talk button down that long; the microphone's recording lands where the app asked for it. */
	private static void press(View v, long millis) throws Exception {
		// t is taken before the press, so the loop below covers every millisecond from before the
		// down event until after it.
		long t = System.currentTimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		new File(FileUtils.SDPATH).mkdirs();
		// Writes a three-byte .mp3 for each of those milliseconds, so a file exists under any name
		// built from a millisecond timestamp taken during the down event.
		for (; t <= System.currentTimeMillis(); t++) {
			Files.write(new File(FileUtils.SDPATH + t + ".mp3").toPath(), new byte[] { 1, 2, 3 });
		}
		// A real sleep is used because the hold length is measured against the wall clock. A press
		// of 0 ms is rejected as too short, while 2100 ms is recorded as 2 seconds.
		Thread.sleep(millis);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

}

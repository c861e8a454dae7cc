/*
 * Robolectric tests of the statistics screens. Each test starts a screen with a "type" or "index"
 * extra and waits for its load. It then compares the visible text, gathered by a depth-first walk
 * that skips hidden branches, with figures summed from the server's seeded data. Expected dates
 * are built with day() from the current date, so the checks follow the day the tests run. Charts
 * are driven with synthetic touches, and their changed state is read back from the MPAndroidChart
 * data or the pie's private centerText field.
 */
package com.fennotra.business.afa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotra.business.afa.a_moudle.datastatistics.DataStatisticsCustomerDetail;
import com.fennotra.business.afa.a_moudle.datastatistics.DataStatisticsMainActivity;
import com.fennotra.business.afa.a_moudle.datastatistics.DataStatisticsOrderDetail;
import com.fennotra.business.afa.a_moudle.datastatistics.DataStatisticsRateDetail;
import com.fennotra.business.afa.a_moudle.datastatistics.DataStatisticsRateRankDetail;
import com.fennotra.business.afa.a_moudle.datastatistics.DataStatisticsRevenueActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.DataSet;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The statistics screens, with figures summed from the seed (ranges end yesterday). */
@RunWith(AppRunner.class)
public class DataStatisticsJobsTest {
	/**
	 * ISO date back days before today; day(1) is yesterday.
	 */
	private static String day(int back) {
		return LocalDate.now().minusDays(back).toString();
	}

	/**
	 * Owner preferences; userId and token are read here for direct API calls, and one test
	 * replaces the token.
	 */
	private SharedPreferences owner;

	@Before
	public void logIn() {
		owner = Ui.owner();
	}

	/** The visible texts under v, in order, joined by spaces. */
	private static String texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return String.join(" ", out);
	}

	/**
	 * Stops at any view that is not visible, so a hidden branch adds nothing even if its children
	 * are visible. Empty texts are skipped, so the joined string has no doubled spaces.
	 */
	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/**
	 * Texts are joined in the order the ids are given, not their order on screen.
	 */
	private static String text(Activity a, int... ids) {
		List<String> out = new ArrayList<>();
		for (int id : ids) {
			out.add(((TextView) a.findViewById(id)).getText().toString());
		}
		return String.join(" ", out);
	}

	/** The list's rows (children holding the id), as texts. */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(id) != null) {
				out.add(texts(list.getChildAt(i)));
			}
		}
		return out;
	}

	/** Starts the activity the app asked for last. */
	private static Activity follow() throws Exception {
		Intent next = Ui.next();
		return Ui.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Down and up at the same point and time make a tap, not a drag.
	 */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps from the pie's left edge towards its centre until a slice answers; the centre text then. */
	private static String tapSlice(PieChart pie) {
		Object before = ReflectionHelpers.getField(pie, "centerText");
		for (int x = 0; x < pie.getWidth() / 2 && ReflectionHelpers.getField(pie, "centerText") == before; x += 4) {
			tap(pie, x, pie.getHeight() / 2f);
		}
		return ReflectionHelpers.getField(pie, "centerText").toString();
	}

	/**
	 * Counts the data sets whose value labels are turned on.
	 */
	private static long valueLabelsShown(LineChart chart) {
		return chart.getData().getDataSets().stream().filter(DataSet::isDrawValuesEnabled).count();
	}

	@Test
	public void overviewShowsFiveFigures() {
		DataStatisticsMainActivity a = Ui.start(DataStatisticsMainActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		int[] tiles = { R.id.counts_revenue, R.id.counts_order, R.id.counts_visitors, R.id.counts_add, R.id.counts_interaction };
		// The tiles start at zero, so this waits until the revenue tile has real figures.
		Ui.waitFor(() -> !text(a, tiles).startsWith("0.00"));
		// 7 days' paid orders 139+537+177; yesterday: 1 order made, 3 visitors, no new fan, 3 customers' turns
		assertEquals("853.00 1 3 0 3", text(a, tiles));
		a.findViewById(R.id.layout_data_statistics_yesterday_visitors).performClick();
		// The yesterday-visitors tile opens the trend screen with type "1".
		assertEquals("1", Ui.next().getStringExtra("type"));
	}

	@Test
	public void trendsSwitchRangeSeriesAndTypeAndShowATappedPoint() {
		DataStatisticsRevenueActivity a = Ui.start(DataStatisticsRevenueActivity.class, new Intent().putExtra("type", "3"));
		int[] counts = { R.id.data_statistics_days_incoming_counts, R.id.data_statistics_most_counts, R.id.data_statistics_average_counts };
		Ui.waitFor(() -> text(a, counts).startsWith("¥"));
		// The average is 853 over 7 days, which is 121.857 rounded to 121.86; the highest single
		// day is 537.
		assertEquals("¥853.00 ¥537.00 ¥121.86", text(a, counts));
		a.findViewById(R.id.data_statistics_thirtydays_textview).performClick();
		Ui.waitFor(() -> text(a, counts).startsWith("¥1984"));
		// Over 30 days, 1984 / 30 = 66.133, shown as 66.13.
		assertEquals("30天收入 ¥1984.00 ¥537.00 ¥66.13", text(a, R.id.data_statistics_days_incoming_text, counts[0], counts[1], counts[2]));

		LineChart chart = a.findViewById(R.id.data_statistics_charts);
		// Scans the chart on a 16-pixel grid until one tap turns on value labels.
		for (int y = 0; y < chart.getHeight() && valueLabelsShown(chart) == 0; y += 16) {
			for (int x = 0; x < chart.getWidth() && valueLabelsShown(chart) == 0; x += 16) {
				tap(chart, x, y);
			}
		}
		assertEquals("only the tapped line shows its values", 1, valueLabelsShown(chart));

		// hide two series; the last one shown stays
		for (int id : new int[] { R.id.data_statistics_daysincoming_layout, R.id.data_statistics_most_layout, R.id.data_statistics_average_layout }) {
			a.findViewById(id).performClick();
		}
		assertEquals(1, chart.getData().getDataSets().size());
		assertEquals("日均", chart.getData().getDataSets().get(0).getLabel());

		// type popup: traffic brings its own bar and both series back
		a.findViewById(R.id.titleCeneter).performClick();
		LinearLayout menu = (LinearLayout) popup();
		// Item 4 of the type menu is traffic, and item 2 below is orders.
		menu.getChildAt(4).performClick();
		Ui.waitFor(() -> text(a, counts).startsWith("28"));
		assertEquals("流量统计 浏览PV 28 浏览UV 9", text(a, R.id.titleCeneter, R.id.data_statistics_days_incoming_text,
				R.id.data_statistics_days_incoming_counts, R.id.data_statistics_most_text, R.id.data_statistics_most_counts));
		assertEquals(View.VISIBLE, a.findViewById(R.id.actionBarBk).getVisibility());
		assertEquals(2, chart.getData().getDataSets().size());
		// The first legend text is drawn in the grey text colour.
		assertEquals(a.getResources().getColor(R.color.text_medium_grey),
				((TextView) a.findViewById(R.id.data_statistics_days_incoming_text)).getCurrentTextColor());

		// orders: the traffic bar goes; after 30 days and a series toggle the axis still starts at the orders' first bucket
		a.findViewById(R.id.titleCeneter).performClick();
		menu.getChildAt(2).performClick();
		Ui.waitFor(() -> text(a, R.id.data_statistics_days_incoming_text, R.id.data_statistics_days_incoming_counts).equals("下单笔数 5"));
		assertEquals(View.GONE, a.findViewById(R.id.actionBarBk).getVisibility());
		a.findViewById(R.id.data_statistics_thirtydays_textview).performClick();
		Ui.waitFor(() -> text(a, counts).equals("9 7 4"));
		a.findViewById(R.id.data_statistics_most_layout).performClick();
		// After 30 days and a toggle, the first x label must be the date 27 days back in MM.dd
		// form, not reset to the range start.
		assertEquals(LocalDate.now().minusDays(27).format(DateTimeFormatter.ofPattern("MM.dd")), chart.getData().getXVals().get(0));
	}

	@Test
	public void fansAndTrafficSourcePiesShowATappedSlice() {
		DataStatisticsCustomerDetail fans = Ui.start(DataStatisticsCustomerDetail.class, new Intent());
		PieChart sex = fans.findViewById(R.id.chart_sex);
		Ui.waitFor(() -> sex.getData() != null);
		// 75.0% with 6 people means 6 of 8.
		assertEquals("女,75.0%,人数：6", tapSlice(sex));

		DataStatisticsRateDetail rate = Ui.start(DataStatisticsRateDetail.class, new Intent());
		PieChart visit = rate.findViewById(R.id.chart_visit);
		Ui.waitFor(() -> visit.getData() != null);
		// 7 days' 28 views: 站内 13, then 朋友圈 5 (the slice left of the centre)
		assertEquals("朋友圈,17.9%,人数：5", tapSlice(visit));
		rate.findViewById(R.id.centerView_visit).performClick();
		ListView all = popup().findViewById(R.id.pie_pop_listview);
		// The popup lists six sources, including those with no views.
		assertEquals(6, all.getAdapter().getCount());
		assertEquals("微信好友 0.0% pv:0", texts(all.getAdapter().getView(5, null, all)));
	}

	@Test
	public void dailyTrafficListAndOneDaysBreakdown() throws Exception {
		Activity traffic = Ui.start(DataStatisticsRevenueActivity.class, new Intent().putExtra("type", "1"));
		((LinearLayout) traffic.findViewById(R.id.data_statistics_traffic_layout)).getChildAt(0).performClick();
		Activity d = follow();
		ListView list = d.findViewById(R.id.listview);
		Ui.waitFor(() -> list.getChildCount() > 0);
		// Ranges end yesterday, so the first row is day(1).
		assertEquals(day(1) + " 详情  > 6 3", texts(list.getChildAt(0)));
		list.getChildAt(0).findViewById(R.id.textview_more).performClick();
		assertEquals("数据详情", text(d, R.id.titleCeneter));
		// yesterday: 6 views by 3 visitors; in the shop 3/2, from outside 3/3, exits 3/3
		assertEquals("日期 " + day(1) + " 浏览 PV/UV 6/3 站内 PV/UV 3/2 站外 PV/UV 3/3 出口 PV/UV 3/3", texts(popup()));
	}

	@Test
	public void pageAreaAndGoodsRankings() throws Exception {
		Activity traffic = Ui.start(DataStatisticsRevenueActivity.class, new Intent().putExtra("type", "1"));
		LinearLayout entries = traffic.findViewById(R.id.data_statistics_traffic_layout);
		// For each ranking: its first row over the default range, then over 90 days.
		String[][] firstRows = { { "1 商品详情 PV:14", "1 商品详情 PV:31" }, { "江苏省 PV:10 UV:2", "广东省 PV:14 UV:3" },
				{ "羊毛混纺大衣 7 1", "帆布托特包 10 7" } };
		for (int i = 0; i < 3; i++) {
			// The entries are children 2, 4 and 6 of the layout.
			entries.getChildAt(2 + 2 * i).performClick();
			Activity r = follow();
			ListView l = r.findViewById(R.id.data_statistics_rate_rank_listview);
			Ui.waitFor(() -> l.getChildCount() > 0);
			assertEquals(firstRows[i][0], texts(l.getChildAt(0)));
			((ViewGroup) r.findViewById(R.id.data_statistics_days_layout)).getChildAt(2).performClick();
			// Copied into a local so the lambda below captures an effectively final value.
			String ninety = firstRows[i][1];
			Ui.waitFor(() -> texts(l.getChildAt(0)).equals(ninety));
			assertEquals(ninety, texts(l.getChildAt(0)));
			if (i == 2) { // goods by deals: pieces sold, paid orders
				r.findViewById(R.id.titleCeneter).performClick();
				((ViewGroup) popup()).getChildAt(4).performClick();
				Ui.waitFor(() -> texts(l.getChildAt(0)).startsWith("帆布托特包 4"));
				assertEquals("成交排名 帆布托特包 4 2", text(r, R.id.titleCeneter) + " " + texts(l.getChildAt(0)));
			}
		}
	}

	@Test
	public void detailListsOfFansTagTurnoverFansAndInteraction() throws Exception {
		Activity tags = Ui.start(DataStatisticsOrderDetail.class, new Intent().putExtra("type", "1"));
		((ViewGroup) tags.findViewById(R.id.days)).getChildAt(1).performClick();
		// The expected rows come from the same API with days 30, so the check follows the data
		// rather than fixed numbers.
		JSONArray want = Ui.api("Data_center/get_fans_tag_curve", "user_id", owner.getString("userId", ""),
				"token", owner.getString("token", ""), "shop_id", "1", "days", "30").getJSONArray("data");
		List<String> expected = new ArrayList<>();
		for (int i = 0; i < want.length(); i++) {
			expected.add(want.getJSONObject(i).getString("date") + " " + want.getJSONObject(i).getString("num"));
		}
		ListView tl = tags.findViewById(R.id.listview);
		Ui.waitFor(() -> rows(tl, R.id.tv_data).equals(expected));
		assertEquals(expected, rows(tl, R.id.tv_data));

		Activity fans = Ui.start(DataStatisticsOrderDetail.class, new Intent().putExtra("type", "2"));
		ListView fl = fans.findViewById(R.id.listview);
		Ui.waitFor(() -> !rows(fl, R.id.tv_data).isEmpty());
		assertEquals(day(3) + " 1", rows(fl, R.id.tv_data).get(0));
		((ViewGroup) fans.findViewById(R.id.days)).getChildAt(1).performClick(); // 跑路粉丝
		Ui.waitFor(() -> rows(fl, R.id.tv_data).size() == 1);
		assertEquals(List.of(day(5) + " 1"), rows(fl, R.id.tv_data));

		Activity talk = Ui.start(DataStatisticsOrderDetail.class, new Intent().putExtra("type", "3"));
		ListView il = talk.findViewById(R.id.listview);
		Ui.waitFor(() -> !rows(il, R.id.tv_data).isEmpty());
		// Only days with interactions are listed, newest first.
		assertEquals(List.of(day(1) + " 3", day(2) + " 1", day(3) + " 1", day(7) + " 1"), rows(il, R.id.tv_data));
	}

	private static void assertHelp(String title, int section) throws Exception {
		Activity h = follow();
		assertEquals(title, text(h, R.id.titleCeneter));
		for (int id : new int[] { R.id.data_statistics_help_order, R.id.data_statistics_help_rate, R.id.data_statistics_help_good }) {
			// Exactly the named section is visible, and the other two are hidden.
			assertEquals(id == section, h.findViewById(id).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void helpForEachType() throws Exception {
		// Types 4 and 1 reach help through different buttons, titleRight and help.
		Ui.start(DataStatisticsRevenueActivity.class, new Intent().putExtra("type", "4")).findViewById(R.id.titleRight).performClick();
		assertHelp("订单统计", R.id.data_statistics_help_order);
		Ui.start(DataStatisticsRevenueActivity.class, new Intent().putExtra("type", "1")).findViewById(R.id.help).performClick();
		assertHelp("流量统计", R.id.data_statistics_help_rate);
		Ui.start(DataStatisticsRateRankDetail.class, new Intent().putExtra("index", 0)).findViewById(R.id.titleRight).performClick();
		assertHelp("流量统计", R.id.data_statistics_help_rate);
		Ui.start(DataStatisticsRateRankDetail.class, new Intent().putExtra("index", 2)).findViewById(R.id.titleRight).performClick();
		assertHelp("商品统计", R.id.data_statistics_help_good);
	}

	@Test
	public void pieListOpensEmptyWhenNoDataCame() {
		// A stale token makes every request fail, so no pie data arrives and the list popup must
		// open with zero rows.
		owner.edit().putString("token", "stale").commit();
		DataStatisticsRateDetail rate = Ui.start(DataStatisticsRateDetail.class, new Intent());
		rate.findViewById(R.id.centerView_shop).performClick();
		assertEquals(0, ((ListView) popup().findViewById(R.id.pie_pop_listview)).getAdapter().getCount());
	}
}

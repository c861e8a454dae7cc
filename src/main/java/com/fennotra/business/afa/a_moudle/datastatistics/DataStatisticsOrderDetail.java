/*
 * Shows a per-date list of counts for one of three views chosen by the type extra, with three tabs
 * across the top. onCreate reads type, relabels the tabs, picks which indicator row is visible and
 * loads the first tab. A tab tap moves the indicator through showLine, stores the day span in
 * days, and calls loadData with the tab number 1 to 3. loadData chooses one of three endpoints by
 * type. onSuccessForObject turns each date/num entry of the reply into a map and either hands the
 * list to MyAdapter or shows the empty view.
 */
package com.fennotra.business.afa.a_moudle.datastatistics;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.datastatistics.adapter.MyAdapter;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataStatisticsOrderDetail extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Holds the day span last picked by a tab, which is 7, 30 or 90. It starts at 7 to match the
	 * first tab.
	 */
	private int days = 7;
	private RefreshListView listView;
	private TextView titleLeft;
	private TextView titleCenter;
	private LinearLayout layout_days;
	private TextView emptyView;
	private List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
	private MyAdapter adapter;
	/**
	 * Set once in onCreate and read by every branch below. Only "1", "2" and "3" select a title,
	 * labels, indicator row and endpoint, and any other value gets none of them.
	 */
	private String type;
	private LinearLayout layout_lines;
	private LinearLayout layout_lines_customer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_statistics_fans_order);
		//获取进入的界面Type
		type = getIntent().getStringExtra("type");
		initView();
		initEvent();
		loadData(days, 1);
	}

	private void initView() {
		titleLeft = (TextView) findViewById(R.id.titleLeft);
		titleLeft.setBackgroundResource(R.drawable.back);
		titleCenter = (TextView) findViewById(R.id.titleCeneter);
		layout_days = (LinearLayout) findViewById(R.id.days);
		listView = (RefreshListView) findViewById(R.id.listview);
		layout_lines = (LinearLayout) findViewById(R.id.org_line);
		layout_lines_customer = (LinearLayout) findViewById(R.id.org_line_customer);

		// Type "1" uses the layout_lines indicator row, while types "2" and "3" use
		// layout_lines_customer; showLine follows the same split.
		if (type.equals("1")) {
			titleCenter.setText("粉丝标签成交量分析");
			setTextView();
			layout_lines.setVisibility(View.VISIBLE);
			layout_lines_customer.setVisibility(View.GONE);
		} else if (type.equals("2")) {
			titleCenter.setText("粉丝基本信息");
			setTextView();
			layout_lines.setVisibility(View.GONE);
			layout_lines_customer.setVisibility(View.VISIBLE);
		} else if (type.equals("3")) {
			titleCenter.setText("数据详情");
			setTextView();
			layout_lines.setVisibility(View.GONE);
			layout_lines_customer.setVisibility(View.VISIBLE);
		}

		emptyView = (TextView) findViewById(R.id.nodata);
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
	}

	private void setTextView() {
		// Only the first three tab children are relabelled. For type "1", the 7/30/90 labels match
		// the days values the click handler sets for tabs 0, 1 and 2.
		for (int i = 0; i < layout_days.getChildCount(); i++) {
			TextView tv = (TextView) layout_days.getChildAt(i);
			switch (i) {
			case 0:
				if (type.equals("1")) {
					tv.setText("7天");
				} else if (type.equals("2")) {
					tv.setText("新增粉丝");
				} else if (type.equals("3")) {
					tv.setText("接收消息");
				}
				break;
			case 1:
				if (type.equals("1")) {
					tv.setText("30天");
				} else if (type.equals("2")) {
					tv.setText("跑路粉丝");
				} else if (type.equals("3")) {
					tv.setText("互动人数");
				}
				break;
			case 2:
				if (type.equals("1")) {
					tv.setText("90天");
				} else if (type.equals("2")) {
					tv.setText("净增粉丝");
				} else if (type.equals("3")) {
					tv.setText("互动人次");
				}
				break;
			}
		}
	}

	private void showLine(int index) {
		// Hides every indicator in the row chosen by type and then shows only the one at index, so
		// exactly one indicator is visible afterwards.
		for (int i = 0; i < layout_lines.getChildCount(); i++) {
			if (type.equals("1")) {
				layout_lines.getChildAt(i).setVisibility(View.INVISIBLE);
			} else {
				layout_lines_customer.getChildAt(i).setVisibility(
						View.INVISIBLE);
			}
		}
		if (type.equals("1")) {
			layout_lines.getChildAt(index).setVisibility(View.VISIBLE);
		} else {
			layout_lines_customer.getChildAt(index).setVisibility(View.VISIBLE);
		}

		// All tabs are re-enabled and then the selected one is disabled, so the current tab cannot
		// be tapped again until another tab is chosen.
		for (int i = 0; i < layout_days.getChildCount(); i++) {
			layout_days.getChildAt(i).setEnabled(true);
		}

		layout_days.getChildAt(index).setEnabled(false);
	}

	private void initEvent() {
		titleLeft.setOnClickListener(this);

		for (int i = 0; i < layout_days.getChildCount(); i++) {
			// Each child's position is stored as its tag so the shared listener can recover which
			// tab was tapped.
			layout_days.getChildAt(i).setTag(i);
			layout_days.getChildAt(i).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							int index = (Integer) arg0.getTag();
							switch (index) {
							case 0:
								days = 7;
								showLine(0);
								// The second argument is the tab number plus one. For example,
								// tapping the middle tab sets days to 30 and calls loadData(30,
								// 2).
								loadData(days, 1);
								break;
							case 1:
								showLine(1);
								days = 30;
								loadData(days, 2);
								break;
							case 2:
								showLine(2);
								days = 90;
								loadData(days, 3);
								break;
							}
						}
					});
		}
	}

	private void loadData(int days, int i) {
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		// For type "1" this days value is the one sent. Types "2" and "3" overwrite it with 90 and
		// send the tab number as type instead, so their tabs switch category rather than span.
		params.put("days", days + "");

		if (type.equals("2")) {
			params.put("days", 90 + "");
			params.put("type", i + "");
			httpRequestForObject(1, Urls.data_get_customer_detail, params);
		} else if (type.equals("1")) {
			httpRequestForObject(1, Urls.data_get_fans_tag_curve, params);
		} else if (type.equals("3")) {
			params.put("days", 90 + "");
			params.put("type", i + "");
			httpRequestForObject(1, Urls.data_get_interactive_detail, params);
		}

	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		if (flag == 1) {
			try {
				if (result.getInt("status") == 200) {
					JSONArray array = result.getJSONArray("data");
					// A new list is built for each reply so rows from the previous tab never mix
					// with this one.
					datas = new ArrayList<Map<String, String>>();
					for (int i = 0; i < array.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						String date = array.getJSONObject(i)
								.getString("date");
						String num = array.getJSONObject(i)
								.getString("num");
						map.put("date", date);
						map.put("num", num);
						datas.add(map);
					}
					// On an empty array the list is hidden but the adapter keeps its old rows,
					// which reappear only with the next non-empty reply.
					if (array == null || array.length() == 0) {
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}else {
						listView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						adapter.setDatas(datas);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.titleLeft:
			finish();
			break;

		default:
			break;
		}
	}
}

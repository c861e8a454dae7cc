/*
 * Shows a day-by-day traffic list and a full-screen detail popup for any day. onCreate binds the
 * title bar, builds the popup once, then requests the flow list with the stored user id, token and
 * shop id. Each reply becomes one map per date holding eight integer counters. A fresh anonymous
 * DaysRateAdapter is then built with the reply's all_pv and all_uv totals. Its OnClickMoreListener
 * fills the popup from the datas field at the tapped position, and dismissing the popup restores
 * the title text.
 */
package com.fennotra.business.afa.a_moudle.datastatistics;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.datastatistics.adapter.DaysRateAdapter;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataStatisticsRateDaysDetail extends BaseActivity implements
		View.OnClickListener {
	private TextView titleLeft, titleCenter, titleRight;
	private ListView listview;
	private DaysRateAdapter adapter;
	private RelativeLayout layout_title;

	private PopupWindow pop_days;
	private TextView pop_date;
	private TextView pop_scan;
	private TextView pop_inter;
	private TextView pop_outer;
	private TextView pop_export;
	/**
	 * These totals come from the top level of the reply, not from the data array, and are passed
	 * to each new adapter.
	 */
	private int all_pv;
	private int all_uv;
	/**
	 * Replaced on each successful reply and read by the adapter's click callback at tap time, so
	 * the popup shows rows from the latest reply.
	 */
	private List<Map<String, Object>> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_statistics_rate_detail_activity);
		initView();
		initEvent();
		initPop();
		loadDatas();
	}

	private void initView() {
		titleLeft = (TextView) findViewById(R.id.titleLeft);
		titleLeft.setBackgroundResource(R.drawable.back);
		layout_title = (RelativeLayout) findViewById(R.id.title);
		titleCenter = (TextView) findViewById(R.id.titleCeneter);
		titleCenter.setText("流量统计图");
		titleRight = (TextView) findViewById(R.id.titleRight);
		listview = (ListView) findViewById(R.id.listview);
	}

	private void initEvent() {
		titleLeft.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void initPop() {
		View view = LayoutInflater.from(DataStatisticsRateDaysDetail.this)
				.inflate(R.layout.data_statistics_rate_pop, null);
		pop_date = (TextView) view
				.findViewById(R.id.data_statistics_rate_pop_date);
		pop_scan = (TextView) view
				.findViewById(R.id.data_statistics_rate_pop_scan);
		pop_inter = (TextView) view
				.findViewById(R.id.data_statistics_rate_pop_inter);
		pop_outer = (TextView) view
				.findViewById(R.id.data_statistics_rate_pop_outer);
		pop_export = (TextView) view
				.findViewById(R.id.data_statistics_rate_pop_export);

		// Passing -1 for both sizes means MATCH_PARENT, so the popup covers the full width and
		// height.
		pop_days = new PopupWindow(view, -1, -1);
		pop_days.setFocusable(true);
		pop_days.setOutsideTouchable(true);
		// Together with setOutsideTouchable, a non-null background is what lets the platform
		// dismiss a PopupWindow on an outside touch or the back key on older versions.
		pop_days.setBackgroundDrawable(new BitmapDrawable());
		pop_days.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				titleCenter.setText("流量统计图");
			}
		});
	}

	private void loadDatas() {
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));

		httpRequestForObject(1, Urls.data_get_flow_list, params);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		// The whole reply is logged before the flag check, so every response passed to this
		// handler is logged.
		Log.d("TAG", result.toString());
		if (flag == 1) {
			try {
				if (result.getInt("status") == 200) {
					datas = new ArrayList<Map<String, Object>>();
					// getInt throws JSONException if a total or any per-day counter is missing,
					// which skips building the adapter for that reply.
					all_pv = result.getInt("all_pv");
					all_uv = result.getInt("all_uv");
					
					
					JSONArray array = result.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						String date = array.getJSONObject(i)
								.getString("date");
						int TPV = array.getJSONObject(i).getInt("TPV");
						int TUV = array.getJSONObject(i).getInt("TUV");
						int TSPV = array.getJSONObject(i).getInt("TSPV");
						int TSUV = array.getJSONObject(i).getInt("TSUV");
						int TOPV = array.getJSONObject(i).getInt("TOPV");
						int TOUV = array.getJSONObject(i).getInt("TOUV");
						int TIPV = array.getJSONObject(i).getInt("TIPV");
						int TIUV = array.getJSONObject(i).getInt("TIUV");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("date", date);
						map.put("TPV", TPV);
						map.put("TUV", TUV);
						map.put("TSPV", TSPV);
						map.put("TSUV", TSUV);
						map.put("TOPV", TOPV);
						map.put("TOUV", TOUV);
						map.put("TIPV", TIPV);
						map.put("TIUV", TIUV);
						datas.add(map);
					}
					// A new anonymous adapter is created for each reply with the current totals.
					// Its callback indexes datas, so position must fall within the list given to
					// setDatas.
					adapter = new DaysRateAdapter(DataStatisticsRateDaysDetail.this, all_pv, all_uv) {
						
						@Override
						public void OnClickMoreListener(int position) {
							
							if(pop_days == null){
								initPop();
							}
							// The popup opens below the title bar, and each text line joins a
							// counter pair as "a/b". For example, TPV 120 and TUV 45 give
							// "120/45".
							pop_days.showAsDropDown(layout_title);
							titleCenter.setText("数据详情");
							pop_date.setText(datas.get(position).get("date").toString());
							pop_scan.setText(datas.get(position).get("TPV").toString() + "/"
									+ datas.get(position).get("TUV").toString());
							pop_inter.setText(datas.get(position).get("TSPV").toString() + "/"
									+ datas.get(position).get("TSUV").toString());
							pop_outer.setText(datas.get(position).get("TOPV").toString() + "/"
									+ datas.get(position).get("TOUV").toString());
							pop_export.setText(datas.get(position).get("TIPV").toString() + "/"
									+ datas.get(position).get("TIUV").toString());
						}
					};
					// The list view is bound to the new adapter, replacing the previous one,
					// before its rows are set.
					listview.setAdapter(adapter);
					adapter.setDatas(datas);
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

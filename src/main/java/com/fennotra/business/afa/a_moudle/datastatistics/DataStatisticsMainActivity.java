/*
 * Shows a dashboard of five shop metrics and opens a detail screen for each one. onCreate binds
 * the views and registers this activity as the click listener for the back button and the five
 * metric rows. It then posts one request carrying the stored user id, token and shop id.
 * onSuccessForObject copies five fields of the reply's data object into the counter TextViews.
 * Each row tap starts DataStatisticsRevenueActivity, and rows differ only in the type extra they
 * send.
 */
package com.fennotra.business.afa.a_moudle.datastatistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DataStatisticsMainActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_left;
	private TextView title_center;
	// 布局
	private LinearLayout layout_revenue;
	private LinearLayout layout_order;
	private LinearLayout layout_visitor;
	private LinearLayout layout_customer;
	private LinearLayout layout_interaction;

	// 各项数据指标
	private TextView revenue;
	private TextView orders;
	private TextView visitors;
	private TextView addCustomers;
	private TextView interaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_statistics_main_activity);
		initView();
		initEvents();
		// The request is sent after initView because the success handler writes into the counter
		// views found there.
		loadDatas();
	}

	private void initView() {
		title_left = (TextView) findViewById(R.id.titleLeft);
		title_left.setBackgroundResource(R.drawable.back);
		title_center = (TextView) findViewById(R.id.titleCeneter);
		title_center.setText("数据统计");

		layout_revenue = (LinearLayout) findViewById(R.id.layout_data_statistics_sevendays_revenue);
		layout_order = (LinearLayout) findViewById(R.id.layout_data_statistics_yesterday_order);
		layout_visitor = (LinearLayout) findViewById(R.id.layout_data_statistics_yesterday_visitors);
		layout_customer = (LinearLayout) findViewById(R.id.layout_data_statistics_yesterday_addcustomer);
		layout_interaction = (LinearLayout) findViewById(R.id.layout_data_statistics_interaction);

		revenue = (TextView) findViewById(R.id.counts_revenue);
		orders = (TextView) findViewById(R.id.counts_order);
		visitors = (TextView) findViewById(R.id.counts_visitors);
		addCustomers = (TextView) findViewById(R.id.counts_add);
		interaction = (TextView) findViewById(R.id.counts_interaction);
	}

	private void initEvents() {
		title_left.setOnClickListener(this);

		layout_revenue.setOnClickListener(this);
		layout_order.setOnClickListener(this);
		layout_visitor.setOnClickListener(this);
		layout_customer.setOnClickListener(this);
		layout_interaction.setOnClickListener(this);
	}

	private void loadDatas() {
		RequestParams params = new RequestParams();
		// Missing preferences fall back to empty strings, so the request is still sent when no
		// login values are stored.
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));

		// Flag 1 tags this request, and onSuccessForObject ignores any reply whose flag is not 1.
		httpRequestForObject(1, Urls.data_get_base_data, params);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		if (flag == 1) {
			try {
				// Only status 200 updates the screen. A missing field throws JSONException before
				// any setText runs, so the exception is printed and no counter changes.
				if (result.getInt("status") == 200) {
					JSONObject data = result.getJSONObject("data");
					String payedAmount = data.getString("payedAmount");
					String hudong_counts = data.getString("hudong_counts");
					String order_count = data.getString("order_count");
					String appended_users = data.getString("appended_users");
					String all_appended_fans = data
							.getString("all_appended_fans");

					// The empty check runs first, so parseDouble never sees an empty string. For
					// example, "" and "0" both become "0.00", while "12.5" is shown unchanged.
					if (payedAmount.equals("")
							|| Double.parseDouble(payedAmount) == 0.00) {

						payedAmount = "0.00";

					}

					// The other four values are shown exactly as the server sent them, with no
					// formatting.
					revenue.setText(payedAmount);
					orders.setText(order_count);
					visitors.setText(appended_users);
					addCustomers.setText(all_appended_fans);
					interaction.setText(hudong_counts);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		// Every metric row starts the same activity with only a different type string in the
		// Intent, so changing where a row leads means changing its extra.
		switch (arg0.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.layout_data_statistics_sevendays_revenue:

			Intent intent = new Intent(
					DataStatisticsMainActivity.this,
					DataStatisticsRevenueActivity.class);
			intent.putExtra("type", "3");
			startActivity(intent);
			break;
		case R.id.layout_data_statistics_yesterday_order:
			Intent intent1 = new Intent(
					DataStatisticsMainActivity.this,
					DataStatisticsRevenueActivity.class);
			intent1.putExtra("type", "4");
			startActivity(intent1);
			break;
		case R.id.layout_data_statistics_yesterday_visitors:
			Intent intent2 = new Intent(
					DataStatisticsMainActivity.this,
					DataStatisticsRevenueActivity.class);
			intent2.putExtra("type", "1");
			startActivity(intent2);
			break;
		case R.id.layout_data_statistics_yesterday_addcustomer:
			Intent intent3 = new Intent(
					DataStatisticsMainActivity.this,
					DataStatisticsRevenueActivity.class);
			intent3.putExtra("type", "0");
			startActivity(intent3);
			break;
		case R.id.layout_data_statistics_interaction:
			Intent intent4 = new Intent(
					DataStatisticsMainActivity.this,
					DataStatisticsRevenueActivity.class);
			intent4.putExtra("type", "2");
			startActivity(intent4);
			break;
		default:
			break;
		}
	}
}

/*
 * Lists the orders behind one subsidy record, chosen by the "tId" intent extra. onCreate reads the
 * token, user id and shop id from the UserInfo preferences, builds an empty list, and loadData
 * sends one request under flag 1. onSuccessForObject uses Gson to turn each element of the reply's
 * data array into a SubsidyLogListModel. changeData then replaces the adapter's rows and points
 * the activity's dataList at the new list. Tapping a row looks up dataList, allowing for the
 * header row, and opens an order detail screen chosen by the row's source.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.CashOrderDetailActivity;
import com.fennotra.business.afa.a_moudle.order.DetailActivity;
import com.fennotra.business.afa.a_moudle.shop.model.SubsidyLogListModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopSubsidyOrderListActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView leftTitle, centerTitle;
	private RefreshListView listView;
	private SharedPreferences sharedPreferences;
	private String token, user_id, shop_id;
	private Context context;
	private SubsidyAdapter adapter;
	private int curr_page = 1, total_page = 1;
	/**
	 * After changeData this list holds the same elements as the adapter's list; the click handler
	 * reads rows from here, not from the adapter.
	 */
	private List<SubsidyLogListModel> dataList = new ArrayList<SubsidyLogListModel>();
	private Activity activity;
	private String tId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		sharedPreferences = this.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		// getExtras() must be non-null and carry "tId"; it is read before loadData, which sends
		// it.
		tId = getIntent().getExtras().getString("tId");
		setContentView(R.layout.subsidy_detail_list);
		initView();
		loadData();
	}

	private void initView() {

		leftTitle = (TextView) findViewById(R.id.titleLeft);
		leftTitle.setBackgroundResource(R.drawable.back);
		leftTitle.setOnClickListener(this);

		centerTitle = (TextView) findViewById(R.id.titleCeneter);
		centerTitle.setText("补贴明细");

		listView = (RefreshListView) findViewById(R.id.subsidy_detail_listview);
		listView.setOver(false);
		// The adapter starts with its own empty list, so getCount is 0 until the first reply.
		adapter = new SubsidyAdapter(context,
				new ArrayList<SubsidyLogListModel>());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// the list has a header row, so data rows start at position 1
				if (position - 1 < 0 || position - 1 >= dataList.size()) {
					// A tap on the header (position 0) or beyond the loaded rows is ignored.
					return;
				}
				// "order" opens DetailActivity keyed by order_code and "scanOrder" opens
				// CashOrderDetailActivity keyed by orderId; any other source does nothing.
				if (dataList.get(position - 1).getSource().equals("order")) {
					Intent intent = new Intent(
							ShopSubsidyOrderListActivity.this,
							DetailActivity.class);
					intent.putExtra("order_code", dataList.get(position - 1)
							.getOrderId());
					startActivity(intent);
				} else if (dataList.get(position - 1).getSource()
						.equals("scanOrder")) {
					Intent intent = new Intent(ShopSubsidyOrderListActivity.this,
							CashOrderDetailActivity.class);
					intent.putExtra("orderId", dataList.get(position - 1).getOrderId());
					startActivity(intent);
				}
			}
		});
	}

	private void loadData() {
		showProgressDialog();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		// The shop id travels as platId.
		requset.put("platId", shop_id);
		requset.put("tId", tId);
		httpRequestForObject(1, Urls.getSubsidyLogDetail, requset);
	}

	public class SubsidyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Holds the rows shown; the constructor replaces this initial list with the one passed in.
		 */
		private List<SubsidyLogListModel> AdapterdataList = new ArrayList<SubsidyLogListModel>();

		public List<String> areaList = new ArrayList<String>();
		public PopupWindow popWindow;

		public SubsidyAdapter(Context context, List<SubsidyLogListModel> dl) {
			inflater = LayoutInflater.from(context);
			this.AdapterdataList = dl;
		}

		public void addData(List<SubsidyLogListModel> data) {
			this.AdapterdataList.addAll(data);
			// dataList is pointed at data alone, not at the combined rows.
			dataList = data;
			notifyDataSetChanged();
		}

		public void changeData(List<SubsidyLogListModel> data) {
			// Both lists are cleared before refilling. data must not be the current dataList,
			// because clearing that list first would leave nothing to add.
			this.AdapterdataList.clear();
			dataList.clear();
			this.AdapterdataList.addAll(data);
			dataList = data;
			notifyDataSetChanged();
		}

		class ViewHolder {
			public TextView order_count, money_text, time_text, bank_name;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.subsidy_item, null);
				viewHolder = new ViewHolder();
				viewHolder.order_count = (TextView) convertView
						.findViewById(R.id.order_count);
				viewHolder.money_text = (TextView) convertView
						.findViewById(R.id.money_textview);
				viewHolder.time_text = (TextView) convertView
						.findViewById(R.id.time_textview);
				viewHolder.bank_name = (TextView) convertView
						.findViewById(R.id.bank_name);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A blank model is created first and then replaced by the row at position.
			SubsidyLogListModel model = new SubsidyLogListModel();
			if (AdapterdataList != null) {
				areaList.clear();
				model = AdapterdataList.get(position);
				viewHolder.order_count.setText("订单:" + model.getOrderId());
				// couponPrice is shown after a plus sign; for example, 5 becomes "+5".
				viewHolder.money_text.setText("+" + model.getCouponPrice());
				viewHolder.bank_name.setText(model.getChannelDesc());
				viewHolder.time_text.setText(model.getPayTime());
			}
			return convertView;

		}

		@Override
		public int getCount() {
			int count = 0;
			count = AdapterdataList == null ? 0 : AdapterdataList.size();
			return count;
		}

		@Override
		public Object getItem(int position) {

			return AdapterdataList == null ? null : AdapterdataList
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as the id.
			return position;
		}

	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		// Replies whose tag is not 200 are ignored entirely.
		if (tag == 200) {
			switch (flag) {
			case 1:
				try {
					// Called before any parsing, so it runs for error statuses too.
					listView.onRefreshComplete();
					int status = result.getInt("status");
					if (status == 200) {
						JSONArray carriageArray = result.getJSONArray("data");
						// An empty data array leaves the current rows unchanged.
						if (carriageArray.length() > 0) {
							List<SubsidyLogListModel> addList = new ArrayList<SubsidyLogListModel>();
							for (int i = 0; i < carriageArray.length(); i++) {
								JSONObject shippingObj = carriageArray
										.getJSONObject(i);
								Gson gson = new Gson();
								SubsidyLogListModel subsidyModel = new SubsidyLogListModel();
								// If an element fails to parse, its blank model is still added, so
								// the row count matches the array length.
								try {
									subsidyModel = gson.fromJson(
											shippingObj.toString(),
											SubsidyLogListModel.class);
								} catch (Exception e) {

								}
								addList.add(subsidyModel);
							}

							if (addList.size() > 0) {
								// Replaces rather than appends, so each reply shows only its own
								// rows.
								adapter.changeData(addList);
							}
						}
					} else {
						// A non-200 status shows the server's msg.
						this.showToast(context, result.getString("msg")
								.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		default:
			break;
		}
	}
}

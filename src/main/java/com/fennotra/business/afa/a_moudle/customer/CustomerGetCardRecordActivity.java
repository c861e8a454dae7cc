/*
 * Shows a paged list of customer records fetched from the server, using the token, user id and
 * shop id saved in the "UserInfo" preferences. Each JSON response is parsed with Gson into
 * CustomerModel objects: page 1 replaces the list and later pages are appended. Pulling to refresh
 * reloads page 1, and the list footer asks for the next page while pages remain. The activity owns
 * dataList, and both the inner adapter and the item click listener read it. Tapping a row opens
 * CustomerInfoActivity for that customer, and the title-bar back button returns to
 * CustomerCardActivity.
 */
package com.fennotra.business.afa.a_moudle.customer;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerGetCardRecordActivity extends BaseActivity implements View.OnClickListener{
	
	private Context context;
	private LayoutInflater mInflater;

	private TextView leftTitel;
	private TextView centerTitel;

	private RefreshListView listview;
	private CardRecordAdapter adapter;
	/**
	 * Shared with the adapter and the item click listener; changeData points this field at a new
	 * list, so always read it through the field.
	 */
	private List<CustomerModel> dataList = new ArrayList<CustomerModel>();// 数据
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private RelativeLayout nodata_layout;
	/**
	 * Both page counters stay 0 until the first response arrives, so the load-more guard sends no
	 * request before then.
	 */
	private int curr_page = 0; // 当前页
	private int total_page = 0; // 总页数
	
	private SharedPreferences preferences;
	private String token;
	private String user_id;
	private String shop_id;
	private Gson gson = new Gson();
	private Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_card_record_list);
		activity = this;
		this.context = this;
		mInflater = LayoutInflater.from(context);
		initViews();
		// Missing keys become empty strings, and these are still sent with every request.
		preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		user_id = preferences.getString("userId", "");
		shop_id = preferences.getString("shop_id", "");
		loadData(1);
	}
	
	// 加载页面
	private void initViews() {
		
		leftTitel = (TextView) findViewById(R.id.titleLeft);
		leftTitel.setBackgroundResource(R.drawable.back);
		leftTitel.setOnClickListener(this);
		centerTitel = (TextView) findViewById(R.id.titleCeneter);
		centerTitel.setText("领卡记录");
		
		listview = (RefreshListView) findViewById(R.id.customer_list);
		nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
		listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(1);
			}
		});

		listview.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {
			@Override
			public void onLoadMore() {
				// Example: with page 2 of 5 loaded this requests page 3; with page 5 of 5, or
				// before any response (0 and 0), nothing is sent.
				if ((curr_page < total_page) && (curr_page > 0)
						&& (total_page > 0)) {
					loadData(curr_page + 1);
				}
			}
		});

		adapter = new CardRecordAdapter(context);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new CardOnItemClickListener());
	}
	
	/**
	 * action is the page number, sent as the now_page string; flag 1 routes the reply to case 1 of
	 * onSuccessForObject.
	 */
	private void loadData(int action) {
		showProgressDialog();	
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("now_page", ""+action);
		httpRequestForObject(1,Urls.get_member_levle_userlist, requset);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject resultObject) {
		super.onSuccessForObject(flag, tag, resultObject);
		switch (flag) {
		case 1:
			try {
				// Ends the refresh indicator before parsing, so it stops even if parsing throws
				// below.
				listview.onRefreshComplete();
				// If either key is absent, the previous value is kept.
				if (resultObject.has("now_page")) {
					curr_page = resultObject.getInt("now_page");
				}

				if (resultObject.has("total_page")) {
					total_page = resultObject.getInt("total_page");

				}
				// Example: page 3 of 3 calls setOver(false), and page 1 of 3 calls setOver(true).
				if (curr_page == total_page) {
					listview.setOver(false);
				} else {
					listview.setOver(true);
				}

				// Throws JSONException if "data" is missing; the catch below then leaves the list
				// as it was.
				JSONArray putAwayArray = resultObject.getJSONArray("data");

				// An empty array shows the no-data layout and hides the list, whatever page was
				// requested.
				if (putAwayArray.length() > 0) {
					nodata_layout.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					List<CustomerModel> dList = new ArrayList<CustomerModel>();
					
					dList = gson.fromJson(
							putAwayArray.toString(),new TypeToken<List<CustomerModel>>() {}.getType());

					// Page 1 replaces the rows, so a refresh drops the old ones; any other page is
					// appended after them.
					if (curr_page == 1) {
						adapter.changeData(dList);
					} else {
						adapter.addData(dList);
					}
				} else {
					nodata_layout.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
		
	public class CardRecordAdapter extends BaseAdapter {

		// LayoutInflater类是代码实现中获取xml中的layout - 首先实例化一个LayoutInflater对象
		private LayoutInflater inflater;
		private Context mContext;

		public CardRecordAdapter(Context context) {
			this.mContext = context;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Appends to the activity's dataList and redraws, so rows keep their order across pages.
		 */
		public void addData(List<CustomerModel> data) {
			dataList.addAll(data);
			// 记得一定要调用一下，否则没有数据显示
			notifyDataSetChanged();
		}

		/**
		 * Empties the current list, then makes the parsed list the new dataList; later addData
		 * calls append to that list.
		 */
		public void changeData(List<CustomerModel> data) {
			dataList.clear();
			dataList = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// 数据源List存在返回List的长度，否则返回0
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// 数据源List存在返回该位置的数据，否则返回null
			return dataList == null ? null : dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: a new view is inflated only when convertView is null, and its
		 * ViewHolder is stored as the tag for reuse.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.customer_card_record_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.head_icon = (ImageView) convertView
						.findViewById(R.id.head_image);
				viewHolder.isSub = (TextView) convertView
						.findViewById(R.id.isSub);
				viewHolder.customer_name = (TextView) convertView
						.findViewById(R.id.customer_name);
				viewHolder.time_text = (TextView) convertView
						.findViewById(R.id.time_text);
				viewHolder.sale_type = (TextView) convertView
						.findViewById(R.id.sale_type);
				viewHolder.area_text = (TextView) convertView
						.findViewById(R.id.area_text);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CustomerModel data = new CustomerModel();
			if (dataList != null) {
				data = dataList.get(position);
				// An empty image URL cancels any pending load on this recycled ImageView and shows
				// the default icon, so a previous row's picture doesn't stay.
				if (!data.getCustom_image().equals("")) {
					imageLoader.displayImage(data.getCustom_image(),
							viewHolder.head_icon);
				} else {
					imageLoader.cancelDisplayTask(viewHolder.head_icon);
					viewHolder.head_icon.setImageDrawable(null);
					viewHolder.head_icon
							.setBackgroundResource(R.drawable.customer_head_icon);
				}
				
				// The isSub label shows only when the value is exactly "0".
				if(data.getIsSub().equals("0")){
					viewHolder.isSub.setVisibility(View.VISIBLE);
				}else{
					viewHolder.isSub.setVisibility(View.GONE);
				}
				viewHolder.customer_name.setText(data.getCustom_nickname());
				viewHolder.time_text.setText(data.getSubscribeTime());
				viewHolder.sale_type.setText(data.getSale_type());
			}
			return convertView;
		}

		/**
		 * Caches the child views so findViewById runs once per inflated row.
		 */
		class ViewHolder {
			public ImageView head_icon;
			public TextView customer_name, time_text, area_text,isSub,sale_type;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			// CLEAR_TOP returns to an existing CustomerCardActivity in the task, and finish()
			// closes this screen.
			Intent backIntent = new Intent(CustomerGetCardRecordActivity.this,CustomerCardActivity.class);
			backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backIntent);
			finish();
			break;
		}
	}

	
	
	private class CardOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(activity, CustomerInfoActivity.class);
			// The clicked position is reduced by one before it indexes dataList; for example,
			// position 1 opens dataList.get(0).
			intent.putExtra("openid", dataList.get(position-1).getCustom_openid());
			startActivity(intent);
		}
	}
	
}

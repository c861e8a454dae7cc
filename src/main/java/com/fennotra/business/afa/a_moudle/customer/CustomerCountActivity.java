/*
 * Shows a paged, searchable list of the members in one level, where the level comes from the
 * intent extra "level_id". loadData sends the stored credentials, the page, the level and the
 * keyword, tagged with flag 1. onSuccessForObject then records the current and total page, and
 * either replaces the rows (page 1) or appends them (later pages). Pull-to-refresh and Enter in
 * the search box both reload page 1, and the footer asks for the next page only while pages
 * remain. The activity, the adapter and the item click listener all share dataList, and tapping a
 * row opens CustomerInfoActivity with that row's openid.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerCountActivity extends BaseActivity implements View.OnClickListener{

	private TextView leftTitel;
	private TextView centerTitel;
	private EditText searchText;
	private RefreshListView listview;
	/**
	 * Rows shown by the adapter; changeData swaps in a new list object and addData appends to the
	 * current one, so code holding an older reference may not see later pages.
	 */
	private List<CustomerModel> dataList = new ArrayList<CustomerModel>();
	private ImageLoader imageLoader = ImageLoader.getInstance();// 图片加载器 
	private Context context;
	private LayoutInflater mInflater;
	private CardRecordAdapter adapter;
	private RelativeLayout nodata_layout;
	private Activity activity;

	/**
	 * Both stay 0 until the first response arrives, so the load-more guard refuses to page before
	 * page 1 has been received.
	 */
	private int curr_page = 0;
	private int total_page = 0;
	private Gson gson = new Gson();

	private SharedPreferences preferences;
	private String token;
	private String user_id;
	private String shop_id;
	/**
	 * Keyword sent with every request; it changes only when Enter is pressed, so later pages stay
	 * within the same search.
	 */
	private String SearchContent = "";
	private String level_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_card_count_list);
		activity = this;
		context = this;
		mInflater = LayoutInflater.from(context);
		initViews();

		// The credentials are read before loadData(1) runs below, because every request sends
		// them; a missing key gives an empty string.
		preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		user_id = preferences.getString("userId", "");
		shop_id = preferences.getString("shop_id", "");

		// The level is fixed for the life of the activity and goes with every page and search
		// request.
		level_id = getIntent().getExtras().getString("level_id");

		loadData(1);
	}

	private void initViews() {

		// 顶部左右
		leftTitel = (TextView) findViewById(R.id.titleLeft);
		leftTitel.setBackgroundResource(R.drawable.back);// 设置返回
		leftTitel.setOnClickListener(this);

		//搜索字段
		searchText = (EditText) findViewById(R.id.search_text);
		searchText.setOnKeyListener(onKeyListener);//设置回车事件监听

		centerTitel = (TextView) findViewById(R.id.titleCeneter);
		centerTitel.setText("会员人数");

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
				// All three checks must pass. With page 2 of 5 this loads page 3; with page 5 of
				// 5, or before any response (0 of 0), nothing is requested.
				if (curr_page < total_page && curr_page > 0 && total_page > 0)
					loadData(curr_page + 1);
			}
		});

		adapter = new CardRecordAdapter(context);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new CardOnItemClickListener());
	}

	/**
	 * Page numbers start at 1. The reply is handled by onSuccessForObject under case 1, which
	 * decides from the returned page whether to replace or append.
	 */
	private void loadData(int page) {
		showProgressDialog();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("now_page", "" + page);
		requset.put("level_id", level_id);
		requset.put("keyword", SearchContent);

		httpRequestForObject(1, Urls.get_member_levle_userlist, requset);
	}
	
	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject resultObject) {
		super.onSuccessForObject(flag, tag, resultObject);
		switch (flag) {
		case 1:
			try {
				listview.onRefreshComplete();// 移除掉下拉刷新的头部
				// If a field is absent, the previous value is kept, so the paging state carries
				// over from the last response.
				if(resultObject.has("now_page")){
					curr_page = resultObject.getInt("now_page");
				}
				if(resultObject.has("total_page")){
					total_page = resultObject.getInt("total_page");
				}
				// The footer state comes from the last-page test: page 3 of 3 passes false, and
				// page 2 of 3 passes true.
				if(curr_page == total_page){
					listview.setOver(false);
				}else{
					listview.setOver(true);
				}
				JSONArray putAwayArray = resultObject.getJSONArray("data");
				// An empty array hides the list and shows the placeholder, leaving dataList as it
				// was.
				if (putAwayArray.length() > 0) {
					nodata_layout.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					List<CustomerModel> dList = new ArrayList<CustomerModel>();
					Type type = new TypeToken<List<CustomerModel>>() {
					}.getType();
					dList = gson.fromJson(putAwayArray.toString(), type);
					// Page 1 means a refresh or a new search, so the rows are replaced; any other
					// page is appended after the rows already shown.
					if(curr_page == 1){
						adapter.changeData(dList);
					}else{
						adapter.addData(dList);
					}
				} else {
					nodata_layout.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}

			} catch (JSONException e) {
				// On a parse error the refresh header has already been removed, and the list keeps
				// its earlier rows.
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft://返回
			finish();
			break;
		}
	}

	//listview数据加载器
	public class CardRecordAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;

		public CardRecordAdapter(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(context);
		}

		public void addData(List<CustomerModel> data) {
			dataList.addAll(data);
			notifyDataSetChanged();
		}

		/**
		 * After this call, dataList is the very list that was passed in, not a copy.
		 */
		public void changeData(List<CustomerModel> data) {
			dataList.clear();
			dataList = data;
			notifyDataSetChanged();
		}

		class ViewHolder {
			public ImageView head_icon;
			public TextView isSub;//是否订阅
			public TextView customer_name;
			public TextView time_text;
			public TextView sale_type;
			public TextView area_text;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows inflate the layout once and cache their views in a ViewHolder stored as the
			// tag; recycled rows reuse it.
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.customer_card_record_item, null);
				viewHolder = new ViewHolder();
				viewHolder.head_icon = (ImageView) convertView.findViewById(R.id.head_image);
				viewHolder.isSub = (TextView) convertView.findViewById(R.id.isSub);
				viewHolder.customer_name = (TextView) convertView.findViewById(R.id.customer_name);
				viewHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
				viewHolder.sale_type = (TextView)convertView.findViewById(R.id.sale_type);
				viewHolder.area_text = (TextView)convertView.findViewById(R.id.area_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CustomerModel bmodel = new CustomerModel();
			if (dataList != null) {
				bmodel = dataList.get(position);

				// With no image URL, any pending load on this recycled view is cancelled, so a
				// late image from an earlier row cannot appear; then the default head icon is
				// shown.
				if(!bmodel.getCustom_image().equals("")){
					imageLoader.displayImage(bmodel.getCustom_image(), viewHolder.head_icon);
				}else{
					imageLoader.cancelDisplayTask(viewHolder.head_icon);
					viewHolder.head_icon.setImageDrawable(null);
					viewHolder.head_icon.setBackgroundResource(R.drawable.customer_head_icon);
				}
				viewHolder.customer_name.setText(bmodel.getCustom_nickname());
				viewHolder.area_text.setVisibility(View.VISIBLE);
				viewHolder.area_text.setText(bmodel.getArea());
				
				// The item layout is shared with other lists, so the fields this screen does not
				// use are hidden on every bind.
				viewHolder.isSub.setVisibility(View.GONE);
				viewHolder.time_text.setVisibility(View.GONE);
				viewHolder.sale_type.setVisibility(View.GONE);

			}
			return convertView;
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList == null ? null : dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	private class CardOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			// position 从 1 开始，因为列表有下拉刷新头部
			Intent intent = new Intent(activity, CustomerInfoActivity.class);
			// The first data row arrives as position 1 and reads dataList.get(0).
			intent.putExtra("openid", dataList.get(position-1).getCustom_openid());
			startActivity(intent);
		} 
	}

	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down half of Enter is acted on, so one press runs one search instead of
			// two; returning true consumes it.
			if ((keyCode == KeyEvent.KEYCODE_ENTER)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				if (imm.isActive()) {  
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);   
				}

				SearchContent = searchText.getText().toString();
				// A new search always starts again from page 1.
				loadData(1);
				return true;
			}
			return false;
		}
	};

}

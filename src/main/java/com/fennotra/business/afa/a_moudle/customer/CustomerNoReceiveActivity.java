/*
 * Shows the list of customers not yet received, filtered by a customer type code. onCreate builds
 * the views, takes user_type from the launching intent and loads the list. Pull-to-refresh and the
 * type popup both reload through loadNoReceiveList, which sends request code 1. onSuccessForObject
 * turns the data array into CustomerModel rows for the adapter, and onFailureObject only stops the
 * refresh. Tapping the title opens a popup whose items share this activity's onClick; picking a
 * different type retitles the page, clears the list and reloads it. Tapping a row opens
 * CustomerMessageActivity, except for type "1" customers whose isSub is "0", which get a toast.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.adapter.CustomerListAdapter;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户接待——未接待客户列表
 */
public class CustomerNoReceiveActivity extends BaseActivity implements View.OnClickListener{

	private Activity activity;
	private Context context;
	private ImageView leftImageV;
	private LinearLayout searchLayout;
	private LinearLayout emptyLayout;
	private RefreshListView noReceiveListView;

	//列表数据
	private List<CustomerModel> customerList;
	private CustomerListAdapter listAdapter;

	private RelativeLayout actionBarBk;
	private TextView titleCeneter;
	/**
	 * A new popup is built on every title tap, and the type handlers dismiss whichever instance is
	 * current.
	 */
	private PopupWindow popWindow;
	/**
	 * Type code sent as user_type and passed to the search page: customer_all sets "0",
	 * customer_wx "1", customer_tourist "2" and customer_fennotra "3".
	 */
	private String user_type = "0";
	/**
	 * Code of the item last tapped in the popup, compared with user_type to decide whether a
	 * reload is needed.
	 */
	private String current_choose = "0";
	
	/**
	 * These four views are assigned only when the popup is inflated, so onClick compares against
	 * the views of the latest popup.
	 */
	private TextView customer_all; //全部
	private TextView customer_wx; //微信粉丝
	private TextView customer_tourist; //微商城
	private TextView customer_fennotra; //手机白马

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.context = this;
		setContentView(R.layout.customer_no_receive_layout);

		initViews();
		initEvents();
		
		// Read after the views are set up but before the first load, so the first request uses the
		// caller's type instead of the default "0".
		user_type = getIntent().getStringExtra("user_type");
		loadNoReceiveList();
	}
	private void initViews() {
		searchLayout = (LinearLayout) findViewById(R.id.customer_search_layout);
		leftImageV = (ImageView) findViewById(R.id.titleLeft);
		leftImageV = (ImageView) findViewById(R.id.titleLeft);
		emptyLayout = (LinearLayout) findViewById(R.id.no_message_layout);
		noReceiveListView = (RefreshListView) findViewById(R.id.no_receive_listview);
		// The adapter starts empty, and fetched rows arrive later through setData in
		// onSuccessForObject.
		listAdapter = new CustomerListAdapter(activity,context,new ArrayList<CustomerModel>());
		noReceiveListView.setAdapter(listAdapter);
		
		actionBarBk = (RelativeLayout) findViewById(R.id.actionBarBk);
		titleCeneter = (TextView) findViewById(R.id.titleCeneter);
		titleCeneter.setOnClickListener(this);
	}

	private void initEvents() {
		searchLayout.setOnClickListener(this);
		leftImageV.setOnClickListener(this);
		
		/*----------------下拉刷新--------------------*/
		noReceiveListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadNoReceiveList();
			}
		});
		
		/*----------------点击列表进行对应的操作--------------------*/
		noReceiveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// One is subtracted from the click position before indexing customerList, which
				// holds the rows last parsed in onSuccessForObject.
				CustomerModel ism = customerList.get(position - 1);
				// A type "1" customer whose isSub is "0" only gets a toast and does not open the
				// detail page.
				if(ism.getCustom_type().equals("1") && ism.getIsSub().equals("0")){
					showToast(context,"该客户已跑路");
				}else{
					// The detail page receives openid, type, goods collection openid and phone
					// from the tapped row.
					Intent intent = new Intent(context, CustomerMessageActivity.class);
					intent.putExtra("openid", ism.getCustom_openid());
					intent.putExtra("customer_type", ism.getCustom_type());
					intent.putExtra("goods_collection_openid", ism.getGoods_collection_openid());
					intent.putExtra("phone", ism.getPhone());
					activity.startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v == searchLayout){
			Intent intent = new Intent(activity,CustomerSearchActivity.class);
			// The search keeps to the type the list is showing.
			intent.putExtra("userType", user_type);
			// The noRe marker is passed on, and CustomerSearchActivity forwards it to the result
			// page.
			intent.putExtra("noRe", "noRe");
			startActivity(intent);
		}else if(v == leftImageV){
			finish();
		}else if(v == titleCeneter){
			popWindow(user_type);
		}else if(v == customer_all){
			current_choose = "0";
			if(current_choose.equals(user_type)){
				popWindow.dismiss();
			}else{
				popWindow.dismiss();
				titleCeneter.setText("未接待客户");
				// user_type has to be updated before loadNoReceiveList, because that method reads
				// it for the request.
				user_type = current_choose;
				if(customerList != null){
					customerList.clear();
				}
				loadNoReceiveList();
			}
		}else if(v == customer_wx){
			current_choose = "1";
			if(current_choose.equals(user_type)){
				popWindow.dismiss();
			}else{
				titleCeneter.setText("微信粉丝");
				popWindow.dismiss();
				user_type = current_choose;
				if(customerList != null){
					customerList.clear();
				}
				loadNoReceiveList();
			}
		}else if(v == customer_tourist){
			current_choose = "2";
			if(current_choose.equals(user_type)){
				popWindow.dismiss();
			}else{
				titleCeneter.setText("微商城客户");
				popWindow.dismiss();
				user_type = current_choose;
				if(customerList != null){
					customerList.clear();
				}
				loadNoReceiveList();
			}
		}else if(v == customer_fennotra){
			current_choose = "3";
			if(current_choose.equals(user_type)){
				popWindow.dismiss();
			}else{
				titleCeneter.setText("手机白马客户");
				popWindow.dismiss();
				user_type = current_choose;
				if(customerList != null){
					customerList.clear();
				}
				loadNoReceiveList();
			}
		}
	}
	
	/**
	 * 加载未接待客户列表
	 */
	private void loadNoReceiveList() {
		// Sends the stored token, user id and shop id with the current user_type; request code 1
		// routes the reply to case 1 in onSuccessForObject.
		RequestParams params = new RequestParams();
		params.put("token", preferences.getString("token", ""));
		params.put("user_id", preferences.getString("userId", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("user_type", user_type);
		httpRequestForObject(1, Urls.customer_noreceice_list, params);
	}
	
	// http数据请求成功时回调
	@Override
	public void onSuccessForObject(int reqCode, int code, JSONObject result) {
			super.onSuccessForObject(reqCode, code, result);
			switch (reqCode) {
				case 1:
					// The refresh indicator is stopped before parsing, so it ends even when the
					// JSON cannot be read.
					noReceiveListView.onRefreshComplete();
					try {
						Gson gson = new Gson();
						int status = result.getInt("status");
						// Only body status 200 changes what is shown; any other status leaves the
						// current rows in place.
						if(status == 200){
							JSONArray customer = result.getJSONArray("data");
							if(customer.length() > 0){
								emptyLayout.setVisibility(View.GONE);
								// A non-empty array replaces customerList with a new Gson-parsed
								// list, which is then handed to the adapter.
								customerList = gson.fromJson(customer.toString(),new TypeToken<List<CustomerModel>>() {}.getType());
								listAdapter.setData(customerList);
							}else{
								// An empty array shows the empty layout and gives the adapter the
								// current customerList, then refreshes it.
								emptyLayout.setVisibility(View.VISIBLE);
								listAdapter.setData(customerList);
								listAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				break;
			}
	};
	
	private void popWindow(String choose){
		// choose is the current user_type, parsed to an int to pick which item is highlighted.
		int oldChoose = Integer.parseInt(choose);
		View view = View.inflate(this, R.layout.customer_noreceive_type, null);
		customer_all = (TextView)view.findViewById(R.id.customer_all);
		customer_wx = (TextView)view.findViewById(R.id.customer_wx);
		customer_tourist = (TextView)view.findViewById(R.id.customer_tourist);
		customer_fennotra = (TextView)view.findViewById(R.id.customer_fennotra);
		
		// The 手机白马 item is shown only when the isFennotra preference is true.
		if(preferences.getBoolean("isFennotra", false) == true){
			customer_fennotra.setVisibility(View.VISIBLE);
		}else{
			customer_fennotra.setVisibility(View.GONE);
		}
		
		customer_all.setOnClickListener(this);
		customer_wx.setOnClickListener(this);
		customer_tourist.setOnClickListener(this);
		customer_fennotra.setOnClickListener(this);
		
		// Colours the item for the current type orange and the others grey.
		switch (oldChoose) {
			case 0:
				customer_all.setTextColor(getResources().getColor(R.color.orange));
				customer_wx.setTextColor(getResources().getColor(R.color.text_medium_grey));
				customer_tourist.setTextColor(getResources().getColor(R.color.text_medium_grey));
			break;
			case 1:
				customer_all.setTextColor(getResources().getColor(R.color.text_medium_grey));
				customer_wx.setTextColor(getResources().getColor(R.color.orange));
				customer_tourist.setTextColor(getResources().getColor(R.color.text_medium_grey));
			break;
			case 2:
				customer_all.setTextColor(getResources().getColor(R.color.text_medium_grey));
				customer_wx.setTextColor(getResources().getColor(R.color.text_medium_grey));
				customer_tourist.setTextColor(getResources().getColor(R.color.orange));
			break;
			case 3:
				customer_all.setTextColor(getResources().getColor(R.color.text_medium_grey));
				customer_wx.setTextColor(getResources().getColor(R.color.text_medium_grey));
				customer_tourist.setTextColor(getResources().getColor(R.color.text_medium_grey));
				customer_fennotra.setTextColor(getResources().getColor(R.color.orange));
			break;
		}
		
		// The popup is sized to the full screen and dropped below the action bar; the background
		// drawable, together with the focusable and outside-touchable settings, lets a touch
		// outside the popup dismiss it.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		popWindow = new PopupWindow(view, screenWidth, screenHeight);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.update();
		popWindow.showAsDropDown(actionBarBk);
	}
	
	// http数据请求失败时回调
	@Override
	public void onFailureObject(int reqCode, Throwable error, JSONObject errorResponse) {
			super.onFailureObject(reqCode, error, errorResponse);
			// Only stops the refresh indicator; the list keeps the rows it already had.
			noReceiveListView.onRefreshComplete();
	}
}

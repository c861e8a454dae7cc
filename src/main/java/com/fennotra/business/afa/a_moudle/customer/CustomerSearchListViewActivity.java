/*
 * Shows the customers matching a keyword search. onCreate reads the userType and keyword extras
 * and calls initTalkListCustomer, which posts the stored credentials, user_type and any non-empty
 * keyword to Urls.message_list through Common.client. On an HTTP 200 reply whose body status is
 * 200, it parses data.customs into CustomerNewModel rows, toggles the empty layout and hands the
 * list to listNewAdapter. Pull-to-refresh resets nowPage to 1 and repeats the request. Row taps
 * read the adapter's own list to open CustomerMessageActivity.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.adapter.CustomerNewListAdapter;
import com.fennotra.business.afa.a_moudle.customer.adapter.CustomerSearchListAdapter;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerNewModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户接待-条件查询-列表
 */
public class CustomerSearchListViewActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private Activity activity;
	private Context context;
	private ImageView leftImageV;
	private RefreshListView reListView;
	private LinearLayout noMsgLayout;

	//列表数据
	private List<CustomerNewModel> customerList;
	private CustomerSearchListAdapter listAdapter;
	private CustomerNewListAdapter listNewAdapter;
	
	//分页参数
	private int nowPage = 1;
	/**
	 * initDataShow uses nowPage to choose between replacing and appending rows, and hides the
	 * load-more footer when nowPage equals totalPage.
	 */
	private int totalPage;
	private int filterType;
	private String name;
	//用户所属聊天类型
	private String userType = "";
	//搜索条件
	private String level;
	private String area;
	private String tag;
	private String time;
	/**
	 * An empty keyword means no keyword parameter is sent.
	 */
	private String keyword = "";
	//订阅
	private int subscribe;
	//性别
	private int gender;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.context = this;
		setContentView(R.layout.customer_listview_layout);
		initViews();
		initEvents();
		
		Intent intent = getIntent();
		if(intent.hasExtra("userType")){
			userType = intent.getStringExtra("userType");
		}
		if(intent.hasExtra("keyword")){
			keyword = intent.getStringExtra("keyword");
		}
		initTalkListCustomer(userType,Urls.message_list);
	}
	
	private void initViews(){
		reListView = (RefreshListView) findViewById(R.id.customer_listview);
		leftImageV = (ImageView) findViewById(R.id.titleLeft);
		noMsgLayout = (LinearLayout) findViewById(R.id.no_message_layout);
		noMsgLayout.setVisibility(View.GONE);

		listAdapter = new CustomerSearchListAdapter(activity,context,new ArrayList<>());
		listNewAdapter = new CustomerNewListAdapter(activity,context,new ArrayList<CustomerNewModel>());
		// Rows are shown through listNewAdapter, and onItemClick reads its list.
		reListView.setAdapter(listNewAdapter);
		reListView.setOnItemClickListener(this);
	}

	private void initEvents(){
		leftImageV.setOnClickListener(this);
		
		/*---------------------下拉刷新--------------------------*/
		reListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always restarts from page 1.
				nowPage = 1;
				initTalkListCustomer(userType,Urls.message_list);
			}
		});
		// setOver(false) keeps the load-more footer off at the start.
		reListView.setOver(false);
		reListView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {
			@Override
			public void onLoadMore() {
			}
		});
	}
	
	/**
	 * 加载客户列表
	 */
	private void initTalkListCustomer(String talkType,String url){
		// The progress dialog opened here is closed in both the success and the failure callback.
		showProgressDialog();
		RequestParams params=new RequestParams();
		params.put("token",preferences.getString("token", ""));
		params.put("user_id", preferences.getString("userId", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("user_type", talkType);
		// The keyword is added only when non-empty; with keyword "" only token, user_id, shop_id
		// and user_type are posted.
		if(!keyword.equals("")){
			params.put("keyword", keyword);
		}
		Common.client.post(url, params,new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				dismissProgressDialog();
				reListView.onRefreshComplete();
				super.onSuccess(statusCode, headers, response);
				// Only HTTP status 200 is handled; the body's own status then decides whether the
				// list is parsed.
				switch (statusCode) {
					case 200:
						try {
							Gson gson = new Gson();
							int status = response.getInt("status");
							// Reading msg throws a JSONException when the field is absent, which
							// skips the parsing and the adapter update below.
							response.getString("msg");
							if(status ==200){
								//获取列表数据
								JSONObject data = response.getJSONObject("data");
								// The rows sit under data.customs, not directly under data.
								JSONArray customs = data.getJSONArray("customs");
								customerList = gson.fromJson(customs.toString(),new TypeToken<List<CustomerNewModel>>() { }.getType());
								// An empty result shows the empty layout; otherwise the list is
								// shown and the empty layout hidden.
								if(customerList.size() == 0){
									noMsgLayout.setVisibility(View.VISIBLE);
								}else{
									reListView.setVisibility(View.VISIBLE);
									noMsgLayout.setVisibility(View.GONE);
								}
							}
							// This runs for any body status, so a non-200 status passes the
							// customerList parsed earlier back to the adapter.
							listNewAdapter.setData(customerList);
						} catch (JSONException e) {
							e.printStackTrace(); 
						}
					break;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) 
			{
				dismissProgressDialog();
				reListView.onRefreshComplete();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	
	/**
	 * Page 1 replaces the adapter's rows and later pages append them; the footer is hidden on the
	 * last page. Example: nowPage 2 of totalPage 3 appends the rows and keeps the footer on.
	 */
	protected void initDataShow() {
		if (nowPage == 1) {
			//第一页，不需要增加
			listNewAdapter.setData(customerList);
		} else {
			//后续页，需要往列表后面增加数据
			listNewAdapter.addDate(customerList);
		}
		if (nowPage == totalPage) {
			//已是最后一页，不需要显示点击加载更多
			reListView.setOver(false);
		} else {
			reListView.setOver(true);
		}
	};
	
	@Override
	public void onClick(View v) {
		if(v == leftImageV){
			finish();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,CustomerMessageActivity.class);
		// One is subtracted from the click position before indexing the adapter's list, and the
		// type is appended to "" so it is passed as a String extra.
		intent.putExtra("openid", listNewAdapter.getDateList().get(position - 1).getCustom_openid());
		intent.putExtra("customer_type", listNewAdapter.getDateList().get(position - 1).getCustom_type() + "");
		intent.putExtra("goods_collection_openid", listNewAdapter.getDateList().get(position - 1).getGoods_collection_openid());
		intent.putExtra("phone", listNewAdapter.getDateList().get(position - 1).getPhone());
		startActivity(intent);
	}
}

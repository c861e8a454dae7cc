/*
 * Shows a paged, pull-to-refresh list of customers fetched from the server, and opens a customer's
 * detail screen when a row is tapped. onCreate picks one of three request shapes from the
 * launching intent's extras: level, tag and time go to the grade endpoint, while either a nickname
 * or the subscribe, gender and area filters go to the base endpoint. Pull-down refresh resets to
 * page 1 and the footer's load-more advances the page, and both re-run the same kind of request.
 * Each reply stores total_page and the decoded page in fields. initDataShow then replaces or
 * appends adapter rows according to nowPage and sets whether the footer offers more.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.adapter.CustomerListAdapter;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerModel;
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

public class CustomerListViewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private RefreshListView reListView;
	private Activity activity;
	private Context context;
	private ImageView leftImageV;
	private CustomerListAdapter listAdapter;
	private List<CustomerModel> customerList;
	/**
	 * One-based page number shared by the refresh and load-more listeners, both request methods
	 * and initDataShow. A failed request steps it back, so a retry asks for the same page.
	 */
	private int nowPage=1;
	private int totalPage;
	/**
	 * subscribe and gender default to 0 from the intent and are only sent when above zero, so 0
	 * means no filter.
	 */
	private int subscribe;
	private int gender;
	/**
	 * area is sent with its square brackets removed. The stripped value is written back to this
	 * field, so later pages send the same text.
	 */
	private String area;
	private String name;
	private String level;
	private int filterType;
	private String tag;
	private String time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		setContentView(R.layout.customer_listview_layout);
		initViews();
		initEvents();
		Intent intent = getIntent();
		if(intent.hasExtra("filterType")) {
			level = intent.getStringExtra("level");
			tag = intent.getStringExtra("tag");
			time = intent.getStringExtra("time");
			initGradeCustomer(nowPage);
		}else if(intent.hasExtra("type")) {
			name = intent.getStringExtra("name");
			initCustomer(nowPage);
		}else {
			subscribe = intent.getIntExtra("subscribe", 0);
			gender = intent.getIntExtra("gender", 0);
			area = intent.getStringExtra("area");
			initCustomer(nowPage);
		}
	}

	private void initViews() {
		reListView = (RefreshListView)findViewById(R.id.customer_listview);
		leftImageV = (ImageView)findViewById(R.id.titleLeft);
		listAdapter = new CustomerListAdapter(activity, context, new ArrayList<CustomerModel>());
		reListView.setAdapter(listAdapter);
		reListView.setOnItemClickListener(this);
	}

	private void initEvents() {
		leftImageV.setOnClickListener(this);
		// Refresh and load-more go through loadCustomer, which follows the branch onCreate took.
		reListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() { // 下拉刷新
			
			@Override
			public void onRefresh() {
				nowPage = 1;
				loadCustomer(nowPage);
			}
		});
		
		reListView.setOver(false);
		reListView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {// 点击"加载更多"
			
			@Override
			public void onLoadMore() {
				nowPage++;
				loadCustomer(nowPage);
			}
		});
	}

	/**
	 * Chooses the endpoint by the filterType extra, as onCreate does, so refresh and load-more
	 * keep the grade query. The type and default cases both go to initCustomer, which sends
	 * whatever filters onCreate stored.
	 */
	private void loadCustomer(int now_page) {
		if(getIntent().hasExtra("filterType")) {
			initGradeCustomer(now_page);
		}else {
			initCustomer(now_page);
		}
	}
	
	/**
	 * 获取用户列表
	 * @param now_page
	 */
	private void initCustomer(int now_page) {
		// The progress dialog only shows for page 1; later pages rely on the list footer.
		if(now_page==1){
			showProgressDialog();
		}
		RequestParams params = new RequestParams();
		params.put("token", preferences.getString("token", ""));
		params.put("user_id", preferences.getString("userId", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		if(subscribe>0){
			params.put("subscribe", ""+subscribe);
		}
		if(gender>0){
			params.put("gender", ""+gender);
		}
		
		if(area!=null && area.length()>0){
			area = area.replace("[", "");
			area = area.replace("]", "");
			params.put("area", area);
		}
		
		if(name!=null && !name.equals("")){
			params.put("custom_nickname", name);
		}
		// The page number is sent as a string, like the other numeric values.
		params.put("now_page", ""+now_page);
		Common.client.post(Urls.customer_base_list_url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				dismissProgressDialog();
				reListView.onRefreshComplete();
				super.onSuccess(statusCode, headers, response);
				// Only HTTP 200 is parsed; any other success code just ends the dialog and the
				// refresh indicator.
				switch (statusCode) {
				case 200:
					try {
						Gson gson = new Gson();
						int status = response.getInt("status");
						response.getString("msg");
						// total_page is read whatever the status is. customerList holds the data
						// when status is 200 and is emptied otherwise.
						totalPage = response.getInt("total_page");
						if(status==200){
							JSONArray array = response.getJSONArray("data");
							// Gson decodes the data array into CustomerModel objects through a
							// TypeToken, because a generic List type cannot be passed as a plain
							// class.
							customerList = gson.fromJson(array.toString(), new TypeToken<List<CustomerModel>>(){}.getType());
						}else{
							customerList = new ArrayList<CustomerModel>();
						}
						initDataShow();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable arg0, JSONObject arg1) {
				dismissProgressDialog();
				reListView.onRefreshComplete();
				// A failed load-more undoes the increment from onLoadMore. With nowPage at 1
				// nothing changes, so a refresh keeps asking for page 1.
				if(nowPage>1){
					nowPage--;
				}
				super.onFailure(statusCode, headers, arg0, arg1);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable arg0) {
				// Failures whose body is not JSON are passed to the JSON overload with a null
				// body, so both kinds step the page back the same way.
				onFailure(statusCode, headers, arg0, (JSONObject) null);
			}
		});
		
	}
	
	/**
	 * 获取用户列表
	 * @param now_page
	 */
	private void initGradeCustomer(int now_page) {
		if(now_page==1){
			showProgressDialog();
		}
		RequestParams params = new RequestParams();
		params.put("token", preferences.getString("token", ""));
		params.put("user_id", preferences.getString("userId", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));

		params.put("now_page", ""+now_page);
		params.put("level", level);
		// A tag of "0" is sent as an empty string; any other tag is sent as given.
		if(tag.equals("0")) {
			params.put("tag", "");
		}else {
			params.put("tag", tag);
		}
		params.put("time", time);
		Common.client.post(Urls.customer_grade_list_url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				dismissProgressDialog();
				reListView.onRefreshComplete();
				super.onSuccess(statusCode, headers, response);
				switch (statusCode) {
				case 200:
					try {
						Gson gson = new Gson();
						int status = response.getInt("status");
						response.getString("msg");
						totalPage = response.getInt("total_page");
						if(status==200){
							JSONArray array = response.getJSONArray("data");
							customerList = gson.fromJson(array.toString(), new TypeToken<List<CustomerModel>>(){}.getType());
						}else{
							customerList = new ArrayList<CustomerModel>();
						}
						initDataShow();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable arg0, JSONObject arg1) {
				dismissProgressDialog();
				reListView.onRefreshComplete();
				if(nowPage>1){
					nowPage--;
				}
				super.onFailure(statusCode, headers, arg0, arg1);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable arg0) {
				onFailure(statusCode, headers, arg0, (JSONObject) null);
			}
		});
		
	}
	
	/**
	 * Page 1 replaces the adapter's rows, so a refresh drops earlier pages; any later page is
	 * appended.
	 */
	protected void initDataShow() {
		if(nowPage==1){
			listAdapter.setData(customerList);
		}else{
			listAdapter.addDate(customerList);
		}
		// Paging ends once nowPage reaches total_page. With total_page 3, pages 1 and 2 set true and
		// page 3 sets false. With total_page 0, an empty first page sets false.
		if(nowPage>=totalPage){
			reListView.setOver(false);
		}else{
			reListView.setOver(true);
		}
	}

	@Override
	public void onClick(View v) {
		if(v==leftImageV){
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(this,CustomerMessageActivity.class);
		// The clicked position is one more than the adapter index, so position 1 opens the first
		// customer in getDateList. Only the openid is passed on.
		intent.putExtra("openid", listAdapter.getDateList().get(position-1).getCustom_openid());
		startActivity(intent);
	}

}

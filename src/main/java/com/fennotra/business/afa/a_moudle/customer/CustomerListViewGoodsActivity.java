/*
 * Lists the customers tied to one goods id in pages, with pull-to-refresh and a load-more footer,
 * and opens a customer's info screen when a row is tapped. The goods id comes from the launching
 * intent. Each page request goes through the base class's httpRequestForObject with flag 1. The
 * reply comes back through onSuccessForObject or onFailureObject, which share nowPage and
 * totalPage with the listeners and initDataShow.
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
 * 商品的客户列表
 *
 */
public class CustomerListViewGoodsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private RefreshListView reListView;
	private Activity activity;
	private Context context;
	private ImageView leftImageV;
	private CustomerListAdapter listAdapter;
	private List<CustomerModel> customerList;
	/**
	 * One-based page number. Refresh sets it to 1, load-more adds one, and a failed or refused
	 * load-more steps it back.
	 */
	private int nowPage=1;
	private int totalPage;
	private String goodsId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		setContentView(R.layout.customer_listview_layout);
		initViews();
		initEvents();
		// Without a goods_id extra, the first page is not requested when the screen opens.
		if(getIntent()!=null && getIntent().hasExtra("goods_id")){
			goodsId = getIntent().getStringExtra("goods_id");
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
		reListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() { // 下拉刷新
			
			@Override
			public void onRefresh() {
				nowPage = 1;
				initCustomer(nowPage);
			}
		});
		
		reListView.setOver(false);
		reListView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {// 点击"加载更多"
			
			@Override
			public void onLoadMore() {
				nowPage++;
				initCustomer(nowPage);
			}
		});
		
		// This is registered after the listener set in initViews. On an AdapterView only the last
		// listener is kept, so taps open CustomerInfoActivity rather than reaching the empty
		// onItemClick below.
		reListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(activity, CustomerInfoActivity.class);
				List<CustomerModel> list = listAdapter.getDateList();
				// Position minus one indexes the adapter's list, so position 1 maps to the first
				// customer.
				intent.putExtra("openid", list.get(position-1).getCustom_openid());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 获取用户列表
	 * @param now_page
	 */
	private void initCustomer(int now_page) {
		if(now_page==1){
			showProgressDialog();
		}
		RequestParams params = new RequestParams();
		params.put("token", preferences.getString("token", ""));
		params.put("user_id", preferences.getString("userId", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("goods_id", goodsId);
		params.put("now_page", ""+now_page);
		// Flag 1 tags this request, so the shared success and failure callbacks know which reply
		// they received.
		httpRequestForObject(1, Urls.goods_customer_list, params);
		
	}
	
	@Override
	public void onSuccessForObject(int flag, int statusCode, JSONObject response) {
		super.onSuccessForObject(flag, statusCode, response);
		// Only flag 1 is handled; other flags fall through untouched.
		switch (flag) {
		case 1:
			dismissProgressDialog();
			reListView.onRefreshComplete();
			try {
				Gson gson = new Gson();
				int status = response.getInt("status");
				// The list only changes on status 200; a refused load-more steps the page number
				// back and ends the footer's load.
				if(status==200){
					totalPage = response.getInt("total_page");
					JSONArray array = response.getJSONArray("data");
					customerList = gson.fromJson(array.toString(), new TypeToken<List<CustomerModel>>(){}.getType());
					initDataShow();
				}else if(nowPage>1){
					nowPage--;
					reListView.onLoadMoreComplete();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onFailureObject(int flag, Throwable arg0, JSONObject obj) {
		super.onFailureObject(flag, arg0, obj);
		switch (flag) {
		case 1:
			// A failed load-more steps the page number back, so the same page is asked for again.
			reListView.onRefreshComplete();
			if(nowPage>1){
				nowPage--;
				reListView.onLoadMoreComplete();
			}
			break;

		default:
			break;
		}
	}
	
	protected void initDataShow() {
		if(nowPage==1){
			listAdapter.setData(customerList);
		}else{
			listAdapter.addDate(customerList);
		}
		// Only an exact match ends paging. With total_page 3, pages 1 and 2 set the footer to
		// offer more, and page 3 turns it off.
		if(nowPage==totalPage){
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
	}

}

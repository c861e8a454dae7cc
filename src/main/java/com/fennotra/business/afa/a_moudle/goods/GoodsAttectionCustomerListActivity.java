/*
 * Shows a paged list of customers linked to one goods item, split into two tabs that send cType
 * "1" or "2". loadData posts request 1001 for a page. onSuccessForObject, for tag 200 only, stores
 * the server's paging values. It then replaces the adapter data on page 1 and appends on later
 * pages, or shows the empty layout. Pull-to-refresh reloads page 1, the footer loads curr_page +
 * 1, and each tab tap slides a half-width underline and reloads page 1 for its type.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.adapter.GoodsAttentionCustomerListAdapter;
import com.fennotra.business.afa.a_moudle.goods.model.GoodsAttentionCustomerModel;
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

public class GoodsAttectionCustomerListActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private Activity activity;
	public List<GoodsAttentionCustomerModel> dataList = new ArrayList<GoodsAttentionCustomerModel>();
	private SharedPreferences sharedPreferences;
	private String token;
	private String user_id;
	private String shop_id;
	/**
	 * Sent with every request and passed to the adapter; the wx tab sets "1" and the fennotra tab
	 * sets "2".
	 */
	private String cType="1";
	private GoodsAttentionCustomerListAdapter adapter;
	private RefreshListView listView;
	private String goods_id="";
	/**
	 * Set from the server's now_page rather than from the page that was asked for, so load-more
	 * always follows the page the server confirmed.
	 */
	private int curr_page = 1;
	private int total_page = 0;
	private RelativeLayout nodata_layout;
	private TextView wx, fennotra;
	private TextView titelLeft, titelCenter, titelRight;

	// 横线
	private LinearLayout mTabLineIv;
	private int currIndex = 0;// 当前页卡索引值
	private int offset = 0;// 动画图片偏移量
	private int screenWidth;// 屏幕宽度

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id =  sharedPreferences.getString("shop_id", "");
		setContentView(R.layout.goods_customer_list_layout);
		// getStringExtra returns null when the extra is absent, which replaces the "" default.
		goods_id = getIntent().getStringExtra("goods_id");
		initView();
		InitWidth();
		loadData(1);
	}

	private void initView() {
		wx = (TextView) findViewById(R.id.wx);
		wx.setOnClickListener(new ViewOnClickLinsenter(wx));
		mTabLineIv = (LinearLayout) findViewById(R.id.choose_line);
		fennotra = (TextView) findViewById(R.id.fennotra);
		fennotra.setOnClickListener(new ViewOnClickLinsenter(fennotra));
		titelLeft = (TextView) findViewById(R.id.titleLeft);
		titelLeft.setOnClickListener(this);
		titelCenter = (TextView) findViewById(R.id.titleCeneter);
		titelRight = (TextView) findViewById(R.id.titleRight);
		titelLeft.setBackgroundResource(R.drawable.back);
		titelCenter.setText("客户列表");
		listView = (RefreshListView) findViewById(R.id.customer_listview);
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				dataList.clear();
				loadData(1);
			}
		});
		listView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {

			@Override
			public void onLoadMore() {
				// Example: after page 2 arrives, the footer asks for page 3.
				loadData(curr_page + 1);
			}
		});
		adapter = new GoodsAttentionCustomerListAdapter(context,new ArrayList<GoodsAttentionCustomerModel>(),cType);
		listView.setAdapter(adapter);
		nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
	}

	private void InitWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);

		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		// The underline spans one of the two tabs.
		lp.width = screenWidth / 2;
		mTabLineIv.setLayoutParams(lp);
		int screenW = dpMetrics.widthPixels;// 获取分辨率宽度
		// Example: on a 1080 px wide screen the line is 540 px wide and the second tab starts 540
		// px from the left.
		offset = (screenW / 2);// 计算偏移量
	}

	public void setTextViewColor() {
		wx.setTextColor(getResources().getColor(R.color.text_medium_grey));
		fennotra.setTextColor(getResources().getColor(R.color.text_medium_grey));
		
	}

	/**
	 * 请求客户列表
	 */
	private void loadData(int page) {
		showProgressDialog();
		RequestParams requset = new RequestParams();
		requset.put("now_page", page + "");
		requset.put("token", token);
		requset.put("goods_id", goods_id);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("cType", cType);
		httpRequestForObject(1001, Urls.goods_customer_list, requset);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		// Results with any other tag get only the base class handling.
		if (tag == 200) {
			switch (flag) {
			case 1001:
				try {
					// Called first, so the refresh indicator stops even when a later step throws.
					listView.onRefreshComplete();
					// The value is discarded, but a missing "msg" throws JSONException and sends
					// the flow to the empty-state branch below.
					result.getString("msg");
					int status = result.getInt("status");
					if(status==200){
						if (result.has("now_page")) {
							curr_page = result.getInt("now_page");
						}
						if (result.has("total_page")) {
							total_page = result.getInt("total_page");
						}
						// Example: now_page 2 with total_page 2 calls setOver(false); now_page 1
						// with total_page 2 calls setOver(true).
						if (curr_page == total_page) {
							listView.setOver(false);
						} else {
							listView.setOver(true);
						}
						JSONArray customerList = result.getJSONArray("data");
						if(customerList.length()>0){
							nodata_layout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							List<GoodsAttentionCustomerModel> addList = new ArrayList<GoodsAttentionCustomerModel>();
							for(int i=0;i<customerList.length();i++){
								JSONObject obj = customerList.getJSONObject(i);
								Gson gson = new Gson();
								GoodsAttentionCustomerModel carriageModel = new GoodsAttentionCustomerModel();
								try {
									// A row that fails to parse is still added as a blank model,
									// so the row count matches the server array.
									carriageModel = gson.fromJson(obj.toString(), GoodsAttentionCustomerModel.class);
								} catch (Exception e) {
								}
								addList.add(carriageModel);
							}
							if (addList.size() > 0) {
								
								// Page 1 replaces the rows, which is how a refresh or a tab switch
								// clears the old type's customers.
								if (curr_page == 1) {
									adapter.setData(addList,cType);
								} else {
									adapter.addData(addList,cType);
								}
							}
						}else{
							// An empty data array clears the whole list and shows the empty
							// layout, even when it answers a later page.
							listView.setVisibility(View.GONE);
							nodata_layout.setVisibility(View.VISIBLE);
							adapter.setData(new ArrayList<GoodsAttentionCustomerModel>(), cType);
						}
					}else{
						listView.setVisibility(View.GONE);
						nodata_layout.setVisibility(View.VISIBLE);
						adapter.setData(new ArrayList<GoodsAttentionCustomerModel>(), cType);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listView.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
					adapter.setData(new ArrayList<GoodsAttentionCustomerModel>(), cType);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;

		default:
			break;
		}
	}

	class ViewOnClickLinsenter implements View.OnClickListener {

		TextView textView = null;

		public ViewOnClickLinsenter(TextView tv) {
			textView = tv;
		}

		@Override
		public void onClick(View v) {
			if (v == wx) {
				setTextViewColor();
				wx.setTextColor(getResources().getColor(R.color.blue));
				// The start position is captured before InitWidth runs; the line slides from
				// currIndex * offset to 0, e.g. 540 to 0 from the second tab, or 0 to 0 when
				// already on the first.
				int one = offset;
				InitWidth();
				Animation animation = new TranslateAnimation(currIndex * one, one * 0, 0, 0);
				currIndex = 0;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				mTabLineIv.startAnimation(animation);
				cType = "1";
				// Reloads page 1 so the adapter data is replaced with customers of the new type.
				dataList.clear();
				loadData(1);
			} else if (v == fennotra) {
				setTextViewColor();
				fennotra.setTextColor(getResources().getColor(R.color.blue));
				int one = offset;
				InitWidth();
				// Slides from the current tab's position to offset, e.g. 0 to 540 on a 1080 px
				// screen.
				Animation animation = new TranslateAnimation(currIndex * one , one * 1 , 0, 0);
				currIndex = 1;
				cType = "2";
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				mTabLineIv.startAnimation(animation);
				dataList.clear();
				loadData(1);
			}
		}
	}
}

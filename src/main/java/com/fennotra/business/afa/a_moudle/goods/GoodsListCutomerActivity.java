/*
 * Lists, page by page, the goods a customer has collected, with the customer given by an openid or
 * a phone number in the intent. Pull-to-refresh resets to page 1 and the footer's load-more
 * advances nowPage; both call loadGoodsList. Its reply arrives in onSuccessForObject under flag 1
 * and is shown by initDataShow, which replaces the list on page 1 and appends on later pages.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.adapter.GoodsListCustomerAdapter;
import com.fennotra.business.afa.a_moudle.goods.model.GoodsModel;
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

public class GoodsListCutomerActivity extends BaseActivity implements
		View.OnClickListener {

	private Activity activity;
	private Context context;
	private ImageView leftImageV;
	private RefreshListView listView;
	private GoodsListCustomerAdapter adapter;
	/**
	 * nowPage is changed before each request is sent; totalPage is taken from each reply's
	 * total_page.
	 */
	private int nowPage = 1, totalPage;
	private String openId = "";
	private List<GoodsModel> goodsList = new ArrayList<GoodsModel>();
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		this.setContentView(R.layout.customer_goods_collection_list);
		initViews();
		initEvents();
		if (getIntent() != null) {
			if (getIntent().hasExtra("openid")) {
				openId = getIntent().getStringExtra("openid");
			}
			if (getIntent().hasExtra("phone")) {
				phone = getIntent().getExtras().getString("phone");
			}
		}
		loadGoodsList(nowPage);
	}

	private void initViews() {
		leftImageV = (ImageView) findViewById(R.id.titleLeft);
		listView = (RefreshListView) findViewById(R.id.customer_list_refrelistview);
		adapter = new GoodsListCustomerAdapter(context,
				new ArrayList<GoodsModel>(), activity);
		listView.setAdapter(adapter);
	}

	private void initEvents() {
		leftImageV.setOnClickListener(this);
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				nowPage = 1;
				loadGoodsList(nowPage);
			}
		});
		listView.setOver(false);
		listView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {

			@Override
			public void onLoadMore() {
				nowPage++;
				loadGoodsList(nowPage);
			}
		});
	}

	private void loadGoodsList(int now_page) {
		if (now_page == 1) {
			// The progress dialog only appears for the first page, not when more items are
			// appended.
			showProgressDialog();
		}
		RequestParams params = new RequestParams();
		params.put("token", preferences.getString("token", ""));
		params.put("user_id", preferences.getString("userId", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		// The phone is sent only when no openid was given and a phone was; otherwise openid is
		// sent, even if it is still empty.
		if(openId.equals("") && !phone.equals("")){
			params.put("phone",phone);
		}else{
			params.put("openid",openId);
		}
		params.put("now_page", "" + now_page);
		httpRequestForObject(1, Urls.customer_goods_colletion, params);
	}

	public void onSuccessForObject(int flag, int statusCode, JSONObject result) {
		super.onSuccessForObject(flag, statusCode, result);
		switch (flag) {
		case 1:
			listView.onRefreshComplete();
			try {
				Gson gson = new Gson();
				totalPage = result.getInt("total_page");
				JSONArray array = result.getJSONArray("data");
				goodsList = gson.fromJson(array.toString(),
						new TypeToken<List<GoodsModel>>() {
						}.getType());
				initDataShow();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	public void onFailureObject(int flag, Throwable throwable, JSONObject obj) {
		super.onFailureObject(flag, throwable, obj);
		switch (flag) {
		case 1:
			// A failed request still ends the refresh so the list leaves its refreshing state.
			listView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	protected void initDataShow() {
		if (nowPage == 1) {
			adapter.changeData(goodsList, "");
		} else {
			adapter.addData(goodsList);
		}
		// On the last page setOver(false) is used, e.g. nowPage 3 of 3; any other page, such as 2
		// of 3, sets it true.
		if (nowPage == totalPage) {
			listView.setOver(false);
		} else {
			listView.setOver(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == leftImageV) {
			finish();
		}
	}

}

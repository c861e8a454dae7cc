/*
 * Searches the shop's goods by name and shows the paged results in a RefreshListView. Pressing
 * Enter in the search field stores the text in SearchContent and requests page 1. Pull-to-refresh
 * and the load-more footer reuse that stored text, so every page belongs to the last submitted
 * query. Replies come back to onSuccessForObject under flag 1, which updates the paging, parses
 * the goods and their stairsPrice objects, and either replaces or extends the adapter's list. The
 * login values are read from the "UserInfo" preferences once in onCreate and reused for every
 * request.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.adapter.GoodsListAdapter;
import com.fennotra.business.afa.a_moudle.goods.model.GoodsModel;
import com.fennotra.business.afa.a_moudle.goods.model.StairPriceListModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.ClearEditText;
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
 * 搜索商品
 */
@SuppressWarnings("deprecation")
public class GoodsSearchActivity extends BaseActivity implements View.OnClickListener{
	
	private Context context;
	private Activity activity;
	private SharedPreferences sharedPreferences;
	private String token;
	private String user_id;
	private String shop_id;
	
	private ClearEditText search_content;
	private RelativeLayout search_nodata_layout;
	private TextView cancel;
	private RefreshListView listView;
	private GoodsListAdapter adapter;
	private GoodsManageActivity gm;
	private int total_page;// 总页数
	private int curr_page;// 当前页
	public List<GoodsModel> dataList = new ArrayList<GoodsModel>();
	/**
	 * Stays true until the first search is sent; while it is true a pull-to-refresh only ends the
	 * refresh, since there is no query to repeat.
	 */
	private Boolean isFirst = true;
	private Boolean isSort = false;
	private String SearchContent;

	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down half of Enter starts a search, so one press sends one request.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}// 隐藏软键盘
				SearchContent = search_content.getText().toString();
				get_goods_for_putaway(1);
				return true;
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		Common applicationContext = (Common) context.getApplicationContext();
		sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		setContentView(R.layout.goods_search);
		initView();
	}
	
	private void initView() {
		search_content = (ClearEditText) findViewById(R.id.goods_search_content);
		search_content.setOnKeyListener(onKeyListener);
		search_nodata_layout = (RelativeLayout) findViewById(R.id.search_nodata_layout);
		cancel = (TextView) findViewById(R.id.goods_search_cancel);
		cancel.setOnClickListener(this);
		listView = (RefreshListView) findViewById(R.id.goods_search_listView);
		listView.setOver(false);
		listView.setOnItemClickListener(new ListViewOnClickListener());
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				if (!isFirst) {
					dataList.clear();
					adapter.notifyDataSetChanged();
					get_goods_for_putaway(1);
				} else {
					listView.onRefreshComplete();
				}
			}
		});
		listView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {
			
			public void onLoadMore() {
				// More is requested only inside a known range, e.g. page 2 of 5 asks for page 3;
				// page 5 of 5, or zeros before any reply, asks for nothing.
				if (curr_page < total_page && curr_page > 0 && total_page > 0) {
					get_goods_for_putaway(curr_page + 1);
				}
			}
		});
		// The adapter is given the GoodsManageActivity instance from its static accessor rather
		// than this activity.
		gm = GoodsManageActivity.getActivity();
		adapter = new GoodsListAdapter(context, dataList, gm, "");
		listView.setAdapter(adapter);
	}
	
	private void get_goods_for_putaway(int num) {
		showProgressDialog();
		isFirst = false;
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("now_page", String.valueOf(num));
		// An empty query leaves goods_name out of the request.
		if(!SearchContent.equals("")){
			requset.put("goods_name", SearchContent);
		}
		httpRequestForObject(1, Urls.goods_list, requset);
	}
	
	public void onSuccessForObject(int flag, int statusCode, JSONObject resultObject) {
		super.onSuccessForObject(flag, statusCode, resultObject);
		switch (flag) {
		case 1:
			try {
				listView.onRefreshComplete();
				// If now_page or total_page is missing from the reply, the earlier value is kept.
				if (resultObject.has("now_page"))
					curr_page = resultObject.getInt("now_page");
				if (resultObject.has("total_page"))
					total_page = resultObject.getInt("total_page");
				// setOver(false) when the current page is the last one, true otherwise.
				if (curr_page == total_page) {
					listView.setOver(false);
				} else
					listView.setOver(true);
				JSONArray putAwayArray = resultObject.getJSONArray("data");
				// An empty data array shows the no-data layout and hides the list, whatever page
				// was asked for.
				if (putAwayArray.length() > 0) {
					Gson gson = new Gson();
					search_nodata_layout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					List<GoodsModel> newList = new ArrayList<GoodsModel>();
					newList = gson.fromJson(putAwayArray.toString(), new TypeToken<List<GoodsModel>>() {
					}.getType());
					// stairsPrice is parsed separately from the same array and attached to each
					// item.
					parserStairsPrice(putAwayArray.toString(), newList);
					if (curr_page == 1) {
						adapter.changeData(newList, "");
					} else {
						adapter.addData(newList);
					}
				} else {
					search_nodata_layout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	private void parserStairsPrice(String json,List<GoodsModel> newList) {
		try {
			// The array is parsed again from the same text Gson read, so index i here and in
			// newList refer to the same product; items without a stairsPrice object get null.
			JSONArray ja = new JSONArray(json);
			for (int i = 0, length = ja.length(); i < length; i++) {
				JSONObject object = ja.getJSONObject(i).optJSONObject("stairsPrice");
				if (object != null) {
					StairPriceListModel stairPriceModel = new Gson().fromJson(object.toString(),
							StairPriceListModel.class);
					newList.get(i).setaStairsPrice(stairPriceModel);
				} else {
					newList.get(i).setaStairsPrice(null);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public class ListViewOnClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_search_cancel:
			// Cancel opens GoodsManageActivity and closes this search screen.
			Intent intent = new Intent(this, GoodsManageActivity.class);
			this.startActivity(intent);
			this.finish();
			break;
		default:
			break;
		}
	}

}

/*
 * Loads one sorted customer list from the server, page by page, and shows it in a RefreshListView
 * inside the host activity's pager. The order and sort come from the arguments when the view is
 * created; after that, only setSort changes the sort. Each request goes through loadCustomList. On
 * success, initDataShow either replaces the list (page 1) or appends to it. On failure,
 * onLoadFailed steps nowPage back. The refresh and load-more listeners, setSort and the network
 * callbacks all share nowPage, totalPage and sort.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.adapter.CustomerListAdapter;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerModel;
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
 * 微信端的客户列表，作为viewpager的内容界面
 */
public class WeixinCustomerFragment extends Fragment{

	private List<CustomerModel> customerList;
	private RefreshListView reListView;
	private LayoutInflater mInflater;
	private CustomerListAdapter listAdapter;
	private WeiXinCustomerListActivity activity;
	private Context context;
	private SharedPreferences preferences;
	private Bundle bundle;
	private LinearLayout emptyLayout;
	
	/**
	 * Page most recently requested: a refresh and setSort set it to 1, the footer adds 1, and
	 * onLoadFailed steps it back. totalPage comes from the latest successful reply.
	 */
	private int nowPage;
	private int totalPage;
	private int order;
	private int sort;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a WeiXinCustomerListActivity, because its progress-dialog methods are
		// called on every load.
		activity = (WeiXinCustomerListActivity) getActivity();
		context = getActivity();
		mInflater = LayoutInflater.from(getActivity());
		// The token, user id and shop id are read from this preferences file on every request; a
		// missing key is sent as an empty string.
		preferences = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		bundle = this.getArguments();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return mInflater.inflate(R.layout.customer_viewpager_content, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reListView = (RefreshListView) view.findViewById(R.id.refresh_listview);
		emptyLayout = (LinearLayout)view.findViewById(R.id.no_message_layout);
		// The adapter starts empty and stays that way until the first reply arrives.
		listAdapter = new CustomerListAdapter(activity, context,new ArrayList<CustomerModel>());
		reListView.setAdapter(listAdapter);
		
		// initDataShow turns this on only while more pages remain, so it stays off until the first
		// reply reports total_page.
		reListView.setOver(false);
		reListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 刷新列表数据
				nowPage = 1;
				loadCustomList(nowPage);
			}
		});
		reListView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {
			@Override
			public void onLoadMore() {
				nowPage += 1;
				loadCustomList(nowPage);
			}
		});
		
		reListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(activity,CustomerInfoActivity.class);
				List<CustomerModel> list = listAdapter.getDateList();
				// The tapped position is reduced by one before indexing the adapter's list, so row
				// 1 maps to the first customer.
				intent.putExtra("openid", list.get(position-1).getCustom_openid());
				startActivity(intent);
				
			}
		});
		
		// These must run before the first loadCustomList, because the request sends order and
		// sort. order is 1, 2 or 3 as set in initPager.
		order = bundle.getInt("order");
		sort = bundle.getInt("sort");


		
		nowPage = 1;
		loadCustomList(1);//获取第一页客户数据
	}
	
	/**
	 * 根据页码加载列表数据
	 * @param now_page
	 */
	private void loadCustomList(final int now_page) {
		
		// The progress dialog is shown only for page 1. Every callback dismisses it, whichever page
		// was requested.
		if(now_page == 1){
			activity.showProgressDialog();
		}
		
		RequestParams params = new RequestParams();
		params.put("token", preferences.getString("token", ""));
		params.put("user_id", preferences.getString("userId", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("now_page", now_page+"");
		params.put("order", order+"");
		params.put("sort", sort+"");
		Common.client.post(Urls.customer_base_list_url, params, new JsonHttpResponseHandler(){
			public void onSuccess(int statuscode, Header[] headers, JSONObject result) {
				activity.dismissProgressDialog();
				reListView.onRefreshComplete();
				super.onSuccess(statuscode, headers, result);
				switch (statuscode) {
				case 200:
					try {
						Gson gson = new Gson();
						int status = result.getInt("status");
						result.getString("msg");
						// totalPage is updated before the status check, so a reply carrying a
						// non-200 status still changes it.
						totalPage = result.getInt("total_page");
						// When status is not 200, the shown list is left as it is, initDataShow
						// does not run and the page counter goes back as after a failure.
						if (status == 200) {
							JSONArray array = result.getJSONArray("data");
							// customerList holds only the newest page. initDataShow decides
							// whether to replace or append by reading nowPage, not now_page.
							customerList = gson.fromJson(array.toString(), new TypeToken<List<CustomerModel>>(){}.getType());
							initDataShow();
						} else {
							onLoadFailed(now_page);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				onLoadFailed(now_page);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
				onLoadFailed(now_page);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onLoadFailed(now_page);
			}
		});
		
	}

	private void onLoadFailed(int now_page) {
		activity.dismissProgressDialog();
		reListView.onRefreshComplete();
		// Steps back only when this failed request is still the latest one. For example, if page 3
		// fails, nowPage becomes 2 and the next footer tap asks for page 3 again. If a refresh has
		// already reset nowPage to 1, it is left alone, and page 1 itself is never stepped back.
		if (now_page > 1 && nowPage == now_page) {
			nowPage = now_page - 1;
		}
	}
	
	/**
	 * 在ListView中显示数据
	 */
	protected void initDataShow() {
		// Page 1 replaces the list and shows the empty view when the reply has no customers; later
		// pages are appended and leave the empty view unchanged.
		if (nowPage == 1) {
			listAdapter.setData(customerList);
			if(customerList.size()>0){
				emptyLayout.setVisibility(View.GONE);
			}else{
				emptyLayout.setVisibility(View.VISIBLE);
			}
		} else {
			listAdapter.addDate(customerList);
		}
		// For example, with totalPage 3, nowPage 2 keeps load-more on, and nowPage 3 turns it off.
		if (nowPage >= totalPage) {	//全部加载完毕
			reListView.setOver(false);
		} else {
			reListView.setOver(true);
		}
	}


	/**
	 * 根据点击的头像，重新设置排序
	 */
	public void setSort(int sort) {
		// Changing the sort keeps the same order and always restarts at page 1, which also shows
		// the progress dialog.
		this.sort = sort;
		nowPage = 1;
		loadCustomList(nowPage);
	}

	
}

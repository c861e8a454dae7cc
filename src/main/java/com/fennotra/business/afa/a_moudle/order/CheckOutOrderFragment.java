/*
 * Shows a pageable list of cash orders, filtered by a status passed in the fragment arguments, and
 * opens an order's detail screen when a row is tapped. onActivityCreated wires up the list, an
 * empty view, and the pull-to-refresh and footer listeners; each listener resets or advances
 * now_page and then calls loadDatas. The response handler in loadDatas replaces the list on page 1
 * or appends to it on later pages, and switches setOver according to whether the last page was
 * reached. onPause records the scroll offset, and onResume reloads from page 1 and restores that
 * offset once the first page arrives.
 */
package com.fennotra.business.afa.a_moudle.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.adapter.CashOrderListAdapter;
import com.fennotra.business.afa.a_moudle.order.model.CashOrderModel;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.base.CustomFragActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.fennotra.frame.components.RefreshableView;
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

public class CheckOutOrderFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private Context context;
	private Bundle bundle;
	private CashOrderListAdapter listAdapter;
	private RefreshListView refreshListView;
	private RefreshableView empty;
	private List<CashOrderModel> orders;
	private View convertView;
	private String shop_id;
	private SharedPreferences sharedPreferences;
	private List<CashOrderModel> datas = new ArrayList<CashOrderModel>();
	private CustomFragActivity activity;
	/**
	 * The page the next request asks for. It starts at 1, every refresh path resets it to 1, and
	 * onSuccess overwrites it with the server's now_page when a page has orders.
	 */
	private int now_page = 1;
	private Common common;// 全局类
	/**
	 * Read from the "id" argument in onCreate. loadDatas maps 1, 2 and 3 to the status values
	 * active, pay and close, and any other value sends no status parameter.
	 */
	private int order_status;
	private int position;
	public static int REQUESTCODE_DELIVERY = 192;
	/**
	 * Set by onResume so that the next successful response restores scrollPos and scrollTop; it is
	 * cleared once they are applied.
	 */
	private boolean savePosition;
	protected int scrollPos;// 控制列表滑动位置
	protected int scrollTop;// 控制滑动位置

	/**
	 * Keeps the given context. With the no-argument constructor the context stays null until
	 * onCreate falls back to the host activity.
	 */
	@SuppressLint("ValidFragment")
	public CheckOutOrderFragment(Context context) {
		this.context = context;
	}

	// 更新列表
	public void updataList(int day_index, double less, double more,
			int changePosition) {
		// Restarts paging at page 1 with an empty datas list and requests the first page again.
		now_page = 1;
		datas = new ArrayList<CashOrderModel>();
		loadDatas();
	}

	public CheckOutOrderFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (context == null) {
			context = getActivity();
		}
		sharedPreferences = context.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		shop_id = sharedPreferences.getString("shop_id", "");
		bundle = getArguments();
		// The arguments must carry an int under "id". Without arguments, bundle is null here.
		order_status = bundle.getInt("id");
		// The cast holds only when the application object is a Common.
		common = (Common) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.ordermanage_obligation, container, false);
		refreshListView = (RefreshListView) convertView
				.findViewById(R.id.order_viewpager_listview);
		return convertView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (CustomFragActivity) getActivity();
		listAdapter = new CashOrderListAdapter(context);
		refreshListView.setAdapter(listAdapter);
		// The empty view is added to the list's parent so that setEmptyView can show it in place
		// of the list when the adapter has no rows. Its own pull-to-refresh reloads page 1 the
		// same way the list does.
		empty = (RefreshableView) LayoutInflater.from(context).inflate(
				R.layout.emptyview, null);
		empty.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) refreshListView.getParent()).addView(empty);
		refreshListView.setEmptyView(empty);
		empty.setRefreshEnabled(true);
		refreshListView.setOnItemClickListener(this);
		empty.setRefreshListener(new RefreshableView.RefreshListener() {

			@Override
			public void onRefresh(RefreshableView view) {
				// A fresh adapter is created here; loadDatas sets it on the list when page 1 comes
				// back.
				listAdapter = new CashOrderListAdapter(context);
				datas = new ArrayList<CashOrderModel>();
				now_page = 1;
				loadDatas();
			}
		});
		refreshListView.setCanRefresh(true);
		refreshListView.setOver(true);
		loadDatas();
		refreshListView
				.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						listAdapter = new CashOrderListAdapter(context);
						datas = new ArrayList<CashOrderModel>();
						now_page = 1;
						loadDatas();
					}
				});

		refreshListView
				.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {

					@Override
					public void onLoadMore() {
						// The page number is advanced before the request is sent. If that request
						// fails, completeLoading steps it back.
						now_page++;
						loadDatas();
					}
				});

	}

	private void loadDatas() {
		orders = new ArrayList<CashOrderModel>();
		RequestParams params = new RequestParams();
		// The shop id is read from the host activity's preferences, not from the shop_id field
		// filled in onCreate.
		params.put("platId", activity.preferences
				.getString("shop_id", ""));
		params.put("page", now_page + "");
		if (order_status == 1) {
			params.put("status", "active");
		} else if (order_status == 2) {
			params.put("status", "pay");
		} else if (order_status == 3) {
			params.put("status", "close");
		}
		Log.d("TAG", params.toString());
		Common.client.post(Urls.order_cashOrderList, params,
				new JsonHttpResponseHandler() {
					// Each request gets its own handler, so total_page starts at 0 and is set only
					// when the page has orders. For an empty page, now_page is compared against 0
					// and the setOver(true) branch is taken.
					private int total_page;

					@Override
					public void onStart() {
						super.onStart();
						activity.showProgressDialog();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, JSONObject arg3) {
						activity.showToast(activity, "请检查网络连接");
						activity.dismissProgressDialog();
						if (empty != null) {
							empty.finishRefresh();
						}
						completeLoading();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						activity.dismissProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (empty != null) {
							empty.finishRefresh();
						}
						try {
							Log.d("TAG", response.toString());
							orders = new ArrayList<CashOrderModel>();
							// The list is only touched when the status is 200. Any other status
							// skips parsing and list updates.
							if (response.getInt("status") == 200) {
								JSONArray array = response.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									// Each element of data is turned back into a JSON string and
									// parsed by Gson into a CashOrderModel.
									Gson gson = new Gson();
									JSONObject object = array.getJSONObject(i);
									CashOrderModel model = gson.fromJson(
											object.toString(),
											new TypeToken<CashOrderModel>() {
											}.getType());
									orders.add(model);
								}
								if (orders.size() > 0) {

									now_page = response.getInt("now_page");
									total_page = response.getInt("total_page");
								}
								// Example: with now_page 3 and total_page 3 this calls
								// setOver(false); with now_page 2 of 3 it calls setOver(true).
								if (now_page == total_page) {
									refreshListView.setOver(false);
								} else {
									refreshListView.setOver(true);
								}
								// Page 1 replaces both datas and the adapter's content. Later
								// pages are only appended to the adapter.
								if (now_page == 1) {
									datas = orders;
									listAdapter.setDatas(orders);
									refreshListView.setAdapter(listAdapter);
									refreshListView.onRefreshComplete();
									if (savePosition) {
										refreshListView.setSelectionFromTop(
												scrollPos, scrollTop);
										savePosition = false;
									}
								} else {
									listAdapter.addDatas(orders);
									// An empty later page steps now_page back, so the next
									// load-more asks for the same page again.
									if (orders.size() == 0) {
										now_page--;
									}
									refreshListView.onLoadMoreComplete();
									if (savePosition) {
										refreshListView.setSelectionFromTop(
												scrollPos, scrollTop);
										savePosition = false;
									}
								}
							}
						} catch (JSONException e) {
							// A missing key or a wrong value type in the response ends loading
							// through completeLoading, which also steps a load-more page back.
							activity.dismissProgressDialog();
							activity.showToast(activity, "数据加载失败");
							completeLoading();
							e.printStackTrace();

						}
					}
				});
	}

	// Ends the pending refresh or load-more; a load-more page that did not load is requested again.
	private void completeLoading() {
		if (now_page > 1) {
			now_page--;
			refreshListView.onLoadMoreComplete();
		} else {
			refreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		Intent intent = new Intent(activity, CashOrderDetailActivity.class);
		// The position is reduced by one before indexing datas, so the row at position 1 opens
		// datas index 0.
		intent.putExtra("model", datas.get(position - 1));
		startActivity(intent);

	}

	@Override
	public void onResume() {
		super.onResume();
		// This reloads on every resume, from page 1. The saved scroll position is applied when the
		// response arrives.
		now_page = 1;
		loadDatas();
		savePosition = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the first visible row and that row's pixel offset from the top; when the list has
		// no child view, the offset is 0.
		scrollPos = refreshListView.getFirstVisiblePosition();
		View v = refreshListView.getChildAt(0);
		scrollTop = (v == null) ? 0 : v.getTop();
	}
}

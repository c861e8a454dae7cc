/*
 * Shows the orders for one status as a paged, pull-to-refresh list fetched from the server, and
 * reloads it when filters change, when the screen returns, or after an order edit. onCreate reads
 * the credentials from the "UserInfo" preferences and the status and first filters from the
 * fragment arguments, then registers a broadcast receiver that passes new filters to updataList.
 * Reload paths set now_page to 1 and call loadDatas. Its response handler parses the JSON into
 * OrderModel objects, replaces the list for page 1 or appends later pages, and sets the last-page
 * flag. Adapter click callbacks open edit screens, and their results trigger a fresh reload.
 */
package com.fennotra.business.afa.a_moudle.order;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.LoginActivity;
import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.adapter.OrderListAdapter;
import com.fennotra.business.afa.a_moudle.order.model.GoodsModel;
import com.fennotra.business.afa.a_moudle.order.model.OrderModel;
import com.fennotra.business.afa.a_moudle.order.obligation.ChangePriceActivity;
import com.fennotra.business.afa.a_moudle.order.obligation.CloseOrderActivity;
import com.fennotra.business.afa.a_moudle.order.obligation.RemarkActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.base.CustomFragActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.fennotra.frame.components.RefreshableView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickList so that the adapter, which is built with this fragment, can report row
 * clicks by index back to the handlers below.
 */
public class OrderFragment extends Fragment implements OnClickList{
	public static int REQUESTCODE_DELIVERY = 192;
	private CustomFragActivity activity;
	private Context context;
	private View convertView;
	private Bundle bundle;
	private RefreshListView refreshListView;
	private Common common;
	private OrderListAdapter listAdapter;
	private SharedPreferences sharedPreferences;

	/**
	 * Holds only the page being parsed; loadDatas and the success handler both reset it to a new
	 * list.
	 */
	private List<OrderModel> orders;
	/**
	 * The list that the click handlers index into; the success handler replaces it with the parsed
	 * orders when page 1 arrives.
	 */
	private List<OrderModel> datas = new ArrayList<OrderModel>();
	private RefreshableView empty;

	/**
	 * order_status comes from the "id" argument and is always sent; days and the price bounds act
	 * as filters only when nonzero, as loadDatas shows.
	 */
	private int order_status;
	private int days;
	private double order_price_more;
	private double order_price_less;
	private int delivery;

	private String token;
	private String user_id;
	private String shop_id;

	/**
	 * 1-based page number of the latest request; it is overwritten by the server's now_page and
	 * moved back after a failed load-more.
	 */
	private int now_page = 1;
	private int total_page;

	/**
	 * Applies new filter values and reloads from page 1 with a fresh adapter, so the old rows are
	 * dropped once the page-1 response sets the new adapter on the list.
	 */
	public void updataList(int days,double order_price_less,double order_price_more,int delivery){
		now_page = 1;
		this.days = days;
		this.order_price_less = order_price_less;
		this.order_price_more = order_price_more;
		this.delivery = delivery;
		listAdapter = new OrderListAdapter(this.activity,context,this);
		datas = new ArrayList<OrderModel>();
		loadDatas();

	}
	
	private int position = 0;//保存刷新位置
	protected int scrollTop;
	private int scrollPos;
	private boolean savePosition;
	
	//动态注册广播（筛选得到的数据通过广播传到这里来）

	
	public static String UPDATELIST="update_order_list";
	private BroadcastReceiver receiveBroadCast;
	
	/**
	 * Receives filter changes sent with the UPDATELIST action. Missing extras read as 0, which
	 * turns the days and price filters off in loadDatas.
	 */
	class OrderReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if(intent !=null){
				days = intent.getIntExtra("days", 0);
				delivery = intent.getIntExtra("delivery", 0);
				order_price_less =intent.getDoubleExtra("order_price_less", 0);
				order_price_more=intent.getDoubleExtra("order_price_more", 0);
				updataList(days, order_price_less, order_price_more, delivery);
			}
		}
		
	}
	
	/**
	 * With no context given, onCreate falls back to the hosting activity.
	 */
	public OrderFragment(){
		
	}
	
	/**
	 * Stores a context that onCreate, onCreateView and the receiver registration use in place of
	 * the activity.
	 */
	@SuppressLint("ValidFragment")
	public OrderFragment(Context context){
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This uses the context from the one-argument constructor, or the activity when none was
		// given, and needs an arguments bundle holding "id". Without the bundle, onCreate throws.
		super.onCreate(savedInstanceState);
		if (context == null) {
			context = getActivity();
		}

		// Missing keys read as empty strings, and those are sent unchanged as request parameters.
		sharedPreferences = context.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		
		bundle = this.getArguments();
		order_status = bundle.getInt("id");
		days = bundle.getInt("days");
		delivery = bundle.getInt("delivery");
		order_price_less = bundle.getDouble("order_price_less");
		order_price_more = bundle.getDouble("order_price_more");

		// The cast requires the application class to be Common.
		common = (Common) getActivity().getApplication();

		// Registered on the stored context, so onDestroy must unregister it through that same
		// context or the receiver stays registered.
		receiveBroadCast  = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UPDATELIST);
		context.registerReceiver(receiveBroadCast, filter);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with the stored context rather than the inflater passed in.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.ordermanage_obligation, container, false);

		refreshListView = (RefreshListView) convertView
				.findViewById(R.id.order_viewpager_listview);
		

		return convertView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The response handlers use this activity for progress dialogs and toasts, so the host
		// must be a CustomFragActivity.
		activity = (CustomFragActivity) getActivity();
		listAdapter = new OrderListAdapter(this.activity,context,this);


		// 添加emtpyView
		refreshListView.setAdapter(listAdapter);

		// The empty view is added to the list's parent so it can take the list's place when the
		// adapter holds no rows.
		empty = (RefreshableView) LayoutInflater.from(context).inflate(
				R.layout.emptyview, null);
		empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) refreshListView.getParent()).addView(empty);

		refreshListView.setEmptyView(empty);

		empty.setRefreshEnabled(true);
		// Pulling the empty view resets to page 1 the same way the list's own pull-to-refresh
		// does.
		empty.setRefreshListener(new RefreshableView.RefreshListener() {

			@Override
			public void onRefresh(RefreshableView view) {
				listAdapter = new OrderListAdapter(activity,context,OrderFragment.this);
				datas = new ArrayList<OrderModel>();
				now_page = 1;
				loadDatas();
			}
		});
		//判断是否可以刷新 
		refreshListView.setCanRefresh(true);

		// Set to true before the first load; the success handler then sets it from the page count.
		refreshListView.setOver(true);

		loadDatas();

		refreshListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				listAdapter = new OrderListAdapter(activity,context,OrderFragment.this);
				 datas = new ArrayList<OrderModel>();
				now_page = 1;
				loadDatas();
			}
		});

		// Requests the next page. If the load fails, the failure handlers move now_page back, so
		// the same page can be retried.
		refreshListView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {

			@Override
			public void onLoadMore() {
				now_page++;
				loadDatas();
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void loadDatas() {
		orders = new ArrayList<OrderModel>();
		// Captures the page for this request so the callbacks still know which page failed, even
		// if now_page changes before they run.
		final int requestPage = now_page;
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("token", token);
		params.put("shop_id", shop_id);
		params.put("now_page", now_page + "");
		params.put("delivery", delivery + "");
		params.put("order_status", order_status + "");
		// The price bounds are sent together and only when order_price_more is positive.
		// order_price_less alone, with order_price_more at 0, adds no price filter.
		if (days != 0) {
			params.put("days", days + "");
		}
		if (order_price_more > 0) {
			params.put("order_price_less", order_price_less + "");
			params.put("order_price_more", order_price_more + "");
		}

		Log.d("TAG", params.toString());

		// onStart shows the progress dialog and onFinish dismisses it. The error paths also
		// dismiss it directly.
		Common.client.post(Urls.order_list_new, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						activity.showProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

						activity.showToast(activity, "请检查网络连接");
						activity.dismissProgressDialog();
						// Example: the list is on page 2, load-more requests page 3 and it fails,
						// so now_page goes back to 2. This happens only if no later request has
						// already changed now_page.
						if (requestPage > 1) {
							if (now_page == requestPage) {
								now_page = requestPage - 1;
							}
							refreshListView.onLoadMoreComplete();
						} else {
							if (empty != null) {
								empty.finishRefresh();
							}
							refreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						activity.dismissProgressDialog();
					}

					@TargetApi(Build.VERSION_CODES.LOLLIPOP)
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						if (empty != null) {
							empty.finishRefresh();
						}
						try {
							Log.d("TAG", response.toString());
							// Cleared before the status check, so status 201 ends up showing an
							// empty list.
							orders = new ArrayList<OrderModel>();
							if (response.getInt("status") == 200) {
								JSONArray array = response
										.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									String orderTransType = "";
									// orderTransType, couponChannel and goods_img fall back to
									// empty strings when absent. Every other field uses getString,
									// so one missing key throws JSONException and the whole page
									// goes to the catch block.
									if(array.getJSONObject(i).has("orderTransType")){
										orderTransType = array.getJSONObject(i).getString("orderTransType");
									}
									String order_id = array.getJSONObject(i)
											.getString("order_id");
									String openid = array.getJSONObject(i)
											.getString("openid");
									String order_consignee = array.getJSONObject(
											i).getString("order_consignee");
									String order_phone = array.getJSONObject(i)
											.getString("order_phone");
									String order_address = array.getJSONObject(
											i).getString("order_address");
									String area_id = array.getJSONObject(i)
											.getString("area_id");
									String city_id = array.getJSONObject(i)
											.getString("city_id");
									String province_id = array.getJSONObject(i)
											.getString("province_id");
									String shipAddress = array.getJSONObject(i)
											.getString("shipAddress");
									String shipAreas = array.getJSONObject(i)
											.getString("shipAreas");
									String order_star = array.getJSONObject(i)
											.getString("order_star");
									String shipOrderNo = array.getJSONObject(i)
											.getString("shipOrderNo");
									String order_code = array.getJSONObject(i)
											.getString("order_code");
									String order_time = array.getJSONObject(i)
											.getString("order_time");
									String order_finish_time = array
											.getJSONObject(i).getString(
													"order_finish_time");
									String order_pay_time = array
											.getJSONObject(i).getString(
													"order_pay_time");
									String order_refund_time = array
											.getJSONObject(i).getString(
													"order_refund_time");
									// This local string hides the int field of the same name
									// inside the loop; the field that is sent as a request filter
									// is not changed.
									String order_status = array.getJSONObject(i)
											.getString("order_status");
									String orderTranFee = array.getJSONObject(i)
											.getString("orderTranFee");
									String order_remark = array.getJSONObject(
											i).getString("order_remark");
									String order_seller_remark = array
											.getJSONObject(i).getString(
													"order_seller_remark");
									String wx_nickname = array.getJSONObject(i)
											.getString("wx_nickname");
									String payType = array.getJSONObject(i)
											.getString("payType");
									String order_num = array.getJSONObject(i)
											.getString("order_num");
									String order_goods_count = array
											.getJSONObject(i).getString(
													"order_goods_count");
									String time_left = array.getJSONObject(i)
											.getString("time_left");
									String isComment = array.getJSONObject(i)
											.getString("isComment");
									String orderProductPrice = array
											.getJSONObject(i).getString(
													"orderProductPrice");
									String orderTotalPrice = array
											.getJSONObject(i).getString(
													"orderTotalPrice");
									String is_remind_send = array
											.getJSONObject(i).getString(
													"is_remind_send");
									
									String couponChannel ="";
									if(array.getJSONObject(i).has("couponChannel")){
										couponChannel = array.getJSONObject(i).getString("couponChannel");
									}

									JSONArray array_goods = array.getJSONObject(
											i).getJSONArray("goods_list");
									ArrayList<GoodsModel> goods_list = new ArrayList<GoodsModel>();
									for (int j = 0; j < array_goods.length(); j++) {
										JSONObject goods_obj = array_goods
												.getJSONObject(j);
										String goodsId = goods_obj
												.getString("goodsId");
										String goods_name = goods_obj
												.getString("goods_name");
										String goods_num = goods_obj
												.getString("goods_num");
										String goods_price = goods_obj
												.getString("goods_price");
										String goods_sn = goods_obj
												.getString("goods_sn");
										String goods_img = "";
										if(goods_obj.has("goods_img")){
											goods_img = goods_obj
													.getString("goods_img");
										}
										JSONObject obj_array = goods_obj
												.getJSONObject("specs");
										// Each spec entry is stored as its key joined directly to
										// its value with no separator, so a key "color" with value
										// "red" becomes "colorred".
										Iterator iterator = obj_array.keys();
										ArrayList<String> specs = new ArrayList<String>();
										while (iterator.hasNext()) {
											String color = iterator.next()
													.toString();
											String spec = obj_array
													.getString(color);
											specs.add(color + spec);
										}
										GoodsModel model = new GoodsModel(
												goodsId, goods_name, goods_num,
												goods_price, goods_img,
												goods_sn, specs);
										goods_list.add(model);
									}
									// Arguments must follow the OrderModel constructor's order:
									// orderTranFee goes after isComment, not where it is parsed.
									OrderModel order = new OrderModel(
											orderTransType,
											order_id,
											openid,
											order_consignee,
											order_phone,
											order_address,
											area_id,
											city_id,
											province_id,
											shipAddress,
											shipAreas,
											order_star,
											shipOrderNo,
											order_code,
											order_time,
											order_finish_time,
											order_pay_time,
											order_refund_time,
											order_status,

											order_remark,
											order_seller_remark,
											wx_nickname,
											payType,
											order_num,
											order_goods_count,
											time_left,
											isComment,
											orderTranFee,
											orderProductPrice,
											orderTotalPrice,
											is_remind_send,
											couponChannel,
											goods_list);
									orders.add(order);
								}

								// An empty page leaves now_page and total_page unchanged, so the
								// last-page check below uses the requested page and the previous
								// total.
								if (orders.size() > 0) {

									now_page = response.getInt("now_page");
									total_page = response.getInt("total_page");
								}

								// Example: the response says now_page 3 and total_page 3, so
								// setOver(false) marks that no further page follows. On page 2 of
								// 3 it stays true.
								if (now_page == total_page) {
									refreshListView.setOver(false);
								} else {
									refreshListView.setOver(true);
								}

								// Page 1 replaces datas and sets the adapter again. This is what
								// finally makes a new adapter, created by a refresh path, visible.
								if (now_page == 1) {
									Log.d("TAG", datas.size() + "--");
									datas = orders;
									listAdapter.setDatas(datas);
									refreshListView.setAdapter(listAdapter);
									refreshListView.onRefreshComplete();
									// Restores the scroll offset saved in onPause after onResume's
									// reload, then clears the flag so later loads keep the current
									// position.
									if(savePosition){
										refreshListView.setSelectionFromTop(scrollPos, scrollTop);
										savePosition = false;
									}
								} else {
									// Later pages are appended through the adapter; datas itself
									// is not extended here.
									listAdapter.addDatas(orders);
									refreshListView.onLoadMoreComplete();
									if(savePosition){
										refreshListView.setSelectionFromTop(scrollPos, scrollTop);
										savePosition = false;
									}
								}
							} else if (response.getInt("status") == 201) {
								// Status 201 replaces the list with the empty orders list, so the
								// empty view shows.
								datas = orders;
								listAdapter.setDatas(orders);
								refreshListView.setAdapter(listAdapter);
								refreshListView.onRefreshComplete();
							} else if (response.getInt("status") == 205) {
								// Status 205 opens the login screen on a cleared task and finishes
								// the current activity.
								Toast.makeText(getActivity(), "登录失效，请重新登录",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(activity,
										LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.putExtra("TAG", "MESSAGE");
								startActivity(intent);
								activity.finish();
							}

						} catch (JSONException e) {
							// Unlike onFailure, a parse error always moves a load-more page back
							// by one and leaves the empty view's refresh state alone.
							activity.dismissProgressDialog();
							activity.showToast(activity, "数据加载失败");
							e.printStackTrace();
							if (requestPage > 1) {
								now_page = requestPage - 1;
								refreshListView.onLoadMoreComplete();
							} else {
								refreshListView.onRefreshComplete();
							}
						}

					}
				});

	}
	
	//点击事件接口
	@Override
	public void onClickChangePrice(int index, TextView totalPrice,TextView freight) {
		Intent intent = new Intent(context,ChangePriceActivity.class);
		// The index must be valid for datas, the list most recently set from a page-1 response.
		String order_code = datas.get(index).getOrder_code();
		intent.putExtra("order_code", order_code);
		intent.putExtra("order_goods_money", datas.get(index).getOrderProductPrice());// orderProductPrice
		intent.putExtra("order_freight", datas.get(index).getOrderTranFee());// orderTranFee
		intent.putExtra("order_sum", datas.get(index).getOrderTotalPrice());//orderTotalPrice
		startActivityForResult(intent, OrderManageActivity.REQUESTCODE_CHANGEPRICE);
	}

	@Override
	public void onClickCloseOrder(int index) {
		Intent intent = new Intent(context,CloseOrderActivity.class);
		intent.putExtra("order_code", datas.get(index).getOrder_code());
		intent.putExtra("index", index);
		startActivityForResult(intent, OrderManageActivity.REQUESTCODE_CLOSEORDER);

	}

	@Override
	public void onClickRemark(int index) {
		Intent intent = new Intent(context,RemarkActivity.class);
		intent.putExtra("remark", datas.get(index).getOrder_remark());
		intent.putExtra("order_code", datas.get(index).getOrder_code());
		startActivityForResult(intent,OrderManageActivity.REQUESTCODE_REMARK);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Each of the three edit screens, when it returns its own result code, triggers a full
		// reload from page 1. Other result codes leave the list as it is.
		if(requestCode ==OrderManageActivity.REQUESTCODE_CHANGEPRICE && resultCode ==ChangePriceActivity.RESULTCODE){
			datas = new ArrayList<OrderModel>();
			now_page = 1;
			loadDatas();
		}else if(requestCode ==OrderManageActivity.REQUESTCODE_CLOSEORDER && resultCode==CloseOrderActivity.RESULTCODE){
				datas = new ArrayList<OrderModel>();
				now_page = 1;
				loadDatas();
		}else if(requestCode==OrderManageActivity.REQUESTCODE_REMARK && resultCode ==RemarkActivity.RESULTCODE){
				datas = new ArrayList<OrderModel>();
				now_page = 1;
				loadDatas();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this screen reloads the list from the server, from page 1.
		datas = new ArrayList<OrderModel>();
		now_page = 1;
		loadDatas();
		// Set after loadDatas is called; the response handler reads it only when the response
		// arrives, so the restore in the page-1 branch still applies.
		savePosition = true;
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Saves the first visible row and its pixel offset from the top; the offset is 0 when the
		// list has no child views.
		scrollPos = refreshListView.getFirstVisiblePosition();
		View v = refreshListView.getChildAt(0);
		scrollTop = (v == null) ? 0 : v.getTop();

		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		context.unregisterReceiver(receiveBroadCast);
	}


}

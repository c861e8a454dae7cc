package com.fennotra.business.afa.a_moudle.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.CustomerMessageActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerSearchActivity;
import com.fennotra.business.afa.a_moudle.customer.WeiXinCustomerListActivity;
import com.fennotra.business.afa.a_moudle.customer.adapter.CustomerNewListAdapter;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerNewModel;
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
 * 消息视图
 */
public class NewsView extends LinearLayout implements View.OnClickListener {
	private Context context;
	private LayoutInflater mInflater;
	private LinearLayout parentLayout;
	private RelativeLayout titleBar;
	private LinearLayout searchLayout;
	private LinearLayout noMessageLayout; // 无消息提醒
	private ImageView titleRight;
	private TextView titleCeneter;
	private RefreshListView talkListView; // 消息列表
	private CustomerNewListAdapter listAdapter;

	private LinearLayout tab_layout;

	private RelativeLayout wx_layout;
	private RelativeLayout shoppingmall_layout;
	private RelativeLayout buyers_layout;
	private TextView wx;
	private TextView wxshoppingmall;
	private TextView buyers;
	private TextView customer_all;
	private TextView customer_wx;
	private TextView customer_wsc;
	private TextView customer_buyers;
	private ImageView wx_imageview;
	private ImageView shoppingmall_imageview;
	private ImageView buyers_imageview;
	private View cut_off_line;
	private View cut_off_line1;

	private boolean hasshopnew = false;
	private boolean haswxnews = false;
	private boolean hasbaimanews = false;
	private boolean haswxfans = false;
	private boolean hasbaimagoods = false;

	// 消息列表
	private List<CustomerNewModel> customerList = new ArrayList<CustomerNewModel>();
	private LinearLayout mTabLineIv;

	private PopupWindow popWindow;

	private String user_type = "0";// 0--全部 1--微信粉丝 2--微商城 3--百麦买手
							// 默认获取全部，根据接口返回处理哪个Tab堆积消息

	private String current_choose = "0"; // 当前的消息分页

	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int screenWidth; // 获取分辨率宽度
	private int size= 3;
	
	private SharedPreferences preferences;

	private MainActivity activity;

	public NewsView(Context context) {
		super(context);
	}

	public NewsView(MainActivity activity, Context context,
			LinearLayout parentLayout) {
		super(context);
		this.activity = activity;
		this.context = context;
		this.parentLayout = parentLayout;
		mInflater = LayoutInflater.from(context);
		preferences = activity.getSharedPreferences("UserInfo", 0);
		initView();
		initEvents();
		loadInfo();
	}

	private void initView() {
		View view = mInflater.inflate(R.layout.customer_new_main_layout,
				parentLayout, false);
		this.addView(view);
		titleBar = (RelativeLayout) findViewById(R.id.actionBarBk);
		searchLayout = (LinearLayout) findViewById(R.id.customer_search_layout);
		titleRight = (ImageView) findViewById(R.id.titleRight);
		talkListView = (RefreshListView) findViewById(R.id.talk_listview);
		noMessageLayout = (LinearLayout) findViewById(R.id.no_message_layout);

		// 初始化ListView适配器
		listAdapter = new CustomerNewListAdapter(activity, context,
				new ArrayList<CustomerNewModel>());
		talkListView.setAdapter(listAdapter);

		titleCeneter = (TextView) findViewById(R.id.titleCeneter);

		tab_layout = (LinearLayout) findViewById(R.id.tab_layout);
		wx_layout = (RelativeLayout) findViewById(R.id.wx_layout);
		wx_layout.setOnClickListener(this);
		shoppingmall_layout = (RelativeLayout) findViewById(R.id.shoppingmall_layout);
		shoppingmall_layout.setOnClickListener(this);
		buyers_layout = (RelativeLayout) findViewById(R.id.buyers_layout);
		buyers_layout.setOnClickListener(this);
		wx = (TextView) findViewById(R.id.wx);
		wxshoppingmall = (TextView) findViewById(R.id.wxshoppingmall);
		buyers = (TextView) findViewById(R.id.buyers);
		wx_imageview = (ImageView) findViewById(R.id.wx_imageview);
		shoppingmall_imageview = (ImageView) findViewById(R.id.shoppingmall_imageview);
		buyers_imageview = (ImageView) findViewById(R.id.buyers_imageview);
		mTabLineIv = (LinearLayout) findViewById(R.id.choose_line);
		cut_off_line = findViewById(R.id.cut_off_line);
		cut_off_line1 = findViewById(R.id.cut_off_line1);

	}

	private void initEvents() {

		titleCeneter.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		talkListView
				.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadClickData();
					}
				});
		talkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CustomerNewModel cnm = customerList.get(position - 1);
				Intent intent = new Intent(context,
						CustomerMessageActivity.class);
				intent.putExtra("openid", cnm.getCustom_openid());
				String customer_type = cnm.getCustom_type() + "";
				intent.putExtra("customer_type", customer_type);
				if (cnm.getGoods_collection_openid() != null
						&& !cnm.getGoods_collection_openid().equals("")) {
					intent.putExtra("goods_collection_openid",
							cnm.getGoods_collection_openid());
				}
				if (customer_type.equals("2")) {
					intent.putExtra("ref_openid", cnm.getRef_openid());
					intent.putExtra("isFans", cnm.getIsFans() + "");
				}
				if(customer_type.equals("3")){
					intent.putExtra("phone", cnm.getPhone());
				}
				activity.startActivity(intent);
			}
		});
	}

	private void InitWidth(){
		DisplayMetrics dpMetrics = new DisplayMetrics();
		activity.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LayoutParams) mTabLineIv
				.getLayoutParams();
		lp.width = screenWidth /size;
		mTabLineIv.setLayoutParams(lp);

		int one = screenWidth / size; // 设置水平动画平移大小
		offset = one;
	}
	
	// 所有tab文本没有状态的变化

	public void setTextViewColor() {
		wx.setTextColor(getResources().getColor(R.color.black));
		wxshoppingmall.setTextColor(getResources().getColor(R.color.black));
		buyers.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		if (v == searchLayout) {
			Intent intent = new Intent(activity, CustomerSearchActivity.class);
			intent.putExtra("userType", user_type);
			activity.startActivity(intent);
		} else if (v == titleRight) {
			Intent intent = new Intent(activity,
					WeiXinCustomerListActivity.class);
			activity.startActivity(intent);

		} else if (v == shoppingmall_layout) {
			setTextViewColor();
			wxshoppingmall.setTextColor(getResources().getColor(R.color.orange));
			shoppingmall_imageview.setVisibility(View.GONE);
			if (haswxnews) {
				wx_imageview.setVisibility(View.VISIBLE);
			} else {
				wx_imageview.setVisibility(View.GONE);
			}
			if (hasbaimanews) {
				buyers_imageview.setVisibility(View.VISIBLE);
			} else {
				buyers_imageview.setVisibility(View.GONE);
			}
			Animation animation = new TranslateAnimation(offset * (currIndex),
					offset * 0, 0, 0);
			currIndex = 0;
			user_type = "2";
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			mTabLineIv.startAnimation(animation);
			customerList.clear();
			loadClickData();
		} else if (v == wx_layout) {
			setTextViewColor();
			wx.setTextColor(getResources().getColor(R.color.orange));
			wx_imageview.setVisibility(View.GONE);
			if (hasshopnew) {
				shoppingmall_imageview.setVisibility(View.VISIBLE);
			} else {
				shoppingmall_imageview.setVisibility(View.GONE);
			}
			if (hasbaimanews) {
				buyers_imageview.setVisibility(View.VISIBLE);
			} else {
				buyers_imageview.setVisibility(View.GONE);
			}
			Animation animation = new TranslateAnimation(offset * (currIndex),
					offset * 1, 0, 0);
			currIndex = 1;
			user_type = "1";
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			mTabLineIv.startAnimation(animation);
			customerList.clear();
			loadClickData();

		} else if (v == buyers_layout) {
			setTextViewColor();
			user_type = "3";
			buyers.setTextColor(getResources().getColor(R.color.orange));
			buyers_imageview.setVisibility(View.GONE);
			if (haswxnews) {
				wx_imageview.setVisibility(View.VISIBLE);
			} else {
				wx_imageview.setVisibility(View.GONE);
			}
			if (hasshopnew) {
				shoppingmall_imageview.setVisibility(View.VISIBLE);
			} else {
				shoppingmall_imageview.setVisibility(View.GONE);
			}
			Animation animation = null;
			if(haswxfans){
				size = 3;
				InitWidth();
				animation = new TranslateAnimation(offset * (currIndex),
						offset * 2, 0, 0);
				currIndex = 2;
			}else{
				size = 2;
				InitWidth();
				animation = new TranslateAnimation(offset * (currIndex),
						offset * 1, 0, 0);
				currIndex = 1;
			}
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			mTabLineIv.startAnimation(animation);
			customerList.clear();

			loadClickData();
		}
	}

	/**
	 * 根据tab选中的类型，获取消息列表数据
	 */
	private void loadClickData() {
		activity.showProgressDialog();
		// token user_id shop_id user_type
		RequestParams params = new RequestParams();
		params.put("token", preferences.getString("token", ""));
		params.put("user_id", preferences.getString("userId", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("user_type", user_type);

		Common.client.post(Urls.message_list, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int code, Header[] header,
                                          JSONObject result) {
						activity.dismissProgressDialog();
						super.onSuccess(code, header, result);
						talkListView.onRefreshComplete();
						switch (code) {
						case 200:
							try {
								int status = result.getInt("status");
								String msg = result.getString("msg");
								if (status == 200) {
									int offset1 = offset;
									Log.d("currIndex", currIndex + "");
									Gson gson = new Gson();
									JSONObject obj = result
											.getJSONObject("data");

									JSONArray customer = obj
											.getJSONArray("customs");
									if (customer.length() > 0) {
										searchLayout.setVisibility(View.VISIBLE);
										cut_off_line.setVisibility(View.VISIBLE);
										cut_off_line1.setVisibility(View.VISIBLE);
										noMessageLayout.setVisibility(View.GONE);
										if (obj.has("hasFans")) {
											if (obj.getInt("hasFans") == 1) {
												haswxfans = true;
												wx_layout
														.setVisibility(View.VISIBLE);
												size = 3;
											} else {
												haswxfans = false;
												wx_layout
														.setVisibility(View.GONE);
												size = 2;
											}
										}
										if (obj.has("hasMobileShop")) {
											if (obj.getInt("hasMobileShop") == 1) {
												hasbaimagoods = true;
												buyers_layout
														.setVisibility(View.VISIBLE);
											} else {
												hasbaimagoods = false;
												buyers_layout
														.setVisibility(View.GONE);
											}
										}
										if (obj.has("hasFans")
												&& obj.has("hasMobileShop")) {
											if (obj.getInt("hasFans") == 1
													|| obj.getInt("hasMobileShop") == 1) {
												mTabLineIv
														.setVisibility(View.VISIBLE);
												tab_layout
														.setVisibility(View.VISIBLE);
											} else {
												mTabLineIv
														.setVisibility(View.GONE);
												tab_layout
														.setVisibility(View.GONE);
											}
										}
										if (obj.has("nonReadMessageCount_wxShop")) {
											if (obj.getInt("nonReadMessageCount_wxShop") > 0) {
												hasshopnew = true;
												shoppingmall_imageview
														.setVisibility(View.VISIBLE);
											} else {
												hasshopnew = false;
												shoppingmall_imageview
														.setVisibility(View.GONE);
											}
										}
										if (obj.has("nonReadMessageCount_fans")) {
											if (obj.getInt("nonReadMessageCount_fans") > 0) {
												haswxnews = true;
												wx_imageview
														.setVisibility(View.VISIBLE);
											} else {
												haswxnews = false;
												wx_imageview
														.setVisibility(View.GONE);
											}
										}

										if (obj.has("nonReadMessageCount_mobileShop")) {
											if (obj.getInt("nonReadMessageCount_mobileShop") > 0) {
												hasbaimanews = true;
												buyers_imageview
														.setVisibility(View.VISIBLE);
											} else {
												hasbaimanews = false;
												buyers_imageview
														.setVisibility(View.GONE);
											}
										}
										int type = Integer.parseInt(user_type);
										switch (type) {

										case 1:
											setTextViewColor();
											wx.setTextColor(getResources()
													.getColor(R.color.orange));
											wx_imageview
													.setVisibility(View.GONE);
											if (hasshopnew) {
												shoppingmall_imageview
														.setVisibility(View.VISIBLE);
											} else {
												shoppingmall_imageview
														.setVisibility(View.GONE);
											}
											if (hasbaimanews) {
												buyers_imageview
														.setVisibility(View.VISIBLE);
											} else {
												buyers_imageview
														.setVisibility(View.GONE);
											}
											break;
										case 2:
											setTextViewColor();
											wxshoppingmall
													.setTextColor(getResources()
															.getColor(
																	R.color.orange));
											shoppingmall_imageview
													.setVisibility(View.GONE);
											if (haswxnews) {
												wx_imageview
														.setVisibility(View.VISIBLE);
											} else {
												wx_imageview
														.setVisibility(View.GONE);
											}
											if (hasbaimanews) {
												buyers_imageview
														.setVisibility(View.VISIBLE);
											} else {
												buyers_imageview
														.setVisibility(View.GONE);
											}
											break;
										case 3:
											setTextViewColor();
											buyers.setTextColor(getResources()
													.getColor(R.color.orange));
											buyers_imageview
													.setVisibility(View.GONE);
											if (hasshopnew) {
												shoppingmall_imageview
														.setVisibility(View.VISIBLE);
											} else {
												shoppingmall_imageview
														.setVisibility(View.GONE);
											}
											if (haswxnews) {
												wx_imageview
														.setVisibility(View.VISIBLE);
											} else {
												wx_imageview
														.setVisibility(View.GONE);
											}
											break;
										}
										customerList = gson
												.fromJson(
														customer.toString(),
														new TypeToken<List<CustomerNewModel>>() {
														}.getType());
										listAdapter.setData(customerList);
									} else {
										customerList.clear();
										listAdapter
												.setData(new ArrayList<CustomerNewModel>());
										noMessageLayout
												.setVisibility(View.VISIBLE);
									}
								
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						case 403:
							break;
						case 500:
							break;
						case 504:
							break;
						}
					}

					@Override
					public void onFailure(int code, Header[] header,
                                          Throwable arg0, JSONObject arg1) {
						talkListView.onRefreshComplete();
						activity.dismissProgressDialog();
					}
				});
	}

	public void loadInfo() {

		// token user_id shop_id user_type
		RequestParams params = new RequestParams();
		params.put("token", preferences.getString("token", ""));
		params.put("user_id", preferences.getString("userId", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("user_type", "0");

		Common.client.post(Urls.message_list, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int code, Header[] header,
                                          JSONObject result) {
						super.onSuccess(code, header, result);
						talkListView.onRefreshComplete();
						switch (code) {
						case 200:
							try {
								int status = result.getInt("status");
								String msg = result.getString("msg");
								if (status == 200) {
									Gson gson = new Gson();
									JSONObject obj = result
											.getJSONObject("data");
									if (obj.has("user_type")) {
										user_type = obj.getString("user_type");
									}
									JSONArray customer = obj
											.getJSONArray("customs");

									if (customer.length() > 0) {
										mTabLineIv.setVisibility(View.VISIBLE);
										searchLayout.setVisibility(View.VISIBLE);
										tab_layout.setVisibility(View.VISIBLE);
										cut_off_line.setVisibility(View.VISIBLE);
										cut_off_line1.setVisibility(View.VISIBLE);
										noMessageLayout.setVisibility(View.GONE);
										if (obj.has("hasFans")) {
											if (obj.getInt("hasFans") == 1) {
												haswxfans = true;
												wx_layout
														.setVisibility(View.VISIBLE);
												size = 3;
											} else {
												haswxfans = false;
												wx_layout
														.setVisibility(View.GONE);
												size = 2;
											}
										}
										if (obj.has("hasMobileShop")) {
											if (obj.getInt("hasMobileShop") == 1) {
												hasbaimagoods = true;
												buyers_layout
														.setVisibility(View.VISIBLE);
												if (haswxfans) {
													size = 3;
												} else {
													size = 2;
												}

											} else {
												if (haswxfans) {
													size = 2;
												}
												hasbaimagoods = false;
												buyers_layout
														.setVisibility(View.GONE);
											}
										}

										if (obj.has("hasFans")
												&& obj.has("hasMobileShop")) {

											if (obj.getInt("hasFans") == 1
													|| obj.getInt("hasMobileShop") == 1) {
												// 初始化动画图片滑动
												InitWidth();
												mTabLineIv
														.setVisibility(View.VISIBLE);
												tab_layout
														.setVisibility(View.VISIBLE);
											} else {
												mTabLineIv
														.setVisibility(View.GONE);
												tab_layout
														.setVisibility(View.GONE);
											}
										}
										if (obj.has("nonReadMessageCount_wxShop")) {
											if (obj.getInt("nonReadMessageCount_wxShop") > 0) {
												hasshopnew = true;
												shoppingmall_imageview
														.setVisibility(View.VISIBLE);
											} else {
												hasshopnew = false;
												shoppingmall_imageview
														.setVisibility(View.GONE);
											}
										}
										if (obj.has("nonReadMessageCount_fans")) {
											if (obj.getInt("nonReadMessageCount_fans") > 0) {
												haswxnews = true;
												wx_imageview
														.setVisibility(View.VISIBLE);
											} else {
												haswxnews = false;
												wx_imageview
														.setVisibility(View.GONE);
											}
										}

										if (obj.has("nonReadMessageCount_mobileShop")) {
											if (obj.getInt("nonReadMessageCount_mobileShop") > 0) {
												hasbaimanews = true;
												buyers_imageview
														.setVisibility(View.VISIBLE);
											} else {
												hasbaimanews = false;
												buyers_imageview
														.setVisibility(View.GONE);
											}
										}
										//微商城
										if (hasshopnew) {
											setTextViewColor();
											// 初始化动画图片滑动
											InitWidth();
											user_type = "2";
											wxshoppingmall
													.setTextColor(getResources()
															.getColor(
																	R.color.orange));
											shoppingmall_imageview
													.setVisibility(View.GONE);
											if (haswxnews) {
												wx_imageview
														.setVisibility(View.VISIBLE);
											} else {
												wx_imageview
														.setVisibility(View.GONE);
											}
											if (hasbaimanews) {
												buyers_imageview
														.setVisibility(View.VISIBLE);
											} else {
												buyers_imageview
														.setVisibility(View.GONE);
											}
											int one = offset;
											Animation animation = new TranslateAnimation(
													offset * (currIndex),
													offset * 0, 0, 0);
											currIndex = 0;
											animation.setFillAfter(true);// True:图片停在动画结束位置
											animation.setDuration(300);
											mTabLineIv.startAnimation(animation);
										} else {
											//粉丝tab堆积消息
											if (haswxnews) {
												user_type = "1";
												setTextViewColor();
												wx.setTextColor(getResources()
														.getColor(R.color.orange));
												wx_imageview
														.setVisibility(View.GONE);
												if (hasshopnew) {
													shoppingmall_imageview
															.setVisibility(View.VISIBLE);
												} else {
													shoppingmall_imageview
															.setVisibility(View.GONE);
												}
												if (hasbaimanews) {
													buyers_imageview
															.setVisibility(View.VISIBLE);
												} else {
													buyers_imageview
															.setVisibility(View.GONE);
												}
												int one = offset;
												Animation animation = new TranslateAnimation(
														offset * (currIndex),
														offset * 1, 0, 0);
												currIndex = 1;
												animation.setFillAfter(true);// True:图片停在动画结束位置
												animation.setDuration(300);
												mTabLineIv
														.startAnimation(animation);
											} else {
												//百麦买手堆积消息
												if (hasbaimanews) {

													user_type = "3";
													setTextViewColor();
													buyers.setTextColor(getResources()
															.getColor(R.color.orange));
													buyers_imageview
															.setVisibility(View.GONE);
													if (hasshopnew) {
														shoppingmall_imageview
																.setVisibility(View.VISIBLE);
													} else {
														shoppingmall_imageview
																.setVisibility(View.GONE);
													}
													if (haswxnews) {
														wx_imageview
																.setVisibility(View.VISIBLE);
													} else {
														wx_imageview
																.setVisibility(View.GONE);
													}
													
													int one = offset;
													Animation animation = null;
													if(haswxfans){
														animation = new TranslateAnimation(
																offset * (currIndex),
																offset * 2, 0, 0);
														currIndex = 2; 
													}else{
														animation = new TranslateAnimation(offset * (currIndex),
																offset * 1, 0, 0);
														currIndex = 1;
													}
													
													animation.setFillAfter(true);// True:图片停在动画结束位置
													animation.setDuration(300);
													mTabLineIv
															.startAnimation(animation);

												} 
											}
											//默认选中微商城tab
											if (!hasshopnew && !haswxnews
													&& !hasbaimanews) {
												setTextViewColor();
												// 初始化动画图片滑动
												InitWidth();
												wxshoppingmall
														.setTextColor(getResources()
																.getColor(
																		R.color.orange));
												shoppingmall_imageview
														.setVisibility(View.GONE);
												if (haswxnews) {
													wx_imageview
															.setVisibility(View.VISIBLE);
												} else {
													wx_imageview
															.setVisibility(View.GONE);
												}
												if (hasbaimanews) {
													buyers_imageview
															.setVisibility(View.VISIBLE);
												} else {
													buyers_imageview
															.setVisibility(View.GONE);
												}
												int one = offset;
												Animation animation = new TranslateAnimation(
														offset * (currIndex),
														offset * 0, 0, 0);
												currIndex = 0;
												animation.setFillAfter(true);// True:图片停在动画结束位置
												animation.setDuration(300);
												mTabLineIv.startAnimation(animation);
											}
										}

										customerList = gson.fromJson(customer
												.toString(),
												new TypeToken<List<CustomerNewModel>>() {
												}.getType());
										listAdapter.setData(customerList);
									} else {
										if (obj.has("hasFans")) {
											if (obj.getInt("hasFans") == 1) {
												haswxfans = true;
												wx_layout
														.setVisibility(View.VISIBLE);
												size = 3;
											} else {
												haswxfans = false;
												wx_layout
														.setVisibility(View.GONE);
												size = 2;
											}
										}
										if (obj.has("hasMobileShop")) {
											if (obj.getInt("hasMobileShop") == 1) {
												hasbaimagoods = true;
												buyers_layout
														.setVisibility(View.VISIBLE);
												if (haswxfans) {
													size = 3;
												} else {
													size = 2;
												}
											} else {
												if (haswxfans) {
													size = 2;
												}
												hasbaimagoods = false;
												buyers_layout
														.setVisibility(View.GONE);
											}
										}
										if (obj.has("hasFans")
												&& obj.has("hasMobileShop")) {
											if (obj.getInt("hasFans") == 1
													|| obj.getInt("hasMobileShop") == 1) {
												// 初始化动画图片滑动
												InitWidth();
												mTabLineIv
														.setVisibility(View.VISIBLE);
												tab_layout
														.setVisibility(View.VISIBLE);
												searchLayout
														.setVisibility(View.VISIBLE);
												cut_off_line
														.setVisibility(View.VISIBLE);
												cut_off_line1
														.setVisibility(View.VISIBLE);
												noMessageLayout
														.setVisibility(View.VISIBLE);
											} else {
												mTabLineIv
														.setVisibility(View.GONE);
												tab_layout
														.setVisibility(View.GONE);
												searchLayout
														.setVisibility(View.GONE);
												cut_off_line
														.setVisibility(View.GONE);
												cut_off_line1
														.setVisibility(View.GONE);
												noMessageLayout
														.setVisibility(View.VISIBLE);
											}
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						case 403:
							break;
						case 500:
							break;
						case 504:
							break;
						}
					}

					@Override
					public void onFailure(int code, Header[] header,
                                          Throwable arg0, JSONObject arg1) {
						talkListView.onRefreshComplete();
					}
				});
	}

	public void onRestart() {
		loadClickData();
	}

	public String getType() {
		return user_type;
	}

}

/*
 * Builds the shop home screen shown inside the main activity and routes its taps to the other shop
 * screens. The first constructor reads the login and shop keys from the "UserInfo" preferences,
 * inflates the layout, then posts the home-data request and the notice request. The home-data
 * reply fills the header and the order and visitor counters, stores several flags back into
 * preferences, and sets the fields that later become intent extras and share content. The title
 * bar's right icon opens a small menu whose second entry opens a share sheet. Both popups are
 * built lazily on first use, and the share sheet's taps go through the same onClick as the page.
 */
package com.fennotra.business.afa.a_moudle.main;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.WeiXinCustomerListActivity;
import com.fennotra.business.afa.a_moudle.datastatistics.DataStatisticsMainActivity;
import com.fennotra.business.afa.a_moudle.datastatistics.DataStatisticsRevenueActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsManageActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsSelectTypeActivity;
import com.fennotra.business.afa.a_moudle.order.OrderManageActivity;
import com.fennotra.business.afa.a_moudle.shop.CreateShopQRCodeActivity;
import com.fennotra.business.afa.a_moudle.shop.ShopInfoActivity;
import com.fennotra.business.afa.a_moudle.shop.ShopNoticeWebActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.ScrollForeverTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A LinearLayout that holds the inflated index layout as its only child and is its own click
 * listener for every tappable part of that layout and of the share sheet.
 */
public class ShopIndexView extends LinearLayout implements View.OnClickListener {
	
	private ImageView shop_index_image;// 店铺LOGO
	private TextView shop_name_view;//店铺名称
	private TextView main_goods;//所售商品
	private ImageView shop_setting;//店铺设置的拓展
	private ImageView close_notice;//关闭公告栏
	private RelativeLayout notice_layout;//公告栏布局
	private ScrollForeverTextView textViewContent;//滚动显示的公告信息
	private TextView uv_count;//访客数
	private TextView unpay_order_count;//待付款订单数
	private TextView unsend_order_count;//待发货订单数
	private RelativeLayout add_goods_layout;//添加新品布局
	private LinearLayout shop_manage_layout;//店铺管理布局
	private LinearLayout goods_manage_layout;//商品管理布局
	private LinearLayout order_manage_layout;//订单管理布局
	private LinearLayout data_manage_layout;//数据管理布局
	private LinearLayout customer_manage_layout;//客户管理布局
	private LinearLayout online_order_manage_layout;//开放接单管理
	private LinearLayout top_layout;
	private RelativeLayout obligation_layout;//待付款
	private RelativeLayout remaining_deliver_layout;//待发货
	private RelativeLayout visitor_layout;//访客
	private TextView title;
	private ImageView titleLeft;
	private ImageView titleRight;
	private LinearLayout parentLayout;
	private PopupWindow pop;
	private PopupWindow pop_share;

	/**
	 * Server-supplied shop details, all empty or null until loadData's success path assigns them,
	 * then passed on as intent extras or saved to preferences.
	 */
	private String creater_mobile;
    private String token;
    private String user_id;
    private String shop_id;
    private String isPay;
    private String auth_link="";//店铺认证link
    private String isAuth;// 是否需要认证
    private String isDelivery;
	private String isCertifi="";
	private String isCompanyCertify="";
	private String companyCertify="";
	private String personalCertify="";
	private String pay_mchid="";//绑定微信支付商户号
	private String pay_keys="";
	private MainActivity activity;
	private LayoutInflater mInflater;
	public List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
	private PopupWindow popWindow;
	private TextView cancel;
	private TextView sure;
	/**
	 * Replaced by a new client on every request, so it only ever refers to the most recent call.
	 */
	private AsyncHttpClient asyncHttpClient = null;
	private SharedPreferences sharedPreferences;
	private Boolean isFirst=true;
	private String shop_link;
	private String shop_name;
	/**
	 * A single shared image loader, used for the shop logo in both loadData and setTitle.
	 */
	public    ImageLoader imageloader = ImageLoader.getInstance();
	private  String    logo_img;//店铺logo
	private  Context    context;//上下文
	private UMShareListener shareListener;
	private UMImage image;
	private Common common;
	/**
	 * Holds the raw text of the unanswered-message count; the red or plain message icon is chosen
	 * from the integer value, not from this string.
	 */
	private  String      haveNoTalk;//根据这个字段，是否有未回复的消息
	/**
	 * Both the activity and a separate context are taken; the activity is cast to MainActivity, so
	 * passing any other Activity fails here with ClassCastException.
	 */
	public ShopIndexView(Activity con, Context context,LinearLayout view) {
		super(context);
		this.activity = (MainActivity) con;
		this.context = context;
		parentLayout = view;
		mInflater = LayoutInflater.from(context);
		// The token, user id and shop id read here are the parameters of the home-data request, so
		// they must be read before loadData runs; missing keys become empty strings rather than
		// null.
		sharedPreferences = con.getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		shop_name = sharedPreferences.getString("shop_name", "");
		// initView must come before the requests, because their callbacks write into the views it
		// looks up.
		initView();
		if(isFirst)
		{
			loadData();
		}
		getNotice();
	}

	/**
	 * This constructor only calls super: it inflates nothing and starts no requests, so all view
	 * fields stay null.
	 */
	public ShopIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**刷新数据*/
	public void loadDatas()
	{
		loadData();
	}

	/**
	 * 初始化控件
	 * */
	private void initView() {
		// The application object is cast to Common, whose putString is used to pass the "delivery"
		// value to the order screen.
		common=(Common) activity.getApplication();
		// Inflated with parentLayout as the layout-params parent but attachToRoot false, then
		// added to this view, so the row's size rules come from the parent container.
		View view = mInflater.inflate(R.layout.index,parentLayout, false);
		addView(view);
		title=(TextView) view.findViewById(R.id.titleCeneter);
		titleLeft=(ImageView) view.findViewById(R.id.titleLeft);
		titleLeft.setOnClickListener(this);
		titleRight=(ImageView) view.findViewById(R.id.titleRight);
		titleRight.setOnClickListener(this);
		// Until loadData succeeds, the title shows the shop name cached in preferences; shop_name
		// itself is never updated from the server here.
		title.setText(shop_name);
		shop_index_image=(ImageView) view.findViewById(R.id.shop_logo_index);
		shop_name_view=(TextView) view.findViewById(R.id.shop_name_index);
		main_goods=(TextView) view.findViewById(R.id.shop_saleType);
		shop_setting=(ImageView) view.findViewById(R.id.shop_setting);
		uv_count=(TextView) view.findViewById(R.id.uv_count);
		unpay_order_count=(TextView) view.findViewById(R.id.unpay_order_count);
		unsend_order_count=(TextView) view.findViewById(R.id.unsend_order_count);
		add_goods_layout=(RelativeLayout) view.findViewById(R.id.add_goods_layout);
		add_goods_layout.setOnClickListener(this);
		shop_manage_layout=(LinearLayout) view.findViewById(R.id.shop_manage_layout);
		shop_manage_layout.setOnClickListener(this);
		goods_manage_layout=(LinearLayout) view.findViewById(R.id.goods_manage_layout);
		goods_manage_layout.setOnClickListener(this);
		order_manage_layout=(LinearLayout) view.findViewById(R.id.order_manage_layout);
		order_manage_layout.setOnClickListener(this);
		data_manage_layout=(LinearLayout) view.findViewById(R.id.data_manage_layout);
		data_manage_layout.setOnClickListener(this);
		customer_manage_layout=(LinearLayout) view.findViewById(R.id.customer_manage_layout);
		customer_manage_layout.setOnClickListener(this);
		online_order_manage_layout=(LinearLayout) view.findViewById(R.id.online_order_manage_layout);
		online_order_manage_layout.setOnClickListener(this);
		// Looked up on this view instead of the inflated child, which finds the same view because
		// the child has already been added.
		top_layout=(LinearLayout) findViewById(R.id.top_layout);
		top_layout.setOnClickListener(this);
		obligation_layout=(RelativeLayout) view.findViewById(R.id.obligation_layout);
		obligation_layout.setOnClickListener(this);
		remaining_deliver_layout=(RelativeLayout) view.findViewById(R.id.remainingdeliver_layout);
		remaining_deliver_layout.setOnClickListener(this);
		visitor_layout=(RelativeLayout) view.findViewById(R.id.visitor_layout);
		visitor_layout.setOnClickListener(this);
		// Created once and shared by all four share actions; only success shows a toast, while
		// errors and cancels give no feedback.
		shareListener = new UMShareListener() {

			@Override
			public void onResult(SHARE_MEDIA platform) {
				Toast.makeText(activity, platform + " 分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		};
		
		close_notice=(ImageView) view.findViewById(R.id.close_notice_imageview);
		close_notice.setOnClickListener(this);
		notice_layout=(RelativeLayout) view.findViewById(R.id.notice_layout);
		textViewContent=(ScrollForeverTextView) view.findViewById(R.id.notice_Text);
	}
	
	/**
	 * One dispatcher for the page's tiles, the title icons, and the share sheet rows registered in
	 * initSharePop; taps from the small menu are handled in initPop.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// shop_link is null here until the home-data request has succeeded.
		case R.id.titleLeft:
			Intent codeIntent = new Intent(context,
					CreateShopQRCodeActivity.class);
			codeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			codeIntent.putExtra("shop_link", shop_link);
			codeIntent.putExtra("shop_name", shop_name);
			codeIntent.putExtra("tag", "main");
			activity.startActivity(codeIntent);
			break;
		case R.id.titleRight:
			// The menu popup is built on first tap and reused afterwards, anchored below the
			// tapped icon.
			if (pop == null) {
				initPop();
			}
			pop.showAsDropDown(v);
			break;
		case R.id.customer_manage_layout:
			Intent customerintent = new Intent(activity,WeiXinCustomerListActivity.class);
			activity.startActivity(customerintent);
			break;
		case R.id.close_notice_imageview:   //关闭公告  信息栏
			notice_layout.setVisibility(View.GONE);
			break;
		case R.id.top_layout://店铺设置拓展
			Intent setIntent = new Intent(context, ShopInfoActivity.class);
			setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(setIntent);
			break;
		case R.id.visitor_layout://访客
			Intent intent = new Intent(context,DataStatisticsRevenueActivity.class);
			intent.putExtra("type", "1");
			context.startActivity(intent);
			break;
		case R.id.obligation_layout://待付款
			// Both counter tiles open the order screen: "change" picks the tab (1 unpaid, 2
			// awaiting shipment), and "delivery" is reset to "0" in the shared Common store before
			// starting.
			Intent unpaidIntent = new Intent(context,OrderManageActivity.class);
			common.putString("delivery", "0");
			unpaidIntent.putExtra("change", 1);//定位到待付款项的订单
			unpaidIntent.putExtra("isResult",true);//代表是从主页点击进去的
			context.startActivity(unpaidIntent);
			break;
		case R.id.remainingdeliver_layout://待发货
			Intent sendIntent = new Intent(context,OrderManageActivity.class);
			sendIntent.putExtra("change", 2);//定位到待发货项的订单
			sendIntent.putExtra("isResult",true);//代表是从主页点击进去的
			common.putString("delivery", "0");
			context.startActivity(sendIntent);
			break;
		case R.id.add_goods_layout://添加新品
			Intent addGoodsIntent = new Intent(context, GoodsSelectTypeActivity.class);
			addGoodsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(addGoodsIntent);
			break;
		// Forwards the payment, authentication, delivery and certification values from the last
		// home-data reply; before that reply they are null or the field defaults.
		case R.id.shop_manage_layout:
			Intent shopMangeIntent = new Intent(context, ShopInfoActivity.class);
			shopMangeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			shopMangeIntent.putExtra("isPay", isPay);
			shopMangeIntent.putExtra("isAuth", isAuth);
			shopMangeIntent.putExtra("isDelivery", isDelivery);
			shopMangeIntent.putExtra("pay_mchid", pay_mchid);
			shopMangeIntent.putExtra("pay_keys", pay_keys);
			shopMangeIntent.putExtra("auth_link", auth_link);
			shopMangeIntent.putExtra("isCertifi", isCertifi);
			activity.startActivity(shopMangeIntent);
			break;
		case R.id.goods_manage_layout:
			Intent goodsIntent = new Intent(context, GoodsManageActivity.class);
			// Uses the text currently shown, so it carries the server's shop name after loadData,
			// or whatever setTitle last set.
			goodsIntent.putExtra("shopName", shop_name_view.getText().toString());
			activity.startActivity(goodsIntent);
			break;
		case R.id.order_manage_layout:
			Intent orderIntent = new Intent(context, OrderManageActivity.class);
			orderIntent.putExtra("isDelivery", isDelivery);
			activity.startActivity(orderIntent);
			break;
		case R.id.data_manage_layout:
			Intent dataIntent = new Intent(context,DataStatisticsMainActivity.class);
			dataIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(dataIntent);
			break;
		case R.id.online_order_manage_layout:
			Intent onlineIntent = new Intent(activity,
					CreateCashQRCodeActivity.class);
			onlineIntent.putExtra("logo", logo_img);
			activity.startActivity(onlineIntent);
			break;
		// These share-sheet cases can only fire after initSharePop has run, because that is where
		// the listeners are set, so pop_share is not null here.
		case R.id.cancel_share_layout://隐藏popupwindow

			pop_share.dismiss();

			break;
			case R.id.share_weixin:

				// Each share uses shop_link as the target and the image built in loadData, either
				// the shop logo URL or the bundled app logo when the logo is empty; the sheet is
				// closed right after share() is called.
				new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(shareListener).withTitle("推荐一家好店：" + shop_name)
						.withText("所有的宁缺毋滥，只是因为你所遇见的并不够好。").withTargetUrl(shop_link)
						.withMedia(image)
						.share();
				pop_share.dismiss();
				break;
			case R.id.share_pengyouquan:
				// Same as the WeChat share except for the platform and a different title wording.
				new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.setCallback(shareListener).withTitle("特别的店，给特别的你  - " + shop_name)
							.withText("所有的宁缺毋滥，只是因为你所遇见的并不够好。").withTargetUrl(shop_link)
							.withMedia(image)
							.share();
				pop_share.dismiss();
				break;
			case R.id.share_qq:
				new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
							.setCallback(shareListener).withTitle("推荐一家好店：" + shop_name)
							.withText("所有的宁缺毋滥，只是因为你所遇见的并不够好。").withTargetUrl(shop_link)
							.withMedia(image)
							.share();
				pop_share.dismiss();
				break;
			case R.id.share_qqzone:
				new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
							.setCallback(shareListener).withTitle("推荐一家好店：" + shop_name)
							.withText("所有的宁缺毋滥，只是因为你所遇见的并不够好。").withTargetUrl(shop_link)
							.withMedia(image)
							.share();
				pop_share.dismiss();
				break;
			case R.id.share_cancel:
				pop_share.dismiss();
				break;
		default:
			break;
		}
	}
	
	/**
	 * 弹出提示信息
	 */
	private void popWindow() {
		View popView = mInflater.inflate(R.layout.shop_idcard_tip, null);

		TextView tipTitle = (TextView) popView.findViewById(R.id.tip_title);
		TextView tipText = (TextView) popView.findViewById(R.id.tip_text);
		tipTitle.setText("提示");
		tipText.setText("该功能暂未开放，敬请期待");
		View line = popView.findViewById(R.id.division_line);
		cancel = (TextView) popView.findViewById(R.id.cancel_tip);
		sure = (TextView) popView.findViewById(R.id.sure_tip);
		line.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		sure.setText("知道了");
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popWindow != null) {
					popWindow.dismiss();
				}
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popWindow != null) {
					popWindow.dismiss();
				}
			}
		});
		
		// Sizing to the display's pixel width and height makes the window cover the screen, so the
		// translucent background acts as a dimming layer.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.update();
		popWindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);
	}
	
	/**获取商城公告栏*/
	public void getNotice()
	{
		RequestParams requestParams = new RequestParams();
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.post(Urls.get_shop_notice, requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				System.out.println("post request onStart...");
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Any missing key makes getString or getInt throw; the catch only prints the
					// stack trace, so the bar keeps its layout default.
					if (response.getInt("status") == 200) {
						JSONObject obj=response.getJSONObject("data");
						if(obj.getString("open").equals("1"))
						{
							String content=obj.getString("content");
							if(!TextUtils.isEmpty(content))
							{
								textViewContent.setText(content);
								// A tap handler is attached only when "url" is non-empty; for
								// example url "" leaves the text not clickable.
								if(!obj.getString("url").equals(""))
								{
									textViewContent.setOnClickListener(new NoticeOnClickLinsnter(obj.getString("url").toString()));
								}
							}else{
								notice_layout.setVisibility(View.GONE);
							}
						}else{
							notice_layout.setVisibility(View.GONE);
						}
                    } else {
                        // A non-200 status shows the server's "msg" as a toast and leaves the
                        // notice bar unchanged.
                        activity.showToast(context, response.getString("msg").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				activity.showToast(context, "请检查网络");
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	
	/**
	 * 加载首页数据
	 * */
	private void loadData() {
		// Posts user_id, token and shop_id and, on status 200, fills the header and counters,
		// saves flags to preferences and sets the fields used by onClick and the share actions.
		asyncHttpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_id", user_id);
		requestParams.put("token", token);
		requestParams.put("shop_id", shop_id);
		asyncHttpClient.post(Urls.shop_home, requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						System.out.println("post request onStart...");
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// All the lookups below sit in one try block, so the first missing
							// required key throws and skips every later step, including the commit
							// at the end of the first editor.
							if (response.getInt("status") == 200) {
								JSONObject info=response.getJSONObject("data");
								shop_link = info.getString("shop_link").toString();
								shop_name_view.setText(info.getString("shop_name").toString());
								main_goods.setText(info.getString("main_goods").toString());
								main_goods.setText(info.getString("main_goods").toString());
								// The visitor count is read as an int, but the order counts are
								// read as strings from the "_sub" fields and shown as given.
								uv_count.setText(info.getInt("uv_count")+"");
								unpay_order_count.setText(info.getString("unpay_order_count_sub").toString());
								unsend_order_count.setText(info.getString("unsend_order_count_sub").toString());
								// This editor batches the settings below and is committed once,
								// after the market check.
								SharedPreferences.Editor edit = sharedPreferences.edit();
								info.getString("selected_bank_id");

								haveNoTalk = info.optString("haveNoTalk");
								// Example: haveNoTalk 3 sets the customer flag on the activity and
								// the red message tab icon; 0 or a negative value clears the flag
								// and restores the plain icon.
								if (info.has("haveNoTalk")) {
									int notalk = info.getInt("haveNoTalk");
									if (notalk > 0) {
										activity.ishasnoReceiverCustomer = true;
										activity.setMessageImage(R.drawable.tab_message_noops_red);
									} else {
										activity.ishasnoReceiverCustomer = false;
										activity.setMessageImage(R.drawable.tab_message_noops);
									}
								}
								edit.putString("wholeSale_rule",info.getString("wholeSale_rule"));//请求批发规则
								edit.putString("push_msg_enable", info.getString("push_msg_enable"));//店铺是否开启消息推送功能
								edit.putString("push_order_enable",info.getString("push_order_enable"));//店铺是否开启订单推送功能
								edit.putString("selected_bank_id", info.getString("selected_bank_id"));
								edit.putString("bank_name", info.getString("bank_name"));
								edit.putString("banke_type",info.getString("banke_type"));
								edit.putString("bank_acc", info.getString("bank_acc"));
								edit.putString("bank_acc_name", info.getString("bank_acc_name"));
								// market is optional. If it is absent, both market and isFennotra
								// keep their stored values.
								if(info.has("market")) {
									edit.putString("market", info.getString("market"));
									// Only an exact match of this market name sets isFennotra to
									// true.
									if(info.getString("market").equals("广州白马服装市场"))
									{
										edit.putBoolean("isFennotra", true);
									}else{
										edit.putBoolean("isFennotra", false);
									}
								}
								edit.commit();
								// The logo URL is kept for the cash QR screen and the share image;
								// the image loader is called only when it is non-empty.
								logo_img=info.get("shop_logo").toString();
								if(!info.get("shop_logo").toString().equals("")) {
									imageloader.displayImage(info.get("shop_logo").toString(), shop_index_image);
								}
								// These three optional keys are reset to "" when absent, so a
								// reply without them clears what an earlier reply set.
								if(info.has("pay_mchid"))
								{
									pay_mchid=info.getString("pay_mchid");
								}else {
									pay_mchid="";
								}
								if (info.has("pay_keys")) {
									pay_keys=info.getString("pay_keys");
								}else{
									pay_keys="";
								}
								if (info.has("auth_link")) {
									auth_link=info.getString("auth_link");
								}else{
									auth_link="";
								}
								isPay = info.getString("isPay");
								isAuth = info.getString("isAuth");
								// Any isAuth value other than "1" stores false, and this goes to
								// the activity's own preferences rather than "UserInfo".
								if (isAuth.equals("1")) {
									SharedPreferences.Editor editor = activity.preferences.edit();
									editor.putBoolean("isAuth", true);
									editor.commit();
								} else {
									SharedPreferences.Editor editor = activity.preferences.edit();
									editor.putBoolean("isAuth", false);
									editor.commit();
								}
								
								isDelivery=info.getString("isDelivery");
								isCertifi=info.getString("isCertifi");
								isCompanyCertify=info.getString("isCompanyCertify");
								companyCertify=info.getString("companyCertify");
								personalCertify=info.getString("personalCertify");
								creater_mobile=info.getString("creater_mobile");
								// Each certification value is written with its own editor and
								// committed on the spot, not batched with the earlier editor.
								sharedPreferences.edit().putString("creater_mobile", creater_mobile).commit();
								sharedPreferences.edit().putString("isCertifi", isCertifi).commit();
								sharedPreferences.edit().putString("isCompanyCertify", isCompanyCertify).commit();
								sharedPreferences.edit().putString("companyCertify", companyCertify).commit();
								sharedPreferences.edit().putString("personalCertify", personalCertify).commit();
								// The share image is decided here: an empty logo uses the bundled
								// app logo, and anything else is passed to UMImage as a URL
								// string.
								if (logo_img.length()==0) {
									image = new UMImage(activity, BitmapFactory.decodeResource(getResources(),
											R.drawable.afa_logo_128));
								} else {
									image = new UMImage(activity, logo_img);
								}
								// isSynFennotra is only written when present, so an older stored
								// value survives otherwise.
								if (info.has("isSynFennotra")) {
									String isSynFennotra = info.getString("isSynFennotra");
									sharedPreferences.edit().putString("isSynFennotra", isSynFennotra).commit();
								}


							} else {
								activity.showToast(context,
										response.getString("msg").toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Any network or parse failure of the home data only shows a toast; fields
						// and counters keep their previous values.
						activity.showToast(context, "请检查网络");
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}

	/**
	 * Builds the menu from the shopindex_more layout and wires only its first two children: tag 0
	 * opens the cash QR screen with the logo, tag 1 opens the share sheet.
	 */
	private void initPop() {
		
		View view = LayoutInflater.from(activity).inflate(
				R.layout.shopindex_more, null);
		LinearLayout layout=(LinearLayout) view.findViewById(R.id.more_layout);
		// Tags hold each child's index, so the shared listener can tell the entries apart; any
		// third child would stay unwired.
		for (int i = 0; i < 2; i++) {
			layout.getChildAt(i).setTag(i);
			layout.getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The menu is closed first so the share sheet or the new screen does not open
					// over it.
					pop.dismiss();
					if ((Integer) view.getTag() == 0) {
						Intent intent = new Intent(activity,
								CreateCashQRCodeActivity.class);
						intent.putExtra("logo", logo_img);
						activity.startActivity(intent);
					} else {
						if(pop_share==null)
						{
							initSharePop();
						}
						// The share sheet is built once and shown at the top-left of the window,
						// using the title view only to get the window token.
						pop_share.showAtLocation(title, Gravity.NO_GRAVITY, 0, 0);
					}
				}
				
			});
		}
		// An empty BitmapDrawable background is set with focus and outside touch, which lets a tap
		// outside close the menu.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
	}
	
	/**
	 * Lets the host update the header: the name is always applied to both the title bar and the
	 * shop name line, while a null logo or null mainGoods leaves the current image or text
	 * unchanged.
	 */
	public void setTitle(String titlename, String logo, String mainGoods) {
		shop_name_view.setText(titlename);
		title.setText(titlename);
		if(logo!=null)
		{
			imageloader.displayImage(logo, shop_index_image);
		}
		if(mainGoods!=null)
		{
			main_goods.setText(mainGoods);
		}
	}
	
	/**
	 * Inflates the share layout, makes the copy-link row visible, and registers this view as the
	 * listener for the four platform rows and both cancel controls.
	 */
	private void initSharePop() {
		View view_share = LayoutInflater.from(activity).inflate(
				R.layout.share, null);
		LinearLayout share_weixin = (LinearLayout) view_share
				.findViewById(R.id.share_weixin);
		LinearLayout share_pengyouquan = (LinearLayout) view_share
				.findViewById(R.id.share_pengyouquan);
		LinearLayout share_qq = (LinearLayout) view_share
				.findViewById(R.id.share_qq);
		LinearLayout share_qqzone = (LinearLayout) view_share
				.findViewById(R.id.share_qqzone);
		LinearLayout cancle_layout = (LinearLayout) view_share
				.findViewById(R.id.cancel_share_layout);

		/**
		 * 复制店铺链接
		 */
		LinearLayout layout = (LinearLayout) view_share
				.findViewById(R.id.share_copy_layout);
		layout.setVisibility(View.VISIBLE);

		// Copies the current shop_link as plain text to the clipboard and leaves the sheet open.
		view_share.findViewById(R.id.share_copy).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData myClip = ClipData.newPlainText("text", shop_link);
						myClipboard.setPrimaryClip(myClip);
						Toast.makeText(context, "店铺链接复制成功", Toast.LENGTH_LONG).show();
					}
				});

		TextView share_cancel = (TextView) view_share
				.findViewById(R.id.share_cancel);
		// The share sheet fills the parent in both directions and takes focus, so it covers the
		// page until a row or cancel closes it.
		pop_share = new PopupWindow(view_share,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		pop_share.setFocusable(true);
		share_weixin.setOnClickListener(this);
		share_pengyouquan.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_qqzone.setOnClickListener(this);
		share_cancel.setOnClickListener(this);
		cancle_layout.setOnClickListener(this);
	}
	/**
	 * 公告栏内部类点击事件
	 */
	class NoticeOnClickLinsnter implements View.OnClickListener
	  {
		    String connectUrl="";
		    
		  public  NoticeOnClickLinsnter(String url)
		    {
		    	connectUrl=url;
		    }
		@Override
		public void onClick(View v) {
			// An empty url does nothing on tap; getNotice never passes one, so this branch only
			// matters if the class is used elsewhere.
			if(connectUrl.equals("")){
				
			}else{
				 Intent intent = new Intent(activity,ShopNoticeWebActivity.class);
				 intent.putExtra("url", connectUrl);
				 activity.startActivity(intent);
			}
		}
	  }
}

/*
 * Shows a shop's profile and lets the owner edit it: logo, banner, name, main goods, region,
 * market, stall number, synopsis, notice, and customer-service and contact fields. onCreate reads
 * the session values from the "UserInfo" preferences, then requests the shop record and the
 * main-goods options. onSuccessForObject fills the views from the record and, once a province and
 * city are known, asks for the market list. Most rows open a PopupWindow whose submit sends one
 * field to the edit endpoint and stores the pending value, so the matching success case can update
 * the right view. Images go from the camera or gallery through onActivityResult to uploadBitmap,
 * then to upDataUserBitmap or upBannerBitmap.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.adapter.CreateShopMarketAndMainGoodsAdapter;
import com.fennotra.business.afa.a_moudle.shop.model.ProvinceModel;
import com.fennotra.business.afa.a_moudle.shop.model.ShopInfoModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.citiUtil.CityPicker;
import com.fennotra.business.afa.db.DBHelper;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.FileUtils;
import com.fennotra.business.afa.view.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the rows and popup buttons. It is also the dismiss
 * listener that restores the title after the edit popups close, and the editor-action listener
 * that hides the keyboard.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class ShopDetaliActivity extends BaseActivity implements OnClickListener,OnDismissListener, OnEditorActionListener {
	/**
	 * Used both as the request code when starting ChangeContactPhone and as an edit type accepted
	 * by updateCustomerServiceInfo.
	 */
	private static final int CONTACTMOBILE = 1005;
	private static final int CONTACTNAME = 1004;
	private static final int CONTACTQQ = 1006;
	/**
	 * Holds the most recently captured or picked picture after compression. The MODEFEICON and
	 * 2016 success cases paint it, so a newer pick made before their response arrives changes what
	 * they show.
	 */
	private Bitmap bm;
	private Context context;
	private Activity activity;
	private SharedPreferences sharedPreferences ;
	/**
	 * Gallery request code checked in onActivityResult; the camera uses request code 1.
	 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	public ImageLoader imageloader = ImageLoader.getInstance();
	public ShopInfoModel infoModel = new ShopInfoModel();
    private String getshopconfigUrl = Urls.get_shop_config;
    private String getshopmarketUrl = Urls.get_shop_market;
    private CreateShopMarketAndMainGoodsAdapter Madapter;
    /**
     * Main-goods options filled by the GETMAINGOODS response. Madapter wraps this list and the
     * item listener indexes it by position, so both must refer to the same list.
     */
    private List<String> main_sell_List = new ArrayList<String>();
    /**
     * Filled by both the 325 and GETMARKET responses, each clearing it first, so the response that
     * arrives last decides the list.
     */
    private List<String> market_List = new ArrayList<String>();
	public List<Map<String, Object>> main_sell_MapList = new ArrayList<Map<String, Object>>();
	
	/**
	 * Handed to the city picker only when non-empty.
	 */
	public List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	/**
	 * Region ids taken from the shop record or the city picker; updateArea and
	 * GetMarket_asyncHttpPost send them.
	 */
	private String province_id = "";
	private String city_id = "";
	private String country_id = "";

	private RelativeLayout detail_name_layout;
	private RelativeLayout detail_main_goods_layout;
	private RelativeLayout detail_area_layout;
	private RelativeLayout detail_market_layout;
	private RelativeLayout detail_store_layout;
	private RelativeLayout detail_introduction_layout;
	private RelativeLayout notice_store_layout;
	
	private RelativeLayout detail_ctel_layout;
	private RelativeLayout detail_wx_layout;
	private RelativeLayout detail_cQQ_layout;
	private RelativeLayout detail_contacts_name_layout;
	private RelativeLayout detail_contacts_QQ_layout;
	
	private RelativeLayout detail_title;
	private TextView titelLeft;
	private TextView titelCenter;
	private TextView titelRight;
	
	/**
	 * Shared by every edit popup; each popup reassigns it to its own field, and the submit
	 * listeners read it at click time.
	 */
	private EditText edt_textview;

	//上部店铺信息
	private CircleImageView  detali_logo;
	private TextView detail_name;
	private TextView main_goods;
	private TextView detail_area;
	private TextView detail_market;
	private TextView store;
	private TextView detail_introduction;
	private TextView notice_introduction;
	//下部客服信息
	private TextView detail_cTel;
	private TextView detail_wx;
	private TextView detail_QQ;
	private TextView contacts_name;
	private TextView contacts_tel;
	private TextView contacts_qq;
	
	private LayoutInflater mInflater;
	
	private PopupWindow areaPopWindow;
	private TextView area_sure;
	private TextView area_cancel;
	
	/**
	 * Region names produced by splitArea. The market row refuses to open while province_String is
	 * empty. country_String keeps its previous value when a new area has only two parts.
	 */
	private String province_String;
	private String city_String;
	private String country_String = "";
	
	private CityPicker cityPicker;
	
	private PopupWindow maingoodsPop;
	private ListView main_goods_listview;
	/**
	 * Last main-goods item tapped in the list popup.
	 */
	private String maingoods;
	
	private PopupWindow marketPop;
	private ListView marketListView;
	private CreateShopMarketAndMainGoodsAdapter marketAdapter;
	private String marketString;
	
	/**
	 * Inflated once together with cityPicker and reused by every later area popup.
	 */
	private View areaParentView = null;

	/**
	 * Edit types passed to initPopwindow and updateCustomerServiceInfo (999 to 1006 with the three
	 * contact constants). The request key and the preference to update are chosen from them.
	 */
	private final int SHOPNAME = 999;
	private final int SHOPNUM = 1000;
	private final int COUSTOMERTEL = 1001;
	private final int COUSTOMERWX = 1002;
	private final int COUSTOMERQQ = 1003;
	private PopupWindow commonPop;
	
	
	
	private PopupWindow shopDescriptionPop;
	private PopupWindow noticePop;
	private TextView phote_shop_textview;
	private ImageView shop_photo_imageview;
	
	private String token;
	private String shop_id;
	private String user_id;
	
	/**
	 * Pending-edit state written just before an edit request and read by its success case.
	 * modifeTextView starts as a detached TextView, so CUSTOMERSERVICEINFO never calls setText on
	 * null.
	 */
	private String modifeValue = "";
	private int modifeType = 0;
	private String modifeContent = "";
	private TextView modifeTextView;
	
	/**
	 * Flags passed to httpRequestForObject and matched again in onSuccessForObject. The literal
	 * flags 325 and 2016 are also used, so new flags must avoid those values.
	 */
	private final int GETDETAILINFO = 2001;
	private final int GETMAINGOODS = 2002;
	private final int GETMARKET = 2003;
	private final int UPDATAMAININFO = 2004;
	private final int UPDATEAREA = 2005;
	private final int CUSTOMERSERVICEINFO = 2006;
	private final int UPLOADIMAGE = 2007;
	private final int MODEFEICON = 2008;
	
	/**
	 * Set by updataMainInfo to the popup that sent the edit. UPDATAMAININFO compares it by
	 * identity to choose the view to update.
	 */
	private PopupWindow modefiPopwindow;
	private String creater_mobile = "";
	/**
	 * The shop record from GETDETAILINFO. The synopsis and notice popups read their starting text
	 * from here rather than from the views, and successful edits write back into it.
	 */
	private JSONObject info = new JSONObject();
	
	private String fileName;
	private String picPath;
	
	private TextView cancelTextV;
	private TextView cameraTextV;
	private TextView phoneTextV;
	private Uri photoUri;
	/**
	 * Address of the uploaded logo, saved to preferences when MODEFEICON succeeds.
	 */
	private String logo_pic;
	
	/**
	 * Popup from popWindow(), separate from popWindow below.
	 */
	private PopupWindow popwindow;
	/**
	 * Set to "logo" or "photo" before the image chooser opens. Any other value, including the
	 * initial empty string, leaves the picked image un-uploaded.
	 */
	private String imageType = "";
	

	/**
	 * The camera/gallery chooser built by showPopWindow. onActivityResult and the cancel button
	 * dismiss it.
	 */
	private PopupWindow  popWindow;
	private String pho_path ="";
	
	/**
	 * Region names and ids from the shop record. getAreaId resolves the ids from the names, and
	 * they are sent only by GetOrginalMarket.
	 */
	private String org_privinceID = "" ;
	private String org_cityID = "";
	private String org_areaID = "";
	private String org_privinceName = "";
	private String org_cityName = "";
	private String org_areaName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The session values must be read before the two requests below, and initView must run
		// before them because the responses write into the views.
		super.onCreate(savedInstanceState);		
		
		context = this;
		activity = this ;
		sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		creater_mobile = sharedPreferences.getString("creater_mobile", "");
		mInflater = LayoutInflater.from(context);
		setContentView(R.layout.shop_info_detail);
	    // Placeholder target so a CUSTOMERSERVICEINFO response never dereferences null before any
	    // edit has been started.
	    modifeTextView = new TextView(context);
		initView();
		// Both requests are in flight together; their responses can arrive in either order.
		getDetailInfo();
		GetMainGoods();
		
	}
	
	/**
	 * Binds the header, top shop rows and lower service rows, and registers the activity as click
	 * listener. The contact-phone row is looked up without keeping a field.
	 */
	private void initView()
	{
		 detail_title = (RelativeLayout) findViewById(R.id.layout_title);
		 titelLeft = (TextView) findViewById(R.id.titleLeft);
		 titelLeft.setOnClickListener(this);
		 titelCenter = (TextView) findViewById(R.id.titleCeneter);
		 // The left title text shows a back icon; tapping it returns to ShopInfoActivity.
		 titelLeft.setBackgroundResource(R.drawable.back);
		 titelRight = (TextView) findViewById(R.id.titleRight);
		 titelCenter.setText("店铺信息");
		 //上部店铺信息
		 detali_logo = (CircleImageView) findViewById(R.id.detali_logo);
		 detali_logo.setOnClickListener(this);
		 detail_name = (TextView) findViewById(R.id.detail_name);
		 main_goods = (TextView) findViewById(R.id.main_goods);
		 detail_area = (TextView) findViewById(R.id.detail_area);
		 detail_market = (TextView) findViewById(R.id.detail_market);
		 store = (TextView) findViewById(R.id.detail_store);
		 detail_introduction = (TextView) findViewById(R.id.detail_introduction);
		//下部客服信息
		detail_cTel = (TextView) findViewById(R.id.detail_cTel);
		detail_wx = (TextView) findViewById(R.id.detail_wx);
		detail_QQ = (TextView) findViewById(R.id.detail_qq);
		contacts_name = (TextView) findViewById(R.id.detail_contacts_name);
		contacts_tel = (TextView) findViewById(R.id.detail_contacts_tel);
		contacts_qq = (TextView) findViewById(R.id.detail_contacts_QQ);
		notice_introduction = (TextView) findViewById(R.id.notice_introduction);
		shop_photo_imageview = (ImageView) findViewById(R.id.shop_photo_imageview);
		shop_photo_imageview.setOnClickListener(this);
		
		phote_shop_textview = (TextView) findViewById(R.id.phote_shop_textview);
		phote_shop_textview.setOnClickListener(this);
		//上部店铺信息
		detail_name_layout = (RelativeLayout) findViewById(R.id.detail_name_layout);
		detail_name_layout.setOnClickListener(this);
		detail_main_goods_layout = (RelativeLayout) findViewById(R.id.detail_main_goods_layout);
		detail_main_goods_layout.setOnClickListener(this);
		detail_area_layout = (RelativeLayout) findViewById(R.id.detail_area_layout);
		detail_area_layout.setOnClickListener(this);
		detail_market_layout = (RelativeLayout) findViewById(R.id.detail_market_layout);
		detail_market_layout.setOnClickListener(this);
		detail_store_layout = (RelativeLayout) findViewById(R.id.detail_store_layout);
		detail_store_layout.setOnClickListener(this);
		detail_introduction_layout = (RelativeLayout) findViewById(R.id.detail_introduction_layout);
		detail_introduction_layout.setOnClickListener(this);
		notice_store_layout = (RelativeLayout) findViewById(R.id.notice_store_layout);
		notice_store_layout.setOnClickListener(this);
		
		//下部客服信息
		detail_ctel_layout = (RelativeLayout) findViewById(R.id.detail_ctel_layout);
		detail_ctel_layout.setOnClickListener(this);
		detail_wx_layout = (RelativeLayout) findViewById(R.id.detail_wx_layout);
		detail_wx_layout.setOnClickListener(this);
		detail_cQQ_layout = (RelativeLayout) findViewById(R.id.detail_cQQ_layout);
		detail_cQQ_layout.setOnClickListener(this);
		detail_contacts_name_layout = (RelativeLayout) findViewById(R.id.detail_contacts_name_layout);
		detail_contacts_name_layout.setOnClickListener(this);
		detail_contacts_QQ_layout = (RelativeLayout) findViewById(R.id.detail_contacts_QQ_layout);
		detail_contacts_QQ_layout.setOnClickListener(this);
		// This row opens ChangeContactPhone instead of a popup; its result comes back as
		// resultCode 21.
		findViewById(R.id.detail_contacts_tel_layout).setOnClickListener(this);
	}
	
	/**
	 * 选择图片弹出框 
	 */
	public void showPopWindow(){
		// Builds a screen-sized chooser whose cancel, camera and gallery buttons all route back to
		// onClick. Each call replaces popWindow with a new instance. contacts_qq only supplies the
		// window to attach to; the gravity places the content at the bottom.
		int	width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		
		View contentview = mInflater.inflate(R.layout.select_photo_window, null);
		cancelTextV = (TextView) contentview.findViewById(R.id.cancel_textView);
		cameraTextV = (TextView) contentview.findViewById(R.id.pick_from_camera_textview);
		phoneTextV = (TextView) contentview.findViewById(R.id.pick_from_phone_textview);
		cancelTextV.setOnClickListener(this);
		cameraTextV.setOnClickListener(this);
		phoneTextV.setOnClickListener(this);
		
		popWindow = new PopupWindow(contentview, width, height);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(contacts_qq, Gravity.BOTTOM, 0, 0);
	}
	
	
	/**
	 * Loads the shop record with the session token, user id and shop id; the GETDETAILINFO case
	 * handles the response.
	 */
	private void getDetailInfo()
	{
		showProgressDialog();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		
		httpRequestForObject(GETDETAILINFO, Urls.shop_detailInfo, requset);
		
		
	}
	
	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		// Only tag 200 is handled. Any other tag skips every case without a message.
		if (tag == 200) {
			
			switch (flag) {
			// Flag 325 comes from GetOrginalMarket, the market list of the region in the stored
			// record. It is processed the same way as GETMARKET.
			case 325:
				//原有地区的市场列表
				try 
				{
					if (result.getInt("status") == 200) {
						market_List.clear();
						JSONArray dataArray = result.getJSONArray("data");
						if (dataArray.length() > 0) {
							
							for (int i = 0; i < dataArray.length(); i++) {
								market_List.add(dataArray.get(i).toString());
							}
							
							// A new adapter replaces marketAdapter. Because the market popup sets
							// its adapter when it is built, an already open popup keeps the old
							// one.
							marketAdapter = new CreateShopMarketAndMainGoodsAdapter(context, market_List);
							marketAdapter.notifyDataSetChanged();
							
						}else  {
							// A 200 status with an empty data array is reported with the server's
							// msg.
							showToast(context, result.getString("msg").toString());
							
							
						}
						
					}
					else {
						showToast(context, result.getString("msg").toString());
						
						
					}
					
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case GETDETAILINFO:
				//店铺详情
				try {
					if (result.getInt("status") == 200) {
						// The record is the first element of the data array.
						info = result.getJSONArray("data").getJSONObject(0);
						// getString throws when a key is absent. The catch then leaves every later
						// field unfilled, so only banner and notice are guarded with has().
						if (!info.getString("shop_logo").toString().equals("")) {
							imageloader.displayImage(info.getString("shop_logo"), detali_logo);//加载头像
						}
						if (info.has("banner") && !info.getString("banner").toString().equals("")) {
							imageloader.displayImage(info.getString("banner"), shop_photo_imageview);
						}
						
						detail_name.setText(info.getString("shop_name").toString());//加载名称
						main_goods.setText(info.getString("main_goods").toString());//加载主营商品
						// Joined with single spaces, e.g. province "P", city "C", area "A" gives
						// "P C A"; splitArea later takes this text apart again.
						detail_area.setText(info.getString("province").toString()+" "+info.getString("city").toString()+" "+info.getString("area").toString());
						if (info.has("province")) {
							org_privinceName = info.getString("province").toString();
							
						}
						if (info.has("city")) {
							org_cityName = info.getString("city").toString();
						}
						
						if (info.has("area")) {
							org_areaName = info.getString("area").toString();
						}
						
						//加载省级 市级 县级 
						if (!org_privinceName.equals("") && !org_cityName.equals("")) {
							getAreaId(org_privinceName,org_cityName,org_areaName);
							// getAreaId reads the local database synchronously, so the ids it
							// stores are ready when GetOrginalMarket sends them.
							GetOrginalMarket();
						}
						
						// After the join above the text always holds at least two spaces, so
						// splitArea runs on every successful load and sets province_String,
						// city_String and country_String.
						if (!TextUtils.isEmpty(detail_area.getText())) {
							splitArea(detail_area.getText().toString());
						}
						
						
						detail_market.setText(info.getString("market").toString());//加载市场
						
						store.setText(info.getString("store").toString());//加载档口号
						// Empty values show the placeholders "未设置" or "未绑定". initPopwindow and the
						// synopsis and notice popups treat these as empty when prefilling.
						if (info.getString("shop_synopsis").toString().equals("")) {
							detail_introduction.setText("未设置");
						}else {
							detail_introduction.setText(info.getString("shop_synopsis").toString());//加载简介
						}
						
						detail_cTel.setText(info.getString("cTel").toString());//加载客服电话
						if (info.getString("cwxNumber").toString().equals("")) {
							detail_wx.setText("未绑定");
						}else {
							detail_wx.setText(info.getString("cwxNumber").toString());//加载客服微信号
						}
						if (info.getString("cqq").toString().equals("")) {
							detail_QQ.setText("未绑定");
						}else {
							detail_QQ.setText(info.getString("cqq").toString());//加载客服qq号
						}
						
						if (info.getString("contacts").toString().equals("")) {
							contacts_name.setText("未设置");
						}else {
							contacts_name.setText(info.getString("contacts").toString());//加载联系人的名字
						}
						
						// The contact mobile comes from the stored preference, not from the
						// record.
						contacts_tel.setText(creater_mobile);//加载联系人的手机
						if (info.getString("qq").toString().equals("")) {
							contacts_qq.setText("未设置");
						}else {
							contacts_qq.setText(info.getString("qq").toString());//加载联系人的qq
						}
						
						if (info.has("notice")) {
							if (info.getString("notice").toString().equals("")) {
								notice_introduction.setText("未设置");
							}else {
								notice_introduction.setText(info.getString("notice").toString());//加载公告
							}
						}
						
						if (info.has("provinceId")) {
							province_id = info.getString("provinceId");
						}
						
						if (info.has("cityId")) {
							city_id = info.getString("cityId");
						}
						
						
						// This can run alongside GetOrginalMarket; both responses refill
						// market_List.
						if (!province_id.equals("") && !city_id.equals("")) {
							GetMarket_asyncHttpPost();//加载市场列表
						}
						
						
						
					}else {
						Toast.makeText(context, result.getString("msg"), Toast.LENGTH_SHORT).show();
					}
					
					
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case GETMAINGOODS:
				try 
				{
					if (result.getInt("status") == 200) 
					{
						main_sell_List.clear();
						// Options are read from data[0].main_goods, each element turned into a
						// string.
						JSONArray infoArr = result.getJSONArray("data").getJSONObject(0).getJSONArray("main_goods");
						for (int i = 0; i < infoArr.length(); i++) {
							main_sell_List.add(infoArr.get(i).toString());
						}
						Madapter = new CreateShopMarketAndMainGoodsAdapter(context, main_sell_List);
						Madapter.notifyDataSetChanged();
					}
					else 
					{
						showToast(context, result.getString("msg").toString());
					
					}
					
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case GETMARKET:
				try 
				{
					if (result.getInt("status") == 200) {
						market_List.clear();
						JSONArray dataArray = result.getJSONArray("data");
						if (dataArray.length() > 0) {
							
							for (int i = 0; i < dataArray.length(); i++) {
								market_List.add(dataArray.get(i).toString());
							}
							
							marketAdapter = new CreateShopMarketAndMainGoodsAdapter(context, market_List);
							marketAdapter.notifyDataSetChanged();
							
						}else  {
							showToast(context, result.getString("msg").toString());
							
							
						}
						
					}
					else {
						showToast(context, result.getString("msg").toString());
						
						
					}
					
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
				
			case UPDATAMAININFO:
				// optInt and optString avoid exceptions. A failed edit shows the message and
				// leaves the popup open.
				if (result.optInt("status") != 200) {
					showToast(context, result.optString("msg"));
					break;
				}
				showToast(context, "修改信息成功");
				//注意用对象判断 特别是今后维护 
				if (modefiPopwindow == maingoodsPop) {
					main_goods.setText(modifeValue);
					// Only the main goods value is also cached in preferences.
					sharedPreferences.edit().putString("mainGoods", modifeValue).commit();
					
				}else if (modefiPopwindow == marketPop) {
					// Market is shown but not written back into info.
					detail_market.setText(modifeValue);
					
				}else if (modefiPopwindow == shopDescriptionPop) {
					detail_introduction.setText(modifeValue);
					try {
						// Keeps info in step, so reopening the synopsis popup prefills the saved
						// text.
						info.put("shop_synopsis", modifeValue);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else if (modefiPopwindow == noticePop) {
					notice_introduction.setText(modifeValue);
					try {
						info.put("notice", modifeValue);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// The main-goods and market popups are already dismissed by their item listeners;
				// dismissing again has no effect on a closed PopupWindow.
				modefiPopwindow.dismiss();	
				break;
			case UPDATEAREA:
				if (result.optInt("status") != 200) {
					showToast(context, result.optString("msg"));
					break;
				}
				// The area text was already set when the picker was confirmed, so success only
				// shows the toast.
				showToast(context, "修改信息成功");
			
				break;
			case CUSTOMERSERVICEINFO:
				if (result.optInt("status") != 200) {
					showToast(context, result.optString("msg"));
					break;
				}
				showToast(context, "修改信息成功");
				
				// modifeTextView and modifeType were set by updateCustomerServiceInfo when the
				// request was sent.
				modifeTextView.setText(modifeContent);
				// Only the shop name and stall number are mirrored into preferences.
				if (modifeType == SHOPNAME) {
					sharedPreferences.edit().putString("shop_name", modifeContent).commit();
				}else if (modifeType == SHOPNUM) {
					sharedPreferences.edit().putString("store_num", modifeContent).commit();
				}
				if (commonPop != null) {
					commonPop.dismiss();
				}
				
				break;
			case UPLOADIMAGE:
				//获取头像
				try {
					dismissProgressDialog();
					if (result.getInt("status") == 200) {
						showToast(context, "图片上传成功！");
						// data.medium holds the uploaded image address, which is forwarded as the
						// new shop logo.
						logo_pic = result.getJSONObject("data").getString("medium");
						upDataUserBitmap(logo_pic);
						Log.d("TAG", "medium:"+logo_pic);
						
					}else {
						showToast(context, "图片上传失败！");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MODEFEICON:
				if (result.optInt("status") != 200) {
					showToast(context, result.optString("msg"));
					break;
				}
				showToast(context, "更新成功！");
				// bm is the picture from the latest capture or pick.
				detali_logo.setImageBitmap(bm);
				sharedPreferences.edit().putString("shop_logo_change", logo_pic).commit();
				break;
			// Flag 2016 comes from upBannerBitmap.
			case 2016:
				if (result.optInt("status") != 200) {
					showToast(context, result.optString("msg"));
					break;
				}
				showToast(context, "更新成功！");
				shop_photo_imageview.setImageBitmap(bm);
				
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Single-line editor shared by name, stall number, customer-service and contact fields. type
	 * selects the request key and textview is the row whose text is edited and later updated.
	 */
	public void initPopwindow(final int type,final TextView textview)
	{
		//店铺名称弹框
		final View view = mInflater.inflate(R.layout.profile_changenickname, null);
		edt_textview = (EditText) view.findViewById(R.id.change_content);
		// Placeholder text is cleared so it is never submitted as a value.
		if (textview.getText().toString().equals("未设置") || textview.getText().toString().equals("未绑定")) {
			edt_textview.setText("");
		}else {
			edt_textview.setText(textview.getText().toString());
		}
		
		// Customer phone accepts digits only, up to 12 characters; every other field allows 20.
		if (type == COUSTOMERTEL) {
			edt_textview.setInputType(InputType.TYPE_CLASS_NUMBER);
			edt_textview.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });	//最大长度为12
			
		}else {
			edt_textview.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });	//最大长度20
		}
		edt_textview.setOnEditorActionListener(this);

		TextView cwx_submit = (TextView) view.findViewById(R.id.submit);
		cwx_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Input is trimmed. Empty input shows a toast and keeps the popup. Text equal to
				// the current row just closes the popup without a request.
				String EDTconntent = edt_textview.getText().toString().trim();
				if (!EDTconntent.equals("")) {
					if (!edt_textview.getText().toString().trim().equals(textview.getText().toString().trim())) {
						//编辑店铺信息
						switch (type) {	
						case SHOPNAME:
							updateCustomerServiceInfo(SHOPNAME,EDTconntent,textview);
							break;
						case SHOPNUM:
							updateCustomerServiceInfo(SHOPNUM,EDTconntent,textview);
							break;
						case COUSTOMERTEL:
							updateCustomerServiceInfo(COUSTOMERTEL,EDTconntent,textview);
							break;
						case COUSTOMERWX:
							updateCustomerServiceInfo(COUSTOMERWX,EDTconntent,textview);
							break;
						case COUSTOMERQQ:
							updateCustomerServiceInfo(COUSTOMERQQ,EDTconntent,textview);
							break;
						case CONTACTNAME:
							updateCustomerServiceInfo(CONTACTNAME,EDTconntent,textview);
							break;
						case CONTACTMOBILE:
							updateCustomerServiceInfo(CONTACTMOBILE,EDTconntent,textview);
							break;
						case CONTACTQQ:
							updateCustomerServiceInfo(CONTACTQQ,EDTconntent,textview);
							break;
						default:
							break;
						}
					}else {
						commonPop.dismiss();
					}
				}else {
					showToast(context, "内容不能为空");
				}
			}
		});
		
		// Full-screen below the title bar. Callers set the title text before calling, and
		// onDismiss restores it.
		commonPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		commonPop.setFocusable(true);
		// A non-null background lets the popup close on back or outside touches on older
		// platforms.
		commonPop.setBackgroundDrawable(new BitmapDrawable());
		commonPop.setOnDismissListener(this);
		commonPop.showAsDropDown(detail_title);
		
	}
	
	/**
	 * Multi-line editor for the synopsis. It is prefilled from info rather than the view, and the
	 * placeholder becomes an empty field.
	 */
	private void shopDescriptionPop()
	{
		View shop_desc = mInflater.inflate(R.layout.profile_sign, null);
		edt_textview = (EditText) shop_desc.findViewById(R.id.sign_content);
		// Lets the text wrap across lines while the keyboard still shows a Done action.
		edt_textview.setHorizontallyScrolling(false);
		edt_textview.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edt_textview.setHint("请在此输入店铺简介");
		if (detail_introduction.getText().toString().equals("未设置")) {
			edt_textview.setText("");
		}else {
			try {
				edt_textview.setText(info.getString("shop_synopsis").toString());//加载简介
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		edt_textview.setOnEditorActionListener(this);

		TextView description_submit = (TextView) shop_desc.findViewById(R.id.submit);
		description_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Not trimmed, so only a fully empty text is rejected, and an unchanged text is
				// still sent.
				final String description = edt_textview.getText().toString();
				if (description.equals("")) {
					showToast(context, "内容不能为空");
				}else {
					// Passing the popup lets the UPDATAMAININFO case recognise the synopsis edit.
					updataMainInfo(shopDescriptionPop,null,null,description,null);
				}
			}
		});
		
		// The submit listener reads this field when clicked, by which time it refers to the new
		// popup.
		shopDescriptionPop = new PopupWindow(shop_desc, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		shopDescriptionPop.setFocusable(true);
		shopDescriptionPop.setBackgroundDrawable(new BitmapDrawable());
		shopDescriptionPop.setOnDismissListener(this);
		shopDescriptionPop.showAsDropDown(detail_title);
		
	}
	
	/**
	 * Same flow as shopDescriptionPop, for the notice; the text goes in the notice argument.
	 */
	private void NoticePop()
	{
		
		View shop_desc = mInflater.inflate(R.layout.profile_sign, null);
		edt_textview = (EditText) shop_desc.findViewById(R.id.sign_content);
		edt_textview.setHorizontallyScrolling(false);
		edt_textview.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edt_textview.setHint("请在此输入店铺公告");
		if (notice_introduction.getText().toString().equals("未设置")) {
			edt_textview.setText("");
		}else {
			try {
				edt_textview.setText(info.getString("notice").toString());//加载公告
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		edt_textview.setOnEditorActionListener(this);
		
		TextView description_submit = (TextView) shop_desc.findViewById(R.id.submit);
		description_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final String description = edt_textview.getText().toString();
				if (description.equals("")) {
					showToast(context, "内容不能为空");
				}else {
					updataMainInfo(noticePop,null,null,null,description);
				}
			}
		});
		
		noticePop = new PopupWindow(shop_desc, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		noticePop.setFocusable(true);
		noticePop.setBackgroundDrawable(new BitmapDrawable());
		noticePop.setOnDismissListener(this);
		noticePop.showAsDropDown(detail_title);
		
	}
	
	private void get_main_goods()
	{
		// Uses Madapter built by the GETMAINGOODS response; if that has not arrived, the list is
		// empty.
		View popView = View.inflate(this, R.layout.goods_status_popwindow_list, null);
		main_goods_listview = (ListView) popView.findViewById(R.id.pop_listview);
        main_goods_listview.setAdapter(Madapter);
        MainGoodsOnItemClickListener popListener = new MainGoodsOnItemClickListener();
        main_goods_listview.setOnItemClickListener(popListener);
        int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		
		//设置两个参数 一个是宽 另一个是高
		maingoodsPop = new PopupWindow(popView,width,height);
		maingoodsPop.setAnimationStyle(R.style.AnimBottom);//设置动画
		maingoodsPop.setFocusable(true);
		maingoodsPop.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		maingoodsPop.setBackgroundDrawable(dw);
		// Item taps are handled by MainGoodsOnItemClickListener.
		maingoodsPop.update();
		maingoodsPop.showAsDropDown(detail_title);
	}
	
	/**
	 * Sends the tapped main-goods option and closes the list.
	 */
	public class MainGoodsOnItemClickListener implements OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// Positions match main_sell_List because Madapter was built over that same list.
			maingoods = main_sell_List.get(position).toString();
			Madapter.setSelected(position);
			// Tapping the value already shown sends no request.
			if (!maingoods.equals(main_goods.getText().toString())) {
				updataMainInfo(maingoodsPop,maingoods,null,null,null);
			}
			if (maingoodsPop != null) {
				maingoodsPop.dismiss();
			}
		}
	}
	
	/**
	 * Looks up region ids for the given names in the local database. The result is split on commas
	 * into province, city and area id, e.g. "11,1101,110101". A null or empty result, or any empty
	 * part, keeps the previous id.
	 */
	private void getAreaId(String pNmae,String cName,String aName)
	{
		DBHelper mHelper = new DBHelper(getApplicationContext());
		String ids = mHelper.getAreaId(pNmae,cName,aName);
		if (ids != null && !ids.equals("")) {
			String[] idArray = ids.split(",");
			if (!idArray[0].equals("")) {
				org_privinceID = idArray[0] ;
			}
			
			if (!idArray[1].equals("")) {
				org_cityID = idArray[1];
			}
			
			if (!idArray[2].equals("")) {
				org_areaID = idArray[2];
			}
			
			
		}
	}
	
	private void shopMarketPopwidow()
	{
		View popView = View.inflate(this, R.layout.goods_status_popwindow_list, null);
		marketListView = (ListView) popView.findViewById(R.id.pop_listview);
		// Before any market response exists, the current market text is seeded as the only entry
		// so the popup shows at least that value.
		if (marketAdapter == null) {
			market_List.add(detail_market.getText().toString().trim());
			marketAdapter = new CreateShopMarketAndMainGoodsAdapter(context, market_List);
			marketAdapter.notifyDataSetChanged();
		}
		
        // Item taps are handled by ShopMarketOnItemClickListener.
        marketListView.setAdapter(marketAdapter);
        ShopMarketOnItemClickListener popListener = new ShopMarketOnItemClickListener();
        marketListView.setOnItemClickListener(popListener);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
		
		marketPop = new PopupWindow(popView, width, height);
		marketPop.setAnimationStyle(R.style.AnimBottom);//设置动画
		marketPop.setFocusable(true);
		marketPop.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		marketPop.setBackgroundDrawable(dw);
		marketPop.update();
		marketPop.showAsDropDown(detail_title);
		
	}
	
	public class ShopMarketOnItemClickListener implements OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// marketAdapter always wraps market_List, so list positions and adapter positions
			// match.
			marketString = market_List.get(position).toString();
			marketAdapter.setSelected(position);
			// Only a market different from the one shown is sent; the popup closes either way.
			if (!detail_market.getText().toString().trim().equals(marketString)) {
				updataMainInfo(marketPop,null,marketString,null,null);
			}
			if (marketPop != null) {
				marketPop.dismiss();
			}
		}
	}
	
	private void areaPopWindow()
	{

		// 创建地区选择弹出窗
		if (cityPicker == null) {
			// The picker view and its buttons are created only on the first call and reused
			// afterwards.
			areaParentView = mInflater.inflate(R.layout.city_picker_layout, null);
			// 获取实例 进行操作
			area_sure = (TextView) areaParentView.findViewById(R.id.area_sure);
			area_sure.setOnClickListener(this);
			area_cancel = (TextView) areaParentView.findViewById(R.id.area_cancle);
			area_cancel.setOnClickListener(this);
			cityPicker = (CityPicker) areaParentView.findViewById(R.id.citypicker);
		} 
		if (provinceList.size() > 0) {
			cityPicker.setCityInfo(provinceList);
		}
		
		// A new PopupWindow is created on each call around the same content view.
		areaPopWindow = new PopupWindow(context);

		int	width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		areaPopWindow.setContentView(areaParentView);
		areaPopWindow.setWidth(width);
		areaPopWindow.setHeight(height);
		
		areaPopWindow.setFocusable(true);
		areaPopWindow.setOutsideTouchable(true);
		
		ColorDrawable dw = new ColorDrawable(0x30000000);
		areaPopWindow.setBackgroundDrawable(dw);
		// The confirm and cancel buttons route to the area_sure and area_cancle cases in onClick.
		areaPopWindow.showAtLocation(areaParentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Stores the space-separated parts of an area text in the region fields and returns them
	 * joined again. The third part is dropped when it is the placeholder "暂无地区". Example: "A B C"
	 * returns "A B C", and "A B 暂无地区" returns "A B".
	 */
	private String splitArea(String area) {
		
		StringBuffer st = new StringBuffer();
		String[] spArea = area.split(" ");
		province_String = spArea[0];
		city_String = spArea[1];
		st.append(province_String);
		st.append(" ");
		st.append(city_String);
		if (spArea.length >= 3) {
			country_String = spArea[2];
		}
		
		if (!country_String.equals("暂无地区")) {
			st.append(" ");
			st.append(country_String);
		}
		return st.toString();
	}
	
	//获取主营商品列表
	private void GetMainGoods()
	{
		// Main-goods options need only the token; the GETMAINGOODS case handles the reply.
		showProgressDialog();
		RequestParams request = new RequestParams();
		request.put("token", token);
		
		httpRequestForObject(GETMAINGOODS, getshopconfigUrl, request);
	}
	
	//根据省 市的id来请求 获取市场列表
	
	private void GetMarket_asyncHttpPost()
	{
		// Market list for province_id and city_id, from the record or the picker; no area is sent.
		showProgressDialog();
		RequestParams request = new RequestParams();
		request.put("user_id", user_id);
		request.put("token", token);
		request.put("province", province_id);
		request.put("city", city_id);
		
		httpRequestForObject(GETMARKET, getshopmarketUrl, request);
	}
	
	private void GetOrginalMarket()
	{
		showProgressDialog();
		RequestParams request = new RequestParams();
		request.put("user_id", preferences.getString("userId", ""));
		request.put("token", preferences.getString("token", ""));
		request.put("province", org_privinceID);
		request.put("city", org_cityID);
		
		//县级没有要传 空格
		if (org_areaID.equals("")) {
			request.put("area", " ");
		}else {
			request.put("area", org_areaID);
		}
		
		// Flag 325 routes the reply to the first case of onSuccessForObject.
		httpRequestForObject(325, getshopmarketUrl, request);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleLeft:
			//点击后返回店铺信息页 关闭自己
			Intent backIntent = new Intent(this, ShopInfoActivity.class);
			backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backIntent);
			finish();
			break;
		case R.id.area_cancle:
			areaPopWindow.dismiss();
			break;
		case R.id.area_sure:
			// The picker supplies a display name like "P C A" and a map with province, city and
			// country ids.
			String areaName = cityPicker.getCity_string();
			Map<String, Object> area = cityPicker.getCity_areaId();
			System.out.println(area);
			province_id = area.get("province").toString();
			city_id = area.get("city").toString();
			country_id = area.get("country").toString();
			
			StringBuffer st = new StringBuffer();
			String pro = "";
			String cit = "";
			String cou = "";
			String[] spArea = areaName.split(" ");
			pro = spArea[0];
			cit = spArea[1];
			if (spArea.length >= 3) {
				cou = spArea[2];
			}
			
			// When the chosen names match the stored ones, no request is sent, but the area text
			// below is still refreshed.
			if (pro.equals(province_String) && cit.equals(city_String) && cou.equals(country_String)) {
				
				
			}else {
				province_String = spArea[0];
				city_String = spArea[1];
				st.append(province_String);
				st.append(" ");
				st.append(city_String);
				if (spArea.length >= 3) {
					country_String = spArea[2];
				}
				
				if (!country_String.equals("暂无地区")) {
					st.append(" ");
					st.append(country_String);
				}
				
				// Saves the new region ids, then reloads the markets for the new province and
				// city.
				updateArea();//这时候需要修改地区
				GetMarket_asyncHttpPost();//更改市场列表	
			}

			// splitArea also updates the stored names, so the comparison above uses this selection
			// next time.
			detail_area.setText(splitArea(areaName));
			areaPopWindow.dismiss();
			break;
			
		case R.id.cancel_textView:
				popWindow.dismiss();
			break;
		case R.id.pick_from_camera_textview://拍照
			photo();
			break;
		case R.id.pick_from_phone_textview://打开相册
			Intent selectIntent = new Intent();
			selectIntent.setAction(Intent.ACTION_PICK);
			selectIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// onActivityResult handles this request under the same constant.
			activity.startActivityForResult(selectIntent, SELECT_PIC_BY_PICK_PHOTO);
			break;
		case R.id.detali_logo:
			// Set before the chooser opens so onActivityResult knows which view receives the
			// picture.
			imageType = "logo";
			showPopWindow();
			break;
		
		//上部店铺信息
		case R.id.detail_name_layout:
			titelCenter.setText("修改店铺名称");
			initPopwindow(SHOPNAME,detail_name);
			
			break;
		case R.id.detail_main_goods_layout:
			
			get_main_goods();
			
			break;
		case R.id.detail_area_layout:
			areaPopWindow();
			break;
		case R.id.detail_market_layout:
			// province_String is set by splitArea after the record loads or an area is confirmed.
			if (TextUtils.isEmpty(province_String)) {//市级连项为空 就是说用户没有选择地区
				showToast(context, "请先选择所属地区");
				
			}else {
				shopMarketPopwidow();//根据市级连项 获取市场列表
			}
			
			break;
		case R.id.detail_store_layout:
			titelCenter.setText("修改档口号");
			initPopwindow(SHOPNUM,store);
			break;
		case R.id.detail_introduction_layout:
			shopDescriptionPop();
			break;
		case R.id.notice_store_layout:
			NoticePop();
			break;
		// Opens the centered popup from popWindow(), not the image chooser.
		case R.id.phote_shop_textview:
			popWindow();
			
				
			break;
		case R.id.shop_photo_imageview:
			imageType = "photo";
			showPopWindow();
			break;
		
		//下部客服信息
		case R.id.detail_ctel_layout:
			titelCenter.setText("修改客服电话");
			initPopwindow(COUSTOMERTEL,detail_cTel);
			break;
		case R.id.detail_wx_layout:
			titelCenter.setText("修改客服微信");
			initPopwindow(COUSTOMERWX,detail_wx);
			break;
		case R.id.detail_cQQ_layout:
			titelCenter.setText("修改客服QQ");
			initPopwindow(COUSTOMERQQ,detail_QQ);
			break;
		case R.id.detail_contacts_name_layout:
			titelCenter.setText("修改联系人姓名");
			initPopwindow(CONTACTNAME,contacts_name);
			break;
		case R.id.detail_contacts_QQ_layout:
			titelCenter.setText("修改联系人QQ");
			initPopwindow(CONTACTQQ,contacts_qq);
			break;
		case R.id.detail_contacts_tel_layout:
			// The current number is passed in; the new number comes back through resultCode 21.
			Intent phoneIntent = new Intent(this, ChangeContactPhone.class);
			phoneIntent.putExtra("phone", contacts_tel.getText().toString());
			startActivityForResult(phoneIntent, CONTACTMOBILE);
			break;

		default:
			break;
		}
	}
	
	//编辑店铺信息
	private void updataMainInfo(PopupWindow popWindow,String mainGoods,String market,String shopDesc,String notice)
	{
		// Callers pass exactly one non-null value. Every non-null value is sent, and modifeValue
		// keeps the last one in the order synopsis, main goods, market, notice.
		modefiPopwindow = popWindow;
		showProgressDialog();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		if (shopDesc != null) {
			requset.put("shop_synopsis", shopDesc);
			modifeValue = shopDesc;
		}
		
		if (mainGoods != null) {
			requset.put("main_goods", mainGoods);
			modifeValue = mainGoods;
		}
		
		if (market != null) {
			requset.put("market", market);
			modifeValue = market;
		}
		
		if (notice != null) {
			requset.put("notice", notice);
			modifeValue = notice;
		}
		
		// The UPDATAMAININFO case applies modifeValue to the field matching modefiPopwindow.
		httpRequestForObject(UPDATAMAININFO, Urls.edit_shop_msg, requset);
	}
	//修改地区
	private void updateArea()
	{
		// Sends the three picker ids; the UPDATEAREA case only reports the outcome.
		showProgressDialog();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("province", province_id);
		requset.put("city", city_id);
		requset.put("area", country_id);
		
		httpRequestForObject(UPDATEAREA, Urls.edit_shop_msg, requset);
	}
	
	//修改店铺及客服信息
	private void updateCustomerServiceInfo(int type,String content,TextView textView)
	{
		// The target view, type and content are stored before sending so the CUSTOMERSERVICEINFO
		// case can update them. A type missing from the switch sends only the identity fields.
		showProgressDialog();
		modifeTextView = textView;
		modifeType = type;
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		switch (type) {	
		case SHOPNAME:
			requset.put("shop_name", content);
			break;
		case SHOPNUM:
			requset.put("store", content);
			break;
		case COUSTOMERTEL:
			requset.put("cTel", content);
			break;
		case COUSTOMERWX:
			requset.put("cwxNumber", content);
			break;
		case COUSTOMERQQ:
			requset.put("cqq", content);
			break;
		case CONTACTNAME:
			requset.put("contacts_name", content);
			break;
		case CONTACTMOBILE:
			requset.put("contacts_mobile", content);
			break;
		case CONTACTQQ:
			requset.put("contacts_QQ", content);
			break;
		default:
			break;
		}
		modifeContent = content;
		httpRequestForObject(CUSTOMERSERVICEINFO, Urls.edit_shop_msg, requset);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done or Enter hides the keyboard and consumes the action; it does not submit the popup.
		boolean result = false;  
        if (actionId == EditorInfo.IME_ACTION_DONE  
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {  
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
            result = true;  
        }
        return result;
	}

	@Override
	public void onDismiss() {
		// Shared by commonPop, the synopsis and the notice popups; it restores the title that
		// onClick changed for editing.
		titelCenter.setText("店铺信息");
		titelRight.setVisibility(View.GONE);
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {  
			switch (requestCode) { 
			// Request code 1 comes from photo(). The camera returns a bitmap in the "data" extra,
			// which is saved under a timestamp name and recompressed from FileUtils.SDPATH + name
			// + ".JPEG".
			case 1:
				if (popWindow != null) {
					popWindow.dismiss();
				}
				fileName = String.valueOf(System.currentTimeMillis());
				bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);
				bm = Common.compressImage(FileUtils.SDPATH + fileName + ".JPEG");
				// The compressed image is sent as a base64 JPEG data URI.
				picPath = "data:image/jpeg;base64," + Common.Image2Base64(bm);
				//上传
				if (imageType.equals("logo")) {
					uploadBitmap(picPath, "2", bm,detali_logo);
				}else if (imageType.equals("photo")){
					uploadBitmap(picPath, "2", bm,shop_photo_imageview);
				}
				
				
				
				break;
				
			case SELECT_PIC_BY_PICK_PHOTO:
				if (popWindow != null) {
					popWindow.dismiss();
				}
				if (resultCode == RESULT_OK) {  
					//如果是直接从相册获取  
					if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {  
						if (null == data) {  
							Toast.makeText(this, "选择图片文件出错", 1).show();  
							return;  
						}  
						photoUri = data.getData();  
						if (photoUri == null) {  
							Toast.makeText(this, "选择图片文件出错", 1).show();  
							return;  
						}  
						try {
							// The full bitmap is loaded first only to log its size; it is replaced
							// below by the compressed version.
							bm = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
							Log.d("TAG", bm.getWidth()+"======"+bm.getHeight());
							// The MediaStore DATA column gives the file path; without one the pick
							// is reported as an error.
							String[] filePathColumn = { MediaStore.Images.Media.DATA };
							Cursor cursor = context.getContentResolver().query(photoUri,filePathColumn, null, null, null);
							cursor.moveToFirst();
							int columnIndex = cursor .getColumnIndex(filePathColumn[0]);
							fileName = cursor.getString(columnIndex); // 图片在SD卡中的路径
							if (fileName == null) {
								cursor.close();
								Toast.makeText(this, "选择图片文件出错", 1).show();
								return;
							}
							// The EXIF angle is read from the original file before compressing,
							// because the compressed bitmap has no EXIF data.
							int ROATE_RUGREE = readPictureDegree(fileName);		
							cursor.close();
							bm = Common.compressImage(fileName);
							bm = rotaingImageView(ROATE_RUGREE, bm);
							picPath = "data:image/jpeg;base64," + Common.Image2Base64(bm);
							
							if (picPath != null) {
								if (imageType.equals("logo")) {
									uploadBitmap(picPath, "2", bm,detali_logo);
								}else if (imageType.equals("photo")){
									uploadBitmap(picPath, "2", bm,shop_photo_imageview);
								}
								
							}
							// Leaves the method on success without reaching the check below or the
							// super call.
							return;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}  
					// Reached only after loading threw. Any picPath set here is a data URI, which
					// has no file extension, so this toast then appears.
					if (picPath == null   
							|| !(picPath.endsWith(".png")   
									|| picPath.endsWith(".PNG")   
									|| picPath.endsWith(".jpg")  
									|| picPath.endsWith(".JPG"))) {  
						
						Toast.makeText(this, "选择图片文件不正确", 1).show();
						
						
					}  
					
				}  
				break;
			
			}
		}else if (resultCode == 21) {
			String phone = data.getExtras().getString("phonenum");
			contacts_tel.setText(phone);
			// Stored in preferences so the next record load shows it, since the contact phone is
			// read from there.
			sharedPreferences.edit().putString("creater_mobile", phone).commit();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	public void photo()
	{
		// 激活相机  
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		// Request code 1 selects the camera case in onActivityResult.
		activity.startActivityForResult(openCameraIntent, 1);  
	}
	
	/**
	 * Posts through Common.client directly, so the reply goes to the handler below instead of
	 * onSuccessForObject. Every caller passes dir "2".
	 */
	private void uploadBitmap(String imageString,String dir,final Bitmap bm,final ImageView view)
	{
		showProgressDialog();
		RequestParams request = new RequestParams();
		request.put("token", token);
		request.put("imageString", imageString);
		request.put("dir", dir);
		Common.client.post(Urls.upload_image_url, request, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				//获取图片地址
				dismissProgressDialog();
				try {
					// Only status 200 is handled; other statuses end without a message.
					switch (response.getInt("status")) {
					case 200:
						
						try {
							if (response.getInt("status") == 200) {
								showToast(context, "图片上传成功！");
								String shop_logo = response.getJSONObject("data").getString("medium");
								
								
								// The picture is shown as soon as the upload succeeds, before the
								// shop record update completes.
								view.setImageBitmap(bm);
								// The target view's identity picks the banner or the logo update.
								if (view == shop_photo_imageview) {
									upBannerBitmap(shop_logo);
								}else if (view == detali_logo) {
									upDataUserBitmap(shop_logo);
								}
								
								
								Log.d("TAG", "medium:"+shop_logo);
								
							}else {
								showToast(context, "图片上传失败！");
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

					default:
						break;
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Network failure closes the progress dialog and shows a connectivity toast.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dismissProgressDialog();
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}

			
			
		});
	}
	
	/**
	 * 更改店铺头像
	 * @param icon
	 */
	private void upDataUserBitmap(String icon) {
		// Kept so the MODEFEICON success case can save the logo address to preferences.
		logo_pic = icon;
		showProgressDialog();
		Log.d("TAG", "icon:"+icon);
		RequestParams request = new RequestParams();
		request.put("token", token);
		request.put("user_id", user_id);
		request.put("shop_id", shop_id);
		request.put("shop_logo", icon);
		
		httpRequestForObject(MODEFEICON, Urls.edit_shop_msg, request);
	}
	
	
	private void upBannerBitmap(String icon) {
		// Saves the uploaded banner address in the shop record; flag 2016 handles the reply.
		showProgressDialog();
		Log.d("TAG", "icon:"+icon);
		RequestParams request = new RequestParams();
		request.put("token", token);
		request.put("user_id", user_id);
		request.put("shop_id", shop_id);
		request.put("banner", icon);
		
		httpRequestForObject(2016, Urls.edit_shop_msg, request);
	}
	
	/**
	 * 读取图片属性：旋转的角度
	 * @param path 图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Returns 90, 180 or 270 for the matching EXIF rotation tags. Normal, missing, flipped or
		// transposed orientations, and an unreadable file, all give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface
					.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * 旋转图片
	 * @param angle被旋转角度
	 * @param bitmap图片对象
	 * @return 旋转后的图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		// Rotates around the origin; createBitmap then sizes the result to fit, so 90 or 270 swaps
		// width and height, e.g. 400x300 becomes 300x400.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	public void popWindow(){
		// Shows a centered popup sized to its content and dims the activity window while it is
		// open.
		View popView = View.inflate(this, R.layout.shop_detail_photo_demo_layout, null);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
		int heightPixels = getResources().getDisplayMetrics().heightPixels;
		
		//wrap_content 根据里面的内容的大小来自适应
		 popwindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popwindow.setAnimationStyle(R.style.AnimBottom);// 设置动画
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0);
		popwindow.setBackgroundDrawable(dw);
		popwindow.update();
		popwindow.showAtLocation(popView,Gravity.CENTER, 0, 0 );
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is dimmed to 70% alpha; the dismiss listener below restores full alpha.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		// This listener replaces the activity-wide OnDismissListener for this popup only, so the
		// title is not reset here.
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
    }

	
	
	
}

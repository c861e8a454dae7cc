/*
 * Drives a form for creating a shop: logo, name, main goods, contact phone, area, market and stall
 * number, submitted to the server together with the user id and token read from the "UserInfo"
 * preferences. Startup requests the main-goods options. Confirming an area in the city picker
 * stores province, city and district ids and then requests that area's markets. A camera or
 * gallery image is compressed, Base64-encoded, uploaded, and the server's returned value becomes
 * shop_logo. Every server reply comes back through onSuccessForObject, keyed by the MAINGOODS,
 * MARKET, UPLOADIMAGE or CREATESHOP flag. A successful create saves the shop id, shows a popup,
 * and after a two-second timer opens CreateShopFinishActivity.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fennotra.business.afa.LoginActivity;
import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.adapter.CreateShopMarketAndMainGoodsAdapter;
import com.fennotra.business.afa.a_moudle.shop.model.ProvinceModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.citiUtil.CityPicker;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.FileUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the title, form fields and popup buttons, so every
 * tap is routed through the id switch in onClick.
 */
public class CreateShopActivity extends BaseActivity implements
		OnClickListener {

	private Context context;
	private Activity activity;
	private LayoutInflater inflater;
	private SharedPreferences sharedPreferences;
	/**
	 * Read once in onCreate and sent with the server requests; both are empty strings when the
	 * preference key is absent.
	 */
	private String user_id;
	private String token;

	private String getshopconfigUrl = Urls.get_shop_config;
	private String getshopmarketUrl = Urls.get_shop_market;
	private String shop_create = Urls.shop_create;

	private TextView title, titleLeft, create_shop, deail_TextView;

	private RelativeLayout title_layout;

	private ListView main_goods_listview, marketListView;

	/**
	 * Holds the logout confirmation popup built by popWindow(), which is separate from the
	 * photo-choice popWindow declared below.
	 */
	private PopupWindow popwindow;
	public PopupWindow popWindow, getAreaPopWindow, mainGoodsPopWindows, marketPopWindows;
	public PopupWindow successPopwindows;

	private ImageView shopLogoIv;
	private TextView phoneTextV, cameraTextV, cancelTextV;
	private TextView area_sure, area_cancel;

	private View areaParentView = null;

	private EditText shop_name; // 店铺名
	private TextView shop_main_goods; // 所卖货品
	private EditText shop_customer_mobile; // 联系方式
	private TextView shop_area; // 所在地区
	private TextView shop_market; // 所属市场
	private TextView shop_num; // 档口号
	private CreateShopMarketAndMainGoodsAdapter Madapter, marketAdapter;

	/**
	 * Filled from the server replies; the matching adapter is rebuilt around the list each time a
	 * reply arrives.
	 */
	private List<String> main_sell_List = new ArrayList<String>();
	private List<String> market_List = new ArrayList<String>();

	public List<Map<String, Object>> main_sell_MapList = new ArrayList<Map<String, Object>>();

	/**
	 * Passed to the city picker only when it is non-empty; otherwise the picker keeps its own
	 * data.
	 */
	public List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();

	private int lastSelect = -1;

	/**
	 * Set by splitArea. country_String keeps its previous value when a new area string has only
	 * two parts.
	 */
	private String province_String = "", city_String = "", country_String = "";
	/**
	 * Filled when an area is confirmed. An empty province_id means no area has been chosen yet,
	 * and onClick uses that to block the market popup.
	 */
	private String province_id = "", city_id = "", country_id = "";
	private String maingoods = "", marketString = "";
	/**
	 * Holds the value the upload reply returns under "medium". It stays empty until an upload
	 * succeeds, and ischeck rejects the form while it is empty.
	 */
	private String shop_logo = "";// 店铺logo
	/**
	 * Taken from the create reply and handed to CreateShopFinishActivity when the timer ends.
	 */
	private String auth_link = "";// 成功跳转链接
	
	private Uri photoUri;
	private CityPicker cityPicker;
	private String picPath = "";
	private String fileName = "";
	private Bitmap bm;
	/**
	 * Gallery request code; the camera uses the literal 1 in photo() and in onActivityResult.
	 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	/**
	 * Flags passed to httpRequestForObject so that onSuccessForObject can tell which request a
	 * reply belongs to.
	 */
	private final int MAINGOODS = 1001, MARKET = 1002, UPLOADIMAGE = 1003,
			CREATESHOP = 1004;
	/**
	 * Built in onCreate with a 2000 ms total and 1000 ms ticks; only its onFinish does any work.
	 */
	private TimeCount time;
	/**
	 * From the "type" intent extra; "shoplist" and "create" decide what the title's left button
	 * does.
	 */
	private String type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		inflater = LayoutInflater.from(context);
		setContentView(R.layout.shop_create);

		sharedPreferences = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		user_id = sharedPreferences.getString("userId", "");
		token = sharedPreferences.getString("token", "");
		// getExtras() returns null when no extras were sent, so this activity must be started with
		// a "type" extra. A null type would also make the equals calls in onClick throw.
		type = getIntent().getExtras().getString("type");

		time = new TimeCount(2000, 1000);
		initView();
		// Starts fetching the main-goods options at once, so Madapter is usually ready before the
		// user opens that list. Until the reply arrives, the popup list has no adapter and shows
		// nothing.
		GetMainGoods();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	private void initView() {
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		title = (TextView) findViewById(R.id.titleCeneter);
		titleLeft = (TextView) findViewById(R.id.titleLeft);
		titleLeft.setBackgroundResource(R.drawable.back);
		titleLeft.setOnClickListener(this);
		title.setText("创建店铺");

		shopLogoIv = (ImageView) findViewById(R.id.shop_logo);
		shopLogoIv.setOnClickListener(this);

		shop_name = (EditText) findViewById(R.id.shop_shopname);
		shop_main_goods = (TextView) findViewById(R.id.shop_shopkind);
		shop_main_goods.setOnClickListener(this);
		shop_customer_mobile = (EditText) findViewById(R.id.shop_customer_mobile);
		shop_area = (TextView) findViewById(R.id.shop_area);
		shop_area.setOnClickListener(this);
		shop_market = (TextView) findViewById(R.id.shop_market);
		shop_market.setOnClickListener(this);
		shop_num = (TextView) findViewById(R.id.shop_num);
		// Only the stall-number field gets the Enter-key handler, which hides the keyboard.
		shop_num.setOnKeyListener(onKeyListener);
		create_shop = (TextView) findViewById(R.id.create_shop);
		create_shop.setOnClickListener(this);
		deail_TextView = (TextView) findViewById(R.id.deal_textview);
		deail_TextView.setOnClickListener(this);
	}

	/**
	 * Builds a new full-screen photo-source popup on each call and reassigns the three button
	 * fields. The first child of the content view serves only as the anchor for showAtLocation.
	 */
	public void showPopWindow() {

		View parent = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		View contentview = inflater.inflate(R.layout.select_photo_window, null);

		cancelTextV = (TextView) contentview.findViewById(R.id.cancel_textView);
		cameraTextV = (TextView) contentview
				.findViewById(R.id.pick_from_camera_textview);
		phoneTextV = (TextView) contentview
				.findViewById(R.id.pick_from_phone_textview);

		cancelTextV.setOnClickListener(this);
		cameraTextV.setOnClickListener(this);
		phoneTextV.setOnClickListener(this);
		popWindow = new PopupWindow(contentview, width, height);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// Translucent black backdrop. Setting a background drawable together with
		// outside-touchable lets taps outside the content dismiss the window.
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	// show the main goods list popup
	private void get_main_goods() {

		hideIM(shop_name, activity);

		View popView = View.inflate(this, R.layout.goods_status_popwindow_list,
				null);
		main_goods_listview = (ListView) popView.findViewById(R.id.pop_listview);
		// Madapter is null until the MAINGOODS reply has arrived.
		main_goods_listview.setAdapter(Madapter);
		MainGoodsOnItemClickListener popListener = new MainGoodsOnItemClickListener();
		main_goods_listview.setOnItemClickListener(popListener);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		mainGoodsPopWindows = new PopupWindow(popView, width, height);
		mainGoodsPopWindows.setAnimationStyle(R.style.AnimBottom);
		mainGoodsPopWindows.setFocusable(true);
		mainGoodsPopWindows.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		mainGoodsPopWindows.setBackgroundDrawable(dw);
		mainGoodsPopWindows.update();
		// Shown as a drop-down below the title bar, so the list covers the form under it.
		mainGoodsPopWindows.showAsDropDown(title_layout);
	}
	
	private void shopMarketPopwidow(){

		hideIM(shop_name, activity);

		View popView = View.inflate(this, R.layout.goods_status_popwindow_list, null);
		marketListView = (ListView) popView.findViewById(R.id.pop_listview);
		// marketAdapter comes from the latest MARKET reply; onClick only opens this popup once an
		// area is chosen.
		marketListView.setAdapter(marketAdapter);
		ShopMarketOnItemClickListener popListener = new ShopMarketOnItemClickListener();
		marketListView.setOnItemClickListener(popListener);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		marketPopWindows = new PopupWindow(popView, width, height);
		marketPopWindows.setAnimationStyle(R.style.AnimBottom);
		marketPopWindows.setFocusable(true);
		marketPopWindows.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		marketPopWindows.setBackgroundDrawable(dw);
		marketPopWindows.update();
		marketPopWindows.showAsDropDown(title_layout);
		
	}

	private void getAreaPopwindow(){

		hideIM(shop_name, activity);
		// The picker layout is inflated and wired only once; later calls reuse areaParentView and
		// cityPicker, so the picker keeps its last selection.
		if (cityPicker == null) {
			areaParentView = inflater.inflate(
					R.layout.city_picker_layout, null);
			area_sure = (TextView) areaParentView
					.findViewById(R.id.area_sure);
			area_sure.setOnClickListener(this);
			area_cancel = (TextView) areaParentView
					.findViewById(R.id.area_cancle);
			area_cancel.setOnClickListener(this);
			cityPicker = (CityPicker) areaParentView
					.findViewById(R.id.citypicker);
		}
		if (provinceList.size() > 0)
			cityPicker.setCityInfo(provinceList);

		// A new PopupWindow wraps the same content view on every call; the sure and cancel
		// handlers dismiss whichever one is current.
		getAreaPopWindow = new PopupWindow(context);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		getAreaPopWindow.setContentView(areaParentView);// 设置要显示的view
		getAreaPopWindow.setWidth(width);
		getAreaPopWindow.setHeight(height);
		getAreaPopWindow.setFocusable(true);
		getAreaPopWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		getAreaPopWindow.setBackgroundDrawable(dw);
		getAreaPopWindow.showAtLocation(areaParentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
	}
	
	/**
	 * 拆分省市区
	 */
	private String splitArea(String area) {

		StringBuffer st = new StringBuffer();
		// Expects space-separated parts "province city [district]"; fewer than two parts throws
		// ArrayIndexOutOfBoundsException. For example "A B C" returns "A、B、C", and "A B X" where X
		// is the placeholder district text returns "A、B".
		String[] spArea = area.split(" ");

		province_String = spArea[0];
		city_String = spArea[1];
		st.append(province_String).append("、").append(city_String);

		// With only two parts, the district from an earlier selection is kept and may be appended.
		if (spArea.length >= 3) {
			country_String = spArea[2];
		}

		if (!country_String.equals("暂无地区")) {
			st.append("、").append(country_String);
		}

		return st.toString();

	}

	/**
	 * 获取店铺经营商品
	 */
	private void GetMainGoods() {
		showProgressDialog();
		RequestParams request = new RequestParams();
		request.put("token", token);
		// The reply is handled under MAINGOODS, where the options are read from
		// data[0].main_goods.
		httpRequestForObject(MAINGOODS, getshopconfigUrl, request);
	}

	/**
	 * 获取市场
	 */
	private void GetMarket_asyncHttpPost() {
		showProgressDialog();
		RequestParams request = new RequestParams();
		request.put("user_id", user_id);
		request.put("token", token);
		// Uses the ids stored by the area confirm in onClick; the reply is handled under MARKET.
		request.put("province", province_id);
		request.put("city", city_id);
		httpRequestForObject(MARKET, getshopmarketUrl, request);
	}

	/**
	 * 提交申请
	 */
	private void CreateShop() {
		showProgressDialog();
		RequestParams request = new RequestParams();
		request.put("user_id", user_id);
		request.put("token", token);
		request.put("province", province_id);
		request.put("city", city_id);
		// A district id of "0" is sent as an empty area.
		if (country_id.equals("0")) {
			request.put("area", "");
		}else{
			request.put("area", country_id);
		}
		request.put("shop_name", shop_name.getText().toString());
		request.put("main_goods", shop_main_goods.getText().toString());// 主营商品
		request.put("shop_logo", shop_logo);// 店铺logo
		// Market is optional: it is sent only when one was picked, and ischeck does not require
		// it.
		if(!TextUtils.isEmpty(shop_market.getText()))
			request.put("market", shop_market.getText().toString());// 市场
		// The stall-number field is sent as "store" and the phone field as "cTel".
		request.put("store", shop_num.getText().toString());// 摊号
		request.put("cTel", shop_customer_mobile.getText().toString());
		httpRequestForObject(CREATESHOP, shop_create, request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 调用系统相机
			case 1:
				if (popWindow != null) {
					popWindow.dismiss();
				}

				// The current time in milliseconds names the saved file. compressImage then
				// reloads it from FileUtils.SDPATH plus that name plus ".JPEG".
				fileName = String.valueOf(System.currentTimeMillis());  
				
				Bundle bundle = data.getExtras();
				
				// Without an output URI, the camera returns only a small bitmap in the "data"
				// extra, and this is what gets saved.
				bm = (Bitmap) bundle.get("data");
				FileUtils.saveBitmap(bm, fileName);
				
				bm = Common.compressImage(FileUtils.SDPATH + fileName + ".JPEG");
				picPath = "data:image/jpeg;base64,"+ Common.Image2Base64(bm);
				// Both image paths upload with dir "2"; the reply arrives under UPLOADIMAGE.
				uploadBitmap(picPath, "2");
				break;


				case SELECT_PIC_BY_PICK_PHOTO:
					if(popWindow != null){
						popWindow.dismiss();
					}
					if(resultCode==RESULT_OK){
						if(requestCode==SELECT_PIC_BY_PICK_PHOTO)//从相册取图片
						{
							if(data==null)
							{
								Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
								return;
							}
							photoUri = data.getData();
							if(photoUri == null )
							{
								Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
								return;
							}
							try {
								// This full-size bitmap is only logged; it is replaced by the
								// compressed copy below.
								bm = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
								Log.d("TAG", bm.getWidth() +"======"+bm.getHeight());
								
								// Resolves the picked URI to a file path; null means it could not
								// be resolved, so the pick is abandoned with a toast.
								fileName = Common.imagePath(context, photoUri);
								if (fileName == null) {
									Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
									return;
								}
								// Orientation is read from the original file's EXIF before
								// compressing, because the compressed bitmap carries none. A value
								// of 90 then rotates the image a quarter turn.
								int degree = readPictureDegree(fileName);
								
								bm = Common.compressImage(fileName);
								bm = rotaingImageView(degree, bm);
								
								picPath = "data:image/jpeg;base64,"+ Common.Image2Base64(bm);
								if (picPath != null) {
									uploadBitmap(picPath, "2");
								}
								// Returning here on success skips both the extension check below
								// and the super call at the end.
								return;
								
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
					}
					
					// Reached only after an exception above; the wrong-file toast shows when
					// picPath lacks one of the four listed extensions.
					if(picPath==null||!(picPath.endsWith(".png")||picPath.endsWith(".PNG")||picPath.endsWith(".jpg")||picPath.endsWith(".JPG")))
					{
						Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
					}
					break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// A missing tag defaults to normal, which maps to 0 degrees. Flipped or transposed
			// values also give 0, and so does an IOException.
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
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
	
	public static  Bitmap rotaingImageView(int angle , Bitmap bitmap) {
		//旋转图片 动作 
		Matrix matrix = new Matrix();
		// postRotate turns clockwise by the angle, so 90 turns a 400×300 bitmap into a 300×400
		// one; the final true flag filters the result.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	

	/**
	 * 监听回车键
	 */
	private OnKeyListener onKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			boolean flag = false;
			// Acts only on the key-down of Enter, so one press is handled once rather than again
			// on key-up.
			if ((keyCode == KeyEvent.KEYCODE_ENTER)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				/* 隐藏软键盘 */
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				hideIM(shop_name, activity);
				// Returning true consumes the Enter press, so the field does not receive it.
				flag = true;
			}
			return flag;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft: // 退出登录
			// "shoplist" returns to ShopListActivity, clearing activities above it. "create" asks
			// to confirm logout. Any other type does nothing.
			if (type.equals("shoplist")) {
				Intent backList = new Intent(this, ShopListActivity.class);
				backList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(backList);
				finish();
			} else if(type.equals("create")){
				popWindow();
			}
			break;
		case R.id.area_cancle:
			getAreaPopWindow.dismiss();
			break;
		case R.id.area_sure:
			// The picker's display string is split for the label. Its id map must hold "province",
			// "city" and "country", or toString throws.
			String areaName = cityPicker.getCity_string();
			shop_area.setText(splitArea(areaName));
			Map<String, Object> area = cityPicker.getCity_areaId();
			System.out.println(area);
			province_id = area.get("province").toString();
			city_id = area.get("city").toString();
			country_id = area.get("country").toString();
			// The market request goes out before the picker closes, using the ids stored just
			// above.
			GetMarket_asyncHttpPost();
			getAreaPopWindow.dismiss();
			break;
		case R.id.cancel_textView:
			popWindow.dismiss();
			break;
		case R.id.pick_from_camera_textview:
			photo();
			break;
		case R.id.pick_from_phone_textview:
			Intent selectIntent = new Intent();
			// ACTION_PICK over external images; the result arrives with request code 2.
			selectIntent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			selectIntent.setAction(Intent.ACTION_PICK);
			activity.startActivityForResult(selectIntent, SELECT_PIC_BY_PICK_PHOTO);
			break;
		case R.id.shop_logo:
			showPopWindow();
			break;
		case R.id.shop_shopkind:
			get_main_goods();
			break;
		case R.id.shop_area:
			getAreaPopwindow();
			break;
		case R.id.shop_market:
			// Markets are fetched per area, so none can be shown until an area is confirmed.
			if (province_id.equals("")) {
				showToast(context, "请先选择所属地区");
			} else {
				shopMarketPopwidow();
			}
			break;
		case R.id.deal_textview:
			Intent intent = new Intent(this, ProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.create_shop:
			// CreateShop runs only when every field in ischeck passes.
			if (ischeck()) {
				CreateShop();
			}
			break;
		}
	}

	/**
	 * 相机拍照
	 */
	public void photo() {

		// 启动摄像头程序
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Request code 1 matches the camera case in onActivityResult.
		activity.startActivityForResult(openCameraIntent, 1);
	}

	/**
	 * 上传图片
	 */
	private void uploadBitmap(String imageString, String dir) {
		// imageString is a "data:image/jpeg;base64," URI built in onActivityResult.
		showProgressDialog();
		RequestParams request = new RequestParams();
		request.put("token", token);
		request.put("imageString", imageString);
		request.put("dir", dir);
		httpRequestForObject(UPLOADIMAGE, Urls.upload_image_url, request);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		// Only replies with tag 200 are handled; each branch then checks the body's own status
		// field.
		if (tag == 200) {
			switch (flag) {
			case MAINGOODS:
				try {
					if (result.getInt("status") == 200) {
						main_sell_List.clear();
						// Options are read from the "main_goods" array inside the first element of
						// "data".
						JSONArray infoArr = result.getJSONArray("data")
								.getJSONObject(0).getJSONArray("main_goods"); // 主营商品
						for (int i = 0; i < infoArr.length(); i++) {
							main_sell_List.add(infoArr.get(i).toString());
						}
						// A new adapter is made for each reply. The popup binds the adapter only
						// when it opens, so an open popup keeps the old one.
						Madapter = new CreateShopMarketAndMainGoodsAdapter(context,
								main_sell_List);
						Madapter.notifyDataSetChanged();
					} else {
						showToast(context, result.getString("msg").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case MARKET:
				try {
					if (result.getInt("status") == 200) {
						market_List.clear();
						JSONArray dataArray = result.getJSONArray("data");
						// An empty market array shows the server message instead of building an
						// adapter.
						if (dataArray.length() > 0) {

							for (int i = 0; i < dataArray.length(); i++) {
								market_List.add(dataArray.get(i).toString());
							}
							marketAdapter = new CreateShopMarketAndMainGoodsAdapter(context,market_List);
							marketAdapter.notifyDataSetChanged();
						} else {
							showToast(context, result.getString("msg").toString());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case UPLOADIMAGE:
				JSONObject imageObj;
				try {
					if (result.getInt("status") == 200) {
						showToast(context, "图片上传成功！");
						imageObj = result.getJSONObject("data");
						// The "medium" value is what CreateShop sends as shop_logo. The preview
						// uses the local compressed bitmap.
						shop_logo = imageObj.getString("medium");
						Log.d("TAG", "medium:" + shop_logo);
						shopLogoIv.setImageBitmap(bm);
					}else{
						showToast(context, "图片上传失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case CREATESHOP:
				try {
					if (result.getInt("status") == 200) {
						// The first element of "data" carries both shop_id and auth_link.
						JSONObject shopid = result.getJSONArray("data").getJSONObject(0);
						sharedPreferences.edit().putString("shop_id", shopid.getString("shop_id").toString()).commit();
						sharedPreferences.edit().putString("shop_name", shop_name.getText().toString()).commit();
						// Sets the push alias to the new shop id; the callback ignores the result.
						JPushInterface.setAlias(context, shopid.getString("shop_id").toString(), new TagAliasCallback() {
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
							}
						});
						
						
						auth_link = shopid.getString("auth_link");
						successPopwindows = showPopwindow("创建成功",successPopwindows);
						// The timer's onFinish closes the success popup and moves on about two
						// seconds later.
						time.start();
					}else{
						showToast(context, result.getString("msg").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	private boolean ischeck() {
		boolean flag = false;
		// Checks run in order and only the first failure is shown; market is not among them.
		if (shop_logo.equals("")) {
			showToast(context, "请为店铺添加一张照片");
		}else if(TextUtils.isEmpty(shop_name.getText())){
			showToast(context, "店铺名称不能为空");
		}else if(TextUtils.isEmpty(shop_main_goods.getText())){
			showToast(context, "请选择主营商品") ;
		}else if(TextUtils.isEmpty(shop_customer_mobile.getText())){
			showToast(context, "联系电话不能为空~");
		}else if(TextUtils.isEmpty(shop_area.getText())){
			showToast(context, "请选择店铺所在地区");
		}else if(TextUtils.isEmpty(shop_num.getText())){
			showToast(context, "请填写所属市场的档口号");
		}else{flag = true ;}
		return flag;
	}

	/**
	 * 返回键回到桌面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first Back press opens the home screen instead of finishing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
		}
		// Back is always reported as handled, including repeats, so the default finish never runs;
		// other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public void popWindow() {

		View popView = View.inflate(this, R.layout.shop_brand_delete_tip,
				null);
		TextView tip_content = (TextView) popView.findViewById(R.id.tip_text);
		// Asks the user to confirm logging out.
		tip_content.setText("您确定要退出登录吗？");
		cancel = (TextView) popView.findViewById(R.id.cancel_tip);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popwindow != null) {
					popwindow.dismiss();
				}
			}
		});

		sure = (TextView) popView.findViewById(R.id.sure_tip);
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popwindow != null) {
					popwindow.dismiss();
				}
				// The popup is dismissed first; only the "sure" button logs out.
				Logout();
			}
		});

		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		popwindow = new PopupWindow(popView, width, height);
		popwindow.setAnimationStyle(R.style.AnimBottom);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popwindow.setBackgroundDrawable(dw);
		popwindow.update();
		// The window is as large as the screen, so a NO_GRAVITY placement at 0,0 covers it fully.
		popwindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0,0);
	}

	private TextView cancel, sure;

	private void Logout() {

		showProgressDialog();
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", token);
		// Posts directly with its own client, so this reply does not go through
		// onSuccessForObject.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.post(Urls.UserLogout, requestParams,
				new JsonHttpResponseHandler() {

			public void onStart() {
				System.out.println("post request onStart...");
				super.onStart();
			}

			public void onSuccess(int stateCode, Header[] header,
					JSONObject jsonobj) {
				super.onSuccess(stateCode, header, jsonobj);
				// The progress dialog is dismissed on success, on failure and again in onFinish,
				// so it closes on every outcome.
				dismissProgressDialog();
				try {
					if (jsonobj.getInt("status") == 200) {
						// On status 200, clears the saved token and the push alias, then opens
						// LoginActivity as a new task. CLEAR_TASK removes every activity behind
						// it.
						sharedPreferences.edit().putString("token","").commit();
						showToast(context, jsonobj.getString("msg"));
						JPushInterface.setAlias(context, "", new TagAliasCallback() {
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
							}
						});
						Intent intent = new Intent(CreateShopActivity.this,LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						CreateShopActivity.this.finish();
					} else {
						showToast(context, jsonobj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int code, Header[] header,
					Throwable error, JSONObject obj) {
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			public void onFinish() {
				dismissProgressDialog();
				System.out.println("post request onFinish...");
				super.onFinish();
			}
		});
	}

	/**
	 * 计时器(创建店铺成功后计时跳转)
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			// Only onFinish does any work; the one-second ticks are ignored.
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			if(successPopwindows != null)
				successPopwindows.dismiss();
			
			// CLEAR_TOP ends any activities above an existing finish screen, and auth_link from
			// the create reply is passed along.
			Intent intent = new Intent(CreateShopActivity.this,CreateShopFinishActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("auth_link", auth_link);
			startActivity(intent);
			finish();
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * 主营商品点击监听
	 */
	public class MainGoodsOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 商品分类
			maingoods = main_sell_List.get(position).toString();
			// position indexes main_sell_List, the list the adapter was built from; setSelected
			// records the highlighted row.
			Madapter.setSelected(position);
			shop_main_goods.setText(maingoods);
			if (mainGoodsPopWindows != null) {
				mainGoodsPopWindows.dismiss();
			}
		}
	}
	
	/**
	 * 市场点击监听
	 */
	public class ShopMarketOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes market_List, the list marketAdapter was built from.
			marketString = market_List.get(position).toString();
			marketAdapter.setSelected(position);
			shop_market.setText(marketString);
			if (marketPopWindows != null) {
				marketPopWindows.dismiss();
			}
		}
	}
}

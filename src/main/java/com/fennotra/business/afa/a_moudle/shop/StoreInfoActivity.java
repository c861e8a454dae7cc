/*
 * Form for creating or editing one store. onCreate loads credentials from preferences and, for
 * edit, fills the fields from the passed StoreModel. A picked photo is uploaded as base64, and its
 * returned URL becomes the cover in picList. The area popup fills the three region ids. Saving
 * validates the form and posts it to the add or edit endpoint. Both server replies arrive in
 * onSuccessForObject, told apart by flag, and a saved store shows a message for two seconds before
 * returning to StoreListActivity.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.citiUtil.CityPicker;
import com.fennotra.business.afa.model.StoreModel;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加 / 编辑门店。type 为 "add" 或 "edit"（edit 时带 storeModel）
 */
public class StoreInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request flags passed to httpRequestForObject and matched again in onSuccessForObject.
	 */
	private final int UPLOADIMAGE = 1001, SAVE = 1002;

	private String type;
	private StoreModel storeModel;
	private String token, user_id, shop_id;
	/**
	 * Empty until an area is confirmed in this session; saveStore checks this emptiness.
	 */
	private String province_id = "", city_id = "", area_id = "";
	/**
	 * Image URLs sent comma-joined as store_pic; index 0 is the cover that an upload replaces.
	 */
	private List<String> picList = new ArrayList<String>();
	/**
	 * Bitmap from the last camera or gallery pick, held until the upload reply so the preview only
	 * changes once the server accepts it.
	 */
	private Bitmap bm;

	private ImageView storeImage;
	private EditText storeName, storeTel, storeHours, storeAddress, storeDesc;
	private TextView storeArea;
	private PopupWindow photoPopWindow, areaPopWindow, successPopwindow;
	private View areaView;
	private CityPicker cityPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_info);
		token = preferences.getString("token", "");
		user_id = preferences.getString("userId", "");
		shop_id = preferences.getString("shop_id", "");
		// Only "edit" switches to edit mode; saveStore demands an area only when type is exactly
		// "add".
		type = getIntent().getStringExtra("type");

		TextView titleLeft = (TextView) findViewById(R.id.titleLeft);
		titleLeft.setBackgroundResource(R.drawable.back);
		titleLeft.setOnClickListener(this);
		TextView titleCenter = (TextView) findViewById(R.id.titleCeneter);
		storeImage = (ImageView) findViewById(R.id.store_image);
		storeImage.setOnClickListener(this);
		storeName = (EditText) findViewById(R.id.store_name);
		storeTel = (EditText) findViewById(R.id.store_tel);
		storeHours = (EditText) findViewById(R.id.store_hours);
		storeArea = (TextView) findViewById(R.id.store_area);
		storeArea.setOnClickListener(this);
		storeAddress = (EditText) findViewById(R.id.store_address);
		storeDesc = (EditText) findViewById(R.id.store_desc);
		findViewById(R.id.store_save).setOnClickListener(this);

		if ("edit".equals(type)) {
			titleCenter.setText("编辑门店");
			// Edit mode needs a storeModel extra, because its fields are read right away.
			storeModel = (StoreModel) getIntent().getSerializableExtra("storeModel");
			storeName.setText(storeModel.getStore_name());
			storeTel.setText(storeModel.getStore_tel());
			storeHours.setText(storeModel.getBusiness_hours());
			// Only the names are shown; the ids stay empty until a new area is confirmed.
			storeArea.setText(storeModel.getStore_province() + " " + storeModel.getStore_city() + " " + storeModel.getStore_area());
			storeAddress.setText(storeModel.getStore_address());
			storeDesc.setText(storeModel.getStore_description());
			// Copies the existing pictures, so a new upload replaces only the cover and keeps the
			// rest.
			picList.addAll(storeModel.getStore_pic());
			if (picList.size() > 0) {
				ImageLoader.getInstance().displayImage(picList.get(0), storeImage);
			}
		} else {
			titleCenter.setText("添加门店");
		}
	}

	private void showPhotoPopWindow() {
		hideIM(storeName, this);
		View view = View.inflate(this, R.layout.select_photo_window, null);
		view.findViewById(R.id.cancel_textView).setOnClickListener(this);
		view.findViewById(R.id.pick_from_camera_textview).setOnClickListener(this);
		view.findViewById(R.id.pick_from_phone_textview).setOnClickListener(this);
		// The popup covers the whole screen with semi-transparent black and is pinned to the
		// bottom.
		photoPopWindow = new PopupWindow(view, getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		// Focusable plus outside-touchable with a background lets a tap outside close the popup.
		photoPopWindow.setFocusable(true);
		photoPopWindow.setOutsideTouchable(true);
		photoPopWindow.setBackgroundDrawable(new ColorDrawable(0x30000000));
		photoPopWindow.showAtLocation(storeImage, Gravity.BOTTOM, 0, 0);
	}

	private void showAreaPopWindow() {
		hideIM(storeName, this);
		// 选择器只创建一次，再次打开时保留上次的选择
		if (cityPicker == null) {
			areaView = View.inflate(this, R.layout.city_picker_layout, null);
			areaView.findViewById(R.id.area_sure).setOnClickListener(this);
			areaView.findViewById(R.id.area_cancle).setOnClickListener(this);
			cityPicker = (CityPicker) areaView.findViewById(R.id.citypicker);
		}
		// A new popup is made each time around the same areaView, keeping the picker's state.
		areaPopWindow = new PopupWindow(areaView, getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		areaPopWindow.setFocusable(true);
		areaPopWindow.setOutsideTouchable(true);
		areaPopWindow.setBackgroundDrawable(new ColorDrawable(0x30000000));
		areaPopWindow.showAtLocation(storeArea, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Checks name, then area (add only), then address, stopping at the first failure; phone, hours
	 * and description may be empty.
	 */
	private void saveStore() {
		if (TextUtils.isEmpty(storeName.getText())) {
			showToast(this, "门店名称不能为空");
			return;
		}
		if ("add".equals(type) && province_id.equals("")) {
			showToast(this, "请选择门店所在地区");
			return;
		}
		if (TextUtils.isEmpty(storeAddress.getText())) {
			showToast(this, "门店地址不能为空");
			return;
		}
		RequestParams request = new RequestParams();
		request.put("token", token);
		request.put("user_id", user_id);
		request.put("shop_id", shop_id);
		request.put("store_name", storeName.getText().toString());
		request.put("tel", storeTel.getText().toString());
		request.put("businessHours", storeHours.getText().toString());
		request.put("address", storeAddress.getText().toString());
		request.put("store_desc", storeDesc.getText().toString());
		request.put("store_pic", TextUtils.join(",", picList));
		// 编辑时未重新选择地区则不传，保留原地区
		if (!province_id.equals("")) {
			request.put("province", province_id);
			request.put("city", city_id);
			request.put("area", area_id);
		}
		if ("edit".equals(type)) {
			// Edit sends the existing store's id so the server updates that store.
			request.put("store_id", storeModel.getStore_id());
			httpRequestForObject(SAVE, Urls.edit_store, request);
		} else {
			httpRequestForObject(SAVE, Urls.add_store, request);
		}
	}

	/**
	 * CLEAR_TOP returns to an existing StoreListActivity rather than stacking a new one; used by
	 * the back arrow and after a save.
	 */
	private void backToList() {
		Intent intent = new Intent(this, StoreListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			backToList();
			break;
		case R.id.store_image:
			showPhotoPopWindow();
			break;
		case R.id.cancel_textView:
			photoPopWindow.dismiss();
			break;
		case R.id.pick_from_camera_textview:
			// Request code 1 is the camera and 2 below is the gallery; onActivityResult branches
			// on them.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
			break;
		case R.id.pick_from_phone_textview:
			Intent selectIntent = new Intent(Intent.ACTION_PICK);
			selectIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(selectIntent, 2);
			break;
		case R.id.store_area:
			showAreaPopWindow();
			break;
		case R.id.area_cancle:
			areaPopWindow.dismiss();
			break;
		case R.id.area_sure:
			// 名称以空格分隔："省 市 区"
			storeArea.setText(cityPicker.getCity_string());
			// The picker's id map uses the keys province, city and country; country supplies
			// area_id.
			Map<String, Object> area = cityPicker.getCity_areaId();
			province_id = area.get("province").toString();
			city_id = area.get("city").toString();
			area_id = area.get("country").toString();
			areaPopWindow.dismiss();
			break;
		case R.id.store_save:
			saveStore();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no data, leaves the form untouched.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (photoPopWindow != null) {
			photoPopWindow.dismiss();
		}
		try {
			if (requestCode == 1) {
				// Camera capture without an output file returns a small thumbnail bitmap in the
				// "data" extra; any other request code is read from the gallery Uri.
				bm = (Bitmap) data.getExtras().get("data");
			} else {
				bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
			}
		} catch (IOException e) {
			showToast(this, "选择图片文件出错");
			return;
		}
		RequestParams request = new RequestParams();
		request.put("token", token);
		// The data URI says jpeg because Image2Base64 compresses to JPEG.
		request.put("imageString", "data:image/jpeg;base64," + Common.Image2Base64(bm));
		request.put("dir", "2");
		httpRequestForObject(UPLOADIMAGE, Urls.upload_image_url, request);
	}

	@Override
	public void onSuccessForObject(int flag, int statusCode, JSONObject result) {
		if (statusCode != 200) {
			return;
		}
		try {
			if (result.getInt("status") != 200) {
				showToast(this, result.getString("msg"));
				return;
			}
			if (flag == UPLOADIMAGE) {
				// 门店图片以第一张为封面，新图替换封面
				String url = result.getJSONObject("data").getString("medium");
				if (picList.size() > 0) {
					picList.set(0, url);
				} else {
					picList.add(url);
				}
				// The preview shows the local bitmap, not an image reloaded from the URL.
				storeImage.setImageBitmap(bm);
				showToast(this, "图片上传成功！");
			} else if (flag == SAVE) {
				successPopwindow = showPopwindow("add".equals(type) ? "添加门店成功" : "修改门店成功", successPopwindow);
				// After 2000 ms the success popup closes and the screen returns to the store list.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						successPopwindow.dismiss();
						backToList();
					}
				}, 2000);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

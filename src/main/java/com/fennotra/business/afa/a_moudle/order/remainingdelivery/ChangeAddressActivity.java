/*
 * Lets the user edit an order's consignee name, phone, region and street address, then sends the
 * change to the server. onCreate reads the login values from the "UserInfo" preferences and the
 * order model from the intent, and setData fills the form from that model. Choosing a region in
 * the CityPicker popup updates the region labels and the province_id, city_id and country_id
 * fields. Confirming checks the text fields and posts them with flag 1. On status 200,
 * onSuccessForObject copies the edits into the same model and hands it back with result code 18.
 */
package com.fennotra.business.afa.a_moudle.order.remainingdelivery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.model.OrderDetailModelNew;
import com.fennotra.business.afa.a_moudle.shop.model.ProvinceModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.citiUtil.CityPicker;
import com.fennotra.business.afa.db.DBHelper;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAddressActivity extends BaseActivity implements OnClickListener{
	
	private View areaParentView = null;
	private TextView titleLeft;
	private TextView titleCenter;
	private TextView consignee_address_province;
	private TextView consignee_address_city;
	private TextView consignee_address_county;
	private TextView area_sure;
	private TextView area_cancel;
	private RelativeLayout detail_address_layout;
	private TextView sure_change;
	private EditText consignee;
	private EditText consignee_tel;
	private EditText detail_address;
	/**
	 * This list is only passed to the picker when it has entries.
	 */
	public List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	private CityPicker cityPicker;
	private PopupWindow getAreaPopWindow;
	private OrderDetailModelNew detailModel;
	private Activity activity;
	private Context context;
	private LayoutInflater inflater;
	private SharedPreferences sharedPreferences;
	private String token,user_id,shop_id;
	/**
	 * These hold region ids as strings and are sent unchanged in the request. They stay null until
	 * setData or a picker confirmation sets them.
	 */
	public String province_id,city_id,country_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_change_address);
		activity = this;
		context = this;
		sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// A missing preference value is read as an empty string rather than null.
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		detailModel = (OrderDetailModelNew) getIntent().getSerializableExtra("detailModel");
		inflater = LayoutInflater.from(context);
		initView();
		if (!detailModel.equals("")) {
			setData();
		}
	}

	private void initView() {
		titleLeft = (TextView) findViewById(R.id.titleLeft);
		titleLeft.setText("取消");
		titleLeft.setTextSize(14);
		titleLeft.setGravity(Gravity.CENTER);
		titleLeft.setOnClickListener(this);
		titleCenter = (TextView) findViewById(R.id.titleCeneter);
		titleCenter.setText("修改收货地址");
		consignee = (EditText) findViewById(R.id.consignee);
		consignee_tel = (EditText) findViewById(R.id.consignee_tel);
		detail_address = (EditText) findViewById(R.id.detail_address);
		consignee_address_province = (TextView) findViewById(R.id.consignee_address_province);
		consignee_address_city = (TextView) findViewById(R.id.consignee_address_city);
		consignee_address_county = (TextView) findViewById(R.id.consignee_address_county);
		detail_address_layout = (RelativeLayout) findViewById(R.id.detail_address_layout);
		detail_address_layout.setOnClickListener(this);
		sure_change = (TextView) findViewById(R.id.sure_change);
		sure_change.setOnClickListener(this);
	}

	/**
	 * If any of the three stored region ids is empty, the region labels stay blank and the id
	 * fields stay null. Otherwise each id is parsed with Integer.parseInt, which throws on
	 * non-numeric text. The ids are then looked up in the local database, and the result is split
	 * on commas into province, city and, when there is a third part, county.
	 */
	private void setData() {
		consignee.setText(detailModel.getOrder_consignee());
		consignee_tel.setText(detailModel.getOrder_phone());
		DBHelper dbhelper = new DBHelper(getApplicationContext());
		if(detailModel.getProvince_id().length()==0||detailModel.getCity_id().length()==0||detailModel.getArea_id().length()==0){
		}else{
			int provinceID = Integer.parseInt(detailModel.getProvince_id());
			province_id = detailModel.getProvince_id();
			city_id = detailModel.getCity_id();
			country_id = detailModel.getArea_id();
			int cityID = Integer.parseInt(detailModel.getCity_id());
			int countryId = Integer.parseInt(detailModel.getArea_id());
			String name = dbhelper.getAreaName(provinceID, cityID, countryId);
			if (!name.equals("")) {
				String[] nameArray = name.split(",");
				consignee_address_province.setText(nameArray[0]);
				consignee_address_city.setText(nameArray[1]);
				if (nameArray.length == 3) {
					consignee_address_county.setText(nameArray[2]);
				}
			}
		}
		detail_address.setText(detailModel.getShipAddress());
	}
	
	/**
	 * 提交收货地址
	 */
	private void changeAddress() {
		// The dialog opened here is dismissed in onSuccessForObject.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("token", token);
		params.put("shop_id", shop_id);
		// The order code from the model is sent as the orderId parameter.
		params.put("orderId", detailModel.getOrder_code());
		params.put("province", province_id);
		params.put("city", city_id);
		params.put("area", country_id);
		params.put("address", detail_address.getText().toString());
		params.put("phone", consignee_tel.getText().toString());
		params.put("name", consignee.getText().toString());
		// Flag 1 routes the reply to case 1 in onSuccessForObject.
		httpRequestForObject(1, Urls.update_address, params);
	}
	
	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		// The dialog is dismissed whatever the status. On a status other than 200 the screen stays
		// open with no message.
		dismissProgressDialog();
		switch (flag) {
		case 1:
			try {
				if (result.getInt("status") == 200) {
					detailModel.setArea_id(country_id);
					detailModel.setProvince_id(province_id);
					detailModel.setCity_id(city_id);
					detailModel.setOrder_consignee(consignee.getText().toString());
					detailModel.setShipAddress(detail_address.getText().toString());
					detailModel.setOrder_phone(consignee_tel.getText().toString());
					// The labels are joined with "/", for example "P/C/D". The order address then
					// adds the street, giving "P/C/D/street". With no county the result ends in
					// "C/".
					String area=consignee_address_province.getText().toString()+"/"+consignee_address_city.getText().toString()+"/"+consignee_address_county.getText().toString();
					detailModel.setShipAreas(area);
					detailModel.setOrder_address(area+"/"+detail_address.getText().toString());
					showToast(context, result.getString("msg"));
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("detailModel", detailModel);
					intent.putExtras(bundle);
					// The caller gets the updated model back under "detailModel" with result code
					// 18.
					ChangeAddressActivity.this.setResult(18, intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Only the three text fields are checked, in order: name, then phone, then street. The first
	 * empty one shows its message, and the region ids are not checked.
	 */
	private boolean checkData() {
		boolean ok = false;
		if (TextUtils.isEmpty(consignee.getText())) {
			showToast(context, "收货人名称不能为空");
		} else if (TextUtils.isEmpty(consignee_tel.getText())) {
			showToast(context, "联系电话不能为空");
		} else if (TextUtils.isEmpty(detail_address.getText())) {
			showToast(context, "收货详细地址不能为空");
		} else {
			ok = true;
		}
		return ok;
	}
	
	private void getAreaPopwindow() {
		hideIM(consignee,activity);
		// The picker layout is inflated once and reused. A new PopupWindow is built on each call.
		if (cityPicker == null) {
			areaParentView = inflater.inflate(R.layout.city_picker_layout, null);
			area_sure = (TextView) areaParentView.findViewById(R.id.area_sure);
			area_sure.setOnClickListener(this);
			area_cancel = (TextView) areaParentView.findViewById(R.id.area_cancle);
			area_cancel.setOnClickListener(this);
			cityPicker = (CityPicker) areaParentView.findViewById(R.id.citypicker);
		}
		if (provinceList.size() > 0) {
			cityPicker.setCityInfo(provinceList);
		}
		getAreaPopWindow = new PopupWindow(context);
		// The popup fills the whole display.
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		getAreaPopWindow.setContentView(areaParentView);
		getAreaPopWindow.setWidth(width);
		getAreaPopWindow.setHeight(height);
		getAreaPopWindow.setFocusable(true);
		getAreaPopWindow.setOutsideTouchable(true);
		// The translucent black background dims the screen. Setting a background drawable also
		// lets outside touches close the popup.
		ColorDrawable dw = new ColorDrawable(0x30000000);
		getAreaPopWindow.setBackgroundDrawable(dw);
		getAreaPopWindow.showAtLocation(areaParentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * The picker string is split on single spaces. For example, "A B C" fills all three labels,
	 * while "A B" fills two and clears the county.
	 */
	private void splitArea(String area) {
		String[] spArea = area.split(" ");
		consignee_address_province.setText(spArea[0]);
		consignee_address_city.setText(spArea[1]);
		if (spArea.length >= 3) {
			consignee_address_county.setText(spArea[2]);
		} else {
			consignee_address_county.setText("");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.area_cancle:
			getAreaPopWindow.dismiss();
			break;
		case R.id.area_sure:
			String areaName = cityPicker.getCity_string(); // 获取地址名称
			splitArea(areaName);
			Map<String,Object> area = cityPicker.getCity_areaId(); // 获取地址ID
			System.out.println(area);
			// The ids are read from the picker's map under the keys "province", "city" and
			// "country", converted with toString.
			province_id = area.get("province").toString();
			city_id = area.get("city").toString();
			country_id = area.get("country").toString();
			getAreaPopWindow.dismiss();
			break;

		case R.id.detail_address_layout:
			getAreaPopwindow();
			break;
		case R.id.sure_change:
			// The request is sent only when checkData returns true.
			if(checkData()){
				changeAddress();
			}
			break;
		}
	}
	
}

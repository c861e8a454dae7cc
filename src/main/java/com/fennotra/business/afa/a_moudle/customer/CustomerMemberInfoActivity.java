/*
 * Loads one customer's profile by openid and shows it, and lets the user edit the remark, mobile
 * number or address in a full-screen popup. The load and the edit go through httpRequestForObject
 * with flags 1 and 2, and onSuccessForObject branches on that flag. The title text doubles as edit
 * state: tapping a row sets it to the field's label, submit and the edit reply compare against it
 * to pick the field, and dismissing the popup restores the normal title. Back closes an open popup
 * first; otherwise the activity finishes, returning result 16 if an edit was sent.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerInfoModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerMemberInfoActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener{

	private TextView left;
	private TextView center;
	private ImageView custom_image;
	private TextView area;
	private TextView city;
	private TextView nickname;
	private TextView remark;
	private TextView sex;
	private TextView address;
	private TextView mobile;
	private TextView subscribetime;
	private TextView last_talk_time;
	private TextView collection_goods_num;
	private TextView averageprice;
	private LinearLayout layout_remark;
	private LinearLayout layout_address;
	private LinearLayout layout_mobile;
	private String openid;
	private String customer_type;
	/**
	 * Profile decoded from the load reply. It stays null until that succeeds, and the edit reply
	 * writes changed fields back into it.
	 */
	private CustomerInfoModel model;
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Created on the first row tap and reused for every field. edt_content belongs to it, so
	 * neither exists before then.
	 */
	private PopupWindow popupWindow;
	private EditText edt_content;
	/**
	 * Set when an edit request is sent, before its reply arrives, so back returns result 16 even
	 * when the edit's reply is not a success.
	 */
	private boolean isChanged;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_memberinfo_activity);
		openid = getIntent().getStringExtra("openid");
		customer_type = getIntent().getStringExtra("customer_type");
		initView();
		initEvent();
		loadDatas();
	}

	private void initView() {
		left = (TextView)findViewById(R.id.titleLeft);
		center = (TextView)findViewById(R.id.titleCeneter);
		custom_image = (ImageView)findViewById(R.id.icon_customer_memberinfo);
		area = (TextView)findViewById(R.id.area_customer_memberinfo_textview);
		city = (TextView)findViewById(R.id.city_customer_memberinfo_textview);
		nickname = (TextView)findViewById(R.id.nickname_customer_memberinfo_textview);
		remark = (TextView)findViewById(R.id.remark_customer_memberinfo_textview);
		sex = (TextView)findViewById(R.id.sex_customer_memberinfo_textview);
		address = (TextView)findViewById(R.id.address_customer_memberinfo_textview);
		mobile = (TextView)findViewById(R.id.mobile_customer_memberinfo_textview);
		subscribetime = (TextView)findViewById(R.id.subscribetime_customer_memberinfo_textview);
		last_talk_time = (TextView)findViewById(R.id.last_talk_time_customer_memberinfo_textview);
		collection_goods_num = (TextView)findViewById(R.id.collection_goods_num_customer_memberinfo_textview);
		averageprice = (TextView)findViewById(R.id.averageprice_customer_memberinfo_textview);
		layout_remark = (LinearLayout)findViewById(R.id.remark_customer_memberinfo_layout);
		layout_address = (LinearLayout)findViewById(R.id.address_customer_memberinfo_layout);
		layout_mobile = (LinearLayout)findViewById(R.id.mobile_customer_memberinfo_layout);
	}

	private void initEvent() {
		left.setBackgroundResource(R.drawable.back);
		left.setOnClickListener(this);
		// This label is the idle title. onDismiss sets it back, so no edit field matches once the
		// popup closes.
		center.setText("客户基本信息");
		
		layout_remark.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		layout_mobile.setOnClickListener(this);
	}
	

	private void initPopWindow() {
		View view_pop = LayoutInflater.from(this).inflate(R.layout.profile_changenickname, null);
		edt_content = (EditText)view_pop.findViewById(R.id.change_content);
		edt_content.setInputType(InputType.TYPE_CLASS_TEXT); // 设置文本输入
		edt_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isHidden = false;
				// Done or Enter hides the keyboard and returns true to consume the event; any
				// other action returns false and gets default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					isHidden = true;
				}
				return isHidden;
			}
		});
		TextView pop_submit = (TextView)view_pop.findViewById(R.id.submit);
		pop_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The label checks must match the strings the row handlers put in the title. If
				// none matches, nothing is sent.
				String edit_value = edt_content.getText().toString().trim();
				if(center.getText().toString().equals("备注")){
					editCustomerInfo("remark", edit_value);
				}else if(center.getText().toString().equals("联系电话")){
					editCustomerInfo("mobile", edit_value);
				}else if(center.getText().toString().equals("地址")){
					editCustomerInfo("address", edit_value);
				}
				
			}
		});
		popupWindow = new PopupWindow(view_pop, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Focusable lets the popup's EditText take keyboard input while it is shown.
		popupWindow.setFocusable(true); 
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The activity listens for dismissal so it can restore the title.
		popupWindow.setOnDismissListener(this);
	}

	private void initInfo() {
		// The empty-string checks leave the layout's own text in place when the remark, mobile,
		// address, sex or average price is missing. Province, city, name and the two times are set
		// as given.
		if(model!=null){
			loader.displayImage(model.getCustom_image(), custom_image);
			area.setText(model.getProvince());
			city.setText(model.getCity());
			nickname.setText(model.getCustom_name());
			if(model.getRemark()!=null && model.getRemark().length()>0){
				remark.setText(model.getRemark());
			}
			if(model.getMobile()!=null && model.getMobile().length()>0){
				mobile.setText(model.getMobile());
			}
			if(model.getAddress()!=null && model.getAddress().length()>0){
				address.setText(model.getAddress());
			}
			if(model.getSex()!=null && model.getSex().length()>0){
				sex.setText(model.getSex());
			}
			if(model.getAveragePrice()!=null && model.getAveragePrice().length()>0){
				averageprice.setText(model.getAveragePrice());
			}
			subscribetime.setText(model.getSubscribeTime());
			last_talk_time.setText(model.getLast_talk_time());
			// The count is turned into a string because TextView.setText(int) would treat the
			// number as a resource id.
			collection_goods_num.setText(""+model.getCollection_goods_num());
		}
	}

	/**
	 * 获取用户信息
	 */
	private void loadDatas() {
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("openid", openid);
		
		httpRequestForObject(1, Urls.customer_info, params);
	}
	
	/**
	 * 修改用户信息
	 */
	private void editCustomerInfo(String edit_key,String edit_value) {
		isChanged = true;
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("openid", openid);
		params.put("edit_key", edit_key);
		params.put("edit_value", edit_value);
		
		// Flag 2 routes the reply to the edit branch of onSuccessForObject.
		httpRequestForObject(2, Urls.customer_edit_customer_info, params);
	}

	@Override
	public void onSuccessForObject(int flag, int statusCode, JSONObject response) {
		super.onSuccessForObject(flag, statusCode, response);
		switch (flag) {
		case 1:
			try {
				if(response.getInt("status")==200){
					Gson gson = new Gson();
					JSONObject obj = response.getJSONObject("data");
					model = gson.fromJson(obj.toString(), new TypeToken<CustomerInfoModel>(){}.getType());
					if(model!=null){
						initInfo();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				if(response.getInt("status")==200){
					showToast(getApplicationContext(), response.getString("msg"));
					// The field is picked from the current title, and the new value is read back
					// from the edit box, so the title must still hold the label when the reply
					// arrives. Only status 200 updates the view and model and closes the popup;
					// otherwise the popup stays open.
					if(center.getText().toString().equals("备注")){
						remark.setText(edt_content.getText().toString());
						model.setRemark(edt_content.getText().toString());
					}else if(center.getText().toString().equals("联系电话")){
						mobile.setText(edt_content.getText().toString());
						model.setMobile(edt_content.getText().toString());
					}else if(center.getText().toString().equals("地址")){
						address.setText(edt_content.getText().toString());
						model.setAddress(edt_content.getText().toString());
					}
					popupWindow.dismiss();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.titleLeft:
			if(popupWindow!=null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				if(isChanged){
					setResult(16);
				}
				finish();
			}
			break;

		case R.id.remark_customer_memberinfo_layout:
			if(model==null){
				break;
			}
			if(popupWindow==null){
				initPopWindow();
			}
			center.setText("备注");
			// The row handlers read model, so they do nothing until the info load has succeeded.
			edt_content.setText(model.getRemark());
			edt_content.setInputType(InputType.TYPE_CLASS_TEXT);
			popupWindow.showAsDropDown(findViewById(R.id.title_customer_memberinfo));
			break;
		case R.id.address_customer_memberinfo_layout:
			if(model==null){
				break;
			}
			if(popupWindow==null){
				initPopWindow();
			}
			center.setText("地址");
			edt_content.setText(model.getAddress());
			edt_content.setInputType(InputType.TYPE_CLASS_TEXT);
			popupWindow.showAsDropDown(findViewById(R.id.title_customer_memberinfo));
			break;
		case R.id.mobile_customer_memberinfo_layout:
			if(model==null){
				break;
			}
			if(popupWindow==null){
				initPopWindow();
			}
			// Mobile uses phone input. Because the popup is shared, each row resets the input type
			// before showing it.
			edt_content.setText(model.getMobile());
			center.setText("联系电话");
			edt_content.setInputType(InputType.TYPE_CLASS_PHONE);
			popupWindow.showAsDropDown(findViewById(R.id.title_customer_memberinfo));
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		center.setText("客户基本信息");
	}

}

/*
 * Lets the user edit a member card level's customer service phone and usage notes and post them to
 * the server. onCreate loads the session values from the "UserInfo" preferences and the
 * CustomerCard from the "cardModel" extra, and initView fills the two input fields from it. Save
 * runs ischeck, then setCardUseInfo; on a 200 status the model's tel and remark are updated and
 * returned under "model" with result code 21, while the back button returns 102 with no model.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerCard;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 会员卡使用设置 */
public class CustomerCardInfoUseActivity extends BaseActivity implements
		OnClickListener {

	private TextView leftTitel;// 返回键
	private TextView titelCenter;// 标题
	private LayoutInflater mInflater;// 布局转换器
	private Context context;
	private PopupWindow check_popwindow;
	private EditText use_info;// 使用须知
	private EditText customer_tel;// 客服电话
	private TextView use_save;// 保存
	private String user_id;
	private String shop_id;
	private String token;//令牌
	private SharedPreferences preferences;
	/**
	 * Overwritten in onCreate by the caller's "cardModel" extra; the success handler mutates and
	 * returns that object.
	 */
	private CustomerCard cardModel = new CustomerCard();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_card_info_use);
		context = this;
		preferences = getSharedPreferences("UserInfo", 0);
		
		token = preferences.getString("token", "");
		
		user_id = preferences.getString("userId", "");
		shop_id = preferences.getString("shop_id", "");
		// 创建布局转换器
		mInflater = LayoutInflater.from(context);
		// Must be set before initView, which prefills the fields from it.
		cardModel = (CustomerCard) getIntent().getSerializableExtra("cardModel");
		// 初始化界面
		initView();

	}

	private void initView() {
		// 左边标题
		leftTitel = (TextView) findViewById(R.id.titleLeft);
		leftTitel.setBackgroundResource(R.drawable.back);
		leftTitel.setOnClickListener(this);
		
		// 中间标题
		titelCenter = (TextView) findViewById(R.id.titleCeneter);
		titelCenter.setText("使用设置");
		
		customer_tel = (EditText)findViewById(R.id.customer_tel);
		use_info = (EditText)findViewById(R.id.use_info);
		use_save = (TextView)findViewById(R.id.use_save);
		use_save.setOnClickListener(this);
		// Prefilled from the model, so saving without edits resends the current values.
		customer_tel.setText(cardModel.getTel());
		use_info.setText(cardModel.getRemark());
	}
	// 设置验证提示信息
		public void check_popWindow(String text) {
			// Same full-screen tip popup as on the receive-settings screen: each call replaces
			// check_popwindow, and its button dismisses only that latest window.
			View popView = View.inflate(context, R.layout.shop_carriage_add_tip,
					null);

			// 提示信息
			TextView save_tip_text = (TextView) popView
					.findViewById(R.id.tip_text);
			save_tip_text.setText(text);
			// 知道了
			TextView save_tip_know = (TextView) popView
					.findViewById(R.id.add_know);
			save_tip_know.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (check_popwindow != null) {
						check_popwindow.dismiss();
					}
				}
			});
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = getResources().getDisplayMetrics().heightPixels;
			check_popwindow = new PopupWindow(popView, width, height);
			check_popwindow.setAnimationStyle(R.style.AnimBottom);
			check_popwindow.setFocusable(true);
			check_popwindow.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(0x30000000);
			check_popwindow.setBackgroundDrawable(dw);
			check_popwindow.update();
			// 选择菜单样式
			check_popwindow.showAtLocation(popView, 0, 0, 0);

		}
	/**
	 * The phone is checked before the notes and only the first empty field is reported; neither
	 * field's format is checked.
	 */
	private boolean ischeck() {
		if (TextUtils.isEmpty(customer_tel.getText())) {
			check_popWindow("请输入客服电话");
			return false;
		} else if (TextUtils.isEmpty(use_info.getText())) {
			check_popWindow("使用须知不能为空");
			return false;
		}
		return true;
	}
	/**
	 * Sends the phone and notes as typed, together with the session values and the level id from
	 * the passed-in model.
	 */
	private void setCardUseInfo() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("user_id", user_id);
		params.put("shop_id", shop_id);//商铺id
		params.put("level_id", cardModel.getLevel_id());
		params.put("tel", customer_tel.getText().toString());
		params.put("remark", use_info.getText().toString());
		Common.client.post(Urls.customer_card_use_url, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int tag, Header[] header,
							JSONObject result) {
						dismissProgressDialog();
						super.onSuccess(tag, header, result);
						try {
							// Statuses other than 200 just close the progress dialog and leave the
							// screen open with no message; a missing "status" key goes to the
							// JSONException branch.
							switch (result.getInt("status")) {
							case 200:
								Toast.makeText(context, "设置使用设置成功", 0).show();
								// Copied into the model only after the server accepts, so the
								// returned model matches the values that were sent.
								cardModel.setTel(customer_tel.getText().toString());
								cardModel.setRemark(use_info.getText().toString());
								Intent backIntent = new Intent();
								backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								Bundle bundle = new Bundle();
								bundle.putSerializable("model", cardModel);
								backIntent.putExtras(bundle);
								setResult(21, backIntent);
								finish();
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Failures in either response form show the same toast and leave the entered
					// text in place for another try.
					@Override
					public void onFailure(int code, Header[] header,
							Throwable arg0, JSONObject result) {
						dismissProgressDialog();
						Toast.makeText(context, "请检查网络", 0).show();
					}

					@Override
					public void onFailure(int code, Header[] header,
							String responseString, Throwable arg0) {
						dismissProgressDialog();
						Toast.makeText(context, "请检查网络", 0).show();
					}
				});
	}
	@Override
	public void onClick(View v) {
		if (v == use_save) {
			if (ischeck()) {
				setCardUseInfo();
			}
		} else if (v == leftTitel) {
			// Code 102 carries no extras, so the caller receives no updated model.
			Intent backIntent = new Intent();
			backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			//设置返回值
			setResult(102, backIntent);
			finish();
		} 

	}

}

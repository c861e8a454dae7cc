/*
 * A screen for binding a shop's WeChat Pay account. It shows the shop name and app id saved in
 * preferences and the merchant number passed in the intent, and it lets the user enter the pay
 * key. The submit button sends the key with the user, token, shop and merchant ids as request 1. A
 * status 200 reply shows a toast, sets result 0x0020 and closes the screen.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定微信支付
 *
 */
public class BindWeixinPayActivity extends BaseActivity implements View.OnClickListener{

	private TextView left,center;
	private TextView shopname,bind_appid,bind_merchantNum;
	private String shop_name,appId,pay_mchid,pay_keys;
	private EditText bind_paykey;
	private Button bind_sumit_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_weixin_pay);
		// Missing preference keys give empty strings, so the labels show blank text.
		shop_name = preferences.getString("shop_name","");
		appId = preferences.getString("appId","");
		// getStringExtra returns null when the caller passed no such extra.
		pay_mchid = getIntent().getStringExtra("pay_mchid");
		pay_keys = getIntent().getStringExtra("pay_keys");
		initView();
		initEvent();
	}
	private void initView(){
		left = (TextView)findViewById(R.id.titleLeft);
		left.setBackgroundResource(R.drawable.back);
		center = (TextView)findViewById(R.id.titleCeneter);
		center.setText("绑定微信支付");

		shopname = (TextView)findViewById(R.id.bind_shopname);
		shopname.setText(shop_name);
		bind_appid = (TextView)findViewById(R.id.bind_appid);
		bind_appid.setText(appId);
		bind_merchantNum = (TextView)findViewById(R.id.bind_merchantNum);
		bind_merchantNum.setText(pay_mchid);
		bind_paykey = (EditText)findViewById(R.id.bind_paykey);
		// The literal text "null" counts as no key, the same as null or empty, so the field starts
		// empty.
		if(pay_keys != null && pay_keys.length() > 0 && !pay_keys.equals("null")){
			bind_paykey.setText(pay_keys);
		}else{
			bind_paykey.setText("");
		}
		bind_sumit_button = (Button)findViewById(R.id.bind_sumit_button);
	}
	
	private void initEvent(){
		left.setOnClickListener(this);
		bind_sumit_button.setOnClickListener(this);
	}
	
	private void bindWeixinPay(){
		RequestParams rp = new RequestParams();
		rp.put("user_id", preferences.getString("userId", ""));
		rp.put("token", preferences.getString("token", ""));
		rp.put("shop_id", preferences.getString("shop_id", ""));
		rp.put("mchid", pay_mchid);
		// The key is sent exactly as typed, with no check for an empty field.
		rp.put("keys",bind_paykey.getText().toString());
		// Request code 1 is what onSuccessForObject matches to recognise this reply.
		httpRequestForObject(1, Urls.shop_bind_paye, rp);
	}
	
	@Override
	public void onSuccessForObject(int reqCode, int responseCode,
			JSONObject response) {
		super.onSuccessForObject(reqCode, responseCode, response);
		if(reqCode == 1){
			try {
				// Any other status leaves the screen open with no message; a missing or
				// non-integer status only prints the JSONException.
				if(response.getInt("status") == 200){
					Log.d("TAG", response.toString());
					showToast(getApplicationContext(), "绑定支付成功！");
					// Result code 0x0020 tells the calling activity that binding succeeded.
					setResult(0x0020);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.bind_sumit_button:
			bindWeixinPay();
			break;
		default:
			break;
		}
	}

}

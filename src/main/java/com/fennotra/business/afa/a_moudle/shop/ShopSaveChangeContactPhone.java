/*
 * Confirms a shop's new contact phone number with an SMS code before saving it. The number arrives
 * as the "phone" intent extra, and the user id, token and shop id come from the UserInfo
 * preferences. Tapping getCode requests a code (flag 1); on success a popup shows for one second
 * and a 60-second countdown locks the button. Tapping save checks the entered code (CODEVERIFY),
 * and only a 200 status triggers changePhoneNum (flag 2). A successful save shows a popup, returns
 * the number with result code 20 after one second and closes the screen.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopSaveChangeContactPhone extends BaseActivity implements
		View.OnClickListener {
	private PopupWindow  codePop,successPopWindows, popWindow;
	private SharedPreferences sp;
	private TimeCount time;// 计时器
	private SuccessTimeCount successTime;

	private TextView titleLeft, title, getCode, sendPhoneTip, save_phone_button;
	private EditText CodeNum;
	private String sendMobileVerify = Urls.SendMobileVerify;
	private String UserNameVerify = Urls.Check_username_exist;
	private String CodeVerify = Urls.CheckVerify;
	private Context context;
	private String user_id, token, shop_id;

	private String phoneNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.shop_change_phone_sumit);
		sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		user_id = sp.getString("userId", "");
		token = sp.getString("token", "");
		shop_id = sp.getString("shop_id", "");
		// The intent must carry extras with "phone"; that number is shown in the tip and sent with
		// every request.
		phoneNum = this.getIntent().getExtras().getString("phone");
		initView();
		// Created here but started only after a code is sent successfully: 60,000 ms in all, one
		// tick per 1,000 ms.
		time = new TimeCount(60000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks no longer touch the views of a destroyed activity.
		time.cancel();
		super.onDestroy();
	}

	private void initView() {

		titleLeft = (TextView) findViewById(R.id.titleLeft);
		titleLeft.setBackgroundResource(R.drawable.back);
		titleLeft.setOnClickListener(this);
		title = (TextView) findViewById(R.id.titleCeneter);
		title.setText("手机号");
		CodeNum = (EditText) findViewById(R.id.CodeNum);
		getCode = (TextView) findViewById(R.id.getCode);
		getCode.setOnClickListener(this);
		sendPhoneTip = (TextView) findViewById(R.id.sendPhoneTip);
		sendPhoneTip.setText("短信验证码将会发送至" + phoneNum);
		save_phone_button = (TextView) findViewById(R.id.save_phone_button);
		save_phone_button.setOnClickListener(this);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject jsonobj) {
		super.onSuccessForObject(flag, tag, jsonobj);
		// The tag argument is not inspected here; only flag and the JSON status decide what
		// happens.
		switch (flag) {
		case 1:
			try {
				switch (jsonobj.getInt("status")) {
				case 200:
					// The returned popup is kept so SuccessTimeCount can dismiss it.
					codePop = showPopwindow("发送成功",codePop);
					successTime = new SuccessTimeCount(1 * 1000, 1 * 1000,
							"code");
					successTime.start();
					// The countdown starts only on status 200, so the button stays usable after a
					// failed send.
					time.start();
					break;
				case 201:
					this.showToast(context, "手机号不能为空");
					break;

				case 202:
					this.showToast(context, "获取手机验证码失败");
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case CODEVERIFY:
			try {
				if (jsonobj.getInt("status") == 200) {
					// The save request is chained here, so the number is changed only after the
					// server accepts the code.
					changePhoneNum();
				} else {
					showToast(context, jsonobj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			
			try {
				if (jsonobj.getInt("status") == 200) {
					successPopWindows = showPopwindow("修改成功",successPopWindows);
					successTime = new SuccessTimeCount(1 * 1000, 1 * 1000,
							"success");
					successTime.start();
				} else {
					showToast(context, jsonobj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}

	}

	class SuccessTimeCount extends CountDownTimer {

		/**
		 * "success" or "code" selects what onFinish does.
		 */
		private String type = "";

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public SuccessTimeCount(long millisInFuture, long countDownInterval,
				String type) {
			// Callers pass 1,000 ms for both values, so onFinish runs about one second after
			// start.
			super(millisInFuture, countDownInterval);
			this.type = type;
		}

		@Override
		public void onFinish() {
			if (type.equals("success")) {
				if (successPopWindows != null)
					successPopWindows.dismiss();

				Intent intent = new Intent();
				intent.putExtra("phone", phoneNum);
				// The caller receives result code 20 with the saved number in "phone".
				setResult(20, intent);

				finish();
			} else if (type.equals("code")) {
				if (codePop != null)
					codePop.dismiss();
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	private final int MOBILEVERIFY = 1001;
	/**
	 * Flag for the code check; sending the code and saving use the literals 1 and 2 instead.
	 */
	private final int CODEVERIFY = 1002;
	private final int SENDCODE = 1003;

	/**
	 * 更改手机号
	 */
	private void changePhoneNum() {
		// Sends the same phoneNum that received the code, together with the stored credentials,
		// under flag 2.
		RequestParams request = new RequestParams();
		request.put("contacts_mobile", phoneNum);
		request.put("user_id", user_id);
		request.put("token", token);
		request.put("shop_id", shop_id);
		httpRequestForObject(2, Urls.edit_shop_msg, request);
	}

	class TimeCount extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the button; the blue colour set in onTick stays.
			getCode.setText("重新发送");
			getCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick disables the button and shows the whole seconds left; for example, 42,300
			// ms remaining shows (42).
			getCode.setClickable(false);
			getCode.setTextColor(getResources().getColor(R.color.blue));
			getCode.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
		}

	}

	// 处理点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Going back returns result code 1001 with no phone extra, unlike the 20 of a
			// successful save.
			setResult(1001, intent);
			finish();
			break;
		case R.id.getCode:// 获取手机验证码
			RequestParams params4 = new RequestParams();
			params4.put("mobile", phoneNum);
			params4.put("type", "3");
			httpRequestForObject(1, sendMobileVerify, params4);
			break;
		case R.id.save_phone_button:// 验证按钮
			// An empty code field sends nothing and shows no message.
			if (!TextUtils.isEmpty(CodeNum.getText())) {
				RequestParams params = new RequestParams();
				params.put("userAccout", phoneNum);
				params.put("mobileVerify", CodeNum.getText().toString());
				httpRequestForObject(CODEVERIFY, CodeVerify, params);
			}
			break;
		default:

			break;
		}
	}

}

/*
 * Drives the forgot-password screen through two server round trips before handing off to the reset
 * screen. Tapping the code button checks the phone locally, asks the server whether the account
 * exists, then starts a 60-second countdown and requests an SMS code through httpRequestForObject
 * with flag 2. The next-step button sends the phone and the typed code with flag 3.
 * onSuccessForObject routes each reply by that flag, and a valid code opens ResetPassWordActivity
 * with both values. The TimeCount timer owns the code button's label and clickability while it
 * runs.
 */
package com.fennotra.business.afa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.ClearEditText;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassWordActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title, titleLeft;
	private ClearEditText forgetPassWord_phone;
	private Context context;
	private TimeCount time;
	private EditText verification_code;
	private Button get_forget_password_Code;
	private Button resetPassword_nextStep;
	private Activity activity;
	private PopupWindow popWindow;
	private String sendMobileVerify = Urls.SendMobileVerify;
	private String UserNameVerify = Urls.Check_username_exist;
	private String CodeVerify = Urls.CheckVerify;
	private final int MOBILEVERIFY = 1001;
	private final int CODEVERIFY = 1002;
	private final int SENDCODE = 1003;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fogetpassword);
		// 60 000 ms with 1 000 ms ticks gives a 60-second resend lockout; the timer is created
		// here but only started once a code request goes out.
		time = new TimeCount(60 * 1000, 1000);
		context = this;
		activity = this;
		initView();

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from touching the code button after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.titleCeneter);
		title.setText("忘记密码");
		titleLeft = (TextView) findViewById(R.id.titleLeft);
		titleLeft.setBackgroundResource(R.drawable.back);
		titleLeft.setOnClickListener(this);
		verification_code = (EditText) findViewById(R.id.verification_code);
		forgetPassWord_phone = (ClearEditText) findViewById(R.id.forget_password_phoneNum);
		verification_code = (EditText) findViewById(R.id.verification_code);
		resetPassword_nextStep = (Button) findViewById(R.id.resetPassword_nextStep);
		resetPassword_nextStep.setOnClickListener(this);
		get_forget_password_Code = (Button) findViewById(R.id.get_forget_password_Code);
		get_forget_password_Code
				.setOnClickListener(new Verification_Code_ButtonOnclickListener());
	}

	/**
	 * 用户手机号验证 check_username_exist
	 */
	private void UserAccountVerify() {
		// The progress dialog is dismissed in every success and failure callback below, so any new
		// reply path must dismiss it too.
		this.showProgressDialog();
		RequestParams request = new RequestParams();
		request.put("userAccount", forgetPassWord_phone.getText().toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(UserNameVerify, request, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dismissProgressDialog();
				try {
					int status = response.getInt("status");
					// Status 200 here means the account is not registered, so no code is sent; 201
					// means it exists and the flow continues; any other status only closes the
					// dialog.
					if (status == 200) {

						showToast(context, "该手机还没有注册");
					} else if (status == 201) {
						/**
						 * 获取验证码并开始倒计时
						 */
						time.start();
						// Asks for an SMS code with type "2" for this mobile; the reply arrives in
						// onSuccessForObject under flag 2.
						RequestParams request = new RequestParams();
						request.put("mobile", forgetPassWord_phone.getText()
								.toString());
						request.put("type", "2");
						httpRequestForObject(2, sendMobileVerify,
								request);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dismissProgressDialog();
				showToast(context, "请检查网络");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Routes the plain-text failure into the JSON overload with a null body, so both
				// failure kinds dismiss the dialog and show the same network toast.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}

	/*
	 * 倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// A "sent" popup that is still visible is closed when the lockout ends.
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			}

			get_forget_password_Code.setText("发送验证码");
			get_forget_password_Code.setBackgroundResource(R.drawable.registershape);
			// Re-enables the button that each onTick disables, so a new code can be requested.
			get_forget_password_Code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Click is turned off on every tick and only onFinish turns it back on.
			get_forget_password_Code.setClickable(false);
			get_forget_password_Code.setTextColor(getResources().getColor(R.color.white));
			get_forget_password_Code.setBackgroundResource(R.drawable.countdownshape);
			// Whole seconds come from integer division: 59 999 ms left shows as 59秒...重新发送.
			get_forget_password_Code.setText(millisUntilFinished / 1000
					+ "秒...重新发送");
		}

	}

	/*
	 * 获取注册码监听
	 */
	public class Verification_Code_ButtonOnclickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View v) {
			// An empty field shakes and shows a toast, and a number failing isMobileNO only shows
			// a toast; only a valid number reaches the server check.
			if (TextUtils.isEmpty(forgetPassWord_phone.getText())) {
				forgetPassWord_phone.setShakeAnimation();
				showToast(context, "注册手机号不能为空");

			} else if (!isMobileNO(forgetPassWord_phone.getText().toString())) {
				showToast(context, "请输入正确的手机号码");

			} else {
				/**
				 * 验证用户名
				 */
				UserAccountVerify();
			}

		}
	}

	/**
	 * 请求结果处理
	 */
	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject jsonobj) {
		super.onSuccessForObject(flag, tag, jsonobj);
		// flag is the first argument given to httpRequestForObject: 2 for the SMS-code request, 3
		// for the code check sent from onClick.
		switch (flag) {
		case 1:
			try {
				int status = jsonobj.getInt("status");
				if (status == 201) {
					/**
					 * 获取验证码
					 */
					RequestParams request = new RequestParams();
					request.put("mobile", forgetPassWord_phone.getText()
							.toString());
					request.put("type", "2");
					httpRequestForObject(2, sendMobileVerify, request);

				} else {
					showToast(context, jsonobj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				int status = jsonobj.getInt("status");
				switch (status) {
				case 200:
					// Status 200 confirms the SMS was sent: the countdown runs, the keyboard is
					// hidden, and the popup reference is kept so TimeCount.onFinish can close it.
					time.start();
					hideIM(forgetPassWord_phone, activity);
					popWindow = showPopwindowDismissAuto("发送成功",
							popWindow);
					break;
				case 201:
					showToast(context, "手机号不能为空");
					break;
				case 202:
					showToast(context, "获取手机验证码失败");
					break;

				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				int status = jsonobj.getInt("status");
				switch (status) {
				case 200:
					// Phone and code are read from the fields when the reply arrives, not when the
					// button was tapped, so edits made in between are what ResetPassWordActivity
					// receives.
					Intent registerIntent = new Intent(this,
							ResetPassWordActivity.class);
					registerIntent.putExtra("mobile", forgetPassWord_phone
							.getText().toString());
					registerIntent.putExtra("mobileVerify", verification_code
							.getText().toString());
					startActivity(registerIntent);
					// Finishing drops this screen from the back stack, so back from the reset
					// screen does not land here.
					finish();
					break;

				case 201:
					showToast(context, "验证码无效");
					break;
				case 202:
					showToast(context, "获取手机验证码失败");
					break;

				default:
					break;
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.resetPassword_nextStep:
			// Sends whatever is in both fields with no local checks; the server's status, handled
			// under flag 3, decides the outcome.
			RequestParams request = new RequestParams();
			String mobile = forgetPassWord_phone.getText().toString();
			String registCode = verification_code.getText().toString();
			request.put("userAccout", mobile);
			request.put("mobileVerify", registCode);
			httpRequestForObject(3, CodeVerify, request);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) is intercepted: instead of a plain pop it
		// opens LoginActivity and closes this screen, while held-key repeats go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean isMobileNO(String mobiles) {

		// Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits.
		// 13800000000 matches; 12800000000 and 1380000000 do not.
		Pattern p = Pattern.compile("^[1][34587][0-9]{9}$"); // 验证手机号

		return p.matcher(mobiles).matches();

	}
}

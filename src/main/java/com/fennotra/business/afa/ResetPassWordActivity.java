/*
 * Sets a new password for a mobile number, using the number and verification code passed in the
 * launching intent. After both password fields pass validation, it posts number, code and new
 * password to the set-new-password URL. Status 200 shows a popup and starts a 3-second TimeCount
 * whose onFinish closes the popup, opens LoginActivity and finishes this screen. Other listed
 * statuses show toasts.
 */
package com.fennotra.business.afa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.PassWordEditText;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassWordActivity extends BaseActivity implements
		View.OnClickListener {

	private String RestPwUrl = Urls.set_new_pwd;
	// top bar 控件
	private TextView title;

	// view 组件s
	// 用户新密码
	private PassWordEditText resetPassword;
	// 用户重复新密码
	private PassWordEditText resetPasswordComfirm;
	// 提交重设密码按钮
	private Button resetPasswordButton;

	private Intent intent;
	private String mobile;
	private String mobileVerify;
	private Context context;

	// 确定按钮弹出窗
	private PopupWindow popWindow;

	// 倒计时
	private TimeCount time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.resetpassword);
		context = this;
		// 3000 ms total with 1000 ms ticks; only onFinish acts, so it is simply a 3-second delay.
		time = new TimeCount(3000, 1000);// 构造CountDownTimer对象

		initView();

		intent = getIntent();
		// Both "mobile" and "mobileVerify" extras must be present, because they are dereferenced
		// without a null check.
		mobile = intent.getExtras().getString("mobile").toString();
		mobileVerify = intent.getExtras().getString("mobileVerify").toString();

	}

	private void initView() {

		title = (TextView) findViewById(R.id.titleCeneter);
		title.setText("设置密码");

		resetPassword = (PassWordEditText) findViewById(R.id.resetpassword);
	
		
		resetPasswordComfirm = (PassWordEditText) findViewById(R.id.resetpassword_comfirm);
	
		
		
		resetPasswordButton = (Button) findViewById(R.id.resetPassWordButton);
		resetPasswordButton.setOnClickListener(this);
	}

	/***
	 * 检查新密码与确认密码是否有内容、是否一致以及密码长度
	 * 
	 */
	private Boolean check() {
		Boolean valid = true;

		// Checks run in order: new password empty, confirm empty, mismatch, length. Only the first
		// failure is shown, so "abc12345" against "abc1234" reports the mismatch.
		if (TextUtils.isEmpty(resetPassword.getText())) {
			showToast(context, "新密码不能为空！");
			valid = false;
		} else if (TextUtils.isEmpty(resetPasswordComfirm.getText())) {
			showToast(context, "请输入确认密码！");
			valid = false;
		} else {

			String pwd1 = resetPassword.getText().toString();
			String pwd2 = resetPasswordComfirm.getText().toString();

			if (!(pwd1.equals(pwd2))) {
				showToast(context, "两次输入的密码不一致！");
				valid = false;
			} else if (pwd1.length() < 8) {
				showToast(context, "密码长度不能少于8位");
				valid = false;
			} else {
				valid = true;
			}
		}
		return valid;
	}

	@Override
	public void onSuccessForObject(int requestCode, int statusCode,
			JSONObject response) {
		super.onSuccessForObject(requestCode, statusCode, response);
		switch (requestCode) {
		case 1:
			try {
				// There is no default case, so statuses such as 205 end without any message.
				switch (response.getInt("status")) {

				case 200:
					// The returned popup is stored so TimeCount.onFinish can dismiss it.
					popWindow = showPopwindow("修改成功", popWindow);
					time.start();
					break;

				case 201:
					showToast(context, "手机号码不能为空");
					break;

				case 203:
					showToast(context, "新密码不能为空");
					break;

				case 204:
					showToast(context, "验证码无效，请重新获取");
					break;

				case 206:
					showToast(context, "用户不存在");
					break;
				case 202:
					showToast(context, "其他错误原因，请联系管理员");
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}

			break;

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.resetPassWordButton:
			if (check()) {
				RequestParams request = new RequestParams();
				request.put("user_mobile", mobile);
				request.put("moblie_verify", mobileVerify);
				// Only the first field is sent; the confirm field is used for local comparison
				// only.
				request.put("new_pwd", resetPassword.getText().toString());

				// Request code 1 matches the case handled in onSuccessForObject.
				httpRequestForObject(1, RestPwUrl, request);
			}
			break;

		}
	}

	/***
	 * 计时器，用于点击确定之后停留3秒后跳转到登录页面
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Guards the case where the timer finishes without a popup having been stored.
			if (popWindow != null) {
				popWindow.dismiss();
			}
			Intent registerIntent = new Intent(ResetPassWordActivity.this,LoginActivity.class);
			startActivity(registerIntent);
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程中无需处理

		}
	}

}

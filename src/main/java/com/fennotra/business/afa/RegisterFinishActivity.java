/*
 * Final step of sign-up: takes the mobile number and SMS code passed in by the launching intent,
 * collects a nickname and password, and posts all four to the registration URL. A server status of
 * 200 saves token, userId and nickname to the "UserInfo" preferences and opens NoShopActivity,
 * other known statuses show a toast, and the fast-login link jumps to LoginActivity. Both exits
 * finish this screen.
 */
package com.fennotra.business.afa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennotra.business.afa.a_moudle.shop.NoShopActivity;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.ClearEditText;
import com.fennotra.business.afa.util.PassWordEditText;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFinishActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Target of request code 1, the only request this screen sends.
	 */
	private String regist_finish_url = Urls.UserRegister;

	private Intent intent;
	private String mobile;
	private String code;
	private Context context;

	// title
	private TextView title;

	// view 组件s
	// 用户昵称输入框
	private ClearEditText register_nickName;
	// 密码输入框
	private PassWordEditText register_password;
	// 注册完成按钮
	private Button finish_register_button;
	// 快速登录
	private TextView fastLogin;
	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Kept for showToast calls made from the response callback.
		context = this;
		setContentView(R.layout.register_finish);
		// Private "UserInfo" store; a successful registration writes token, userId and nickname
		// here.
		sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		intent = getIntent();
		// The launching intent must carry both "mobile" and "mobileVerify" string extras, since
		// the values are dereferenced directly with no null check.
		mobile = intent.getExtras().getString("mobile").toString();
		code = intent.getExtras().getString("mobileVerify").toString();
		// Must run after setContentView, because init looks up views in that layout.
		init();

	}

	public void init() {
		title = (TextView) findViewById(R.id.titleCeneter);
		title.setText(R.string.fast_registration);
		register_nickName = (ClearEditText) findViewById(R.id.register_nickName);
		register_password = (PassWordEditText) findViewById(R.id.register_password);
		finish_register_button = (Button) findViewById(R.id.finish_register_button);
		finish_register_button.setOnClickListener(this);
		fastLogin = (TextView) findViewById(R.id.fast_login);
		fastLogin.setOnClickListener(this);
	}

	/***
	 * 检查昵称和密码输入框是否有内容以及密码长度
	 * 
	 */
	public Boolean check() {
		Boolean valid = true;
		// Rules are checked in order (nickname empty, password empty, password too short) and only
		// the first failure shows a dialog. For example, an empty nickname with a 5-character
		// password reports only the nickname.
		if (TextUtils.isEmpty(register_nickName.getText())) {
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.remind)
					.setMessage("昵称不能为空")
					.show();
			valid = false;
		} else {
			if (TextUtils.isEmpty(register_password.getText())) {
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.remind)
						.setMessage("密码不能为空")
						.show();
				valid = false;
			} else {
				// Counts characters, so a 7-character password is rejected and an 8-character one
				// passes.
				if (register_password.getText().length() < 8) {
					new AlertDialog.Builder(this)
							.setIcon(R.drawable.remind)
							.setMessage("密码长度不能少于8位")
							.show();
					valid = false;
				} else {
					valid = true;
				}

			}

		}
		return valid;
	}

	@Override
	public void onSuccessForObject(int requestCode, int statusCode,
			JSONObject response) {
		super.onSuccessForObject(requestCode, statusCode, response);
		// Only request code 1 from onClick is handled here; any other code does nothing beyond the
		// base class call.
		switch (requestCode) {
		case 1:
			try {
				// A missing "status" throws JSONException and lands in the catch below, so no
				// message is shown.
				switch (response.getInt("status")) {
				case 200:
					// On success "data" is an array whose first element holds token, userId and
					// nickname.
					JSONObject re_jso = response.getJSONArray("data")
							.getJSONObject(0);
					String token = re_jso.getString("token").toString();
					int userId = re_jso.getInt("userId");
					String nickname_str = re_jso.getString("nickname")
							.toString();

					// Each value gets its own edit and synchronous commit.
					sharedPreferences
							.edit()
							.putString("token",
									token).commit();

					sharedPreferences
							.edit()
							.putString(
									"userId",
									userId + "").commit();
					sharedPreferences
							.edit()
							.putString(
									"nickname",
									nickname_str).commit();

					Intent finishRegisterIntent = new Intent(this,
							NoShopActivity.class);
					startActivity(finishRegisterIntent);
					// Finishing removes the registration screen so Back does not return to it.
					finish();
					break;

				case 201:
					// Only status 201 shows the server's own "msg"; the other statuses show fixed
					// text.
					showToast(context, response.getString("msg").toString());
					break;

				case 202:
					showToast(context, "手机号码已存在");
					break;
				case 203:
					showToast(context, "请填入正确的手机号码");
					break;
				case 204:
					showToast(context, "短信验证码错误");
					break;
				case 205:
					showToast(context, "短信验证码超过可发送次数");
					break;
				case 206:
					showToast(context, "验证码失效，请重新获取");
					break;
				case 207:
					showToast(context, "个人昵称已存在");
					break;
				case 208:
					showToast(context, "请填入正确的昵称");
					break;
				case 209:
					showToast(context, "其它原因，请检查网络是否可用");
					break;
				// Unknown statuses are ignored silently.
				default:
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
		case R.id.finish_register_button:
			// Nothing is sent unless check() passes; it shows its own dialog on failure.
			if (check()) {
				RequestParams regist_finish_params = new RequestParams();
				// The mobile number and code come from the intent and cannot be edited on this
				// screen.
				regist_finish_params.put("userAccout", mobile);
				regist_finish_params.put("userPassword",
						register_password.getText().toString());
				regist_finish_params.put("mobileVerify", code);
				regist_finish_params.put("nickname", register_nickName
						.getText().toString());

				httpRequestForObject(1, regist_finish_url, regist_finish_params);
			}

			break;
		case R.id.fast_login:
			Intent fastLoginItent = new Intent(this, LoginActivity.class);
			startActivity(fastLoginItent);
			finish();
			break;

		default:
			break;
		}
	}

}

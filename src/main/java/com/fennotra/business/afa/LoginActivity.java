/*
 * Lets a user sign in with account and password, then sends them on after a successful reply.
 * onCreate opens the saved UserInfo preferences and reads the optional TAG extra, then initView
 * pre-fills the account field and wires the buttons to onClick. A valid login press hides the
 * keyboard and posts the credentials under flag 1. onSuccessForObject stores the returned token,
 * userId, nickname and mobile, opens the next screen and finishes. Flag 2 carries a version reply
 * into checkVersion, which sets the VersionManager field that the update dialog later uses, and
 * Back must be pressed twice within two seconds to exit.
 */
package com.fennotra.business.afa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.a_moudle.customer.CustomerMessageActivity;
import com.fennotra.business.afa.a_moudle.shop.NoShopActivity;
import com.fennotra.business.afa.a_moudle.shop.ShopListActivity;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.ClearEditText;
import com.fennotra.business.afa.util.PassWordEditText;
import com.fennotra.business.afa.util.VersionManager;
import com.fennotra.business.afa.view.CustomAlertDialog;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TextView forgetPassword,register, title;
	private Button longinButtion;
	private ClearEditText login_username;
	private PassWordEditText login_password;
	private Context context;
	/**
	 * Time of the last Back press that showed the exit hint, in milliseconds; it starts at 0, so
	 * the first press is always more than 2000 ms later and only shows the hint.
	 */
	private long mExitTime;
	/**
	 * Set only in checkVersion; the update dialog's confirm button calls downLoad on it, so the
	 * dialog depends on checkVersion having run first.
	 */
	private VersionManager manager;
	/**
	 * Opened in onCreate on the private UserInfo file; it must be assigned before initView reads
	 * the saved mobile from it.
	 */
	private SharedPreferences sharedPreferences;
    private String LoginURL = Urls.UserLogin; //登陆
    /**
     * Value of the TAG extra, or null when the starting intent lacks it; the value MESSAGE sends a
     * successful login to the customer message screen instead of the shop screens.
     */
    private String tag;
    private float versionCode = 2.016012E07F;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is set, so this call comes before
		// setContentView; Android throws if it comes later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
		setContentView(R.layout.login);
		context = LoginActivity.this;
		if(getIntent()!=null&&getIntent().hasExtra("TAG")){
			 tag = getIntent().getStringExtra("TAG");
		}
        initView();
	}

	public void initView() {
		login_username = (ClearEditText) findViewById(R.id.login_username);
		// Pre-fills the account field with the mobile that onSuccessForObject saved after the last
		// successful login.
		if (sharedPreferences.getString("mobile", "") != "") {
			login_username.setText(sharedPreferences.getString("mobile", ""));
		}
		login_password = (PassWordEditText) findViewById(R.id.login_password);
		title = (TextView) findViewById(R.id.titleCeneter);
		title.setText(R.string.login);
		register = (TextView) findViewById(R.id.register);
		register.setOnClickListener(this);
        forgetPassword = (TextView) findViewById(R.id.forget_password);
        forgetPassword.setOnClickListener(this);
		longinButtion = (Button) findViewById(R.id.loginButton);
		longinButtion.setOnClickListener(this);
	}

	/**
	 * Checks the fields in order and stops at the first empty one, so an empty account shakes that
	 * field and shows a toast without the password being checked. Returns true only when both
	 * fields hold text, and whitespace alone counts as text.
	 */
	public Boolean check() {
		if (TextUtils.isEmpty(login_username.getText())) {
			login_username.setShakeAnimation();
			showToast(context,"用户名不能为空");
			return false;
		} else if (TextUtils.isEmpty(login_password.getText()) ) {
			login_password.setShakeAnimation();
			showToast(context,"密码不能为空");
			return false;
		}else {
			return true;
		}
	}
	/**
	 * Sends the typed account and password unchanged as userAccout and userPassword, under flag 1,
	 * the case onSuccessForObject treats as the login reply.
	 */
	private void login() {
		RequestParams requsetParams = new RequestParams();
		String userAccout = login_username.getText().toString();
		String mobileVerify = login_password.getText().toString();
		requsetParams.put("userAccout", userAccout);
		requsetParams.put("userPassword", mobileVerify);
		Login_asyncHttpPost(requsetParams, Urls.UserLogin);
	}
	
	/**
	 * Requests the server version with no parameters under flag 2, whose status-200 reply
	 * onSuccessForObject passes to checkVersion.
	 */
	private void getVersion() {
		RequestParams params = new RequestParams();
		httpRequestForObject(2, Urls.common_getversion, params);
	}

	/**
	 * The progress dialog is shown before the flag 1 request goes out.
	 */
	private void Login_asyncHttpPost(RequestParams requestParams, String url) {
		showProgressDialog();
		httpRequestForObject(1, url, requestParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginButton:
			// The keyboard is hidden only when validation passes, so on a failed check it stays up
			// while the field shakes.
			if (check()) {
				hideIM(login_password);
				login();
			} 
			break;
		case R.id.register:
			Intent registerIntent = new Intent(this, RegisterActivity.class);
			startActivity(registerIntent);
            break;
        case R.id.forget_password:
            Intent fogetPWIntent = new Intent(this, ForgetPassWordActivity.class);
            startActivity(fogetPWIntent);
            break;
		default:

			break;
		}
	}

	@Override
	public void onSuccessForObject(int flag, int tags, JSONObject jsonobj) {
		super.onSuccessForObject(flag, tags, jsonobj);
		switch (flag) {
		case 1:
			try {
                // Status 200 is success, and 201, 202 and 203 show the server's msg. Any other
                // status leaves the screen unchanged with no message, and so does a JSONException
                // from a missing key, which is only printed.
                switch (jsonobj.getInt("status")) {
                    case 200:

                        // Only the first element of the data array is read. The saved mobile is
                        // the typed account text, not a server value, and each put is committed on
                        // its own before the next screen starts.
                        JSONObject userInfo=jsonobj.getJSONArray("data").getJSONObject(0);
                        sharedPreferences.edit().putString("token",userInfo.getString("token").toString()).commit();
                        sharedPreferences.edit().putString("userId",userInfo.getString("userId").toString()).commit();
                        sharedPreferences.edit().putString("nickname",userInfo.getString("nickname").toString()).commit();
                        sharedPreferences.edit().putString("mobile",login_username.getText().toString()).commit();
                        // Example: when started with TAG set to MESSAGE, success opens
                        // CustomerMessageActivity whatever have_shop is. With no TAG, have_shop 0
                        // opens NoShopActivity and any other number opens ShopListActivity.
                        if(tag!= null&&tag.equals("MESSAGE")){
                            Intent intent = new Intent(LoginActivity.this, CustomerMessageActivity.class);
                            startActivity(intent);
                        }else{
                            if(userInfo.getInt("have_shop") == 0) {
                                Intent intent = new Intent(LoginActivity.this, NoShopActivity.class);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(LoginActivity.this, ShopListActivity.class);
                                startActivity(intent);
                            }
                        }
                        // Finishing takes the login screen off the back stack, so Back on the next
                        // screen does not return here.
                        LoginActivity.this.finish();
                        break;
                    case 201:
                    case 202:
                    case 203:
                        showToast(context,jsonobj.getString("msg"));
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
			break;
		case 2:
			try {
				// Only status 200 is acted on; data must be an object holding a version string, or
				// the JSONException is printed and no check runs.
				if (jsonobj.getInt("status") == 200) {
					JSONObject data = jsonobj.getJSONObject("data");
					checkVersion(data.getString("version"));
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10 000 ms after a hint at 9 000 ms is 1 000 ms later, so the app
			// closes. A press 2 500 ms after the hint shows the hint again and restarts the
			// two-second window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(LoginActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit(0) ends the whole process after finishing, not only this activity.
				System.exit(0);
			}
			// Returning true consumes every Back press, so the default Back handling never runs
			// for this key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Hides the soft keyboard for the view's window. A view with no window has a null token and is
	 * skipped, and any exception is printed rather than thrown.
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the update prompt: confirm starts the download through manager, and cancel sets
	 * Common.cancelUpdate to true.
	 */
	private void showDiolog(String msg){
		CustomAlertDialog dialog = new CustomAlertDialog(this, R.layout.customer_club_dialog) {
			@Override
			public void onClickSubmit() {
				super.onClickSubmit();
				manager.downLoad();
			}
			@Override
			public void onClickCancel() {
				super.onClickCancel();
				Common.cancelUpdate = true;
			}
		};
		dialog.setMsg(msg);
		dialog.setNegetiveMsg("取消");
		dialog.setPositiveMsg("确定");
	}
	/**
	 * Describes the server build (download URL from resources, file afa.apk under update, the
	 * given server version string) and binds it to the VersionManager instance, then asks it to
	 * compare. The listener turns download progress into toasts and a positive comparison into the
	 * update prompt.
	 */
	private void checkVersion(String versionCode) {
		// 服务器版本信息
		VersionManager.AppVersion version = new VersionManager.AppVersion();
		version.setApkUrl(getResources().getString(R.string.apk_url_server));// apk下载地址
		version.setFileName("afa.apk");// apk在本地的显示名称
		version.setFilePath("update");// 本地存储APK的文件路径
		version.setVersionCode(versionCode);// 服务器上的版本号
		// 初始化版本管理器
		manager = VersionManager.getInstance(this, version);
		// 设置更新监听器；这是下载状态的监听回调
		manager.setOnUpdateListener(new VersionManager.OnUpdateListener() {
			// 下载成功
			public void onSuccess() {
				Toast.makeText(LoginActivity.this, "下载成功等待安装", Toast.LENGTH_LONG).show();
			}

			public void onError(String msg) {// 下载失败
				Toast.makeText(LoginActivity.this, "更新失败" + msg, Toast.LENGTH_LONG).show();
			}

			// 下载中
			public void onDownloading() {
				Toast.makeText(LoginActivity.this, "正在下载...", Toast.LENGTH_LONG).show();
			}

			// 存在新版本
			public void hasNewVersion(boolean hasNewVersion) {
				if (hasNewVersion) {
					showDiolog("检测到新版本，是否更新？");

				}
			}
		});
		// 调用检查更新方法
		manager.checkUpdateInfo();
	}
}

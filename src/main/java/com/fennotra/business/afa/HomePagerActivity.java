/*
 * Shows the landing screen and at the same time asks the server whether a newer app build exists.
 * The intent extra isFirst picks the layout. The value "true" shows a single start button and
 * stores the current version name under localVersionCode in the UserInfo preferences, which
 * ISFirstInActivity compares on later launches; any other value shows the login and register
 * buttons instead. getVersion fetches the server version, and checkVersion hands it to
 * VersionManager, which starts a download without asking when it reports a newer build.
 */
package com.fennotra.business.afa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.VersionManager;
import com.fennotra.business.afa.view.CustomAlertDialog;
import com.fennotra.frame.utils.DeviceUtil;
import com.fennotra.frame.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePagerActivity extends Activity implements View.OnClickListener {
	private RelativeLayout homepager_id;
	private TextView testNow;
	private SharedPreferences sharedPreferences = null;
	private View main;
	private TextView homepage_login;
	private TextView homepage_reg;
	private LinearLayout nofirst;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();  
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,  
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
		setContentView(R.layout.homepage);
		sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		// getString with a default yields "" when the key is absent, and initView treats that like
		// a returning user.
		isFirst = this.getIntent().getExtras().getString("isFirst","");
		try {
			// If the lookup fails, versionCode keeps its initial "", and that empty value is what
			// a first run would store.
			versionCode = DeviceUtil.getAppVesionName(HomePagerActivity.this);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("FristStartViewActivity", e.getMessage());
        }
		initView();
		getVersion();
	}

	private void initView() {
		homepager_id = (RelativeLayout) findViewById(R.id.homepager_id);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, halving the memory of
		// this full-screen background at the cost of alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = getResources().openRawResource(R.drawable.homepage);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				LogUtil.e("HomePagerActivity", e.getMessage());
			}
		}
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		homepager_id.setBackground(bitmapDrawable);
		testNow = (TextView) findViewById(R.id.testNow);
		testNow.setOnClickListener(this);
		
		homepage_login=(TextView) findViewById(R.id.homepage_login);
		homepage_login.setOnClickListener(this);
		homepage_reg=(TextView) findViewById(R.id.homepage_register);
		homepage_reg.setOnClickListener(this);
		nofirst = (LinearLayout) findViewById(R.id.secondTimes);
		if (isFirst.equals("true")) {
			// commit writes synchronously, so the recorded version is in place before a later
			// launch reads it.
			sharedPreferences.edit().putString("localVersionCode", versionCode).commit();
			testNow.setVisibility(View.VISIBLE);
			nofirst.setVisibility(View.GONE);
		} else {
			testNow.setVisibility(View.GONE);
			nofirst.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.testNow:
			Intent firstLoginIntent = new Intent(HomePagerActivity.this,
					LoginActivity.class);
			// Each button clears any activities above an existing instance of its target and
			// finishes this screen, so back does not return here.
			firstLoginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(firstLoginIntent);
			finish();
			break;
		case R.id.homepage_register:
			Intent registerIntent = new Intent(HomePagerActivity.this,
					RegisterActivity.class);
			registerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(registerIntent);
			finish();
			break;
		case R.id.homepage_login:
			Intent loginIntent = new Intent(HomePagerActivity.this,
					LoginActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(loginIntent);
			finish();
			break;
		}

	}

	/**
	 * These initialisers run when the activity is constructed, before onCreate assigns the fields.
	 */
	private String versionCode = "";
	private String isFirst = "";
	private VersionManager manager;
	private void getVersion() {
		RequestParams params = new RequestParams();
		// The request has no parameters and only onSuccess is overridden, so a failed request ends
		// the check with nothing shown; only status 200 with data.version goes on to checkVersion.
		Common.client.post(Urls.common_getversion, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						
						try {
							if (response.getInt("status") == 200) {
								String version = response
										.getJSONObject("data").getString(
												"version");
								checkVersion(version);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void checkVersion(String version) {
		VersionManager.AppVersion app = new VersionManager.AppVersion();
		// The download source comes from the apk_url_server string resource, and the file is saved
		// as afa.apk under the update path.
		app.setApkUrl(getResources().getString(R.string.apk_url_server));
		app.setFileName("afa.apk");
		app.setFilePath("update");
		app.setVersionCode(version);
		manager = VersionManager.getInstance(this, app);
		manager.setOnUpdateListener(new VersionManager.OnUpdateListener() {
			@Override
			public void onSuccess() {
				Toast.makeText(HomePagerActivity.this, "下载成功等待安装", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onError(String msg) {
				Toast.makeText(HomePagerActivity.this, "更新失败" + msg, Toast.LENGTH_LONG)
						.show();
			}
			
			@Override
			public void onDownloading() {
				Toast.makeText(HomePagerActivity.this, "正在下载...", Toast.LENGTH_LONG).show();
			}

			@Override
			public void hasNewVersion(boolean has) {
				// A newer build starts downloading at once; progress, success and error reach the
				// user only as long toasts.
				if (has) {
					manager.downLoad();
				}
			}
		});
		manager.checkUpdateInfo();
	}

	private void showDiolog(String canUpdateMsg) {
		CustomAlertDialog dialog = new CustomAlertDialog(HomePagerActivity.this,
				R.layout.customer_club_dialog) {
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
		dialog.setMsg(canUpdateMsg);
		dialog.setNegetiveMsg("取消");
		dialog.setPositiveMsg("确定");
	}
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume here and onPause below are paired so the Umeng analytics session
		// for this screen is opened and closed.
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

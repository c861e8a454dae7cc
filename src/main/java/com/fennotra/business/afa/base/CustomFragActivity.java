/*
 * Base activity for fragment screens. onCreate hides the title bar, makes the status bar
 * translucent and tinted on KitKat and later, and opens the "UserInfo" preferences for subclasses.
 * httpRequestForObject posts through the shared Common.client and shows one loading dialog while
 * it waits. A successful JSON reply goes, with the caller's flag, to onSuccessForObject, which
 * subclasses override; a failure only shows a toast. onResume and onPause report each screen's
 * session to the Umeng analytics agent.
 */
package com.fennotra.business.afa.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.frame.components.LoadingDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * BaseActivity 的 FragmentActivity 版本：只含带 Fragment 的界面用到的成员，行为与 BaseActivity 相同。
 */
public class CustomFragActivity extends FragmentActivity {

	private LoadingDialog loadingDialog;
	public SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs first;
		// subclasses should call setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams winParams = getWindow().getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			getWindow().setAttributes(winParams);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.blue);
		// Mode 0 is Context.MODE_PRIVATE; every screen that opens "UserInfo" shares the same file.
		preferences = getSharedPreferences("UserInfo", 0);
	}

	/**
	 * 等待框
	 */
	public void showProgressDialog() {
		// One dialog instance is reused, and a call while it is already visible does nothing, so
		// nested requests don't stack dialogs.
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(this);
		if (!loadingDialog.isShowing()) {
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Cleared so the next showProgressDialog builds a fresh dialog.
			loadingDialog = null;
		}
	}

	/**
	 * @param flag 用于标记
	 */
	public void httpRequestForObject(final int flag, String url, RequestParams params) {
		// Overlapping requests share this one dialog, and whichever reply arrives first dismisses
		// it for all of them.
		showProgressDialog();
		Common.client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
				dismissProgressDialog();
				onSuccessForObject(flag, statusCode, result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				dismissProgressDialog();
				showToast(getApplicationContext(), "请检查网络");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Text or unparsable replies land here; the typed null selects the JSON overload,
				// so both failure paths dismiss the dialog and toast the same way.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}

	/**
	 * Does nothing by default; override it and switch on flag to tell which request replied.
	 */
	public void onSuccessForObject(int flag, int statusCode, JSONObject result) {

	}

	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

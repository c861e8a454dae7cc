/*
 * Routes each app launch without showing a layout of its own. A launch into an already running
 * task just closes. A changed or never-recorded version name opens GuideViewActivity. Otherwise
 * HomePagerActivity opens with isFirst set to "false".
 */
package com.fennotra.business.afa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;

import com.fennotra.frame.utils.DeviceUtil;
import com.fennotra.frame.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class ISFirstInActivity extends Activity {
	private SharedPreferences sharedPreferences = null;
	private String versionCode="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		try {
			versionCode = DeviceUtil.getAppVesionName(ISFirstInActivity.this);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("FristStartViewActivity", e.getMessage());
        }
		// Empty on a first install, so any non-empty current version differs from it and the guide
		// is shown.
		String localVersionCode = sharedPreferences.getString("localVersionCode", "");
		if (!isExites()) {
			//判断当前版本是否与本地记录的版本不同
			if (!localVersionCode.equals(versionCode)) {
		Intent intent =new Intent(ISFirstInActivity.this,GuideViewActivity.class);
		startActivity(intent);
		finish();
			}else {
			Intent intent =new Intent(ISFirstInActivity.this,HomePagerActivity.class);
			intent.putExtra("isFirst", "false");
			startActivity(intent);
			finish();
			}
		}		
	}

	/**
	 * 不是任务栈根时结束自身并返回true
	 */
	private boolean isExites() {
		// isTaskRoot is false when this entry point lands on top of an existing task, so it closes
		// itself instead of stacking another start flow.
		if (!isTaskRoot()) {
			finish();
			return true;
		}
		return false;
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

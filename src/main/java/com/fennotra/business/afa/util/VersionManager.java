/*
 * Checks whether the server has a newer app version, then downloads and opens the APK. AppVersion
 * carries the server's data, and getInstance makes a new manager on every call. The listener must
 * be set before checkUpdateInfo or downLoad, since both call it with no null check.
 * checkUpdateInfo compares dotted version strings part by part; downLoad saves the file through
 * the shared Common.client and then starts the system installer.
 */
package com.fennotra.business.afa.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fennotra.business.afa.base.Common;
import com.fennotra.frame.utils.DeviceUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;

/**
 * 版本检查与 apk 下载安装
 */
public class VersionManager {

	public static class AppVersion {
		private String apkUrl;// apk下载地址
		private String fileName;// apk在本地的名称
		private String filePath;// 本地存储apk的目录
		private String versionCode;// 服务器上的版本号

		public void setApkUrl(String apkUrl) {
			this.apkUrl = apkUrl;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public void setVersionCode(String versionCode) {
			this.versionCode = versionCode;
		}
	}

	public interface OnUpdateListener {
		void onSuccess();

		void onError(String msg);

		void onDownloading();

		void hasNewVersion(boolean has);
	}

	private Context context;
	private AppVersion version;
	private OnUpdateListener listener;

	private VersionManager(Context context, AppVersion version) {
		this.context = context;
		this.version = version;
	}

	public static VersionManager getInstance(Context context, AppVersion version) {
		return new VersionManager(context, version);
	}

	public void setOnUpdateListener(OnUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * 服务器版本号（如 1.2）高于已安装的 versionName 时有新版本；用户取消过升级则本次运行不再提示
	 */
	public void checkUpdateInfo() {
		String local = "";
		try {
			// If the package lookup fails, local stays "" and counts as version 0.
			local = DeviceUtil.getAppVesionName(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// While Common.cancelUpdate is set, the result is always false.
		listener.hasNewVersion(!Common.cancelUpdate && isNewer(version.versionCode, local));
	}

	/**
	 * Missing parts count as 0, and the first part that differs decides. "1.2" against "1.10"
	 * compares 2 with 10 and returns false; "1.2.1" against "1.2" returns true; equal versions
	 * return false.
	 */
	private static boolean isNewer(String server, String local) {
		String[] s = server.split("\\.");
		String[] l = local.split("\\.");
		for (int i = 0; i < Math.max(s.length, l.length); i++) {
			long a = i < s.length ? number(s[i]) : 0;
			long b = i < l.length ? number(l[i]) : 0;
			if (a != b)
				return a > b;
		}
		return false;
	}

	private static long number(String part) {
		// Non-digits are dropped, so "3beta" counts as 3 and a part with no digits counts as 0.
		String digits = part.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}

	/**
	 * 下载 apk 到 filePath/fileName，完成后打开安装界面
	 */
	public void downLoad() {
		// filePath names a subdirectory of the app's external files directory.
		File file = new File(context.getExternalFilesDir(version.filePath), version.fileName);
		Common.client.get(version.apkUrl, new FileAsyncHttpResponseHandler(file) {
			@Override
			public void onStart() {
				listener.onDownloading();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File apk) {
				listener.onSuccess();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				// Needed because context may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File apk) {
				// The message is empty when there is no throwable.
				listener.onError(throwable == null ? "" : throwable.getMessage());
			}
		});
	}
}

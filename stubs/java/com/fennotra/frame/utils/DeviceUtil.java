// Stand-in for the maker's UI library (not served by any registry): device helpers.
package com.fennotra.frame.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {

	/** The installed package's versionName. */
	public static String getAppVesionName(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

// Stand-in for the maker's UI library (not served by any registry): logging helper.
package com.fennotra.frame.utils;

import android.util.Log;

public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}

// Stand-in for the sharing service's client (not served by any registry): its log helper.
package com.umeng.socialize.utils;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}
}

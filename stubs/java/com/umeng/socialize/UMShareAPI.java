// Stand-in for the sharing service's client (not served by any registry): no platform app
// returns here, so the forwarded results are only logged.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UMShareAPI {

	private static UMShareAPI instance;

	public static UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("UMShareAPI", "onActivityResult " + requestCode + " " + resultCode);
	}
}

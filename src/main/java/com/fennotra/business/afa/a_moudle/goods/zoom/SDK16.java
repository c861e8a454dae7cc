/*
 * Calls View.postOnAnimation, an API 16 method, through one static helper.
 */
package com.fennotra.business.afa.a_moudle.goods.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}

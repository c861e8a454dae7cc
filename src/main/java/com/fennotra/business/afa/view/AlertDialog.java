/*
 * Shows a one-button message dialog at a given pixel width as soon as it is constructed.
 */
package com.fennotra.business.afa.view;

import android.content.Context;
import android.view.WindowManager;

/**
 * 提示框，创建即显示
 */
public class AlertDialog {

	public AlertDialog(Context context, String msg, int width) {
		android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context)
				.setMessage(msg).setPositiveButton("确定", null).show();
		// Sized after show(), so the width applies to the shown window.
		dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
	}
}

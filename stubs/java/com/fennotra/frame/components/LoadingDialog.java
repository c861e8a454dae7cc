// Stand-in for the maker's UI library (not served by any registry): a modal "loading" dialog.
package com.fennotra.frame.components;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
		box.setPadding(pad, pad, pad, pad);
		box.setBackgroundColor(0xCC000000);
		box.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(0xFFFFFFFF);
		text.setTextSize(14);
		box.addView(text);
		setContentView(box);
	}
}

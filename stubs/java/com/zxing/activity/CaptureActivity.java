// Stand-in for the scanner module's camera screen (not served by any registry): no camera; the
// code is typed in and returned as extra "result" with RESULT_OK.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		TextView hint = new TextView(this);
		hint.setText("无法使用相机，请输入条码");
		hint.setTextSize(16);
		root.addView(hint);
		final EditText input = new EditText(this);
		root.addView(input);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("result", input.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(ok);
		setContentView(root);
	}
}

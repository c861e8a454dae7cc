/*
 * Starts the camera when intentTag is "TAKE_PHO" and the image picker otherwise, including when
 * the extra is absent. Whatever result code and data come back are passed to its own caller, and
 * the activity then closes.
 */
package com.fennotra.business.afa.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 拍照（intentTag = "TAKE_PHO"）或从相册选图（"SELECT_PHO"），把结果原样返回给调用者
 */
public class SelectPicActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning when the activity is recreated keeps the camera or picker from being launched
		// a second time.
		if (savedInstanceState != null) {
			return;
		}
		if ("TAKE_PHO".equals(getIntent().getStringExtra("intentTag"))) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}
}

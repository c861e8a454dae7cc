/*
 * Lets the user pick a card background in one of two ways. A plain colour comes from a colour
 * screen, and its result is passed straight back with code 10. A gallery photo is compressed,
 * Base64-encoded and uploaded, and the screen returns code 20 with the uploaded path. The incoming
 * color and position extras are only forwarded to the colour screen as its current selection. Any
 * result other than RESULT_OK is ignored and leaves this screen open.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择会员卡背景：纯色（CustomerCardChooseColorActivity）返回10 + color、bg_index "1"、position；
 * 图片（相册选图上传）返回20 + imagePath、bg_index "2"
 */
public class CustomerCardBackgroundChooseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell the colour screen's answer from the
	 * gallery's.
	 */
	private static final int CHOOSE_COLOR = 1;
	private static final int PICK_PHOTO = 2;

	private TextView colorTextV, pictureTextV, cancelTextV;
	private String color;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertdialog_leveltype_layout);
		// The current colour and its list position are forwarded as the preselected entry;
		// position falls back to 0 when the extra is absent.
		color = getIntent().getStringExtra("color");
		position = getIntent().getIntExtra("position", 0);

		colorTextV = (TextView) findViewById(R.id.sale_item_texview);
		pictureTextV = (TextView) findViewById(R.id.sales_item_textview);
		cancelTextV = (TextView) findViewById(R.id.dialog_cancel_textview);
		colorTextV.setText("纯色背景");
		pictureTextV.setText("图片背景");
		colorTextV.setOnClickListener(this);
		pictureTextV.setOnClickListener(this);
		cancelTextV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == colorTextV) {
			Intent intent = new Intent(this, CustomerCardChooseColorActivity.class);
			intent.putExtra("color", color);
			intent.putExtra("lastPosition", position);
			startActivityForResult(intent, CHOOSE_COLOR);
		} else if (v == pictureTextV) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PICK_PHOTO);
		} else if (v == cancelTextV) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CHOOSE_COLOR) {
			// The colour screen's result Intent is returned unchanged, so its extras decide
			// exactly what the caller receives.
			setResult(10, data);
			finish();
		} else if (requestCode == PICK_PHOTO) {
			// Both null data and a null Uri lead to the same error toast, and the screen stays
			// open.
			Uri photoUri = data == null ? null : data.getData();
			if (photoUri == null) {
				showToast(this, "选择图片文件出错");
				return;
			}
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Turns the content Uri into a file path through the DATA column; a null cursor or an
			// empty result leaves path null.
			Cursor cursor = getContentResolver().query(photoUri, filePathColumn, null, null, null);
			String path = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
				}
				// The cursor is closed whether or not a row was found.
				cursor.close();
			}
			// Compression runs only when a path exists; a null bitmap from either step shows the
			// same toast.
			Bitmap bm = path == null ? null : Common.compressImage(path);
			if (bm == null) {
				showToast(this, "选择图片文件出错");
				return;
			}
			// dir "2"：店铺图片文件夹
			RequestParams params = new RequestParams();
			params.put("token", preferences.getString("token", ""));
			params.put("dir", "2");
			params.put("imageString", "data:image/jpeg;base64," + Common.Image2Base64(bm));
			// Flag 1 is the only request this screen sends, so onSuccessForObject does not check
			// the flag.
			httpRequestForObject(1, Urls.upload_image_url, params);
		}
	}

	@Override
	public void onSuccessForObject(int flag, int statusCode, JSONObject result) {
		super.onSuccessForObject(flag, statusCode, result);
		try {
			// On status 200 the server's "original" image address becomes imagePath; any other
			// status shows a toast and keeps the screen open.
			if (result.getInt("status") == 200) {
				Intent intent = new Intent();
				intent.putExtra("imagePath", result.getJSONObject("data").getString("original"));
				intent.putExtra("bg_index", "2");
				setResult(20, intent);
				finish();
			} else {
				showToast(this, "上传失败！");
			}
		} catch (JSONException e) {
			// A malformed response is only logged, and the screen stays open with no result set.
			e.printStackTrace();
		}
	}
}

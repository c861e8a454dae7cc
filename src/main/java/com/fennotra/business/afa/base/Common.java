/*
 * Process-wide setup and helpers. onCreate runs once per process before any activity and fills the
 * static HTTP client, the image loader, the "UserInfo" preferences and the province list; the
 * static fields stay null until then. The static helpers scale, locate, encode and delete image
 * files, and the instance methods wrap the preferences.
 */
package com.fennotra.business.afa.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import com.fennotra.business.afa.a_moudle.shop.model.ProvinceModel;
import com.fennotra.business.afa.db.DBHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * 全局类：网络请求客户端、图片加载、地区数据
 */
public class Common extends Application {

	/**
	 * One client shared by every request made through it.
	 */
	public static AsyncHttpClient client;
	/** 用户取消过升级后，本次运行不再提示 */
	public static boolean cancelUpdate = false;
	/**
	 * Loaded from the local database at start and shared with the city picker.
	 */
	private static List<ProvinceModel> listData;
	private SharedPreferences preferences;

	@Override
	public void onCreate() {
		super.onCreate();
		client = new AsyncHttpClient();
		// Must run before any displayImage call, such as the store cover in StoreInfoActivity.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		preferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		// 省市区三级数据，供 CityPicker 使用
		listData = new DBHelper(this).getProvince(this);
	}

	public static List<ProvinceModel> getListData() {
		return listData;
	}

	/**
	 * 按比例缩小图片，长边不超过800像素
	 */
	public static Bitmap compressImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only reads the size; no pixels are loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int size = 1;
		// Doubles the divisor until both sides fit: 3000x2000 goes through 1, 2 and 4, ending at
		// 750x500.
		while (options.outWidth / size > 800 || options.outHeight / size > 800)
			size *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = size;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 图片Uri在MediaStore的DATA列中的文件路径；查不到行或该列时为null
	 */
	public static String imagePath(Context context, Uri uri) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
		String path = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (columnIndex >= 0) {
					path = cursor.getString(columnIndex);
				}
			}
			cursor.close();
		}
		return path;
	}

	public static String Image2Base64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80; NO_WRAP keeps the text on one line so it fits in a single form
		// field.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static void deleteFile(File file) {
		// Children are removed first because a directory must be empty to delete.
		if (file.isDirectory()) {
			for (File f : file.listFiles())
				deleteFile(f);
		}
		file.delete();
	}

	public void putString(String key, String value) {
		// commit writes synchronously before returning.
		preferences.edit().putString(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key) {
		// Missing keys read as false.
		return preferences.getBoolean(key, false);
	}

	/**
	 * 清除图片缓存
	 */
	public void onClearMemoryClick() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();
	}
}

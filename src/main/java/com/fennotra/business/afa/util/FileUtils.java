/*
 * Saves bitmaps as JPEG files in one directory on external storage.
 */
package com.fennotra.business.afa.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/** 本地图片、录音的存放目录 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/afa/";

	/**
	 * 保存为 SDPATH + name + ".JPEG"
	 */
	public static void saveBitmap(Bitmap bm, String name) {
		try {
			// Creates the directory if it is missing; a file with the same name is overwritten,
			// and an IOException is only printed, with nothing returned to signal failure.
			new File(SDPATH).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(SDPATH, name + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Holds one picture's local path, its bitmap and its uploaded address; getBitmap decodes lazily
 * from the path and caches the result in the bitmap field.
 */
package com.fennotra.business.afa.a_moudle.goods.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 一张图片：本地路径、位图，上传后的地址
 */
public class ImageItem {
	/** 解码本地图片时的最长边 */
	private static final int MAX_SIDE = 1024;
	private String imagePath;
	private Bitmap bitmap;
	private String imageUrl;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/** 没有设置位图时按 imagePath 解码（缩小到最长边不超过 MAX_SIDE） */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			int scale = 1;
			// Doubles the sample size until the longest side fits: a 4000x3000 file gives 2000 at
			// scale 2, still over 1024, then 1000 at scale 4, where it stops.
			while (Math.max(opts.outWidth, opts.outHeight) / scale > MAX_SIDE) {
				scale *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = scale;
			// If decoding fails, bitmap stays null and the next call tries again.
			bitmap = BitmapFactory.decodeFile(imagePath, opts);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** 服务器上的图片地址，还没上传时为 null */
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}

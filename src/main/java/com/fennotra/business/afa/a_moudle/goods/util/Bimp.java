package com.fennotra.business.afa.a_moudle.goods.util;

import java.util.ArrayList;

/**
 * 图片在各页面之间的传递
 */
public class Bimp {
	/** 相册、拍照、裁剪选出的图片，由接收的页面取走后清空 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	/** 商品图片栏中的图片，与栏中顺序一致 */
	public static ArrayList<ImageItem> tempBitmap = new ArrayList<ImageItem>();
}

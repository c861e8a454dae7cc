/*
 * Shared static count of picture slots left; reNum sets it back to MAX.
 */
package com.fennotra.business.afa.a_moudle.goods.util;

/**
 * 商品图片的张数限制
 */
public class PublicWay {
	/** 商品图片最多张数 */
	public static final int MAX = 9;
	/** 还可以添加的图片张数 */
	public static int num = MAX;

	public static void reNum() {
		num = MAX;
	}
}

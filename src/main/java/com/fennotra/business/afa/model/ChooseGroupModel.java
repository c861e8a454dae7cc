/*
 * Holds one goods group's id, name, goods count and goods ids as strings, all fixed by the
 * constructor since there are no setters.
 */
package com.fennotra.business.afa.model;

/**
 * 商品分组
 */
public class ChooseGroupModel {
	private String catId;
	private String catName;
	private String goods_count;
	private String goods_ids;

	public ChooseGroupModel(String catId, String catName, String goods_count, String goods_ids) {
		this.catId = catId;
		this.catName = catName;
		this.goods_count = goods_count;
		this.goods_ids = goods_ids;
	}

	public String getCatId() {
		return catId;
	}

	public String getCatName() {
		return catName;
	}

	public String getGoods_count() {
		return goods_count;
	}
}

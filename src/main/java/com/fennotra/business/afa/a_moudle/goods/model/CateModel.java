/*
 * Serializable category entry with id, name, goods count and goods ids, all as strings; identity
 * is by catId, so lists and hash sets treat two entries with the same id as one.
 */
package com.fennotra.business.afa.a_moudle.goods.model;

import java.io.Serializable;

public class CateModel implements Serializable {
	private String catId;
	private String catName;
	private String goods_count;
	private String goods_ids;
	public String getCatId() {
		return catId;
	}
	public void setCatId(String catId) {
		this.catId = catId;
	}
	public String getCatName() {
		return catName;
	}
	public void setCatName(String catName) {
		this.catName = catName;
	}
	public String getGoods_count() {
		return goods_count;
	}
	public void setGoods_count(String goods_count) {
		this.goods_count = goods_count;
	}
	public String getGoods_ids() {
		return goods_ids;
	}
	public void setGoods_ids(String goods_ids) {
		this.goods_ids = goods_ids;
	}
	// 按 catId 判断是否同一项
	@Override
	public boolean equals(Object o) {
		// String.valueOf turns a null catId into "null", so two entries with null ids compare
		// equal instead of throwing.
		return o instanceof CateModel && String.valueOf(catId).equals(String.valueOf(((CateModel) o).catId));
	}
	@Override
	public int hashCode() {
		return String.valueOf(catId).hashCode();
	}
}

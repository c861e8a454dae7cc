/*
 * Carries one category's id and name; GoodsInfoModel holds a list of these in goods_cate.
 */
package com.fennotra.business.afa.a_moudle.goods.model;

public class CateInfoModel {
	private String cid;
	private String catName;
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCatName() {
		return catName;
	}
	public void setCatName(String catName) {
		this.catName = catName;
	}
}

/*
 * Holds one level's id, name and product price as Strings, with equality decided by id alone.
 */
package com.fennotra.business.afa.a_moudle.goods.model;

import java.io.Serializable;

public class LevelModel implements Serializable {
	private String id;
	private String levelName;
	private String product_price;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLevelName() {
		return levelName;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
	public String getProduct_price() {
		return product_price;
	}
	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}
	// 按 id 判断是否同一项
	@Override
	public boolean equals(Object o) {
		// String.valueOf turns a null id into the text "null", so two levels with null ids count
		// as equal; hashCode uses the same text, so equal items share a hash in sets and maps.
		return o instanceof LevelModel && String.valueOf(id).equals(String.valueOf(((LevelModel) o).id));
	}
	@Override
	public int hashCode() {
		return String.valueOf(id).hashCode();
	}
}

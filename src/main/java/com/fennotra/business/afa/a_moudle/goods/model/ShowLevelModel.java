/*
 * Serializable pair of a level name and its price text, used as the element type of GoodsModel's
 * wholeSale_showLevle; it has no id and keeps Object's identity equality.
 */
package com.fennotra.business.afa.a_moudle.goods.model;

import java.io.Serializable;

public class ShowLevelModel implements Serializable {
	private String levelName;
	private String product_price;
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
}

/*
 * One tier holding a min value and a price, both as unparsed Strings; StairPriceListModel keeps a
 * list of these.
 */
package com.fennotra.business.afa.a_moudle.goods.model;

import java.io.Serializable;

public class StairPriceModel implements Serializable {
	private String min;
	private String price;
	public String getMin() {
		return min;
	}
	public void setMin(String min) {
		this.min = min;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}

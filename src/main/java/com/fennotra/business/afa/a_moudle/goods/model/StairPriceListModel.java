/*
 * Groups a type string with a list of StairPriceModel tiers; GoodsModel holds one as aStairsPrice,
 * and the list may be null until set.
 */
package com.fennotra.business.afa.a_moudle.goods.model;

import java.io.Serializable;
import java.util.List;

public class StairPriceListModel implements Serializable {
	private String type;
	private List<StairPriceModel> list;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public List<StairPriceModel> getList() {
		return list;
	}
	public void setList(List<StairPriceModel> list) {
		this.list = list;
	}
}

/*
 * Holds one shipping-fee rule as a Serializable bean: the first-piece count and fee, the
 * additional-piece count and fee, and the areas the rule covers. Counts and fees are strings, so
 * any fee calculation must parse them first.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

import java.io.Serializable;
import java.util.List;

public class ShopCarriageAreaListModel implements Serializable{
	/**
	 * Fixed at 1L so serialized copies stay readable after compatible changes such as adding a
	 * field.
	 */
	private static final long serialVersionUID = 1L;
	private String	shipping_area_id;//物流ID
	private String firstNum;//首件件数
	private String firstPrice;//首件费用
	private String additionNum;//续件件数
	private String additionPrice;//续件费用
	/**
	 * Java serialization of this object succeeds only if the list and every CarriageAreaModel in
	 * it are serializable at runtime; otherwise NotSerializableException is thrown.
	 */
	private List<CarriageAreaModel> areas;//详细地址列表
	
	public String getShipping_area_id() {
		return shipping_area_id;
	}
	public String getFirstNum() {
		return firstNum;
	}
	public String getFirstPrice() {
		return firstPrice;
	}
	public String getAdditionNum() {
		return additionNum;
	}
	public String getAdditionPrice() {
		return additionPrice;
	}
	public List<CarriageAreaModel> getAreas() {
		return areas;
	}
	public void setShipping_area_id(String shipping_area_id) {
		this.shipping_area_id = shipping_area_id;
	}
	public void setFirstNum(String firstNum) {
		this.firstNum = firstNum;
	}
	public void setFirstPrice(String firstPrice) {
		this.firstPrice = firstPrice;
	}
	public void setAdditionNum(String additionNum) {
		this.additionNum = additionNum;
	}
	public void setAdditionPrice(String additionPrice) {
		this.additionPrice = additionPrice;
	}
	public void setAreas(List<CarriageAreaModel> areas) {
		this.areas = areas;
	}
	

}

/*
 * Holds a shipping option's id and name as Strings; unlike the other models here it is not
 * Serializable.
 */
package com.fennotra.business.afa.a_moudle.goods.model;

public class ShippingModel {
	private String shipping_id;
	private String shipping_name;
	public String getShipping_id() {
		return shipping_id;
	}
	public void setShipping_id(String shipping_id) {
		this.shipping_id = shipping_id;
	}
	public String getShipping_name() {
		return shipping_name;
	}
	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}
}

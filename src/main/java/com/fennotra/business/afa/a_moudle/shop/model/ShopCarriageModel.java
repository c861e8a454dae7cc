/*
 * Holds one shop shipping method as a Serializable bean, with its id, name, update time, shop id
 * and a list of ShopCarriageAreaListModel rules. A whole method and its area rules can therefore
 * be serialized as one object graph. There is no logic beyond getters and setters.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

import java.io.Serializable;
import java.util.List;

public class ShopCarriageModel implements Serializable{

	/**
	 * Fixed at 1L so serialized copies stay readable after compatible changes such as adding a
	 * field.
	 */
	private static final long serialVersionUID = 1L;
	private String shipping_id;//物流方式id
	private String shipping_name;//物流方式名称
	private String updateTime;//更新时间
	private String shop_id;//商铺id
	/**
	 * Serializing this object also serializes each rule in the list, and through each rule, its
	 * areas.
	 */
	private List<ShopCarriageAreaListModel> shipping_area_list;//地址列表
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getShipping_id() {
		return shipping_id;
	}
	public String getShipping_name() {
		return shipping_name;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public String getShop_id() {
		return shop_id;
	}
	public List<ShopCarriageAreaListModel> getShipping_area_list() {
		return shipping_area_list;
	}
	public void setShipping_id(String shipping_id) {
		this.shipping_id = shipping_id;
	}
	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public void setShipping_area_list(
			List<ShopCarriageAreaListModel> shipping_area_list) {
		this.shipping_area_list = shipping_area_list;
	}
	
}

/*
 * Read-only pair of a logistics company id and name; ScrollerLogisticsPicker shows the name and
 * hands back the id.
 */
package com.fennotra.business.afa.a_moudle.order.model;

/**
 * 物流公司(companyId, companyName)
 */
public class ShippingModel {
	private String shipId;
	private String shipName;

	public ShippingModel(String shipId, String shipName) {
		this.shipId = shipId;
		this.shipName = shipName;
	}

	public String getShipId() {
		return shipId;
	}

	public String getShipName() {
		return shipName;
	}
}

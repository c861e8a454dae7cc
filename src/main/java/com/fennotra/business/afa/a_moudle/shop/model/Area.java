/*
 * Name and id pair that the wheel pickers display and read back; ScrollerLogisticsPicker fills it
 * from ShippingModel.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

/**
 * 滚轮中的一项：显示的名称和对应的地区 id
 */
public class Area {
	private String areaName;
	private String areaId;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
}

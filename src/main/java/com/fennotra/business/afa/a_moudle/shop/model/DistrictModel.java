/*
 * Holds one district as a plain bean with the same six area fields as CityModel and ProvinceModel
 * but no child list, which makes it the leaf of the area tree. There is no logic beyond getters,
 * setters and toString.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

public class DistrictModel {
	private int areaId;
	private int parentId;
	private String areaName;
	private int areaType;
	private int sort;
	/**
	 * Stored as an int like the other numeric fields, so any conversion to a date is left to the
	 * caller.
	 */
	private int createTime;
	public int getAreaId() {
		return areaId;
	}
	public int getParentId() {
		return parentId;
	}
	public String getAreaName() {
		return areaName;
	}
	public int getAreaType() {
		return areaType;
	}
	public int getSort() {
		return sort;
	}
	public int getCreateTime() {
		return createTime;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}
	@Override
	public String toString() {
		return "DistrictModel [areaId=" + areaId + ", parentId=" + parentId
				+ ", areaName=" + areaName + ", areaType=" + areaType
				+ ", sort=" + sort + ", createTime=" + createTime + "]";
	}

	
}

/*
 * Holds one city-level area as a plain bean: its id, parent id, name, type, sort key and creation
 * time, plus the DistrictModel entries in districtList. Instances sit inside
 * ProvinceModel.cityList, which gives a province, city and district tree. The class has no logic
 * beyond getters, setters and toString.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

import java.util.List;

public class CityModel {
	private int areaId;
	private int parentId;
	private String areaName;
	private int areaType;
	private int sort;
	private int createTime;
	/**
	 * Not initialised here, so getDistrictList returns null until setDistrictList is called.
	 */
	private List<DistrictModel> districtList;
	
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
	public List<DistrictModel> getDistrictList() {
		return districtList;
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
	public void setDistrictList(List<DistrictModel> districtList) {
		this.districtList = districtList;
	}
	@Override
	public String toString() {
		// Includes districtList, so the output also prints each district through
		// DistrictModel.toString.
		return "CityModel [areaId=" + areaId + ", parentId=" + parentId
				+ ", areaName=" + areaName + ", areaType=" + areaType
				+ ", sort=" + sort + ", createTime=" + createTime
				+ ", districtList=" + districtList + "]";
	}
	
	
}

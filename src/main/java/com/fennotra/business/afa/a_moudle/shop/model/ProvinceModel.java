/*
 * Holds one province as a plain bean at the root of the area tree. It has the same six area fields
 * as CityModel and DistrictModel, plus cityList, whose cities hold their own districts. There are
 * only getters, setters and toString.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

import java.util.List;

public class ProvinceModel {
	private int areaId;
	private int parentId;
	private String areaName;
	private int areaType;
	private int sort;
	private int createTime;
	/**
	 * Not initialised here, so getCityList returns null until setCityList is called.
	 */
	private List<CityModel> cityList;
	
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
	public List<CityModel> getCityList() {
		return cityList;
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
	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}
	@Override
	public String toString() {
		// Printing cityList expands every city and, through CityModel.toString, every district, so
		// the output grows with the whole tree.
		return "ProvinceModel [areaId=" + areaId + ", parentId=" + parentId
				+ ", areaName=" + areaName + ", areaType=" + areaType
				+ ", sort=" + sort + ", createTime=" + createTime
				+ ", cityList=" + cityList + "]";
	}
	
}

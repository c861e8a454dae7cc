/*
 * Groups a named list of AttrInfoModel entries, kept in data; both are plain getter and setter
 * properties.
 */
package com.fennotra.business.afa.a_moudle.goods.model;

import java.util.List;

public class AttrListModel {
	private String name;
	private List<AttrInfoModel> data;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<AttrInfoModel> getData() {
		return data;
	}
	public void setData(List<AttrInfoModel> data) {
		this.data = data;
	}
}

package com.fennotra.business.afa.a_moudle.goods.model;

/**
 * Plain holder for a category id and name, with getters named after cId and cName.
 */
public class CategrayModel {
	private String cId;
	private String cName;
	public String getCId() {
		return cId;
	}
	public void setCId(String cId) {
		this.cId = cId;
	}
	public String getCName() {
		return cName;
	}
	public void setCName(String cName) {
		this.cName = cName;
	}
}

/*
 * Holds one attribute's id and name as strings, through plain getters and setters.
 */
package com.fennotra.business.afa.a_moudle.goods.model;

public class AttrInfoModel {
	private String attrId;
	private String attrName;
	public String getAttrId() {
		return attrId;
	}
	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}
	public String getAttrName() {
		return attrName;
	}
	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}
}

/*
 * Holds a spec id and name; identity is by specId, so indexOf, contains and hash sets match on the
 * id alone.
 */
package com.fennotra.business.afa.a_moudle.goods.model;

public class ColorModel {
	private String specId;
	private String specName;
	public String getSpecId() {
		return specId;
	}
	public void setSpecId(String specId) {
		this.specId = specId;
	}
	public String getSpecName() {
		return specName;
	}
	public void setSpecName(String specName) {
		this.specName = specName;
	}
	// 按 specId 判断是否同一项
	@Override
	public boolean equals(Object o) {
		// A null specId becomes "null" through String.valueOf, so two null ids compare equal and
		// hash alike.
		return o instanceof ColorModel && String.valueOf(specId).equals(String.valueOf(((ColorModel) o).specId));
	}
	@Override
	public int hashCode() {
		return String.valueOf(specId).hashCode();
	}
}

/*
 * Read-only brand record with string fields and getters only.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

import java.io.Serializable;

/**
 * 品牌（get_brand_list 的 data 项）
 */
public class BrandModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String brand_id;
	private String brand_name;
	private String brandLogo;
	private String address;
	private String mobile;
	private String qq;
	private String weixin;
	private String titleDesc;//品牌描述
	/**
	 * Kept as a string, so ordering by it needs parsing first: as text, "10" sorts before "9".
	 */
	private String sort;//排序

	public String getBrand_id() {
		return brand_id;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public String getBrandLogo() {
		return brandLogo;
	}
	public String getAddress() {
		return address;
	}
	public String getMobile() {
		return mobile;
	}
	public String getQq() {
		return qq;
	}
	public String getWeixin() {
		return weixin;
	}
	public String getTitleDesc() {
		return titleDesc;
	}
	public String getSort() {
		return sort;
	}
}

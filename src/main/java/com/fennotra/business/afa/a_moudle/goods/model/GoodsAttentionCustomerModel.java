/*
 * Holds one customer record: image, openid, phone, isSub, nickname and creation time as strings,
 * plus collection_goods_num as an int, each exposed through a getter and setter.
 */
package com.fennotra.business.afa.a_moudle.goods.model;

public class GoodsAttentionCustomerModel {
	private String custom_image;
	private String custom_openid;
	private String phone;
	private String isSub;
	private String custom_nickname;
	private String createTime;
	/**
	 * The only numeric field; unset it reads 0, while the string fields read null.
	 */
	private int collection_goods_num;
	public String getCustom_image() {
		return custom_image;
	}
	public void setCustom_image(String custom_image) {
		this.custom_image = custom_image;
	}
	public String getCustom_openid() {
		return custom_openid;
	}
	public void setCustom_openid(String custom_openid) {
		this.custom_openid = custom_openid;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getIsSub() {
		return isSub;
	}
	public void setIsSub(String isSub) {
		this.isSub = isSub;
	}
	public String getCustom_nickname() {
		return custom_nickname;
	}
	public void setCustom_nickname(String custom_nickname) {
		this.custom_nickname = custom_nickname;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getCollection_goods_num() {
		return collection_goods_num;
	}
	public void setCollection_goods_num(int collection_goods_num) {
		this.collection_goods_num = collection_goods_num;
	}
}

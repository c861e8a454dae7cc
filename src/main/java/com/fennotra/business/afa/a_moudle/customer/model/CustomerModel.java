/*
 * Serializable record for one customer as drawn by CustomerSearchListAdapter: nickname, avatar,
 * last message and time, subscribe state, source type and collected-goods count, plus the openids
 * used when opening the goods screen. All accessors are plain, with no validation or defaults;
 * String fields start null and the goods count starts at 0.
 */
package com.fennotra.business.afa.a_moudle.customer.model;

import com.fennotra.business.afa.base.BaseModel;

import java.io.Serializable;

public class CustomerModel extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String custom_nickname; // 昵称
	private String last_talk_time; // 聊天时间
	private String last_talk_content;// 微信最后一条的信息
	private String custom_image; // 微信头像
	/**
	 * Passed as the openid by the search list's goods link when the nickname equals the visitor
	 * literal; otherwise custom_openid is used.
	 */
	private String goods_collection_openid;
	private String custom_openid;
	/**
	 * Compared as the text "0" or "1" by the search list, which shows the follow marker for "0" on
	 * type "1" customers and prefers subscribeTime when it is "1".
	 */
	private String isSub;
	private String sale_type;
	private String level_name;
	private String area;
	private String address;

	private String subscribeTime;
	/**
	 * Primitive int, so an unset count is 0, which hides the goods link in the search list.
	 */
	private int collection_goods_num;
	private String custom_type;// 用户的类型 1 微信公众号 2 微商城客户 3 手机白马
	private String phone; // 手机白马买家的电话号码

	public String getGoods_collection_openid() {
		return goods_collection_openid;
	}

	public void setGoods_collection_openid(String goods_collection_openid) {
		this.goods_collection_openid = goods_collection_openid;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSale_type() {
		return sale_type;
	}

	public String getLevel_name() {
		return level_name;
	}

	public void setSale_type(String sale_type) {
		this.sale_type = sale_type;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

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

	public String getIsSub() {
		return isSub;
	}

	public void setIsSub(String isSub) {
		this.isSub = isSub;
	}

	public String getSubscribeTime() {
		return subscribeTime;
	}

	public void setSubscribeTime(String subscribeTime) {
		this.subscribeTime = subscribeTime;
	}

	public String getCustom_nickname() {
		return custom_nickname;
	}

	public void setCustom_nickname(String custom_nickname) {
		this.custom_nickname = custom_nickname;
	}

	public String getLast_talk_time() {
		return last_talk_time;
	}

	public void setLast_talk_time(String last_talk_time) {
		this.last_talk_time = last_talk_time;
	}

	public String getLast_talk_content() {
		return last_talk_content;
	}

	public void setLast_talk_content(String last_talk_content) {
		this.last_talk_content = last_talk_content;
	}

	public int getCollection_goods_num() {
		return collection_goods_num;
	}

	public void setCollection_goods_num(int collection_goods_num) {
		this.collection_goods_num = collection_goods_num;
	}

	public String getCustom_type() {
		return custom_type;
	}

	public void setCustom_type(String custom_type) {
		this.custom_type = custom_type;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}

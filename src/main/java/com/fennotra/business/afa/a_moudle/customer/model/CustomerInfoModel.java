/*
 * Plain holder for one customer's profile: location, level, tags, contact details, sex, average
 * price, last talk time, subscribe time and three counters. Only remark, mobile and address have
 * setters, so those are the values a screen can change after loading. level has no getter, so only
 * level_name can be read.
 */
package com.fennotra.business.afa.a_moudle.customer.model;

/**
 * 客户资料（Members/customer_info的data），由Gson或构造方法填充
 */
public class CustomerInfoModel {
	private String custom_name;
	private String custom_image;
	private String country;
	private String province;
	private String city;
	private String level;
	private String level_name;
	private String tags;
	private String remark;
	private String mobile;
	private String address;
	private String sex;
	private String averagePrice;
	private String last_talk_time;
	private String subscribeTime;
	/**
	 * The counters are ints, while every other value is a String, even numeric ones such as
	 * averagePrice.
	 */
	private int order_count;
	private int msg_count;
	private int collection_goods_num;

	/**
	 * Takes every field in declaration order; most parameters are Strings, so the compiler cannot
	 * catch two of them passed in the wrong order.
	 */
	public CustomerInfoModel(String custom_name, String custom_image, String country, String province,
			String city, String level, String level_name, String tags, String remark, String mobile,
			String address, String sex, String averagePrice, String last_talk_time, String subscribeTime,
			int order_count, int msg_count, int collection_goods_num) {
		this.custom_name = custom_name;
		this.custom_image = custom_image;
		this.country = country;
		this.province = province;
		this.city = city;
		this.level = level;
		this.level_name = level_name;
		this.tags = tags;
		this.remark = remark;
		this.mobile = mobile;
		this.address = address;
		this.sex = sex;
		this.averagePrice = averagePrice;
		this.last_talk_time = last_talk_time;
		this.subscribeTime = subscribeTime;
		this.order_count = order_count;
		this.msg_count = msg_count;
		this.collection_goods_num = collection_goods_num;
	}

	public String getCustom_name() {
		return custom_name;
	}

	public String getCustom_image() {
		return custom_image;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getLevel_name() {
		return level_name;
	}

	public String getTags() {
		return tags;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSex() {
		return sex;
	}

	public String getAveragePrice() {
		return averagePrice;
	}

	public String getLast_talk_time() {
		return last_talk_time;
	}

	public String getSubscribeTime() {
		return subscribeTime;
	}

	public int getOrder_count() {
		return order_count;
	}

	public int getMsg_count() {
		return msg_count;
	}

	public int getCollection_goods_num() {
		return collection_goods_num;
	}
}

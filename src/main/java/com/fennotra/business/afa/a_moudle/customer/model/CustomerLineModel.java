/*
 * Plain data holder for one customer entry: name, phone, avatar, level, channel, nickname, amount,
 * creation time and status, all as Strings. There is no constructor, validation or defaulting, so
 * each field is null until its setter is called and each getter returns exactly what was set.
 */
package com.fennotra.business.afa.a_moudle.customer.model;

/**
 * Unlike CustomerModel it neither extends BaseModel nor implements Serializable.
 */
public class CustomerLineModel {
	private String customer_name;
	private String customer_telphone;
	private String customer_head;
	private String customer_level;
	private String customer_channel;
	private String customer_nick;
	/**
	 * Stored as text like every other field; no numeric parsing happens here.
	 */
	private String customer_amount;
	private String customer_createtime;
	private String customer_status;
	public String getCustomer_name() {
		return customer_name;
	}
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}
	public String getCustomer_telphone() {
		return customer_telphone;
	}
	public void setCustomer_telphone(String customer_telphone) {
		this.customer_telphone = customer_telphone;
	}
	public String getCustomer_head() {
		return customer_head;
	}
	public void setCustomer_head(String customer_head) {
		this.customer_head = customer_head;
	}
	public String getCustomer_amount() {
		return customer_amount;
	}
	public void setCustomer_amount(String customer_amount) {
		this.customer_amount = customer_amount;
	}
	public String getCustomer_createtime() {
		return customer_createtime;
	}
	public void setCustomer_createtime(String customer_createtime) {
		this.customer_createtime = customer_createtime;
	}
	public String getCustomer_status() {
		return customer_status;
	}
	public void setCustomer_status(String customer_status) {
		this.customer_status = customer_status;
	}
	public String getCustomer_nick() {
		return customer_nick;
	}
	public void setCustomer_nick(String customer_nick) {
		this.customer_nick = customer_nick;
	}
	public String getCustomer_channel() {
		return customer_channel;
	}
	public void setCustomer_channel(String customer_channel) {
		this.customer_channel = customer_channel;
	}
	public String getCustomer_level() {
		return customer_level;
	}
	public void setCustomer_level(String customer_level) {
		this.customer_level = customer_level;
	}
	
	
}

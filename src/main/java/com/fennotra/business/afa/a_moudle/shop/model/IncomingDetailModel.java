/*
 * Holds one row of the income detail list as string fields, filled either by the eight-argument
 * constructor or by the no-argument constructor and setters. IncomingDetailAdapter reads
 * account_type, isWithdraw, both titles, the amount, the time and the detail to draw each row; id
 * is carried along but not drawn there.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

public class IncomingDetailModel {

	/**
	 * Fields are package-private, so classes in the model package can read them without going
	 * through the getters.
	 */
	String account_title;
	String account_detail;
	String time;
	String account_amount;
	String account_type;//主体的类型
	String desc_title;
	/**
	 * IncomingDetailAdapter compares this value with "1", "0" and "-1" when account_type is "2".
	 */
	String isWithdraw;
	String id;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAccount_title() {
		return account_title;
	}
	public void setAccount_title(String account_title) {
		this.account_title = account_title;
	}
	public String getAccount_detail() {
		return account_detail;
	}
	public void setAccount_detail(String account_detail) {
		this.account_detail = account_detail;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getAccount_amount() {
		return account_amount;
	}
	public void setAccount_amount(String account_amount) {
		this.account_amount = account_amount;
	}
	public String getAccount_type() {
		return account_type;
	}
	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}
	public String getDesc_title() {
		return desc_title;
	}
	public void setDesc_title(String desc_title) {
		this.desc_title = desc_title;
	}
	public String getIsWithdraw() {
		return isWithdraw;
	}
	public void setIsWithdraw(String isWithdraw) {
		this.isWithdraw = isWithdraw;
	}
	
	
	/**
	 * Arguments must come in field order, and all are strings, so the compiler does not catch two
	 * swapped arguments.
	 */
	public IncomingDetailModel(String account_title, String account_detail,
			String time, String account_amount, String account_type,
			String desc_title, String isWithdraw, String id) {
		super();
		this.account_title = account_title;
		this.account_detail = account_detail;
		this.time = time;
		this.account_amount = account_amount;
		this.account_type = account_type;
		this.desc_title = desc_title;
		this.isWithdraw = isWithdraw;
		this.id = id;
	}
	@Override
	public String toString() {
		return "IncomingDetailModel [account_title=" + account_title
				+ ", account_detail=" + account_detail + ", time=" + time
				+ ", account_amount=" + account_amount + ", account_type="
				+ account_type + ", desc_title=" + desc_title
				+ ", isWithdraw=" + isWithdraw + ", id=" + id + "]";
	}
	public IncomingDetailModel() {
		super();
	}
	
}

/*
 * Bundles order totals, a paid percentage, a per-order price, a message and the list of OrderData
 * rows, all as text. Either the eight-argument constructor fills everything, or the empty one
 * leaves every field null for setters to fill. No value is parsed or derived here, so
 * all_pay_percent is whatever text the caller stored and is never worked out as a ratio of the
 * counts.
 */
package com.fennotra.business.afa.a_moudle.datastatistics.model;

import java.util.ArrayList;

/**
 * 订单分析每日订单
 *
 */
public class DataOrderModel {
	private String all_send_order_count;
	private String all_order_count;
	private String all_pay_order_count;
	private String all_pay_user_count;
	private String all_pay_percent;
	private String guest_order_price;
	private String msg;
	/**
	 * Stored and returned by reference, so edits made through the list from getData reach this
	 * model.
	 */
	private ArrayList<OrderData> data;

	public String getAll_send_order_count() {
		return all_send_order_count;
	}

	public void setAll_send_order_count(String all_send_order_count) {
		this.all_send_order_count = all_send_order_count;
	}

	public String getAll_order_count() {
		return all_order_count;
	}

	public void setAll_order_count(String all_order_count) {
		this.all_order_count = all_order_count;
	}

	public String getAll_pay_order_count() {
		return all_pay_order_count;
	}

	public void setAll_pay_order_count(String all_pay_order_count) {
		this.all_pay_order_count = all_pay_order_count;
	}

	public String getAll_pay_user_count() {
		return all_pay_user_count;
	}

	public void setAll_pay_user_count(String all_pay_user_count) {
		this.all_pay_user_count = all_pay_user_count;
	}

	public String getAll_pay_percent() {
		return all_pay_percent;
	}

	public void setAll_pay_percent(String all_pay_percent) {
		this.all_pay_percent = all_pay_percent;
	}

	public String getGuest_order_price() {
		return guest_order_price;
	}

	public void setGuest_order_price(String guest_order_price) {
		this.guest_order_price = guest_order_price;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ArrayList<OrderData> getData() {
		return data;
	}

	public void setData(ArrayList<OrderData> data) {
		this.data = data;
	}

	/**
	 * Seven String parameters come before the list, so mixing up two of the counts compiles
	 * without error and stores them in swapped fields.
	 */
	public DataOrderModel(String all_send_order_count, String all_order_count, String all_pay_order_count,
			String all_pay_user_count, String all_pay_percent, String guest_order_price, String msg,
			ArrayList<OrderData> data) {
		super();
		this.all_send_order_count = all_send_order_count;
		this.all_order_count = all_order_count;
		this.all_pay_order_count = all_pay_order_count;
		this.all_pay_user_count = all_pay_user_count;
		this.all_pay_percent = all_pay_percent;
		this.guest_order_price = guest_order_price;
		this.msg = msg;
		this.data = data;
	}

	public DataOrderModel() {
		super();
	}

	@Override
	public String toString() {
		// ArrayList.toString prints each row through OrderData.toString, as in data=[OrderData
		// [start_time_desc=s, ...]]; null fields and an unset list print as "null".
		return "DataOrderModel [all_send_order_count=" + all_send_order_count + ", all_order_count=" + all_order_count
				+ ", all_pay_order_count=" + all_pay_order_count + ", all_pay_user_count=" + all_pay_user_count
				+ ", all_pay_percent=" + all_pay_percent + ", guest_order_price=" + guest_order_price + ", msg=" + msg
				+ ", data=" + data + "]";
	}

}

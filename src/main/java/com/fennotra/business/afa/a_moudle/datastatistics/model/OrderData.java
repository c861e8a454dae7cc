/*
 * Holds one time-bucketed row of order counts as text; DataOrderModel keeps these rows in its data
 * list and prints them through this class's toString.
 */
package com.fennotra.business.afa.a_moudle.datastatistics.model;

/**
 * 订单分析每天详细订单
 *
 */
public class OrderData {
	private String start_time_desc;
	private String end_time_desc;
	private String send_order_count;
	private String order_count;
	private String pay_order_count;

	public String getStart_time_desc() {
		return start_time_desc;
	}

	public void setStart_time_desc(String start_time_desc) {
		this.start_time_desc = start_time_desc;
	}

	public String getEnd_time_desc() {
		return end_time_desc;
	}

	public void setEnd_time_desc(String end_time_desc) {
		this.end_time_desc = end_time_desc;
	}

	public String getSend_order_count() {
		return send_order_count;
	}

	public void setSend_order_count(String send_order_count) {
		this.send_order_count = send_order_count;
	}

	public String getOrder_count() {
		return order_count;
	}

	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}

	public String getPay_order_count() {
		return pay_order_count;
	}

	public void setPay_order_count(String pay_order_count) {
		this.pay_order_count = pay_order_count;
	}

	/**
	 * Fields are filled one-to-one in this parameter order. All five are Strings, so swapped
	 * arguments compile, and the counts are stored as given without parsing.
	 */
	public OrderData(String start_time_desc, String end_time_desc, String send_order_count, String order_count,
			String pay_order_count) {
		super();
		this.start_time_desc = start_time_desc;
		this.end_time_desc = end_time_desc;
		this.send_order_count = send_order_count;
		this.order_count = order_count;
		this.pay_order_count = pay_order_count;
	}

	public OrderData() {
		super();
	}

	@Override
	public String toString() {
		// For example, new OrderData("s", "e", "1", "2", "3") prints OrderData [start_time_desc=s,
		// end_time_desc=e, send_order_count=1, order_count=2, pay_order_count=3]; after the
		// no-argument constructor every value prints as null.
		return "OrderData [start_time_desc=" + start_time_desc + ", end_time_desc=" + end_time_desc
				+ ", send_order_count=" + send_order_count + ", order_count=" + order_count + ", pay_order_count="
				+ pay_order_count + "]";
	}

}

/*
 * Holds one time-bucketed row of fan counts as plain text, and DataCustomerModel keeps these rows
 * in a list. One constructor leaves all five fields null; the other fills them in parameter order.
 */
package com.fennotra.business.afa.a_moudle.datastatistics.model;

/**
 * 客户curve
 * 
 */
public class CustomerData {
	private String start_time_desc;
	private String end_time_desc;
	private String appended_fans;
	private String cancle_fans;
	private String net_increase_fans;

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

	public String getAppended_fans() {
		return appended_fans;
	}

	public void setAppended_fans(String appended_fans) {
		this.appended_fans = appended_fans;
	}

	public String getCancle_fans() {
		return cancle_fans;
	}

	public void setCancle_fans(String cancle_fans) {
		this.cancle_fans = cancle_fans;
	}

	public String getNet_increase_fans() {
		return net_increase_fans;
	}

	public void setNet_increase_fans(String net_increase_fans) {
		this.net_increase_fans = net_increase_fans;
	}

	public CustomerData() {
		super();
	}

	/**
	 * All five parameters are Strings, so passing them in the wrong order still compiles. Each
	 * value is stored exactly as given, and no field is computed from the others:
	 * net_increase_fans stays whatever text the caller passed, whatever appended_fans and
	 * cancle_fans hold.
	 */
	public CustomerData(String start_time_desc, String end_time_desc, String appended_fans, String cancle_fans,
			String net_increase_fans) {
		super();
		this.start_time_desc = start_time_desc;
		this.end_time_desc = end_time_desc;
		this.appended_fans = appended_fans;
		this.cancle_fans = cancle_fans;
		this.net_increase_fans = net_increase_fans;
	}

}

/*
 * Bundles fan totals, a message and the list of CustomerData rows behind a customer curve, all as
 * text. Values are stored as given, so the totals here are not computed from the rows. Unlike
 * DataCurveModel, it declares neither Serializable nor a toString.
 */
package com.fennotra.business.afa.a_moudle.datastatistics.model;

import java.util.ArrayList;

/**
 * 客户曲线基本数据
 * 
 */
public class DataCustomerModel {

	private String total_fans;
	private String all_appended_fans;
	private String all_cancle_fans;
	private String all_net_increase_fans;

	private String msg;
	/**
	 * Held by reference: the list passed to the constructor or setData is the same object getData
	 * returns, and it is null after the no-argument constructor.
	 */
	private ArrayList<CustomerData> data;

	public String getTotal_fans() {
		return total_fans;
	}

	public void setTotal_fans(String total_fans) {
		this.total_fans = total_fans;
	}

	public String getAll_appended_fans() {
		return all_appended_fans;
	}

	public void setAll_appended_fans(String all_appended_fans) {
		this.all_appended_fans = all_appended_fans;
	}

	public String getAll_cancle_fans() {
		return all_cancle_fans;
	}

	public void setAll_cancle_fans(String all_cancle_fans) {
		this.all_cancle_fans = all_cancle_fans;
	}

	public String getAll_net_increase_fans() {
		return all_net_increase_fans;
	}

	public void setAll_net_increase_fans(String all_net_increase_fans) {
		this.all_net_increase_fans = all_net_increase_fans;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ArrayList<CustomerData> getData() {
		return data;
	}

	public void setData(ArrayList<CustomerData> data) {
		this.data = data;
	}

	/**
	 * The six parameters fill the fields one-to-one in this order; five of them are Strings, so
	 * swapped arguments still compile.
	 */
	public DataCustomerModel(String total_fans, String all_appended_fans, String all_cancle_fans,
			String all_net_increase_fans, String msg, ArrayList<CustomerData> data) {
		super();
		this.total_fans = total_fans;
		this.all_appended_fans = all_appended_fans;
		this.all_cancle_fans = all_cancle_fans;
		this.all_net_increase_fans = all_net_increase_fans;
		this.msg = msg;
		this.data = data;
	}

	public DataCustomerModel() {
		super();
	}

}

/*
 * Holds one cashier order as plain strings, including prices and times, so callers parse values
 * before doing arithmetic or sorting. Only remark can be changed through a method. Every other
 * field is read-only here and must be populated without these methods.
 */
package com.fennotra.business.afa.a_moudle.order.model;

import java.io.Serializable;

/**
 * 收银台订单(Order/cashOrderList)，status: active待付款 pay已付款 close已关闭；payType: wx、alipay
 */
public class CashOrderModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String nickname;
	private String uname;
	private String remark;
	private String createTime;
	private String orderId;
	private String phone;
	/**
	 * Prices stay as strings exactly as received, so a value such as "12.50" must be parsed before
	 * comparing or adding.
	 */
	private String couponPrice;
	private String orderPrice;
	private String icon;
	private String star;
	private String status;
	private String payType;
	private String admin_name;
	private String backOrderNo;
	private String payTime;

	public String getNickname() {
		return nickname;
	}

	public String getUname() {
		return uname;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * The only setter, so remark is the one field that can be edited after the object is built.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPhone() {
		return phone;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getIcon() {
		return icon;
	}

	public String getStar() {
		return star;
	}

	public String getStatus() {
		return status;
	}

	public String getPayType() {
		return payType;
	}

	public String getAdmin_name() {
		return admin_name;
	}

	public String getBackOrderNo() {
		return backOrderNo;
	}

	public String getPayTime() {
		return payTime;
	}
}

/*
 * Read-only subsidised order with string fields. Unlike the other models here it is not
 * Serializable, and SubsidyLogListModel inherits its fields.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

/**
 * 补贴订单（getSubsidyList 的 data 项）；source 为 "order" 或 "scanOrder"
 */
public class SubsidyOrderListModel {
	/**
	 * Tells which order kind the orderId refers to.
	 */
	private String source;
	private String orderId;
	private String transferStatus;//1 已发放
	private String couponPrice;
	private String channelDesc;
	private String payTime;

	public String getSource() {
		return source;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getTransferStatus() {
		return transferStatus;
	}
	public String getCouponPrice() {
		return couponPrice;
	}
	public String getChannelDesc() {
		return channelDesc;
	}
	public String getPayTime() {
		return payTime;
	}
}

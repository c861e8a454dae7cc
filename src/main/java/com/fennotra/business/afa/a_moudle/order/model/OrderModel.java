/*
 * Holds one order as a summary record: buyer and consignee data, the shipping address, status,
 * timestamps, totals and a list of GoodsModel lines. Every scalar is a String that is stored and
 * returned without parsing or checks, and no field is computed from another. Instances are built
 * either empty and then filled through setters, or in one call through the all-arguments
 * constructor. The goods list is typed ArrayList internally but is handed out as a List.
 */
package com.fennotra.business.afa.a_moudle.order.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike OrderDetailModelNew, this class does not implement Serializable, so Java serialization of
 * an instance fails with a NotSerializableException.
 */
public class OrderModel {
	private String orderTransType;
	private String order_id;
	private String openid;
	private String order_consignee;
	private String order_phone;
	private String order_address;
	private String area_id;
	private String city_id;
	private String province_id;
	private String shipAddress;
	private String shipAreas;
	private String order_star;
	private String shipOrderNo;
	private String order_code;
	/**
	 * This class uses order_time, whereas the detail model uses order_create_time. The fields are
	 * independent, so copying between the two classes needs an explicit mapping.
	 */
	private String order_time;
	private String order_finish_time;
	private String order_pay_time;
	private String order_refund_time;
	private String order_status;
	private String order_remark;
	private String order_seller_remark;
	private String wx_nickname;
	private String payType;
	private String order_num;
	private String order_goods_count;
	/**
	 * Stored as given. Nothing here recalculates the remaining time, so the value does not change
	 * as time passes.
	 */
	private String time_left;
	private String isComment;
	private String orderTranFee;
	private String orderProductPrice;
	private String orderTotalPrice;

	private String is_remind_send;
	/**
	 * Held by reference. The constructor and setGoods_list both keep the caller's list without
	 * copying it.
	 */
	private ArrayList<GoodsModel> goods_list;
	/**
	 * Stored and returned unchanged. In the all-arguments constructor it comes just before
	 * goods_list.
	 */
	private String couponChannel;//优惠券渠道
	
	public String getCouponChannel() {
		return couponChannel;
	}

	public void setCouponChannel(String couponChannel) {
		this.couponChannel = couponChannel;
	}
	public String getOrderTransType() {
		return orderTransType;
	}

	public void setOrderTransType(String orderTransType) {
		this.orderTransType = orderTransType;
	}

	public String getIs_remind_send() {
		return is_remind_send;
	}

	public void setIs_remind_send(String is_remind_send) {
		this.is_remind_send = is_remind_send;
	}

	/**
	 * Leaves every field null, including goods_list. Any reader that iterates the goods must
	 * handle null until setGoods_list has been called.
	 */
	public OrderModel() {
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getOrder_consignee() {
		return order_consignee;
	}

	public void setOrder_consignee(String order_consignee) {
		this.order_consignee = order_consignee;
	}

	public String getOrder_phone() {
		return order_phone;
	}

	public void setOrder_phone(String order_phone) {
		this.order_phone = order_phone;
	}

	public String getOrder_address() {
		return order_address;
	}

	public void setOrder_address(String order_address) {
		this.order_address = order_address;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getShipAddress() {
		return shipAddress;
	}

	public void setShipAddress(String shipAddress) {
		this.shipAddress = shipAddress;
	}

	public String getShipAreas() {
		return shipAreas;
	}

	public void setShipAreas(String shipAreas) {
		this.shipAreas = shipAreas;
	}

	public String getOrder_star() {
		return order_star;
	}

	public void setOrder_star(String order_star) {
		this.order_star = order_star;
	}

	public String getShipOrderNo() {
		return shipOrderNo;
	}

	public void setShipOrderNo(String shipOrderNo) {
		this.shipOrderNo = shipOrderNo;
	}

	public String getOrder_code() {
		return order_code;
	}

	public void setOrder_code(String order_code) {
		this.order_code = order_code;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getOrder_finish_time() {
		return order_finish_time;
	}

	public void setOrder_finish_time(String order_finish_time) {
		this.order_finish_time = order_finish_time;
	}

	public String getOrder_pay_time() {
		return order_pay_time;
	}

	public void setOrder_pay_time(String order_pay_time) {
		this.order_pay_time = order_pay_time;
	}

	public String getOrder_refund_time() {
		return order_refund_time;
	}

	public void setOrder_refund_time(String order_refund_time) {
		this.order_refund_time = order_refund_time;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getOrder_remark() {
		return order_remark;
	}

	public void setOrder_remark(String order_remark) {
		this.order_remark = order_remark;
	}

	public String getOrder_seller_remark() {
		return order_seller_remark;
	}

	public void setOrder_seller_remark(String order_seller_remark) {
		this.order_seller_remark = order_seller_remark;
	}

	public String getWx_nickname() {
		return wx_nickname;
	}

	public void setWx_nickname(String wx_nickname) {
		this.wx_nickname = wx_nickname;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getOrder_goods_count() {
		return order_goods_count;
	}

	public void setOrder_goods_count(String order_goods_count) {
		this.order_goods_count = order_goods_count;
	}

	public String getTime_left() {
		return time_left;
	}

	public void setTime_left(String time_left) {
		this.time_left = time_left;
	}

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}

	public String getOrderTranFee() {
		return orderTranFee;
	}

	public void setOrderTranFee(String orderTranFee) {
		this.orderTranFee = orderTranFee;
	}

	public String getOrderProductPrice() {
		return orderProductPrice;
	}

	public void setOrderProductPrice(String orderProductPrice) {
		this.orderProductPrice = orderProductPrice;
	}

	public String getOrderTotalPrice() {
		return orderTotalPrice;
	}

	public void setOrderTotalPrice(String orderTotalPrice) {
		this.orderTotalPrice = orderTotalPrice;
	}

	/**
	 * Returns the stored list typed as List, not a copy. Callers can still change its contents,
	 * but they cannot pass the result straight back to setGoods_list without a cast or a new
	 * ArrayList, because the setter takes only ArrayList.
	 */
	public List<GoodsModel> getGoods_list() {
		return goods_list;
	}

	/**
	 * Requires an ArrayList and keeps that exact instance. Passing null clears the goods back to
	 * null.
	 */
	public void setGoods_list(ArrayList<GoodsModel> goods_list) {
		this.goods_list = goods_list;
	}

	/**
	 * All String arguments are positional, so swapping two of them still compiles and stores
	 * values in the wrong fields. The argument order ends with couponChannel and then goods_list,
	 * which is the reverse of their declaration order in the class.
	 */
	public OrderModel(String orderTransType, String order_id, String openid, String order_consignee,
                      String order_phone, String order_address, String area_id, String city_id, String province_id,
                      String shipAddress, String shipAreas, String order_star, String shipOrderNo, String order_code,
                      String order_time, String order_finish_time, String order_pay_time, String order_refund_time,
                      String order_status, String order_remark, String order_seller_remark, String wx_nickname,
                      String payType, String order_num, String order_goods_count, String time_left, String isComment,
                      String orderTranFee, String orderProductPrice, String orderTotalPrice, String is_remind_send,
					  String couponChannel, ArrayList<GoodsModel> goods_list) {
		super();
		// Each argument is copied into the field of the same name with no validation, so nulls and
		// empty strings are kept as they are. The assignments are independent of each other, so
		// their order does not matter.
		this.orderTransType = orderTransType;
		this.order_id = order_id;
		this.openid = openid;
		this.order_consignee = order_consignee;
		this.order_phone = order_phone;
		this.order_address = order_address;
		this.area_id = area_id;
		this.city_id = city_id;
		this.province_id = province_id;
		this.shipAddress = shipAddress;
		this.shipAreas = shipAreas;
		this.order_star = order_star;
		this.shipOrderNo = shipOrderNo;
		this.order_code = order_code;
		this.order_time = order_time;
		this.order_finish_time = order_finish_time;
		this.order_pay_time = order_pay_time;
		this.order_refund_time = order_refund_time;
		this.order_status = order_status;
		this.order_remark = order_remark;
		this.order_seller_remark = order_seller_remark;
		this.wx_nickname = wx_nickname;
		this.payType = payType;
		this.order_num = order_num;
		this.order_goods_count = order_goods_count;
		this.time_left = time_left;
		this.isComment = isComment;
		this.orderTranFee = orderTranFee;
		this.orderProductPrice = orderProductPrice;
		this.orderTotalPrice = orderTotalPrice;
		this.is_remind_send = is_remind_send;
		this.goods_list = goods_list;
		this.couponChannel = couponChannel;
	}

	@Override
	public String toString() {
		// Concatenates the fields, so null values print as "null", and goods_list prints through
		// ArrayList.toString using each GoodsModel's own toString. orderTransType and
		// is_remind_send are not included. couponChannel is appended after the closing bracket of
		// the field list.
		return "OrderModel [order_id=" + order_id + ", openid=" + openid
				+ ", order_consignee=" + order_consignee + ", order_phone="
				+ order_phone + ", order_address=" + order_address
				+ ", area_id=" + area_id + ", city_id=" + city_id
				+ ", province_id=" + province_id + ", shipAddress="
				+ shipAddress + ", shipAreas=" + shipAreas + ", order_star="
				+ order_star + ", shipOrderNo=" + shipOrderNo + ", order_code="
				+ order_code + ", order_time=" + order_time
				+ ", order_finish_time=" + order_finish_time
				+ ", order_pay_time=" + order_pay_time + ", order_refund_time="
				+ order_refund_time + ", order_status=" + order_status
				+ ", order_sum=" + ", order_remark=" + order_remark
				+ ", order_seller_remark=" + order_seller_remark
				+ ", wx_nickname=" + wx_nickname + ", payType=" + payType
				+ ", order_num=" + order_num + ", order_goods_count="
				+ order_goods_count + ", time_left=" + time_left
				+ ", isComment=" + isComment + ", orderTranFee=" + orderTranFee
				+ ", orderProductPrice=" + orderProductPrice
				+ ", orderTotalPrice=" + orderTotalPrice + ", goods_list="
				+ goods_list + "],couponChannel"+couponChannel+"";
	}

}

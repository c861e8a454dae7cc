/*
 * Holds the full detail view of one order as plain state: buyer and consignee data, the shipping
 * address, amounts, timestamps, status text, the shop name and a list of GoodsDetailModel lines.
 * Each value is stored exactly as given, every scalar as a String. The class never parses, checks
 * or derives anything, so amounts such as order_sum, order_goods_money and order_freight can
 * disagree unless the code that fills them keeps them consistent. An instance is filled either
 * through the no-argument constructor followed by setters, or in one call through the
 * all-arguments constructor. toString renders most fields for logging.
 */
package com.fennotra.business.afa.a_moudle.order.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailModelNew implements Serializable {

	/**
	 * Fixed serialization version for this Serializable class. Changing it makes bytes written
	 * under the old value fail to deserialize with an InvalidClassException. Serializing an
	 * instance also writes the goods list, so every element in it must itself be serializable.
	 */
	private static final long serialVersionUID = 1L;

	private String update_tranFee_name;

	private String update_proprice_name;
	//用户openid
	private String openid;
	//收货人
	private String order_consignee;

	private String wx_nickname;
	//收获人手机号
	private String order_phone;
	//收货地址
	private String order_address;
	//商品总额
	private String order_goods_money;
	
	/**
	 * Freight is held as text, like every amount in this class. Nothing here adds the parts, so
	 * setting order_goods_money to "10.00" and order_freight to "5.00" leaves order_sum at
	 * whatever value it already had.
	 */
	private String order_freight;
	
	private String order_sum;
	
	private String order_code;
	
	/**
	 * Timestamps are plain strings, and no format is enforced. Whatever the caller stores is
	 * returned and printed as is.
	 */
	private String order_create_time;
	
	private String order_pay_time;
	
	private String order_finish_time;
	
	private String return_order_reason;
	
	private String order_status;
	
	private String order_seller_remark;
	
	private String order_status_desc;
	//店铺名称
	private String shop_name;
	//区域id
	private String area_id;
	
	/**
	 * Separate from send_type_desc further down. Each has its own getter, setter and constructor
	 * argument, and writing one never changes the other.
	 */
	private String send_type_des;
	
	private String isPay;
	//城市id
	private String city_id;
	//省份
	private String province_id;
	//街道
	private String shipAddress;

	private String shipAreas;
	//支付类型
	private String payType;
	//剩余支付时间
	private String time_left;
	//订单取消原因
	private String cancel_reason;

	private String order_refund_time;

	private String order_discount_money;
	//商品总数
	private String order_goods_count;

	private String order_num;
	
	private String product_total_price;
	
	/**
	 * original_tranFee, orderTranFee and order_freight are three independent fields. No method
	 * copies or compares them, so each must be set on its own.
	 */
	private String original_tranFee; 

	private String original_product_price;

	private String coupon_price;

	private String order_star;

	private String is_remind_send;

	/**
	 * Distinct from send_type_des above. Callers must pick the one they mean, because both names
	 * are accepted by the constructor in different argument positions.
	 */
	private String send_type_desc;
	
	private String orderTranFee;
	
	private String orderProductPrice;

	private String orderTotalPrice;
	
	private String changeTotalPrice;

	private String isComment;
	
	private String order_remark;
	
	private String delivery;
	
	private String orderTransType;

	/**
	 * The list is held by reference. The class never copies it, so it shares whatever list the
	 * caller passed in or later edits.
	 */
	private ArrayList<GoodsDetailModel> goods;
	
	private String couponChannel;
	
	/**
	 * couponChannel is stored and returned unchanged. It is the last String argument of the
	 * all-arguments constructor, placed just before goods.
	 */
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

	/**
	 * Leaves every field null, including goods. Readers such as getGoods then return null until
	 * the matching setter has been called.
	 */
	public OrderDetailModelNew() {
	}

	public String getSend_type_des() {
		return send_type_des;
	}

	public void setSend_type_des(String send_type_des) {
		this.send_type_des = send_type_des;
	}

	public String getDelivery() {
		return delivery;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public String getOrder_remark() {
		return order_remark;
	}

	public void setOrder_remark(String order_remark) {
		this.order_remark = order_remark;
	}

	/**
	 * order_status and order_status_desc are separate strings. Setting a status does not fill in
	 * its description, and the reverse does not happen either.
	 */
	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	/**
	 * isPay is text rather than a boolean, and the class attaches no meaning to any value it
	 * holds.
	 */
	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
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

	public String getWx_nickname() {
		return wx_nickname;
	}

	public void setWx_nickname(String wx_nickname) {
		this.wx_nickname = wx_nickname;
	}

	public String getOrder_status_desc() {
		return order_status_desc;
	}

	public void setOrder_status_desc(String order_status_desc) {
		this.order_status_desc = order_status_desc;
	}

	public String getOrder_seller_remark() {
		return order_seller_remark;
	}

	public void setOrder_seller_remark(String order_seller_remark) {
		this.order_seller_remark = order_seller_remark;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getOrder_freight() {
		return order_freight;
	}

	public void setOrder_freight(String order_freight) {
		this.order_freight = order_freight;
	}

	public String getOrder_sum() {
		return order_sum;
	}

	public void setOrder_sum(String order_sum) {
		this.order_sum = order_sum;
	}

	public String getOrder_create_time() {
		return order_create_time;
	}

	public void setOrder_create_time(String order_create_time) {
		this.order_create_time = order_create_time;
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

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	/**
	 * time_left is stored once. Nothing in the class counts it down, so it keeps the value it was
	 * given no matter how much time passes.
	 */
	public String getTime_left() {
		return time_left;
	}

	public void setTime_left(String time_left) {
		this.time_left = time_left;
	}

	public String getCancel_reason() {
		return cancel_reason;
	}

	public void setCancel_reason(String cancel_reason) {
		this.cancel_reason = cancel_reason;
	}

	public String getOrder_refund_time() {
		return order_refund_time;
	}

	public void setOrder_refund_time(String order_refund_time) {
		this.order_refund_time = order_refund_time;
	}

	public String getReturn_order_reason() {
		return return_order_reason;
	}

	public void setReturn_order_reason(String return_order_reason) {
		this.return_order_reason = return_order_reason;
	}

	public String getOrder_goods_count() {
		return order_goods_count;
	}

	public void setOrder_goods_count(String order_goods_count) {
		this.order_goods_count = order_goods_count;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getProduct_total_price() {
		return product_total_price;
	}

	public void setProduct_total_price(String product_total_price) {
		this.product_total_price = product_total_price;
	}

	public String getOriginal_tranFee() {
		return original_tranFee;
	}

	public void setOriginal_tranFee(String original_tranFee) {
		this.original_tranFee = original_tranFee;
	}

	public String getOriginal_product_price() {
		return original_product_price;
	}

	public void setOriginal_product_price(String original_product_price) {
		this.original_product_price = original_product_price;
	}

	public String getCoupon_price() {
		return coupon_price;
	}

	public void setCoupon_price(String coupon_price) {
		this.coupon_price = coupon_price;
	}

	public String getOrder_goods_money() {
		return order_goods_money;
	}

	public void setOrder_goods_money(String order_goods_money) {
		this.order_goods_money = order_goods_money;
	}

	public String getOrder_discount_money() {
		return order_discount_money;
	}

	public void setOrder_discount_money(String order_discount_money) {
		this.order_discount_money = order_discount_money;
	}

	public String getUpdate_tranFee_name() {
		return update_tranFee_name;
	}

	public void setUpdate_tranFee_name(String update_tranFee_name) {
		this.update_tranFee_name = update_tranFee_name;
	}

	public String getUpdate_proprice_name() {
		return update_proprice_name;
	}

	public void setUpdate_proprice_name(String update_proprice_name) {
		this.update_proprice_name = update_proprice_name;
	}

	public String getOrder_star() {
		return order_star;
	}

	public void setOrder_star(String order_star) {
		this.order_star = order_star;
	}

	public String getIs_remind_send() {
		return is_remind_send;
	}

	public void setIs_remind_send(String is_remind_send) {
		this.is_remind_send = is_remind_send;
	}

	public String getSend_type_desc() {
		return send_type_desc;
	}

	public void setSend_type_desc(String send_type_desc) {
		this.send_type_desc = send_type_desc;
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

	public String getChangeTotalPrice() {
		return changeTotalPrice;
	}

	public void setChangeTotalPrice(String changeTotalPrice) {
		this.changeTotalPrice = changeTotalPrice;
	}

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}

	/**
	 * Returns the stored list itself, not a copy. Adding or removing lines through the result
	 * changes this order's goods directly.
	 */
	public ArrayList<GoodsDetailModel> getGoods() {
		return goods;
	}

	/**
	 * Keeps the caller's list instance, and null is accepted. Later changes the caller makes to
	 * that list show up in this object.
	 */
	public void setGoods(ArrayList<GoodsDetailModel> goods) {
		this.goods = goods;
	}

	public String getOrder_code() {
		return order_code;
	}

	public void setOrder_code(String order_code) {
		this.order_code = order_code;
	}

	/**
	 * Every String argument is positional and shares one type, so swapping two of them still
	 * compiles and silently stores values in the wrong fields. The parameter order differs from
	 * the field declaration order. For example, update_proprice_name is the 2nd argument, while
	 * update_tranFee_name is the 38th, just after order_discount_money. couponChannel is the 49th
	 * argument and goods is the 50th and last.
	 */
	public OrderDetailModelNew(String orderTransType, String update_proprice_name, String openid,
                               String order_consignee, String wx_nickname, String order_phone, String order_address,
                               String order_goods_money, String order_freight, String order_sum, String order_code,
                               String order_create_time, String order_pay_time, String order_finish_time,
                               String return_order_reason, String order_status, String order_seller_remark,
                               String order_status_desc, String shop_name, String area_id, String send_type_des,
                               String isPay, String city_id, String province_id, String shipAddress, String shipAreas,
                               String payType, String time_left, String cancel_reason, String order_refund_time,
                               String order_goods_count, String order_num, String product_total_price,
                               String original_tranFee, String original_product_price, String coupon_price,
                               String order_discount_money, String update_tranFee_name, String order_star,
                               String is_remind_send, String send_type_desc, String orderTranFee,
                               String orderProductPrice, String orderTotalPrice, String changeTotalPrice,
                               String isComment, String order_remark, String delivery, String couponChannel, ArrayList<GoodsDetailModel> goods) {
		super();
		// Each argument is assigned to the field of the same name with no checks, so null, empty
		// or malformed values are stored as they are. No field depends on another, so the order of
		// these assignments has no effect on the result.
		this.orderTransType = orderTransType;
		this.update_proprice_name = update_proprice_name;
		this.openid = openid;
		this.order_consignee = order_consignee;
		this.wx_nickname = wx_nickname;
		this.order_phone = order_phone;
		this.order_address = order_address;
		this.order_goods_money = order_goods_money;
		this.order_freight = order_freight;
		this.order_sum = order_sum;
		this.order_code = order_code;
		this.order_create_time = order_create_time;
		this.order_pay_time = order_pay_time;
		this.order_finish_time = order_finish_time;
		this.return_order_reason = return_order_reason;
		this.order_status = order_status;
		this.order_seller_remark = order_seller_remark;
		this.order_status_desc = order_status_desc;
		this.shop_name = shop_name;
		this.area_id = area_id;
		this.send_type_des = send_type_des;
		this.isPay = isPay;
		this.city_id = city_id;
		this.province_id = province_id;
		this.shipAddress = shipAddress;
		this.shipAreas = shipAreas;
		this.payType = payType;
		this.time_left = time_left;
		this.cancel_reason = cancel_reason;
		this.order_refund_time = order_refund_time;
		this.order_goods_count = order_goods_count;
		this.order_num = order_num;
		this.product_total_price = product_total_price;
		this.original_tranFee = original_tranFee;
		this.original_product_price = original_product_price;
		this.coupon_price = coupon_price;
		this.order_discount_money = order_discount_money;
		this.update_tranFee_name = update_tranFee_name;
		this.order_star = order_star;
		this.is_remind_send = is_remind_send;
		this.send_type_desc = send_type_desc;
		this.orderTranFee = orderTranFee;
		this.orderProductPrice = orderProductPrice;
		this.orderTotalPrice = orderTotalPrice;
		this.changeTotalPrice = changeTotalPrice;
		this.isComment = isComment;
		this.order_remark = order_remark;
		this.delivery = delivery;
		this.goods = goods;
		this.couponChannel = couponChannel;
	}

	@Override
	public String toString() {
		// Builds the text by concatenation, so null fields print as "null". The goods list is
		// rendered through ArrayList.toString, which calls toString on each element.
		// update_tranFee_name appears in the middle of the output. orderTransType and delivery are
		// never printed, and couponChannel is appended after goods.
		return "OrderDetailModelNew [update_proprice_name=" + update_proprice_name + ", openid=" + openid
				+ ", order_consignee=" + order_consignee + ", wx_nickname=" + wx_nickname + ", order_phone="
				+ order_phone + ", order_address=" + order_address + ", order_goods_money=" + order_goods_money
				+ ", order_freight=" + order_freight + ", order_sum=" + order_sum + ", order_code=" + order_code
				+ ", order_create_time=" + order_create_time + ", order_pay_time=" + order_pay_time
				+ ", order_finish_time=" + order_finish_time + ", return_order_reason=" + return_order_reason
				+ ", order_status=" + order_status + ", order_seller_remark=" + order_seller_remark
				+ ", order_status_desc=" + order_status_desc + ", shop_name=" + shop_name + ", area_id=" + area_id
				+ ", send_type_des=" + send_type_des + ", isPay=" + isPay + ", city_id=" + city_id + ", province_id="
				+ province_id + ", shipAddress=" + shipAddress + ", shipAreas=" + shipAreas + ", payType=" + payType
				+ ", time_left=" + time_left + ", cancel_reason=" + cancel_reason + ", order_refund_time="
				+ order_refund_time + ", order_goods_count=" + order_goods_count + ", order_num=" + order_num
				+ ", product_total_price=" + product_total_price + ", original_tranFee=" + original_tranFee
				+ ", original_product_price=" + original_product_price + ", coupon_price=" + coupon_price
				+ ", order_discount_money=" + order_discount_money + ", update_tranFee_name=" + update_tranFee_name
				+ ", order_star=" + order_star + ", is_remind_send=" + is_remind_send + ", send_type_desc="
				+ send_type_desc + ", orderTranFee=" + orderTranFee + ", orderProductPrice=" + orderProductPrice
				+ ", orderTotalPrice=" + orderTotalPrice + ", changeTotalPrice=" + changeTotalPrice + ", isComment="
				+ isComment + ", order_remark=" + order_remark + ", goods=" + goods +",couponChannel"+couponChannel+ "]";
	}
}

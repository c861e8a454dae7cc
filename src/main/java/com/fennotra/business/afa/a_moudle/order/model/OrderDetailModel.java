/*
 * Carries one order's detail view: consignee and address, status, money amounts, timestamps,
 * remarks and a list of GoodsModel items, almost all as Strings. The long constructor fills 25 of
 * the fields by position. The no-argument constructor leaves everything null for setters to fill.
 * Amounts stay text throughout, so no total here is computed or checked against the others. Unlike
 * GoodsDetailModel, it does not implement Serializable.
 */
package com.fennotra.business.afa.a_moudle.order.model;

import java.util.ArrayList;

public class OrderDetailModel {
	private String changeTotalPrice;
	private String orderProductPrice;
	private String orderTranFee;
	private String payType;
	
	private String cancel_reason;
	private String isComment;
	private String orderTotalPrice;
	private String area_id;
	private String city_id;
	private String openid;
	private String province_id;
	
	private String shipAddress;
	private String shipAreas;
	private String shipOrderNo;
	private String order_refund_time;
	private String order_goods_count;
	private String order_star;
	private String order_num;
	private String time_left;
	private String order_consignee; // 收货人
	private String order_phone; // 联系电话
	private String order_address; // 收货地址
	private String order_code; // 订单编号
	/**
	 * order_status and order_status_desc are held separately, so setting one does not update the
	 * other.
	 */
	private String order_status; // 订单状态
	private String order_status_desc;
	private String order_seller_remark; // 商家备注
	private String shop_name; // 店铺名称
	/**
	 * These three amounts are independent Strings. Nothing here derives one from another or checks
	 * that they agree.
	 */
	private String order_goods_money; // 商品金额合计
	private String order_freight; // 运费
	private String order_sum; // 实付款合计
	private String order_remark; // 备注信息
	private String order_create_time; // 订单创建时间
	private String order_finish_time; // 订单成交时间
	private String order_pay_time; // 付款时间
	private String return_order_reason; // 退款原因
	/**
	 * Set by the constructor or setGoods with the caller's own list. No copy is made, so edits to
	 * that list show up here.
	 */
	private ArrayList<GoodsModel> goods;
	/**
	 * order_discount_money, product_total_price and coupon_price are also text and are not
	 * combined with order_sum anywhere in this class.
	 */
	private String order_discount_money; // 优惠折扣
	private String product_total_price; // 商品总价
	private String wx_nickname; // 微信昵称
    private String is_remind_send;
    private String send_type_desc;
	/**
	 * These four are declared in the order original_tranFee, original_product_price,
	 * update_proprice_name, update_tranFee_name. The constructor expects update_tranFee_name
	 * before update_proprice_name. Both are Strings, so passing them in field order compiles and
	 * silently swaps them.
	 */
	private String original_tranFee;  
	private String original_product_price;
	private String update_proprice_name;
	private String update_tranFee_name;

	private String coupon_price;


	/**
	 * Arguments are matched by position, and 24 of the 25 are Strings, so the compiler cannot
	 * catch a swap. product_total_price comes before order_discount_money here, the reverse of the
	 * field declarations. Fields not in this list, such as changeTotalPrice or payType, stay null
	 * after construction.
	 */
	public OrderDetailModel(String order_consignee, String order_phone,
			String order_address, String order_code, String order_status,
			String order_status_desc, String order_seller_remark,
			String shop_name, String order_goods_money, String order_freight,
			String order_sum, String order_remark, String order_create_time,
			String order_finish_time, String order_pay_time,
			String return_order_reason, ArrayList<GoodsModel> goods,
			String product_total_price, String order_discount_money,
			String wx_nickname, String original_tranFee,String original_product_price,
			String update_tranFee_name,String update_proprice_name,
			String coupon_price) {
		super();
		this.order_consignee = order_consignee;
		this.order_phone = order_phone;
		this.order_address = order_address;
		this.order_code = order_code;
		this.order_status = order_status;
		this.order_status_desc = order_status_desc;
		this.order_seller_remark = order_seller_remark;
		this.shop_name = shop_name;
		this.order_goods_money = order_goods_money;
		this.order_freight = order_freight;
		this.order_sum = order_sum;
		this.order_remark = order_remark;
		this.order_create_time = order_create_time;
		this.order_finish_time = order_finish_time;
		this.order_pay_time = order_pay_time;
		this.return_order_reason = return_order_reason;
		this.goods = goods;  //商品
		this.product_total_price = product_total_price; // 商品总价
		this.order_discount_money = order_discount_money;
		this.wx_nickname = wx_nickname;
		this.original_tranFee = original_tranFee;
		this.original_product_price = original_product_price;
		this.update_tranFee_name = update_tranFee_name;
		this.update_proprice_name = update_proprice_name;
		this.coupon_price = coupon_price;
	}

	@Override
	public String toString() {
		// Prints only the 25 constructor fields, in parameter order, so fields such as payType are
		// left out. Null values appear as null. ArrayList renders goods as brackets around each
		// GoodsModel's own toString.
		return "OrderDetailModel [order_consignee=" + order_consignee
				+ ", order_phone=" + order_phone + ", order_address="
				+ order_address + ", order_code=" + order_code
				+ ", order_status=" + order_status + ", order_status_desc="
				+ order_status_desc + ", order_seller_remark="
				+ order_seller_remark + ", shop_name=" + shop_name
				+ ", order_goods_money=" + order_goods_money
				+ ", order_freight=" + order_freight + ", order_sum="
				+ order_sum + ", order_remark=" + order_remark
				+ ", order_create_time=" + order_create_time
				+ ", order_finish_time=" + order_finish_time
				+ ", order_pay_time=" + order_pay_time
				+ ", return_order_reason=" + return_order_reason + ", goods="
				+ goods + ", product_total_price=" + product_total_price
				+ ", order_discount_money=" + order_discount_money
				+ ", wx_nickname=" + wx_nickname + ", original_tranFee="
				+ original_tranFee + ", original_product_price="
				+ original_product_price + ", update_tranFee_name="
				+ update_tranFee_name + ", update_proprice_name="
				+ update_proprice_name + ", coupon_price=" + coupon_price
				+ "]";
	}

	/**
	 * This getter and setter pair and those below read and write the fields directly, with no
	 * parsing or null checks.
	 */
	public String getCoupon_price() {
		return coupon_price;
	}

	public void setCoupon_price(String coupon_price) {
		this.coupon_price = coupon_price;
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

	public String getWx_nickname() {
		return wx_nickname;
	}

	public void setWx_nickname(String wx_nickname) {
		this.wx_nickname = wx_nickname;
	}

	public String getProduct_total_price() {
		return product_total_price;
	}

	public void setProduct_total_price(String product_total_price) {
		this.product_total_price = product_total_price;
	}

	public String getOrder_discount_money() {
		return order_discount_money;
	}

	public void setOrder_discount_money(String order_discount_money) {
		this.order_discount_money = order_discount_money;
	}

	/**
	 * Leaves goods null as well, so code that loops over getGoods must set a list or check for
	 * null first.
	 */
	public OrderDetailModel() {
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

	public String getOrder_code() {
		return order_code;
	}

	public void setOrder_code(String order_code) {
		this.order_code = order_code;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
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

	public String getOrder_goods_money() {
		return order_goods_money;
	}

	public void setOrder_goods_money(String order_goods_money) {
		this.order_goods_money = order_goods_money;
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

	public String getOrder_remark() {
		return order_remark;
	}

	public void setOrder_remark(String order_remark) {
		this.order_remark = order_remark;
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

	public String getReturn_order_reason() {
		return return_order_reason;
	}

	public void setReturn_order_reason(String return_order_reason) {
		this.return_order_reason = return_order_reason;
	}

	/**
	 * Returns the stored list itself, or null if none was set. Changes to the returned list alter
	 * this order.
	 */
	public ArrayList<GoodsModel> getGoods() {
		return goods;
	}

	/**
	 * Replaces the reference outright, null included. The previous list is not cleared.
	 */
	public void setGoods(ArrayList<GoodsModel> goods) {
		this.goods = goods;
	}

}

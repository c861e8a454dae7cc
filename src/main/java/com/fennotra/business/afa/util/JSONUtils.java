/*
 * Converts server JSON objects into order models. getOrderDetailModelNewFromJSON reads an order
 * and its goods array into an OrderDetailModelNew, and getOrderShipingInfoModelFromJSON reads a
 * shipment and its goods into a ShipingInfoModel. Both build a GoodsDetailModel for each goods
 * entry, flattening its specs object into key-plus-value strings. Fields read with getString are
 * required, while those guarded by has() default to an empty string. Any JSONException is printed,
 * and the method then returns null instead of a partly built model.
 */
package com.fennotra.business.afa.util;

import com.fennotra.business.afa.a_moudle.order.model.GoodsDetailModel;
import com.fennotra.business.afa.a_moudle.order.model.OrderDetailModelNew;
import com.fennotra.business.afa.a_moudle.order.model.ShipingInfoModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	//从json获取订单详情
	public static OrderDetailModelNew getOrderDetailModelNewFromJSON(JSONObject result) {
		OrderDetailModelNew mode = null;
			try {

				// Values are read as strings whatever their JSON type, because Android's getString
				// coerces numbers and booleans to text; a numeric total such as 12.5 arrives as
				// "12.5".
				String openid = result.getString("openid");
				String orderTranFee = result.getString("orderTranFee");
				String update_proprice_name = result.getString("update_proprice_name");
				String order_status = result.getString("order_status");
				String isPay = result.getString("isPay");
				// send_type_desc is read twice, here into send_type_des and again below into
				// send_type_desc. Both values go to the constructor, at different positions.
				String send_type_des = result.getString("send_type_desc");
				String order_consignee = result.getString("order_consignee");
				String order_phone = result.getString("order_phone");
				String order_address = result.getString("order_address");
				
				// For optional keys, the field stays empty when the key is absent instead of
				// aborting the parse.
				String orderTransType = "";
				if(result.has("orderTransType")) {
					 orderTransType = result.getString("orderTransType");
				}
				
				String area_id = "";
				if(result.has("area_id")) {
					 area_id = result.getString("area_id");
				}
				String city_id = "";
				if(result.has("city_id")) {
					 city_id = result.getString("city_id");
				}
				String province_id = "";
				if(result.has("province_id")) {
					 province_id = result.getString("province_id");
				}
				String shipAddress = "";
				if(result.has("shipAddress")) {
					 shipAddress = result.getString("shipAddress");
				}
				String shipAreas = "";
				if(result.has("shipAreas")) {
					 shipAreas = result.getString("shipAreas");
				}
				
				String wx_nickname = result.getString("wx_nickname");
				String order_status_desc = result.getString("order_status_desc");
				String order_seller_remark = result.getString("order_seller_remark");
				String shop_name = result.getString("shop_name");
				
				String order_freight = result.getString("order_freight");
				String order_sum = result.getString("order_sum");
				
				String order_code = "";
				if(result.has("order_code")) {
				 order_code = result.getString("order_code");
				}
				String order_create_time = result.getString("order_create_time");
				String order_finish_time = result.getString("order_finish_time");
				String order_pay_time = result.getString("order_pay_time");
				 String payType = result.getString("payType");
				 String time_left = result.getString("time_left");
				 String cancel_reason = result.getString("cancel_reason");
				String order_refund_time = result.getString("order_refund_time");
				String return_order_reason = result.getString("return_order_reason");
				String order_goods_count = result.getString("order_goods_count");
				String order_num = result.getString("order_num");
				String product_total_price = result.getString("product_total_price");
				String original_tranFee = result.getString("original_tranFee");//原价运费
				String original_product_price = result.getString("original_product_price");//原价商品
				
				String coupon_price = result.getString("coupon_price");//优惠劵价格
				String order_goods_money = result.getString("order_goods_money");
				String order_discount_money = result.getString("order_discount_money");
				String update_tranFee_name = result.getString("update_tranFee_name");
				String order_star = result.getString("order_star");
				String is_remind_send = result.getString("is_remind_send");
				String send_type_desc = result.getString("send_type_desc");
				
				String orderProductPrice = result.getString("orderProductPrice");
				String orderTotalPrice = result.getString("orderTotalPrice");
				String changeTotalPrice = result.getString("changeTotalPrice");
				String isComment = result.getString("isComment");
				
				String couponChannel = "";
				if(result.has("couponChannel")) {
					 couponChannel = result.getString("couponChannel");
				}

				String order_remark = result.getString("order_remark");
				String delivery = result.getString("delivery");

				ArrayList<GoodsDetailModel> array = new ArrayList<GoodsDetailModel>();
				// The goods array is required, but it may be empty; that gives an order with an
				// empty goods list.
				JSONArray goods = result.getJSONArray("goods");
				for(int i=0;i<goods.length();i++) {
					JSONObject obj = goods.getJSONObject(i);
					String objectId = obj.getString("objectId");
					String goodsId = obj.getString("goodsId");
					String goods_name = obj.getString("goods_name");
					String goods_sn = obj.getString("goods_sn");
					String goods_num = obj.getString("goods_num");
					String goods_price = obj.getString("goods_price");
					String goods_exist = obj.getString("goods_exist");
					String is_send = obj.getString("is_send");
					// goods_img is optional here, unlike in the shipping parser, where it is
					// required.
					String goods_img = "";
					if(obj.has("goods_img")){
						 goods_img = obj.getString("goods_img");
					}
					// specs must be an object. Each key is concatenated with its value and no
					// separator, so {"Color":"Red","Size":"L"} yields "ColorRed" and "SizeL".
					JSONObject obj_array = obj.getJSONObject("specs");
					Iterator iterator = obj_array.keys();
					ArrayList<String> specs = new ArrayList<String>();
					while (iterator.hasNext()) {
                        // Each key is visited once. Its value is read as a string, so a nested
                        // value would be stored as its JSON text.
                        String color = iterator.next().toString();
                        String spec = obj_array.getString(color);
                        specs.add(color+spec);
                    }
					// The argument order differs from the order the fields were read in: goods_img
					// comes before goods_exist and is_send.
					GoodsDetailModel model = new GoodsDetailModel(objectId, goodsId, goods_name, goods_sn, goods_num, goods_price, goods_img, goods_exist, is_send, specs);
					array.add(model);
				}
				 // The constructor takes its arguments by position, so this order must match
				 // OrderDetailModelNew's parameter list exactly. With this many String parameters,
				 // a swap still compiles but stores values under the wrong fields.
				 mode = new OrderDetailModelNew(
						 orderTransType, update_proprice_name, openid, order_consignee, 
						 wx_nickname, order_phone, order_address, order_goods_money, 
						 order_freight, order_sum, order_code, order_create_time, 
						 order_pay_time, order_finish_time, return_order_reason, 
						 order_status,order_seller_remark, order_status_desc, 
						 shop_name, area_id,send_type_des,isPay,city_id,province_id,
						 shipAddress,shipAreas,payType,time_left,cancel_reason,order_refund_time,order_goods_count,
						 order_num,product_total_price,original_tranFee,original_product_price,
						 coupon_price,order_discount_money,update_tranFee_name,order_star,
						 is_remind_send,send_type_desc,orderTranFee,orderProductPrice,orderTotalPrice
						 ,changeTotalPrice,isComment,order_remark,delivery,couponChannel,array
						 
						);
				
			} catch (JSONException e) {
				// The exception is only printed and mode stays null, so callers must check for
				// null.
				e.printStackTrace();
			}
		
		return mode;
	}
	
	//从json获取订单运输目标信息
		public static ShipingInfoModel getOrderShipingInfoModelFromJSON(JSONObject result) {
			ShipingInfoModel mode = null;
				try {
					String id = result.getString("id");
					String orderId = result.getString("orderId");
					String shipOrderNo = result.getString("shipOrderNo");
					String shipCompanyId = result.getString("shipCompanyId");
					String createTime = result.getString("createTime");
					String updateTime = result.getString("updateTime");
					String type = result.getString("type");
					String operatorId = result.getString("operatorId");
					String operatorName = result.getString("operatorName");
					String platId = result.getString("platId");
					String remark = result.getString("remark");
					String pickupTime = result.getString("pickupTime");
					String shipCompanyName = result.getString("shipCompanyName");
					String shipping_style_count = result.getString("shipping_style_count");
					String shipping_goods_count = result.getString("shipping_goods_count");
					String shippinfo = result.getString("shippinfo");
					String pickupInfo = result.getString("pickupInfo");
					String shippStatus = result.getString("shippStatus");
					String otherCompany = result.getString("otherCompany");
					String companyName = "";
					if(result.has("companyName")){
					 companyName = result.getString("companyName");
					}
					ArrayList<GoodsDetailModel> orderShipGoods = new ArrayList<GoodsDetailModel>();
					JSONArray goods = result.getJSONArray("orderShipGoods");
					for(int i=0;i<goods.length();i++) {
						// A fresh specs list is made for each entry, so one item's specs never
						// carry over into the next.
						ArrayList<String> specs_good = new ArrayList<String>();
						JSONObject obj = goods.getJSONObject(i);
						String objectId = obj.getString("objectId");
						String goodsId = obj.getString("goodsId");
						String goods_name = obj.getString("goods_name");
						String goods_sn = obj.getString("goods_sn");
						String goods_num = obj.getString("goods_num");
						String goods_price = obj.getString("goods_price");
						String goods_img = obj.getString("goods_img");
						JSONObject obj_array = obj.getJSONObject("specs");
						
						Iterator iterator_good = obj_array.keys();
						while (iterator_good.hasNext()) {
	                        String color = iterator_good.next().toString();
	                        String spec = obj_array.getString(color);
	                        specs_good.add(color+spec);
	                    }
						// Each orderShipGoods entry requires goods_img and specs. goods_exist and
						// is_send are passed as empty strings because those two keys are not read
						// for shipment goods.
						GoodsDetailModel model = new GoodsDetailModel(objectId, goodsId, goods_name, goods_sn, goods_num, goods_price, goods_img, "", "", specs_good);
						orderShipGoods.add(model);
					}
					
					// As with the order model, the arguments are positional. orderShipGoods sits
					// before otherCompany and companyName, out of the order in which they were
					// read.
					mode = new ShipingInfoModel(id, orderId, shipOrderNo, shipCompanyId, createTime, 
						 updateTime, type, operatorId, operatorName, 
						 platId, remark, pickupTime, shipCompanyName,
						 shipping_style_count,shipping_goods_count,shippinfo,
						 pickupInfo,shippStatus,orderShipGoods,otherCompany,companyName
							);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			return mode;
		}

	
}

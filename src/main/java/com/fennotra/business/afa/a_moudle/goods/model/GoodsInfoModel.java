/*
 * Holds the goods detail data used by the edit screens; it has no setters, so its values can only
 * come from reflection-based filling such as Gson or from inside the class.
 * GoodsAddWholesaleActivity reads fixedPrice, wholeSale_showLevle and stairsPrice from it to
 * restore the wholesale price mode.
 */
package com.fennotra.business.afa.a_moudle.goods.model;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * goods_details 返回的 data：详情页链接、分组，以及编辑商品时回填的字段
 */
public class GoodsInfoModel {
	private String goods_link;
	private String goods_name;
	private List<String> goods_img;
	private List<CateInfoModel> goods_cate;
	private String goods_desc;
	private String goodsType;
	private String isWholeSale;
	private String sale_price;
	private String market_price;
	private String goods_stock;
	private String goods_code;
	private String brand_id;
	private String brand_name;
	/**
	 * Kept as a raw Gson JsonArray rather than mapped to a model type.
	 */
	private JsonArray specifications;
	private String tranSet;
	private String postage;
	private String shippingId;
	private String shipping_name;
	private String isshow;
	private String dateTime;
	/**
	 * The wholesale screen parses this as a float and restores fixed mode only when it is above 0.
	 */
	private String fixedPrice;
	/**
	 * A non-empty list restores level mode, but only when neither a positive fixed price nor stair
	 * rows are present.
	 */
	private List<LevelModel> wholeSale_showLevle;
	/**
	 * Restores stair mode when its list is non-empty and the fixed price is not positive; its type
	 * sets the rule only if the shop has none saved.
	 */
	private StairPriceListModel stairsPrice;
	public String getGoods_link() {
		return goods_link;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public List<String> getGoods_img() {
		return goods_img;
	}
	public List<CateInfoModel> getGoods_cate() {
		return goods_cate;
	}
	public String getGoods_desc() {
		return goods_desc;
	}
	public String getGoodsType() {
		return goodsType;
	}
	public String getIsWholeSale() {
		return isWholeSale;
	}
	public String getSale_price() {
		return sale_price;
	}
	public String getMarket_price() {
		return market_price;
	}
	public String getGoods_stock() {
		return goods_stock;
	}
	public String getGoods_code() {
		return goods_code;
	}
	public String getBrand_id() {
		return brand_id;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public JsonArray getSpecifications() {
		return specifications;
	}
	public String getTranSet() {
		return tranSet;
	}
	public String getPostage() {
		return postage;
	}
	public String getShippingId() {
		return shippingId;
	}
	public String getShipping_name() {
		return shipping_name;
	}
	public String getIsshow() {
		return isshow;
	}
	public String getDateTime() {
		return dateTime;
	}
	public String getFixedPrice() {
		return fixedPrice;
	}
	public List<LevelModel> getWholeSale_showLevle() {
		return wholeSale_showLevle;
	}
	public StairPriceListModel getStairsPrice() {
		return stairsPrice;
	}
}

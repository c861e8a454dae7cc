/*
 * Carries one goods record as plain fields with getters and setters and no logic of its own.
 * Prices, counts and flags are all Strings, so callers parse them and must cope with null or
 * non-numeric text. The class is Serializable, and the types it nests, ShowLevelModel and
 * StairPriceListModel (and through it StairPriceModel), implement Serializable as well, which any
 * new field type must also do.
 */
package com.fennotra.business.afa.a_moudle.goods.model;

import java.io.Serializable;
import java.util.List;

public class GoodsModel implements Serializable {
	private String goods_id;
	private String goods_name;
	private String goods_img;
	private String goods_code;
	private String goods_stock;
	private String goods_sales;
	private String view_num;
	private String sale_price;
	private String market_price;
	/**
	 * isWholeSale, fixedPrice and isshow hold flag-like values as text, and this class does not
	 * define which texts mean yes.
	 */
	private String isWholeSale;
	private String fixedPrice;
	private String isshow;
	private String goods_status;
	private String share_url;
	private String collection_num;
	/**
	 * Each entry pairs a level name with a price text; the list may be null until set.
	 */
	private List<ShowLevelModel> wholeSale_showLevle;
	/** 阶梯价，由列表 JSON 的 stairsPrice 按下标手工填入（Gson 不解析此字段） */
	private StairPriceListModel aStairsPrice;
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_img() {
		return goods_img;
	}
	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}
	public String getGoods_code() {
		return goods_code;
	}
	public void setGoods_code(String goods_code) {
		this.goods_code = goods_code;
	}
	public String getGoods_stock() {
		return goods_stock;
	}
	public void setGoods_stock(String goods_stock) {
		this.goods_stock = goods_stock;
	}
	public String getGoods_sales() {
		return goods_sales;
	}
	public void setGoods_sales(String goods_sales) {
		this.goods_sales = goods_sales;
	}
	public String getView_num() {
		return view_num;
	}
	public void setView_num(String view_num) {
		this.view_num = view_num;
	}
	public String getSale_price() {
		return sale_price;
	}
	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}
	public String getMarket_price() {
		return market_price;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String getIsWholeSale() {
		return isWholeSale;
	}
	public void setIsWholeSale(String isWholeSale) {
		this.isWholeSale = isWholeSale;
	}
	public String getFixedPrice() {
		return fixedPrice;
	}
	public void setFixedPrice(String fixedPrice) {
		this.fixedPrice = fixedPrice;
	}
	public String getIsshow() {
		return isshow;
	}
	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}
	public String getGoods_status() {
		return goods_status;
	}
	public void setGoods_status(String goods_status) {
		this.goods_status = goods_status;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getCollection_num() {
		return collection_num;
	}
	public void setCollection_num(String collection_num) {
		this.collection_num = collection_num;
	}
	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show up in this object.
	 */
	public List<ShowLevelModel> getWholeSale_showLevle() {
		return wholeSale_showLevle;
	}
	public void setWholeSale_showLevle(List<ShowLevelModel> wholeSale_showLevle) {
		this.wholeSale_showLevle = wholeSale_showLevle;
	}
	/**
	 * Stays null until setaStairsPrice is called; nothing in this class fills it.
	 */
	public StairPriceListModel getaStairsPrice() {
		return aStairsPrice;
	}
	public void setaStairsPrice(StairPriceListModel aStairsPrice) {
		this.aStairsPrice = aStairsPrice;
	}
}

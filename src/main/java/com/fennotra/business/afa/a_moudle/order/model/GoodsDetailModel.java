/*
 * Describes one goods line of an order as Serializable text fields plus a specs list and a checked
 * flag. The checked flag starts true for every new instance and is the only non-text value.
 * Amounts, counts and flags such as goods_exist and is_send are kept as Strings. Constructors and
 * setters store values as passed, and getters return them unchanged.
 */
package com.fennotra.business.afa.a_moudle.order.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品model
 * 
 */
public class GoodsDetailModel implements Serializable {

	/**
	 * Fixed at 1L. Java serialization compares it when reading, so changing it makes previously
	 * written instances fail to load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The initializer runs before either constructor body, and neither constructor assigns it, so
	 * both constructors create checked instances.
	 */
	private boolean isChecked = true;
	private String objectId;
	private String goodsId;
	private String goods_name;
	private String goods_sn;
	/**
	 * goods_num and goods_price are text, so any arithmetic on them needs parsing first.
	 */
	private String goods_num;
	private String goods_price;
	private String goods_img;
	private String goods_exist;
	private String is_send;
	/**
	 * The specs list is stored by reference: getSpecs returns the same instance that was passed
	 * in.
	 */
	private ArrayList<String> specs;

	public GoodsDetailModel() {
	}
	
	/**
	 * Takes goods_exist and is_send as plain Strings right before specs. All nine text parameters
	 * share one type, so swapped arguments still compile.
	 */
	public GoodsDetailModel(String objectId, String goodsId, String goods_name,
			String goods_sn, String goods_num, String goods_price,
			String goods_img,String goods_exist,String is_send, ArrayList<String> specs) {
		super();
		this.objectId = objectId;
		this.goodsId = goodsId;
		this.goods_name = goods_name;
		this.goods_sn = goods_sn;
		this.goods_num = goods_num;
		this.goods_price = goods_price;
		this.goods_img = goods_img;
		this.goods_exist = goods_exist;
		this.is_send = is_send;
		this.specs = specs;
	}
	
	public String getGoods_exist() {
		return goods_exist;
	}
	
	
	public String getIs_send() {
		return is_send;
	}

	public void setIs_send(String is_send) {
		this.is_send = is_send;
	}

	/**
	 * The boolean getter isChecked with the setter setChecked gives a bean property named checked.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setGoods_exist(String goods_exist) {
		this.goods_exist = goods_exist;
	}

	public ArrayList<String> getSpecs() {
		return specs;
	}

	public String getObjectId() {
		return objectId;
	}
	

	@Override
	public String toString() {
		// isChecked and is_send are not printed, so two instances that differ only in those fields
		// produce the same text.
		return "GoodsDetailModel [objectId=" + objectId + ", goodsId=" + goodsId + ", goods_name="
				+ goods_name + ", goods_sn=" + goods_sn + ", goods_num=" + goods_num + ", goods_price="
				+ goods_price + ", goods_img=" + goods_img   + ", goods_exist=" + goods_exist + ", specs="
				+ specs + "]";
	}

	public void setSpecs(ArrayList<String> specs) {
		this.specs = specs;
	}

	public String getGoods_sn() {
		return goods_sn;
	}

	public void setGoods_sn(String goods_sn) {
		this.goods_sn = goods_sn;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}
}

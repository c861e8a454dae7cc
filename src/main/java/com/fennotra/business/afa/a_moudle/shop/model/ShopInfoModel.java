/*
 * Carries a shop's profile, contact, region and account values as String fields that start out
 * null and are filled and read only through matching setters and getters. No field is validated,
 * trimmed or tied to another here, so a caller that needs province, city and area to agree must
 * check that itself. It implements Serializable; equals, hashCode and toString are not overridden,
 * so two instances with the same values are still different objects and print only as class name
 * and hash.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

import java.io.Serializable;

public class ShopInfoModel implements Serializable {

	/**
	 * 店铺信息实体类
	 */
	private static final long serialVersionUID = 1L;
	private String shop_id;// 店铺id
	private String shop_name;// 店铺名
	private String authentication_type; // 认证类别
	private String shop_logo; // 头像
	private String main_goods; // 主营的商品
	private String shop_synopsis;// 店铺简介
	private String weixin; // 微信号
	private String market; // 市场/营业厅
	private String QQ; // 绑定的qq
	private String contacts; // 联系人
	private String contacts_mobile; // 联系人手机号
	private String province; // 省份
	private String city; // 城市
	private String area; // 区域
	private String shop_location; // 店铺位置
	private String shop_link; // 商品连接
	private String store; // 店铺导航
	private String cTel;// 库存设置
	private String cQQ; // qq
	private String cwxNumber; // 收款微信号
	/**
	 * appId, appSecret, mchId and keys are plain strings set and returned as given; nothing here
	 * requires all four to be set together.
	 */
	private String appId;
	private String appSecret; // 应用ID/临时变量
	private String mchId;
	private String keys; // 商户ID/ 密钥

	private String wxNumber; // 微信号

	/**
	 * Static accessor that returns the serialization constant and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * The only constructor, so every instance begins with all fields null.
	 */
	public ShopInfoModel() {

	}

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getAuthentication_type() {
		return authentication_type;
	}

	public String getShop_logo() {
		return shop_logo;
	}

	public String getMain_goods() {
		return main_goods;
	}

	public String getShop_synopsis() {
		return shop_synopsis;
	}

	public String getWeixin() {
		return weixin;
	}

	public String getMarket() {
		return market;
	}

	public String getQQ() {
		return QQ;
	}

	public String getContacts() {
		return contacts;
	}

	public String getContacts_mobile() {
		return contacts_mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getShop_location() {
		return shop_location;
	}

	public String getShop_link() {
		return shop_link;
	}

	public String getStore() {
		return store;
	}

	public String getcTel() {
		return cTel;
	}

	public String getcQQ() {
		return cQQ;
	}

	public String getCwxNumber() {
		return cwxNumber;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getMchId() {
		return mchId;
	}

	public String getKeys() {
		return keys;
	}

	public String getWxNumber() {
		return wxNumber;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public void setAuthentication_type(String authentication_type) {
		this.authentication_type = authentication_type;
	}

	public void setShop_logo(String shop_logo) {
		this.shop_logo = shop_logo;
	}

	public void setMain_goods(String main_goods) {
		this.main_goods = main_goods;
	}

	public void setShop_synopsis(String shop_synopsis) {
		this.shop_synopsis = shop_synopsis;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	/**
	 * The parameter is spelled qQ so the assignment reaches the field QQ without needing this;
	 * naming it QQ would assign the parameter to itself and leave the field null.
	 */
	public void setQQ(String qQ) {
		QQ = qQ;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public void setContacts_mobile(String contacts_mobile) {
		this.contacts_mobile = contacts_mobile;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setShop_location(String shop_location) {
		this.shop_location = shop_location;
	}

	public void setShop_link(String shop_link) {
		this.shop_link = shop_link;
	}

	public void setStore(String store) {
		this.store = store;
	}

	/**
	 * The getcTel and setcTel names keep the field's lowercase c after get and set, so callers
	 * must use that exact spelling.
	 */
	public void setcTel(String cTel) {
		this.cTel = cTel;
	}

	public void setcQQ(String cQQ) {
		this.cQQ = cQQ;
	}

	public void setCwxNumber(String cwxNumber) {
		this.cwxNumber = cwxNumber;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public void setMchId(String mchId) {
		this.mchId = mchId;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public void setWxNumber(String wxNumber) {
		this.wxNumber = wxNumber;
	}

}

/*
 * Bean for one customer tag: id, name, auto rule values for exchange, amount and points, shop id,
 * member count and creation time, all as Strings. CustomerTagListAdapter reads tagName and
 * weixinMember for each row. The full constructor assigns each field from the parameter in the
 * same position; the no-argument constructor leaves every field null.
 */
package com.fennotra.business.afa.a_moudle.customer.model;

public class CustomerTagModel {
	
	private String tag_id ;
	private String tagName;
	private String autoExchange;
	private String autoAmount;
	private String autoPoints;
	private String shop_id;
	/**
	 * The member count is text; the tag list appends a suffix to it as is, so a null value is
	 * rendered as the word null.
	 */
	private String weixinMember;
	private String createTime;
	public String getTag_id() {
		return tag_id;
	}
	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public String getAutoExchange() {
		return autoExchange;
	}
	public void setAutoExchange(String autoExchange) {
		this.autoExchange = autoExchange;
	}
	public String getAutoAmount() {
		return autoAmount;
	}
	public void setAutoAmount(String autoAmount) {
		this.autoAmount = autoAmount;
	}
	public String getAutoPoints() {
		return autoPoints;
	}
	public void setAutoPoints(String autoPoints) {
		this.autoPoints = autoPoints;
	}
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getWeixinMember() {
		return weixinMember;
	}
	public void setWeixinMember(String weixinMember) {
		this.weixinMember = weixinMember;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	/**
	 * All eight parameters are Strings in field declaration order, so arguments swapped by mistake
	 * still compile.
	 */
	public CustomerTagModel(String tag_id, String tagName,
			String autoExchange, String autoAmount, String autoPoints,
			String shop_id, String weixinMember, String createTime) {
		super();
		this.tag_id = tag_id;
		this.tagName = tagName;
		this.autoExchange = autoExchange;
		this.autoAmount = autoAmount;
		this.autoPoints = autoPoints;
		this.shop_id = shop_id;
		this.weixinMember = weixinMember;
		this.createTime = createTime;
	}
	public CustomerTagModel() {
		super();
	}
	@Override
	public String toString() {
		// Prints all eight fields; nulls appear as the text null.
		return "CustomerTagModel [tag_id=" + tag_id + ", tagName=" + tagName
				+ ", autoExchange=" + autoExchange + ", autoAmount="
				+ autoAmount + ", autoPoints=" + autoPoints + ", shop_id="
				+ shop_id + ", weixinMember=" + weixinMember + ", createTime="
				+ createTime + "]";
	}

}

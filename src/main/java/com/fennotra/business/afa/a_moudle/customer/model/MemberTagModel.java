/*
 * Bean for one member tag with the same eight String fields, constructors and accessors as
 * CustomerTagModel, but a distinct type with no conversion between the two. Values are stored and
 * returned unchanged with no validation; the no-argument constructor leaves every field null, and
 * the full constructor assigns each field from the parameter in the same position.
 */
package com.fennotra.business.afa.a_moudle.customer.model;

public class MemberTagModel {
	
	private String tag_id ;
	private String tagName;
	private String autoExchange;
	private String autoAmount;
	private String autoPoints;
	private String shop_id;
	/**
	 * Member count held as text, with no numeric check.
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
	 * All eight parameters are Strings, so the compiler cannot catch two arguments passed in the
	 * wrong order; the order matches field declaration.
	 */
	public MemberTagModel(String tag_id, String tagName,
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
	public MemberTagModel() {
		super();
	}
	@Override
	public String toString() {
		// Output uses the MemberTagModel label but otherwise matches CustomerTagModel's format
		// field for field.
		return "MemberTagModel [tag_id=" + tag_id + ", tagName=" + tagName
				+ ", autoExchange=" + autoExchange + ", autoAmount="
				+ autoAmount + ", autoPoints=" + autoPoints + ", shop_id="
				+ shop_id + ", weixinMember=" + weixinMember + ", createTime="
				+ createTime + "]";
	}

}

/*
 * Plain customer record with contact, avatar, last message, subscription and reply-count data. It
 * shares several field names with CustomerModel but stores custom_type as an int, adds isFans,
 * ref_openid and non_reply_count, and neither extends BaseModel nor implements Serializable.
 * Accessors are plain with no validation.
 */
package com.fennotra.business.afa.a_moudle.customer.model;

public class CustomerNewModel {
	private String custom_nickname;
	private String custom_openid;
	/**
	 * An int here, whereas CustomerModel keeps the type as a String, so a value from one model
	 * cannot be matched against the other with equals without converting it.
	 */
	private int custom_type;
	private String phone;
	private String custom_image;
	private String last_talk_time;
	private String goods_collection_openid;
	/**
	 * isSub stays a String while isFans is an int; both are stored as given with no link between
	 * them.
	 */
	private String isSub;
	private int isFans;
	private String subscribeTime;
	private String ref_openid;
	private String last_talk_content;
	/**
	 * Primitive ints default to 0 when never set, so custom_type, isFans and this count read 0
	 * rather than null.
	 */
	private int non_reply_count;
	public String getCustom_openid() {
		return custom_openid;
	}
	public void setCustom_openid(String custom_openid) {
		this.custom_openid = custom_openid;
	}
	public int getCustom_type() {
		return custom_type;
	}
	public void setCustom_type(int custom_type) {
		this.custom_type = custom_type;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCustom_image() {
		return custom_image;
	}
	public void setCustom_image(String custom_image) {
		this.custom_image = custom_image;
	}
	public String getLast_talk_time() {
		return last_talk_time;
	}
	public void setLast_talk_time(String last_talk_time) {
		this.last_talk_time = last_talk_time;
	}
	public String getGoods_collection_openid() {
		return goods_collection_openid;
	}
	public void setGoods_collection_openid(String goods_collection_openid) {
		this.goods_collection_openid = goods_collection_openid;
	}
	public String getIsSub() {
		return isSub;
	}
	public void setIsSub(String isSub) {
		this.isSub = isSub;
	}
	public int getIsFans() {
		return isFans;
	}
	public void setIsFans(int isFans) {
		this.isFans = isFans;
	}
	public String getSubscribeTime() {
		return subscribeTime;
	}
	public void setSubscribeTime(String subscribeTime) {
		this.subscribeTime = subscribeTime;
	}
	public String getRef_openid() {
		return ref_openid;
	}
	public void setRef_openid(String ref_openid) {
		this.ref_openid = ref_openid;
	}
	public String getLast_talk_content() {
		return last_talk_content;
	}
	public void setLast_talk_content(String last_talk_content) {
		this.last_talk_content = last_talk_content;
	}
	public int getNon_reply_count() {
		return non_reply_count;
	}
	public void setNon_reply_count(int non_reply_count) {
		this.non_reply_count = non_reply_count;
	}
	public String getCustom_nickname() {
		return custom_nickname;
	}
	public void setCustom_nickname(String custom_nickname) {
		this.custom_nickname = custom_nickname;
	}
	
}

/*
 * Holds one order review as ten fields: text values for the ids, the comment body, four ratings
 * and the creation time, plus a list under proShot. Values go in through the all-fields
 * constructor or the setters and come back unchanged through the getters. Nothing is parsed,
 * checked or copied on the way. toString joins every field into one line.
 */
package com.fennotra.business.afa.a_moudle.order.model;

import java.util.ArrayList;

public class CommentModel {
	private String id;
	private String platId;
	private String orderId;
	private String comment;
	/**
	 * The four ratings are kept as Strings, so no numeric range is enforced here, and any
	 * comparison or averaging needs parsing by the caller.
	 */
	private String proMatch;      //商品符合度
	private String deliverySpeed; //配送速度
	private String serviceQuality;//卖家服务态度
	private String overallExp;    //整体购物体验
	/**
	 * createTime is stored as given, with no date format imposed.
	 */
	private String createTime;
	/**
	 * getProShot hands back this same list instance, so adding to the returned list changes the
	 * model.
	 */
	private ArrayList<String> proShot;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPlatId() {
		return platId;
	}
	public void setPlatId(String platId) {
		this.platId = platId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getProMatch() {
		return proMatch;
	}
	public void setProMatch(String proMatch) {
		this.proMatch = proMatch;
	}
	public String getDeliverySpeed() {
		return deliverySpeed;
	}
	public void setDeliverySpeed(String deliverySpeed) {
		this.deliverySpeed = deliverySpeed;
	}
	public String getServiceQuality() {
		return serviceQuality;
	}
	public void setServiceQuality(String serviceQuality) {
		this.serviceQuality = serviceQuality;
	}
	public String getOverallExp() {
		return overallExp;
	}
	public void setOverallExp(String overallExp) {
		this.overallExp = overallExp;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public ArrayList<String> getProShot() {
		return proShot;
	}
	public void setProShot(ArrayList<String> proShot) {
		this.proShot = proShot;
	}
	/**
	 * Stores each argument as passed, with no null checks, and keeps the caller's proShot list
	 * rather than a copy.
	 */
	public CommentModel(String id, String platId, String orderId,
			String comment, String proMatch, String deliverySpeed,
			String serviceQuality, String overallExp, String createTime,
			ArrayList<String> proShot) {
		super();
		this.id = id;
		this.platId = platId;
		this.orderId = orderId;
		this.comment = comment;
		this.proMatch = proMatch;
		this.deliverySpeed = deliverySpeed;
		this.serviceQuality = serviceQuality;
		this.overallExp = overallExp;
		this.createTime = createTime;
		this.proShot = proShot;
	}
	
	
	/**
	 * Leaves every field null, so getProShot returns null until setProShot is called.
	 */
	public CommentModel() {
		super();
	}
	
	@Override
	public String toString() {
		// Unset fields print as null, and proShot uses ArrayList formatting: a list holding a and
		// b appears as proShot=[a, b].
		return "CommentModel [id=" + id + ", platId=" + platId + ", orderId="
				+ orderId + ", comment=" + comment + ", proMatch=" + proMatch
				+ ", deliverySpeed=" + deliverySpeed + ", serviceQuality="
				+ serviceQuality + ", overallExp=" + overallExp
				+ ", createTime=" + createTime + ", proShot=" + proShot + "]";
	}
	
	
	
}

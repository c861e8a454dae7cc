/*
 * Holds one shop manager's details as String fields, each read and written through a plain getter
 * and setter with no checks, and all null until set. It implements Serializable; no toString,
 * equals or hashCode is defined, so instances compare by identity.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

import java.io.Serializable;

public class ShopMangerInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String manager_id; // 管理员 id
	private String manager_name; // 店铺管理员名字
	private String manager_mobile;// 手机
	private String manager_authority;// 权限
	private String manager_creator;// 创建人
	private String manager_create_time;// 创建时间
	private String manager_logo;// 管理员头像

	/**
	 * cId and uId have their own getcId, setcId, getuId and setuId accessors, spelled with the
	 * lowercase letter kept after get and set.
	 */
	private String cId; // 者
	private String uId; // 被

	/**
	 * Returns the serialization constant; reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * The only constructor takes no arguments, so every field starts null.
	 */
	public ShopMangerInfoModel() {

	}

	public String getManager_id() {
		return manager_id;
	}

	public String getManager_name() {
		return manager_name;
	}

	public String getManager_mobile() {
		return manager_mobile;
	}

	public String getManager_authority() {
		return manager_authority;
	}

	public String getManager_creator() {
		return manager_creator;
	}

	public String getManager_create_time() {
		return manager_create_time;
	}

	public void setManager_id(String manager_id) {
		this.manager_id = manager_id;
	}

	public void setManager_name(String manager_name) {
		this.manager_name = manager_name;
	}

	public void setManager_mobile(String manager_mobile) {
		this.manager_mobile = manager_mobile;
	}

	public void setManager_authority(String manager_authority) {
		this.manager_authority = manager_authority;
	}

	public void setManager_creator(String manager_creator) {
		this.manager_creator = manager_creator;
	}

	public void setManager_create_time(String manager_create_time) {
		this.manager_create_time = manager_create_time;
	}

	public String getManager_logo() {
		return manager_logo;
	}

	public void setManager_logo(String manager_logo) {
		this.manager_logo = manager_logo;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

}

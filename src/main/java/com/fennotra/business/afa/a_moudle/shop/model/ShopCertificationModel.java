/*
 * Holds one shop certification record as plain String fields, each with a getter and setter that
 * do no checks or conversions. Times and numbers stay in whatever text form the caller set. It
 * implements Serializable, and toString prints every field in one bracketed line.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

import java.io.Serializable;

public class ShopCertificationModel implements Serializable {
	/**
	 * Fixed version id that Java serialization compares on read; changing it makes instances
	 * serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String auth_name;// 店铺认证名称
	private String auth_type;// 店铺认证类型
	private String paper_type;// 证件种类
	private String license_url;
	private String personal_file_front; // 身份证正面
	private String personal_file_back;// 身份证反面
	/**
	 * Both times are kept as strings exactly as set; nothing here parses, orders or compares them.
	 */
	private String create_time; // 申请时间
	private String auth_time; // 认证时间
	private String refuse_reason;// 拒绝原因
	private String paper_number;// 证件编号

	public String getAuth_name() {
		return auth_name;
	}

	public String getAuth_type() {
		return auth_type;
	}

	public String getPaper_type() {
		return paper_type;
	}

	public String getLicense_url() {
		return license_url;
	}

	public String getPersonal_file_front() {
		return personal_file_front;
	}

	public String getPersonal_file_back() {
		return personal_file_back;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getAuth_time() {
		return auth_time;
	}

	public String getRefuse_reason() {
		return refuse_reason;
	}

	public String getPaper_number() {
		return paper_number;
	}

	public void setAuth_name(String auth_name) {
		this.auth_name = auth_name;
	}

	public void setAuth_type(String auth_type) {
		this.auth_type = auth_type;
	}

	public void setPaper_type(String paper_type) {
		this.paper_type = paper_type;
	}

	public void setLicense_url(String license_url) {
		this.license_url = license_url;
	}

	public void setPersonal_file_front(String personal_file_front) {
		this.personal_file_front = personal_file_front;
	}

	public void setPersonal_file_back(String personal_file_back) {
		this.personal_file_back = personal_file_back;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setAuth_time(String auth_time) {
		this.auth_time = auth_time;
	}

	public void setRefuse_reason(String refuse_reason) {
		this.refuse_reason = refuse_reason;
	}

	public void setPaper_number(String paper_number) {
		this.paper_number = paper_number;
	}

	@Override
	public String toString() {
		// Built by string concatenation, so an unset field prints as the word null rather than
		// being skipped; a fresh instance prints auth_name=null, auth_type=null and so on for all
		// ten fields.
		return "ShopCertificationModel [auth_name=" + auth_name + ", auth_type=" + auth_type + ", paper_type="
				+ paper_type + ", license_url=" + license_url + ", personal_file_front=" + personal_file_front
				+ ", personal_file_back=" + personal_file_back + ", create_time=" + create_time + ", auth_time="
				+ auth_time + ", refuse_reason=" + refuse_reason + ", paper_number=" + paper_number + "]";
	}

}

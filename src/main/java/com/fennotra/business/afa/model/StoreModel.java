/*
 * Mutable bean for one store, with one string field and getter/setter pair per attribute plus a
 * list of picture strings. Because it is Serializable, every value it holds must be serializable
 * too; String and ArrayList are.
 */
package com.fennotra.business.afa.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 门店（自提点）
 */
public class StoreModel implements Serializable {
	/**
	 * Kept as a String exactly as supplied; nothing here parses it as a date.
	 */
	private String create_time;
	private String store_id;
	private String business_hours;
	private String store_address;
	private String store_tel;
	private String store_description;
	private String store_province;
	private String store_city;
	private String store_area;
	private String store_name;
	private String isChange;
	/**
	 * Starts as an empty list, so getStore_pic returns non-null until setStore_pic(null) is
	 * called.
	 */
	private List<String> store_pic = new ArrayList<String>();

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getBusiness_hours() {
		return business_hours;
	}

	public void setBusiness_hours(String business_hours) {
		this.business_hours = business_hours;
	}

	public String getStore_address() {
		return store_address;
	}

	public void setStore_address(String store_address) {
		this.store_address = store_address;
	}

	public String getStore_tel() {
		return store_tel;
	}

	public void setStore_tel(String store_tel) {
		this.store_tel = store_tel;
	}

	public String getStore_description() {
		return store_description;
	}

	public void setStore_description(String store_description) {
		this.store_description = store_description;
	}

	public String getStore_province() {
		return store_province;
	}

	public void setStore_province(String store_province) {
		this.store_province = store_province;
	}

	public String getStore_city() {
		return store_city;
	}

	public void setStore_city(String store_city) {
		this.store_city = store_city;
	}

	public String getStore_area() {
		return store_area;
	}

	public void setStore_area(String store_area) {
		this.store_area = store_area;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getIsChange() {
		return isChange;
	}

	public void setIsChange(String isChange) {
		this.isChange = isChange;
	}

	/**
	 * Returns the live list, so the caller's edits change this model.
	 */
	public List<String> getStore_pic() {
		return store_pic;
	}

	/**
	 * Stores the given list itself, not a copy; a list that is not serializable breaks
	 * serialization of the whole model.
	 */
	public void setStore_pic(List<String> store_pic) {
		this.store_pic = store_pic;
	}
}

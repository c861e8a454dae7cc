/*
 * Immutable pair of a tag id and a tag name; it has no getters.
 */
package com.fennotra.business.afa.a_moudle.customer.model;

/**
 * 客户标签（tag_list中的一项）
 */
public class TagModel {
	private String id;
	private String tagName;

	public TagModel(String id, String tagName) {
		this.id = id;
		this.tagName = tagName;
	}
}

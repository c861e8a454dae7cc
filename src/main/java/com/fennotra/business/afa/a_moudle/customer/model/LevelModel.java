/*
 * Immutable pair of a level id and its display name, both set once in the constructor.
 */
package com.fennotra.business.afa.a_moudle.customer.model;

/**
 * 会员等级（level_list中的一项）
 */
public class LevelModel {
	private String id;
	private String levelName;

	public LevelModel(String id, String levelName) {
		this.id = id;
		this.levelName = levelName;
	}

	public String getId() {
		return id;
	}

	public String getLevelName() {
		return levelName;
	}
}

/*
 * Serializable record of a club member with read-only accessors, so it can be carried in Intent
 * extras. It has no constructor or setters, so its fields are filled from outside this class.
 */
package com.fennotra.business.afa.a_moudle.customer.model;

import java.io.Serializable;

/**
 * 采购商资料，status："1"审核通过，"2"审核不通过，其它为待审核
 */
public class CustomerClubModel implements Serializable {

	/**
	 * A fixed version id keeps serialized copies compatible with this class.
	 */
	private static final long serialVersionUID = 1L;

	private String club_member_id;
	private String club_member_name;
	private String mobile;
	private String adminName;
	private String createTime;
	private String remark;
	private String status;

	public String getClub_member_id() {
		return club_member_id;
	}

	public String getClub_member_name() {
		return club_member_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAdminName() {
		return adminName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}
}

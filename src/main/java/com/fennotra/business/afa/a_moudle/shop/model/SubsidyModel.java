/*
 * Read-only record of one subsidy payout: order count, amount, receiving bank account, status,
 * operator and time, all held as strings.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

import java.io.Serializable;

/**
 * 已发放的补贴记录（getSubsidyLogList 的 data 项）
 */
public class SubsidyModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tId;//补贴记录id
	private String orderCount;//订单数
	private String account;//补贴金额
	private String bankName;
	private String bankTypeDesc;
	private String bankAccName;
	private String bankAcc;
	private String status;
	private String operatorName;
	private String invoice_file;//转账凭证
	/**
	 * Creation time as a string, in whatever format the server sends.
	 */
	private String createtime;

	/**
	 * The getter name follows the field tId, so it reads gettId.
	 */
	public String gettId() {
		return tId;
	}
	public String getOrderCount() {
		return orderCount;
	}
	public String getAccount() {
		return account;
	}
	public String getBankName() {
		return bankName;
	}
	public String getBankTypeDesc() {
		return bankTypeDesc;
	}
	public String getBankAccName() {
		return bankAccName;
	}
	public String getBankAcc() {
		return bankAcc;
	}
	public String getStatus() {
		return status;
	}
	public String getOperatorName() {
		return operatorName;
	}
	public String getInvoice_file() {
		return invoice_file;
	}
	public String getCreatetime() {
		return createtime;
	}
}

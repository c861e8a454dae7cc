/*
 * Read-only description of one withdrawal bank card. Its fields are strings with getters only, so
 * they are set without these methods.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

import java.io.Serializable;

/**
 * 提现银行卡（get_binded_bank_list 的 data 项）
 */
public class BankModel implements Serializable {
	/**
	 * A fixed version keeps serialized instances readable across builds that do not change the
	 * fields.
	 */
	private static final long serialVersionUID = 1L;
	private String bankId;
	private String bankName;
	private String bankType;//1 个人 2 公司
	private String bankAcc;//开户账号
	private String bankAccName;//开户名称
	private String subBankName;//支行名称
	private String bankProvince;
	private String bankCity;
	private String bankArea;

	public String getBankId() {
		return bankId;
	}
	public String getBankName() {
		return bankName;
	}
	public String getBankType() {
		return bankType;
	}
	public String getBankAcc() {
		return bankAcc;
	}
	public String getBankAccName() {
		return bankAccName;
	}
	public String getSubBankName() {
		return subBankName;
	}
	public String getBankProvince() {
		return bankProvince;
	}
	public String getBankCity() {
		return bankCity;
	}
	public String getBankArea() {
		return bankArea;
	}
}

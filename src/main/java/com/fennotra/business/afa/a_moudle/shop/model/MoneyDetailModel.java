/*
 * Carries one money movement record as a Serializable bean of string fields, so it can be put into
 * an Intent or Bundle extra. Every value, amounts and times included, stays a string, so callers
 * must parse values before doing arithmetic or comparing dates. The class has no logic beyond
 * getters, setters and a toString that prints all twenty-two fields.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

import java.io.Serializable;

/**
 * Because the class implements Serializable, every field must be serializable; all of them are
 * String, which is.
 */
public class MoneyDetailModel implements Serializable {
	/**
	 * Fixed at 1L so serialized copies still read back after compatible changes such as adding a
	 * field. Without it, Java derives an id from the class shape, and a changed class then fails
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String platId; // 平台统一唯一标识
	/**
	 * The amount is text, so parse it, for example with BigDecimal, before adding or comparing;
	 * compared as strings, "9" sorts after "10.5".
	 */
	private String amount;
	private String incomeTime;
	private String type; // 流水账类型
	private String isWithdraw; // 也是流水账的类型
	private String payChannel;
	private String subOrderPri; //订单编号
	private String adminId; // 入账操作人(用户ID)
	private String withdrawBank; // 银行名称
	private String withdrawNo; // 业务单号
	/**
	 * Holds the full account number; a display that shows only the tail must cut it itself, as
	 * BankListAdapter does with the last four characters.
	 */
	private String withdrawalAcc; // 银行账号
	private String withdrawalAccName; // 银行户名
	private String invoiceUrl; // 打款凭证地址
	private String operator_id;
	private String withdrawApplyTime; // 申请提现时间
	private String isShow; // 是否显示
	/**
	 * Also text, so it needs the same parsing as amount before any arithmetic.
	 */
	private String remainAmount; // 剩余金额
	private String bankType; // 银行类型
	private String orderId; // 平台唯一业务编号
	private String out_trade_no; // 平台业务订单号
	private String failReason;// 提现失败原因
	
	
	/**
	 * Static accessor for the serialization id; it returns the constant and touches no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getId() {
		return id;
	}
	public String getPlatId() {
		return platId;
	}
	public String getAmount() {
		return amount;
	}
	public String getIncomeTime() {
		return incomeTime;
	}
	public String getType() {
		return type;
	}
	public String getIsWithdraw() {
		return isWithdraw;
	}
	public String getPayChannel() {
		return payChannel;
	}
	public String getSubOrderPri() {
		return subOrderPri;
	}
	public String getAdminId() {
		return adminId;
	}
	public String getWithdrawBank() {
		return withdrawBank;
	}
	public String getWithdrawNo() {
		return withdrawNo;
	}
	public String getWithdrawalAcc() {
		return withdrawalAcc;
	}
	public String getWithdrawalAccName() {
		return withdrawalAccName;
	}
	public String getInvoiceUrl() {
		return invoiceUrl;
	}
	public String getOperator_id() {
		return operator_id;
	}
	public String getWithdrawApplyTime() {
		return withdrawApplyTime;
	}
	public String getIsShow() {
		return isShow;
	}
	public String getRemainAmount() {
		return remainAmount;
	}
	public String getBankType() {
		return bankType;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getOut_trade_no() {
		return out_trade_no;
	}
	public String getFailReason() {
		return failReason;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPlatId(String platId) {
		this.platId = platId;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setIncomeTime(String incomeTime) {
		this.incomeTime = incomeTime;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setIsWithdraw(String isWithdraw) {
		this.isWithdraw = isWithdraw;
	}
	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}
	public void setSubOrderPri(String subOrderPri) {
		this.subOrderPri = subOrderPri;
	}
	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}
	public void setWithdrawBank(String withdrawBank) {
		this.withdrawBank = withdrawBank;
	}
	public void setWithdrawNo(String withdrawNo) {
		this.withdrawNo = withdrawNo;
	}
	public void setWithdrawalAcc(String withdrawalAcc) {
		this.withdrawalAcc = withdrawalAcc;
	}
	public void setWithdrawalAccName(String withdrawalAccName) {
		this.withdrawalAccName = withdrawalAccName;
	}
	public void setInvoiceUrl(String invoiceUrl) {
		this.invoiceUrl = invoiceUrl;
	}
	public void setOperator_id(String operator_id) {
		this.operator_id = operator_id;
	}
	public void setWithdrawApplyTime(String withdrawApplyTime) {
		this.withdrawApplyTime = withdrawApplyTime;
	}
	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
	public void setRemainAmount(String remainAmount) {
		this.remainAmount = remainAmount;
	}
	public void setBankType(String bankType) {
		this.bankType = bankType;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}
	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}
	
	
	@Override
	public String toString() {
		// Fields appear in declaration order, which makes the output easy to match against the
		// field list.
		return "MoneyDetailModel [id=" + id + ", platId=" + platId
				+ ", amount=" + amount + ", incomeTime=" + incomeTime
				+ ", type=" + type + ", isWithdraw=" + isWithdraw
				+ ", payChannel=" + payChannel + ", subOrderPri=" + subOrderPri
				+ ", adminId=" + adminId + ", withdrawBank=" + withdrawBank
				+ ", withdrawNo=" + withdrawNo + ", withdrawalAcc="
				+ withdrawalAcc + ", withdrawalAccName=" + withdrawalAccName
				+ ", invoiceUrl=" + invoiceUrl + ", operator_id=" + operator_id
				+ ", withdrawApplyTime=" + withdrawApplyTime + ", isShow="
				+ isShow + ", remainAmount=" + remainAmount + ", bankType="
				+ bankType + ", orderId=" + orderId + ", out_trade_no="
				+ out_trade_no + ", failReason=" + failReason + "]";
	}
	
}

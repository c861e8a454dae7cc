/*
 * Bundles three summary counts, several money figures, a message and the list of Data rows behind
 * a curve, all held as text. Callers either fill every field through the ten-argument constructor
 * or start from the empty constructor, which leaves every field null, and then use setters.
 * Nothing here parses, checks or derives a value, so the counts need not match the rows. Java
 * serialization of this object also writes the Data list, which works because ArrayList and Data
 * are both Serializable.
 */
package com.fennotra.business.afa.a_moudle.datastatistics.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 数据分析曲线汇总及资金数据
 *
 */
public class DataCurveModel implements Serializable {

	/**
	 * A fixed version id; changing it breaks deserialization of instances written under the old
	 * value.
	 */
	private static final long serialVersionUID = 1001L;
	private String first_count;
	private String second_count;
	private String third_count;

	private String availMoney;
	private String moneyToBeSettled;
	private String sevenDaysIncome;
	private String income_money;
	private String withdraw_money;
	private String msg;
	/**
	 * The list is stored and returned by reference, not copied, so a caller that changes the list
	 * it got from getData also changes this model; it stays null until set.
	 */
	private ArrayList<Data> data;

	public String getFirst_count() {
		return first_count;
	}

	public void setFirst_count(String first_count) {
		this.first_count = first_count;
	}

	public String getSecond_count() {
		return second_count;
	}

	public void setSecond_count(String second_count) {
		this.second_count = second_count;
	}

	public String getThird_count() {
		return third_count;
	}

	public void setThird_count(String third_count) {
		this.third_count = third_count;
	}

	public String getAvailMoney() {
		return availMoney;
	}

	public void setAvailMoney(String availMoney) {
		this.availMoney = availMoney;
	}

	public String getMoneyToBeSettled() {
		return moneyToBeSettled;
	}

	public void setMoneyToBeSettled(String moneyToBeSettled) {
		this.moneyToBeSettled = moneyToBeSettled;
	}

	public String getSevenDaysIncome() {
		return sevenDaysIncome;
	}

	public void setSevenDaysIncome(String sevenDaysIncome) {
		this.sevenDaysIncome = sevenDaysIncome;
	}

	public String getIncome_money() {
		return income_money;
	}

	public void setIncome_money(String income_money) {
		this.income_money = income_money;
	}

	public String getWithdraw_money() {
		return withdraw_money;
	}

	public void setWithdraw_money(String withdraw_money) {
		this.withdraw_money = withdraw_money;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ArrayList<Data> getData() {
		return data;
	}

	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	/**
	 * Of the ten parameters, nine are Strings, so swapping two of them compiles without any error;
	 * the parameter order matches the field order.
	 */
	public DataCurveModel(String first_count, String second_count, String third_count, String availMoney,
			String moneyToBeSettled, String sevenDaysIncome, String income_money, String withdraw_money, String msg,
			ArrayList<Data> data) {
		super();
		this.first_count = first_count;
		this.second_count = second_count;
		this.third_count = third_count;
		this.availMoney = availMoney;
		this.moneyToBeSettled = moneyToBeSettled;
		this.sevenDaysIncome = sevenDaysIncome;
		this.income_money = income_money;
		this.withdraw_money = withdraw_money;
		this.msg = msg;
		this.data = data;
	}

	public DataCurveModel() {
		super();
	}

	@Override
	public String toString() {
		// ArrayList.toString calls Data.toString for each row, so the output nests every row, as
		// in data=[Data [start_time_desc=...], ...]; an unset list prints data=null.
		return "DataCurveModel [first_count=" + first_count + ", second_count=" + second_count + ", third_count="
				+ third_count + ", availMoney=" + availMoney + ", moneyToBeSettled=" + moneyToBeSettled
				+ ", sevenDaysIncome=" + sevenDaysIncome + ", income_money=" + income_money + ", withdraw_money="
				+ withdraw_money + ", msg=" + msg + ", data=" + data + "]";
	}

}

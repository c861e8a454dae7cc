/*
 * Gregorian leap-year test and month lengths used by DatePicker; 1900 is not leap but 2000 is, and
 * any month other than 2, 4, 6, 9 or 11 yields 31.
 */
package com.fennotra.business.afa.a_moudle.goods.util;

/**
 * 日历计算
 */
public class SpecialCalendar {

	public boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/** 某年某月（1-12）的天数 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}
}

/*
 * Builds three scrolling pickers from the inflated layout once inflation finishes, seeds them with
 * today's date and keeps the day list matched to the chosen year and month. onFinishInflate fills
 * the year and month pickers before calling daysOfSelectedMonth, which parses their selected text,
 * so that order is required. Only the year and month pickers get the listener, whose endSelect
 * runs refreshDays; it asks SpecialCalendar for the month length. The picker fields stay null
 * until onFinishInflate runs, so getDate_string cannot be called before that.
 */
package com.fennotra.business.afa.a_moudle.goods.util;

import android.content.Context;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.citiUtil.ScrollerNumberPicker;

import java.util.ArrayList;

/**
 * 年、月、日选择（从今年起 5 年），日数随年月变化
 */
public class DatePicker extends LinearLayout {
	private ScrollerNumberPicker yearPicker, monthPicker, dayPicker;
	private SpecialCalendar calendar = new SpecialCalendar();

	public DatePicker(Context context) {
		super(context);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.goods_city_picker_layout, this);
		yearPicker = (ScrollerNumberPicker) findViewById(R.id.picker_year);
		monthPicker = (ScrollerNumberPicker) findViewById(R.id.picker_mouth);
		dayPicker = (ScrollerNumberPicker) findViewById(R.id.picker_day);

		Time t = new Time();
		t.setToNow();
		ArrayList<String> yearList = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			yearList.add(String.valueOf(t.year + i));
		}
		yearPicker.setData(yearList);
		yearPicker.setDefault(0);
		monthPicker.setData(numberList(1, 12));
		// Time.month 从 0 开始，正好是月份列表的下标
		monthPicker.setDefault(t.month);
		dayPicker.setData(numberList(1, daysOfSelectedMonth()));
		// monthDay starts at 1, so subtracting one gives the list index; the 9th is index 8.
		dayPicker.setDefault(t.monthDay - 1);

		ScrollerNumberPicker.OnSelectListener listener = new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				refreshDays();
			}

			@Override
			public void selecting(int id, String text) {
			}
		};
		yearPicker.setOnSelectListener(listener);
		monthPicker.setOnSelectListener(listener);
	}

	/** 两位数字列表，如 01..12 */
	private ArrayList<String> numberList(int from, int to) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			list.add(i < 10 ? "0" + i : String.valueOf(i));
		}
		return list;
	}

	private int daysOfSelectedMonth() {
		int year = Integer.parseInt(yearPicker.getSelectedText());
		int month = Integer.parseInt(monthPicker.getSelectedText());
		return calendar.getDaysOfMonth(calendar.isLeapYear(year), month);
	}

	/** 年或月变化后，日列表换成该月的天数，超出的日子落到月末 */
	private void refreshDays() {
		int days = daysOfSelectedMonth();
		// The list is rebuilt only when its length changes, so the current day stays selected
		// otherwise.
		if (dayPicker.getListSize() != days) {
			// Reads the old day before setData replaces the list; 31 followed by February of a
			// non-leap year gives min(31, 28) - 1 = 27, which selects the 28th.
			int day = Integer.parseInt(dayPicker.getSelectedText());
			dayPicker.setData(numberList(1, days));
			dayPicker.setDefault(Math.min(day, days) - 1);
		}
	}

	/** 如 "2024年05月09日" */
	public String getDate_string() {
		return yearPicker.getSelectedText() + "年" + monthPicker.getSelectedText() + "月"
				+ dayPicker.getSelectedText() + "日";
	}
}

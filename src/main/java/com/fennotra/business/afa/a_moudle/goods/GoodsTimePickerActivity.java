/*
 * Lets the user pick a date and a time with two custom picker views, and returns both joined into
 * a single string extra named dateTime.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.util.DatePicker;
import com.fennotra.business.afa.a_moudle.goods.util.TimePicker;
import com.fennotra.business.afa.base.BaseActivity;

/**
 * 选择时间
 */
public class GoodsTimePickerActivity extends BaseActivity implements
		View.OnClickListener {
	/* 上下文对象 */
	private Context context;
	/* Activity对象 */
	private Activity activity;
	/* 返回 */
	private ImageView leftImageV;
	/* 选择日期 */
	private DatePicker datePicker;
	/* 选择时间 */
	private TimePicker timePicker;
	/* 确定 */
	private TextView confirmTextV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_time_picker);
		activity = this;
		context = this;
		initViews();
		initEvents();
	}

	private void initViews() {
		leftImageV = (ImageView) findViewById(R.id.titleLeft);
		datePicker = (DatePicker) findViewById(R.id.select_time_datapicker);
		timePicker = (TimePicker) findViewById(R.id.select_time_timepicker);
		confirmTextV = (TextView) findViewById(R.id.confirm_textview);

	}

	private void initEvents() {
		leftImageV.setOnClickListener(this);
		confirmTextV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == leftImageV) {
			finish();
		} else if (v == confirmTextV) {
			// Turns the year and month markers into dashes, drops the day marker and removes every
			// space, so the date reads as year-month-day.
			String dateStr = datePicker.getDate_string().replace("年", "-")
					.replace("月", "-").replace("日", "").replaceAll(" ", "");
			String timeStr = timePicker.getDate_string();
			Intent intent = new Intent();
			// The time picker's string is used as it is, with a space before it and ":00" added
			// after it as seconds.
			intent.putExtra("dateTime", dateStr + " " + timeStr + ":00");
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}

/*
 * Shows two pie charts of fan data, one by sex and one by buying. onCreate styles both charts,
 * wires the back button, then posts user_id, token and shop_id from preferences with a 30-day
 * window. The reply arrives in onSuccessForObject with flag 1. There, each JSON array is copied
 * into a list of maps, turned into parallel count and label arrays, and passed to setData. The map
 * lists stay as fields because the tap listener looks them up by slice index to fill the centre
 * text.
 */
package com.fennotra.business.afa.a_moudle.datastatistics;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataStatisticsCustomerDetail extends BaseActivity implements
		View.OnClickListener
{

	private TextView titleLeft, titleCenter;
	private PieChart chart_buy, chart_sex;
	private List<Map<String, Object>> datas_sex, datas_buy;
	private Typeface tf;
	/**
	 * Reset on each successful response. It becomes true once a fans_sex entry has num equal to
	 * "0", and that same entry also stops the reading of that array.
	 */
	private boolean isHasZero;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_statistics_customer_pie);
		initView();
		initEvent();
		loadDatas();

	}

	private void initView()
	{
		titleLeft = (TextView) findViewById(R.id.titleLeft);
		titleLeft.setBackgroundResource(R.drawable.back);
		titleCenter = (TextView) findViewById(R.id.titleCeneter);
		titleCenter.setText("粉丝基本信息");
		chart_sex = (PieChart) findViewById(R.id.chart_sex);
		chart_buy = (PieChart) findViewById(R.id.chart_buy);
		initChart(chart_buy);
		initChart(chart_sex);
	}

	/**
	 * Applies the same look to either chart. The listener it installs tells the two charts apart
	 * by comparing mChart with chart_sex, so chart_sex must hold the sex chart by the time a slice
	 * is tapped.
	 */
	private void initChart(final PieChart mChart)
	{
		// Slices show percentages that the chart computes from the raw counts; for example, counts
		// 120 and 80 show as 60% and 40%.
		mChart.setUsePercentValues(true);
		mChart.setDescription("");// 标题描述

		mChart.setExtraOffsets(5.0f, 10.0f, 5.0f, 5.0f);

		mChart.setDragDecelerationFrictionCoef(0.95f);

		// Reloads the shared tf typeface on every call. setData reads tf, so initChart must run
		// before any data arrives.
		tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		mChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(),
				"OpenSans-Light.ttf"));
		mChart.setCenterText(generateCenterSpannableText("点击色块查看数据"));

		mChart.setDrawHoleEnabled(true);// 绘制生成规环（颜色很浅的，一般采用白色）
		mChart.setHoleColorTransparent(true);

		mChart.setTransparentCircleColor(Color.WHITE);
		mChart.setTransparentCircleAlpha(110);

		mChart.setHoleRadius(58f);// 孔半径
		mChart.setTransparentCircleRadius(61f);// 透明圈半径

		mChart.setDrawCenterText(true);

		mChart.setRotationAngle(0);
		// enable rotation of the chart by touch
		mChart.setRotationEnabled(true);

		// add a selection listener
		mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
		{
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h)
			{
				// e.getXIndex() is the loop position setData gave the entry, which equals the
				// row's index in datas_sex or datas_buy, so that map describes the tapped slice.
				// The centre text then reads name, percent, count, as in name,60%,人数：120.
				if (mChart == chart_sex)
				{
					mChart.setCenterText(generateCenterSpannableText(datas_sex
							.get(e.getXIndex()).get("name_desc").toString()
							+ ","
							+ datas_sex.get(e.getXIndex()).get("percent")
									.toString()
							+ "%," + "人数：")
							+ datas_sex.get(e.getXIndex()).get("num")
									.toString());
				} else
				{
					mChart.setCenterText(generateCenterSpannableText(datas_buy
							.get(e.getXIndex()).get("name_desc").toString()
							+ ","
							+ datas_buy.get(e.getXIndex()).get("percent")
									.toString()
							+ "%," + "人数：")
							+ datas_buy.get(e.getXIndex()).get("num")
									.toString());
				}
				mChart.invalidate();
			}

			@Override
			public void onNothingSelected()
			{

			}
		});

		mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

		Legend l = mChart.getLegend();

		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(0f);
		l.setYOffset(0f);

	}

	private SpannableString generateCenterSpannableText(String text)
	{
		return new SpannableString(text);
	}

	/**
	 * Builds count entries whose x index is the loop position and labels each one from mParties by
	 * index modulo its length. Slices cycle through three fixed colours. A null vals leaves the
	 * chart untouched.
	 */
	private void setData(PieChart mChart, int count, int[] vals,
			String[] mParties)
	{
		if (vals != null)
		{

			ArrayList<Entry> yVals1 = new ArrayList<Entry>();

			for (int i = 0; i < count; i++)
			{
				yVals1.add(new Entry(vals[i], i));
			}

			ArrayList<String> xVals = new ArrayList<String>();

			for (int i = 0; i < count; i++)
			{
				xVals.add(mParties[i % mParties.length]);
			}

			PieDataSet dataSet = new PieDataSet(yVals1, "");
			dataSet.setSliceSpace(2f);// 扇形与扇形额间距
			dataSet.setSelectionShift(5f);// 选中时扇形额偏移（变大的多少）

			// 扇形额颜色值
			ArrayList<Integer> colors = new ArrayList<Integer>();
			colors.add(Color.parseColor("#FD6693"));
			colors.add(Color.parseColor("#3679E4"));
			colors.add(Color.parseColor("#FD9C35"));

			dataSet.setColors(colors);

			PieData data = new PieData(xVals, dataSet);
			data.setValueFormatter(new PercentFormatter());
			data.setValueTextSize(11f);
			data.setValueTextColor(Color.WHITE);
			data.setValueTypeface(tf);
			mChart.setData(data);

			// undo all highlights
			mChart.highlightValues(null);

			mChart.invalidate();

		}

	}

	private void initEvent()
	{
		titleLeft.setOnClickListener(this);

	}

	private void loadDatas()
	{
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("days", "30");
		httpRequestForObject(1, Urls.data_get_fans_data, params);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result)
	{
		super.onSuccessForObject(flag, tag, result);
		if (flag == 1)
		{
			try
			{
				// Only a status of 200 fills the charts; any other status leaves them as they
				// were. A missing key throws JSONException, which is only printed.
				if (result.getInt("status") == 200)
				{
					isHasZero = false;
					datas_sex = new ArrayList<Map<String, Object>>();
					datas_buy = new ArrayList<Map<String, Object>>();
					JSONArray array = result.getJSONObject("data")
							.getJSONArray("fans_sex");
					for (int i = 0; i < array.length(); i++)
					{

						String name_desc = array.getJSONObject(i).getString(
								"name_desc");
						String percent = array.getJSONObject(i).getString(
								"percent");
						String num = array.getJSONObject(i).getString("num");
						// Stops at the first zero count, so later entries are never read. For nums
						// 120, 80, 0 the list keeps two rows and isHasZero becomes true.
						if (num.equals("0"))
						{
							isHasZero = true;
							break;
						}
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name_desc", name_desc);
						map.put("percent", percent);
						map.put("num", num);
						datas_sex.add(map);
					}

					int[] yVals_sex;
					// Sized to 2 after a zero and 3 otherwise, capped at the number of entries
					// kept in datas_sex.
					if (isHasZero)
					{
						yVals_sex = new int[Math.min(2, datas_sex.size())];
					}
					else
					{
						yVals_sex = new int[Math.min(3, datas_sex.size())];

					}
					// Only the first yVals_sex.length rows are charted. With four non-zero rows
					// the cap of 3 drops the fourth; after a zero at index 2, the cap of 2 keeps
					// both rows that were read.
					for (int i = 0; i < yVals_sex.length; i++)
					{
						// Integer.parseInt throws NumberFormatException on a num that is not an
						// integer string, and the catch below handles only JSONException. The buy
						// loop parses the same way.
						int val = Integer
								.parseInt(datas_sex.get(i).get("num")
										.toString());

						yVals_sex[i] = val;
					}
					String[] mParties_sex = new String[datas_sex.size()];

					for (int i = 0; i < yVals_sex.length; i++)
					{
						mParties_sex[i] = datas_sex.get(i).get("name_desc")
								.toString();

					}
					setData(chart_sex, yVals_sex.length,
							yVals_sex, mParties_sex);

					// The buy array is read in full with no zero check, so every entry, including
					// one with a zero count, becomes a slice.
					JSONArray array_buy = result.getJSONObject("data")
							.getJSONArray("fans_buy");
					for (int i = 0; i < array_buy.length(); i++)
					{

						String name_desc = array_buy.getJSONObject(i)
								.getString("name_desc");
						String percent = array_buy.getJSONObject(i).getString(
								"percent");
						String num = array_buy.getJSONObject(i).getString("num");

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name_desc", name_desc);
						map.put("percent", percent);
						map.put("num", num);
						datas_buy.add(map);
					}
					int[] yVals_buy = new int[datas_buy.size()];
					for (int i = 0; i < datas_buy.size(); i++)
					{
						int val = Integer
								.parseInt(datas_buy.get(i).get("num")
										.toString());

						yVals_buy[i] = val;
					}
					String[] mParties_buy = new String[datas_buy.size()];

					for (int i = 0; i < datas_buy.size(); i++)
					{
						mParties_buy[i] = datas_buy.get(i).get("name_desc")
								.toString();

					}

					setData(chart_buy, datas_buy.size(),
							yVals_buy, mParties_buy);
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the back arrow is registered in initEvent, so its click finishes the screen and any
		// other id falls through.
		switch (v.getId())
		{
			case R.id.titleLeft:
				finish();
				break;

			default:
				break;
		}
	}
}

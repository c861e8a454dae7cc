// Plain stand-in for the chart library (MPAndroidChart): only what the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Collections;
import java.util.List;

/** One pie data set, and how its slice labels are written. */
public class PieData extends ChartData<PieDataSet> {
	private ValueFormatter formatter;
	private float valueTextSize = 13f;
	private int valueTextColor = Color.BLACK;
	private Typeface valueTypeface;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals, Collections.singletonList(dataSet));
	}

	public void setValueFormatter(ValueFormatter formatter) {
		this.formatter = formatter;
	}

	public ValueFormatter getValueFormatter() {
		return formatter;
	}

	/** Size in dp. */
	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public void setValueTypeface(Typeface typeface) {
		valueTypeface = typeface;
	}

	public Typeface getValueTypeface() {
		return valueTypeface;
	}
}

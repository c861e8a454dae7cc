// Plain stand-in for the chart library (MPAndroidChart): only what the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** A line through its entries; width and point radius in dp. */
public class LineDataSet extends DataSet<Entry> {
	private float lineWidth = 1f;
	private float circleSize = 3f;
	private int circleColor;

	public LineDataSet(List<Entry> entries, String label) {
		super(entries, label);
		circleColor = getColor(0);
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public void setColor(int color) {
		colors.clear();
		colors.add(color);
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public int getCircleColor() {
		return circleColor;
	}
}

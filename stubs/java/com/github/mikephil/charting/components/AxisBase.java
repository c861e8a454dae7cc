// Plain stand-in for the chart library (MPAndroidChart): only what the app calls.
package com.github.mikephil.charting.components;

/** An axis of a line chart: whether its line and its grid lines are drawn. */
public class AxisBase {
	private boolean drawAxisLine = true;
	private boolean drawGridLines = true;

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}
}

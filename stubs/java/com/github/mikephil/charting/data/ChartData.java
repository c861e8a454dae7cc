// Plain stand-in for the chart library (MPAndroidChart): only what the app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The x labels and the data sets a chart draws. */
public abstract class ChartData<T extends DataSet<Entry>> {
	private final List<String> xVals;
	private final List<T> dataSets;

	public ChartData(List<String> xVals, List<T> dataSets) {
		this.xVals = xVals == null ? new ArrayList<String>() : xVals;
		this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<T> getDataSets() {
		return dataSets;
	}
}

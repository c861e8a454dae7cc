// Plain stand-in for the chart library (MPAndroidChart): only what the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** The entries of one series, its label and colours; value labels are drawn unless turned off. */
public abstract class DataSet<T extends Entry> {
	private final List<T> entries;
	private final String label;
	protected List<Integer> colors = new ArrayList<Integer>();
	private boolean drawValues = true;

	public DataSet(List<T> entries, String label) {
		this.entries = entries == null ? new ArrayList<T>() : entries;
		this.label = label;
		colors.add(Color.rgb(140, 234, 255));
	}

	public List<T> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	/** Colours are cycled when there are more entries than colours. */
	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}
}

// Plain stand-in for the chart library (MPAndroidChart): only what the app calls.
package com.github.mikephil.charting.formatter;

/** Turns a drawn value into its label. */
public interface ValueFormatter {
	String getFormattedValue(float value);
}

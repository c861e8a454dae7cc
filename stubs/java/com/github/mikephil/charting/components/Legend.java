// Plain stand-in for the chart library (MPAndroidChart): only what the app calls.
package com.github.mikephil.charting.components;

/** Where the chart writes its colour keys, and the spacing (dp) between them. */
public class Legend {
	public enum LegendPosition { BELOW_CHART_LEFT, RIGHT_OF_CHART }

	private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
	private float xEntrySpace = 6f;
	private float yEntrySpace = 0f;
	private float yOffset = 3f;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public LegendPosition getPosition() {
		return position;
	}

	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}

	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}

	public void setYOffset(float offset) {
		yOffset = offset;
	}

	public float getYOffset() {
		return yOffset;
	}
}

// Plain stand-in for the chart library (MPAndroidChart): only what the app calls.
package com.github.mikephil.charting.animation;

public class Easing {
	public enum EasingOption { EaseInOutQuad }
}

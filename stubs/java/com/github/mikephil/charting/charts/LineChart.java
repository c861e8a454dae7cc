// Plain stand-in for the chart library (MPAndroidChart): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Each data set as a line through (x index, value) with a dot at each point, the x labels
 * under the plot. Drag, zoom, markers and animation are not drawn by this stand-in.
 */
public class LineChart extends Chart<LineData> {
	private final AxisBase axisLeft = new AxisBase();
	private final AxisBase axisRight = new AxisBase();
	private final AxisBase xAxis = new AxisBase();
	private boolean drawGridBackground = true;
	private boolean drawBorders;
	private final RectF plot = new RectF();
	private float min, max;
	private int slots;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AxisBase getAxisLeft() {
		return axisLeft;
	}

	public AxisBase getAxisRight() {
		return axisRight;
	}

	public AxisBase getXAxis() {
		return xAxis;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setDrawBorders(boolean enabled) {
		drawBorders = enabled;
	}

	/**
	 * Empty here, so the chart never pans. In MPAndroidChart this call turns dragging of the
	 * content on or off.
	 */
	public void setDragEnabled(boolean enabled) {
	}

	/**
	 * Empty here, so the chart never scales. In MPAndroidChart this call turns zooming by gesture
	 * on or off.
	 */
	public void setScaleEnabled(boolean enabled) {
	}

	/**
	 * Ignored. MPAndroidChart uses this to make a pinch scale both axes together.
	 */
	public void setPinchZoom(boolean enabled) {
	}

	/**
	 * Ignored, so no marker view is ever drawn. MPAndroidChart draws a set marker over a
	 * highlighted value when this is on.
	 */
	public void setDrawMarkerViews(boolean enabled) {
	}

	/**
	 * Only redraws at once. MPAndroidChart animates the lines in over the given durations.
	 */
	public void animateXY(int durationX, int durationY) {
		invalidate();
	}

	@Override
	protected void addLegend(List<String> labels, List<Integer> colors) {
		for (LineDataSet set : data.getDataSets()) {
			labels.add(set.getLabel());
			colors.add(set.getColor(0));
		}
	}

	private float xPos(int index) {
		return slots < 2 ? plot.centerX() : plot.left + plot.width() * index / (slots - 1);
	}

	private float yPos(float value) {
		return plot.bottom - (value - min) / (max - min) * plot.height();
	}

	/** Places the plot in area: slots for every label and entry, y from the data's range. */
	private void place(RectF area) {
		// Enough slots for every label and every entry.
		slots = data.getXVals().size();
		min = 0;
		max = 0;
		for (LineDataSet set : data.getDataSets()) {
			for (Entry e : set.getEntries()) {
				slots = Math.max(slots, e.getXIndex() + 1);
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		}
		if (max <= min) {
			max = min + 1;
		}
		float lineHeight = textPaint.getFontSpacing();
		float side = 16 * dp;
		plot.set(area.left + side, area.top + lineHeight, area.right - side, area.bottom - lineHeight - 4 * dp);
	}

	@Override
	protected void drawData(Canvas canvas, RectF area) {
		place(area);
		List<String> xVals = data.getXVals();
		paint.setStyle(Paint.Style.FILL);
		if (drawGridBackground) {
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(plot, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp);
		paint.setColor(Color.LTGRAY);
		for (int i = 0; i < xVals.size(); i++) {
			float x = xPos(i);
			if (xAxis.isDrawGridLinesEnabled()) {
				canvas.drawLine(x, plot.top, x, plot.bottom, paint);
			}
			String label = xVals.get(i);
			if (label != null && label.length() > 0) {
				canvas.drawText(label, x - textPaint.measureText(label) / 2, area.bottom - textPaint.descent(), textPaint);
			}
		}
		// Draws five evenly spaced grid lines but no y value labels, which MPAndroidChart's y axes
		// draw by default.
		for (int i = 0; i <= 4; i++) {
			float y = plot.bottom - plot.height() * i / 4;
			if (axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled()) {
				canvas.drawLine(plot.left, y, plot.right, y, paint);
			}
		}
		if (axisLeft.isDrawAxisLineEnabled()) {
			canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
		}
		if (axisRight.isDrawAxisLineEnabled()) {
			canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, paint);
		}
		if (xAxis.isDrawAxisLineEnabled()) {
			canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
		}
		if (drawBorders) {
			canvas.drawRect(plot, paint);
		}
		List<LineDataSet> sets = data.getDataSets();
		for (int k = 0; k < sets.size(); k++) {
			LineDataSet set = sets.get(k);
			Path path = new Path();
			for (Entry e : set.getEntries()) {
				if (path.isEmpty()) {
					path.moveTo(xPos(e.getXIndex()), yPos(e.getVal()));
				} else {
					path.lineTo(xPos(e.getXIndex()), yPos(e.getVal()));
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(set.getLineWidth() * dp);
			paint.setColor(set.getColor(0));
			canvas.drawPath(path, paint);
			if (highlight != null && highlight.getDataSetIndex() == k) {
				paint.setStrokeWidth(dp);
				float x = xPos(highlight.getXIndex());
				canvas.drawLine(x, plot.top, x, plot.bottom, paint);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getCircleColor());
			textPaint.setColor(set.getColor(0));
			for (Entry e : set.getEntries()) {
				float x = xPos(e.getXIndex());
				float y = yPos(e.getVal());
				canvas.drawCircle(x, y, set.getCircleSize() * dp, paint);
				if (set.isDrawValuesEnabled()) {
					String text = format(e.getVal());
					canvas.drawText(text, x - textPaint.measureText(text) / 2, y - set.getCircleSize() * dp - textPaint.descent(), textPaint);
				}
			}
		}
	}

	/** The nearest point within 24dp of the touch. */
	@Override
	protected Highlight valueAt(float x, float y, RectF area) {
		place(area);
		Highlight best = null;
		double bestDistance = 24 * dp;
		List<LineDataSet> sets = data.getDataSets();
		for (int k = 0; k < sets.size(); k++) {
			for (Entry e : sets.get(k).getEntries()) {
				double d = Math.hypot(x - xPos(e.getXIndex()), y - yPos(e.getVal()));
				if (d < bestDistance) {
					bestDistance = d;
					best = new Highlight(e.getXIndex(), k);
				}
			}
		}
		return best;
	}
}

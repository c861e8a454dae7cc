// Plain stand-in for the chart library (MPAndroidChart): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * What both charts share: the data, the legend and description, and a tap that highlights the
 * value under the finger and tells the listener.
 */
public abstract class Chart<D extends ChartData<?>> extends View {
	protected D data;
	protected Highlight highlight;
	protected final float dp;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private OnChartValueSelectedListener listener;
	private String description = "";
	private final Legend legend = new Legend();
	private boolean touchEnabled = true;
	private boolean highlightEnabled = true;
	private final RectF extraOffsets = new RectF();
	private float downX, downY;

	public Chart(Context context) {
		this(context, null);
	}

	public Chart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dp = context.getResources().getDisplayMetrics().density;
	}

	public void setData(D data) {
		this.data = data;
		highlight = null;
		invalidate();
	}

	public D getData() {
		return data;
	}

	public void clear() {
		setData(null);
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		listener = l;
	}

	/** "" draws no description. */
	public void setDescription(String desc) {
		description = desc == null ? "" : desc;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	/** Extra space (dp) around the chart. */
	public void setExtraOffsets(float left, float top, float right, float bottom) {
		extraOffsets.set(left, top, right, bottom);
	}

	/** Highlights the first given value; null or empty clears the highlight. */
	public void highlightValues(Highlight[] highs) {
		// Only the first element is kept. MPAndroidChart instead stores the whole array and draws
		// every highlight it was given.
		highlight = highs == null || highs.length == 0 ? null : highs[0];
		invalidate();
	}

	/** The keys the legend shows: one label and colour each. */
	protected abstract void addLegend(List<String> labels, List<Integer> colors);

	/** Draws the data inside area. */
	protected abstract void drawData(Canvas canvas, RectF area);

	/** The value at a touched point, or null when the touch hits none. */
	protected abstract Highlight valueAt(float x, float y, RectF area);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF area = contentArea(canvas);
		if (data != null && area.width() > 0 && area.height() > 0) {
			drawData(canvas, area);
		}
	}

	/**
	 * The view less padding, offsets, description and legend: where the data goes. Draws the
	 * description and legend when canvas is not null.
	 */
	private RectF contentArea(Canvas canvas) {
		RectF area = new RectF(getPaddingLeft() + extraOffsets.left * dp, getPaddingTop() + extraOffsets.top * dp,
				getWidth() - getPaddingRight() - extraOffsets.right * dp, getHeight() - getPaddingBottom() - extraOffsets.bottom * dp);
		textPaint.setTypeface(null);
		textPaint.setTextSize(11 * dp);
		textPaint.setColor(Color.DKGRAY);
		float lineHeight = textPaint.getFontSpacing();
		if (description.length() > 0) {
			if (canvas != null) {
				canvas.drawText(description, area.right - textPaint.measureText(description), area.bottom - textPaint.descent(), textPaint);
			}
			area.bottom -= lineHeight;
		}
		if (data == null) {
			return area;
		}
		List<String> labels = new ArrayList<String>();
		List<Integer> colors = new ArrayList<Integer>();
		addLegend(labels, colors);
		float box = 8 * dp;
		float gap = 4 * dp;
		boolean right = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
		float x = area.left;
		float y = area.bottom - legend.getYOffset() * dp - lineHeight;
		float step = lineHeight + legend.getYEntrySpace() * dp;
		if (right) {
			float width = 0;
			for (String label : labels) {
				width = Math.max(width, textPaint.measureText(label));
			}
			x = area.right - width - box - gap;
			y = area.centerY() - step * labels.size() / 2 + legend.getYOffset() * dp;
		}
		for (int i = 0; canvas != null && i < labels.size(); i++) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(colors.get(i));
			canvas.drawRect(x, y + (lineHeight - box) / 2, x + box, y + (lineHeight + box) / 2, paint);
			canvas.drawText(labels.get(i), x + box + gap, y + lineHeight - textPaint.descent(), textPaint);
			if (right) {
				y += step;
			} else {
				x += box + gap + textPaint.measureText(labels.get(i)) + legend.getXEntrySpace() * dp;
			}
		}
		if (right) {
			area.right = x - legend.getXEntrySpace() * dp;
		} else if (labels.size() > 0) {
			area.bottom = y - gap;
		}
		return area;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || data == null) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && highlightEnabled
				&& Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			// Each short tap replaces the highlight with whatever lies under it, so tapping the
			// highlighted value again selects it again. MPAndroidChart instead clears the
			// highlight and calls onNothingSelected when the touched value is already highlighted.
			highlight = valueAt(event.getX(), event.getY(), contentArea(null));
			Entry entry = null;
			if (highlight != null) {
				for (Entry e : data.getDataSets().get(highlight.getDataSetIndex()).getEntries()) {
					if (e.getXIndex() == highlight.getXIndex()) {
						entry = e;
						break;
					}
				}
			}
			if (listener != null) {
				if (entry != null) {
					listener.onValueSelected(entry, highlight.getDataSetIndex(), highlight);
				} else {
					listener.onNothingSelected();
				}
			}
			invalidate();
		}
		return true;
	}

	/** Whole numbers without decimals, others with up to two. */
	protected static String format(float value) {
		return new DecimalFormat("###,###,##0.##").format(value);
	}
}

// Plain stand-in for the chart library (MPAndroidChart): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * One slice per entry, sized by its share of the sum, with a hole and the centre text in it;
 * the highlighted slice sticks out. Rotation by touch and animation are not done by this stand-in.
 */
public class PieChart extends Chart<PieData> {
	private boolean usePercentValues;
	private boolean drawHole = true;
	private boolean holeTransparent;
	private boolean drawCenterText = true;
	private CharSequence centerText = "";
	private Typeface centerTypeface;
	private int ringColor = Color.WHITE;
	private int ringAlpha = 100;
	private float holeRadius = 50f;
	private float ringRadius = 55f;
	private float rotationAngle = 270f;
	private final RectF circle = new RectF();

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Slice labels show each share of the total instead of the value. */
	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	/**
	 * Ignored, because this chart cannot spin. MPAndroidChart uses the coefficient to slow the
	 * spin that continues after a fling.
	 */
	public void setDragDecelerationFrictionCoef(float coef) {
	}

	/**
	 * Empty here, so touch never turns the pie. In MPAndroidChart, rotation by touch stays on
	 * until this turns it off.
	 */
	public void setRotationEnabled(boolean enabled) {
	}

	public void setCenterTextTypeface(Typeface typeface) {
		centerTypeface = typeface;
	}

	public void setCenterText(CharSequence text) {
		centerText = text == null ? "" : text;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setHoleColorTransparent(boolean enabled) {
		holeTransparent = enabled;
	}

	public void setTransparentCircleColor(int color) {
		ringColor = color;
	}

	public void setTransparentCircleAlpha(int alpha) {
		ringAlpha = alpha;
	}

	/** Percent of the pie's radius. */
	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	/** Percent of the pie's radius; the translucent ring shows only where it is beyond the hole. */
	public void setTransparentCircleRadius(float percent) {
		ringRadius = percent;
	}

	/** Where the first slice starts, in degrees clockwise from three o'clock. */
	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	/**
	 * Only redraws at once and ignores both arguments. MPAndroidChart grows the slices in over the
	 * duration using the given easing.
	 */
	public void animateY(int duration, Easing.EasingOption easing) {
		invalidate();
	}

	private PieDataSet dataSet() {
		return data.getDataSets().isEmpty() ? null : data.getDataSets().get(0);
	}

	@Override
	protected void addLegend(List<String> labels, List<Integer> colors) {
		PieDataSet set = dataSet();
		List<String> xVals = data.getXVals();
		for (int i = 0; set != null && i < set.getEntries().size() && i < xVals.size(); i++) {
			labels.add(xVals.get(i));
			colors.add(set.getColor(i));
		}
	}

	/** The pie's circle: centred in area, leaving room for the selection shift. */
	private void place(RectF area, float shift) {
		float r = Math.max(Math.min(area.width(), area.height()) / 2 - shift, 0);
		circle.set(area.centerX() - r, area.centerY() - r, area.centerX() + r, area.centerY() + r);
	}

	@Override
	protected void drawData(Canvas canvas, RectF area) {
		PieDataSet set = dataSet();
		if (set == null) {
			return;
		}
		List<Entry> entries = set.getEntries();
		float total = 0;
		for (Entry e : entries) {
			total += e.getVal();
		}
		float shift = set.getSelectionShift() * dp;
		place(area, shift);
		float r = circle.width() / 2;
		if (r <= 0) {
			return;
		}
		float cx = circle.centerX();
		float cy = circle.centerY();
		int layer = canvas.saveLayer(area, null);
		paint.setStyle(Paint.Style.FILL);
		float gap = entries.size() > 1 ? set.getSliceSpace() : 0;
		float angle = rotationAngle;
		for (int i = 0; i < entries.size() && total > 0; i++) {
			float sweep = entries.get(i).getVal() / total * 360f;
			if (sweep > gap) {
				boolean selected = highlight != null && highlight.getXIndex() == entries.get(i).getXIndex();
				RectF oval = new RectF(circle);
				if (selected) {
					oval.inset(-shift, -shift);
				}
				paint.setColor(set.getColor(i));
				canvas.drawArc(oval, angle + gap / 2, sweep - gap, true, paint);
			}
			angle += sweep;
		}
		if (drawHole) {
			paint.setColor(ringColor);
			paint.setAlpha(ringAlpha);
			canvas.drawCircle(cx, cy, r * ringRadius / 100, paint);
			if (holeTransparent) {
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			} else {
				paint.setColor(Color.WHITE);
			}
			canvas.drawCircle(cx, cy, r * holeRadius / 100, paint);
			paint.setXfermode(null);
		}
		canvas.restoreToCount(layer);

		if (set.isDrawValuesEnabled() && total > 0) {
			textPaint.setTextSize(data.getValueTextSize() * dp);
			textPaint.setColor(data.getValueTextColor());
			textPaint.setTypeface(data.getValueTypeface());
			float labelRadius = drawHole ? r * (1 + holeRadius / 100) / 2 : r * 0.7f;
			angle = rotationAngle;
			for (Entry e : entries) {
				float sweep = e.getVal() / total * 360f;
				double mid = Math.toRadians(angle + sweep / 2);
				float value = usePercentValues ? e.getVal() / total * 100f : e.getVal();
				String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(value) : format(value);
				if (sweep > 0) {
					canvas.drawText(text, cx + labelRadius * (float) Math.cos(mid) - textPaint.measureText(text) / 2,
							cy + labelRadius * (float) Math.sin(mid) + textPaint.getTextSize() / 3, textPaint);
				}
				angle += sweep;
			}
		}

		if (drawCenterText && centerText.length() > 0) {
			TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			centerPaint.setTextSize(12 * dp);
			centerPaint.setColor(Color.DKGRAY);
			centerPaint.setTypeface(centerTypeface);
			int width = (int) (drawHole ? r * holeRadius / 100 * 1.6f : r * 1.6f);
			if (width > 0) {
				StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), centerPaint, width)
						.setAlignment(Layout.Alignment.ALIGN_CENTER).build();
				canvas.save();
				canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
				layout.draw(canvas);
				canvas.restore();
			}
		}
	}

	/** The slice under the touch; the hole and the outside hit nothing. */
	@Override
	protected Highlight valueAt(float x, float y, RectF area) {
		PieDataSet set = dataSet();
		if (set == null) {
			return null;
		}
		place(area, set.getSelectionShift() * dp);
		float r = circle.width() / 2;
		double distance = Math.hypot(x - circle.centerX(), y - circle.centerY());
		if (distance > r + set.getSelectionShift() * dp || (drawHole && distance < r * holeRadius / 100)) {
			return null;
		}
		double angle = Math.toDegrees(Math.atan2(y - circle.centerY(), x - circle.centerX())) - rotationAngle;
		angle = ((angle % 360) + 360) % 360;
		float total = 0;
		for (Entry e : set.getEntries()) {
			total += e.getVal();
		}
		float start = 0;
		for (Entry e : set.getEntries()) {
			start += total > 0 ? e.getVal() / total * 360f : 0;
			if (angle < start) {
				return new Highlight(e.getXIndex(), 0);
			}
		}
		return null;
	}
}

/*
 * Draws a ring-shaped progress indicator: setProgress clamps the value to 0–100 and asks for a
 * redraw, and onDraw then paints a full background ring, an arc from the top that covers the
 * progress, and the percentage in the centre.
 */
package com.fennotra.business.afa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条（图片上传进度），中间显示百分比
 */
public class RoundProgressBar extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param progress 0-100
	 */
	public void setProgress(int progress) {
		// Values outside the range are pinned, e.g. -5 becomes 0 and 150 becomes 100.
		this.progress = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		// For a 100×100 view the stroke is 10 and the radius 45, so the outer edge of the stroke
		// (45 + 5) touches the view's bounds.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke / 2;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.parseColor("#80FFFFFF"));
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(Color.parseColor("#FF3F8FE8"));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The sweep starts at -90 degrees, which is twelve o'clock; progress 25 gives 90 degrees.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextSize(radius / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(progress + "%", cx, cy + radius / 6, paint);
	}
}

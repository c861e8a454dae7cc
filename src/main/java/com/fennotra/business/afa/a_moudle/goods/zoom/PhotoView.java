/*
 * The drawn matrix is always baseMatrix (the fit-center placement) followed by suppMatrix (the
 * user's zoom and pan); every gesture edits suppMatrix and then calls applyMatrix, which clamps
 * the pan and passes the product to setImageMatrix. resetMatrix rebuilds baseMatrix and clears
 * suppMatrix whenever the drawable or frame changes, and does nothing until the view has a size.
 * While zoomed past 1 the view stops its parent from intercepting touches, so a scrolling parent
 * does not take the drag.
 */
package com.fennotra.business.afa.a_moudle.goods.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、双击放大/还原的 ImageView。图片先按 FIT_CENTER 放入，缩放在 1 到 MAX_SCALE 倍之间。
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;
	/** 图片放入控件时的基础矩阵 */
	private final Matrix baseMatrix = new Matrix();
	/** 用户的缩放和拖动 */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Reused scratch objects: drawMatrix holds the combined matrix, values receives suppMatrix
	 * entries in getScale.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX is the scale type under which setImageMatrix controls drawing.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Clamps the resulting zoom and turns it back into a factor; at 2.8 a factor of
				// 1.2 would give 3.36, so target is 3 and the applied factor is 3 / 2.8, about
				// 1.07.
				float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
				factor = target / getScale();
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx and dy are the last scroll distances measured opposite to the finger's
				// motion, hence the negation.
				suppMatrix.postTranslate(-dx, -dy);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above 1 goes back to 1; otherwise the image zooms to 2 around the tap.
				float target = getScale() > 1f ? 1f : DOUBLE_TAP_SCALE;
				post(new AnimatedZoom(target, e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			resetMatrix();
		}
		return changed;
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// Only the X scale is read, because suppMatrix is only ever scaled uniformly, so it gives
		// the zoom relative to the fitted image.
		return values[Matrix.MSCALE_X];
	}

	/** 新图片或尺寸变化：按 FIT_CENTER 放入并取消缩放 */
	private void resetMatrix() {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		suppMatrix.reset();
		applyMatrix();
	}

	/** 限制拖动范围：图片比控件小时居中，大时边缘不留空 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		// Maps the image bounds through the full matrix, shifts suppMatrix by fix's correction on
		// each axis, then rebuilds drawMatrix so it includes the shift.
		suppMatrix.postTranslate(fix(rect.left, rect.right, getWidth()), fix(rect.top, rect.bottom, getHeight()));
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	private float fix(float start, float end, int size) {
		if (end - start <= size) {
			// An image that fits is centred: spanning 10 to 110 in a 300 view it moves (300 - 100)
			// / 2 - 10 = 90 to span 100 to 200; a larger image only has a gap at either edge
			// pulled back.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	/** 双击时分几帧缩放到目标倍数 */
	private class AnimatedZoom implements Runnable {
		private final float target, focusX, focusY;

		AnimatedZoom(float target, float focusX, float focusY) {
			this.target = target;
			this.focusX = focusX;
			this.focusY = focusY;
		}

		@Override
		public void run() {
			float scale = getScale();
			// Each frame covers 30% of the remaining distance, so 1 to 2 goes 1.3, 1.51, 1.657 and
			// so on, then snaps to the target within 0.01 so the chain ends.
			float next = scale + (target - scale) * 0.3f;
			if (Math.abs(target - next) < 0.01f) {
				next = target;
			}
			// next / scale turns the absolute level into the relative factor postScale needs.
			suppMatrix.postScale(next / scale, next / scale, focusX, focusY);
			applyMatrix();
			if (next != target) {
				SDK16.postOnAnimation(PhotoView.this, this);
			}
		}
	}
}

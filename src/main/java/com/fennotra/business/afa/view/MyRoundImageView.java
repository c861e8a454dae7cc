/*
 * Clips the image to a rounded rectangle in which each corner has either an 8dp radius or none.
 */
package com.fennotra.business.afa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片，可分别设置四个角是否为圆角（默认全部圆角）
 */
public class MyRoundImageView extends ImageView {
	private float[] radii = new float[8];
	private float radius;
	private Path path = new Path();

	public MyRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 8 * getResources().getDisplayMetrics().density;
		// radius must be set first, since setCorner copies it into radii.
		setCorner(true, true, true, true);
	}

	public void setCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
		// radii holds x,y pairs in the order top-left, top-right, bottom-right, bottom-left, so
		// bottom-right fills slots 4 and 5 before bottom-left. At density 3 each rounded corner is
		// 24 px.
		radii[0] = radii[1] = leftTop ? radius : 0;
		radii[2] = radii[3] = rightTop ? radius : 0;
		radii[4] = radii[5] = rightBottom ? radius : 0;
		radii[6] = radii[7] = leftBottom ? radius : 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}

/*
 * Lets the user position a bitmap under a fixed square frame and cut out what the frame covers.
 * The shared matrix is the only transform on the image. fitFrame resets it so the image covers the
 * frame; pinch scaling and one-finger drags post their changes onto it, and each change is pushed
 * to the ImageView. dispatchDraw paints a dimmed mask around the square over the image, and clip
 * renders the ImageView and crops the square's pixels.
 */
package com.fennotra.business.afa.clipImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 裁剪图片：中间的正方形框为裁剪区域，图片可双指缩放、单指拖动
 */
public class ClipImageLayout extends RelativeLayout {
	private ImageView imageView;
	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The frame's side is the view width minus twice this value, and the frame is centred
	 * vertically.
	 */
	private int padding;// 裁剪框左右边距
	/**
	 * Pointer position from the previous event, used to compute one-finger drag deltas.
	 */
	private float lastX, lastY;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		padding = (int) (20 * getResources().getDisplayMetrics().density);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scaling is posted around the fingers' focus point, so the spot under the fingers
				// stays in place.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				imageView.setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setImageView(Bitmap bitmap) {
		this.bitmap = bitmap;
		imageView.setImageBitmap(bitmap);
		fitFrame();
	}

	/** 图片铺满裁剪框并居中 */
	private void fitFrame() {
		// Before layout the width is 0; onSizeChanged calls this again once the size is known.
		if (bitmap == null || getWidth() == 0)
			return;
		int frame = getWidth() - 2 * padding;
		// The larger ratio makes the image cover the whole square. With view width 1080 and
		// padding 60, the frame is 960; a 2000x1000 bitmap gets max(0.48, 0.96) = 0.96 and becomes
		// 1920x960, so its height exactly fills the frame.
		float scale = Math.max((float) frame / bitmap.getWidth(), (float) frame / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
		imageView.setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitFrame();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Only one-finger moves pan; two-finger gestures are left to the scale detector.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			imageView.setImageMatrix(matrix);
		}
		// When the first pointer lifts while another stays down, index 1 is the finger that
		// remains, so the next move is measured from it and the image doesn't jump.
		int idx = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		lastX = event.getX(idx);
		lastY = event.getY(idx);
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children, so the mask lies on top of the image.
		super.dispatchDraw(canvas);
		int frame = getWidth() - 2 * padding;
		int top = (getHeight() - frame) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#AA000000"));
		// Four dark, semi-transparent rectangles above, below, left and right of the frame leave
		// the square itself undimmed.
		canvas.drawRect(0, 0, getWidth(), top, paint);
		canvas.drawRect(0, top + frame, getWidth(), getHeight(), paint);
		canvas.drawRect(0, top, padding, top + frame, paint);
		canvas.drawRect(getWidth() - padding, top, getWidth(), top + frame, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		canvas.drawRect(padding, top, padding + frame, top + frame, paint);
	}

	/**
	 * 返回裁剪框内的图片
	 */
	public Bitmap clip() {
		// The result is a square in view pixels, frame by frame (960x960 in the example above),
		// whatever the bitmap's own resolution; the view must already be laid out.
		Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		imageView.draw(new Canvas(whole));
		int frame = getWidth() - 2 * padding;
		return Bitmap.createBitmap(whole, padding, (getHeight() - frame) / 2, frame, frame);
	}

	public void recyleImage() {
		// The view drops its reference before the bitmap is recycled, so it never draws a recycled
		// bitmap.
		imageView.setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		bitmap = null;
	}
}

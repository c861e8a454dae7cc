/*
 * Extends EditText with a clear icon in the right compound-drawable slot. Focus and text changes
 * call setClearIconVisible, which shows the icon only while the field has focus and holds text.
 * Lifting a finger over the right padding clears the text. setShakeAnimation is a separate visual
 * hint.
 */
package com.fennotra.business.afa.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击清空
 */
public class ClearEditText extends EditText {
	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable, so a drawableRight set in XML becomes the icon; otherwise
		// a platform icon is used.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null)
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// The icon is a square 1.2 times the text size, for example 50 px for 42 px text;
		// setCompoundDrawables needs these bounds already set.
		int size = (int) (getTextSize() * 1.2f);
		clearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		// TextView calls onTextChanged before the constructor above has run.
		if (clearDrawable == null)
			return;
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		setClearIconVisible(hasFocus() && text.length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 晃动动画，提示输入有误
	 */
	public void setShakeAnimation() {
		// Moves 10 px to the right and back, five times over one second.
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setInterpolator(new CycleInterpolator(5));
		shake.setDuration(1000);
		startAnimation(shake);
	}
}

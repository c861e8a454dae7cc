/*
 * A single-line TextView whose marquee runs without real focus, because isFocused always reports
 * true.
 */
package com.fennotra.business.afa.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动的跑马灯文字
 */
public class ScrollForeverTextView extends TextView {

	public ScrollForeverTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the scrolling indefinitely.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}

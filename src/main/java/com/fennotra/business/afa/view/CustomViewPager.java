/*
 * A ViewPager whose swipe paging can be switched off with setScrollable.
 */
package com.fennotra.business.afa.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势翻页的 ViewPager
 */
public class CustomViewPager extends ViewPager {
	private boolean scrollable = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When disabled, touches are neither intercepted from children nor consumed, so swipes
		// don't change pages; setCurrentItem still works.
		return scrollable && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollable && super.onInterceptTouchEvent(ev);
	}
}

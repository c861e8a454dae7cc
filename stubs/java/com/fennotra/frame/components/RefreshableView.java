// Stand-in for the maker's UI library (not served by any registry): a vertical container whose
// content can be pulled down to refresh (used as a list's empty view).
package com.fennotra.frame.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RefreshableView extends LinearLayout {

	public static interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	private TextView headerText;
	private int headerHeight;
	private int touchSlop;
	private float startY;
	private boolean refreshEnabled;
	private boolean refreshing;
	private RefreshListener listener;

	public RefreshableView(Context context) {
		this(context, null);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setTextSize(14);
		headerText.setTextColor(0xFF888888);
		headerText.setText("下拉刷新");
		addView(headerText, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	public void setRefreshEnabled(boolean enabled) {
		refreshEnabled = enabled;
	}

	public void setRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	public void finishRefresh() {
		refreshing = false;
		setHeader(0);
		headerText.setText("下拉刷新");
	}

	private boolean pullable() {
		return refreshEnabled && !refreshing && listener != null;
	}

	private void setHeader(int height) {
		ViewGroup.LayoutParams lp = headerText.getLayoutParams();
		lp.height = height;
		headerText.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return pullable() && ev.getY() - startY > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pullable()) {
				int pulled = Math.max(0, (int) ((ev.getY() - startY) / 2));
				setHeader(pulled);
				headerText.setText(pulled >= headerHeight ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pullable()) {
				if (headerText.getLayoutParams().height >= headerHeight) {
					refreshing = true;
					setHeader(headerHeight);
					headerText.setText("正在刷新...");
					listener.onRefresh(this);
				} else {
					setHeader(0);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}

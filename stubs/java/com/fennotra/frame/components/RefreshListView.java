// Stand-in for the maker's UI library (not served by any registry): a ListView with a
// pull-to-refresh header row (always position 0) and a "load more" footer that is clicked.
package com.fennotra.frame.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class RefreshListView extends ListView {

	public static interface OnRefreshListener {
		void onRefresh();
	}

	public static interface OnFooterCliclListener {
		void onLoadMore();
	}

	private TextView headerText;
	private TextView footerText;
	/** Header height while refreshing, also the pull distance that triggers a refresh. */
	private int headerHeight;
	private float startY = -1;
	private boolean canRefresh = true;
	private boolean refreshing;
	/** true: more pages remain, the footer shows and can be clicked. */
	private boolean over;
	private boolean loading;
	private OnRefreshListener refreshListener;
	private OnFooterCliclListener footerListener;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		headerText = makeText(context, "下拉刷新");
		LinearLayout header = new LinearLayout(context);
		header.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		footerText = makeText(context, "点击加载更多");
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (over && !loading && footerListener != null) {
					loading = true;
					footerText.setText("正在加载...");
					footerListener.onLoadMore();
				}
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		addFooterView(footer, null, false);
	}

	private static TextView makeText(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(14);
		view.setTextColor(0xFF888888);
		view.setText(text);
		return view;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnFooterClickListener(OnFooterCliclListener listener) {
		footerListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/** Called after each page arrives (many callers never call onLoadMoreComplete), so it ends a load too. */
	public void setOver(boolean over) {
		this.over = over;
		footerText.setVisibility(over ? View.VISIBLE : View.GONE);
		onLoadMoreComplete();
	}

	public void onRefreshComplete() {
		refreshing = false;
		setHeader(0);
		headerText.setText("下拉刷新");
	}

	public void onLoadMoreComplete() {
		loading = false;
		footerText.setText("点击加载更多");
	}

	private void setHeader(int height) {
		ViewGroup.LayoutParams lp = headerText.getLayoutParams();
		lp.height = height;
		headerText.setLayoutParams(lp);
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean pullable = canRefresh && !refreshing && refreshListener != null;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!pullable) {
				break;
			}
			if (startY < 0 && atTop()) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				int pulled = (int) ((ev.getY() - startY) / 2);
				if (pulled > 0) {
					setHeader(pulled);
					headerText.setText(pulled >= headerHeight ? "松开刷新" : "下拉刷新");
					return true;
				}
				setHeader(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (pullable && headerText.getLayoutParams().height > 0) {
				if (headerText.getLayoutParams().height >= headerHeight) {
					refreshing = true;
					setHeader(headerHeight);
					headerText.setText("正在刷新...");
					refreshListener.onRefresh();
				} else {
					setHeader(0);
				}
				// The gesture was a pull, not a tap on a row.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}

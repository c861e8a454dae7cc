/*
 * A long press stores the pressed position in dragPosition, asks the parent not to intercept
 * touches and has the adapter hide that cell; onTouchEvent then handles moves and the release
 * until dragPosition goes back to -1. The adapter is cast to DragGridBaseAdapter on each of these
 * calls, so any other adapter throws ClassCastException once a drag starts.
 */
package com.fennotra.business.afa.a_moudle.goods.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 长按图片后拖动排序的 GridView，Adapter 须实现 DragGridBaseAdapter。
 * 放在 ScrollView 中，高度按全部条目计算。
 */
public class DragGridView extends GridView {
	/** 正在拖动的条目位置，-1 表示没有拖动 */
	private int dragPosition = -1;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格是添加图片，不能拖动
				if (position >= getCount() - 1) {
					return false;
				}
				dragPosition = position;
				getParent().requestDisallowInterceptTouchEvent(true);
				((DragGridBaseAdapter) getAdapter()).setHideItem(position);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == -1) {
			return super.onTouchEvent(ev);
		}
		DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Moving over another real cell that is not the last cell moves the item there and
			// hides it at its new spot, so one drag can hop several times.
			if (position != INVALID_POSITION && position != dragPosition && position < getCount() - 1) {
				adapter.reorderItems(dragPosition, position);
				dragPosition = position;
				adapter.setHideItem(position);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = -1;
			adapter.setHideItem(-1);
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST height lets GridView measure every row instead of scrolling; the value is
		// shifted right by 2 because a MeasureSpec keeps its mode in the top two bits.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

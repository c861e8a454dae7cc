/*
 * Draws a vertical wheel of text rows with the selected row centred between two divider lines, and
 * turns drags and taps into a new selection. setData turns any list into Area entries, so
 * getSelectedText and getSelectedAreaId both read from that one list. selected and offset are the
 * shared state: offset follows the finger during a drag and is folded into selected on release.
 * While the user drags, the listener's selecting gets the row under the centre; on release,
 * endSelect reports the final row.
 */
package com.fennotra.business.afa.citiUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fennotra.business.afa.a_moudle.shop.model.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或点击某一行来选择，中间一行为选中项。
 * 数据可以是 Area（名称 + id）或任意对象（显示 toString，id 为 ""）。
 * 地区、时间、银行选择器共用此类。
 */
public class ScrollerNumberPicker extends View {
	private static final int SHOW_COUNT = 5;// 可见行数
	private List<Area> itemList = new ArrayList<Area>();
	private int selected;
	/**
	 * Positive when the finger has moved down, which brings earlier rows toward the centre; reset
	 * to 0 after every release.
	 */
	private float offset;// 拖动中的位移
	private float downY;
	private int itemHeight;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each row is 40dp tall; at density 3 that is 120 px, the figure used in the examples
		// below.
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setData(List<?> list) {
		// The caller's list is copied into a new one, so later changes to it don't change the
		// wheel; the Area items themselves are shared.
		itemList = new ArrayList<Area>();
		for (Object item : list) {
			if (item instanceof Area) {
				itemList.add((Area) item);
			} else {
				Area area = new Area();
				area.setAreaName(String.valueOf(item));
				area.setAreaId("");
				itemList.add(area);
			}
		}
		// Every new data set starts with the first row selected.
		selected = 0;
		offset = 0;
		invalidate();
	}

	/**
	 * 设置选中项，不通知监听
	 */
	public void setDefault(int index) {
		// Out-of-range indexes are ignored and leave the selection as it was; on an empty list
		// every index counts as out of range.
		if (index >= 0 && index < itemList.size()) {
			selected = index;
			offset = 0;
			invalidate();
		}
	}

	public int getSelected() {
		return selected;
	}

	public int getListSize() {
		return itemList.size();
	}

	public String getSelectedText() {
		// An empty list gives "" instead of failing on get(0).
		return itemList.isEmpty() ? "" : itemList.get(selected).getAreaName();
	}

	public String getSelectedAreaId() {
		return itemList.isEmpty() ? "" : itemList.get(selected).getAreaId();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows of height, for example 600 px at 120 px per row, unless the parent's
		// spec limits it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * SHOW_COUNT, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		paint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
		// ascent is negative, so this is minus half the text height; subtracting it moves the
		// baseline down so the text sits centred on y.
		float textOffset = (paint.descent() + paint.ascent()) / 2;
		for (int i = 0; i < itemList.size(); i++) {
			// Row i sits (i - selected) rows from the centre, shifted by the live drag offset;
			// rows more than one row outside the view are skipped.
			float y = center + (i - selected) * itemHeight + offset;
			if (y < -itemHeight || y > getHeight() + itemHeight)
				continue;
			// Only the selected row at rest is black; during a drag every row is grey.
			paint.setColor(i == selected && offset == 0 ? Color.BLACK : Color.parseColor("#999999"));
			canvas.drawText(itemList.get(i).getAreaName(), getWidth() / 2f, y - textOffset, paint);
		}
	}

	/** 当前位移下位于中间的一项 */
	private int indexAt(float move) {
		// With 120 px rows, a move of -130 rounds to -1 row, so selected + 1 becomes the centre
		// row. The result is clamped to the list bounds, so a drag past either end stops at the
		// first or last row. The list must not be empty.
		int index = selected - Math.round(move / itemHeight);
		return Math.max(0, Math.min(itemList.size() - 1, index));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty wheel still consumes the touch but never indexes the list.
		if (itemList.isEmpty())
			return true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset = event.getY() - downY;
			if (onSelectListener != null) {
				int index = indexAt(offset);
				Area area = itemList.get(index);
				onSelectListener.selecting(index, area.getAreaName(), area.getAreaId());
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 几乎没有拖动时视为点击：选中被点的那一行
			float move = Math.abs(offset) < itemHeight / 4f ? getHeight() / 2f - event.getY() : offset;
			// For a tap one row below the centre, move is -120 px and the next row is selected; a
			// real drag uses its own distance instead.
			selected = indexAt(move);
			offset = 0;
			invalidate();
			if (onSelectListener != null) {
				Area area = itemList.get(selected);
				onSelectListener.endSelect(selected, area.getAreaName(), area.getAreaId());
			}
			break;
		}
		return true;
	}

	/**
	 * 地区选择器实现带 areaId 的方法，其他选择器实现两个参数的方法
	 */
	public interface OnSelectListener {
		/**
		 * Each three-argument method forwards to its two-argument one, so a listener may override
		 * either form.
		 */
		default void endSelect(int id, String text) {
		}

		default void selecting(int id, String text) {
		}

		default void endSelect(int id, String text, String areaId) {
			endSelect(id, text);
		}

		default void selecting(int id, String text, String areaId) {
			selecting(id, text);
		}
	}
}

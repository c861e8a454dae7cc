package com.fennotra.business.afa.a_moudle.goods.util;

/**
 * 可拖动排序的 GridView（DragGridView）所用的 Adapter
 */
public interface DragGridBaseAdapter {
	/** 把 oldPosition 的条目移到 newPosition */
	void reorderItems(int oldPosition, int newPosition);

	/** 隐藏正在拖动的条目，-1 表示全部显示 */
	void setHideItem(int hidePosition);
}

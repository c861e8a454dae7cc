/*
 * Wheel picker for logistics companies. It converts each ShippingModel into the Area rows the base
 * picker already displays, so the name is shown and the id is read back.
 */
package com.fennotra.business.afa.a_moudle.order.util;

import android.content.Context;
import android.util.AttributeSet;

import com.fennotra.business.afa.a_moudle.order.model.ShippingModel;
import com.fennotra.business.afa.a_moudle.shop.model.Area;
import com.fennotra.business.afa.citiUtil.ScrollerNumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流公司滚轮：显示公司名，getSelectedId 返回公司 id
 */
public class ScrollerLogisticsPicker extends ScrollerNumberPicker {

	public ScrollerLogisticsPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setData(List<?> list) {
		List<Area> areas = new ArrayList<Area>();
		for (Object item : list) {
			// Every list item must be a ShippingModel; anything else throws ClassCastException.
			ShippingModel model = (ShippingModel) item;
			Area area = new Area();
			area.setAreaName(model.getShipName());
			area.setAreaId(model.getShipId());
			areas.add(area);
		}
		super.setData(areas);
	}

	public String getSelectedId() {
		// Id of the selected row, taken from the Area built from its ShippingModel.
		return getSelectedAreaId();
	}
}

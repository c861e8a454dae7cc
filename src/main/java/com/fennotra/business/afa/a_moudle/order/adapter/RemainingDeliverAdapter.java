/*
 * Builds on the pop detail rows and adds a checkbox that shows each item's isChecked flag and a
 * sent marker, each switched on by a constructor flag.
 */
package com.fennotra.business.afa.a_moudle.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.model.GoodsDetailModel;

/**
 * 发货页的商品列表：每行一个勾选框(list_checkbox)显示是否选中发货，已发货的商品标"已发货"
 */
public class RemainingDeliverAdapter extends PopOrderDetailAdapter {

	private boolean showCheck;// 显示勾选框
	private boolean showSend;// 显示发货状态

	public RemainingDeliverAdapter(Context context, boolean showCheck, boolean showSend) {
		super(context);
		this.showCheck = showCheck;
		this.showSend = showSend;
	}

	@Override
	public View getView(int position, View conventView, ViewGroup parent) {
		conventView = super.getView(position, conventView, parent);
		GoodsDetailModel good = (GoodsDetailModel) getItem(position);
		CheckBox checkBox = (CheckBox) conventView.findViewById(R.id.list_checkbox);
		checkBox.setVisibility(showCheck ? View.VISIBLE : View.GONE);
		// The state is set on every bind, even while hidden, so a recycled row never keeps another
		// item's tick; this adapter only mirrors isChecked and does not listen for taps.
		checkBox.setChecked(good.isChecked());
		TextView state = (TextView) conventView.findViewById(R.id.list_belowtitleright);
		// Only an is_send of exactly "1" counts as sent; null, other values or showSend false
		// clear the text so recycled rows do not keep it.
		state.setText(showSend && "1".equals(good.getIs_send()) ? "已发货" : "");
		return conventView;
	}
}

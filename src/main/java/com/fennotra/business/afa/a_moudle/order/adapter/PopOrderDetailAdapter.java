/*
 * Keeps its own reference to the list given to setDatas and uses it for the count and the price
 * label, while OrderDetailAdapter builds the rest of each row.
 */
package com.fennotra.business.afa.a_moudle.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.model.GoodsDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单商品明细弹窗：行同OrderDetailAdapter，但列出全部商品并显示单价
 */
public class PopOrderDetailAdapter extends OrderDetailAdapter {

	private List<GoodsDetailModel> goods = new ArrayList<GoodsDetailModel>();

	public PopOrderDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public void setDatas(List<GoodsDetailModel> datas) {
		// Stored before the super call, so getCount already sees the new list if the parent's
		// setDatas triggers a refresh; a null list would make getCount throw.
		goods = datas;
		super.setDatas(datas);
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public View getView(int position, View conventView, ViewGroup parent) {
		conventView = super.getView(position, conventView, parent);
		((TextView) conventView.findViewById(R.id.list_titleright)).setText("¥" + goods.get(position).getGoods_price());
		return conventView;
	}
}

/*
 * Behaves exactly like PopOrderDetailAdapter, adding only its own constructor.
 */
package com.fennotra.business.afa.a_moudle.order.adapter;

import android.content.Context;

/**
 * 一个包裹(物流单)里的商品：与订单商品明细弹窗的列表相同
 */
public class PartSendGoodsAdapter extends PopOrderDetailAdapter {

	public PartSendGoodsAdapter(Context context) {
		super(context);
	}
}

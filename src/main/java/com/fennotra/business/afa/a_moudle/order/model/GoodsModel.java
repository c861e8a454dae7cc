/*
 * Order-list goods item that reuses GoodsDetailModel with fewer fields.
 */
package com.fennotra.business.afa.a_moudle.order.model;

import java.util.ArrayList;

/**
 * 订单列表里的商品：订单详情商品(GoodsDetailModel)去掉objectId、goods_exist、is_send
 */
public class GoodsModel extends GoodsDetailModel {

	private static final long serialVersionUID = 1L;

	public GoodsModel(String goodsId, String goods_name, String goods_num,
			String goods_price, String goods_img, String goods_sn, ArrayList<String> specs) {
		// goods_sn goes before goods_num here, unlike this constructor's parameter order; null
		// fills the slots a list item lacks.
		super(null, goodsId, goods_name, goods_sn, goods_num, goods_price, goods_img, null, null, specs);
	}
}

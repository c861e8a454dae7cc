/*
 * Cashier order detail: the same fields as CashOrderModel, with its own serialization version.
 */
package com.fennotra.business.afa.a_moudle.order.model;

/**
 * 收银台订单详情(Order/cashOrderDetail)：与列表里的CashOrderModel字段相同
 */
public class CashOrderDetailModel extends CashOrderModel {

	private static final long serialVersionUID = 1L;
}

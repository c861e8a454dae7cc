package com.fennotra.business.afa.a_moudle.shop.model;

/**
 * 一次补贴发放所含的订单（getSubsidyLogDetail 的 data 项），字段同 SubsidyOrderListModel
 */
public class SubsidyLogListModel extends SubsidyOrderListModel {
}

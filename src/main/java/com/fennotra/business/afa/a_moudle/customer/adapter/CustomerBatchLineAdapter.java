/*
 * Adapter for the batch-management customer list that adds nothing to CustomerLineAdapter. Rows,
 * data handling and the unused activity argument are all inherited unchanged.
 */
package com.fennotra.business.afa.a_moudle.customer.adapter;

import android.app.Activity;
import android.content.Context;

import com.fennotra.business.afa.a_moudle.customer.model.CustomerLineModel;

import java.util.ArrayList;

/**
 * 批量管理客户列表适配器，行与CustomerLineAdapter相同
 */
public class CustomerBatchLineAdapter extends CustomerLineAdapter {

	public CustomerBatchLineAdapter(Activity activity, Context context, ArrayList<CustomerLineModel> dataList) {
		super(activity, context, dataList);
	}
}

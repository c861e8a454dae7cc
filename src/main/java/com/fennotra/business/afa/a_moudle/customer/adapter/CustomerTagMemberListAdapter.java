/*
 * Tag member list adapter with no behaviour of its own. Rows and data handling come from
 * CustomerSearchListAdapter, and the constructor arguments are passed through unchanged.
 */
package com.fennotra.business.afa.a_moudle.customer.adapter;

import android.app.Activity;
import android.content.Context;

import com.fennotra.business.afa.a_moudle.customer.model.CustomerModel;

import java.util.ArrayList;

/**
 * 标签会员列表适配器，行与CustomerSearchListAdapter相同
 */
public class CustomerTagMemberListAdapter extends CustomerSearchListAdapter {

	public CustomerTagMemberListAdapter(Activity activity, Context context, ArrayList<CustomerModel> dataList) {
		super(activity, context, dataList);
	}
}

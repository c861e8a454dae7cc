/*
 * Customer list adapter that behaves like CustomerSearchListAdapter, except that setData turns a
 * null list into an empty one before the parent handles it.
 */
package com.fennotra.business.afa.a_moudle.customer.adapter;

import android.app.Activity;
import android.content.Context;

import com.fennotra.business.afa.a_moudle.customer.model.CustomerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户列表适配器：行与CustomerSearchListAdapter相同，setData收到null时按空列表处理
 */
public class CustomerListAdapter extends CustomerSearchListAdapter {

	public CustomerListAdapter(Activity activity, Context context, ArrayList<CustomerModel> dataList) {
		super(activity, context, dataList);
	}

	@Override
	public void setData(List<CustomerModel> mylist) {
		super.setData(mylist == null ? new ArrayList<CustomerModel>() : mylist);
	}
}

/*
 * Shows the batch customer management screen. onCreate inflates the layout, then initViews looks
 * up the back button, the refreshable list and the select-all row and creates a
 * CustomerBatchLineAdapter. Last, initEvents sends clicks to onClick, which closes the screen when
 * the back button is tapped.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.adapter.CustomerBatchLineAdapter;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerLineModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.frame.components.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户批量管理
 * 
 */
public class CustomerBatchMagActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView leftImageV;

	@SuppressWarnings("unused")
	private List<CustomerLineModel> customerList;

	private RefreshListView listview;

	private LinearLayout selectAllImageV;
	private CustomerBatchLineAdapter batchLineAdapter;
	private Context context;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		setContentView(R.layout.customer_batch_manage);
		// initViews must run before initEvents, because the listeners attach to the views it
		// finds.
		initViews();
		initEvents();
	}

	private void initViews() {
		leftImageV = (ImageView) findViewById(R.id.titleLeft);
		listview = (RefreshListView) findViewById(R.id.customer_listview);
		selectAllImageV = (LinearLayout) findViewById(R.id.select_all_layout);

		// The adapter starts with a new, empty list of CustomerLineModel rows.
		batchLineAdapter = new CustomerBatchLineAdapter(activity, context,
				new ArrayList<CustomerLineModel>());
	}

	private void initEvents() {
		leftImageV.setOnClickListener(this);
		selectAllImageV.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v == leftImageV) {
			finish();
		}
	}
}

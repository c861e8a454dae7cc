/*
 * Searches the shop's customers by nickname and lists the matches. Pressing the keyboard's search
 * action stores the typed text in customerName and sends it, with the stored token, user and shop
 * ids, as request flag 1. Pull-to-refresh repeats that same request with the stored name. The
 * reply handler replaces customerList and the adapter data, then shows either the list or the
 * empty layout. Tapping a row opens the message screen for that customer's openid.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.adapter.CustomerListAdapter;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.fennotra.frame.components.RefreshListView.OnRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSearchWeixinActivity extends BaseActivity implements OnClickListener {
	private EditText searchView;
	private RefreshListView customerListView;
	private CustomerListAdapter listAdapter;
	private TextView rightView;
	private Activity activity;
	private Context context;
	private String customerName;
	private List<CustomerModel> customerList;
	private LinearLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		setContentView(R.layout.customer_weixi_list_search);
		initViews();
		initEvents();
	}

	private void initViews() {
		searchView = (EditText) findViewById(R.id.search_edittext);
		customerListView = (RefreshListView) findViewById(R.id.weixin_listview);
		listAdapter = new CustomerListAdapter(activity, context, new ArrayList<CustomerModel>());
		customerListView.setAdapter(listAdapter);
		rightView = (TextView) findViewById(R.id.right_title_textview);
		emptyLayout = (LinearLayout) findViewById(R.id.no_message_layout);
		// Both the list and the empty layout start hidden, so nothing is shown until the first
		// reply arrives.
		emptyLayout.setVisibility(View.GONE);
		customerListView.setVisibility(View.GONE);
	}

	private void initEvents() {
		rightView.setOnClickListener(this);
		searchView.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Only the search action is consumed; any other editor action returns false and
				// gets the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					customerName = searchView.getText().toString();
					loadNoReceiveList();
					hideIM(searchView, activity);
					result = true;
				}
				return result;
			}
		});
		customerListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position is reduced by one before indexing, so row position 1 opens customerList
				// entry 0; customerList is the list from the latest non-empty reply.
				CustomerModel customer = customerList.get(position - 1);
				Intent intent = new Intent(context, CustomerMessageActivity.class);
				intent.putExtra("openid", customer.getCustom_openid());
				activity.startActivity(intent);
			}
		});
		customerListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadNoReceiveList();
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == rightView) {
			finish();
		}
	}

	private void loadNoReceiveList() {
		RequestParams params = new RequestParams();
		params.put("token", preferences.getString("token", ""));
		params.put("user_id", preferences.getString("userId", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		// customerName holds the text from the last search action, so a refresh re-runs that
		// search rather than reading the field's current text.
		params.put("custom_nickname", customerName);
		httpRequestForObject(1, Urls.customer_base_list_url, params);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		switch (flag) {
		case 1:
			// The refresh indicator is stopped before parsing, so it ends even when the status
			// isn't 200 or a JSONException is thrown.
			customerListView.onRefreshComplete();
			try {
				Gson gson = new Gson();
				int status = result.getInt("status");
				if (status == 200) {
					JSONArray datas = result.getJSONArray("data");
					if (datas.length() > 0) {
						emptyLayout.setVisibility(View.GONE);
						customerListView.setVisibility(View.VISIBLE);
						customerList = gson.fromJson(datas.toString(), new TypeToken<List<CustomerModel>>() {
						}.getType());
						listAdapter.setData(customerList);
					} else {
						emptyLayout.setVisibility(View.VISIBLE);
						customerListView.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onFailureObject(int flag, Throwable error, JSONObject obj) {
		super.onFailureObject(flag, error, obj);
		// A failed request only stops the refresh indicator; the list and the empty layout keep
		// their current visibility.
		customerListView.onRefreshComplete();
	}
}

/*
 * Shows the shop's withdrawal bank accounts and lets the user pick one as the default. A list
 * request (flag 1) fills the adapter, and a tap sends a set-bank request (flag 2). On success, the
 * tapped bank's details are written to shared preferences and the screen closes. Both requests
 * share the `bank` field, which the tap sets before the response arrives. A footer opens the
 * add-bank screen, and the list reloads on pull-to-refresh and on return to this screen.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.adapter.BankListAdapter;
import com.fennotra.business.afa.a_moudle.shop.model.BankModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.CustomAlertDialog;
import com.fennotra.frame.components.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawBankListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Replaced wholesale by each successful load; the new list is handed to the adapter through
	 * setData.
	 */
	private List<BankModel> bankList = new ArrayList<BankModel>();

	private Gson gson;
	private BankListAdapter bankListAdapter;
	private RefreshListView listview;
	private TextView leftView;
	private Activity activity;
	private Context context;
	private BankModel bank;
	private CustomAlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_withdraw_banklist);
		activity = this;
		context = this;
		gson = new Gson();
		// Views are looked up before initEvents attaches listeners to them, and the first load is
		// sent only once both are ready.
		initViews();
		initEvents();
		initDatas();
	}

	private void initViews() {
		listview = (RefreshListView) findViewById(R.id.withdraw_listview);
		bankListAdapter = new BankListAdapter(activity, bankList);
		leftView = (TextView) findViewById(R.id.titleLeft);

		// Footer row, so it is not an entry of bankList; tapping it opens the add-bank screen.
		View view = LayoutInflater.from(context).inflate(
				R.layout.shop_withdraw_add_item, null);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						WithdrawAddBankFragmentActivity.class);
				startActivity(intent);
			}
		});
		listview.addFooterView(view);
		listview.setAdapter(bankListAdapter);

	}

	private void initEvents() {
		leftView.setOnClickListener(this);
		findViewById(R.id.ask_for_withdraw).setOnClickListener(this);
		
		listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				initDatas();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the refresh list has a header row, so list positions are shifted by one
				bank = bankList.get(position - 1);
				setSelectBank(bankList.get(position - 1).getBankId());
			}
		});
	}

	private void initDatas() {
		RequestParams params = new RequestParams();
		// Missing preference values are sent as empty strings rather than omitted.
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		// Flag 1 routes the reply to the list branch of onSuccessForObject.
		httpRequestForObject(1, Urls.shop_withdraw_banklist, params);

	}

	private void setSelectBank(String bankId) {
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("bank_id", bankId);
		// Flag 2 routes the reply to the branch that saves the selection.
		httpRequestForObject(2, Urls.shop_setbank, params);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		switch (flag) {
		case 1:
			// Ends the refresh animation before parsing, so it stops even when the data array is
			// missing.
			listview.onRefreshComplete();
			try {
				JSONArray array = result.getJSONArray("data");
				bankList = gson.fromJson(array.toString(),
						new TypeToken<List<BankModel>>() {
						}.getType());
				bankListAdapter.setData(bankList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				// Only status 200 saves and closes; any other status leaves the screen open with
				// no message.
				if (result.getInt("status") == 200) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("selected_bank_id", bank.getBankId());
					editor.putString("bank_name", bank.getBankName());

					// Type "1" stores the first label and any other value the second, under the
					// key "banke_type".
					if (bank.getBankType().equals("1")) {

						editor.putString("banke_type", "个人");
					} else {
						editor.putString("banke_type", "公司");
					}

					editor.putString("bank_acc", bank.getBankAcc());
					editor.putString("bank_acc_name",bank.getBankAccName());

					// commit writes synchronously, so the values are stored before finish returns
					// to the previous screen.
					editor.commit();
					Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
					finish();

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	private void callPhone() {
		// ACTION_CALL dials directly; if the system throws SecurityException, ACTION_DIAL opens
		// the dialer with the number filled in instead.
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + getString(R.string.phone_server));
		intent.setData(data);
		try {
			startActivity(intent);
		} catch (SecurityException e) {
			startActivity(new Intent(Intent.ACTION_DIAL, data));
		}
		dialog.dismiss();
	}
	
	private void showDiolog(String msg) {
		// Confirming the dialog places the call, and callPhone then dismisses it through the
		// dialog field.
		dialog = new CustomAlertDialog(this, R.layout.customer_club_dialog) {

			@Override
			public void onClickSubmit() {
				super.onClickSubmit();
				callPhone();
			}
		};
		dialog.setMsg(msg);

		dialog.setNegetiveMsg("取消");
		dialog.setPositiveMsg("确定");
	}

	@Override
	public void onFailureObject(int flag, Throwable throwable, JSONObject obj) {
		// Stops the refresh animation on any failed request, whichever flag it carried.
		listview.onRefreshComplete();
		super.onFailureObject(flag, throwable, obj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.ask_for_withdraw:
			showDiolog("拨打示例客户电话？");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads when returning from another activity, such as the add-bank screen, so new
		// accounts appear.
		initDatas();
	}
}

/*
 * Feeds a ListView with saved bank accounts, one row per BankModel, and opens
 * WithdrawAddBankFragmentActivity for an account when its select text is tapped. The constructor
 * reads the "UserInfo" preferences once. Each getView call then compares the row's bank id with
 * the stored "selected_bank_id" to choose the checked or unchecked icon. setData replaces the rows
 * in place and asks the list to redraw.
 */
package com.fennotra.business.afa.a_moudle.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.WithdrawAddBankFragmentActivity;
import com.fennotra.business.afa.a_moudle.shop.model.BankModel;

import java.util.ArrayList;
import java.util.List;

public class BankListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this list with its argument, so the adapter works on the caller's
	 * own list object and setData changes that same list.
	 */
	private List<BankModel> bankList = new ArrayList<>();
	private LayoutInflater inflater;
	private SharedPreferences preferences;
	private Context context;
	private Activity activity;

	public BankListAdapter(Activity activity,List<BankModel> bankList) {
		this.activity = activity;
		this.bankList = bankList;
		inflater = LayoutInflater.from(activity);
		// Kept so that getView can read the selected bank id on every bind; a value written to
		// these preferences later shows on the next redraw.
		preferences =  activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}
	@Override
	public int getCount() {
		return bankList.size();
	}

	@Override
	public Object getItem(int position) {
		return bankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever rows are reordered or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row is inflated only when no recycled view is offered; the Holder saved in its tag
		// spares the findViewById lookups on later binds.
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.shop_withdraw_bank_item, parent, false);
			holder = new Holder();
			holder.bankName = (TextView) convertView.findViewById(R.id.bank_name_textview);
			holder.bankIconV = (ImageView) convertView.findViewById(R.id.bank_icon_imageview);
			holder.bankType = (TextView) convertView.findViewById(R.id.bank_cardtype_textview);
			holder.bankaccName = (TextView) convertView.findViewById(R.id.bank_acc_name_textview);
			holder.toSelect = (TextView) convertView.findViewById(R.id.toselect_textview);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		BankModel bankModel = bankList.get(position);
		// The icon is set in both branches so that a recycled row never keeps the mark of the
		// account it showed before; when no id is stored, the lookup yields the empty-string
		// default.
		if (bankModel.getBankId().equals(preferences.getString("selected_bank_id", ""))) {
			holder.bankIconV.setImageResource(R.drawable.full_select);
		} else {
			holder.bankIconV.setImageResource(R.drawable.full_none);
		}
		String accCode = bankModel.getBankAcc();
		// Only the last four characters of the account are shown. For example, "123456789" becomes
		// "6789" and the name reads "Bank(6789)", while an account of four or fewer characters,
		// such as "123", is shown whole.
		if (accCode.length()>4) {
			accCode = accCode.substring(accCode.length()-4, accCode.length());
		}
		holder.bankName.setText(bankModel.getBankName()+"("+accCode+")");
		// Type "1" is shown as personal (个人); any other value is shown as company (公司).
		if (bankModel.getBankType().equals("1")) {
			holder.bankType.setText("个人");
		}else {
			holder.bankType.setText("公司");
		}
		holder.bankaccName.setText(bankModel.getBankAccName());
		// A fresh listener is attached on every bind because the view may be recycled for another
		// position, and a click must open the account the row shows now.
		holder.toSelect.setOnClickListener(new InfoOnclickListener(bankModel));
		return convertView;
	}
	
	public void setData(List<BankModel> bankList){
		this.bankList.clear();
		this.bankList.addAll(bankList);
		notifyDataSetChanged();
	}

	class Holder{
		TextView bankName, bankType, bankaccName, toSelect;
		ImageView bankIconV;
	}
	
	/**
	 * Keeps the model of the row it was bound to, so the click carries that account and not one
	 * from the view's earlier use.
	 */
	class InfoOnclickListener implements android.view.View.OnClickListener{
		private BankModel bankModel;
		public InfoOnclickListener(BankModel bankModel) {
			this.bankModel = bankModel;
		}
		@Override
		public void onClick(View v) {
			//进入添加或修改银行卡的页面,然后把这一条信息传到那一个页面上
			Intent intent = new Intent(activity, WithdrawAddBankFragmentActivity.class);
			Bundle bundle = new Bundle();
			// The target screen receives the whole BankModel under the "bank" extra and can fill
			// its fields from it.
			bundle.putSerializable("bank", bankModel);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}
}

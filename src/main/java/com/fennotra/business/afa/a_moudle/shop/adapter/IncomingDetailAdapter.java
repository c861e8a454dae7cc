/*
 * Feeds a ListView with income and withdrawal entries, drawing each IncomingDetailModel into the
 * item_incomingdetail layout. The adapter keeps the list passed to its constructor; setDatas
 * replaces that list's contents, addDatas appends to it, and both trigger a redraw. getView picks
 * the title, the amount text and the amount colour from the entry's account_type and, for type
 * "2", from its isWithdraw flag.
 */
package com.fennotra.business.afa.a_moudle.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.model.IncomingDetailModel;

import java.util.List;

public class IncomingDetailAdapter extends BaseAdapter{

	private List<IncomingDetailModel> datas;
	private Context context;

	public IncomingDetailAdapter(Context context, List<IncomingDetailModel> datas) {
		this.context = context;
		this.datas = datas;
	}
	/**
	 * Returns the live list, not a copy, so changes made through it show after the next
	 * notifyDataSetChanged.
	 */
	public List<IncomingDetailModel> getDataslist() {
		return datas;
	}
	public void setDatas(List<IncomingDetailModel> datas){
			// Clears and refills the list object held since construction, so the caller's original
			// list changes too.
			this.datas.clear();
			this.datas.addAll(datas);
			notifyDataSetChanged();
	}
	
	public void addDatas(List<IncomingDetailModel> datas){
		// Appends after the existing rows and keeps them, unlike setDatas.
		this.datas.addAll(datas);
		notifyDataSetChanged();
    }
	

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		// A row is inflated only when no recycled view is offered; the ViewHolder in the tag
		// avoids repeated findViewById calls.
		if(convertView==null){
			h= new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_incomingdetail, parent, false);
			h.title=(TextView) convertView.findViewById(R.id.title_item_incoming);
			h.account_amount=(TextView) convertView.findViewById(R.id.account_amount_item_incoming);
			h.time=(TextView) convertView.findViewById(R.id.time_item_incoming);
			h.account_detail=(TextView) convertView.findViewById(R.id.account_detail_item_incoming);
			convertView.setTag(h);
		}else {
			h = (ViewHolder) convertView.getTag();
		}
		IncomingDetailModel model = datas.get(position);
		String account_type = model.getAccount_type();

		h.time.setText(model.getTime());
		h.account_detail.setText(model.getAccount_detail());
		// Type "1" shows account_title and the bare amount in orange.
		if (account_type.equals("1")) {
			h.title.setText(model.getAccount_title());
			h.account_amount.setText(model.getAccount_amount());
			h.account_amount.setTextColor(context.getResources().getColor(R.color.orange));
		}
		
		// Type "2" shows desc_title. When isWithdraw is "1", the amount gets a plus sign and turns
		// green (#46D534), so "20.00" shows as "+20.00"; when it is "0" or "-1", the amount stays
		// unchanged and orange.
		if (account_type.equals("2")) {
			h.title.setText(model.getDesc_title());
			if (model.getIsWithdraw().equals("1")) {
				h.account_amount.setText("+"+model.getAccount_amount());
				h.account_amount.setTextColor(Color.parseColor("#46D534"));
				h.account_detail.setText(model.getAccount_detail());
			} else if (model.getIsWithdraw().equals("0")) {
				h.account_amount.setText(model.getAccount_amount());
				h.account_amount.setTextColor(context.getResources().getColor(R.color.orange));
				h.account_detail.setText(model.getAccount_detail());
			} else if (model.getIsWithdraw().equals("-1")) {
				h.account_amount.setText(model.getAccount_amount());
				h.account_amount.setTextColor(context.getResources().getColor(R.color.orange));
				h.account_detail.setText(model.getAccount_detail());
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView title;
		TextView time;
		TextView account_amount;
		TextView account_detail;
	}
}

/*
 * Shows customer tags as list rows of tag name and member count, backed by a list that starts
 * empty. setDatas swaps in a list and addDatas appends to the current one, each asking for a
 * redraw.
 */
package com.fennotra.business.afa.a_moudle.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerTagModel;

import java.util.ArrayList;
import java.util.List;

public class CustomerTagListAdapter extends BaseAdapter{
	
	private List<CustomerTagModel> datas;
	private Context context;
	
	/**
	 * The list is stored, not copied, so later addDatas calls append into the caller's list; it
	 * must be non-null because getCount and getView call into it directly.
	 */
	public void setDatas(List<CustomerTagModel> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	public void addDatas(List<CustomerTagModel> dataList){
		datas.addAll(dataList);
		notifyDataSetChanged();
	}
	
	public List<CustomerTagModel> getDatasList(){
		return datas;
	}
	
	public CustomerTagListAdapter(Context context) {
		this.context = context;
		// Starting with an empty list lets the list view ask for a count before any data arrives.
		datas = new ArrayList<CustomerTagModel>();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public CustomerTagModel getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.customer_tag_list_item, parent,false);
			viewHolder.tagName = (TextView) convertView.findViewById(R.id.tagname_customer_tag_list_item);
			viewHolder.tagMembers = (TextView) convertView.findViewById(R.id.tagmembers_customer_tag_list_item);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tagName.setText(datas.get(position).getTagName());
		// The member text is the weixinMember string with a fixed suffix appended, e.g. "12"
		// becomes "12人".
		viewHolder.tagMembers.setText(datas.get(position).getWeixinMember()+"人");
		return convertView;
	}
	
	class ViewHolder{
		TextView tagName;
		TextView tagMembers;
	}

}

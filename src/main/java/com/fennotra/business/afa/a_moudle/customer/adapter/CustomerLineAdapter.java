/*
 * Adapter for the all-customers list. Each row shows avatar, name, phone, join time and level in
 * the shared customer row layout, with the unsubscribe mark and the counter hidden. The
 * constructor keeps the caller's list, setData copies the given list into a new one, and addDate
 * appends to whichever list is current. The activity argument is not used.
 */
package com.fennotra.business.afa.a_moudle.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerLineModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部客户列表适配器：头像、姓名、电话、等级和加入时间
 */
public class CustomerLineAdapter extends BaseAdapter {
	private List<CustomerLineModel> dataList;
	private LayoutInflater mInflater;

	public CustomerLineAdapter(Activity activity, Context context, ArrayList<CustomerLineModel> dataList) {
		// The caller's list is held as is; getCount treats a null list as empty.
		this.dataList = dataList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows, so the list view can be attached before data arrives.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// The row layout is shared with CustomerNewListAdapter, so ids do not match their use
			// here; for example, the phone goes in item_city_textview.
			convertView = mInflater.inflate(R.layout.customer_listview_item_layout, parent, false);
			holder.headImageV = (ImageView) convertView.findViewById(R.id.item_left_imageview);
			holder.nameTextV = (TextView) convertView.findViewById(R.id.item_name_textview);
			holder.phoneTextV = (TextView) convertView.findViewById(R.id.item_city_textview);
			holder.timeTextV = (TextView) convertView.findViewById(R.id.item_timestemp_textview);
			holder.levelTextV = (TextView) convertView.findViewById(R.id.customer_type_textview);
			// The unsubscribe mark and the counter are hidden once at inflate time, and binding
			// never shows them, so recycled rows stay hidden.
			convertView.findViewById(R.id.isSub).setVisibility(View.GONE);
			convertView.findViewById(R.id.item_collection_textview).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CustomerLineModel model = dataList.get(position);
		// The avatar is loaded by URL through the shared ImageLoader, which also replaces the
		// image on a recycled view.
		ImageLoader.getInstance().displayImage(model.getCustomer_head(), holder.headImageV);
		holder.nameTextV.setText(model.getCustomer_name());
		holder.phoneTextV.setText(model.getCustomer_telphone());
		holder.timeTextV.setText(model.getCustomer_createtime());
		holder.levelTextV.setText(model.getCustomer_level());
		return convertView;
	}

	class Holder {
		ImageView headImageV;
		TextView nameTextV;
		TextView phoneTextV;
		TextView timeTextV;
		TextView levelTextV;
	}

	public void setData(List<CustomerLineModel> mylist) {
		// Builds a fresh list, so later changes to mylist do not reach the adapter; mylist itself
		// must not be null.
		this.dataList = new ArrayList<CustomerLineModel>();
		this.dataList.addAll(mylist);
		notifyDataSetChanged();
	}

	public void addDate(List<CustomerLineModel> myList) {
		// Appends to the current list; before any setData call, that is the list given to the
		// constructor.
		dataList.addAll(myList);
		notifyDataSetChanged();
	}

	public List<CustomerLineModel> getDateList() {
		// Returns the live list, not a copy.
		return dataList;
	}
}

/*
 * Adapter for the message list. Each row shows the customer's nickname, last message, message time
 * and avatar. A source label, an unsubscribed mark and an unreplied count are shown or hidden per
 * row. Because rows are recycled, each optional view gets its visibility set on every bind.
 * setData copies into a new list and accepts null, and addDate appends to the current list.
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
import com.fennotra.business.afa.a_moudle.customer.model.CustomerNewModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表适配器：最近一条消息、时间、客户来源和未回复条数
 */
public class CustomerNewListAdapter extends BaseAdapter {
	private List<CustomerNewModel> dataList;
	private LayoutInflater mInflater;

	public CustomerNewListAdapter(Activity activity, Context context, ArrayList<CustomerNewModel> dataList) {
		this.dataList = dataList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows.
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
			convertView = mInflater.inflate(R.layout.customer_listview_item_layout, parent, false);
			// The layout is shared with CustomerLineAdapter; here item_city_textview holds the
			// message text and item_collection_textview holds the unreplied count.
			holder.contentTextV = (TextView) convertView.findViewById(R.id.item_city_textview);
			holder.isSub = (TextView) convertView.findViewById(R.id.isSub);
			holder.dateTextV = (TextView) convertView.findViewById(R.id.item_timestemp_textview);
			holder.leftImageV = (ImageView) convertView.findViewById(R.id.item_left_imageview);
			holder.nameTextV = (TextView) convertView.findViewById(R.id.item_name_textview);
			holder.unreadTextV = (TextView) convertView.findViewById(R.id.item_collection_textview);
			holder.typeTextV = (TextView) convertView.findViewById(R.id.customer_type_textview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CustomerNewModel model = dataList.get(position);
		holder.nameTextV.setText(model.getCustom_nickname());
		holder.contentTextV.setText(model.getLast_talk_content());
		holder.dateTextV.setText(model.getLast_talk_time());
		ImageLoader.getInstance().displayImage(model.getCustom_image(), holder.leftImageV);

		//微信粉丝取消关注时显示跑路标记
		if (model.getCustom_type() == 1 && "0".equals(model.getIsSub())) {
			holder.isSub.setVisibility(View.VISIBLE);
		} else {
			holder.isSub.setVisibility(View.GONE);
		}

		// Made visible first because an earlier bind of this recycled row, with an unknown type,
		// may have hidden it.
		holder.typeTextV.setVisibility(View.VISIBLE);
		// Types 1, 2 and 3 map to three source labels; any other value hides the label.
		if (model.getCustom_type() == 1) {
			holder.typeTextV.setText("来自微信公众号");
		} else if (model.getCustom_type() == 2) {
			holder.typeTextV.setText("来自微商城客户");
		} else if (model.getCustom_type() == 3) {
			holder.typeTextV.setText("来自手机白马");
		} else {
			holder.typeTextV.setVisibility(View.GONE);
		}

		// A count of 3, for example, shows "未回复:3"; zero or a negative count hides the view.
		if (model.getNon_reply_count() > 0) {
			holder.unreadTextV.setVisibility(View.VISIBLE);
			holder.unreadTextV.setText("未回复:" + model.getNon_reply_count());
		} else {
			holder.unreadTextV.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		TextView nameTextV;
		TextView dateTextV;
		TextView contentTextV;
		ImageView leftImageV;
		TextView unreadTextV;
		TextView typeTextV;
		TextView isSub;
	}

	public void setData(List<CustomerNewModel> mylist) {
		// A new list is built each time, so addDate never changes the caller's list; null gives an
		// empty list.
		this.dataList = new ArrayList<CustomerNewModel>();
		if (mylist != null) {
			this.dataList.addAll(mylist);
		}
		notifyDataSetChanged();
	}

	public void addDate(List<CustomerNewModel> myList) {
		// myList must not be null.
		dataList.addAll(myList);
		notifyDataSetChanged();
	}

	public List<CustomerNewModel> getDateList() {
		return dataList;
	}
}

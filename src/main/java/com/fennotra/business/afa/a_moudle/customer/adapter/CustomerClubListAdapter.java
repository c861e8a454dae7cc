/*
 * Adapter for a member list whose rows show name and phone together with a review-status label.
 * setDatas swaps in the caller's list, and addDatas appends to whichever list is current. Every
 * change calls notifyDataSetChanged, and setStutasColor switches all status labels between two
 * colours at once.
 */
package com.fennotra.business.afa.a_moudle.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerClubModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购商列表适配器：每行显示姓名、手机号和审核状态
 */
public class CustomerClubListAdapter extends BaseAdapter {

	private List<CustomerClubModel> datas;
	private Context context;
	private boolean stutasColor;

	public CustomerClubListAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<CustomerClubModel>();
	}

	public void setDatas(List<CustomerClubModel> datas) {
		// Keeps the caller's list object rather than a copy, so addDatas later appends into that
		// same list.
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void addDatas(List<CustomerClubModel> dataList) {
		// Appends to the current backing list; after setDatas, that is the caller's own list.
		datas.addAll(dataList);
		notifyDataSetChanged();
	}

	public List<CustomerClubModel> getDataslist() {
		// Returns the live backing list, not a copy.
		return datas;
	}

	/**
	 * true时审核状态文字显示为橙色（按审核状态筛选时）
	 */
	public void setStutasColor(boolean stutasColor) {
		this.stutasColor = stutasColor;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public CustomerClubModel getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Reuses the tag-list row layout, whose tag-name and member-count views hold the name
			// and the status here.
			convertView = LayoutInflater.from(context).inflate(R.layout.customer_tag_list_item, parent, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tagname_customer_tag_list_item);
			viewHolder.status = (TextView) convertView.findViewById(R.id.tagmembers_customer_tag_list_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CustomerClubModel model = datas.get(position);
		// Name and mobile are joined with two spaces into one line of text.
		viewHolder.name.setText(model.getClub_member_name() + "  " + model.getMobile());
		// "1" shows approved and "2" shows rejected; any other value, including null, shows
		// pending.
		if ("1".equals(model.getStatus())) {
			viewHolder.status.setText("审核通过");
		} else if ("2".equals(model.getStatus())) {
			viewHolder.status.setText("审核不通过");
		} else {
			viewHolder.status.setText("待审核");
		}
		// The colour is set on every bind so a recycled row never keeps the colour of an earlier
		// mode.
		viewHolder.status.setTextColor(context.getResources().getColor(stutasColor ? R.color.orange : R.color.text_light_grey));
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView status;
	}
}

/*
 * Lists company names as CheckedTextView rows built in code and ticks the one equal to
 * checkedName, so the tick follows the name, not a position, when setDatas swaps in a filtered
 * list.
 */
package com.fennotra.business.afa.a_moudle.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.fennotra.business.afa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流公司名称列表，已选中的公司打勾
 */
public class SelectDeliveryAdapter extends BaseAdapter {

	private Context context;
	private List<String> datas = new ArrayList<String>();
	private String checkedName;// 选中的公司名，搜索过滤后仍按名称打勾

	public SelectDeliveryAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<String> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * checked[i]对应当前列表的第i项
	 */
	public void setChecked(boolean[] checked) {
		// Keeps the last true flag, so {false, true, true} over [A, B, C] picks C; with no true
		// flag checkedName keeps its old value, and entries beyond the shorter side are ignored.
		for (int i = 0; i < checked.length && i < datas.size(); i++) {
			if (checked[i]) {
				checkedName = datas.get(i);
			}
		}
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
	public View getView(int position, View conventView, ViewGroup parent) {
		// A recycled view is reused as it is, so styling runs only on creation while text and tick
		// are set on every call.
		CheckedTextView name = (CheckedTextView) conventView;
		if (name == null) {
			name = new CheckedTextView(context);
			name.setId(R.id.item_deliveryname);
			int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
			name.setPadding(padding, padding, padding, padding);
			name.setTextSize(15);
			name.setTextColor(0xFF333333);
			name.setCheckMarkDrawable(R.drawable.selector_check);
		}
		name.setText(datas.get(position));
		// Comparing row text with equals means a null checkedName ticks nothing.
		name.setChecked(datas.get(position).equals(checkedName));
		return name;
	}
}

/*
 * Shows strings in one-line rows and remembers a single highlighted position set through
 * setSelected.
 */
package com.fennotra.business.afa.a_moudle.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennotra.business.afa.R;

import java.util.List;

/**
 * 主营商品 / 所属市场的弹出列表，选中的一项为橙色
 */
public class CreateShopMarketAndMainGoodsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> list;
	/**
	 * -1 means no row is highlighted.
	 */
	private int nowpos = -1;

	public CreateShopMarketAndMainGoodsAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setSelected(int position) {
		nowpos = position;
		// Redraws so the old row loses the highlight and the new row gains it.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The platform one-line layout's root is a TextView, as the cast below expects.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView text = (TextView) convertView;
		text.setText(list.get(position));
		// Both colours are set each time because recycled rows keep the last one.
		text.setTextColor(context.getResources().getColor(position == nowpos ? R.color.orange : R.color.text_black));
		return convertView;
	}
}

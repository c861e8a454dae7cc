/*
 * List adapter for per-date statistics rows. setDatas swaps in the caller's list and refreshes the
 * view, and each row shows the map's "date" and "num" strings. It starts with an empty list so the
 * view can be attached before data arrives.
 */
package com.fennotra.business.afa.a_moudle.datastatistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennotra.business.afa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of one statistic by date: each map holds "date" and "num".
 */
public class MyAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> datas = new ArrayList<Map<String, String>>();

	public MyAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<Map<String, String>> datas) {
		// The list is kept by reference, not copied.
		this.datas = datas;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.data_statistics_fans_order_item, parent, false);
			holder = new ViewHolder();
			holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing key yields null, which TextView shows as empty text.
		holder.tv_data.setText(datas.get(position).get("date"));
		holder.tv_num.setText(datas.get(position).get("num"));
		return convertView;
	}
}

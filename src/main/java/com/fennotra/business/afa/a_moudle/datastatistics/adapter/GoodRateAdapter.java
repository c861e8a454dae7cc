/*
 * Binds per-goods rows: a name with two bars sized by LinearLayout weights. The first bar shows a
 * row's "top_count" against the constructor's top_count, and the second shows "down_count" against
 * all_down_count. getView reads the name from "goods_name", and both counts must be boxed
 * Integers. Data arrives through setDatas, which replaces the list, or addDatas, which appends;
 * both refresh the list view. The row layout is the PV/UV one, so the pv views carry the top
 * counts and the uv views carry the down counts.
 */
package com.fennotra.business.afa.a_moudle.datastatistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodRateAdapter extends BaseAdapter {
    private List<Map<String, Object>> dataList;
    private Context context;
    /**
     * Totals for the two bars; each row's coloured and remaining weights add up to these.
     */
    private int top_count;
    private int all_down_count;
    private int max;

    public GoodRateAdapter(Context context, int top_count, int all_down_count) {
        this.context = context;
        this.dataList = new ArrayList<>();
        this.top_count = top_count;
        this.all_down_count = all_down_count;
        max = Math.max(top_count, all_down_count);
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    /**
     * Keeps the caller's list itself, so later addDatas calls append into that same list object.
     */
    public void setDatas(List<Map<String, Object>> data) {
        dataList = data;
        this.notifyDataSetChanged();
    }

    public void addDatas(List<Map<String, Object>> data) {
        dataList.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available; the new holder is kept as the tag
        // so reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.data_statistics_rate_item, parent, false);
            holder = new ViewHolder();
            holder.view_pv = (TextView) convertView.findViewById(R.id.blue);
            holder.view_uv = (TextView) convertView.findViewById(R.id.org);
            holder.count_pv = (TextView) convertView.findViewById(R.id.textview_blue);
            holder.count_uv = (TextView) convertView.findViewById(R.id.textview_org);
            holder.goods_name = (TextView) convertView.findViewById(R.id.textview_date);
            holder.more = (TextView) convertView.findViewById(R.id.textview_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind, so a recycled row never shows it.
        holder.more.setVisibility(View.GONE);
        holder.goods_name.setText(dataList.get(position).get("goods_name").toString());
        // If the row's count exceeds half of top_count (integer division, so top_count 9 gives 4),
        // the number goes inside the coloured bar; otherwise it goes in the remainder. Clearing
        // the other view stops stale text from a recycled row.
        if ((int) dataList.get(position).get("top_count") > top_count/2) {
            holder.view_pv.setText((int) dataList.get(position).get("top_count") + "");
            holder.count_pv.setText("");
        } else {
            holder.count_pv.setText((int) dataList.get(position).get("top_count") + "");
            holder.view_pv.setText("");
        }
        if ((int) dataList.get(position).get("down_count") > all_down_count/2) {
            holder.view_uv.setText((int) dataList.get(position).get("down_count") + "");
            holder.count_uv.setText("");
        } else {
            holder.count_uv.setText((int) dataList.get(position).get("down_count") + "");
            holder.view_uv.setText("");
        }
        // With top_count 80 and a row's top_count 20, the weights are 20 and 60, so the coloured
        // bar spans a quarter of the row. The down_count bar repeats this against all_down_count.
        LinearLayout.LayoutParams params_pv = (LinearLayout.LayoutParams) holder.view_pv.getLayoutParams();
        params_pv.weight = (int) dataList.get(position).get("top_count");
        holder.view_pv.setLayoutParams(params_pv);
        LinearLayout.LayoutParams params_pv_no = (LinearLayout.LayoutParams) holder.count_pv.getLayoutParams();
        params_pv_no.weight = top_count-(int) dataList.get(position).get("top_count");
        holder.count_pv.setLayoutParams(params_pv_no);
        LinearLayout.LayoutParams params_uv = (LinearLayout.LayoutParams) holder.view_uv.getLayoutParams();
        params_uv.weight = (int) dataList.get(position).get("down_count");
        holder.view_uv.setLayoutParams(params_uv);
        LinearLayout.LayoutParams params_uv_no = (LinearLayout.LayoutParams) holder.count_uv.getLayoutParams();
        params_uv_no.weight = all_down_count-(int) dataList.get(position).get("down_count");
        holder.count_uv.setLayoutParams(params_uv_no);
        return convertView;
    }

    class ViewHolder {
        TextView view_pv;
        TextView view_uv;
        TextView goods_name;
        TextView count_pv;
        TextView count_uv;
        TextView more;
    }
}

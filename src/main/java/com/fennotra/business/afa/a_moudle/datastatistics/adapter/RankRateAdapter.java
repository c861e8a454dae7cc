/*
 * Binds ranked rows, each with its 1-based position, the "rtype_name" text and one PV bar.
 * LinearLayout weights split the bar into a blue part for the row's pv and a gray part for the
 * rest of all_pv. Rows enter through setDatas or addDatas, and pv must be a boxed Integer. Its row
 * layout is data_statistics_rate_page_item, not the two-bar layout.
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

public class RankRateAdapter extends BaseAdapter {
    private List<Map<String, Object>> dataList;
    private Context context;
    /**
     * Total the single bar is measured against; a row's blue and gray weights add up to it.
     */
    private int all_pv;

    public RankRateAdapter(Context context, int all_pv) {
        this.context = context;
        this.dataList = new ArrayList<>();
        this.all_pv = all_pv;
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    /**
     * Stores the given list itself, so addDatas then appends into that same object.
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
        // The holder is created and tagged only for freshly inflated rows; recycled rows fetch it
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.data_statistics_rate_page_item, parent, false);
            holder.index = (TextView) convertView.findViewById(R.id.data_staticstic_rate_item_index);
            holder.name = (TextView) convertView.findViewById(R.id.data_staticstic_rate_item_name);
            holder.blueView = (TextView) convertView.findViewById(R.id.data_staticstic_rate_item_blue);
            holder.grayView = (TextView) convertView.findViewById(R.id.data_staticstic_rate_item_gray);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(dataList.get(position).get("rtype_name").toString());
        // The shown number is position + 1, so it follows list order: the first row reads 1.
        holder.index.setText( (position + 1)+"");

        int pv = (int) dataList.get(position).get("pv");
        // The comparison is >=, so with all_pv 100 a pv of exactly 50 is labelled inside the blue
        // part. The other view is cleared so a recycled row shows no old label.
        if(pv>=all_pv/2){
            holder.blueView.setText("PV:"+dataList.get(position).get("pv").toString());
            holder.grayView.setText("");
        }else{
            holder.grayView.setText("PV:"+dataList.get(position).get("pv").toString());
            holder.blueView.setText("");
        }
        // Weights pv and all_pv minus pv: pv 25 of all_pv 100 gives blue 25 and gray 75, a quarter
        // of the width.
        LinearLayout.LayoutParams params_pv = (LinearLayout.LayoutParams) holder.blueView.getLayoutParams();
        params_pv.weight = (int) dataList.get(position).get("pv");
        holder.blueView.setLayoutParams(params_pv);
        LinearLayout.LayoutParams params_pv_no = (LinearLayout.LayoutParams) holder.grayView.getLayoutParams();
        params_pv_no.weight = all_pv-(int) dataList.get(position).get("pv");
        holder.grayView.setLayoutParams(params_pv_no);
        return convertView;
    }

    class ViewHolder {
        TextView index;
        TextView name;
        TextView blueView;
        TextView grayView;
    }
}

/*
 * Binds per-area rows: a name plus two horizontal bars, one for PV and one for UV. LinearLayout
 * weights split each bar into a coloured part and a remainder, measured against the totals passed
 * to the constructor. Callers fill rows through setDatas or addDatas. getView reads each row map's
 * "area_name", "pv" and "uv" entries, and the counts must be boxed Integers because of the (int)
 * casts. The "more" view is hidden on every row.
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

public class AreaRateAdapter extends BaseAdapter {
    private List<Map<String, Object>> dataList;
    private Context context;
    /**
     * Totals that each row's pv and uv are measured against; a bar's two weights add up to this
     * total.
     */
    private int all_pv;
    private int all_uv;
    private int max;

    public AreaRateAdapter(Context context, int all_pv, int all_uv) {
        this.context = context;
        this.dataList = new ArrayList<>();
        this.all_pv = all_pv;
        this.all_uv = all_uv;
        max = Math.max(all_pv, all_uv);
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    /**
     * Keeps the given list object rather than copying it, so later addDatas calls append into the
     * caller's list.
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
        if (convertView == null) {
            // Inflated only when no recycled row is offered; the holder stored as the tag lets
            // reuse skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.data_statistics_rate_item, parent, false);
            holder = new ViewHolder();
            holder.view_pv = (TextView) convertView.findViewById(R.id.blue);
            holder.view_uv = (TextView) convertView.findViewById(R.id.org);
            holder.count_pv = (TextView) convertView.findViewById(R.id.textview_blue);
            holder.count_uv = (TextView) convertView.findViewById(R.id.textview_org);
            holder.area_name = (TextView) convertView.findViewById(R.id.textview_date);
            holder.more = (TextView) convertView.findViewById(R.id.textview_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.more.setVisibility(View.GONE);
        holder.area_name.setText(dataList.get(position).get("area_name").toString());
        // The label goes into the wider segment. If pv exceeds half of all_pv (integer division,
        // so all_pv 7 gives 3 and pv 4 qualifies), it sits in the coloured bar; otherwise it sits
        // in the remainder. The other view is cleared because a recycled row still holds text from
        // its previous position.
        if ((int) dataList.get(position).get("pv") > all_pv/2) {
            holder.view_pv.setText("PV:"+(int) dataList.get(position).get("pv"));
            holder.count_pv.setText("");
        } else {
            holder.count_pv.setText("PV:"+(int) dataList.get(position).get("pv"));
            holder.view_pv.setText("");
        }
        if ((int) dataList.get(position).get("uv") > all_uv/2) {
            holder.view_uv.setText("UV:"+(int) dataList.get(position).get("uv"));
            holder.count_uv.setText("");
        } else {
            holder.count_uv.setText("UV:"+(int) dataList.get(position).get("uv"));
            holder.view_uv.setText("");
        }
        // Weights pv and all_pv minus pv split the row in proportion: all_pv 120 and pv 30 give
        // the coloured bar 30 of 120, a quarter of the width. The UV bar below works the same way
        // against all_uv.
        LinearLayout.LayoutParams params_pv = (LinearLayout.LayoutParams) holder.view_pv.getLayoutParams();
        params_pv.weight = (int) dataList.get(position).get("pv");
        holder.view_pv.setLayoutParams(params_pv);
        LinearLayout.LayoutParams params_pv_no = (LinearLayout.LayoutParams) holder.count_pv.getLayoutParams();
        params_pv_no.weight = all_pv-(int) dataList.get(position).get("pv");
        holder.count_pv.setLayoutParams(params_pv_no);
        LinearLayout.LayoutParams params_uv = (LinearLayout.LayoutParams) holder.view_uv.getLayoutParams();
        params_uv.weight = (int) dataList.get(position).get("uv");
        holder.view_uv.setLayoutParams(params_uv);
        LinearLayout.LayoutParams params_uv_no = (LinearLayout.LayoutParams) holder.count_uv.getLayoutParams();
        params_uv_no.weight = all_uv-(int) dataList.get(position).get("uv");
        holder.count_uv.setLayoutParams(params_uv_no);
        return convertView;
    }

    class ViewHolder {
        TextView view_pv;
        TextView view_uv;
        TextView area_name;
        TextView count_pv;
        TextView count_uv;
        TextView more;
    }
}

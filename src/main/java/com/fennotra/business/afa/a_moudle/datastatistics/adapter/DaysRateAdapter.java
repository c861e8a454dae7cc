/*
 * Binds per-date rows that show PV and UV as two bars sized by LinearLayout weights, with the
 * numbers always printed in the remainder segments. Both bars are scaled to one shared max, the
 * larger of the two totals, so a row's PV and UV bars compare directly. Rows come from setDatas or
 * addDatas as maps with "date", "TPV" and "TUV"; the last two must be boxed Integers. Tapping
 * "more" passes the row position to OnClickMoreListener.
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

public class DaysRateAdapter extends BaseAdapter {
    private List<Map<String, Object>> dataList;
    private Context context;
    private int all_pv;
    private int all_uv;
    /**
     * Larger of all_pv and all_uv; it is the common scale for every bar built in getView.
     */
    private int max;

    public DaysRateAdapter(Context context, int all_pv, int all_uv) {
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
     * Keeps the given list object itself, so addDatas appends into the caller's list.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.data_statistics_rate_item, parent, false);
            holder = new ViewHolder();
            // view_pv and view_uv are held as plain View because only their layout weights change,
            // never their text.
            holder.view_pv = convertView.findViewById(R.id.blue);
            holder.view_uv = convertView.findViewById(R.id.org);
            holder.count_pv = (TextView) convertView.findViewById(R.id.textview_blue);
            holder.count_uv = (TextView) convertView.findViewById(R.id.textview_org);
            holder.date = (TextView) convertView.findViewById(R.id.textview_date);
            holder.more = (TextView) convertView.findViewById(R.id.textview_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.date.setText(dataList.get(position).get("date").toString());
        // Appending "" turns the unboxed int into its decimal text.
        holder.count_pv.setText((int) dataList.get(position).get("TPV")+"");
        holder.count_uv.setText((int) dataList.get(position).get("TUV")+"");
        // With all_pv 200 and all_uv 50, max is 200. A row with TPV 50 and TUV 50 then gets
        // weights 50 and 150 on both lines, so both bars fill a quarter of the row.
        LinearLayout.LayoutParams params_pv = (LinearLayout.LayoutParams) holder.view_pv.getLayoutParams();
        params_pv.weight = (int) dataList.get(position).get("TPV");
        holder.view_pv.setLayoutParams(params_pv);
        LinearLayout.LayoutParams params_pv_no = (LinearLayout.LayoutParams) holder.count_pv.getLayoutParams();
        params_pv_no.weight = max-(int) dataList.get(position).get("TPV");
        holder.count_pv.setLayoutParams(params_pv_no);
        LinearLayout.LayoutParams params_uv = (LinearLayout.LayoutParams) holder.view_uv.getLayoutParams();
        params_uv.weight = (int) dataList.get(position).get("TUV");
        holder.view_uv.setLayoutParams(params_uv);
        LinearLayout.LayoutParams params_uv_no = (LinearLayout.LayoutParams) holder.count_uv.getLayoutParams();
        params_uv_no.weight = max-(int) dataList.get(position).get("TUV");
        holder.count_uv.setLayoutParams(params_uv_no);


        // The position is re-stored on every bind and read back in onClick, so the callback
        // reports the position this recycled row was last bound to.
        holder.more.setTag(position);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();

                OnClickMoreListener(position);
            }
        });
        return convertView;
    }
    /**
     * Has an empty body here, so a click has no effect unless a subclass overrides this method.
     */
    public void OnClickMoreListener(int position){


    }

    class ViewHolder {
        View view_pv;
        View view_uv;
        TextView date;
        TextView count_pv;
        TextView count_uv;
        TextView more;
    }
}

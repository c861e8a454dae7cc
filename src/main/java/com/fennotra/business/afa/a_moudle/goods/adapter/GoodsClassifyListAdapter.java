/*
 * Shows goods categories from a list of maps, each row giving the category name and its goods
 * count. Views are recycled through a ViewHolder kept in the tag. Tapping a row's edit layout
 * opens GoodsClassifyInfoActivity with that category's ids, name and count, then finishes the
 * current activity. Each map must hold non-null catName, goods_count, goods_ids and catId values,
 * because every one is read through toString.
 */
package com.fennotra.business.afa.a_moudle.goods.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.GoodsClassifyInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsClassifyListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private LayoutInflater inflater;
    private Activity activity;

    public PopupWindow popWindow;

    /**
     * The list is kept by reference, so later changes to it show after notifyDataSetChanged.
     */
    public GoodsClassifyListAdapter(Context context, List<Map<String, Object>> dataList, Activity activity) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.goods_classify_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.goods_classify_edit_layout = (LinearLayout) convertView.findViewById(R.id.goods_classify_edit_layout);
            viewHolder.goods_classify_generalize_layout = (LinearLayout) convertView.findViewById(R.id.goods_classify_generalize_layout);
            viewHolder.goods_classify_name = (TextView) convertView.findViewById(R.id.goods_classify_name);
            viewHolder.goods_classify_goodscount = (TextView) convertView.findViewById(R.id.goods_classify_goodscount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        if (dataList != null) {
            final Map<String, Object> info = dataList.get(position);
            // A listener is made per bind from the current position, so a recycled view always
            // opens the category it now shows.
            OnclickListener ocl = new OnclickListener(position);
            viewHolder.goods_classify_name.setText(info.get("catName").toString());
            // Count text wraps the raw value, e.g. a goods_count of 12 shows as 共12件.
            viewHolder.goods_classify_goodscount.setText("共" + info.get("goods_count").toString() + "件");
            viewHolder.goods_classify_edit_layout.setOnClickListener(ocl);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list yields no rows, so getView's null check is never reached with a missing
        // list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView goods_classify_name;
        public TextView goods_classify_goodscount;
        public LinearLayout goods_classify_edit_layout;
        public LinearLayout goods_classify_generalize_layout;
    }

    class OnclickListener implements View.OnClickListener {

        int position;

        public OnclickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, GoodsClassifyInfoActivity.class);
            // The listener reads the map at click time by stored position, so it uses whatever
            // entry sits at that index then.
            intent.putExtra("goods_ids", dataList.get(position).get("goods_ids").toString());
            intent.putExtra("cate_id", dataList.get(position).get("catId").toString());
            intent.putExtra("cate_name", dataList.get(position).get("catName").toString());
            intent.putExtra("goodsCount", dataList.get(position).get("goods_count").toString());
            // CLEAR_TOP removes any activities above an existing instance of the target in the
            // task, and finish also closes this list, so returning from the info screen does not
            // land back here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

}

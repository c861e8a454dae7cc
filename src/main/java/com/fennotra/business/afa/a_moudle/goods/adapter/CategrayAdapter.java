/*
 * Lists categories as tags with at most one selected at a time, held in categrayS. getView
 * highlights the row whose CId equals the selection's CId. A tap on a different category replaces
 * the selection and repaints. A tap on the selected one does nothing, so tapping never clears the
 * selection. clearCate clears it without repainting, and setCates swaps in a new list and
 * repaints.
 */
package com.fennotra.business.afa.a_moudle.goods.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.model.CategrayModel;

import java.util.List;

public class CategrayAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater mInflater;
    private List<CategrayModel> dataList;
    private CategrayModel categrayS;

    public CategrayAdapter(Activity activity, List<CategrayModel> dataList) {
        this.activity = activity;
        this.dataList = dataList;
        mInflater = LayoutInflater.from(activity);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.goods_category_item_layout, parent, false);

        TextView nameTextV = (TextView) convertView.findViewById(R.id.item_name_textview);
        LinearLayout parentLayout = (LinearLayout) convertView.findViewById(R.id.parent_layout);

        CategrayModel model = dataList.get(position);
        nameTextV.setText(model.getCName());
        parentLayout.setOnClickListener(new OnItemClickListener(model));

        // Rows are compared by CId, not by object, so a selection stays highlighted after setCates
        // supplies new models with the same ids. The selected model's CId must be non-null because
        // equals is called on it.
        if (categrayS != null && categrayS.getCId().equals(model.getCId())) {
            nameTextV.setTextColor(activity.getResources().getColor(R.color.white));
            parentLayout.setBackgroundResource(R.drawable.shape_bluebag_nopadding);
        } else {
            nameTextV.setTextColor(activity.getResources().getColor(R.color.text_medium_grey));
            parentLayout.setBackgroundResource(R.drawable.shape_graysolid_radius);
        }

        return convertView;
    }

    public void setSelectCates(CategrayModel categrayS) {
        this.categrayS = categrayS;
    }


    public CategrayModel getSelectCates() {
        return categrayS;
    }

    public void setCates(List<CategrayModel> categrayList) {
        this.dataList = categrayList;
        notifyDataSetChanged();
    }

    public void clearCate() {
        // No notifyDataSetChanged here, so the old highlight stays until the next repaint.
        this.categrayS = null;
    }

    class OnItemClickListener implements View.OnClickListener {

        CategrayModel categray;

        OnItemClickListener(CategrayModel categray) {
            this.categray = categray;
        }

        @Override
        public void onClick(View v) {

            // Example: if the selection has CId "3", a tap on CId "3" changes nothing, while a tap
            // on CId "7" selects it and repaints.
            if (categrayS == null || (categrayS != null && !categrayS.getCId().equals(categray.getCId()))) {
                categrayS = categray;
                notifyDataSetChanged();
            }
        }
    }

}

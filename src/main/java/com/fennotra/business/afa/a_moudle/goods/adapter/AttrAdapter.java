/*
 * Shows attribute models as tappable tags that toggle in and out of a selection list. getView
 * paints each row white on blue when its model is in selectList and grey otherwise. It also binds
 * a listener that holds that row's model; the listener adds or removes the model and calls
 * notifyDataSetChanged so every row repaints. setSelectAttrs makes the adapter use the caller's
 * list object, so later taps change that same list.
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
import com.fennotra.business.afa.a_moudle.goods.model.AttrInfoModel;

import java.util.ArrayList;
import java.util.List;

public class AttrAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater mInflater;
    private List<AttrInfoModel> dataList;
    private String cateId = "";

    private List<AttrInfoModel> selectList = new ArrayList<AttrInfoModel>();

    public AttrAdapter(Activity activity, List<AttrInfoModel> dataList) {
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
        // Recycled views are reused. Both branches below set the text color and the background, so
        // a recycled row never keeps an earlier row's look.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.goods_category_item_layout, parent, false);

        TextView nameTextV = (TextView) convertView.findViewById(R.id.item_name_textview);
        LinearLayout parentLayout = (LinearLayout) convertView.findViewById(R.id.parent_layout);

        AttrInfoModel model = dataList.get(position);
        nameTextV.setText(model.getAttrName());
        parentLayout.setOnClickListener(new OnItemClickListener(model));

        // Whether a row counts as selected is decided by List.contains, which uses AttrInfoModel's
        // equals.
        if (selectList.contains(model)) {
            nameTextV.setTextColor(activity.getResources().getColor(R.color.white));
            parentLayout.setBackgroundResource(R.drawable.shape_bluebag_nopadding);
        } else {
            nameTextV.setTextColor(activity.getResources().getColor(R.color.text_medium_grey));
            parentLayout.setBackgroundResource(R.drawable.shape_graysolid_radius);
        }

        return convertView;
    }

    public void setSelectAttrs(List<AttrInfoModel> selectList) {
        // No repaint happens here. Rows show the new selection only on the next
        // notifyDataSetChanged or redraw.
        this.selectList = selectList;
    }

    public List<AttrInfoModel> getSelectAttrs() {
        return selectList;
    }

    class OnItemClickListener implements View.OnClickListener {

        AttrInfoModel model;

        OnItemClickListener(AttrInfoModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {

            // A second tap on the same model removes it. Example: tapping A, B, then A leaves [B].
            if (selectList.contains(model)) {
                selectList.remove(model);
            } else {
                selectList.add(model);
            }
            notifyDataSetChanged();
        }
    }

}

/*
 * Lists goods status entries from GoodsManageActivity.Items, drawing the selected row's title in
 * orange and the others in the normal text color. setSelected records the position and triggers a
 * redraw. The selected index is static and each new adapter resets it to 0, so creating an
 * instance moves the highlight back to the first row for every instance. The divider and extra
 * padding depend on fixed row indexes.
 */
package com.fennotra.business.afa.a_moudle.goods.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.GoodsManageActivity;

import java.util.List;

public class PopWindow4GoodsStatusAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater inflater;
    private static  int nowpos=0;
    public List<GoodsManageActivity.Items>  itemList;
    public int[] images;
    private Activity activity;

    public PopWindow4GoodsStatusAdapter(Context context, List<GoodsManageActivity.Items> itemList, Activity activity) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.itemList=itemList;
        this.activity=activity;
        // Resets the shared static selection, so a new adapter always starts with row 0
        // highlighted.
        nowpos=0;
    }

    public int getCount() {
        return itemList.size();
    }


    public Object getItem(int position) {

        return position;
    }


    public long getItemId(int position) {

        return position;
    }

    public void setSelected(int setpos){
        nowpos=setpos;
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.goods_status_layout,null);
            viewHolder = new ViewHolder();
            viewHolder.title=(TextView)convertView.findViewById(R.id.goods_status_item);
            viewHolder.line=convertView.findViewById(R.id.line);
            viewHolder.paddingView = convertView.findViewById(R.id.padding_view);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        GoodsManageActivity.Items item  = itemList.get(position);
        viewHolder.title.setText(item.getName());
        // Both branches set the color because recycled rows keep the color from their previous
        // binding.
        if(position==nowpos){
            viewHolder.title.setTextColor(activity.getResources().getColor(R.color.orange));
        }else{
            viewHolder.title.setTextColor(activity.getResources().getColor(R.color.text_color));
        }
        if(position==itemList.size()){
            viewHolder.line.setVisibility(View.GONE);
        }

        // Only the row at index 4 shows the extra padding view. Every other row hides it.
        if(position==4){
            viewHolder.paddingView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.paddingView.setVisibility(View.GONE);
        }

        // Only the row at index 3 hides its divider. With five items, rows 0, 1, 2 and 4 show one.
        if(position==3){
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    class ViewHolder{
        public TextView title;
        public View line;
        View paddingView;
    }

    public interface  OnItemOnClickListener{
        public void onItemClick(int position );


    }

}

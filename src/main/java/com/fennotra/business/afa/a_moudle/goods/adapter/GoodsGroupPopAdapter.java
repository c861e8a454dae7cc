/*
 * Feeds a list of category maps to an AdapterView, showing each entry's "catName" and marking one
 * chosen row. setSelected stores the chosen position and asks for a redraw. getView then disables
 * the title of that row, enables every other title, and hides the divider under the last row.
 */
package com.fennotra.business.afa.a_moudle.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennotra.business.afa.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsGroupPopAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Static, so a setSelected call on any instance moves the marked row for every instance of
     * this adapter. It starts at 0, so the first row is marked until a selection is made.
     */
    private static  int nowpos=0;
    public List<Map<String, Object>>  data;
    public int[] images;

    public GoodsGroupPopAdapter(Context context, List<Map<String, Object>> datalist) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        data=datalist;
    }


    public int getCount() {
        
        return data.size();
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
            convertView = inflater.inflate(R.layout.group_item,null);
            viewHolder = new ViewHolder();
            viewHolder.title=(TextView)convertView.findViewById(R.id.group_id);
            viewHolder.line=convertView.findViewById(R.id.group_line);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        Map<String,Object> item =  new HashMap<String,Object>();
        if(data!=null){
            item=data.get(position);
            // toString is called on the stored value, so every map must hold a non-null value
            // under "catName".
            viewHolder.title.setText(item.get("catName").toString());
            // Both branches set the enabled state because a recycled view still carries the state
            // of the row it showed before.
            if(position==nowpos){
                viewHolder.title.setEnabled(false);
            }else{
                viewHolder.title.setEnabled(true);
            }
            // With 3 rows, only position 2 hides its divider. The else branch makes the divider
            // visible again when a view recycled from the last row is reused higher up.
            if(position==(data.size()-1)){
                viewHolder.line.setVisibility(View.GONE);
            }else{
                viewHolder.line.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }


    class ViewHolder{
        public TextView title;
        public View line;
    }



}

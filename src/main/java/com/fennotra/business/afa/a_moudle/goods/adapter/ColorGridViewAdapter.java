/*
 * Shows color or size specs in a grid with two modes, switched by IsDelete. In select mode a tap
 * toggles the item in selectItemList and reports the change to GoodsAddTypeActivity.checkStore
 * together with spec_type. In delete mode a tap removes the item and posts a delete built from the
 * "UserInfo" credentials. changeDataList collapses the grid to the first four items and saves the
 * full list in tempList, and resetDataList restores it. The two must be called in that order,
 * because resetDataList without a prior collapse empties the grid.
 */
package com.fennotra.business.afa.a_moudle.goods.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.GoodsAddTypeActivity;
import com.fennotra.business.afa.a_moudle.goods.model.ColorModel;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ColorGridViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ColorModel> dataList = new ArrayList<ColorModel>();
    private List<ColorModel> tempList = new ArrayList<ColorModel>();
    /**
     * When true, getView shows each item's delete icon.
     */
    private boolean isDelecte = false;
    /**
     * ItemOnclick captures the mode at bind time. A change made by IsDelete only takes effect once
     * rows are rebound, and IsDelete does not repaint by itself.
     */
    private String clickType = "select";
    private SharedPreferences preferences;
    private List<ColorModel> selectItemList = new ArrayList<ColorModel>();
    private String spec_type;
    private GoodsAddTypeActivity typeActivity;

    public ColorGridViewAdapter(Context context, List<ColorModel> dataList, String spec_type,
                                GoodsAddTypeActivity typeActivity) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        preferences = context.getSharedPreferences("UserInfo",
                Context.MODE_PRIVATE);
        this.spec_type = spec_type;
        this.typeActivity = typeActivity;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int location) {
        return dataList.get(location);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no state carries
        // over between rows.
        View itemView = inflater.inflate(R.layout.color_gridview_item_layout, null);
        TextView textview = (TextView) itemView.findViewById(R.id.color_gridview_item_textview);
        ImageView deleteImagev = (ImageView) itemView.findViewById(R.id.girdview_item_delete_imageview);
        if (isDelecte) {
            deleteImagev.setVisibility(View.VISIBLE);
        }
        ColorModel colorModel = dataList.get(position);
        textview.setText(colorModel.getSpecName());
        textview.setOnClickListener(new ItemOnclick(textview, clickType, colorModel));
        if (selectItemList.contains(colorModel)) {
            textview.setTextColor(context.getResources().getColor(R.color.white));
            textview.setBackgroundResource(R.drawable.shape_solder_blue);
        } else {
            textview.setTextColor(context.getResources().getColor(R.color.color_girdview_itemtextcolor));
            textview.setBackgroundResource(R.drawable.shape_graystrake);
        }
        return itemView;
    }

    public void setDataList(List<ColorModel> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }


    public void addDateList(List<ColorModel> dataList) {
        // New items go to the front: [A,B] plus [C] gives [C,A,B]. This changes whatever list
        // object the adapter currently holds, which may be the caller's.
        this.dataList.addAll(0, dataList);
        this.notifyDataSetChanged();
    }

    public void IsDelete(boolean isDelete) {
        isDelecte = isDelete;
        if (isDelecte) {
            clickType = "delete";
        } else {
            clickType = "select";
        }
    }

    public List<ColorModel> getSelectItem() {
        return selectItemList;
    }

    public void setSelectItem(List<ColorModel> selectItemList) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // have no effect. This method does not repaint.
        this.selectItemList.clear();
        this.selectItemList.addAll(selectItemList);
    }

    class ItemOnclick implements View.OnClickListener {
        private TextView itemTextView;
        private String clickType;
        private ColorModel colorModel;

        public ItemOnclick(TextView textview, String clickType, ColorModel colorModel) {
            this.itemTextView = textview;
            this.clickType = clickType;
            this.colorModel = colorModel;
        }

        @Override
        public void onClick(View v) {
            if (clickType.equals("select")) {
                // The tapped view is recolored directly instead of through notifyDataSetChanged.
                // The "delete" or "select" argument tells the activity whether the model left or
                // joined the selection.
                if (selectItemList.contains(colorModel)) {
                    itemTextView.setTextColor(context.getResources().getColor(R.color.color_girdview_itemtextcolor));
                    itemTextView.setBackgroundResource(R.drawable.shape_graystrake);
                    selectItemList.remove(colorModel);
                    typeActivity.checkStore(colorModel, spec_type, "delete");
                } else {
                    itemTextView.setTextColor(context.getResources().getColor(R.color.white));
                    itemTextView.setBackgroundResource(R.drawable.shape_solder_blue);
                    selectItemList.add(colorModel);
                    typeActivity.checkStore(colorModel, spec_type, "select");
                }
            } else if (clickType.equals("delete")) {
                // Delete mode removes the item locally and from the saved full list, then posts
                // the delete. The item stays gone locally even if the request fails; the user is
                // told when it does.
                dataList.remove(colorModel);
                if (tempList.contains(colorModel)) {
                    tempList.remove(colorModel);
                }
                if (selectItemList.contains(colorModel)) {
                    selectItemList.remove(colorModel);
                }
                // The activity is told "delete" so it drops the item just as it would on an
                // unselect.
                typeActivity.checkStore(colorModel, spec_type, "delete");
                notifyDataSetChanged();
                deleteItem("2", spec_type, colorModel.getSpecId(), colorModel.getSpecName());
            }
        }
    }

    /**
     * Sends type "2" with the spec fields to goods_spec_set. Credentials missing from
     * "UserInfo" are sent as empty strings.
     */
    private void deleteItem(String type, String spec_type, String spec_id, String spec_name) {
        RequestParams params = new RequestParams();
        params.put("user_id", preferences.getString("userId", ""));
        params.put("token", preferences.getString("token", ""));
        params.put("shop_id", preferences.getString("shop_id", ""));
        params.put("type", type);
        params.put("spec_type", spec_type);
        params.put("spec_id", spec_id);
        params.put("spec_name", spec_name);
        Common.client.post(Urls.goods_spec_set, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject resultObject) {
                // The reply body is not inspected, so only failed requests show a message. The two
                // onFailure overloads cover a JSON error body and a text error body.
                super.onSuccess(statusCode, headers, resultObject);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorObject) {
                super.onFailure(statusCode, headers, throwable, errorObject);
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }

        });

    }

    public void changeDataList() {
        List<ColorModel> colorList = new ArrayList<ColorModel>();
        int size;
        // Example: with 6 items the first 4 stay visible and tempList gets all 6; with 3 items all
        // 3 stay visible.
        if (dataList.size() >= 4) {
            size = 4;
        } else {
            size = dataList.size();
        }
        for (int i = 0; i < size; i++) {
            colorList.add(dataList.get(i));
        }
        tempList.addAll(dataList);
        // dataList now refers to a new list, so the list the adapter was built or last set with is
        // left unchanged.
        dataList = colorList;
        this.notifyDataSetChanged();

    }

    public void resetDataList() {
        dataList.clear();
        // Delete mode also removes items from tempList, so an item deleted while the grid is
        // collapsed stays gone after the restore.
        dataList.addAll(tempList);
        tempList.clear();
        notifyDataSetChanged();
    }
}

/*
 * Lists the customers attached to a goods item, one row each, with avatar, nickname, time, phone,
 * an isSub badge and a followed-goods count. Row views are recycled through a Holder kept in the
 * view tag. Each bind resets every field and click listener, so a reused view never shows an
 * earlier row. cType, given at construction and replaced by setData and addData, decides which
 * customer-info screen the avatar opens. The count label opens GoodsListCutomerActivity for that
 * customer. setData replaces the rows and addData appends a further page.
 */
package com.fennotra.business.afa.a_moudle.goods.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.CustomerInfoActivity;
import com.fennotra.business.afa.a_moudle.customer.OfflineCustomerInfoActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsListCutomerActivity;
import com.fennotra.business.afa.a_moudle.goods.model.GoodsAttentionCustomerModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoodsAttentionCustomerListAdapter extends BaseAdapter {

    private Context context;
    private Activity activity;

    private List<GoodsAttentionCustomerModel> dataList = new ArrayList<GoodsAttentionCustomerModel>();
    private LayoutInflater mInflater;

    private String cType;//1:线上客户 2:线下客户

    public GoodsAttentionCustomerListAdapter(Context context, ArrayList<GoodsAttentionCustomerModel> dataList, String cType) {
        this.context = context;
        this.activity = (Activity) context;
        // The caller's list is held directly, not copied, so later clear and addAll calls in
        // setData and addData change the caller's list too.
        this.dataList = dataList;
        this.mInflater = LayoutInflater.from(context);
        this.cType = cType;
    }

    public int getCount() {
        // A null list counts as zero rows.
        return dataList == null ? 0 : dataList.size();
    }


    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }


    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.customer_listview_item_layout, parent, false);
            holder.isSub = (TextView) convertView.findViewById(R.id.isSub);
            holder.dateTextV = (TextView) convertView.findViewById(R.id.item_timestemp_textview);
            holder.leftImageV = (ImageView) convertView.findViewById(R.id.item_left_imageview);
            holder.nameTextV = (TextView) convertView.findViewById(R.id.item_name_textview);
            holder.collectionTextV = (TextView) convertView.findViewById(R.id.item_collection_textview);
            holder.phoneTextV = (TextView) convertView.findViewById(R.id.item_city_textview);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Captured final so the click listeners below read this row's model even after the view is
        // recycled for another position.
        final GoodsAttentionCustomerModel model = dataList.get(position);
        ImageLoader.getInstance().displayImage(model.getCustom_image(), holder.leftImageV);
        holder.leftImageV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only "2" and "1" open a screen; any other cType makes the avatar tap do nothing.
                // Both branches pass the customer openid twice, under "openid" and
                // "goods_collection_openid".
                if (cType.equals("2")) {//线下客户
                    Intent intent = new Intent(activity, OfflineCustomerInfoActivity.class);
                    intent.putExtra("openid", model.getCustom_openid());
                    intent.putExtra("phone", model.getPhone());
                    intent.putExtra("customer_type", "3");
                    intent.putExtra("goods_collection_openid", model.getCustom_openid());
                    activity.startActivity(intent);
                } else if (cType.equals("1")) {//线上客户
                    Intent intent = new Intent(activity, CustomerInfoActivity.class);
                    intent.putExtra("openid", model.getCustom_openid());
                    intent.putExtra("goods_collection_openid", model.getCustom_openid());
                    intent.putExtra("customer_type", "1");
                    activity.startActivity(intent);
                }
            }
        });
        // The badge shows only when isSub is "0"; any other value hides it, which also clears a
        // badge left from a recycled row.
        if (model.getIsSub().equals("0")) {
            holder.isSub.setVisibility(View.VISIBLE);
        } else {
            holder.isSub.setVisibility(View.GONE);
        }
        holder.nameTextV.setText(model.getCustom_nickname());
        holder.dateTextV.setText(model.getCreateTime());
        // A null or empty phone is set to empty text rather than skipped, so a recycled row does
        // not keep the previous customer's number.
        if (model.getPhone() != null && !model.getPhone().equals("")) {
            holder.phoneTextV.setText(model.getPhone());
        } else {
            holder.phoneTextV.setText("");
        }
        // A count of zero or less hides the label and leaves no listener worth firing; a positive
        // count such as 3 shows the label followed by 3.
        if (model.getCollection_goods_num() > 0) {
            holder.collectionTextV.setVisibility(View.VISIBLE);
            holder.collectionTextV.setText("关注商品:" + model.getCollection_goods_num());
            holder.collectionTextV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsListCutomerActivity.class);
                    // A customer whose nickname is the guest name is sent with an empty openid
                    // instead of its own.
                    if (model.getCustom_nickname().equals("游客")) {
                        intent.putExtra("openid", "");
                    } else {
                        intent.putExtra("openid", model.getCustom_openid());
                    }
                    activity.startActivity(intent);
                }
            });
        } else {
            holder.collectionTextV.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Replaces all rows and the customer type. Because clear runs before addAll, the argument must
     * be a different list from the one held, or the rows end up empty.
     */
    public void setData(List<GoodsAttentionCustomerModel> dataList, String type) {
        this.cType = type;
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of rows after the existing ones and also resets cType, which then governs
     * avatar taps on every row.
     */
    public void addData(List<GoodsAttentionCustomerModel> customerList, String type) {
        this.cType = type;
        this.dataList.addAll(customerList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list the adapter draws from, not a copy.
     */
    public List<GoodsAttentionCustomerModel> getDateList() {
        return this.dataList;
    }

    class Holder {
        ImageView leftImageV;//左边图片
        TextView nameTextV;//名字
        TextView dateTextV;//时间戳
        TextView collectionTextV;//收藏数
        /**
         * Bound to the view with the city id, but getView fills it with the phone number.
         */
        TextView phoneTextV;
        /**
         * Badge that getView shows only when the model's isSub is "0".
         */
        TextView isSub;
    }


}

/*
 * Backs the goods management list: each row shows one GoodsModel's name, view count, retail and
 * tag prices, code, stock, sales, image and wholesale price, and wires clicks to a detail page, a
 * per-row action popup, a share sheet and price dialogs. The popup's edit, shelve toggle and
 * delete actions either start an edit screen or confirm with a dialog that calls the owning
 * GoodsManageActivity and then drops or redraws the row locally. Sharing goes through ShareAction
 * for the WEIXIN, WEIXIN_CIRCLE, QQ and QZONE platforms, or downloads goods pictures into a
 * per-goods folder under external storage and sends them with an explicit ACTION_SEND_MULTIPLE
 * intent. The mode fields goodsStatus and collection, set through changeData and setCollection,
 * decide which controls each row shows. Both popups are kept in fields so later clicks can dismiss
 * them.
 */
package com.fennotra.business.afa.a_moudle.goods.adapter;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.GoodsAddActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsAddWholesaleActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsAttectionCustomerListActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsInfoWebActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsManageActivity;
import com.fennotra.business.afa.a_moudle.goods.model.GoodsModel;
import com.fennotra.business.afa.a_moudle.goods.model.ShowLevelModel;
import com.fennotra.business.afa.a_moudle.goods.model.StairPriceListModel;
import com.fennotra.business.afa.a_moudle.goods.model.StairPriceModel;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.CustomAlertDialog;
import com.fennotra.frame.utils.DeviceUtil;
import com.google.gson.Gson;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter serves the whole list, while popups, dialogs and share handlers are created per
 * click and read their row from dataList by the position captured when they were built.
 */
public class GoodsListAdapter extends BaseAdapter {
    /**
     * Row action popup built by showPopUp. It is replaced on every open and kept so that share
     * clicks can dismiss it and so that the status and delete calls on the activity receive it. It
     * stays null until the first more-button click.
     */
    public PopupWindow popWindow;
    /**
     * Backing rows. The constructor keeps the caller's list reference, so addData, changeData and
     * the removals after delete or shelving all change that same list object.
     */
    private List<GoodsModel> dataList = new ArrayList<GoodsModel>();
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * activity and gm hold the same GoodsManageActivity: activity is used to start screens and
     * read preferences, and gm receives update_goods_status and deleteGoods.
     */
    private GoodsManageActivity activity;
    public ImageLoader imageloader = ImageLoader.getInstance();
    private Map<Integer, Integer> selected;
    /**
     * List filter passed in by changeData: "2" hides the shelve toggle in the popup, and "1" or
     * "3" make a toggled row leave the list. It starts empty, which matches none of these.
     */
    private String goodsStatus = "";
    public GoodsManageActivity gm;
    private String shopName;
    /**
     * Share sheet, rebuilt by initSharePop for the clicked row before each show and dismissed by
     * the OnShareClick handlers.
     */
    private PopupWindow pop_share;
    private Gson gson;
    public Common common;
    /**
     * Set by setCollection. Only "1" switches rows to show the follower count in place of the more
     * button and the sales fields.
     */
    private String collection;

    /**
     * shopName is kept for share titles. No copy of dataList is made, so the caller and the
     * adapter see the same rows.
     */
    public GoodsListAdapter(Context context, List<GoodsModel> dataList,
                            GoodsManageActivity activity, String shopName) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.activity = activity;
        this.gm = activity;
        this.shopName = shopName;
        gson = new Gson();
    }

    /**
     * Appends a page of rows after the current ones and redraws; positions of existing rows do not
     * change.
     */
    public void addData(List<GoodsModel> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows in place and records the new status filter, which showPopUp and the shelve
     * handler read later.
     */
    public void changeData(List<GoodsModel> dataList, String goodsStatus) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        this.goodsStatus = goodsStatus;
        notifyDataSetChanged();
    }

    /**
     * Rows are recycled, so every visibility and listener is set on both branches of each check.
     * Otherwise a row would keep the state of the goods it showed before. New listeners capturing
     * this row's model and position are attached on every bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 索引
        final int i = position;

        ViewHolder viewHolder = null;
        // Inflated without a parent. The holder caches the child views and is stored as the view's
        // tag, so later binds of the same view skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.goods_list_item_layout,
                    null);
            viewHolder = new ViewHolder();

            viewHolder.goods_list_itme_layout = (RelativeLayout) convertView
                    .findViewById(R.id.goods_list_itme_layout);
            viewHolder.goods_image = (ImageView) convertView
                    .findViewById(R.id.goods_lits_itme_image);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.goods_item_name);
            viewHolder.view_count = (TextView) convertView
                    .findViewById(R.id.view_count);

            viewHolder.retail = (TextView) convertView
                    .findViewById(R.id.goods_item_retail);
            viewHolder.goods_item_retail_text = (TextView) convertView
                    .findViewById(R.id.goods_item_retail_text);
            viewHolder.tagPrice = (TextView) convertView
                    .findViewById(R.id.goods_item_Tagprice);
            viewHolder.goods_code = (TextView) convertView
                    .findViewById(R.id.goods_item_goodsNum);
            viewHolder.goods_stock = (TextView) convertView
                    .findViewById(R.id.goods_item_inventory);
            viewHolder.goods_sales = (TextView) convertView
                    .findViewById(R.id.goods_item_sales);
            viewHolder.goods_sales_text = (TextView) convertView
                    .findViewById(R.id.goods_item_sales_text);
            viewHolder.ellipse_more = (ImageView) convertView
                    .findViewById(R.id.ellipse_more);

            viewHolder.wholesaleView = (TextView) convertView
                    .findViewById(R.id.goods_item_wholesale_textview);
            viewHolder.wholesaleValueView = (TextView) convertView
                    .findViewById(R.id.goods_item_wholesale_value_textview);
            viewHolder.attentionTextV = (TextView) convertView
                    .findViewById(R.id.goods_item_attention_textview);

            viewHolder.pop_share = (ImageView) convertView
                    .findViewById(R.id.goods_share_imageview);
            viewHolder.goods_item_Tagprice_text = (TextView) convertView
                    .findViewById(R.id.goods_item_Tagprice_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GoodsModel model = dataList.get(i);

        // The goods id is kept on the holder so the popup actions built in showPopUp know which
        // goods they edit or delete.
        viewHolder.id = model.getGoods_id();
        viewHolder.name.setText(model.getGoods_name());

        viewHolder.view_count.setText(model.getView_num());

        // A null, empty or "0.00" price hides both the label and the value; for example, "12.50"
        // shows "¥12.50". Only the exact text "0.00" counts as zero, so "0" would be shown.
        if (model.getSale_price() == null
                || model.getSale_price().equals("0.00")
                || model.getSale_price().equals("")) {
            viewHolder.goods_item_retail_text.setVisibility(View.GONE);
            viewHolder.retail.setVisibility(View.GONE);
        } else {
            viewHolder.goods_item_retail_text.setVisibility(View.VISIBLE);
            viewHolder.retail.setVisibility(View.VISIBLE);
            viewHolder.retail.setText("¥" + model.getSale_price());
        }

        // Same rule for the tag price, with its own label.
        if (model.getMarket_price() == null
                || model.getMarket_price().equals("0.00")
                || model.getMarket_price().equals("")) {
            viewHolder.goods_item_Tagprice_text.setVisibility(View.GONE);
            viewHolder.tagPrice.setVisibility(View.GONE);
        } else {
            viewHolder.goods_item_Tagprice_text.setVisibility(View.VISIBLE);
            viewHolder.tagPrice.setVisibility(View.VISIBLE);
            viewHolder.tagPrice.setText("¥" + model.getMarket_price());
        }
        viewHolder.goods_code.setText(model.getGoods_code());
        viewHolder.goods_stock.setText(model.getGoods_stock());
        viewHolder.goods_sales.setText(model.getGoods_sales());
        // Captures this bind's position; the popup reads dataList at that index when it is opened.
        viewHolder.ellipse_more.setOnClickListener(new PopListViewOnclick(
                viewHolder.ellipse_more, viewHolder, position));
        // getGoods_img must not be null here. A non-empty URL is loaded asynchronously into the
        // recycled ImageView.
        if (!model.getGoods_img().equals(""))
            imageloader.displayImage(model.getGoods_img(),
                    viewHolder.goods_image);
        else {
            // Cancelling the pending load keeps an earlier request for this recycled view from
            // landing after the image has been cleared.
            imageloader.cancelDisplayTask(viewHolder.goods_image);
            viewHolder.goods_image.setImageDrawable(null);
        }

        // Only the exact value "1" hides the wholesale row; any other value, such as "2" or "1,2",
        // shows it.
        if (model.getIsWholeSale().equals("1")) { // 零售
            viewHolder.wholesaleView.setVisibility(View.GONE);
            viewHolder.wholesaleValueView.setVisibility(View.GONE);
        } else {
            viewHolder.wholesaleView.setVisibility(View.VISIBLE);
            viewHolder.wholesaleValueView.setVisibility(View.VISIBLE);
            // 判断是否是一口价
            if (Float.valueOf(model.getFixedPrice()) > 0) {
                // Reached when the fixed price parses above zero; for example, "99" shows
                // "¥99（一口价）". A value that Float.valueOf cannot parse throws before this point.
                viewHolder.wholesaleValueView.setText("¥"
                        + model.getFixedPrice() + "（一口价）");
            } else {
                // With a zero or negative fixed price, the row only offers to open the price
                // dialog.
                viewHolder.wholesaleValueView.setText("查看价格");
            }
        }

        // 关注人数
        if (collection != null && "1".equals(collection)) {
            // Follower mode shows the count and makes it clickable. It hides the more button and
            // the sales fields, so the popup actions cannot be reached in this mode.
            viewHolder.attentionTextV.setVisibility(View.VISIBLE);
            viewHolder.attentionTextV.setText("关注人数：" + model.getCollection_num());
            viewHolder.ellipse_more.setVisibility(View.GONE);
            viewHolder.goods_sales_text.setVisibility(View.GONE);
            viewHolder.goods_sales.setVisibility(View.GONE);
            viewHolder.attentionTextV
                    .setOnClickListener(new AttentionClick(model.getGoods_id()));
        } else {
            // Normal mode restores the controls that follower mode hides, because this view may be
            // a recycled follower-mode row.
            viewHolder.attentionTextV.setVisibility(View.GONE);
            viewHolder.ellipse_more.setVisibility(View.VISIBLE);
            viewHolder.goods_sales_text.setVisibility(View.VISIBLE);
            viewHolder.goods_sales.setVisibility(View.VISIBLE);
        }

        // Captured for the click below, so the dialog uses the level prices of this row's model.
        final List<ShowLevelModel> levelList = model.getWholeSale_showLevle(); // 分销价格显示列表
        viewHolder.wholesaleValueView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) { // 没有阶梯价时显示一口价或等级价，否则显示阶梯价
                // Null stair pricing falls back to showPriceDialog, which then chooses between the
                // fixed price and the level list; otherwise the quantity tiers are shown.
                if (model.getaStairsPrice() == null) { // 一口价或者零售价
                    showPriceDialog(levelList, model.getFixedPrice());
                } else { // 阶梯价
                    showUpPriceDialog(model.getaStairsPrice());
                }
            }
        });
        // 详情页面
        viewHolder.goods_list_itme_layout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The whole model travels to the detail screen as a Serializable extra
                        // under the key "model".
                        Intent goods_info_intent = new Intent(mContext,
                                GoodsInfoWebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("model", model);
                        goods_info_intent.putExtras(bundle);
                        activity.startActivity(goods_info_intent);
                    }
                });

        viewHolder.pop_share.setVisibility(View.VISIBLE);

        viewHolder.pop_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // initSharePop must run first because it creates pop_share for this position, and
                // pop_share is null before the first share click. The action popup is closed so
                // that only one popup is open at a time.
                initSharePop(position);
                if (popWindow != null)
                    popWindow.dismiss();
                pop_share.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, and getItem then returns null.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever rows are removed or replaced.
        return position;
    }

    // 弹出的popwindow
    private void showPopUp(View v, ViewHolder viewHolder, final int positon) {
        // Builds a fresh popup on each open. Its three actions get clickLisner instances that
        // share one goods id and position, and the clicked view's id decides what clickLisner
        // does.
        View popView = View.inflate(mContext, R.layout.goods_popwindow_item,
                null);
        // The popup's views are stored on the row's holder and are overwritten by the next open of
        // that row.
        viewHolder.pop_edit = (LinearLayout) popView
                .findViewById(R.id.pop_edit);
        viewHolder.pop_edit.setOnClickListener(new clickLisner(viewHolder.id,
                positon));
        viewHolder.pop_unshelve = (LinearLayout) popView
                .findViewById(R.id.pop_unshelve);
        TextView offlineTextView = (TextView) popView
                .findViewById(R.id.offline_textview);
        ImageView offlineImageV = (ImageView) popView
                .findViewById(R.id.image_message);
        viewHolder.pop_unshelve.setOnClickListener(new clickLisner(
                viewHolder.id, positon));
        viewHolder.pop_del = (LinearLayout) popView.findViewById(R.id.pop_del);


        // In the off-shelf list, status "2", the toggle is hidden entirely, so the label set below
        // is not seen there.
        if (goodsStatus.equals("2")) { // 2为下架状态，下架不能再下架
            viewHolder.pop_unshelve.setVisibility(View.GONE);
        }
        // 判断下架or上架状态
        GoodsModel model = dataList.get(positon);
        // isshow "1" means the goods is listed, so the action offers taking it down; any other
        // value offers putting it up. clickLisner branches on the same field.
        if (model.getIsshow().equals("1")) {
            offlineTextView.setText("下架");
            offlineImageV.setImageResource(R.drawable.goods_sale_ic);
        } else {
            offlineTextView.setText("上架");
            offlineImageV.setImageResource(R.drawable.goods_offline_ic);
        }

        viewHolder.pop_del.setOnClickListener(new clickLisner(viewHolder.id,
                positon));

        DeviceUtil.dip2px(mContext, 200);
        // Height is 65dp converted to pixels; width wraps the content.
        int hei = DeviceUtil.dip2px(mContext, 65);
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, hei);

        // 让popupwindow获取焦点
        popWindow.setFocusable(true);
        // 点击外部自动销毁，默认是false
        popWindow.setOutsideTouchable(true);

        // With focus and outside-touch enabled, a background drawable lets the PopupWindow close
        // when the user touches outside it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());

        // 点击popwindow获取popwindow的位置并设置pop位置。
        int[] location = new int[2];
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels;
        v.getLocationOnScreen(location); // 获取在整个屏幕内的绝对坐标

        // Measuring with 0 specs (UNSPECIFIED) gives the content's natural width before it is
        // shown, and the x offset below needs that width.
        popWindow.getContentView().measure(0, 0);

        // Places the popup's right edge at the anchor's left edge and its vertical centre at the
        // anchor's top. For example, an anchor at (600, 400) with content 300px wide and 130px
        // high puts the popup at (300, 335).
        popWindow.showAtLocation(v, 0, location[0]
                - popWindow.getContentView().getMeasuredWidth(), location[1]
                - popWindow.getHeight() / 2);
    }

    /**
     * Click handler for one row's more button. It stores the button as the popup anchor, together
     * with the holder and position from bind time.
     */
    class PopListViewOnclick implements View.OnClickListener {

        ImageView iv;
        ViewHolder viewHolder;
        int position;

        public PopListViewOnclick(ImageView image, ViewHolder viewHolder,
                                  int positon) {
            this.iv = image;
            this.viewHolder = viewHolder;
            this.position = positon;
        }

        @Override
        public void onClick(View v) {
            // The ImageView stored at bind time is used as the anchor.
            showPopUp(iv, viewHolder, position);
        }

    }

    /**
     * Cached child views of one row, plus the popup views that showPopUp sets and the row's goods
     * id.
     */
    class ViewHolder {
        public ImageView goods_image;
        public TextView name;
        public TextView retail;
        public TextView tagPrice;
        public TextView goods_code;
        public TextView goods_stock;
        public TextView goods_sales;
        public ImageView ellipse_more;

        public ImageView pop_share;
        public LinearLayout pop_edit;
        public LinearLayout pop_unshelve;
        public LinearLayout pop_del;
        public String id;
        public RelativeLayout goods_list_itme_layout;
        public TextView view_count;
        public TextView goods_sales_text;
        public TextView goods_item_retail_text;
        public TextView goods_item_Tagprice_text;
        TextView wholesaleView;
        TextView wholesaleValueView;
        TextView attentionTextV;
    }

    /**
     * Shared handler for edit, shelve toggle and delete in the row popup. It reads the model from
     * dataList at the stored position only when clicked, not when constructed.
     */
    class clickLisner implements View.OnClickListener {
        String goodsid;
        int position;
        private GoodsModel model;

        public clickLisner(String goods_id, int positon) {
            goodsid = goods_id;
            position = positon;
        }

        @Override
        public void onClick(View v) {
            model = dataList.get(position);
            switch (v.getId()) {
                case R.id.pop_edit:
                    // 编辑商品
                    Intent intent = null;
                    // The edit screen depends on the sale mode: "1" opens the retail form, and "2"
                    // or "1,2" open the wholesale one. The mode and the goods id are passed as
                    // extras.
                    String isWholeSale = model.getIsWholeSale();
                    if(isWholeSale.equals("1")){//零售
                        intent = new Intent(mContext,
                                GoodsAddActivity.class);
                    }else if(isWholeSale.equals("2")||isWholeSale.equals("1,2")){
                        intent = new Intent(mContext,
                                GoodsAddWholesaleActivity.class);
                    }
                    intent.putExtra("isWholeSale", isWholeSale);
                    intent.putExtra("goodsId", goodsid);
                    activity.startActivity(intent);
                    // The popup is closed after starting the editor, so the list is shown without
                    // it on return.
                    popWindow.dismiss();
                    break;
                case R.id.pop_unshelve:
                    // Listed goods get a take-down confirmation; all others get a put-up
                    // confirmation.
                    if (model.getIsshow().equals("1")) {
                        new CustomAlertDialog(mContext,
                                R.layout.alertdialog_delete) {
                            @Override
                            public void onClickSubmit() {
                                // On confirm, the local flag changes to "0" first, and then status
                                // "2" is sent with the row position and the popup.
                                super.onClickSubmit();
                                model.setIsshow("0");
                                gm.update_goods_status(goodsid, "2", position,
                                        popWindow);
                                // 如果是出售中 和警戒库存状态 则代表当前是在出售中的列表
                                if (goodsStatus.equals("1")
                                        || goodsStatus.equals("3")) {
                                    // The on-sale and low-stock lists (status 1 and 3) no longer
                                    // hold a taken-down item, so the row is removed. Other lists
                                    // keep the row and redraw it with its new flag.
                                    dataList.remove(position);
                                }
                                notifyDataSetChanged();
                            }
                        }.setMsg("你确定要下架该商品吗？");
                    } else {
                        // Putting up: the local flag is set to "1" and status "1" is requested,
                        // both only on confirmation.
                        new CustomAlertDialog(mContext,
                                R.layout.alertdialog_delete) {
                            @Override
                            public void onClickSubmit() {
                                super.onClickSubmit();
                                model.setIsshow("1");
                                gm.update_goods_status(goodsid, "1", position,
                                        popWindow);
                                // 如果是出售中 和警戒库存状态 则代表当前是在出售中的列表
                                if (goodsStatus.equals("1")
                                        || goodsStatus.equals("3")) {
                                    // Same removal rule as taking down, driven by goodsStatus
                                    // rather than by the new flag.
                                    dataList.remove(position);
                                }
                                notifyDataSetChanged();
                            }
                        }.setMsg("你确定要上架该商品吗？");
                    }

                    break;
                case R.id.pop_del:
                    // Delete confirmation. Each override ignores its argument and forwards fixed
                    // text for the question, confirm and cancel labels, whatever CustomAlertDialog
                    // passes in.
                    new CustomAlertDialog(mContext, R.layout.alertdialog_delete) {
                        public void setMsg(String msg) {
                            super.setMsg("你确定要删除该商品吗？");
                        }

                        public void setPositiveMsg(String msg) {
                            super.setPositiveMsg("确定");
                        }

                        public void setNegetiveMsg(String msg) {
                            super.setNegetiveMsg("取消");
                        }

                        @Override
                        public void onClickSubmit() {
                            super.onClickSubmit();
                            // Delete is requested from the activity, and the row is removed
                            // locally in the same step.
                            gm.deleteGoods(goodsid, position, popWindow);
                            dataList.remove(position);
                            notifyDataSetChanged();
                        }
                    };

                    break;
            }
        }

    }

    /**
     * Builds the full-screen share sheet for one row. Every option and both cancel views get a new
     * OnShareClick bound to this position.
     */
    private void initSharePop(int position) {
        // 底部选择栏
        View view_share = LayoutInflater.from(activity).inflate(
                R.layout.share, null);
        LinearLayout share_weixin = (LinearLayout) view_share
                .findViewById(R.id.share_weixin);
        LinearLayout share_pengyouquan = (LinearLayout) view_share
                .findViewById(R.id.share_pengyouquan);
        LinearLayout share_qq = (LinearLayout) view_share
                .findViewById(R.id.share_qq);
        LinearLayout share_qqzone = (LinearLayout) view_share
                .findViewById(R.id.share_qqzone);
        LinearLayout cancle_layout = (LinearLayout) view_share
                .findViewById(R.id.cancel_share_layout);
        TextView share_cancel = (TextView) view_share
                .findViewById(R.id.share_cancel);

        // MATCH_PARENT in both directions with focus, so the sheet covers the whole window.
        pop_share = new PopupWindow(view_share,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop_share.setFocusable(true);

        share_weixin
                .setOnClickListener(new OnShareClick(position, dataList));
        share_pengyouquan.setOnClickListener(new OnShareClick(position,
                dataList));
        share_qq.setOnClickListener(new OnShareClick(position, dataList));
        share_qqzone.setOnClickListener(new OnShareClick(position, dataList));
        share_cancel.setOnClickListener(new OnShareClick(position, dataList));
        cancle_layout.setOnClickListener(new OnShareClick(position, dataList));
    }

    /**
     * Handles one tap in the share sheet. Its fields hold state for the picture flows: the target
     * folder, the goods name from the detail request, the chooser dialog, and the number of
     * downloads still running.
     */
    class OnShareClick implements View.OnClickListener {

        private int position;
        private List<GoodsModel> dataList;
        /**
         * Target folder under Photo_LJ. It is assigned by downloadPic and by the single-picture
         * flow, and read later by their dialogs and download callbacks.
         */
        private File file;
        private String goods_link;
        private String goods_name;
        /**
         * Chooser dialog from the share_pengyouquan option; the nested dialogs dismiss it when
         * cancelled.
         */
        private CustomAlertDialog dialog1;
        private UMShareListener shareListener;
        /**
         * Downloads started by downloadPic that have not yet succeeded or failed. The
         * multi-picture send is refused until this count is zero.
         */
        private int pendingDownloads;

        public OnShareClick(int position, List<GoodsModel> dataList) {
            this.position = position;
            this.dataList = dataList;
            // Only success gives feedback, a toast naming the platform; error and cancel are
            // silent.
            shareListener = new UMShareListener() {
                /**
                 * @descrption 分享成功的回调
                 * @param platform 平台类型
                 */
                @Override
                public void onResult(SHARE_MEDIA platform) {
                    Toast.makeText(activity, platform + " 分享成功", Toast.LENGTH_SHORT).show();
                }

                /**
                 * @descrption 分享失败的回调
                 * @param platform 平台类型
                 * @param t 错误原因
                 */
                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {

                }

                /**
                 * @descrption 分享取消的回调
                 * @param platform 平台类型
                 */
                @Override
                public void onCancel(SHARE_MEDIA platform) {

                }
            };
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_weixin:
                    // WEIXIN share: the title is "<goods name>-<shop name>", with fixed slogan
                    // text, the goods share URL as link and the main image as media.
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .withTitle(dataList.get(position).getGoods_name() + "-" + shopName)
                            .withText("败家和恋爱一样，适合的，才是最好的~")
                            .withTargetUrl(dataList.get(position).getShare_url())
                            .withMedia(new UMImage(activity,dataList.get(position).getGoods_img()))
                            .share();
                    // The sheet closes as soon as the share is started.
                    pop_share.dismiss();
                    break;
                case R.id.share_pengyouquan:
                    // This option opens a chooser dialog with three routes: all pictures, one
                    // picture with text, or a link card.
                    dialog1 = new CustomAlertDialog(mContext, R.layout.sharetowx) {
                        @Override
                        public void initCustom(Window window, int layoutID) {
                            // Fetches the goods detail, then downloads every picture it lists into
                            // the Photo_LJ folder for that goods.
                            window.findViewById(R.id.sharewx_layout_pics).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RequestParams params = new RequestParams();
                                    // User id, token and shop id come from the activity's
                                    // preferences, each defaulting to an empty string.
                                    params.put("user_id", activity.preferences.getString("userId", ""));
                                    params.put("token", activity.preferences.getString("token", ""));
                                    params.put("shop_id", activity.preferences.getString(
                                            "shop_id", ""));
                                    params.put("goods_id", dataList.get(position).getGoods_id());
                                    Common.client.post(Urls.goods_product_detail, params,
                                            new JsonHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int tag, Header[] header,
                                                                      JSONObject result) {
                                                    super.onSuccess(tag, header, result);
                                                    try {
                                                        // Only status 200 proceeds; any other status does
                                                        // nothing. A missing key throws JSONException, which
                                                        // is only printed.
                                                        if (result.getInt("status") == 200) {
                                                            JSONArray array = result.getJSONObject("data").getJSONArray(
                                                                    "goods_img");
                                                            goods_link = result.getJSONObject("data").getString("goods_link");
                                                            goods_name = result.getJSONObject("data").getString("goods_name");
                                                            // The last picture gets isLast true, so downloadPic
                                                            // builds the send dialog once. For example, three
                                                            // URLs produce calls with false, false and true.
                                                            for (int i = 0; i < array.length(); i++) {
                                                                String img = array.get(i).toString(); // 将图片下载到本地存储
                                                                if (i == array.length() - 1) {
                                                                    downloadPic(img, true);
                                                                } else {
                                                                    downloadPic(img, false);
                                                                }
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int code,
                                                                      Header[] header,
                                                                      Throwable throwable,
                                                                      JSONObject errorResponse) {
                                                    // Any failed detail request only shows a toast
                                                    // asking the user to check the network.
                                                    activity.showToast(activity, "请检查网络");
                                                }
                                            });
                                }
                            });
                            window.findViewById(R.id.sharewx_layout_singlepic_text).setOnClickListener(
                                    new View.OnClickListener() { // 发单张图和文字
                                        @Override
                                        public void onClick(View v) { // 下载完一张就开始分享
                                            // Uses only the main image. The folder name here comes
                                            // from the local model, not from the detail response.
                                            final String imgpath = dataList.get(position).getGoods_img();
                                            String filepath = Environment.getExternalStorageDirectory()
                                                    + "/Photo_LJ/" + dataList.get(position).getGoods_name();
                                            File dir = new File(filepath);
                                            // A goods name that resolves outside Photo_LJ, such as
                                            // one containing "../", stops the flow before any
                                            // folder or file is created.
                                            if (!isInPhotoDir(dir)) {
                                                return;
                                            }
                                            file = dir; // 创建图片路径
                                            if (!file.exists()) {
                                                file.mkdirs();
                                            }
                                            // The file name is the text after the last slash; for
                                            // example, ".../img/p1.jpg" gives "p1.jpg". With no
                                            // slash, lastIndexOf returns -1 and the whole string
                                            // is used.
                                            int index = imgpath.lastIndexOf("/");
                                            String picname = imgpath.subSequence(index + 1, imgpath.length()).toString();
                                            final File newFile = new File(file.getAbsolutePath() + "/" + picname);
                                            try {
                                                // An empty file is created first, and the download
                                                // callback later fills it.
                                                newFile.createNewFile();
                                                // 下载网络图片
                                                Common.client.post(imgpath, new BinaryHttpResponseHandler() {
                                                    @Override
                                                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                                                        // The bytes overwrite the file created above, and
                                                        // the stream is closed in finally even if the write
                                                        // fails.
                                                        FileOutputStream outputStream;
                                                        try {
                                                            outputStream = new FileOutputStream(newFile.getAbsolutePath());
                                                            try {
                                                                outputStream.write(arg2, 0, arg2.length);
                                                                outputStream.flush();
                                                            } finally {
                                                                outputStream.close();
                                                            }
                                                            // Built only after the image has been written, so
                                                            // the open button finds it on disk.
                                                            new CustomAlertDialog(mContext, R.layout.sharetowx_singelpic_dialog) {
                                                                @Override
                                                                public void initCustom(Window window, int layoutID) {
                                                                    window.findViewById(R.id.sharewx_pics_openwx).setOnClickListener(
                                                                            new View.OnClickListener() { // 打开微信
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    // All files in the folder are listed, then narrowed
                                                                                    // to names contained in the main image URL, so
                                                                                    // pictures left there by the multi-picture flow are
                                                                                    // not sent.
                                                                                    File[] array = file.listFiles(new FileFilter() {
                                                                                        @Override
                                                                                        public boolean accept(File pathname) {
                                                                                            return true;
                                                                                        }
                                                                                    });
                                                                                    Intent shareIntent = new Intent();
                                                                                    // An explicit component sends the intent straight to
                                                                                    // that activity rather than through a chooser; the
                                                                                    // image URIs travel in EXTRA_STREAM.
                                                                                    ComponentName comp = new ComponentName("com.tencent.mm",
                                                                                            "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                                                                                    shareIntent.setComponent(comp);
                                                                                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                                                                    shareIntent.setType("image/*");
                                                                                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                                                                                    for (File f : array) {
                                                                                        if (dataList.get(position).getGoods_img().contains(f.getName())) {
                                                                                            imageUris.add(Uri.fromFile(f));
                                                                                        }
                                                                                    }
                                                                                    // The caption "<goods name> <share URL>" is passed
                                                                                    // under the extra key Kdescription.
                                                                                    shareIntent.putExtra("Kdescription", dataList.get(position).getGoods_name() + " " +
                                                                                            dataList.get(position).getShare_url());
                                                                                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                                                                                    activity.startActivity(shareIntent);
                                                                                    dismiss();
                                                                                }
                                                                            });
                                                                    window.findViewById(R.id.sharewx_pics_chooseotherway).setOnClickListener(
                                                                            new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    dismiss();
                                                                                }
                                                                            });
                                                                }

                                                                @Override
                                                                public void onClickCancel() {
                                                                    // Cancelling also closes the chooser dialog held in
                                                                    // dialog1 and reports the cancel to the activity.
                                                                    super.onClickCancel();
                                                                    dialog1.dismiss();
                                                                    activity.showShareCancel();
                                                                }
                                                            };
                                                        } catch (FileNotFoundException e) {
                                                            e.printStackTrace();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                                                    }
                                                });
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            window.findViewById(R.id.sharewx_layout_card).setOnClickListener(
                                    new View.OnClickListener() { // 代开微信
                                        @Override
                                        public void onClick(View v) {
                                            // Link card to WEIXIN_CIRCLE. The title is the goods
                                            // name alone, unlike the WEIXIN option, which appends
                                            // the shop name.
                                            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                                    .setCallback(shareListener)
                                                    .withTitle(dataList.get(position).getGoods_name())
                                                    .withText("败家和恋爱一样，适合的，才是最好的~")
                                                    .withTargetUrl(dataList.get(position).getShare_url())
                                                    .withMedia(new UMImage(activity, dataList.get(position).getGoods_img()))
                                                    .share();
                                        }
                                    });
                        }

                        @Override
                        public void onClickCancel() {
                            super.onClickCancel();
                            // Cancelling the chooser reports the cancel to the activity.
                            activity.showShareCancel();
                        }
                    };
                    // The share sheet closes as soon as the chooser dialog has been built.
                    pop_share.dismiss();
                    break;
                case R.id.share_qq:
                    // QQ uses the shop name as title, and the goods name plus a fixed phrase as
                    // text.
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)
                            .withTitle(shopName)
                            .withText(dataList.get(position).getGoods_name() + "-败家必囤，好看到cry。")
                            .withTargetUrl(dataList.get(position).getShare_url())
                            .withMedia(new UMImage(activity,dataList.get(position).getGoods_img()))
                            .share();
                    pop_share.dismiss();
                    break;
                case R.id.share_qqzone:
                    // QZONE sends the same title, text, link and image as the QQ option.
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(shareListener)
                            .withTitle(shopName)
                            .withText(dataList.get(position).getGoods_name() + "-败家必囤，好看到cry。")
                            .withTargetUrl(dataList.get(position).getShare_url())
                            .withMedia(new UMImage(activity, dataList.get(position).getGoods_img()))
                            .share();
                    pop_share.dismiss();
                    break;
                // Both cancel views only close the sheet.
                case R.id.share_cancel:
                    pop_share.dismiss();
                    break;
                case R.id.cancel_share_layout:
                    pop_share.dismiss();
                    break;
            }

        }

        /**
         * Downloads one detail picture into Photo_LJ/<goods_name>, so goods_name must already be
         * set from the detail response. A picture already on disk is skipped unless it is the last
         * one, which also builds the send dialog.
         */
        private void downloadPic(final String img, boolean isLast) {
            String filepath = Environment.getExternalStorageDirectory() + "/Photo_LJ/"
                    + goods_name;
            File dir = new File(filepath);
            if (!isInPhotoDir(dir)) {
                return;
            }
            file = dir;
            if (!file.exists()) {
                file.mkdirs();
            }
            // Uses the same naming rule as the single-picture flow, so a picture fetched by both
            // flows ends up at one path.
            int index = img.lastIndexOf("/");
            String picname = img.subSequence(index + 1, img.length()).toString();
            final File newFile = new File(file.getAbsolutePath() + "/" + picname);
            try {
                // An image already on disk is not fetched again, except the last one, which is
                // fetched again so the dialog below is still created.
                if (newFile.exists()) {
                    if (!isLast) {
                        return;
                    }
                } else {
                    newFile.createNewFile();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // The dialog is built before the last download starts, so it can open while earlier
            // downloads are still running; pendingDownloads guards the send.
            if (isLast) {
                new CustomAlertDialog(mContext, R.layout.sharetowx_pics_dialog) {
                    @Override
                    public void initCustom(Window window, int layoutID) {
                        window.findViewById(R.id.sharewx_pics_openwx).setOnClickListener(
                                new View.OnClickListener() { // 打开微信
                                    @Override
                                    public void onClick(View v) {
                                        // While any download is still counted, the send is refused
                                        // with a wait toast and the user must tap again.
                                        if (pendingDownloads > 0) {
                                            activity.showToast(activity, "图片下载中，请稍候");
                                            return;
                                        }
                                        // Every file in the folder is sent, including files saved
                                        // by earlier shares of the same goods name.
                                        File[] array = file.listFiles(new FileFilter() {
                                            @Override
                                            public boolean accept(File pathname) {
                                                return true;
                                            }
                                        });
                                        Intent shareIntent = new Intent();
                                        ComponentName comp = new ComponentName("com.tencent.mm",
                                                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                                        shareIntent.setComponent(comp);
                                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                        shareIntent.setType("image/*");
                                        ArrayList<Uri> imageUris = new ArrayList<Uri>();
                                        for (File f : array) {
                                            imageUris.add(Uri.fromFile(f));
                                        }
                                        shareIntent.putExtra("Kdescription", goods_name + " " +
                                                dataList.get(position).getShare_url());
                                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                                        activity.startActivity(shareIntent);
                                        dismiss();
                                    }
                                });
                        window.findViewById(R.id.sharewx_pics_chooseotherway).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                    }
                                });
                    }

                    @Override
                    public void onClickCancel() {
                        super.onClickCancel();
                        // Cancelling also closes the chooser dialog in dialog1.
                        dialog1.dismiss();
                    }
                };
            }

            // 下载网络图片
            pendingDownloads++;
            // The counter is raised just before the request, and both success and failure lower
            // it, so sending can proceed only after every started request has replied. For
            // example, three new pictures raise it to 3, and it returns to 0 after three replies.
            Common.client.post(img, new BinaryHttpResponseHandler() {
                public void onSuccess(int arg0, org.apache.http.Header[] arg1,
                                      byte[] arg2) {
                    pendingDownloads--;
                    FileOutputStream outputStream;
                    int position = img.lastIndexOf("/");
                    String picname = img.subSequence(position + 1, img.length()).toString();
                    try {
                        // The path is rebuilt from the file field when the reply arrives. All
                        // calls in one batch share goods_name and therefore the same folder.
                        outputStream = new FileOutputStream(file.getAbsolutePath()
                                + "/" + picname);
                        try {
                            outputStream.write(arg2, 0, arg2.length);
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                      Throwable arg3) {
                    // A failed download still lowers the counter, so the send is not blocked; that
                    // picture is just missing or empty on disk.
                    pendingDownloads--;
                }
            });
        }

        /**
         * Resolves both paths canonically, so ".." segments and symbolic links are followed before
         * comparing. Any IOException counts as outside.
         */
        private boolean isInPhotoDir(File dir) {
            try {
                String basePath = new File(Environment.getExternalStorageDirectory()
                        + "/Photo_LJ").getCanonicalPath();
                String dirPath = dir.getCanonicalPath();
                // The separator check stops a sibling such as Photo_LJX from matching the Photo_LJ
                // prefix. For example, the name "Shoes" passes, while "../Other" resolves next to
                // Photo_LJ and fails.
                return dirPath.equals(basePath)
                        || dirPath.startsWith(basePath + File.separator);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Opens the follower list for one goods id; it is attached only in follower mode.
     */
    class AttentionClick implements View.OnClickListener {
        private String goodsId;

        public AttentionClick(String goodsId) {
            this.goodsId = goodsId;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, GoodsAttectionCustomerListActivity.class);
            intent.putExtra("goods_id", goodsId);
            activity.startActivity(intent);
        }
    }

    //显示一口价或者零售价弹出层
    private void showPriceDialog(List<ShowLevelModel> lList,String price) {
        // Price dialog for goods that have no stair pricing.
        View dialogView = View.inflate(mContext,
                R.layout.alertdialog_goods_pricelist, null);
        TextView dialog_cancel = (TextView) dialogView
                .findViewById(R.id.dialog_cancel);
        TextView dialog_msg = (TextView) dialogView
                .findViewById(R.id.dialog_msg);
        ListView con_price_listview = (ListView) dialogView
                .findViewById(R.id.price_listview);
        //判断是否为一口价
        if(Float.parseFloat(price)>0){ // 一口价
            // A fixed price above zero, for example "88", replaces the level list with the single
            // row "一口价：   ¥88". Non-numeric text throws NumberFormatException from parseFloat.
            dialog_msg.setText("批发价（一口价）");
            List<ShowLevelModel> li = new ArrayList<ShowLevelModel>();
            ShowLevelModel levelModel = new ShowLevelModel();
            levelModel.setLevelName("一口价");
            levelModel.setProduct_price(price);
            li.add(levelModel);
            con_price_listview.setAdapter(new LevelAdapter(li));
        }else {//零售
            // Otherwise every level price from the model is listed; a null list would fail when
            // the ListView asks for its count.
            con_price_listview.setAdapter(new LevelAdapter(lList));
        }
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // setContentView comes after show because AlertDialog installs its own layout when it is
        // first shown, which would replace a view set earlier.
        dialog.show();
        dialog.setContentView(dialogView);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 阶梯价的弹框
     */
    private void showUpPriceDialog(StairPriceListModel startPrice) {
        // Same dialog layout, listing the quantity tiers, with the unit label chosen by the stair
        // type.
        View dialogView = View.inflate(mContext, R.layout.alertdialog_goods_pricelist, null);
        TextView dialog_cancel = (TextView) dialogView.findViewById(R.id.dialog_cancel);
        TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        dialog_msg.setText("批发价（按数量）");
        ListView con_price_listview = (ListView) dialogView.findViewById(R.id.price_listview);
        String type = startPrice.getType();
        List<StairPriceModel> li = startPrice.getList();
        StairAdapter adapter = new StairAdapter(li, type);
        con_price_listview.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setContentView(dialogView);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // 等级价和零售价的适配器
    class LevelAdapter extends BaseAdapter {
        /**
         * Rows of the level price dialog. The given list is used as is.
         */
        List<ShowLevelModel> dataList = new ArrayList<ShowLevelModel>();

        public LevelAdapter(List<ShowLevelModel> lList) {
            this.dataList = lList;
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
            // No view recycling; each row is inflated afresh with the list as parent but not
            // attached.
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.alertdialog_goods_pricelist_item, parent, false);
            TextView price_item_name = (TextView) view.findViewById(R.id.price_item_name);
            ShowLevelModel levelModel = dataList.get(position);
            // Row text is "<level name>：   ¥<price>".
            price_item_name.setText(levelModel.getLevelName() + "：" + "   ¥" + levelModel.getProduct_price());
            return view;
        }

    }

    // 阶梯价的适配器
    class StairAdapter extends BaseAdapter {
        /**
         * Rows of the stair price dialog, with the unit label chosen by type.
         */
        List<StairPriceModel> dataList = new ArrayList<StairPriceModel>();
        String type;

        public StairAdapter(List<StairPriceModel> lList, String type) {
            this.dataList = lList;
            this.type = type;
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
            View view = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_goods_pricelist_item, parent, false);
            TextView price_item_name = (TextView) view.findViewById(R.id.price_item_name);
            StairPriceModel stairModel = dataList.get(position);
            String typeName = "";
            // A type of "ma", "huo" or "shu" picks the unit word; any other value leaves it empty.
            // type must not be null.
            if (type.equals("ma")) {
                typeName = "手码";
            } else if (type.equals("huo")) {
                typeName = "手货";
            } else if (type.equals("shu")) {
                typeName = "件数";
            }
            // For example, min 10, price 25 and type "shu" give "≥10件数: ¥25".
            price_item_name.setText("≥" + stairModel.getMin() + typeName + ": " + "¥" + stairModel.getPrice());
            return view;
        }
    }

    public String getSelectId() {
        return "";
    }

    /**
     * The value is only stored; rows pick it up on their next getView, so the caller must redraw
     * the list before the change appears.
     */
    public void setCollection(String collection) {
        this.collection = collection;
    }
}

/*
 * Binds a list of GoodsModel items to product rows showing name, view count, sale and market
 * price, code, stock, sales, image and wholesale price. addData appends to the list and changeData
 * replaces its contents; both then call notifyDataSetChanged. getView fills a row from its model
 * and attaches two click handlers. A tap on the wholesale value opens a dialog listing price
 * levels or a single fixed price. A tap on the row body starts GoodsInfoWebActivity with the model
 * as the "model" extra. showPriceDialog builds that dialog and fills its ListView through the
 * inner LevelAdapter.
 */
package com.fennotra.business.afa.a_moudle.goods.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.CustomerListViewGoodsActivity;
import com.fennotra.business.afa.a_moudle.goods.GoodsInfoWebActivity;
import com.fennotra.business.afa.a_moudle.goods.model.GoodsModel;
import com.fennotra.business.afa.a_moudle.goods.model.ShowLevelModel;
import com.fennotra.business.afa.base.Common;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 上新的商品管理  店铺列表详细
 *
 *
 */
public class GoodsListCustomerAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The initializer is replaced in the constructor, so this is the caller's own list object, and
     * addData and changeData modify that list directly.
     */
    private  List<GoodsModel> dataList=new ArrayList<>();
    public PopupWindow popWindow;
    public ImageLoader imageloader=ImageLoader.getInstance();
    private Activity activity;
    public Common common;
    private String goodsStatus="";

    public GoodsListCustomerAdapter(Context context, List<GoodsModel> dataList, Activity activity) {
        super();
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.dataList=dataList;
        this.activity=activity;
    }

    /**
     * Appends after the existing rows, so earlier rows keep their positions.
     */
    public void addData(List<GoodsModel> data){
        dataList.addAll(data);
        notifyDataSetChanged();
    }
    /**
     * Clears and refills the list passed to the constructor. If that same list object were passed
     * here, clear would empty it before addAll, leaving no rows.
     */
    public  void changeData(List<GoodsModel> data,String goodsStatus){
        dataList.clear();
        dataList.addAll(data);
        this.goodsStatus=goodsStatus;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is first inflated. A recycled row reuses the holder
        // stored in its tag.
        ViewHolder viewHolder = null;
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

            viewHolder.goods_item_retail_text = (TextView) convertView
                    .findViewById(R.id.goods_item_retail_text);
            viewHolder.retail = (TextView) convertView
                    .findViewById(R.id.goods_item_retail);

            viewHolder.goods_item_Tagprice_text = (TextView) convertView
                    .findViewById(R.id.goods_item_Tagprice_text);
            viewHolder.tagPrice = (TextView) convertView
                    .findViewById(R.id.goods_item_Tagprice);
            viewHolder.goods_code=(TextView)convertView.findViewById(R.id.goods_item_goodsNum);
            viewHolder.goods_stock=(TextView)convertView.findViewById(R.id.goods_item_inventory);
            viewHolder.goods_sales=(TextView)convertView.findViewById(R.id.goods_item_sales);
            viewHolder.goods_sales_text=(TextView) convertView.findViewById(R.id.goods_item_sales_text);
            viewHolder.ellipse_more=(ImageView)convertView.findViewById(R.id.ellipse_more);
            viewHolder.view_count = (TextView) convertView.findViewById(R.id.view_count);

            //批发价显示
            viewHolder.wholesaleView = (TextView) convertView.findViewById(R.id.goods_item_wholesale_textview);
            viewHolder.wholesaleValueView = (TextView) convertView.findViewById(R.id.goods_item_wholesale_value_textview);

            viewHolder.attentionTextV = (TextView) convertView.findViewById(R.id.goods_item_attention_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GoodsModel model = dataList.get(position);
        viewHolder.id=model.getGoods_id();
        //初始化数据
        viewHolder.name.setText(model.getGoods_name());
        viewHolder.view_count.setText(model.getView_num());
        // This is a plain string comparison, so only the exact text "0.00" hides the retail price.
        // "0" or "0.0" would still show as "¥0" or "¥0.0".
        if(model.getSale_price().equals("0.00")){
            viewHolder.retail.setVisibility(View.GONE);
            viewHolder.goods_item_retail_text.setVisibility(View.GONE);//零售价字段
        } else {
            viewHolder.goods_item_retail_text.setVisibility(View.VISIBLE);
            viewHolder.retail.setVisibility(View.VISIBLE);
            viewHolder.retail.setText("¥"+model.getSale_price());
        }
        // Both branches set visibility on the label and the value because recycled rows keep the
        // visibility from their previous binding.
        if(model.getMarket_price().equals("0.00")){
            viewHolder.goods_item_Tagprice_text.setVisibility(View.GONE);
            viewHolder.tagPrice.setVisibility(View.GONE);
        } else {
            viewHolder.goods_item_Tagprice_text.setVisibility(View.VISIBLE);
            viewHolder.tagPrice.setVisibility(View.VISIBLE);
            viewHolder.tagPrice.setText("¥"+model.getMarket_price());
        }
        viewHolder.goods_code.setText(model.getGoods_code());
        viewHolder.goods_stock.setText(model.getGoods_stock());
        viewHolder.goods_sales.setText(model.getGoods_sales());
        // With no image URL, any pending load for this recycled ImageView is cancelled and the
        // image is cleared. Without this, the previous row's picture could finish loading into
        // this row.
        if(!model.getGoods_img().equals("")) {
            imageloader.displayImage(model.getGoods_img(),viewHolder.goods_image);
        } else {
            imageloader.cancelDisplayTask(viewHolder.goods_image);
            viewHolder.goods_image.setImageDrawable(null);
        }
        // An isWholeSale value of "1" hides the wholesale label and value, and any other value
        // shows them.
        if(model.getIsWholeSale().equals("1")){
            viewHolder.wholesaleView.setVisibility(View.GONE);
            viewHolder.wholesaleValueView.setVisibility(View.GONE);
        } else {
            viewHolder.wholesaleView.setVisibility(View.VISIBLE);
            viewHolder.wholesaleValueView.setVisibility(View.VISIBLE);
            // A fixed price of "12.50" shows "¥12.50（一口价）", while "0" shows the "查看价格" prompt. A
            // non-numeric fixed price makes Float.valueOf throw NumberFormatException.
            if(Float.valueOf(model.getFixedPrice())>0){
                viewHolder.wholesaleValueView.setText("¥"+model.getFixedPrice() + "（一口价）");
            } else {
                viewHolder.wholesaleValueView.setText("查看价格");
            }
        }
        // The attention label and the more icon are hidden on every row here.
        viewHolder.attentionTextV.setVisibility(View.GONE);
        viewHolder.ellipse_more.setVisibility(View.GONE);

        // Captured as final for the click listener. Each bind installs a new listener that
        // replaces the old one, so a recycled row always opens the dialog for its current model.
        final  List<ShowLevelModel> levelList=model.getWholeSale_showLevle();
        //批发价点击，弹出价格列表
        viewHolder.wholesaleValueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPriceDialog(levelList,model.getFixedPrice());
            }
        });

        // The whole model is sent as a Serializable extra, so GoodsModel and everything it holds
        // must serialize.
        viewHolder.goods_list_itme_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goodsItent=new Intent(mContext,GoodsInfoWebActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("model",model);
                goodsItent.putExtras(bundle);
                activity.startActivity(goodsItent);
            }
        });

        return convertView;
    }

    /**
     *  关注点击，查看关注该商品的客户
     * */
    class AttentionClick implements View.OnClickListener{

        private String goodsId ;
        public AttentionClick(String goodsId){
            this.goodsId=goodsId;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext,CustomerListViewGoodsActivity.class);
            intent.putExtra("goods_id",goodsId);
            activity.startActivity(intent);
        }
    }
    @Override
    public int getCount() {
        // Null-safe, so a null list shows an empty view instead of throwing.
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

    /**
     * A price above zero shows a single "一口价" entry for that price under a fixed-price title.
     * Otherwise the model's level list is shown as given. For example, "35" gives one row "一口价：
     * ¥35", and "0.00" falls through to levelList. A non-numeric price makes parseFloat throw.
     */
    private void showPriceDialog(List<ShowLevelModel> levelList,String price){
        // 覆盖默认的对话框
        View view = View.inflate(mContext, R.layout.alertdialog_goods_pricelist,
                null);
        //通过id获取到对应的控件
        TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView title = (TextView) view.findViewById(R.id.dialog_msg);
        ListView listview = (ListView) view.findViewById(R.id.price_listview);

        if(Float.parseFloat(price)>0){
            title.setText("批发价（一口价）");
            List<ShowLevelModel> fixedPriceList=new ArrayList<>();
            ShowLevelModel model=new ShowLevelModel();
            model.setLevelName("一口价");
            model.setProduct_price(price);
            fixedPriceList.add(model);
            listview.setAdapter(new LevelAdapter(fixedPriceList));

        } else {
            listview.setAdapter(new LevelAdapter(levelList));
        }

        // The content view is set after show(), when the dialog's window exists, and it replaces
        // the builder's default content with the inflated layout.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setContentView(view); //直接给空白窗口设置一个view
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Inflates a new row for every position without recycling, which is workable for short price
     * lists. Each row reads "name：   ¥price".
     */
    class LevelAdapter extends BaseAdapter{

        private List<ShowLevelModel> dataList;

        public LevelAdapter(List<ShowLevelModel> dataList) {
            this.dataList = dataList;
        }


        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return  dataList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflating with the parent and attachToRoot false gives the row layout params from
            // the ListView without adding it twice.
            View view=LayoutInflater.from(mContext).inflate(R.layout.alertdialog_goods_pricelist_item,parent,false);
            TextView nameText=(TextView) view.findViewById(R.id.price_item_name);

            ShowLevelModel model=dataList.get(position);
            nameText.setText(model.getLevelName()+"：   ¥"+model.getProduct_price());

            return view;

        }
    }


    class ViewHolder {
        public ImageView goods_image;//商品图片
        public TextView view_count;//游览量
        public ImageView ellipse_more;
        public TextView name;//商品名字
        public TextView retail;//零售价
        public TextView tagPrice;//吊牌价
        public TextView goods_code;//商品编号
        public TextView goods_stock;//商品库存
        public TextView goods_sales;//商品销售数量
        public RelativeLayout goods_list_itme_layout;
        public TextView goods_item_retail_text;
        public TextView goods_item_Tagprice_text;
        public TextView goods_sales_text;
        public LinearLayout pop_unshelve;
        public LinearLayout pop_share;
        public LinearLayout pop_del;
        public LinearLayout pop_edit;
        public String id;
        TextView wholesaleView;//批发价字样
        TextView wholesaleValueView;//批发价字样展示
        TextView attentionTextV;//关注字样
    }

    /**
     * Returns the empty string on every call.
     */
    public String getSelectId(){
        return "";

    }
}

/*
 * Binds a list of cash order records to reusable rows of an Android list view. The list comes in
 * through setDatas, which swaps in the caller's list, or addDatas, which appends to the current
 * one, and both call notifyDataSetChanged so the view asks again for getCount and getView. getView
 * inflates a row only when none is passed in for reuse and caches its children in a ViewHolder
 * kept as the view tag. It then writes the order at that position into the row, deriving the
 * stars, the price line and the status texts from string fields.
 */
package com.fennotra.business.afa.a_moudle.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.model.CashOrderModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CashOrderListAdapter extends BaseAdapter{


	/**
	 * Never null after construction, but setDatas keeps the caller's list object itself, so later
	 * addDatas calls append into that same list and a null argument makes getCount throw.
	 */
	private List<CashOrderModel> datas;
	private Context context;
	
	public CashOrderListAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<CashOrderModel>();
	}
	
	

	public void setDatas(List<CashOrderModel> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}
	public void addDatas(List<CashOrderModel> datas) {
		this.datas.addAll(datas);
		this.notifyDataSetChanged();
	}



	public List<CashOrderModel> getDatasList() {
		return datas;
	}



	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when rows before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View conventView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row looks up its children; a recycled row gets the same holder
		// back from its tag.
		if(conventView == null){
			conventView = LayoutInflater.from(context).inflate(R.layout.cash_orderlist_item, parent , false);
			holder = new ViewHolder();
			holder.wx_nickname = (TextView) conventView
					.findViewById(R.id.list_name);
			holder.flag = (ImageView) conventView.findViewById(R.id.list_flag);
			holder.order_status = (TextView) conventView
					.findViewById(R.id.list_state);
			holder.time_left = (TextView) conventView
					.findViewById(R.id.list_remainingtime);
			holder.order_time = (TextView) conventView
					.findViewById(R.id.list_date);
			holder.order_code = (TextView) conventView
					.findViewById(R.id.list_number);
			holder.img = (ImageView) conventView.findViewById(R.id.list_img);
			holder.order_name = (TextView) conventView
					.findViewById(R.id.list_title);
			holder.order_phone = (TextView) conventView
					.findViewById(R.id.list_discrib);
			holder.order_remark = (TextView) conventView
					.findViewById(R.id.list_discrib_more);
			holder.layout_stars = (LinearLayout) conventView
					.findViewById(R.id.list_stars_layout);
			holder.payType = (TextView) conventView.findViewById(R.id.list_payway_bottom);
			holder.prices = (TextView) conventView.findViewById(R.id.list_price);
			conventView.setTag(holder);
		}else{
			holder = (ViewHolder) conventView.getTag();
		}
		
		CashOrderModel cashOrderModel = datas.get(position);
		
		if(cashOrderModel != null){
			
			holder.wx_nickname.setText(cashOrderModel.getNickname());
			holder.order_name.setText(cashOrderModel.getUname());
			// getRemark must not be null. A non-empty remark shows the flag icon and a prefixed
			// remark line, while an empty one hides the icon and clears any text left from a
			// recycled row.
			if(cashOrderModel.getRemark().length()>0){
				holder.flag.setVisibility(View.VISIBLE);
				holder.order_remark.setText("备注："+cashOrderModel.getRemark());
			}else{
				holder.flag.setVisibility(View.GONE);
				holder.order_remark.setText("");
			}
			holder.order_time.setText(cashOrderModel.getCreateTime());
			holder.order_code.setText(cashOrderModel.getOrderId());
			holder.order_phone.setText(cashOrderModel.getPhone());
			// The coupon part is added only when the coupon string is non-empty, is not the
			// literal text null, and parses above zero. For example, order price 30 with coupon
			// 5.00 shows the total followed by 5.00 in parentheses, while coupon 0 shows the total
			// alone.
			if(cashOrderModel.getCouponPrice().length() > 0 && !cashOrderModel.getCouponPrice().equals("null") && Double.parseDouble(cashOrderModel.getCouponPrice()) > 0){
				holder.prices.setText("合计：¥"+cashOrderModel.getOrderPrice() + "(含优惠¥"+cashOrderModel.getCouponPrice()+")");
			}else{
				holder.prices.setText("合计：¥"+cashOrderModel.getOrderPrice());
			}
			ImageLoader.getInstance().displayImage(cashOrderModel.getIcon(), holder.img);
			
			// An empty star string counts as zero stars; any other value must be an integer
			// string, or parseInt throws.
			int starnum = 0;
			if(cashOrderModel.getStar().length() >0){
				starnum = Integer.parseInt(cashOrderModel.getStar());
			}
			// The star layout needs at least five children. Star 3 shows children 0 to 2 and hides
			// 3 and 4, while any value above 5 shows all five.
			for(int i=0;i<5;i++){
				if(i<starnum){
					holder.layout_stars.getChildAt(i).setVisibility(View.VISIBLE);
				}else{
					holder.layout_stars.getChildAt(i).setVisibility(View.GONE);
				}
			}
			
			String status = cashOrderModel.getStatus();
			// Cleared before the status checks so a recycled row never keeps an old remaining-time
			// or pay-type text.
			holder.time_left.setText("");
			holder.payType.setText("");
			if(status.equals("active")){
				holder.order_status.setText("待付款");
			}else if(status.equals("pay")){
				holder.time_left.setText("");
				holder.order_status.setText("已付款");
				// Only alipay gets its own label; wx and every other pay type show the WeChat
				// label.
				if(cashOrderModel.getPayType().equals("wx") ){
					holder.payType.setText("微信支付");
				}else if(cashOrderModel.getPayType().equals("alipay") ){
					holder.payType.setText("支付宝支付");
				}else {
					holder.payType.setText("微信支付");
				}
				
			}else if(status.equals("close")){
				holder.time_left.setText("");
				holder.order_status.setText("已关闭");
			}
		}
		return conventView;
	}

	/**
	 * Caches one row's child views so that binding data skips findViewById; each row keeps its own
	 * instance in its tag.
	 */
	class ViewHolder {
		TextView wx_nickname;
		ImageView flag;
		TextView time_left;
		TextView order_status;
		TextView order_time;
		TextView order_code;
		TextView order_name;
		TextView order_phone;
		TextView order_remark;
		LinearLayout layout_stars;
		ImageView img;
		TextView payType;
		TextView prices;
	}

}

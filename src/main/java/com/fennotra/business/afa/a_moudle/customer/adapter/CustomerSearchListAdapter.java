/*
 * Binds a list of customer records to list rows, each showing avatar, nickname, last message, a
 * date, a source label, an optional follow marker and an optional collected-goods link. setData
 * replaces the list and addDate extends it, both asking for a redraw, and getView reads the
 * current list by position. Rows are recycled through a Holder kept in the view tag, so each bind
 * sets every widget's text or visibility instead of relying on what a previous customer left
 * there. Tapping the goods link opens the goods list screen for that customer.
 */
package com.fennotra.business.afa.a_moudle.customer.adapter;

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
import com.fennotra.business.afa.a_moudle.customer.model.CustomerModel;
import com.fennotra.business.afa.a_moudle.goods.GoodsListCutomerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CustomerSearchListAdapter extends BaseAdapter{
	private List<CustomerModel> dataList;
	private Context context;
	private Activity activity;
	private LayoutInflater mInflater;
	
	/**
	 * The passed list is kept as is, not copied, so changes the caller makes to it appear after
	 * the next redraw; a null list yields zero rows.
	 */
	public CustomerSearchListAdapter(Activity activity,Context context,ArrayList<CustomerModel> dataList){
		this.activity = activity;
		this.context = context;
		this.dataList = dataList;
		mInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		
		// Inflation and view lookups run only for a fresh row; a recycled row reuses the Holder
		// saved in its tag.
		if(convertView == null){
			
			holder = new Holder();
			
			convertView = mInflater.inflate(R.layout.customer_listview_item_layout, parent,false);
			holder.cityTextV = (TextView) convertView.findViewById(R.id.item_city_textview);
			holder.isSub =  (TextView) convertView.findViewById(R.id.isSub);
			holder.dateTextV = (TextView) convertView.findViewById(R.id.item_timestemp_textview);
			holder.leftImageV = (ImageView) convertView.findViewById(R.id.item_left_imageview);
			holder.nameTextV = (TextView) convertView.findViewById(R.id.item_name_textview);
			holder.collectionTextV = (TextView) convertView.findViewById(R.id.item_collection_textview);
			holder.typeTextV = (TextView) convertView.findViewById(R.id.customer_type_textview);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (Holder) convertView.getTag();
			
		}
		final CustomerModel model = dataList.get(position);
		String content=model.getLast_talk_content();
		// A null or empty message clears the city text.
		if(content!=null&&!content.equals("")){
			holder.cityTextV.setText(content);
		}else{
			holder.cityTextV.setText("");
		}
		ImageLoader.getInstance().displayImage(model.getCustom_image(), holder.leftImageV);
		
		//当状态为微信公众号，但是需要判断是否是粉丝或者是是游客
		if("1".equals(model.getCustom_type())){
			//isSub为0时显示标记，否则隐藏
			if(model.getIsSub()!=null&&model.getIsSub().equals("0")){
				holder.isSub.setVisibility(View.VISIBLE);
			}else{
				holder.isSub.setVisibility(View.GONE);
			}
		}else{
			holder.isSub.setVisibility(View.GONE);
		}
		
		
		holder.nameTextV.setText(model.getCustom_nickname());
		
		// && binds tighter than ||, so the subscribe time is shown when isSub is "1" or
		// subscribeTime is non-empty, otherwise the last talk time; e.g. isSub "0" with
		// subscribeTime "" shows last_talk_time.
		if(model.getIsSub()!=null&&model.getIsSub().equals("1") || model.getSubscribeTime()!=null&&!model.getSubscribeTime().equals("")){
			holder.dateTextV.setText(model.getSubscribeTime());
		}else{
			holder.dateTextV.setText(model.getLast_talk_time());
		}
		
		// Reset first because a recycled row still carries the previous label; only type codes
		// "1", "2" and "3" set text, any other code or null leaves it blank.
		holder.typeTextV.setVisibility(View.VISIBLE);
		holder.typeTextV.setText("");
		if(model.getCustom_type()!=null){
			if(model.getCustom_type().equals("2")){
				holder.typeTextV.setText("来自微商城客户");
			}else if(model.getCustom_type().equals("1")){
				holder.typeTextV.setText("来自微信公众号");
			}else if(model.getCustom_type().equals("3")){
				holder.typeTextV.setText("来自手机白马");
			}
		}
		
		// A count of 0 or below hides the link; e.g. 3 shows the prefix followed by 3.
		if(model.getCollection_goods_num() > 0){
			holder.collectionTextV.setVisibility(View.VISIBLE);
			holder.collectionTextV.setText("关注商品:" + model.getCollection_goods_num());
			
			// A new listener is set on each bind so the click uses the model now shown in this
			// row, not one from before the row was recycled.
			holder.collectionTextV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,GoodsListCutomerActivity.class);
					// A nickname equal to the visitor literal routes by the goods collection
					// openid instead of the customer's own openid.
					if(model.getCustom_nickname().equals("游客")){
						intent.putExtra("openid", model.getGoods_collection_openid());
					}else{
						intent.putExtra("openid", model.getCustom_openid());
					}
					activity.startActivity(intent);
				}
			});
			
		}else{
			holder.collectionTextV.setVisibility(View.GONE);
		}
		
		return convertView;
	}
			
	class Holder{
		
		TextView nameTextV;
		TextView dateTextV;
		TextView cityTextV;
		ImageView leftImageV;
		TextView collectionTextV;
		TextView typeTextV;
		public TextView isSub;
	}
	
	public void setData(List<CustomerModel> mylist){
		
		// Copies into a fresh list so later changes to mylist do not reach the adapter; mylist
		// must not be null.
		this.dataList = new ArrayList<CustomerModel>();
		this.dataList.addAll(mylist);
		
		notifyDataSetChanged();
	}
	
	public void addDate(List<CustomerModel> myList){
		
		dataList.addAll(myList);
		notifyDataSetChanged();
	}
	
	public List<CustomerModel> getDateList(){
		return dataList;
	}
	
}

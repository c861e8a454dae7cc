package com.fennotra.business.afa.a_moudle.order.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.model.CommentModel;
import com.fennotra.business.afa.view.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	
	/**
	 * setDatas stores the caller's list itself, so addDatas appends into that list.
	 */
	private List<CommentModel> datas;
	private Context context;
	
	
	
	private ImageLoader imageloader = ImageLoader.getInstance();

	public CommentAdapter(Context context) {
		super();
		this.context = context;
		datas = new ArrayList<CommentModel>();
	}
	
	
	public void setDatas(List<CommentModel> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}
	public void addDatas(List<CommentModel> datas) {
		this.datas.addAll(datas);
		this.notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(final int position, View conventView, ViewGroup parent) {
		
		if(datas!=null){
			final ViewHolder holder;
			
			// Only a new row is inflated and searched for its children; a recycled row takes its
			// holder back from the tag set below.
			if(conventView == null){
				holder = new ViewHolder();
				
				conventView = LayoutInflater.from(context).inflate(R.layout.order_comment_item, parent, false);
				holder.order_goods_image_layout = (LinearLayout) conventView.findViewById(R.id.order_goods_image_layout);
				holder.comment_hascomment_layout = (LinearLayout) conventView.findViewById(R.id.comment_hascomment_layout);
				holder.comment_feeling = (TextView) conventView.findViewById(R.id.comment_feeling);
				holder.comment_desc_img_layout = (LinearLayout) conventView.findViewById(R.id.comment_desc_img_layout);
				holder.comment_grade_service_layout = (LinearLayout) conventView.findViewById(R.id.comment_server_grade_layout);
				holder.comment_grade_speed_layout = (LinearLayout) conventView.findViewById(R.id.comment_send_layout);
				holder.comment_desc_detail_img_layout = (FlowLayout) conventView.findViewById(R.id.comment_desc_detail_img_layout);
				holder.comment_desc_detail = (TextView) conventView.findViewById(R.id.comment_desc_detail);
				conventView.setTag(holder);
			}else{
				holder = (ViewHolder) conventView.getTag();
			}
			CommentModel model = datas.get(position);
			Log.d("TAG", model.getProShot().size()+"--");
			// A recycled row still holds the images of the review it showed before, so clearing
			// first keeps images from piling up as the list scrolls.
			holder.comment_desc_detail_img_layout.removeAllViews();
			for(int i=0;i<model.getProShot().size();i++){
				
				Log.d("TAG", position+"---"+i+"--");
				String path = model.getProShot().get(i).toString();
				ImageView imageView = new ImageView(context);
				// The view is added before it is sized because a new ImageView has no layout
				// params until its parent attaches it. Each image then measures 180 by 180 pixels
				// with 20 pixels of padding on every side.
				holder.comment_desc_detail_img_layout.addView(imageView);
				imageView.getLayoutParams().height = 180;
				imageView.getLayoutParams().width = 180;
				imageView.setPadding(20, 20, 20, 20);
				// An empty path leaves the image view blank, but it still takes its slot in the
				// strip.
				if( !path.equals("")){
					ImageLoader.getInstance().displayImage(path, imageView);
				}
			}
			
			
			// The three ratings must be integer strings, or parseInt throws. Each rating layout
			// needs at least as many children as the largest rating; the first N children are shown
			// and the rest hidden, so a recycled row keeps no extra stars.
			int proMatch = Integer.parseInt(model.getProMatch());
			for(int i=0;i<holder.comment_desc_img_layout.getChildCount();i++){
				holder.comment_desc_img_layout.getChildAt(i).setVisibility(i < proMatch ? View.VISIBLE : View.GONE);
			}
			
			int serviceQuality = Integer.parseInt(model.getServiceQuality());
			for(int i=0;i<holder.comment_grade_service_layout.getChildCount();i++){
				holder.comment_grade_service_layout.getChildAt(i).setVisibility(i < serviceQuality ? View.VISIBLE : View.GONE);
			}
			
			int deliverySpeed = Integer.parseInt(model.getDeliverySpeed());
			for(int i=0;i<holder.comment_grade_speed_layout.getChildCount();i++){
				holder.comment_grade_speed_layout.getChildAt(i).setVisibility(i < deliverySpeed ? View.VISIBLE : View.GONE);
			}
			holder.comment_desc_detail.setText(model.getComment());
			
			String common = "";
			// getOverallExp must not be null. Only good and commonly have their own labels, so any
			// other value falls through to the negative label; for example, good gives the
			// positive label after two spaces.
			if(model.getOverallExp().equals("good")){
				common = "  好评";
			}else if(model.getOverallExp().equals("commonly")){
				common = "  中评";
			}else{
				common = "  差评";
			}
			holder.comment_feeling.setText("总体感受：" + common);
			
		}
		return conventView;
	}


	/**
	 * Holds the row's views so that rebinding skips the lookups; one instance lives in each row's
	 * tag.
	 */
	class ViewHolder {
		TextView comment_feeling;
		TextView comment_desc_detail;
		LinearLayout order_goods_image_layout;
		LinearLayout comment_desc_img_layout;
		LinearLayout comment_grade_service_layout;
		LinearLayout comment_grade_speed_layout;
		LinearLayout comment_hascomment_layout;
		FlowLayout comment_desc_detail_img_layout;
	}
}

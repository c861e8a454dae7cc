package com.fennotra.business.afa.a_moudle.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.model.GoodsModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
	
	/**
	 * setDatas keeps the caller's list by reference, so addDatas appends into that list.
	 */
	private List<GoodsModel> datas;
	private Context context;
	
	
	
	private ImageLoader imageloader = ImageLoader.getInstance();

	public OrderAdapter(Context context) {
		super();
		this.context = context;
		datas = new ArrayList<GoodsModel>();
	}
	
	
	public void setDatas(List<GoodsModel> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}
	public void addDatas(List<GoodsModel> datas) {
		this.datas.addAll(datas);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the row count at two: one item gives one row and five items give two rows, while
		// the rest stay stored but are never drawn.
		return datas.size() <=2 ? datas.size() : 2;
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
	public View getView(int position, View conventView, ViewGroup parent) {
		
		final ViewHolder holder;
		if(conventView == null){
			holder = new ViewHolder();
			
			conventView = LayoutInflater.from(context).inflate(R.layout.item_remainingdeliver, parent, false);
			holder.imageView = (ImageView) conventView.findViewById(R.id.list_img);
			holder.title = (TextView) conventView.findViewById(R.id.list_title);
			holder.discrib = (TextView) conventView.findViewById(R.id.list_discrib);
			holder.discrib2 = (TextView) conventView.findViewById(R.id.list_discrib2);
			holder.more = (TextView) conventView.findViewById(R.id.list_discrib_more);
			holder.toright = (TextView) conventView.findViewById(R.id.list_go);
			holder.title_right = (TextView) conventView.findViewById(R.id.list_titleright);
			holder.belowtitle_right = (TextView) conventView.findViewById(R.id.list_belowtitleright);
			
			conventView.setTag(holder);
		}else{
			holder = (ViewHolder) conventView.getTag();
		}
		
		GoodsModel good = datas.get(position);
		imageloader.displayImage(good.getGoods_img(), holder.imageView);
		holder.title.setText("商品货号："+good.getGoods_sn());
		
		ArrayList<String> specs = good.getSpecs();
		// Cleared first so that an empty spec list leaves no text from a recycled row. Only specs
		// 0 and 1 are ever written.
		holder.discrib.setText("");
		for (int i = 0; i < specs.size(); i++) {
			if(i==0){
				holder.discrib.setText(specs.get(0));
			}else if (i==1){
				holder.discrib2.setText(specs.get(1));
			}
		}
		// Fewer than two specs clears the second line and hides the more marker, and exactly two
		// also hides it. Three or more show the marker, so specs a, b and c show a, b and the
		// marker.
		if(good.getSpecs().size()<2){
			holder.discrib2.setText("");
			holder.more.setVisibility(View.GONE);
		}else if(good.getSpecs().size()==2){
			holder.more.setVisibility(View.GONE);
		}else{
			holder.more.setVisibility(View.VISIBLE);
		}
		return conventView;
	}


	class ViewHolder {
		TextView title;
		TextView title_right;
		TextView belowtitle_right;
		TextView discrib;
		TextView toright;
		TextView discrib2;
		TextView more;
		ImageView imageView;
	}
}

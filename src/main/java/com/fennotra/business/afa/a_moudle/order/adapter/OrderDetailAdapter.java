package com.fennotra.business.afa.a_moudle.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.model.GoodsDetailModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
	
	/**
	 * setDatas stores the caller's list itself, so addDatas appends into it.
	 */
	private List<GoodsDetailModel> datas;
	private Context context;
	
	
	
	private ImageLoader imageloader = ImageLoader.getInstance();

	public OrderDetailAdapter(Context context) {
		super();
		this.context = context;
		datas = new ArrayList<GoodsDetailModel>();
	}
	
	
	public void setDatas(List<GoodsDetailModel> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}
	public void addDatas(List<GoodsDetailModel> datas) {
		this.datas.addAll(datas);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Never more than two rows: four items draw two, and the others are never passed to
		// getView.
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
		
		GoodsDetailModel good = datas.get(position);
		// Shows the quantity with an X prefix, so 3 becomes X3, and then removes the view's
		// compound drawables so that only the text shows.
		holder.toright.setText("X"+good.getGoods_num());
		holder.toright.setCompoundDrawables(null, null, null, null);
		
		// goods_exist must not be null. The value 0 shows the bundled placeholder and loads
		// nothing, while any other value, even an empty one, loads goods_img.
		if(good.getGoods_exist().equals("0")){
			holder.imageView.setImageResource(R.drawable.picturedoesnotexist);
		}else{
			imageloader.displayImage(good.getGoods_img(), holder.imageView);
		}
		
		holder.title.setText("商品货号："+good.getGoods_sn());
		
		ArrayList<String> specs = good.getSpecs();
		// Cleared first so that a recycled row with no specs keeps no old text; only the first two
		// specs are written.
		holder.discrib.setText("");
		for (int i = 0; i < specs.size(); i++) {
			if(i==0){
				holder.discrib.setText(specs.get(0));
			}else if (i==1){
				holder.discrib2.setText(specs.get(1));
			}
		}
		// Under two specs clears the second line and hides the more marker, exactly two hides the
		// marker, and three or more show it.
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

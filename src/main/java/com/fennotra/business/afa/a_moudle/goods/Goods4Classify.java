/*
 * Shows the goods of one category, loaded from the server, and lets the user add goods to it
 * through a chooser screen or remove ticked goods from it. The category id, the category name and
 * a comma-separated id list arrive as intent extras. The ids are kept as the keys of idsMpa, which
 * map2String turns back into a comma list, both for the chooser and for the result handed back on
 * leaving. Server replies land in onSuccessForObject, where flag 1 is a list load and flag 2 is a
 * removal. In edit mode (flage) rows show check boxes, and the activity, the adapter and the
 * select-all box all read and write the shared selected map.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Goods4Classify extends BaseActivity implements View.OnClickListener{
	private Context context;
	private SharedPreferences sharedPreferences;
	private TextView title_left, title_right, title_center;
	private RelativeLayout nodata_layout;
	private RelativeLayout nodata_add_goods_layout;
	private RefreshListView listView;
	private Button classify_choose_goods;
	//edit status
	private CheckBox chooseAll;
	private RelativeLayout remove_goods_layout;
	private Button remove_out_count;
	//edit status
	public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	public String goods_cateId;
	public String classify_name;
	public String goods_ids;
	private Boolean isFirst = true;
	private GoodsListAdapter adapter;
	private String token,user_id,shop_id;
	/**
	 * True while in edit mode. Check boxes show only then, and while it is false every row redraw
	 * clears selected.
	 */
	public boolean flage = false;
	/**
	 * Request codes for the chooser. onActivityResult never reads the request code, so both codes
	 * are handled the same way.
	 */
	private static final int CHOOSEGOODS = 100; //选择商品
	private static final int NOGOODSCHOOSE = 101; //list为空时，选择商品
	private RelativeLayout layout_button_choose,layout_button_edit;
	private RelativeLayout list_layout;
	private View buttom_line;
	private Activity activity;
	/**
	 * Comma list of the goods ids picked for removal. The remove click builds it, remove_goods
	 * sends it, and the flag-2 reply reads it again to drop those ids from idsMpa.
	 */
	private StringBuffer ids;
	/**
	 * List positions of the ticked rows, with key and value equal, so it works as a set. The
	 * positions index dataList in its current order.
	 */
	private Map<Integer, Integer> selected = new HashMap<Integer, Integer>();
	/**
	 * Goods ids in the group, each stored as key and value. Because it is a HashMap, map2String
	 * does not keep the order the ids arrived in.
	 */
	public Map<String, Object> idsMpa = new HashMap<String, Object>();
	/**
	 * Credentials default to "" when missing from the prefs. The extras must hold all three keys,
	 * because calling toString on a missing (null) string throws. splitString runs before
	 * initView, and initView runs before get_goods, because the reply handler uses the views that
	 * initView finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		sharedPreferences = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id","");
		setContentView(R.layout.classify_goods_list);
		//接受点击传过来的几个参数
		Bundle bundle = getIntent().getExtras();
		goods_cateId = bundle.getString("goods_cateId").toString();
		classify_name = bundle.getString("classify_name").toString();
		goods_ids = bundle.getString("goods_ids").toString();
		//处理传过来的数据
		splitString();
		initView();
		get_goods(1);
	}	
	/**
	 * Adds each comma-separated id in goods_ids as a key of idsMpa; for example "12,15" adds keys
	 * 12 and 15. An empty string adds nothing. Keys already in the map are kept, so a later call
	 * from onActivityResult only adds ids.
	 */
	public void splitString(){
		if(!goods_ids.equals("")){
		String[] ids = goods_ids.split(",");
		for(int i = 0; i < ids.length; i++){
			idsMpa.put(ids[i], ids[i]);
		}
		}
	}

	/**
	 * Finds the views and attaches the click listeners. Which bottom bar is visible is decided
	 * later, by the list reply and by edit mode.
	 */
	private void initView(){
		title_left = (TextView) findViewById(R.id.titleLeft);
		title_left.setOnClickListener(this);
		title_center = (TextView) findViewById(R.id.titleCeneter);
		title_center.setText(classify_name);
		title_right = (TextView) findViewById(R.id.titleRight);

		title_left.setBackgroundResource(R.drawable.back);

		title_right = (TextView) findViewById(R.id.titleRight);
		title_right.setText("编辑");
		title_right.setOnClickListener(this);
		nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
		
		nodata_add_goods_layout = (RelativeLayout)findViewById(R.id.nodata_add_goods_layout);
		nodata_add_goods_layout.setOnClickListener(this);
		
		buttom_line = findViewById(R.id.buttom_line);
		
		classify_choose_goods = (Button) findViewById(R.id.classify_choose_goods);
		list_layout = (RelativeLayout) findViewById(R.id.list_layout);
		
		//没数据的时候，隐藏底部的布局
		layout_button_choose = (RelativeLayout) findViewById(R.id.layout_button_choose);
		classify_choose_goods.setOnClickListener(this);
		
		layout_button_edit = (RelativeLayout) findViewById(R.id.layout_button_edit);
		//edit status
		chooseAll = (CheckBox) findViewById(R.id.checkBox);
		// The select-all box fills or clears selected for every row, then asks for a redraw.
		chooseAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(chooseAll.isChecked()){
					for (int i = 0; i < dataList.size(); i++) {
						selected.put(i, i);
					}
				}else{
					selected.clear();
				}
				adapter.notifyDataSetChanged();
			}
		});
		remove_goods_layout = (RelativeLayout)findViewById(R.id.remove_goods_layout);
		remove_goods_layout.setOnClickListener(this);
		
		remove_out_count = (Button)findViewById(R.id.remove_out_count);
		remove_out_count.setOnClickListener(this);
		//edit status
		listView = (RefreshListView) findViewById(R.id.goods_classify_listView);
		listView.setOver(false);
		listView.setOnItemClickListener(new ListViewOnClickListener());
		// The list is cleared and redrawn before reloading because the list reply appends rows
		// instead of replacing them.
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				dataList.clear();
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				get_goods(1);
			}
		});
		listView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {
			@Override
			public void onLoadMore() {

			}
		});
	}

	/**
	 * Sends the credentials and the category (as goods_cate) under flag 1, so the reply is handled
	 * by case 1 of onSuccessForObject.
	 */
	private void get_goods(int page) {
		showProgressDialog();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("goods_cate", goods_cateId);
		httpRequestForObject(1, Urls.goods_list, requset);
	}

	/**
	 * Replies whose tag is not 200 get only the super call and change nothing on this screen.
	 */
	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject resultObject) {
		super.onSuccessForObject(flag, tag, resultObject);
		if (tag == 200) {
			switch (flag) {
			case 1:
				try {
					// The refresh indicator is stopped first, so it also stops when reading "data"
					// throws.
					listView.onRefreshComplete();
					JSONArray classify_goodsArr = resultObject.getJSONArray("data");

					// An empty array hides the list, the edit button and the choose bar, and shows
					// the no-data layout; tapping that layout opens the chooser.
					if (classify_goodsArr.length() > 0) {
						list_layout.setVisibility(View.VISIBLE);
						nodata_layout.setVisibility(View.GONE);
						title_right.setVisibility(View.VISIBLE);
						layout_button_choose.setVisibility(View.VISIBLE);
						for (int i = 0; i < classify_goodsArr.length(); i++) {
							JSONObject obj = classify_goodsArr.getJSONObject(i);
							Map<String, Object> classify_goodsListData = new HashMap<String, Object>();
							classify_goodsListData.put("goods_id", obj.get("goods_id"));
							classify_goodsListData.put("goods_code", obj.get("goods_code"));
							classify_goodsListData.put("goods_img", obj.get("goods_img"));
							classify_goodsListData.put("goods_name", obj.get("goods_name"));
							classify_goodsListData.put("goods_sales", obj.get("goods_sales"));
							classify_goodsListData.put("goods_status", obj.get("goods_status"));
							// The server's market_price is stored under the key mark_price, which
							// is the key the adapter reads for the tag price.
							classify_goodsListData.put("mark_price", obj.get("market_price"));
							classify_goodsListData.put("sale_price", obj.get("sale_price"));
							classify_goodsListData.put("view_num", obj.get("view_num"));
							classify_goodsListData.put("goods_stock",obj.get("goods_stock"));
							dataList.add(classify_goodsListData);
							adapter = new GoodsListAdapter(context, dataList,activity);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					} else {
						//显示提示空信息点击选择商品
						list_layout.setVisibility(View.GONE);
						nodata_layout.setVisibility(View.VISIBLE);
						title_right.setVisibility(View.GONE);
						layout_button_choose.setVisibility(View.GONE);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
						listView.onRefreshComplete();
						// Status 200 confirms the removal. The removed ids leave idsMpa, the list
						// reloads, and flipping flage leaves edit mode, so the next redraw hides
						// the boxes and clears selected. Any other status shows the server's msg.
						if (resultObject.getInt("status") == 200) {
							for (String id : ids.toString().split(",")) {
								idsMpa.remove(id);
							}
							dataList.clear();
							get_goods(1);
							title_right.setText("编辑");
							layout_button_edit.setVisibility(View.GONE);
							layout_button_choose.setVisibility(View.VISIBLE);
							flage = !flage;
						} else {
							showToast(context, resultObject.getString("msg").toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				break;
			}
		}
	}
	
	/*
	 * 移除商品
	 * 
	 * */
	private void remove_goods(){
		 // Needs ids already built by the remove click. Sends it as goods_ids together with
		 // cate_id under flag 2.
		 showProgressDialog();
		 RequestParams requset = new RequestParams();
		 requset.put("token",token);
		 requset.put("user_id",user_id);
		 requset.put("shop_id",shop_id);
		 requset.put("goods_ids",ids.toString());
		 requset.put("cate_id",goods_cateId);
		 httpRequestForObject(2,Urls.del_goods_from_group, requset);
	}
	
	/**
	 * 
	 * 把传过来的map拆开
	 * 
	 * */
	public String map2String(){
		// Joins the keys of idsMpa with commas. Example: keys a, b, c give "a," then "b," then
		// "c", so the result is "a,b,c". A single key gives "a", and an empty map gives "".
		List<String> idsList = new ArrayList<String>();
		for (Map.Entry<String, Object> entry : idsMpa.entrySet()) {
			idsList.add(entry.getKey());
		}
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < idsList.size(); i++) {
			if(i == 0&&i!=idsList.size()-1){
				ids.append(idsList.get(i)+",");
			}else if(i == idsList.size()-1){
				ids.append(idsList.get(i));
			}else if(idsList.size()==1){
				ids.append(idsList.get(i));
			}else{
				ids.append(idsList.get(i)+",");
			}
		}
		System.out.println(ids.toString());
		return ids.toString();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The result carries the number of loaded rows as a string and the current id list. The
		// hardware back key builds the same result.
		case R.id.titleLeft:
			Intent backIntent = new Intent();
			String goods = map2String();
			backIntent.putExtra("goodscount", (dataList.size()+""));
			backIntent.putExtra("goods_ids",goods);
			backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(RESULT_OK, backIntent);
			finish();
			break;
		case R.id.titleRight:
			// Edit mode can only be toggled while rows exist. The redraw is required because
			// getView is where the boxes are shown or hidden, and where leaving edit mode clears
			// the selection.
			if(dataList.size()>0){
			if(flage == false){
				title_right.setText("取消");
				layout_button_edit.setVisibility(View.VISIBLE);
				layout_button_choose.setVisibility(View.GONE);
				flage = !flage;
				adapter.notifyDataSetChanged();
			}else{
				title_right.setText("编辑");
				layout_button_edit.setVisibility(View.GONE);
				layout_button_choose.setVisibility(View.VISIBLE);
				flage = !flage;
				adapter.notifyDataSetChanged();
			}
			}

			break;
		case R.id.nodata_add_goods_layout:
			// Like the choose button, this path passes the current contents of idsMpa.
			Intent classify_goodsIntent = new Intent(Goods4Classify.this,ChooseGooodsActivity.class);
			classify_goodsIntent.putExtra("goods_cateId", goods_cateId);
			classify_goodsIntent.putExtra("classify_name",classify_name);
			classify_goodsIntent.putExtra("goods_ids",map2String());
			classify_goodsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(classify_goodsIntent, NOGOODSCHOOSE);
			break;
		// Uses a different request code from the no-data path, but its result is handled the same
		// way.
		case R.id.classify_choose_goods:
			String goodsid = map2String();
			Intent no_goodsIntent = new Intent(Goods4Classify.this,ChooseGooodsActivity.class);
			no_goodsIntent.putExtra("goods_cateId", goods_cateId);
			no_goodsIntent.putExtra("classify_name",classify_name);
			no_goodsIntent.putExtra("goods_ids",goodsid);
			no_goodsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(no_goodsIntent, CHOOSEGOODS);
			break;
		case R.id.remove_out_count://把商品移除
			// Positions in selected are turned into goods ids through dataList, so dataList must
			// not change between ticking and this click. The ids are dropped from idsMpa once the
			// server confirms the removal.
			List<String> idlist = new ArrayList<String>();
			for (Map.Entry<Integer, Integer> entry : selected.entrySet()) {
				idlist.add(dataList.get(entry.getKey()).get("goods_id").toString());
			}
		    // Uses the same joining scheme as map2String. Example: positions 0 and 2 holding ids 7
		    // and 9 give "7,9", in HashMap order. With nothing selected the string stays empty and
		    // no request is sent.
		    ids = new StringBuffer();
			for (int i = 0; i < idlist.size(); i++) {
				if(i == 0&&i!=idlist.size()-1){
					ids.append(idlist.get(i)+",");
				}else if(i == idlist.size()-1){
					ids.append(idlist.get(i));
				}else if(idlist.size()==1){
					ids.append(idlist.get(i));
				}else{
					ids.append(idlist.get(i)+",");
				}
			}
			if(selected.size() ==0){
				Toast.makeText(context, "请选择要移除的商品",Toast.LENGTH_SHORT).show();
			}else{
			 remove_goods();
			}
			break;
		}
	}
	
	/**
	 * The back key returns the same result as the title back button and consumes the event. Other
	 * keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnBoolean = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent backIntent = new Intent();
			String goods = map2String();
			backIntent.putExtra("goodscount", (dataList.size()+""));
			backIntent.putExtra("goods_ids",goods);
			backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(RESULT_OK, backIntent);
			finish();
			returnBoolean = true;
		}else{
			returnBoolean = super.onKeyDown(keyCode, event);
		}
		return returnBoolean;
	}
	/**
	 * The request code is not checked, so results from both chooser launches end up here. A result
	 * other than RESULT_OK changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ChooseGooodsActivity returns the group's ids; the list reloads
		if (resultCode == RESULT_OK) {
			goods_ids = data.getStringExtra("goods_ids");
			splitString();
			dataList.clear();
			get_goods(1);
		}
	}
	
	/**
	 * Row taps are registered but do nothing.
	 */
	public class ListViewOnClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}
	
	/**
	 * Binds rows from the activity's shared list. It also reads and writes the enclosing
	 * activity's chooseAll, selected, flage and remove_out_count.
	 */
	public class GoodsListAdapter extends BaseAdapter {
		private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		private Context mContext;
		private LayoutInflater inflater;
		private Activity activity;
		public Common common;
		public ImageLoader imageloader = ImageLoader.getInstance();
		public DisplayImageOptions options;
		public PopupWindow popWindow;

		public GoodsListAdapter(Context context, List<Map<String, Object>> dataList,Activity activity) {
			super();
			this.mContext = context;
			inflater = LayoutInflater.from(context);
			this.dataList = dataList;
			this.activity = activity;
		}

		/**
		 * Recycles row views through ViewHolder tags, so every piece of state (text, check box,
		 * listener) is set again on each bind.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.goods_list_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.goods_list_itme_layout = (RelativeLayout) convertView.findViewById(R.id.goods_list_itme_layout);
				viewHolder.goods_image = (ImageView) convertView.findViewById(R.id.goods_lits_itme_image);
				viewHolder.name = (TextView) convertView.findViewById(R.id.goods_item_name);
				viewHolder.view_count = (TextView) convertView.findViewById(R.id.view_count);
				viewHolder.retail = (TextView) convertView.findViewById(R.id.goods_item_retail);
				viewHolder.tagPrice = (TextView) convertView.findViewById(R.id.goods_item_Tagprice);
				viewHolder.goods_code = (TextView) convertView.findViewById(R.id.goods_item_goodsNum);
				viewHolder.goods_stock = (TextView) convertView.findViewById(R.id.goods_item_inventory);
				viewHolder.goods_sales = (TextView) convertView.findViewById(R.id.goods_item_sales);
				viewHolder.ellipse_more = (ImageView) convertView.findViewById(R.id.ellipse_more);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> map = new HashMap<String, Object>();
			if (dataList != null) {
				final Map<String, Object> info = dataList.get(position);
				viewHolder.name.setText(info.get("goods_name").toString());
				viewHolder.view_count.setText(info.get("view_num").toString());
				viewHolder.retail.setText("¥"+info.get("sale_price").toString());
				viewHolder.tagPrice.setText("¥"+info.get("mark_price").toString());
				viewHolder.goods_code.setText(info.get("goods_code").toString());
				viewHolder.goods_stock.setText(info.get("goods_stock").toString());
				viewHolder.goods_sales.setText(info.get("goods_sales").toString());
				viewHolder.ellipse_more.setVisibility(View.GONE);
				if(!info.get("goods_img").toString().equals("")){
				imageloader.displayImage(info.get("goods_img").toString(), viewHolder.goods_image, options);
				}
				viewHolder.checkBox.setTag(position);
				//点击全选
				if(chooseAll.isChecked()){
					selected.put(position, position);
					viewHolder.checkBox.setChecked(true);
					remove_out_count.setText("移除商品("+selected.size()+")");
				}else{
					viewHolder.checkBox.setChecked(false);
					remove_out_count.setText("移除商品("+selected.size()+")");
				}
				//点击
				if(selected.containsKey(position)){
				    viewHolder.checkBox.setChecked(true);
				}else{
					viewHolder.checkBox.setChecked(false);
				}
				addListener( viewHolder,  position);
			}
			
			// Outside edit mode every row redraw empties selected and unticks select-all, so no
			// selection carries into the next edit session.
			if(flage){
				viewHolder.checkBox.setVisibility(View.VISIBLE);
			}else{
				viewHolder.checkBox.setVisibility(View.GONE);
				selected.clear();
				chooseAll.setChecked(false);
			}
			return convertView;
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
			// The row position is used as the id, matching the position keys in selected.
			return position;
		}

		/**
		 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			public RelativeLayout goods_list_itme_layout;
			public ImageView goods_image;
			public TextView name;
			public TextView view_count;
			public TextView retail;
			public TextView tagPrice;
			public TextView goods_code;
			public TextView goods_stock;
			public TextView goods_sales;
			public ImageView ellipse_more;
			public CheckBox checkBox;
		}

		/**
		 * 
		 * 显示自定义布局的popwindows
		 * 
		 */
		private void showPopUp(View v) {
			// Opens a 620 by 240 pixel popup to the left of the anchor, with its vertical centre
			// at the anchor's top edge. Example: an anchor at (700, 500) places the popup at (80,
			// 380).
			View popView = View.inflate(mContext, R.layout.goods_popwindow_item, null);
			popView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			popWindow = new PopupWindow(popView, 620, 240);
			popWindow.setFocusable(true);
			popWindow.setOutsideTouchable(true);
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			popWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popWindow.getWidth(), location[1] - popWindow.getHeight() / 2);
		}
		
		/*
		 * 点击下拉框的事件
		 * 
		 */
		class PopListViewOnclick implements View.OnClickListener {
			/**
			 * Anchors the popup on the image given at construction, not on the view that was
			 * clicked.
			 */
			ImageView iv;
			public PopListViewOnclick(ImageView image) {
				iv = image;
			}

			@Override
			public void onClick(View v) {
				showPopUp(iv);
			}
		}
		/**
		 * checkBox点击事件
		 * 
		 * */
		private void addListener(final ViewHolder holder, final int position) {
			// The listener is attached again on every bind, so the position it captures matches
			// the row currently shown. Example: with three rows, ticking all three makes 3 == 3
			// and select-all becomes ticked; unticking one unticks select-all and the counter
			// shows 2.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						if (holder.checkBox.isChecked()) {
							if (!selected.containsKey(position)) {
								selected.put(position, position);
							}
						} else {
							selected.remove(position);
						}
						
						if(selected.size() == dataList.size()){
							chooseAll.setChecked(true);
						}else{
							chooseAll.setChecked(false);
						}
						remove_out_count.setText("移除商品("+selected.size()+")");
					}
			});
		}
	}

}

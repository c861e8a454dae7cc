/*
 * Lets a user tick goods in a paged list and apply one bulk action to them: delete, list or
 * unlist, move to groups, set category and attributes, or send them to a sale channel. Ticked rows
 * are held as positions in indexList. Each click in onClick first joins the ticked rows' goods ids
 * into buffer_goodIds, so every action and its confirm dialog uses the selection as it was when
 * the button was pressed. Every request passes an integer flag to httpRequestForObject, and the
 * response comes back to onSuccessForObject or onFailureObject under that same flag. Setting a
 * category is a popup chain: pick a type tab and a category (flag 8), then either save at once
 * (flag 6) or load attributes (flag 9), pick them, and save.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.adapter.AttrAdapter;
import com.fennotra.business.afa.a_moudle.goods.adapter.CategrayAdapter;
import com.fennotra.business.afa.a_moudle.goods.model.AttrInfoModel;
import com.fennotra.business.afa.a_moudle.goods.model.AttrListModel;
import com.fennotra.business.afa.a_moudle.goods.model.CategrayModel;
import com.fennotra.business.afa.a_moudle.goods.model.GoodsModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.model.ChooseGroupModel;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.AlertDialog;
import com.fennotra.business.afa.view.CustomAlertDialog;
import com.fennotra.frame.components.RefreshListView;
import com.fennotra.frame.components.RefreshListView.OnFooterCliclListener;
import com.fennotra.frame.components.RefreshListView.OnRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selection is kept as list positions rather than goods ids. Any response that replaces goodsList
 * must clear indexList, and the page-one branch of the list response does so.
 */
public class GoodsBatchManageActivity extends BaseActivity implements
		OnClickListener {

	private Context context;
	private Activity activity;
	private SharedPreferences sharedPreferences;

	private TextView left, center, right;
	// 批量修改分组
	private LinearLayout layout_change_goodsgroup;
	// 批量上架下架
	private LinearLayout layout_on_sale, goods_batch_on_sale_foot;
	private ImageView img_sale_state;
	private TextView text_sale_state;
	private RefreshListView listView;// 商品  listview
	private ImageView checkAllBox;
	private AlertDialog dialog;
	/**
	 * Read once in onCreate from the "UserInfo" preferences; a missing key gives an empty string,
	 * which is then sent as is.
	 */
	private String user_id, token, shop_id;
	private TextView success;
	/**
	 * Positions into goodsList of the ticked rows, with no duplicates: a row tap toggles one
	 * position, and select-all refills it with 0..size-1.
	 */
	private List<Integer> indexList = new ArrayList<Integer>();
	private int choosedCounts =0;
	private String goods_status = "0";// 页面类型，2:已下架
	private String goods_cate; //商品分类
	/**
	 * Also overwritten by the server's now_page in the list response, and stepped back by
	 * onFailureObject when a later page fails to load.
	 */
	private int curr_page = 1;// 默认第一页，加载更多时 curr_page++
	private LayoutInflater mInflater;
	private ChangeGroupAdapter adapter_changeGroup;
	/**
	 * Rebuilt at the start of every onClick. Dialog and popup callbacks read this field later, so
	 * they send the ids captured by the click that opened them.
	 */
	private StringBuffer buffer_goodIds;
	private MyGoodsListAdapter adapter;// 商品列表的 adapter
	/**
	 * Reused across group submits; the submit handler empties it with setLength(0) before
	 * appending.
	 */
	private StringBuffer buffer_cate = new StringBuffer();
	private Gson gson = new Gson();

	private List<GoodsModel> goodsList = new ArrayList<GoodsModel>();// 存放商品信息的列表

	/**
	 * Mirrors the select-all image. It is true only when every loaded row is ticked, and it is
	 * reset to false after each list load.
	 */
	private boolean checkAll = false;
	private boolean isFennotra;
	private boolean isChoosed;// 商品有没有被选中
    private int total_page;
	/**
	 * Runs on the main thread. The flag-5 timer fires on a background thread, which must not touch
	 * views, so it posts message 1 here to hide the result banner.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				success.setVisibility(View.GONE);
			}
		}

	};
	private LinearLayout upbaimaLayout;// 同步白马
	private TextView upbaimaTextV;

	private RelativeLayout mainLayout;// 相对布局(主布局)
	private LinearLayout tanLineView;  // 游标
	private LinearLayout categrayLayout;//商品分类
	private LinearLayout attrsLayout;// 编辑商品属性
	
	private List<CategrayModel> categrayList = new ArrayList<CategrayModel>();
	private CategrayAdapter cateAdapter;
	private PopupWindow popWindow;
	private CategrayModel categary;
	
	private TextView womenTextV;
	private TextView manTextV;
	private TextView otherTextV;

	/**
	 * Index 0-2 of the type tab the cursor last slid to. It is the start point of the next slide
	 * animation.
	 */
	private int currIndex = 0;
	/**
	 * One third of the screen width, set by InitWidth. The cursor under tab i is translated by
	 * offset*i.
	 */
	private int offset;
	/**
	 * Screen width in pixels, used as the width of the category and attribute popups.
	 */
	private int width;
	
	private List<AttrListModel> attrList = new ArrayList<AttrListModel>();
	/**
	 * Attributes picked in the attribute popup. updateGoodsCategary joins them into "attrs", and
	 * the category popup's Done button clears them.
	 */
	private List<AttrInfoModel> attrIdsList = new ArrayList<AttrInfoModel>();
	
	/**
	 * typeId is the committed type sent with a category update. tempGoodsType follows the tab
	 * being viewed and is copied into typeId only when a category is confirmed.
	 */
	private String typeId = "1";
	private String tempGoodsType = "1";
	private String wholeSale="0";
	private String goodsSaleChannel="0";//2:手机白马
	private String isCollection="0";
	
	public final static int  RESULT_SHELVES = 128;
	public final static int  RESULT_SALE = 129;
	private PopupWindow pop_changeGroup;//修改分组的弹出框
	/**
	 * Ticked state of each row in the group popup, index-parallel to the adapter's data. It is
	 * reallocated all false whenever that data is set or appended.
	 */
	private boolean[] groups;
	/**
	 * A fresh list is created by each loadGroupData and filled by the flag-3 response. The submit
	 * handler maps ticked indexes to catIds through it.
	 */
	private List<ChooseGroupModel> datas_group;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before any content is set, so it comes before
		// super.onCreate and setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsbatchmanage);
		context = this;
		activity =this;
		sharedPreferences = getSharedPreferences("UserInfo", 0);
		isFennotra = sharedPreferences.getBoolean("isFennotra", false);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		mInflater = LayoutInflater.from(this);
		// The intent must carry goods_status, because it is compared with equals in initView and
		// onClick. "2" marks the unlisted-goods page.
		goods_status = getIntent().getStringExtra("goods_status");
		goods_cate = getIntent().getStringExtra("goods_cate");
		// Optional filters keep their "0" default when the extra is absent. loadData sends them
		// with every page request, so refresh and load-more use the same filter.
		if(getIntent().hasExtra("wholeSale")){
			wholeSale = getIntent().getStringExtra("wholeSale");
		}
		if(getIntent().hasExtra("goodsSaleChannel")){
			goodsSaleChannel = getIntent().getStringExtra("goodsSaleChannel");
		}
		if(getIntent().hasExtra("isCollection")){
			isCollection = getIntent().getStringExtra("isCollection");
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		initView();
		// Initial fetch of page 1. Its response replaces goodsList and clears any selection.
		loadData(new RequestParams(), 1);

	}

	/**
	 * Must run after goods_status is read, because it calls equals on it to pick the footer
	 * action.
	 */
	private void initView() {
		left = (TextView) findViewById(R.id.titleLeft);
		left.setText("取消");
		left.setTextSize(16);
		left.setTextColor(Color.WHITE);
		left.setGravity(Gravity.CENTER);
		left.setOnClickListener(this);
		center = (TextView) findViewById(R.id.titleCeneter);
		center.setText("批量管理");
		right = (TextView) findViewById(R.id.titleRight);
		right.setText("删除");
		right.setOnClickListener(this);
		//商品列表的listview在刷新控件库里面
		listView = (RefreshListView) findViewById(R.id.goodsbatchmanage_listview);
		checkAllBox = (ImageView) findViewById(R.id.checkBox);  //checkBox 图片
		checkAllBox.setOnClickListener(this);  //全选监听
		success = (TextView) findViewById(R.id.success);  //上架或下架处理结果提示
		/**
		 * 变更商品分组
		 */
		layout_change_goodsgroup = (LinearLayout) findViewById(R.id.change_group_layout);
		layout_change_goodsgroup.setOnClickListener(this);
		/**
		 * 批量上/下架
		 */
		layout_on_sale = (LinearLayout) findViewById(R.id.on_sale_layout);
		layout_on_sale.setOnClickListener(this);
		goods_batch_on_sale_foot = (LinearLayout) findViewById(R.id.goods_batch_on_sale_foot);
		
	
		
		img_sale_state = (ImageView) findViewById(R.id.shelves_orange);
		// 上架
		text_sale_state = (TextView) findViewById(R.id.on_sale_text);
		// By default the footer action unlists goods. Only the unlisted-goods page switches the
		// icon and label to the listing action, matching the status that onClick sends.
		if (goods_status.equals("2")) {
		
			img_sale_state.setImageResource(R.drawable.goods_tosale);
			text_sale_state.setText("上架");
		} 
		adapter = new MyGoodsListAdapter(this);
		listView.setAdapter(adapter);
		// 设置是否可以下拉刷新
		// 设置是否 显示正在加载布局
		listView.setCanRefresh(true);
		// 设置是否 加载更多
		listView.setOver(false);
		// 下拉刷新
		listView.setOnRefreshListener(new OnRefreshListener() {

			// Pull-to-refresh resets paging, so the page-one branch of the response replaces the
			// list and drops the selection.
			@Override
			public void onRefresh() {
				// 在此处调用刷新 商品列表 的接口
				curr_page = 1;// 下拉刷新永远只获取第一页的数据
				loadData(new RequestParams(), curr_page);
			}
		});
		// 上拉加载更多
		listView.setOnFooterClickListener(new OnFooterCliclListener() {

			@Override
			public void onLoadMore() {
				// Incremented before the request. If the load fails, onFailureObject steps it back
				// so a retry asks for the same page.
				curr_page++;// 加载下一页
				// 在此处调用刷新商品列表 的接口
				loadData(new RequestParams(), curr_page);

			}
		});
		/**
		 * 商品分类监听
		 */
		categrayLayout = (LinearLayout)findViewById(R.id.categray_layout);
		categrayLayout.setOnClickListener(this);
		/**
		 * 编辑商品属性监听
		 */
		attrsLayout = (LinearLayout)findViewById(R.id.attrs_layout);
		attrsLayout.setOnClickListener(this);
		mainLayout = (RelativeLayout)findViewById(R.id.goodsaddactivity_relayout);

		upbaimaLayout = (LinearLayout) findViewById(R.id.upbaima_layout);
		upbaimaLayout.setOnClickListener(this);
		upbaimaTextV = (TextView) findViewById(R.id.upbaima_setting);

		// 不是白马用户 隐藏同步白马选项
		if (!isFennotra) {
			upbaimaLayout.setVisibility(View.GONE);
		}

		// The same channel check sets the Fennotra button text, so the label matches the "ins" value
		// UpdateTobm will send.
		if(goodsSaleChannel!=null&&goodsSaleChannel.equals("2")){
			upbaimaTextV.setText("下架白马");
		}
	}

	// 商品列表适配器
	class MyGoodsListAdapter extends BaseAdapter {
		/**
		 * Draws rows from the activity's goodsList. Ticked state is read from indexList, so it
		 * survives view recycling.
		 */
		private LayoutInflater inflater;
		public Common common;
		public ImageLoader imageloader = ImageLoader.getInstance();
		public DisplayImageOptions options;
		public PopupWindow popWindow;
		public boolean allCheck = false;// 默认标记不是全选
		private Context mContext;
		// 构造方法
		public MyGoodsListAdapter(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Each row's tick is taken from indexList, not from the recycled view, and the row's click
		 * listener toggles it.
		 */
		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			// 滑动listview时 可以复用的view
			final ViewHolder viewHolder;
			// Views are inflated once and reused; the ViewHolder stored as the tag saves repeated
			// findViewById calls.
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
				viewHolder.tagPrice = (TextView) convertView
						.findViewById(R.id.goods_item_Tagprice);
				viewHolder.goods_code = (TextView) convertView
						.findViewById(R.id.goods_item_goodsNum);
				viewHolder.goods_stock = (TextView) convertView
						.findViewById(R.id.goods_item_inventory);
				viewHolder.goods_sales = (TextView) convertView
						.findViewById(R.id.goods_item_sales);
				viewHolder.ellipse_more = (ImageView) convertView
						.findViewById(R.id.ellipse_more);
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				viewHolder.shareView = (ImageView) convertView
						.findViewById(R.id.goods_share_imageview);
				viewHolder.goods_item_retail_text = (TextView) convertView
						.findViewById(R.id.goods_item_retail_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 使 ellipse_more 不可见
			viewHolder.ellipse_more.setVisibility(View.GONE);
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.shareView.setVisibility(View.GONE);
			// Disabling the box stops it from taking the tap itself, so the row listener is the
			// only place that changes the tick and indexList together.
			viewHolder.checkBox.setEnabled(false);
			final ViewHolder holder = viewHolder;

			// Re-attached on every bind because a recycled view would otherwise keep a listener
			// with an older position.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					// remove(Integer.valueOf(position)) removes by value. remove(position) with an
					// int would remove by index and drop the wrong entry.
					if(indexList.contains(position)){
						holder.checkBox.setChecked(false);
						indexList.remove(Integer.valueOf(position));
					}else{
						holder.checkBox.setChecked(true);
						indexList.add(position);
					}
					
					// Keeps the select-all icon in step. With 3 rows and 2 ticked, tapping the
					// third unticked row makes the size 3 == 3, so the icon shows full_select.
					if(indexList.size()==goodsList.size()){
						checkAll = true;
						checkAllBox.setImageResource(R.drawable.full_select);
					}else{
						checkAll = false;
						checkAllBox.setImageResource(R.drawable.full_none);
					}
					
				}
			});
			
			// The tick is set explicitly both ways so a recycled view does not show the tick of
			// the row it last displayed.
			if(indexList.contains(position)){
				viewHolder.checkBox.setChecked(true);
			}else{
				viewHolder.checkBox.setChecked(false);
			}
			// Only runs with data loaded; getCount also returns 0 then, so no rows are drawn.
			if (goodsList.size() > 0) {
				GoodsModel model = goodsList.get(position);
				viewHolder.id = model.getGoods_id();
				viewHolder.name.setText(model.getGoods_name());
				viewHolder.view_count.setText(model.getView_num());
				// The sale price and its label are hidden when the value is null, empty or "0.00".
				// Otherwise the price is shown with a "¥" prefix.
				if (model.getSale_price() == null || model.getSale_price().equals("0.00") || model.getSale_price().equals("")) {
					viewHolder.goods_item_retail_text.setVisibility(View.GONE);
					viewHolder.retail.setVisibility(View.GONE);
				}else {
					viewHolder.goods_item_retail_text.setVisibility(View.VISIBLE);
					viewHolder.retail.setVisibility(View.VISIBLE);
					viewHolder.retail.setText("¥" + model.getSale_price());
				}
				viewHolder.tagPrice.setText("¥" + model.getMarket_price());
				viewHolder.goods_code.setText(model.getGoods_code());
				viewHolder.goods_stock.setText(model.getGoods_stock());
				viewHolder.goods_sales.setText(model.getGoods_sales());
				// An empty image URL skips loading and clears the picture left by a recycled row.
				if(!model.getGoods_img().equals("")){		
					imageloader.displayImage(model.getGoods_img(),viewHolder.goods_image, options);
				}else{
					imageloader.cancelDisplayTask(viewHolder.goods_image);
					viewHolder.goods_image.setImageDrawable(null);
				}
			}

			return convertView;
		}

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {

			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The row id is just its position, matching the position-based selection.
			return position;
		}

		/**
		 * Caches one row's views. The pop_* fields are not assigned in this adapter.
		 */
		class ViewHolder {
			public RelativeLayout goods_list_itme_layout;
			public TextView goods_item_retail_text;
			public String id;// 商品id
			public ImageView goods_image;// 商品图片
			public TextView name;// 商品名称
			public TextView view_count;//浏览总量
			public TextView retail;// 商品零售价格
			public TextView tagPrice;// 商品吊牌价格
			public TextView goods_code;// 商品货号款号
			public TextView goods_stock;// 商品库存
			public TextView goods_sales;// 商品销量
			public ImageView ellipse_more;// 更多选项(三个小点)
			public CheckBox checkBox;// 选择框

			public LinearLayout pop_edit;
			public LinearLayout pop_del;
			public LinearLayout pop_unshelve;
			ImageView shareView;
		}
	}

	/**
	 * Rows of the group popup. Ticks live in the activity's groups array rather than in this
	 * adapter, and the submit handler reads them there.
	 */
	class ChangeGroupAdapter extends BaseAdapter {
		private List<ChooseGroupModel> datas = new ArrayList<ChooseGroupModel>();

		/**
		 * Replacing the data reallocates groups at the new size, so all ticks start cleared.
		 */
		public void setDatas(List<ChooseGroupModel> datas) {
			this.datas = datas;
			groups = new boolean[this.datas.size()];
			notifyDataSetChanged();
		}

		/**
		 * Appends rows but also reallocates groups, so any ticks made before the append are lost.
		 */
		public void addDatas(List<ChooseGroupModel> datas) {
			this.datas.addAll(datas);
			groups = new boolean[this.datas.size()];
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return datas.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder=null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.choose_group, parent, false);
				holder.cb = (CheckBox) convertView
						.findViewById(R.id.group_checkBox);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.group_name);
				holder.tv_counts = (TextView) convertView
						.findViewById(R.id.group_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A tap flips this row's tick and redraws the list, which re-reads groups for every
			// visible row.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					groups[position] = !groups[position];
					notifyDataSetChanged();
				}
			});

			// Disabled like the goods list checkbox, so only the row listener changes the tick.
			holder.cb.setEnabled(false);

			// groups is null until setDatas first runs.
			if(groups != null){
				holder.cb.setChecked(groups[position]);
			}
			holder.tv_name.setText(datas.get(position).getCatName());
			holder.tv_name.setTextColor(Color.parseColor("#FF000000"));
			// Builds the count label from the group's goods_count string, e.g. "12" gives 共12件商品.
			holder.tv_counts.setText("共"+datas.get(position).getGoods_count()+"件商品");

			return convertView;
		}

		class ViewHolder {
			CheckBox cb;
			TextView tv_name;
			TextView tv_counts;

		}
	}
	@Override
	public void onClick(View arg0) {
		// 拼接选中商品的id
		buffer_goodIds = new StringBuffer();
		// Ids are joined in tick order, with a comma between them and none at the end. With
		// indexList [2,0], id "33" at position 2 and "11" at position 0, the result is "33,11". No
		// selection gives an empty buffer.
		for (int i = 0; i < indexList.size(); i++) {
			GoodsModel model = goodsList.get(indexList.get(i));
			buffer_goodIds.append(model.getGoods_id());
			if(i!=indexList.size()-1){
				buffer_goodIds.append(",");
			}
		}
		
		
		switch (arg0.getId()) {
		case R.id.titleLeft:  //取消按钮

			finish();
			break;
		case R.id.titleRight:
			showDelete();
			break;
		// Select-all toggles. Turning it on lists every loaded position 0..size-1, so later pages'
		// rows are not included until it is pressed again. notifyDataSetChanged then redraws every
		// tick.
		case R.id.checkBox:
			if (checkAll) {
				checkAll = false;
				checkAllBox.setImageResource(R.drawable.full_none);
				indexList.clear();
			} else {
				checkAll = true;
				checkAllBox.setImageResource(R.drawable.full_select);	
				indexList.clear();
				for(int i =0;i<goodsList.size();i++){
					indexList.add(i);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.upbaima_layout:
			showUpFennotra();
			break;
		case R.id.categray_layout://商品分类
			// With nothing ticked, only the "choose goods" prompt dialog is built. The category
			// popup opens only for a non-empty selection.
			if (indexList.size() == 0) {
				CustomAlertDialog alertDialog = new CustomAlertDialog(this,
						R.layout.customer_club_dialog);
				alertDialog.setMsg("请选择商品");
				alertDialog.setNegetiveMsg("好的");
			}else{
				showGoodsCategrayWindow();
			}
			break;
		case R.id.attrs_layout://编辑商品属性
			if (indexList.size() == 0) {
				CustomAlertDialog alertDialog = new CustomAlertDialog(this,
						R.layout.customer_club_dialog);
				alertDialog.setMsg("请选择商品");
				alertDialog.setNegetiveMsg("好的");
			}else{
				// Variant "2" shows Next instead of Done, so choosing a category goes on to the
				// attribute step.
				showGoodsCategrayWindow("2");
			}
			break;
		case R.id.change_group_layout:
			// isChoosed is reset on each group button press.
			isChoosed = false;
			if(indexList.size()>0){
				showChooseGroupPopupWindow();
			}else{
				CustomAlertDialog alertDialog = new CustomAlertDialog(this,
						R.layout.customer_club_dialog);
				alertDialog.setMsg("请选择商品");
				alertDialog.setNegetiveMsg("好的");
			}
			
			
			break;
		case R.id.on_sale_layout:
			
			if (indexList.size()==0) {
				CustomAlertDialog alertDialog = new CustomAlertDialog(this,
						R.layout.customer_club_dialog);
				alertDialog.setMsg("请选择商品");
				alertDialog.setNegetiveMsg("好的");
			}else{
				// On the listed-goods page, unlisting (status "2") asks for confirmation first. On
				// the unlisted page (goods_status "2"), relisting (status "1") is sent at once.
				if(!goods_status.equals("2")){
					CustomAlertDialog dialog = new CustomAlertDialog(this,
							R.layout.customer_deletetag_dialog) {

						@Override
						public void onClickSubmit() {
							super.onClickSubmit();
							updateGoodsStatus(buffer_goodIds, "2");
						}
					};
					dialog.setMsg("你确定要下架这" + indexList.size() + "个商品吗？");
					dialog.setPositiveMsg("好的");
					dialog.setNegetiveMsg("取消");
				}else{
                    // Relisting skips confirmation and sends status "1" with the current ids at
                    // once.
                    updateGoodsStatus(buffer_goodIds, "1");
				}
			
			}
			break;
		default:
			break;
		}
		
	}

	//从手机白马下架或上架至手机白马
	private void UpdateTobm() {
		// Reads user and shop ids from the inherited preferences rather than the cached fields. It
		// sends the goods under the key idList, and its response is flag 10.
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("idList", buffer_goodIds.toString());
		// Channel "2" means the goods are already on mobile Fennotra, so "ins" 0 removes them. Any
		// other channel sends 1 to list them there.
		if(goodsSaleChannel!=null&&goodsSaleChannel.equals("2")){
			params.put("ins", "0");
		}else{
			params.put("ins", "1");
		}
		httpRequestForObject(10, Urls.goods_import_bm, params);
		
	}

	/**
	 确认删除商品
	 **/
	private void delGoods(StringBuffer buffer_goodIds) {
		// The response arrives as flag 2; status 200 closes this screen.
		this.showProgressDialog();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("goods_ids", buffer_goodIds.toString());
		httpRequestForObject(2, Urls.delete_goods, requset);
	}
	//创建删除的对话框
	private void showDelete() {
		// On submit, delGoods uses buffer_goodIds as captured by the click that opened the dialog.
		CustomAlertDialog dialog = new CustomAlertDialog(context,
				R.layout.alertdialog_delete) {

			@Override
			public void onClickSubmit() {
				super.onClickSubmit();
				delGoods(buffer_goodIds);
			}
		};
		dialog.setMsg("确定删除该商品？");
		dialog.setNegetiveMsg("取消");
		dialog.setPositiveMsg("确定");
	}
	
	/**
	 * Chooses the confirmation message by the same channel test that UpdateTobm uses for "ins", so
	 * the wording matches the request the submit sends.
	 */
	private void showUpFennotra(){
		CustomAlertDialog dialog = new CustomAlertDialog(context,
				R.layout.alertdialog_delete) {

			@Override
			public void onClickSubmit() {
				super.onClickSubmit();
				UpdateTobm();
			}
		};
		if(goodsSaleChannel!=null&&goodsSaleChannel.equals("2")){
			dialog.setMsg("你确定要将产品从手机白马下架么？");
		}else{
			dialog.setMsg("你确定要将产品上架至手机白马么？");
		}
		dialog.setNegetiveMsg("取消");
		dialog.setPositiveMsg("确定");
	}
	/**
	 * 批量上架下架
	 **/
	private void updateGoodsStatus(StringBuffer buffer_goodIds, String status) {
		// status "1" lists and "2" unlists, as chosen in onClick. The response is flag 5, which
		// shows the banner but keeps the screen open.
		this.showProgressDialog();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("goods_ids", buffer_goodIds.toString());
		requset.put("status", status);
		httpRequestForObject(5, Urls.update_goods_status, requset);
	}
	
	/**
	 * 批量修改商品分类
	 */
	private void updateGoodsCategary(){
		
		// Precondition: categary is non-null; both Done handlers check this before calling. The
		// response is flag 6.
		RequestParams params = new RequestParams();
		params.put("typeId", typeId);
		params.put("cate", categary.getCId());//所选分类id
		// "attrs" is sent only when attributes were picked. Ids 3 and 7 give "3,7"; an empty list
		// omits the key.
		if(attrIdsList!=null&&attrIdsList.size()>0){
			StringBuffer buffer  = new StringBuffer();
			for(int i=0;i<attrIdsList.size();i++){
				buffer.append(attrIdsList.get(i).getAttrId());
				if(i!=attrIdsList.size()-1){
					buffer.append(",");
				}
			}
			params.put("attrs",buffer.toString());//所选商品属性，使用id拼接
		}
		params.put("goodsList", buffer_goodIds.toString());
		httpRequestForObject(6, Urls.goods_update_categary, params);
	}

	/**
	 *    显示修改 分组 的弹出客框
	 **/
	private void showChooseGroupPopupWindow() {
		
		// Builds a full-screen popup with a new adapter each time. The group list arrives later
		// through flag 3 after loadGroupData.
		View view_changegroup = LayoutInflater.from(this).inflate(
				R.layout.pop_changegroup, null);
		//弹出窗初始化
		ListView listview = (ListView) view_changegroup
				.findViewById(R.id.changegroup_listview);
		adapter_changeGroup = new ChangeGroupAdapter();
		listview.setAdapter(adapter_changeGroup); 
	
		TextView changeGroup_left = (TextView) view_changegroup
				.findViewById(R.id.titleLeft);
		changeGroup_left.setBackgroundResource(R.drawable.back);
		changeGroup_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back dismisses the popup and clears every tick, so the next open starts
				// unticked.
				pop_changeGroup.dismiss();
				if(groups != null){
					for(int i =0;i<groups.length;i++){
						groups[i] = false;
					}
					adapter_changeGroup.notifyDataSetChanged();
				}
			}
		});

		TextView changeGroup_center = (TextView) view_changegroup
				.findViewById(R.id.titleCeneter);
		changeGroup_center.setText("修改分组");
		
		// 弹出窗 完成 按钮
		TextView changeGroup_submit = (TextView) view_changegroup
				.findViewById(R.id.changegroup_submit);
		changeGroup_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cleared first so that ids from an earlier submit do not carry over.
				buffer_cate.setLength(0);
				if(groups != null){
					for(int i = 0;i<groups.length;i++){
						if(groups[i]==true){
							// Each chosen group id is written with a leading comma, and the first
							// character is dropped afterwards. Picking catIds 5 and 9 gives
							// ",5,9", which becomes "5,9". No picks leaves the buffer empty.
							buffer_cate.append(","+datas_group.get(i).getCatId());
						}
					}
					if(buffer_cate.length()>0){
						buffer_cate.deleteCharAt(0);
					}
				}
				
				
				//buffer_goodIds为选中的商品ID、buffer_cate为选择的商品分组ID
				update_goods_cate(buffer_goodIds,buffer_cate);
			}
		});

		// MATCH_PARENT in both directions, so the popup covers the whole screen. It is anchored on
		// the goods list.
		pop_changeGroup = new PopupWindow(view_changegroup,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pop_changeGroup.showAtLocation(listView, Gravity.CENTER, 0, 0);

		// Requested after the popup is shown. Rows appear when the flag-3 response calls setDatas.
		loadGroupData();
	}
	/**
	 * 变更分组
	 * @param buffer_goodIds 
	 * @param buffer_cate
	 */
	protected void update_goods_cate(StringBuffer buffer_goodIds,
									 StringBuffer buffer_cate) {
		// Logs both joined id lists, then sends them. A flag-4 response with status 200 returns
		// RESULT_OK and closes the screen.
		Log.d("TAG", buffer_goodIds.toString() + "----" + buffer_cate.toString());
		this.showProgressDialog();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		//buffer_goodIds为选中的商品ID、buffer_cate为选择的商品分组ID
		requset.put("goods_ids", buffer_goodIds.toString());
		requset.put("cate", buffer_cate.toString());
		httpRequestForObject(4, Urls.update_goods_cate, requset);
	}
	
	/**
	 * 加载分组列表
	 */
	private void loadGroupData() {
		// Starts a fresh list before each request, so the flag-3 response fills only the groups
		// from this fetch.
		datas_group = new ArrayList<ChooseGroupModel>();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		httpRequestForObject(3, Urls.goods_list_cate, requset);
		
	}
	/**
	 * @param rq
	 *            请求
	 * @param page
	 *            请求页码
	 */
	private void loadData(RequestParams rq, int page) {
		// 得到所有商品信息
		this.showProgressDialog();
		// Fills the caller's params in place. Every caller passes a new RequestParams, so no keys
		// linger between pages.
		RequestParams requset = rq;
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("goods_status", goods_status);
		requset.put("goods_cate", goods_cate);
		requset.put("wholeSale", wholeSale);
		requset.put("goodsSaleChannel", goodsSaleChannel);
		requset.put("collection", isCollection);
		// The page goes as a string. The response reports now_page, which then becomes curr_page.
		requset.put("now_page", page + "");
		httpRequestForObject(1, Urls.goodsfilterList, requset);
	}
	
	
	
	
	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject resultObject) {
		super.onSuccessForObject(flag, tag, resultObject);
		// Each flag matches the request code passed to httpRequestForObject: 1 goods list, 2
		// delete, 3 group list, 4 change group, 5 on/off shelf, 6 category update, 8 category
		// list, 9 category attributes, 10 mobile Fennotra listing.
		switch (flag) {
		/** 商品列表 **/
		case 1:
			
			try {
				// 得到当前页，总页数，相关判断
				try {
					// The server's page numbers drive the footer: load-more stays on until the
					// last page. now_page 2 of 5 gives setOver(true); 5 of 5 gives false.
					curr_page = resultObject.getInt("now_page");
					total_page = resultObject.getInt("total_page");
					Log.d("TAG", curr_page+"---"+total_page);
					if (curr_page == total_page) {
						listView.setOver(false);
					}else{
						listView.setOver(true);
					}
					
				} catch (Exception e) {
					// If the paging fields are missing, a toast is shown and parsing of data still
					// goes on.
					showToast(getApplicationContext(), "没有商品可以选择");
					e.printStackTrace();
				}
				// 解析数据
				JSONArray putAwayArray = resultObject.getJSONArray("data");

				List<GoodsModel> list = gson.fromJson(putAwayArray.toString(),
						new TypeToken<List<GoodsModel>>() {
						}.getType());
				// A null parse result becomes an empty list, so the branches below never see null.
				if (list == null) {
					list = new ArrayList<GoodsModel>();
				}
				if (listView.getFooterViewsCount() > 0) {
					listView.onLoadMoreComplete();
				}
				// Page one replaces the list and drops all ticks. Later pages append, so earlier
				// positions in indexList stay valid.
				if (curr_page == 1) { // 为第一页时
					// 刷新数据
					listView.onRefreshComplete();
					goodsList = list;
					
					indexList.clear(); //刷新数据 删除所有选项
				} else { // 不为第一页时
					goodsList.addAll(list);
					listView.onLoadMoreComplete(); // 隐藏 自动加载悬浮窗
				}
				// Newly loaded rows come in unticked, so select-all is switched off after every
				// load.
				checkAllBox.setImageResource(R.drawable.full_none);
				checkAll = false;
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		
		case 2:// 删除商品
			try {
						
				String msg = resultObject.getString("msg");
				int status = resultObject.getInt("status");
				// A successful delete closes the screen rather than reloading the list.
				if (status==200) {
					showToast(getApplicationContext(), "删除成功");
					finish();
				}else{
					Log.d("TAG", status+"");
					showToast(getApplicationContext(), "操作失败！");
				}

			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			break;
		case 3://商品分组列表
			try {
				// getString throws if any of the four keys is missing. That exception skips
				// setDatas, so the popup keeps its old rows.
				int status = resultObject.getInt("status");
				if (status==200) {
					
					JSONArray array = resultObject.getJSONArray("data");
					for(int i = 0; i<array.length();i++){
						JSONObject obj = array.getJSONObject(i);
                        String catId = obj.getString("catId");
                        String catName = obj.getString("catName");
                        String goods_count = obj.getString("goods_count");
                        String goods_ids = obj.getString("goods_ids");
                        
						ChooseGroupModel model = new ChooseGroupModel(catId, catName,goods_count,goods_ids);
						datas_group.add(model);
					}
					// setDatas also reallocates groups, so ticks match the new rows.
					adapter_changeGroup.setDatas(datas_group);
				}
								
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			break;
		case 4://变更分组
			try {
				int status = resultObject.getInt("status");
				if (status==200) {
					showToast(getApplicationContext(),"商品更新成功！");
					// RESULT_OK tells the opening screen that goods were changed.
					setResult(RESULT_OK);
					finish();
				}else{
					showToast(getApplicationContext(),"更新失败！");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 5://批量上/下架
			try {
				int status = resultObject.getInt("status");
				// The banner text follows the page type, not the status sent. The screen stays
				// open and the list is not reloaded.
				if (status==200) {
					if(goods_status.equals("2")){
						success.setText("上架成功");
					}else{
						success.setText("下架成功");
					}
					
					success.setVisibility(View.VISIBLE);
					// After 2000 ms the task posts message 1 so the main-thread handler hides the
					// banner. It then cancels its own timer to end the timer thread.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							handler.sendEmptyMessage(1);
							timer.cancel();
						}
					}, 2000);
				}else{
					showToast(getApplicationContext(),"操作失败！");
				}
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 6:
			try {
				String status = resultObject.getString("status");
				// Only status 200 closes the activity and shows the "updated" toast.
				if(resultObject.getInt("status") == 200){
					finish();
					showToast(getApplicationContext(), "更新成功");
				}else{
					showToast(getApplicationContext(), "操作失败！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		
			case 8:   //商品分类
				try {
					int status = resultObject.getInt("status");
					// Success replaces categrayList and hands it to the adapter. Any other status
					// clears both the list and the chosen category, so Done and Next will refuse
					// until a category is picked again.
					if (status == 200) {
						JSONArray array = resultObject.getJSONArray("data");
						categrayList = gson.fromJson(array.toString(),new TypeToken<List<CategrayModel>>() {}.getType());
						cateAdapter.setCates(categrayList);
					}else{
						categrayList.clear();
						categary = null;
						cateAdapter.setSelectCates(null);
						cateAdapter.setCates(categrayList);
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				break;
			 case 9:  //分类属性
				 try {
					 int status = resultObject.getInt("status");
					 // Parsed attribute groups open the attribute popup. A non-200 status opens
					 // nothing.
					 if (status == 200) {
						 JSONArray array = resultObject.getJSONArray("data");
						 attrList = gson.fromJson(array.toString(),new TypeToken<List<AttrListModel>>() {}.getType()); 

						 showGoodsAttrWindow();
					 }
				 } catch (JSONException e) {
					 e.printStackTrace();
				 }
				 break;
		   case 10:
			    //上架白马
			    try {
			    	int status = resultObject.getInt("status");
			    	String msg = resultObject.getString("msg");
			    	// The server's msg is shown in both cases, and the screen closes only on
			    	// status 200.
			    	if(status == 200){
			    		finish();
			    	}
			    	Toast.makeText(context, msg, 0).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
                break;
						
	}
	}
	@Override
	public void onFailureObject(int flag, Throwable arg0, JSONObject arg1) {
		super.onFailureObject(flag, arg0, arg1);
		// Only a failed list load needs handling here, to stop the pull-to-refresh indicator
		// and step back the requested page.
		switch (flag) {
		case 1:// 刷新商品列表接口加载失败
			// 删除正在刷新布局
			listView.onRefreshComplete();
			// Steps back a failed load-more; for example a failed load of page 3 returns curr_page
			// to 2. Page 1 is never decremented.
			if (curr_page > 1) {
				curr_page--;
			}

			break;
		default:
			break;
		}
	}
	
	/**
	 *    商品分类选择
	 **/
	private void showGoodsCategrayWindow() {
		// The no-argument form shows the Done button, which saves the category without attributes.
		showGoodsCategrayWindow("1");
	}
	
	/**
	 * Builds a new popup and CategrayAdapter on each call, then requests categories for the
	 * committed typeId. tempGoodsType is reset first, so tab switches in an abandoned popup do not
	 * stick.
	 */
	private void showGoodsCategrayWindow(String type) {
		// 得到加载view
		View contentview = mInflater.inflate(R.layout.categary_popwindow_layout, mainLayout, false);

		tanLineView = (LinearLayout) contentview.findViewById(R.id.choose_line);
		GridView gridView = (GridView) contentview.findViewById(R.id.goods_cate_girdview);
		TextView  doneTextV = (TextView) contentview.findViewById(R.id.done_textview);
		TextView  nextTextV = (TextView) contentview.findViewById(R.id.next_textview);
		// The adapter wraps the current categrayList; the flag-8 response replaces that list and
		// passes it to the adapter.
		cateAdapter = new CategrayAdapter(this, categrayList);
		gridView.setAdapter(cateAdapter);
		
		 womenTextV= (TextView) contentview.findViewById(R.id.women_dress_textview);
		 manTextV= (TextView) contentview.findViewById(R.id.man_dress_textview);
		 otherTextV= (TextView) contentview.findViewById(R.id.other_dress_textview);

		womenTextV.setOnClickListener(new ViewOnClickLinsenter(womenTextV));
		manTextV.setOnClickListener(new ViewOnClickLinsenter(manTextV));
		otherTextV.setOnClickListener(new ViewOnClickLinsenter(otherTextV));

		
		// Sets offset, so it must run before the startAnimation calls at the end of this method.
		InitWidth(tanLineView);
		

		// The view starts on the committed type, so a cancelled popup leaves typeId unchanged.
		tempGoodsType = typeId;
		loadCategrayList(typeId);
		//typeId "1":"女装","2":"男装","3":"其他"
		
		if(type.equals("2")){
			// In "2" mode Next replaces Done, and the save happens after the attribute step.
			doneTextV.setVisibility(View.GONE);
			nextTextV.setVisibility(View.VISIBLE);
		}
		doneTextV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requires a chosen category. It commits the viewed tab's type, clears earlier
				// attribute picks and saves at once.
				categary = cateAdapter.getSelectCates();
                if(categary==null){
                	Toast.makeText(context, "请先选择分类", 0).show();
                }else{
                	popWindow.dismiss();
                	typeId=tempGoodsType;
                	attrIdsList.clear();
                	updateGoodsCategary();
                }
			}
		});
		nextTextV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				// Commits the type and requests attributes for the chosen category. The attribute
				// popup opens from the flag-9 response.
				categary = cateAdapter.getSelectCates();
				if(categary==null){
                	Toast.makeText(context, "请先选择分类", 0).show();
                }else{
                	typeId=tempGoodsType;
                	popWindow.dismiss();
                	loadCateAttrList();
                }
				
			}
		});
		// initWindow stores the popup in popWindow, which the Done and Next listeners above
		// dismiss.
		initWindow(contentview);
		setTextViewColor();
		// Places the cursor under the committed type's tab and highlights it after
		// setTextViewColor has greyed all three. Type "1" is tab 0, "2" tab 1, anything else tab
		// 2.
		if(typeId.equals("1")){
			startAnimation(offset*0, offset*0);
			womenTextV.setTextColor(getResources().getColor(R.color.blue));
		}else if(typeId.equals("2")){
			startAnimation(offset*0, offset*1);
			manTextV.setTextColor(getResources().getColor(R.color.blue));
		}else{
			startAnimation(offset*0, offset*2);
			otherTextV.setTextColor(getResources().getColor(R.color.blue));
		}
	}
	
	
	/**
	 *    编辑商品属性   
	 **/
	
	private void showGoodsAttrWindow() {
		
		// Precondition: categary and attrList come from the category step; the title reads the
		// category name directly.
		View contentview = mInflater.inflate(R.layout.categary_attr_popwindow, mainLayout, false);
		
		
		LinearLayout attrLayout = (LinearLayout) contentview.findViewById(R.id.attr_list_layout);
		TextView titleView = (TextView) contentview.findViewById(R.id.window_title_textview);
		
		titleView.setText("商品属性-"+categary.getCName());
		
		TextView  uptextV = (TextView) contentview.findViewById(R.id.up_textview);
		TextView  doneTextV = (TextView) contentview.findViewById(R.id.done_textview);
		
		 // One AttrAdapter per attribute group, kept so Done can collect the picks from all
		 // groups.
		 final List<AttrAdapter> adapterList = new ArrayList<AttrAdapter>();
		 
		// Each attribute group gets its own name row and grid, added in server order.
		for(int i = 0;i<attrList.size();i++){
			View view =mInflater.inflate(R.layout.goods_attr_popwindow_item, null);
			TextView nameView = (TextView) view.findViewById(R.id.attr_name_textview);
			nameView.setText(attrList.get(i).getName());
			GridView gridView = (GridView) view.findViewById(R.id.goods_attr_girdview);
			
			
			AttrAdapter adapter = new AttrAdapter(activity, attrList.get(i).getData());
			gridView.setAdapter(adapter);
			
			attrLayout.addView(view);
			adapterList.add(adapter);
		}
		
		doneTextV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects the picks before saving, because updateGoodsCategary reads attrIdsList.
				getAttrChecked(adapterList);
				popWindow.dismiss();
				updateGoodsCategary();
			}
		});
		
		uptextV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns to the category popup in "2" mode. The committed typeId already
				// holds the type chosen there.
				popWindow.dismiss();
				showGoodsCategrayWindow("2");
				
			}
		});
		
		initWindow(contentview);
	}
	
	/**
	 * Flattens every adapter's selected attributes into attrIdsList. Groups picked as [a], [] and
	 * [b,c] give [a,b,c]; a null or empty group adds nothing.
	 */
	public void getAttrChecked(List<AttrAdapter> adapterList){
		// Recreated if null, then cleared, so each call holds only the current picks.
		if(attrIdsList==null){
			attrIdsList = new ArrayList<AttrInfoModel>();
		}
		attrIdsList.clear();
		for(int i = 0;i<adapterList.size();i++){
			List<AttrInfoModel> list = adapterList.get(i).getSelectAttrs();
			if(list!=null&&list.size()>0){
				attrIdsList.addAll(list);
			}
		}
	}
	
	
	// 定义弹出框
	private void initWindow(View view) {
		// popWindow is a single shared field, so it always refers to the popup opened last. It is
		// focusable and closes on an outside touch.
		popWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		// Dims the activity window to alpha 0.7 while the popup is open.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		popWindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
		
		// 监听
		popWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Restores full opacity however the popup is closed: Done, Next, Back or an
				// outside touch.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);

			}
		});
	}
	
	/**
	 * The response is flag 8, which refreshes the category grid of the open popup.
	 */
	private void loadCategrayList(String goodsType){
		RequestParams params = new RequestParams();
		//typeId "1":"女装","2":"男装","3":"其他"
		params.put("typeId", goodsType);//商品类型id
		httpRequestForObject(8, Urls.goods_cate_list, params);
	}
	
	/**
	 * Requests attributes only for a chosen category with a non-empty id; otherwise it shows a
	 * toast and sends nothing.
	 */
	private void loadCateAttrList(){
		RequestParams params = new RequestParams();
		if(categary!=null&&!categary.getCId().equals("")){
			params.put("cId", categary.getCId());//商品分类id
			httpRequestForObject(9, Urls.goods_cate_attr_list, params);
		}else{
			Toast.makeText(context, "请先选择商品分类", 0).show();
		}
		
	}
	
	/**
	 * 
	 *  text监听类
	 */
	class ViewOnClickLinsenter implements OnClickListener {
		/**
		 * Tab listener shared by the three type tabs. It highlights the tapped tab, slides the
		 * cursor there, sets tempGoodsType and reloads the category grid.
		 */
		TextView textView = null;

		public ViewOnClickLinsenter(TextView tv) {
			textView = tv;
		}

		@Override
		public void onClick(View v) {
			setTextViewColor();
			textView.setTextColor(getResources().getColor(R.color.blue));
			// Slides from the current tab to the tapped one. With offset 360, going from tab 2 to
			// tab 0 animates x from 720 to 0.
			if (v == womenTextV) {
				startAnimation(offset * currIndex, offset * 0);
				currIndex = 0;
				tempGoodsType = "1";
				loadCategrayList("1");

			} else if (v == manTextV) {
				startAnimation(offset * currIndex, offset * 1);
				currIndex = 1;
				tempGoodsType = "2";
				loadCategrayList("2");
			} else if (v == otherTextV) {
				startAnimation(offset * currIndex, offset * 2);
				currIndex = 2;
				tempGoodsType = "3";
				loadCategrayList("3");
			}
			// The selected category is cleared, because a category picked under another type must
			// not be confirmed under this one.
			cateAdapter.clearCate();
		}

	}
	
	/**
	 * Greys all three tabs so that the caller can then highlight exactly one.
	 */
	public void setTextViewColor() {
		womenTextV.setTextColor(getResources().getColor(R.color.text_medium_grey));
		manTextV.setTextColor(getResources().getColor(R.color.text_medium_grey));
		otherTextV.setTextColor(getResources().getColor(R.color.text_medium_grey));
	}
	
	// 动画部分
	// 游标动画效果
	private void startAnimation(float fromx, float tox) {
		// 1.创建一个动画对象
		Animation animation = new TranslateAnimation(fromx, tox, 0, 0);
		// 2.设置动画对象的属性
		// 动画执行完以后，播放动画最后一帧的效果（停留在最后一帧）
		animation.setFillAfter(true);
		// 设置动画播放的时长
		animation.setDuration(200);
		// 3.启动动画
		tanLineView.startAnimation(animation);
	}

	/**
	 * The cursor width and offset are both a third of the screen width, so the cursor spans one
	 * tab.
	 */
	private void InitWidth(LinearLayout mTabLineIv) {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);

		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		// Integer division: a 1080-pixel screen gives 360, and 1081 also gives 360.
		lp.width = dpMetrics.widthPixels / 3;
		mTabLineIv.setLayoutParams(lp);
		// 获取手机屏幕的分辨率宽度
		int screenW = dpMetrics.widthPixels;
		// 计算偏移量 3代表的是tab的个数
		offset = screenW / 3;
	}

}

/*
 * Lists a shop's goods in four sortable tabs (put-away time, price, stock, sales) and lets the
 * user filter, re-sort, change status, delete and open the related management screens. Each tab
 * keeps its own request parameters, adapter, list view and loaded page in a GoodsManageInnerClass.
 * loadData merges the shared filter fields into a tab's parameters and sends them with flag 10
 * plus the tab index, and onSuccessForObject routes each reply back to that tab. A tab is fetched
 * when first selected; after a filter or sort change the other tabs are marked stale so they
 * reload when next shown. The other requests (status change, delete, category list) use flags 2, 3
 * and 4 and share the same reply callback.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.adapter.GoodsGroupPopAdapter;
import com.fennotra.business.afa.a_moudle.goods.adapter.GoodsListAdapter;
import com.fennotra.business.afa.a_moudle.goods.adapter.PopWindow4GoodsStatusAdapter;
import com.fennotra.business.afa.a_moudle.goods.model.GoodsModel;
import com.fennotra.business.afa.a_moudle.goods.model.StairPriceListModel;
import com.fennotra.business.afa.a_moudle.main.MainActivity;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.fennotra.frame.utils.DeviceUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click in its own layout and popups through one onClick switch on view id, and
 * restores the title arrow through onDismiss whenever the filter or category popup closes.
 */
public class GoodsManageActivity extends BaseActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener {
	private TextView goods_search;

	private LinearLayout goods_search_layout;
	private RelativeLayout layout_title;
	private TextView title;

	private TextView title_left;
	private TextView title_right;
	private LinearLayout layout;
	private LinearLayout goods_putaway_time_layout;
	private TextView goods_putaway_time_Text;
	private ImageView goods_putaway_time_imageview;
	private LinearLayout goods_price_tab_layout;
	private TextView goods_price_tab_Text;
	private ImageView goods_prices_tab_image;

	private LinearLayout goods_inventory_tab_layout;
	private TextView goods_inventory_tab_Text;
	private ImageView goods_inventory_tab_image;
	private LinearLayout goods_sales_tab_layout;
	private TextView goods_sales_tab_Text;
	private ImageView goods_sales_tab_image;
	private LinearLayout goods_classify_layout;
	private ViewPager goodsmanage_viewpager;
	private View goodsmanage_line;
	private RelativeLayout layout_share_cancel;

	private View line;
	private int lineWidth;
	private int offset = 0;
	private int position_one;
	private int position_two;
	private int position_three;
	private int position_four;

	private RequestParams requset;
	private SharedPreferences sharedPreferences;
	private String token;
	private String user_id;
	private String shop_id;
	private int screenWidth;
	private String shopName;

	private Drawable drawable;

	/**
	 * Set in onCreate; the goods list adapters and the status popup adapter receive this instance.
	 */
	private static GoodsManageActivity activity;

	private int cwidth;
	public PopupWindow popWindow;
	private PopWindow4GoodsStatusAdapter popwindowAdapter;
	private Context context;

	private GoodsListAdapter adapter;
	private Button add_goods_button;
	// 更多里面的标签
	private TextView goods_classify_manage;
	private TextView goods_rule_manage;
	private TextView goods_batch_manage;
	private int currIndex = 0;

	private List<View> fragmentsList = new ArrayList<View>();

	/**
	 * One entry per tab, in tab order: index 0 put-away time, 1 price, 2 stock, 3 sales. initView
	 * fills all four before initViewPager attaches their views.
	 */
	private List<GoodsManageInnerClass> GoodsManageClasstList = new ArrayList<GoodsManageInnerClass>();

	/**
	 * Per-tab state. requset is mutated by loadData on every fetch, so the filter values last sent
	 * stay in it; page holds the now_page of the tab's latest reply and is the base for load-more.
	 */
	public class GoodsManageInnerClass {
		// 加载到数据显示的列表
		public GoodsListAdapter adapter;
		// 下拉列表
		public RefreshListView listView;
		// 空数据提示
		public TextView nodataTip;
		// 下拉刷新判断标识
		public boolean refreshRequest = false;

		/**
		 * True once a list reply for this tab has arrived; onPageSelected skips the fetch while it
		 * is set, and filter or sort changes clear it.
		 */
		public boolean isLoad = false;

		public String sort = "1";

		// 本页已加载到的页码
		public int page;

		// 条件筛选
		public RequestParams requset = new RequestParams();
	}

	/**
	 * Built by the no-argument goods_status_popwindows in onCreate, so the title click opens the
	 * filter panel; the one-argument builder also assigns this field.
	 */
	public PopupWindow goods_status_popwindow;
	private ListView goods_status_listview;
	/**
	 * Entries for the status list; PopListViewOnClickListener reads id and name by the clicked
	 * position.
	 */
	private List<Items> itemsList = new ArrayList<Items>();
	private String itemID;
	/**
	 * Position of the status entry last picked; picking it again only closes the popup without
	 * reloading.
	 */
	private int status_select = 0;
	private LinearLayout.LayoutParams indicatrixParams;
	/**
	 * Page numbers from the latest list reply, shared by all tabs; load-more compares the current
	 * tab's page with total_page.
	 */
	private int curr_page = 0;
	private int total_page = 0;
	/**
	 * Guards onWindowFocusChanged so the first tab is measured and the indicator placed only once.
	 */
	private boolean isFirst;
	private boolean flage = false;
	private RadioGroup goods_status_group;
	private RadioGroup goods_type_group;
	private RadioGroup sale_type_group;
	private PopupWindow sale_out_popwindow;
	public int sale_out_position;
	private int delete_position;
	private PopupWindow delete_popwindow;
	/**
	 * Category id sent as goods_cate; an empty string comes from the leading catalogue entry whose
	 * catId is empty.
	 */
	private String goods_cate = "";
	private String goods_status = "0";

	/**
	 * Set to "1" or "" by the status list; loadData sends isCollection instead.
	 */
	private String collection;

	private boolean isFennotra;

	/**
	 * Sort direction per tab: 1 shows the up arrow and sends sort "1", 2 shows the down arrow and
	 * sends sort "2". All start at 2, matching the sort "2" put into each tab's request in
	 * initViewPager.
	 */
	private int putAwaySort = 2;
	private int priceSort = 2;
	private int stockSort = 2;
	private int saleCountSort = 2;

	private PopupWindow group_popwindow;
	private TextView done;
	private TextView reset;
	private int textWidth;
	private GoodsGroupPopAdapter groupAdapter;
	private ListView goods_case_listview;
	/**
	 * Category entries as maps with "catId" and "catName"; replaced wholesale by each successful
	 * category reply, and indexed by the category popup's click position.
	 */
	private List<Map<String, Object>> groupList = new ArrayList<Map<String, Object>>();
	private int lastSelect = 0;
	/**
	 * serializeNulls only affects writing JSON; here the instance is used to read the goods array.
	 */
	private Gson gson = new GsonBuilder().serializeNulls().create();
	/**
	 * Holds only the goods of the latest reply; parserStairsPrice fills their tiered prices by the
	 * same array index before they are handed to the tab's adapter.
	 */
	private List<GoodsModel> goodsList = new ArrayList<GoodsModel>();

	private static final int RequestCode = 100;

	/**
	 * Indexed by isCollection: 0 gives the switch_close image, 1 the switch_open image.
	 */
	private int[] statusResIds;
	private ImageView gcImageview;
	private int isCollection = 0;// 0关闭 1打开
	/**
	 * Filter values taken from the radio buttons' tags in the filter panel; "0" is the default
	 * restored by resetChange.
	 */
	private String wholeSale = "0";
	private String goodsSaleChannel = "0";
	private String tempCheck = "";

	public GoodsManageActivity() {
	}

	/**
	 * Returns the instance stored by onCreate, constructing a new one only when none is stored
	 * yet.
	 */
	public static GoodsManageActivity getActivity() {
		if (activity == null) {
			activity = new GoodsManageActivity();
		}
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_manager);

		context = this;

		// Order matters: isCollection 0 or 1 is used directly as the index into this array.
		statusResIds = new int[2];
		statusResIds[0] = R.drawable.switch_close;
		statusResIds[1] = R.drawable.switch_open;

		// token, user_id and shop_id are read once here and added to every request this screen
		// sends; missing keys give empty strings.
		sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		isFennotra = sharedPreferences.getBoolean("isFennotra", false);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		// Passed to each tab's GoodsListAdapter; null when the starting intent has no "shopName"
		// extra.
		shopName = this.getIntent().getStringExtra("shopName");

		layout_title = (RelativeLayout) findViewById(R.id.actionBarBk);
		title = (TextView) findViewById(R.id.titleCeneter);
		title.setText("商品管理");
		title.setOnClickListener(this);
		title_left = (TextView) findViewById(R.id.titleLeft);
		title_left.setBackgroundResource(R.drawable.back);
		title_left.setOnClickListener(this);
		title_right = (TextView) findViewById(R.id.titleRight);
		title_right.setText("更多");
		title_right.setOnClickListener(this);
		// Stored before initView and initViewPager so the adapters created there receive this
		// instance.
		activity = this;
		
		layout_share_cancel = (RelativeLayout) findViewById(R.id.cancel);
		// Order matters: initView creates the four tab holders and the indicator params,
		// initViewPager attaches views and base parameters to those holders, and only then can
		// initData send the first request for tab 0.
		initView();
		InitWidth();
		initViewPager();
		initData();
		// 初始化筛选弹窗

		goods_status_popwindows();
		// 初始化商品分类数据
		getGroupList();

	}

	/**
	 * Shows the cancel layer and hides it 2000 ms later. Timer runs its task on a background
	 * thread, so the task only posts message 1; the view change happens in the handler on the
	 * thread that created it, and the timer cancels itself after one run.
	 */
	public void showShareCancel() {
		layout_share_cancel.setVisibility(View.VISIBLE);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
				timer.cancel();
			}
		}, 2000);
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			// Only message 1 is acted on: it hides the layer shown by showShareCancel.
			switch (msg.what) {
			case 1:
				layout_share_cancel.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/* 初始化控件变量 */
	private void initView() {
		goods_search = (TextView) findViewById(R.id.goods_search);
		goods_search_layout = (LinearLayout) findViewById(R.id.goods_search_layout);
		goods_search_layout.setOnClickListener(this);

		layout = (LinearLayout) findViewById(R.id.goods_list_tab_layout);
		// 上架时间筛选
		goods_putaway_time_layout = (LinearLayout) findViewById(R.id.goods_putaway_time_layout);
		goods_putaway_time_layout.setOnClickListener(this);
		goods_putaway_time_Text = (TextView) findViewById(R.id.goods_putaway_time);
		goods_putaway_time_imageview = (ImageView) findViewById(R.id.goods_putawaytime_image);
		// 价格筛选
		goods_price_tab_layout = (LinearLayout) findViewById(R.id.goods_price_tab_layout);
		goods_price_tab_layout.setOnClickListener(this);
		goods_price_tab_Text = (TextView) findViewById(R.id.goods_price_tab);
		goods_prices_tab_image = (ImageView) findViewById(R.id.goods_prices_tab_image);
		// 库存筛选
		goods_inventory_tab_layout = (LinearLayout) findViewById(R.id.goods_inventory_tab_layout);
		goods_inventory_tab_layout.setOnClickListener(this);
		goods_inventory_tab_Text = (TextView) findViewById(R.id.goods_inventory_tab);
		goods_inventory_tab_image = (ImageView) findViewById(R.id.goods_inventory_tab_image);
		// 销量筛选
		goods_sales_tab_layout = (LinearLayout) findViewById(R.id.goods_sales_tab_layout);
		goods_sales_tab_layout.setOnClickListener(this);
		goods_sales_tab_Text = (TextView) findViewById(R.id.goods_sales_tab);
		goods_sales_tab_image = (ImageView) findViewById(R.id.goods_sales_tab_image);
		// 商品类别筛选
		goods_classify_layout = (LinearLayout) findViewById(R.id.goods_classify_layout);
		goods_classify_layout.setOnClickListener(this);
		// 获取viewpaper控件
		goodsmanage_viewpager = (ViewPager) findViewById(R.id.goodsmanage_viewpager);
		// 按钮控件
		add_goods_button = (Button) findViewById(R.id.add_goods_button);
		add_goods_button.setOnClickListener(this);
		// 横线控件
		goodsmanage_line = findViewById(R.id.goodsmanage_line);

		// 生成4个标签类
		for (int i = 0; i < 4; i++) {
			GoodsManageClasstList.add(new GoodsManageInnerClass());
		}

		indicatrixParams = (LinearLayout.LayoutParams) goodsmanage_line
				.getLayoutParams();

	}

	/**
	 * Builds the status popup as a full-screen list over itemsList whose clicks go to
	 * PopListViewOnClickListener; the select argument is not read.
	 */
	private void goods_status_popwindows(int select) {
		View popView = View.inflate(this, R.layout.goods_status_popwindow_list,
				null);
		goods_status_listview = (ListView) popView
				.findViewById(R.id.pop_listview);

		popwindowAdapter = new PopWindow4GoodsStatusAdapter(this, itemsList,
				activity);

		PopListViewOnClickListener popListrner = new PopListViewOnClickListener();

		goods_status_listview.setAdapter(popwindowAdapter);
		goods_status_listview.setOnItemClickListener(popListrner);

		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		goods_status_popwindow = new PopupWindow(popView, width, height);
		goods_status_popwindow.setAnimationStyle(R.style.AnimBottom);
		// 使其聚集
		goods_status_popwindow.setFocusable(true);
		// 设置允许在外点击消失
		goods_status_popwindow.setOnDismissListener(this);
		goods_status_popwindow.setOutsideTouchable(true);
		// 这个是为了点击"返回Back"也能使其消失，并且并不会影响你的背景
		ColorDrawable dw = new ColorDrawable(0x30000000);
		goods_status_popwindow.setBackgroundDrawable(dw);
		goods_status_popwindow.update();

	}

	/**
	 * Builds the filter panel popup: three radio groups write goods_status, wholeSale and
	 * goodsSaleChannel from the checked button's tag, and a switch image toggles isCollection.
	 * Choices only change the fields; nothing reloads until Done.
	 */
	private void goods_status_popwindows() {
		tempCheck = "";
		View popView = View.inflate(this, R.layout.goods_filter_layout, null);
		goods_status_group = (RadioGroup) popView
				.findViewById(R.id.goods_status_group);
		goods_type_group = (RadioGroup) popView
				.findViewById(R.id.goods_type_group);
		sale_type_group = (RadioGroup) popView
				.findViewById(R.id.sale_type_group);
		final RadioButton saleRb = (RadioButton) popView
				.findViewById(R.id.type_rb_3);
		final RadioButton fennotraRb = (RadioButton) popView
				.findViewById(R.id.channel_rb_3);
		gcImageview = (ImageView) popView
				.findViewById(R.id.switchview_collection);
		reset = (TextView) popView.findViewById(R.id.reset);
		reset.setOnClickListener(this);
		done = (TextView) popView.findViewById(R.id.done);
		done.setOnClickListener(this);
		// Flips isCollection between 0 and 1 and shows the matching switch image from
		// statusResIds.
		gcImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isCollection == 0) {
					isCollection = 1;
					gcImageview.setImageResource(statusResIds[1]);
				} else {
					isCollection = 0;
					gcImageview.setImageResource(statusResIds[0]);
				}
			}
		});

		// Buttons without a tag leave goods_status unchanged; the same tag rule holds in the other
		// two groups.
		goods_status_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton rb = (RadioButton) group
								.findViewById(checkedId);
						if (rb.getTag() != null) {
							goods_status = (String) rb.getTag();
						}
					}
				});

		// Goods type and sale channel lock each other: type tag "1" greys out and disables
		// channel_rb_3, any other tag re-enables it.
		goods_type_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton rb = (RadioButton) group
								.findViewById(checkedId);
						if (rb.getTag() != null) {
							wholeSale = (String) rb.getTag();
							if (rb.getTag().equals("1")) {
								fennotraRb.setBackgroundResource(R.drawable.shape_graystrake);
								fennotraRb.setTextColor(getResources().getColor(
										R.color.text_light_grey));
								fennotraRb.setEnabled(false);
							} else {
								fennotraRb.setBackgroundResource(R.drawable.select_radio_button);
								fennotraRb.setTextColor(getResources()
										.getColorStateList(
												R.color.select_radio_color));
								fennotraRb.setEnabled(true);
							}
						}
					}
				});

		sale_type_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton rb = (RadioButton) group
								.findViewById(checkedId);
						if (rb.getTag() != null) {
							goodsSaleChannel = (String) rb.getTag();
							// Mirror of the rule above: channel tag "2" greys out and disables
							// type_rb_3, any other channel re-enables it.
							if (rb.getTag().equals("2")) {
								saleRb.setBackgroundResource(R.drawable.shape_graystrake);
								saleRb.setTextColor(getResources().getColor(
										R.color.text_light_grey));
								saleRb.setEnabled(false);
							} else {
								saleRb.setBackgroundResource(R.drawable.select_radio_button);
								saleRb.setTextColor(getResources()
										.getColorStateList(
												R.color.select_radio_color));
								saleRb.setEnabled(true);
							}
						}
					}
				});

		// Sized to the whole screen; the translucent background and outside-touch setting let taps
		// outside or Back close it, which fires onDismiss.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		goods_status_popwindow = new PopupWindow(popView, width, height);
		goods_status_popwindow.setAnimationStyle(R.style.AnimBottom);
		// 使其聚集
		goods_status_popwindow.setFocusable(true);
		// 设置允许在外点击消失
		goods_status_popwindow.setOnDismissListener(this);
		goods_status_popwindow.setOutsideTouchable(true);
		// 这个是为了点击"返回Back"也能使其消失，并且并不会影响你的背景
		ColorDrawable dw = new ColorDrawable(0x30000000);
		goods_status_popwindow.setBackgroundDrawable(dw);
		goods_status_popwindow.update();

	}

	/**
	 * Checks the first button in each group, which fires the change listeners, then forces the
	 * fields back to their defaults and turns the collection switch off; the list is not reloaded
	 * here.
	 */
	private void resetChange() {
		((RadioButton) goods_status_group.getChildAt(0)).setChecked(true);
		((RadioButton) goods_type_group.getChildAt(0)).setChecked(true);
		((RadioButton) sale_type_group.getChildAt(0)).setChecked(true);
		goods_status = "0";
		wholeSale = "0";
		goodsSaleChannel = "0";
		isCollection = 0;
		gcImageview.setImageResource(statusResIds[0]);
	}

	/* 初始化 动画横线的尺寸变量 */
	@SuppressWarnings("deprecation")
	private void InitWidth() {
		// Sets the indicator to a fifth of the screen width and derives evenly spaced stops.
		// Example at 1080 px: width 216, offset (216.0 - 216) / 2 = 0, positions 216, 432, 648 and
		// 864.
		line = findViewById(R.id.goodsmanage_line);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line.getLayoutParams();
		lp.width = screenW / 5;
		line.setLayoutParams(lp);
		lineWidth = line.getLayoutParams().width;
		// lineWidth is screenW / 5 in integer math, so the difference is the dropped fraction,
		// under 1; halved and cast it gives 0, e.g. 1081 px: (216.2 - 216) / 2 = 0.1, cast to 0.
		offset = (int) ((1.0 * screenW / 5 - lineWidth) / 2);

		position_one = (int) (1.0 * screenW / 5);
		position_two = position_one * 2;
		position_three = position_one * 3;
		position_four = position_one * 4;

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Measured widths are zero until layout has run, so the first tab is measured on the first
		// window focus change, its width kept in cwidth, and the indicator put under it.
		if (!isFirst) {
			LinearLayout cLayout = (LinearLayout) layout.getChildAt(0);
			cwidth = cLayout.getMeasuredWidth();
			moveIndicatrix(0);
			isFirst = true;
		}
	}

	/**
	 * Sizes the indicator to the tab's text plus arrow plus 30 px and centres it under tab index.
	 * Tabs after the first are taken to share the width of the tab at index, with cwidth for the
	 * first.
	 */
	private void moveIndicatrix(int index) {

		LinearLayout cLayout = (LinearLayout) layout.getChildAt(index);
		int width = cLayout.getMeasuredWidth();
		TextView tv = (TextView) cLayout.getChildAt(0);
		ImageView img = (ImageView) cLayout.getChildAt(1);
		textWidth = tv.getMeasuredWidth() + img.getMeasuredWidth() + 30;
		indicatrixParams.width = textWidth;

		double left = 0;
		// Example: cwidth 300, tab width 250, textWidth 150, index 2 gives 300 + 1 * 250 + (250 -
		// 150) / 2 = 600. Index 0 gives (width - textWidth) / 2; the halving is integer division.
		if (index != 0) {
			left = cwidth + ((index - 1) * width) + (width - textWidth) / 2;
		} else {
			left = (index * width) + (width - textWidth) / 2;
		}
		indicatrixParams.leftMargin = (int) left;
		goodsmanage_line.setLayoutParams(indicatrixParams);
	}

	/* 初始化箭头 */
	private void resetImg() {
		goods_putaway_time_Text
				.setTextColor(getResources().getColor(R.color.black));
		goods_putaway_time_imageview
				.setImageResource(R.drawable.up_down_default);

		goods_price_tab_Text.setTextColor(getResources()
				.getColor(R.color.black));
		goods_prices_tab_image.setImageResource(R.drawable.up_down_default);

		goods_inventory_tab_Text.setTextColor(getResources().getColor(
				R.color.black));
		goods_inventory_tab_image.setImageResource(R.drawable.up_down_default);

		goods_sales_tab_Text
				.setTextColor(getResources().getColor(R.color.black));
		goods_sales_tab_image.setImageResource(R.drawable.up_down_default);
	}

	/* 初始化加载数据 */
	private void initData() {
		// Only tab 0 is fetched at start; the other tabs load when first selected.
		if (GoodsManageClasstList != null && GoodsManageClasstList.size() > 0) {
			loadData(GoodsManageClasstList.get(0).requset, 1);
		}
	}

	/* 初始化viewpage页面 */
	private void initViewPager() {
		// Inflates one refresh list per tab, gives it an empty GoodsListAdapter, and stores view,
		// adapter and no-data tip in that tab's holder. The adapter field ends up pointing at the
		// last tab's adapter.
		List<View> viewList = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		for (int i = 0; i < GoodsManageClasstList.size(); i++) {
			View goodsView = mInflater.inflate(
					R.layout.goods_listview_pulltorefresh, null);
			RefreshListView goodsListView = (RefreshListView) goodsView
					.findViewById(R.id.goods_listView);
			adapter = new GoodsListAdapter(context, new ArrayList<GoodsModel>(),
					activity, shopName);
			TextView nodata = (TextView) goodsView
					.findViewById(R.id.goods_nodata);
			goodsListView.setOver(false);

			// Pull-to-refresh reloads page 1 of whichever tab is on screen, read at refresh time
			// rather than captured from the loop index.
			goodsListView
					.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// 下拉刷新事件监听
							loadData(
									GoodsManageClasstList
											.get(goodsmanage_viewpager
													.getCurrentItem()).requset,
									1);
						}

					});

			goodsListView
					.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {
						@Override
						public void onLoadMore() {
							// 加载更多事件监听
							curr_page = GoodsManageClasstList.get(goodsmanage_viewpager.getCurrentItem()).page;
							// Loads the next page only when the tab has a page and it is below the
							// last reply's total; e.g. page 2 of 5 requests page 3, while page 5
							// of 5 or a tab with page 0 requests nothing.
							if ((curr_page < total_page && curr_page > 0 && total_page > 0)) {
								loadData(
										GoodsManageClasstList
												.get(goodsmanage_viewpager
														.getCurrentItem()).requset,
										curr_page + 1);
							}
						}
					});

			GoodsManageClasstList.get(i).listView = goodsListView;
			GoodsManageClasstList.get(i).adapter = adapter;
			GoodsManageClasstList.get(i).listView
					.setAdapter(GoodsManageClasstList.get(i).adapter);

			GoodsManageClasstList.get(i).nodataTip = nodata;

			// Sets each tab's goods_order (4, 1, 2, 3 for tabs 0 to 3) and the initial sort "2";
			// loadData later adds the rest of the filter.
			switch (i) {
			case 0:
				GoodsManageClasstList.get(i).requset.put("goods_order", "4");
				GoodsManageClasstList.get(i).requset.put("sort", "2");
				break;
			case 1:
				GoodsManageClasstList.get(i).requset.put("goods_order", "1");
				GoodsManageClasstList.get(i).requset.put("sort", "2");
				break;
			case 2:
				GoodsManageClasstList.get(i).requset.put("goods_order", "2");
				GoodsManageClasstList.get(i).requset.put("sort", "2");
				break;
			case 3:
				GoodsManageClasstList.get(i).requset.put("goods_order", "3");
				GoodsManageClasstList.get(i).requset.put("sort", "2");
				break;
			}

			viewList.add(goodsView);
		}

		// The adapter holds the prepared views; moving to another page triggers
		// GoodsManagePageChangeListener, which loads that tab on first visit.
		goodsmanage_viewpager.setAdapter(new GoodsManagePageAdapter(viewList));
		goodsmanage_viewpager.setCurrentItem(0);
		goodsmanage_viewpager
				.setOnPageChangeListener(new GoodsManagePageChangeListener());

	}

	/**
	 * Merges the shared credentials, page and filter fields into rq and sends it. Because rq is
	 * the tab's own object, those values stay in it for later requests from the same tab.
	 */
	private void loadData(RequestParams rq, int page) {
		showProgressDialog();
		requset = rq;
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("now_page", "" + page);
		requset.put("goods_cate", goods_cate);
		requset.put("wholeSale", wholeSale);
		requset.put("goodsSaleChannel", goodsSaleChannel);
		requset.put("goods_status", goods_status);
		requset.put("collection", "" + isCollection); 
		// Finds the tab owning rq by identity; params that belong to no tab leave index 0. The
		// flag 10 + index, e.g. 12 for the stock tab, is how the reply finds its tab.
		int index = 0;
		for (int i = 0; i < GoodsManageClasstList.size(); i++) {
			if (GoodsManageClasstList.get(i).requset == rq) {
				index = i;
			}
		}
		// Flag values 10 to 13 are list replies for tabs 0 to 3; onSuccessForObject folds them
		// into case 1.
		httpRequestForObject(10 + index, Urls.goodsfilterList, requset);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject resultObject) {

		super.onSuccessForObject(flag, tag, resultObject);
		// Goods list replies carry 10 plus the index of the tab that sent them.
		int listIndex = goodsmanage_viewpager.getCurrentItem();
		// Replies with flag below 10 keep the current page index, which only case 1 reads.
		if (flag >= 10) {
			listIndex = flag - 10;
			flag = 1;
		}

		switch (flag) {
		case 1:
			try {
				// The reply goes to the tab whose parameters were sent, even if another page is
				// shown by the time it arrives.
				GoodsManageInnerClass goodsManage = GoodsManageClasstList
						.get(listIndex);
				// isLoad is set before the body is parsed. A reply that fails with a JSONException
				// clears it again, so selecting the page again retries.
				goodsManage.isLoad = true;
				goodsManage.listView.onRefreshComplete();
				if (goodsManage.refreshRequest) {
					goodsManage.refreshRequest = false;
				}
				// A reply without now_page or total_page keeps the previous shared values, and the
				// tab's page is then left unchanged.
				if (resultObject.has("now_page")) {
					curr_page = resultObject.getInt("now_page");
					goodsManage.page = curr_page;
				}
				if (resultObject.has("total_page")) {
					total_page = resultObject.getInt("total_page");
				}

				// Each tab keeps the page it has loaded; load-more goes on from it. The last page
				// turns setOver off, and any other page turns it on.
				if (curr_page == total_page) {
					goodsManage.listView.setOver(false);
				} else {
					goodsManage.listView.setOver(true);
				}
				// A missing "data" array throws JSONException and takes the catch branch below.
				JSONArray putAwayArray = resultObject.getJSONArray("data");

				if (putAwayArray.length() > 0) {
					goodsManage.nodataTip.setVisibility(View.GONE);
					goodsManage.listView.setVisibility(View.VISIBLE);
					// goodsList must be set before parserStairsPrice, which attaches tiered prices
					// to goodsList by the same array index.
					goodsList = gson.fromJson(putAwayArray.toString(),
							new TypeToken<List<GoodsModel>>() {
							}.getType());
					parserStairsPrice(putAwayArray.toString());

					// Page 1 replaces the tab's rows and passes goods_status along; later pages
					// append.
					if (curr_page == 1) {
						goodsManage.adapter.changeData(goodsList, goods_status);
					} else {
						goodsManage.adapter.addData(goodsList);
					}
					goodsManage.adapter.setCollection("" + isCollection);

				} else {
					// An empty array hides the list and shows the tip, whatever page was
					// requested.
					goodsManage.nodataTip.setVisibility(View.VISIBLE);
					goodsManage.listView.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				GoodsManageClasstList.get(listIndex).isLoad = false;
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				// Flags route replies: 1 is the goods list (sent as 10 plus the tab index), 2 a
				// status change, 3 a delete, and 4 the category list.
				if (sale_out_popwindow != null) {
					sale_out_popwindow.dismiss();
				}
				String msg = resultObject.getString("msg");
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				int status = resultObject.getInt("status");

				// Only status 200 closes the delete popup and shows the success toast; any other
				// status leaves the popup open with no message.
				if (status == 200) {
					if (delete_popwindow != null) {
						delete_popwindow.dismiss();
					}

					showToast(this.getApplicationContext(), "删除成功！");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {

				// The list always starts with a "最新" entry whose catId is empty, so picking it
				// sends an empty goods_cate; server categories follow in reply order.
				List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
				Map<String, Object> objs = new HashMap<String, Object>();
				objs.put("catId", "");
				objs.put("catName", "最新");
				newList.add(objs);
				// Any status other than 200 keeps the old groupList and groupAdapter; groupAdapter
				// stays null until the first successful reply.
				int status = resultObject.getInt("status");
				if (status == 200) {
					JSONArray arr = resultObject.getJSONArray("data");
					if (arr.length() > 0) {
						for (int i = 0; i < arr.length(); i++) {
							Map<String, Object> obj = new HashMap<String, Object>();
							JSONObject info = arr.getJSONObject(i);
							obj.put("catId", info.getString("catId").toString());
							obj.put("catName", info.getString("catName")
									.toString());
							newList.add(obj);
						}
					}
					groupList = newList;
					groupAdapter = new GoodsGroupPopAdapter(context, newList);
					if (newList.size() > 0) {
						groupAdapter.setSelected(0);
					}

					if (newList.size() > 0) {
						groupAdapter.setSelected(0);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {

		// Title and category tabs open popups, sort tabs re-sort or switch pages, filter panel
		// buttons reset or apply, and the more-menu entries open other screens and close that
		// menu.
		switch (v.getId()) {
		case R.id.titleLeft:
			// 创建一个Intent
			Intent backmainIntent = new Intent(this, MainActivity.class);
			// 开始Activity
			startActivity(backmainIntent);
			this.finish();
			break;
		case R.id.titleCeneter:
			// Toggles the filter panel below the title bar; showing it switches the title arrow to
			// the close icon, and onDismiss switches it back.
			if (!goods_status_popwindow.isShowing()) {
				drawable = getResources().getDrawable(
						R.drawable.order_allorder_close);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				title.setCompoundDrawables(null, null, drawable, null);
				goods_status_popwindow.showAsDropDown(layout_title);
			} else {
				goods_status_popwindow.dismiss();
			}
			break;
		case R.id.titleRight:
			showPopUp(title_right);
			break;
		case R.id.add_goods_button:
			// 创建一个Intent
			Intent goodsAddIntent = new Intent(context,
					GoodsSelectTypeActivity.class);
			goodsAddIntent
					.putExtra("select_status", Integer.parseInt(this.goods_status));
			goodsAddIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(goodsAddIntent);
			break;
		case R.id.reset:
			resetChange();
			break;
		case R.id.done:
			// Applying a filter marks every tab stale so each reloads with the new fields when
			// next selected, while the current tab reloads page 1 now.
			for (int i = 0; i < GoodsManageClasstList.size(); i++) {
				GoodsManageClasstList.get(i).isLoad = false;
			}
			loadData(
					GoodsManageClasstList.get(goodsmanage_viewpager
							.getCurrentItem()).requset, 1);
			goods_status_popwindow.dismiss();
			break;
		case R.id.goods_search_layout:
			new GoodsSearchActivity();
			Intent intent = new Intent(this, GoodsSearchActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.goods_putaway_time_layout:
			// Tapping the selected tab flips its sort between 1 and 2 and reloads page 1; tapping
			// it from another tab only switches pages, and the page listener then loads it if
			// needed. The other three sort tabs follow the same pattern.
			if (goodsmanage_viewpager.getCurrentItem() == 0) {

				GoodsManageClasstList.get(0).isLoad = false;
				if (putAwaySort == 1) {
					goods_putaway_time_imageview
							.setImageResource(R.drawable.up_down_down);
					GoodsManageClasstList.get(0).requset.put("sort", "2");
					putAwaySort = 2;
				} else {
					goods_putaway_time_imageview
							.setImageResource(R.drawable.up_down_up);
					putAwaySort = 1;
					GoodsManageClasstList.get(0).requset.put("sort", "1");
				}
				loadData(GoodsManageClasstList.get(0).requset, 1);

			} else {
				goodsmanage_viewpager.setCurrentItem(0);
			}
			break;

		case R.id.goods_price_tab_layout:
			if (goodsmanage_viewpager.getCurrentItem() == 1) {
				if (priceSort == 1) {
					goods_prices_tab_image
							.setImageResource(R.drawable.up_down_down);
					GoodsManageClasstList.get(1).requset.put("sort", "2");
					priceSort = 2;
				} else {
					goods_prices_tab_image
							.setImageResource(R.drawable.up_down_up);
					priceSort = 1;
					GoodsManageClasstList.get(1).requset.put("sort", "1");
				}
				GoodsManageClasstList.get(1).isLoad = false;
				loadData(GoodsManageClasstList.get(1).requset, 1);
			} else {
				goodsmanage_viewpager.setCurrentItem(1);
			}
			break;
		case R.id.goods_inventory_tab_layout:
			if (goodsmanage_viewpager.getCurrentItem() == 2) {
				if (stockSort == 1) {
					goods_inventory_tab_image
							.setImageResource(R.drawable.up_down_down);
					GoodsManageClasstList.get(2).requset.put("sort", "2");
					stockSort = 2;
				} else {
					goods_inventory_tab_image
							.setImageResource(R.drawable.up_down_up);
					stockSort = 1;
					GoodsManageClasstList.get(2).requset.put("sort", "1");
				}
				GoodsManageClasstList.get(2).isLoad = false;
				loadData(GoodsManageClasstList.get(2).requset, 1);
			} else {
				goodsmanage_viewpager.setCurrentItem(2);
			}
			break;

		case R.id.goods_sales_tab_layout:
			if (goodsmanage_viewpager.getCurrentItem() == 3) {
				if (saleCountSort == 1) {
					goods_sales_tab_image
							.setImageResource(R.drawable.up_down_down);
					GoodsManageClasstList.get(3).requset.put("sort", "2");
					saleCountSort = 2;
				} else {
					goods_sales_tab_image
							.setImageResource(R.drawable.up_down_up);
					saleCountSort = 1;
					GoodsManageClasstList.get(3).requset.put("sort", "1");
				}
				GoodsManageClasstList.get(3).isLoad = false;
				loadData(GoodsManageClasstList.get(3).requset, 1);
			} else {
				goodsmanage_viewpager.setCurrentItem(3);
			}
			break;
		case R.id.goods_classify_layout:
			get_goods_cate();
			break;
		case R.id.goods_classify_manage:
			Intent calssify_intent = new Intent(this,
					GoodsClassifyListActivity.class);
			calssify_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(calssify_intent);
			if (popWindow != null) {
				popWindow.dismiss();
			}

			break;
		case R.id.goods_rule_manage:
			Intent specIntent = new Intent(this, SpecificationListActivity.class);
			specIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(specIntent, 1);
			if (popWindow != null) {
				popWindow.dismiss();
			}
			break;
		case R.id.goods_batch_manage:
			Intent gbmIntent = new Intent(this, GoodsBatchManageActivity.class);
			// Empty status or category become "0" before being passed on, and the fields keep "0"
			// afterwards, so later list requests send "0" too.
			if (goods_status.equals(""))
				goods_status = "0";
			if (goods_cate.equals(""))
				goods_cate = "0";
			gbmIntent.putExtra("goods_status", this.goods_status);
			gbmIntent.putExtra("goods_cate", this.goods_cate);
			gbmIntent.putExtra("wholeSale", this.wholeSale);
			gbmIntent.putExtra("goodsSaleChannel", this.goodsSaleChannel);
			gbmIntent.putExtra("isCollection", ""+this.isCollection);
			// Started with RequestCode 100; onActivityResult only reacts to request 1, while
			// onRestart reloads the current tab when this screen returns.
			startActivityForResult(gbmIntent, RequestCode);
			if (popWindow != null) {
				popWindow.dismiss();
			}
			break;
		}

	}

	/**
	 * Builds a new "more" menu each time with the category, spec and batch entries wired to
	 * onClick, shown below v and shifted 30 dp right after conversion to pixels.
	 */
	private void showPopUp(View v) {
		View popView = View.inflate(context, R.layout.goodsmanage_more, null);
		goods_classify_manage = (TextView) popView
				.findViewById(R.id.goods_classify_manage);
		goods_classify_manage.setOnClickListener(this);
		goods_rule_manage = (TextView) popView
				.findViewById(R.id.goods_rule_manage);
		goods_rule_manage.setOnClickListener(this);
		goods_batch_manage = (TextView) popView
				.findViewById(R.id.goods_batch_manage);
		goods_batch_manage.setOnClickListener(this);
		popView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		popWindow = new PopupWindow(popView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A background drawable lets outside touches and Back close the popup together with
		// setOutsideTouchable.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		int x = DeviceUtil.dip2px(context, 30);
		popWindow.showAsDropDown(v, x, 0);
	}

	/**
	 * Builds a new full-screen category popup each time, using the adapter from the latest
	 * category reply, and shows it below the tab indicator line.
	 */
	private void get_goods_cate() {
		View popView = View.inflate(this, R.layout.goods_status_popwindow_list,
				null);
		goods_case_listview = (ListView) popView
				.findViewById(R.id.pop_listview);

		GroupOnclickListener popListrner = new GroupOnclickListener();

		goods_case_listview.setAdapter(groupAdapter);
		goods_case_listview.setOnItemClickListener(popListrner);

		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		group_popwindow = new PopupWindow(popView, width, height);
		group_popwindow.setAnimationStyle(R.style.AnimBottom);
		// 使其聚集
		group_popwindow.setFocusable(true);
		// 设置允许在外点击消失
		group_popwindow.setOnDismissListener(this);
		group_popwindow.setOutsideTouchable(true);
		// 这个是为了点击"返回Back"也能使其消失，并且并不会影响你的背景
		ColorDrawable dw = new ColorDrawable(0x30000000);
		group_popwindow.setBackgroundDrawable(dw);
		group_popwindow.update();
		group_popwindow.showAsDropDown(goodsmanage_line);
	}

	// 商品状态列表的点击监听
	public class PopListViewOnClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Writes the chosen status both into every tab's request and into goods_status, marks
			// all tabs stale and reloads the current tab from page 1.
			if (status_select != position) {

				// The collection marker sits at index 5 when isFennotra is set and at 4 otherwise. A
				// reload happens only when a different entry is picked. Position 0 clears
				// goods_status, and every other position takes the item's id.
				if (isFennotra) {
					if (position == 5)
						collection = "1";
					else
						collection = "";
				} else {
					if (position == 4)
						collection = "1";
					else
						collection = "";
				}
				for (int i = 0; i < GoodsManageClasstList.size(); i++) {
					if (position == 0) {
						GoodsManageClasstList.get(i).requset.put("goods_status",
								"");
						goods_status = "";
					} else if (position == 4) {
						GoodsManageClasstList
								.get(i)
								.requset
								.put("goods_status",
										goods_status = itemsList.get(position)
												.getId());
					} else {
						GoodsManageClasstList
								.get(i)
								.requset
								.put("goods_status",
										goods_status = itemsList.get(position)
												.getId());
					}
					GoodsManageClasstList.get(i).isLoad = false;
				}
				loadData(
						GoodsManageClasstList.get(goodsmanage_viewpager
								.getCurrentItem()).requset, 1);
			}

			// The title always shows the picked entry's name and the adapter marks it, even when
			// the same entry was picked again.
			itemID = itemsList.get(position).getId();
			title.setText(itemsList.get(position).getName());
			status_select = position;
			popwindowAdapter.setSelected(status_select);
			goods_status_popwindow.dismiss();
		}

	}

	public class GroupOnclickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// goods_cate is taken on every pick; only a different position than last time marks
			// all tabs stale and reloads the current tab from page 1.
			goods_cate = groupList.get(position).get("catId").toString();
			if (lastSelect != position) {
				for (int i = 0; i < GoodsManageClasstList.size(); i++) {
					GoodsManageClasstList.get(i).isLoad = false;
				}
				loadData(
						GoodsManageClasstList.get(goodsmanage_viewpager
								.getCurrentItem()).requset, 1);
			}
			lastSelect = position;
			groupAdapter.setSelected(lastSelect);
			if (group_popwindow != null) {
				group_popwindow.dismiss();
			}
		}

	}

	/**
	 * Sends a status change for the given ids with flag 2; the popup and row position are kept so
	 * the reply can close that popup.
	 */
	public void update_goods_status(String goods_id, String type, int positon,
			PopupWindow popwindow) {
		showProgressDialog();
		sale_out_popwindow = popwindow;
		sale_out_position = positon;
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("status", type);
		requset.put("goods_ids", goods_id);
		httpRequestForObject(2, Urls.update_goods_status, requset);

	}

	/**
	 * Sends a delete for the given ids with flag 3; the popup is kept so a status 200 reply can
	 * close it.
	 */
	public void deleteGoods(String goods_id, int positon, PopupWindow popwindow) {
		showProgressDialog();
		delete_position = positon;
		delete_popwindow = popwindow;
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("goods_ids", goods_id);
		httpRequestForObject(3, Urls.delete_goods, requset);

	}

	/**
	 * Requests the category list with flag 4; the reply rebuilds groupList and groupAdapter for
	 * the category popup.
	 */
	public void getGroupList() {
		showProgressDialog();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		httpRequestForObject(4, Urls.goods_list_cate, requset);
	}

	/**
	 * Re-reads the goods JSON to attach each item's "stairsPrice" object to the same index in
	 * goodsList, which must match the array in order and length.
	 */
	private void parserStairsPrice(String json) {
		try {
			JSONArray ja = new JSONArray(json);
			int length = ja.length();
			for (int i = 0; i < length; i++) {
				JSONObject object = ja.getJSONObject(i).optJSONObject(
						"stairsPrice");
				// optJSONObject gives null when the key is missing or not an object, and the
				// item's tiered price is then set to null.
				if (object != null) {
					StairPriceListModel stairPriceModel = new Gson().fromJson(
							object.toString(), StairPriceListModel.class);
					goodsList.get(i).setaStairsPrice(stairPriceModel);
				} else
					goodsList.get(i).setaStairsPrice(null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by the filter and category popups, both of which register this activity; every close
	 * puts the open arrow back on the title.
	 */
	@Override
	public void onDismiss() {
		drawable = getResources().getDrawable(R.drawable.order_allorder_open);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		title.setCompoundDrawables(null, null, drawable, null);

	}

	/**
	 * Id and display name of one status list entry; the id goes into goods_status and the name
	 * becomes the title.
	 */
	public class Items {
		private String id;
		private String name;

		public Items(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * Each return to this screen reloads page 1 of the tab on screen with its current parameters.
	 */
	@Override
	protected void onRestart() {
		// 重新加载当前数据
		super.onRestart();
		loadData(
				GoodsManageClasstList.get(goodsmanage_viewpager
						.getCurrentItem()).requset, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the spec list screen; result code 17 reloads page 1 of the current tab, and
		// every other result is ignored.
		switch (requestCode) {
		case 1:
			if (resultCode == 17) {
				loadData(GoodsManageClasstList
						.get(goodsmanage_viewpager.getCurrentItem()).requset, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the prebuilt tab views; each view is its own page key, so isViewFromObject compares
	 * by identity.
	 */
	public class GoodsManagePageAdapter extends PagerAdapter {
		public List<View> mListViews;

		public GoodsManagePageAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	public class GoodsManagePageChangeListener implements
			ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Moves the indicator, resets every tab's text and arrow, then highlights the selected tab
		 * with the arrow for its stored sort direction.
		 */
		public void onPageSelected(int arg0) {
			// 动态调整指引的位置
			moveIndicatrix(arg0);
			// 重设箭头图片
			resetImg();
			// 重设头部字体颜色
			// 调整当前按钮的箭头图片
			switch (arg0) {
			case 0:
				goods_putaway_time_Text.setTextColor(getResources().getColor(
						R.color.org));
				switch (putAwaySort) {
				case 1:
					goods_putaway_time_imageview
							.setImageResource(R.drawable.up_down_up);
					break;

				case 2:
					goods_putaway_time_imageview
							.setImageResource(R.drawable.up_down_down);
					break;

				default:
					break;
				}
				break;
			case 1:
				goods_price_tab_Text.setTextColor(getResources().getColor(
						R.color.org));
				switch (priceSort) {
				case 1:
					goods_prices_tab_image
							.setImageResource(R.drawable.up_down_up);
					break;
				case 2:
					goods_prices_tab_image
							.setImageResource(R.drawable.up_down_down);
					break;
				default:
					break;
				}
				break;
			case 2:
				goods_inventory_tab_Text.setTextColor(getResources().getColor(
						R.color.org));
				switch (stockSort) {
				case 1:
					goods_inventory_tab_image
							.setImageResource(R.drawable.up_down_up);
					break;
				case 2:
					goods_inventory_tab_image
							.setImageResource(R.drawable.up_down_down);
					break;

				default:
					break;
				}
				break;
			case 3:
				goods_sales_tab_Text.setTextColor(getResources().getColor(
						R.color.org));
				switch (saleCountSort) {
				case 1:
					goods_sales_tab_image
							.setImageResource(R.drawable.up_down_up);
					break;
				case 2:
					goods_sales_tab_image
							.setImageResource(R.drawable.up_down_down);
					break;

				default:
					break;
				}
				break;
			}
			// Loads the tab only when no reply for it has arrived since it was last marked stale;
			// since isLoad is set only on reply, swiping back before a reply arrives sends another
			// request.
			if (GoodsManageClasstList == null || arg0 < 0
					|| arg0 >= GoodsManageClasstList.size()
					|| GoodsManageClasstList.get(arg0).isLoad) {
				return;
			}

			loadData(GoodsManageClasstList.get(arg0).requset, 1);

		}
	}

}

/*
 * Shows one of five shop statistics screens, chosen by a "type" code (per the code's own notes:
 * "0" customers, "1" traffic, "2" interaction, "3" revenue, "4" orders). onCreate reads the code
 * and binds the views. initEvents sets labels, visibility, listeners and chart options for that
 * code, and initPopupWindow builds the title dropdown that switches code. loadDatas then requests
 * data. onSuccessForObject parses the JSON with Gson into one of three models, fills the summary
 * counts, rebuilds listValues and calls initCharts to draw up to three lines. The fields type,
 * days, isShow, listValues and the three models are shared across these steps, and every redraw
 * reads them.
 */
package com.fennotra.business.afa.a_moudle.datastatistics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.datastatistics.model.DataCurveModel;
import com.fennotra.business.afa.a_moudle.datastatistics.model.DataCustomerModel;
import com.fennotra.business.afa.a_moudle.datastatistics.model.DataOrderModel;
import com.fennotra.business.afa.a_moudle.order.OrderManageActivity;
import com.fennotra.business.afa.a_moudle.shop.MyIncomingInfoActivity;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for most views and as the chart's selection listener, so onClick
 * dispatches by view id and onValueSelected reacts to taps on chart points.
 */
public class DataStatisticsRevenueActivity extends BaseActivity implements View.OnClickListener,OnChartValueSelectedListener {

	private TextView text_left, text_center, text_right;
	private TextView text_sevendays, text_thirtydays, text_nintydays;
	private LinearLayout layout_sevendaysincoming, layout_most, layout_average;
	private LinearLayout view,layout_traffic,layout_customer;
	private TextView counts_daysincoming, counts_most, counts_average;
	private TextView counts_payed, counts_turnpay, counts_averageprice;
	private TextView text_daysincoming,text_most,text_average;
	private LineChart mChart;
	/**
	 * Line colours indexed by series position in initCharts: index 0 draws the first series, 1 the
	 * second, 2 the third, matching the blue, orange and green legend markers set through
	 * setDrawableLeft.
	 */
	private int[] mColors = new int[] { Color.parseColor("#2094E2"),Color.parseColor("#FC5502"),Color.parseColor("#6DD362") };
	/**
	 * Visibility flag for each series, with positions 0..2 matching text_daysincoming, text_most
	 * and text_average. initCharts adds a series only when its flag is true, isAllMiss stops the
	 * last visible one from being hidden, and a category switch resets all three to true.
	 */
	private boolean[] isShow = { true, true, true};
	private RelativeLayout layout_title;
	/**
	 * Category code taken from the launching intent's "type" extra. It must be non-null, because
	 * initEvents, loadDatas and initCharts all call type.equals on it.
	 */
	private String type;
	/**
	 * Selected range in days, 7, 30 or 90, sent as the "days" request parameter. The range tabs
	 * change it, and a category switch resets it to 7.
	 */
	private int days = 7;
	private RelativeLayout layout;
	private DataCurveModel model; // 七天数据收入成交量平均价
	private DataCustomerModel customerModel; // 客户详情新增掉收
	/**
	 * Set only by flag 2 responses (type "4"). initCharts reaches it only when both model
	 * arguments are null.
	 */
	private DataOrderModel orderModel;
	/**
	 * Rebuilt on every initCharts call and holds only the series whose isShow flag is true.
	 */
	private ArrayList<LineDataSet> dataSets;
	/**
	 * One list of entries per series, where the entry x index is the position j in the response
	 * data. It starts empty, so initCharts draws nothing before the first successful response.
	 * Each successful response replaces it as a whole.
	 */
	private List<ArrayList<Entry>> listValues = new ArrayList<ArrayList<Entry>>();
	
	private PopupWindow pop_title;
	private ImageView pie,help,left;
	private TextView center;
	private TextView revenue;
	private TextView text_fans;
	private TextView interactionDetail;
	private TextView orderManege;
	private TextView fansdetail_customer;
	private TextView text_allfans;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initView, because every findViewById there searches
		// this layout.
		setContentView(R.layout.data_statistics_detail_activity);
		// 获取之前页面的标志
		type = getIntent().getStringExtra("type");
		 
		// Order matters here. initView binds the fields that initEvents and initPopupWindow
		// dereference. initEvents writes the title text, which initPopupWindow then compares
		// against each menu entry to disable the current category.
		initView();
		
		initEvents();
		
		initPopupWindow();
		
		// The first request always uses the default 7-day range.
		loadDatas(days, type);
		
	}
	
	/**
	 * Inflates the category dropdown, whose children at even indices 0, 2, 4, 6 and 8 are cast to
	 * TextView as the five category entries. Each entry is tagged with its position. A tap resets
	 * range and visibility state, switches type, re-runs initEvents and reloads.
	 */
	private void initPopupWindow() {
		
		view  = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.data_statistics_pop_title, null);
		// The dismissview child closes the dropdown when tapped.
		view.findViewById(R.id.dismissview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop_title.dismiss();
			}
		});
		
				for (int i = 0; i < 5; i++) {
					TextView textview = (TextView) view.getChildAt(2 * i);
					// The entry whose text equals the current title is disabled, so the active
					// category cannot be picked again.
					if (text_center.getText().toString().equals(textview.getText().toString())) {
						textview.setEnabled(false);
					}else {
						textview.setEnabled(true);
					}
					textview.setTag(i);
					textview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							
							// Menu positions map to type codes as 0→"3", 1→"4", 2→"1", 3→"0",
							// 4→"2". For example, tapping the second entry (tag 1) loads order
							// statistics.
							int index = (Integer) arg0.getTag();
							
							// The reset must run before initEvents, because initEvents reads days
							// to choose the revenue label, and the new category should start with
							// all three series shown.
							days = 7;
							isShow = new boolean[] {true, true, true};
							text_daysincoming.setTextColor(getResources().getColor(R.color.text_medium_grey));
							text_most.setTextColor(getResources().getColor(R.color.text_medium_grey));
							text_average.setTextColor(getResources().getColor(R.color.text_medium_grey));
							setDrawableLeft(text_daysincoming, R.drawable.blue);
							setDrawableLeft(text_most, R.drawable.orange);
							setDrawableLeft(text_average, R.drawable.green);
							text_sevendays.setEnabled(false);
							text_thirtydays.setEnabled(true);
							text_nintydays.setEnabled(true);
							switch (index) {
							case 0:
								type = "3";//营收
								// initEvents relabels the screen and re-registers listeners for
								// the new type before loadDatas requests data, so the chart legend
								// picks up the new labels.
								initEvents();
								loadDatas(days, type);
								break;
							case 1:
								
								type = "4";//订单
								initEvents();
								loadDatas(days, type);
								
								break;
								
							case 2:
								
								type = "1";//流量
								initEvents();
								loadDatas(days, type);
								
								break;
							case 3:
								
								type = "0";//客户
								initEvents();
								loadDatas(days, type);
								
								break;
								
							case 4:
								
								type = "2";//互动
								initEvents();
								loadDatas(days, type);
								
								break;
							default:
								break;
								
							}
							
							// All entries are re-enabled first, then only the tapped one is
							// disabled, so exactly that category stays unselectable.
							for (int j = 0; j < 5; j++) {
								TextView temp = (TextView) view.getChildAt(2 * j);
								temp.setEnabled(true);
							}
							arg0.setEnabled(false);
							pop_title.dismiss();
						}
					});
					// Sized to match parent. The empty BitmapDrawable background together with
					// outside-touchable and focusable lets taps outside the content dismiss the
					// popup.
					pop_title = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					pop_title.setOutsideTouchable(true);
					pop_title.setFocusable(true);
					pop_title.setBackgroundDrawable(new BitmapDrawable());
					// On any dismissal the title arrow goes back to the open icon. center is
					// null-checked because findViewById returns null when the layout has no such
					// id.
					pop_title.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							
							Drawable drawable = getResources().getDrawable(R.drawable.order_allorder_open);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							text_center.setCompoundDrawables(null, null, drawable, null);
							if (center != null) {
								center.setCompoundDrawables(null, null, drawable, null);
							}
							
						}
					});
					
				}

	}
	/**
	 * Binds every view field from the content layout. It only looks views up and attaches no
	 * listeners, so it must run before initEvents.
	 */
	private void initView() {
		// 标题
		text_left = (TextView) findViewById(R.id.titleLeft);
		text_center = (TextView) findViewById(R.id.titleCeneter);
		text_right = (TextView) findViewById(R.id.titleRight);

		layout_title = (RelativeLayout) findViewById(R.id.title);

		// 数据日期
		text_sevendays = (TextView) findViewById(R.id.data_statistics_sevendays_textview);
		text_thirtydays = (TextView) findViewById(R.id.data_statistics_thirtydays_textview);
		text_nintydays = (TextView) findViewById(R.id.data_statistics_nintydays_textview);

		// 三个model
		layout_sevendaysincoming = (LinearLayout) findViewById(R.id.data_statistics_daysincoming_layout);
		layout_most = (LinearLayout) findViewById(R.id.data_statistics_most_layout);
		layout_average = (LinearLayout) findViewById(R.id.data_statistics_average_layout);

		

		//三个数值
		counts_daysincoming = (TextView) findViewById(R.id.data_statistics_days_incoming_counts);
		counts_most = (TextView) findViewById(R.id.data_statistics_most_counts);
		counts_average = (TextView) findViewById(R.id.data_statistics_average_counts);
		
		//三个数值对应的字 
		text_daysincoming = (TextView) findViewById(R.id.data_statistics_days_incoming_text);
		text_most = (TextView) findViewById(R.id.data_statistics_most_text);
		text_average = (TextView) findViewById(R.id.data_statistics_average_text);
		
		//营收详情
		revenue=(TextView) findViewById(R.id.data_statistics_revenue);

		// 图表
		mChart = (LineChart) findViewById(R.id.data_statistics_charts);
		
		// view_counts
		counts_payed = (TextView) findViewById(R.id.data_statistics_pay_counts);//付款人数
		counts_turnpay = (TextView) findViewById(R.id.data_statistics_turnpay_counts);//支付百分比
		counts_averageprice = (TextView) findViewById(R.id.data_statistics_averageprice_counts);//客单价
		
		text_fans=(TextView) findViewById(R.id.data_statistics_fans_order);//关注用户详情
		
		layout_traffic=(LinearLayout) findViewById(R.id.data_statistics_traffic_layout);
		layout_customer = (LinearLayout) findViewById(R.id.data_statistics_customer_layout);
		
		interactionDetail=(TextView) findViewById(R.id.data_statistics_datadetail_interaction);//互动详情
		orderManege=(TextView) findViewById(R.id.data_statistics_ordermanege_order);//订单管理入口
		fansdetail_customer=(TextView) findViewById(R.id.data_statistics_fansdetail_customer);
		text_allfans=(TextView) findViewById(R.id.data_statistics_allfans_counts);
		
		// 流量详情
		layout=(RelativeLayout) findViewById(R.id.actionBarBk);
		pie=(ImageView) findViewById(R.id.pie_chart);
		help=(ImageView) findViewById(R.id.help);
		
		left=(ImageView) findViewById(R.id.left);
		center=(TextView) findViewById(R.id.center);
	}
	
	/**
	 * Runs in onCreate and again on every category switch. It sets the title, the three legend
	 * labels and which entry points are visible for the current type, registers this activity as
	 * click listener, and configures the chart. Registering a listener again simply replaces the
	 * earlier one.
	 */
	private void initEvents() {
		
		pie.setOnClickListener(this);
		help.setOnClickListener(this);
		left.setOnClickListener(this);
		
		layout_title.setOnClickListener(this);
		text_left.setBackgroundResource(R.drawable.back);
		text_left.setOnClickListener(this);
		text_right.setBackgroundResource(R.drawable.help_white);
		text_right.setOnClickListener(this);
		
		if (type.equals("3")) {
			text_center.setText("营收统计");
			// The revenue label follows the current range. For example, days 30 gives "30天收入", and
			// any value other than 7 or 30 falls to the 90-day label.
			if(days==7){
				text_daysincoming.setText("7天收入");
			}else if(days==30){
				text_daysincoming.setText("30天收入");
			}else
				text_daysincoming.setText("90天收入");
			
			layout.setVisibility(View.GONE);
			
			text_most.setText("单日最高");
			text_average.setText("日均");
			
			//营收详情入口显示
			revenue.setVisibility(View.VISIBLE);
			text_fans.setVisibility(View.GONE);
			orderManege.setVisibility(View.GONE);//订单管理入口
			layout_traffic.setVisibility(View.GONE);
			layout_average.setVisibility(View.VISIBLE);
			fansdetail_customer.setVisibility(View.GONE);
			text_right.setVisibility(View.GONE);
			layout_customer.setVisibility(View.GONE);
			interactionDetail.setVisibility(View.GONE);
			findViewById(R.id.data_statistics_line).setVisibility(View.VISIBLE);
			findViewById(R.id.data_statistics_belowincoming_layout).setVisibility(View.GONE);
			
		} else if (type.equals("1")) {//流量统计
			// Traffic shows only two series. layout_average is hidden here, which matches size 2
			// in initCharts and the two-series branch of isAllMiss.
			text_center.setText("流量统计");
			text_daysincoming.setText("浏览PV");
			text_most.setText("浏览UV");
			
			//流量详情入口
			layout.setVisibility(View.VISIBLE);
			revenue.setVisibility(View.GONE);
			text_fans.setVisibility(View.GONE);
			orderManege.setVisibility(View.GONE);
			text_right.setVisibility(View.VISIBLE);
			layout_average.setVisibility(View.GONE);
			interactionDetail.setVisibility(View.GONE);
			layout_traffic.setVisibility(View.VISIBLE);
			fansdetail_customer.setVisibility(View.GONE);
			findViewById(R.id.data_statistics_line).setVisibility(View.GONE);
			findViewById(R.id.data_statistics_belowincoming_layout).setVisibility(View.GONE);
			layout_customer.setVisibility(View.GONE);
			
		} else if (type.equals("2")) {
			
			text_center.setText("互动统计");
			text_daysincoming.setText("接收消息");
			text_most.setText("互动人数");
			text_average.setText("互动次数");
			
			//互动详情入口
			layout.setVisibility(View.GONE);
			revenue.setVisibility(View.GONE);
			text_fans.setVisibility(View.GONE);
			orderManege.setVisibility(View.GONE);
			text_fans.setVisibility(View.GONE);
			layout_traffic.setVisibility(View.GONE);
			text_right.setVisibility(View.GONE);
			layout_customer.setVisibility(View.GONE);
			interactionDetail.setVisibility(View.VISIBLE);
			layout_average.setVisibility(View.VISIBLE);
			fansdetail_customer.setVisibility(View.GONE);
			findViewById(R.id.data_statistics_line).setVisibility(View.VISIBLE);
			findViewById(R.id.data_statistics_belowincoming_layout).setVisibility(View.GONE);
			
		} else if (type.equals("0")) {//客户统计
			
			// Customer statistics also shows layout_customer, whose total is filled from
			// getTotal_fans in the flag 0 branch.
			text_center.setText("客户统计");//客户
			text_daysincoming.setText("新增粉丝");
			text_most.setText("跑路粉丝");
			text_average.setText("净增粉丝");
			
			//显示客户详情入口
			layout.setVisibility(View.GONE);
			
			revenue.setVisibility(View.GONE);
			text_fans.setVisibility(View.GONE);
			orderManege.setVisibility(View.GONE);
			text_right.setVisibility(View.GONE);
			layout_traffic.setVisibility(View.GONE);
			layout_average.setVisibility(View.VISIBLE);
			layout_customer.setVisibility(View.VISIBLE);
			interactionDetail.setVisibility(View.GONE);
			fansdetail_customer.setVisibility(View.VISIBLE);
			
			findViewById(R.id.data_statistics_line).setVisibility(View.VISIBLE);
			findViewById(R.id.data_statistics_belowincoming_layout).setVisibility(View.GONE);
			
		} else if (type.equals("4")) {//订单统计
			
			text_center.setText("订单统计");
			text_daysincoming.setText("下单笔数");
			text_most.setText("付款订单");
			text_average.setText("发货订单");
			
			// Only orders shows data_statistics_belowincoming_layout, which holds the paid users,
			// pay percent and per-order price filled by the flag 2 response.
			text_right.setVisibility(View.VISIBLE);
			text_right.setBackgroundResource(R.drawable.help_white);
			layout.setVisibility(View.GONE);
			interactionDetail.setVisibility(View.GONE);
			
			//订单详情入口显示
			revenue.setVisibility(View.GONE);
			text_fans.setVisibility(View.VISIBLE);//关注用户详情
			orderManege.setVisibility(View.VISIBLE);//订单管理入口
			layout_traffic.setVisibility(View.GONE);
			layout_customer.setVisibility(View.GONE);
			layout_average.setVisibility(View.VISIBLE);
			fansdetail_customer.setVisibility(View.GONE);
			findViewById(R.id.data_statistics_line).setVisibility(View.VISIBLE);
			findViewById(R.id.data_statistics_belowincoming_layout).setVisibility(View.VISIBLE);
			
		}
		
		// setCompoundDrawables uses the drawable's own bounds, so the bounds are set to its
		// minimum size first; without that the arrow would not size itself from the drawable.
		Drawable drawable = getResources().getDrawable(R.drawable.order_allorder_open);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		text_center.setCompoundDrawables(null, null, drawable, null);
		text_center.setOnClickListener(this);
		text_sevendays.setOnClickListener(this);
		text_thirtydays.setOnClickListener(this);
		text_nintydays.setOnClickListener(this);
		layout_sevendaysincoming.setOnClickListener(this);
		layout_most.setOnClickListener(this);
		layout_average.setOnClickListener(this);
		revenue.setOnClickListener(this);
		interactionDetail.setOnClickListener(this);
		orderManege.setOnClickListener(this);
		text_fans.setOnClickListener(this);
		fansdetail_customer.setOnClickListener(this);
		layout_customer.setOnClickListener(this);
		interactionDetail.setOnClickListener(this);
		
		// layout_traffic children at even indices 0, 2, 4 and 6 are the four traffic entry rows.
		// Tag 0 opens the days detail, and tags 1 to 3 open the rank detail with "index" 0, 1 or
		// 2.
		for (int j = 0; j < 4; j++) {
			layout_traffic.getChildAt(j * 2).setTag(j);
			
			layout_traffic.getChildAt(j*2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					int index  = (Integer) arg0.getTag();
					
					switch (index) {
					case 0:
						Intent intent_day = new Intent(getApplicationContext(),DataStatisticsRateDaysDetail.class);
						startActivity(intent_day);
						break;

					case 1:
						
						Intent intent_page = new Intent(getApplicationContext(),DataStatisticsRateRankDetail.class);
						intent_page.putExtra("index", 0);
						startActivity(intent_page);
						break;
						
					case 2:
						Intent intent_area = new Intent(getApplicationContext(),DataStatisticsRateRankDetail.class);
						intent_area.putExtra("index", 1);
						startActivity(intent_area);
						break;
						
					case 3:
						Intent intent_good = new Intent(getApplicationContext(),DataStatisticsRateRankDetail.class);
						intent_good.putExtra("index", 2);
						startActivity(intent_good);
						break;
						
					default:
						break;
					}
					
					
				}
			});
		}
		
		// 设置事件监听
				mChart.setOnChartValueSelectedListener(this);
				// 图标背景
				mChart.setDrawGridBackground(false);
				// 图表描述
				mChart.setDescription("");
				// 不绘制边框
				mChart.setDrawBorders(false);
				// 获取左侧Y轴
				mChart.getAxisLeft().setDrawAxisLine(false);
				mChart.getAxisLeft().setDrawGridLines(false);

				// 获取右侧Y轴
				mChart.getAxisRight().setDrawAxisLine(false);
				mChart.getAxisRight().setDrawGridLines(false);
				
				// 获取下方X轴
				mChart.getXAxis().setDrawAxisLine(false);
				// Only the X axis draws grid lines, giving vertical guides; both Y axes have their
				// axis lines and grids turned off.
				mChart.getXAxis().setDrawGridLines(true);

				// 是否在图表取高亮显示
				mChart.setHighlightEnabled(true);
				// 是否触摸
				mChart.setTouchEnabled(true);
				// 是否拖动
				mChart.setDragEnabled(true);
				// 设置是否可以拉伸
				mChart.setScaleEnabled(true);
				// 触摸模式
				mChart.setPinchZoom(true);

				// 底部描述
				Legend l = mChart.getLegend();
				// 修改该层图例的位置
				l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
				// 将数据实体点击后的响应控件绑定到图层
				mChart.setDrawMarkerViews(true);
				
	}

	/**
	 * Builds the x labels and the visible data sets from listValues, then draws them. Labels come
	 * from model when it is non-null, else from customerModel, else from the orderModel field.
	 * xVals always has seven slots. Slot 0 shows end_time_desc of data item 0 and slot 6 shows
	 * start_time_desc of data item 6, each reformatted from "yyyy年MM月dd日" to "MM.dd". The five
	 * slots between them stay blank, so the data list needs at least seven items.
	 */
	@SuppressLint("SimpleDateFormat")
	private void initCharts(DataCurveModel model, DataCustomerModel customerModel) {
		
		// Nothing to draw until a successful response has filled listValues.
		if (listValues.isEmpty()) {
			return;
		}
		
		// 座标
		ArrayList<String> xVals = new ArrayList<String>();

		if (model != null) {
			for (int i = 0; i < 7; i++) {
				try {
					if (i == 6) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
						  //将该格式字符时间串转换为Date类型
						Date date = sdf.parse(model.getData().get(6).getStart_time_desc());
						/*将Date类型再转换为"MM.dd"格式的字符串*/
						SimpleDateFormat format = new SimpleDateFormat("MM.dd");
						
						String dateString = format.format(date);
						xVals.add(dateString);
					}else if(i == 0){
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
						  //将该格式字符时间串转换为Date类型
						Date date = sdf.parse(model.getData().get(0).getEnd_time_desc());
						/*将Date类型再转换为"MM.dd"格式的字符串*/
						SimpleDateFormat format = new SimpleDateFormat("MM.dd");
						String dateString = format.format(date);
						xVals.add(dateString);
					}else{
						xVals.add("");
					}
					
				}catch (ParseException e) {
					// On a date that does not parse, the loop stops, leaving xVals with fewer than
					// seven labels.
					e.printStackTrace();
					break;
				}
			}
		} else if (customerModel != null) {
			for (int i = 0; i < 7; i++) {
				try {
					if (i == 6) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
						  //将该格式字符时间串转换为Date类型
						Date date = sdf.parse(customerModel.getData().get(6).getStart_time_desc());
						/*将Date类型再转换为"MM.dd"格式的字符串*/
						SimpleDateFormat format = new SimpleDateFormat("MM.dd");
						
						String dateString = format.format(date);
						xVals.add(dateString);
					}else if(i == 0){
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
						  //将该格式字符时间串转换为Date类型
						Date date = sdf.parse(customerModel.getData().get(0).getEnd_time_desc());
						/*将Date类型再转换为"MM.dd"格式的字符串*/
						SimpleDateFormat format = new SimpleDateFormat("MM.dd");
						String dateString = format.format(date);
						xVals.add(dateString);
					}else{
						xVals.add("");
					}
					
				}catch (ParseException e) {
					e.printStackTrace();
					break;
				}
			}
		}else{
			for (int i = 0; i < 7; i++) {
				try {
					if (i == 6) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
						  //将该格式字符时间串转换为Date类型
						Date date = sdf.parse(orderModel.getData().get(6).getStart_time_desc());
						/*将Date类型再转换为"MM.dd"格式的字符串*/
						SimpleDateFormat format = new SimpleDateFormat("MM.dd");
						
						String dateString = format.format(date);
						xVals.add(dateString);
					}else if(i == 0){
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
						  //将该格式字符时间串转换为Date类型
						Date date = sdf.parse(orderModel.getData().get(0).getEnd_time_desc());
						/*将Date类型再转换为"MM.dd"格式的字符串*/
						SimpleDateFormat format = new SimpleDateFormat("MM.dd");
						String dateString = format.format(date);
						xVals.add(dateString);
					}else{
						xVals.add("");
					}
					
				}catch (ParseException e) {
					e.printStackTrace();
					break;
				}
			}
		}
			dataSets = new ArrayList<LineDataSet>();

			// Traffic draws two lines. Its listValues still has three lists, but the third is
			// empty because the flag 1 parse breaks out for type "1".
			int size = 3;
			//流量只有两条线
			if (type.equals("1")) {
				size = 2;
			}
			for (int z = 0; z < size; z++) {

				LineDataSet d = null;
				
				switch (z) {
				case 0:
					// Series names are read from the legend TextViews, so the chart legend shows
					// whatever labels initEvents last set.
					d = new LineDataSet(listValues.get(0), text_daysincoming.getText().toString());
					break;
					
				case 1:
					d = new LineDataSet(listValues.get(1), text_most.getText().toString());
					break;
					
				case 2:
					d = new LineDataSet(listValues.get(2), text_average.getText().toString());
					break;
					
				default:
					break;
				}

				// 线的宽度
				d.setLineWidth(2.5f);
				// 实心点大小
				d.setCircleSize(4f);
				
				// 实心点颜色
				int color = mColors[z % mColors.length];

				d.setColor(color);
				d.setCircleColor(color);

				// Every series is built, but only those flagged in isShow go into the chart data,
				// so a hidden series leaves no gap in data set numbering.
				if (isShow[z]) {
					dataSets.add(d);
				}
			}
			
			LineData data = new LineData(xVals, dataSets);
			
			mChart.setData(data);

				// Inverts each set's value-label flag as the data is set. onValueSelected later
				// sets the flag explicitly per set, so after a tap only the tapped line shows
				// values.
				for (DataSet<?> set : mChart.getData().getDataSets()) {
					set.setDrawValues(!set.isDrawValuesEnabled());
				}
				//刷新
				mChart.invalidate();

				// 动画
				mChart.animateXY(2000, 2000);
			
	}

	/**
	 * Sends the request for one category and range. User id, token and shop id come from
	 * preferences with "" as the default. The type picks the endpoint and the flag code: "0" uses
	 * flag 0 (customer curve), "4" uses flag 2 (order stats), and all others use flag 1 (data
	 * curve). For example, type "4" with days 30 uses flag 2 and sends "days" as "30".
	 */
	private void loadDatas(int days, String type){
		RequestParams params = new RequestParams();
		params.put("user_id",  preferences.getString("userId", ""));
		params.put("token",  preferences.getString("token", ""));
		params.put("shop_id",  preferences.getString("shop_id", ""));
		params.put("days",  "" + days);
		params.put("type",  type);
		
		if (type.equals("0")) {
			
			httpRequestForObject(0, Urls.data_get_customer_curve, params);
			
		} else if (type.equals("4")) {
			
			httpRequestForObject(2, Urls.data_get_order_stat, params);
			
		} else {
			
			httpRequestForObject(1, Urls.data_get_data_curve, params);
			
		}
		
		Log.d("TAG", params.toString());
	}
	
	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		try {
			 if (flag == 1) {	
				if (result.getInt("status") == 200) {
					Log.d("TAG" , result.toString());
					Gson gson = new Gson();
					model = gson.fromJson(result.toString(), new TypeToken<DataCurveModel>(){}.getType());
				
					if (type.equals("3")) {
						// Revenue amounts get a "¥" prefix. An empty or zero value shows "¥ 0.00"
						// instead: "12.5" becomes "¥12.5" and "0" becomes "¥ 0.00". The empty
						// check runs first so that parseFloat never sees "".
						if ((!model.getFirst_count().equals("")) && Float.parseFloat(model.getFirst_count()) != 0) {
							counts_daysincoming.setText("¥" + model.getFirst_count());
						}else {
							counts_daysincoming.setText("¥" + " 0.00");
						}
						if ((!model.getSecond_count().equals("")) && Float.parseFloat(model.getSecond_count()) != 0) {
							counts_most.setText("¥" + model.getSecond_count());
						}else {
							counts_most.setText("¥" + " 0.00");
						}
						
						if ((!model.getThird_count().equals("")) && Float.parseFloat(model.getThird_count()) != 0) {
							counts_average.setText("¥" + model.getThird_count());
						}else {
							counts_average.setText("¥" + " 0.00");
						}
						
						
					}else {
						// Non-revenue curve types show the server's count strings unchanged.
						counts_daysincoming.setText(model.getFirst_count());
						counts_most.setText(model.getSecond_count());
						counts_average.setText(model.getThird_count());
					}
					
					
					listValues = new ArrayList<ArrayList<Entry>>();
					// Builds three series, where i picks the field and j the data position, giving
					// Entry(value, j). For traffic the third pass stops at once and adds an empty
					// list, so listValues always ends with three lists.
					for (int i = 0; i < 3; i++) {
						ArrayList<Entry> values = new ArrayList<Entry>();
						for (int j = 0; j < model.getData().size(); j++) {
							float val = 0;
							if (i == 0) {
								val = Float.parseFloat(model.getData().get(j).getFirst_data());	
							} else if (i == 1) {
								val = Float.parseFloat(model.getData().get(j).getSecond_data());	
							} else {
								if (type.equals("1")) {
									break;
								}
								val = Float.parseFloat(model.getData().get(j).getThird_data());	
							}
							values.add(new Entry(val, j));
						}
						listValues.add(values);
					}
					// A null customer argument together with the non-null model makes initCharts
					// take its curve-model branch for labels.
					initCharts(model, null);
				}
			} else if (flag == 0) {
				if (result.getInt("status") == 200) {
					Gson gson = new Gson();
					customerModel = gson.fromJson(result.toString(), new TypeToken<DataCustomerModel>(){}.getType());
					
					counts_daysincoming.setText(customerModel.getAll_appended_fans());
					counts_most.setText(customerModel.getAll_cancle_fans());
					counts_average.setText(customerModel.getAll_net_increase_fans());
	
					listValues = new ArrayList<ArrayList<Entry>>();
					// Customer series are parsed as integers, so decimal text in these fields
					// throws NumberFormatException.
					for (int i = 0; i < 3; i++) {
						ArrayList<Entry> values = new ArrayList<Entry>();
						for (int j = 0; j < customerModel.getData().size(); j++) {
							int val;
							
							if (i == 0) {
								val = Integer.parseInt(customerModel.getData().get(j).getAppended_fans());	
							} else if (i == 1) {
								val = Integer.parseInt(customerModel.getData().get(j).getCancle_fans());	
							} else {	
								if (type.equals("1")) {
									break;
								}
								val = Integer.parseInt(customerModel.getData().get(j).getNet_increase_fans());	
							}
							values.add(new Entry(val, j));
						}
						listValues.add(values);
					}
					
					// The total fan count is shown in layout_customer, which only the customer
					// type makes visible.
					text_allfans.setText(customerModel.getTotal_fans());
					initCharts(null, customerModel);
				}
			} else if (flag == 2) {
				
				if (result.getInt("status") == 200) {
					Gson gson = new Gson();
					orderModel = gson.fromJson(result.toString(), new TypeToken<DataOrderModel>(){}.getType());
					
					counts_daysincoming.setText(orderModel.getAll_order_count());
					counts_most.setText(orderModel.getAll_pay_order_count());
					counts_average.setText(orderModel.getAll_send_order_count());
					
					counts_payed.setText(orderModel.getAll_pay_user_count());
					counts_turnpay.setText(orderModel.getAll_pay_percent());
					counts_averageprice.setText(orderModel.getGuest_order_price());
					listValues = new ArrayList<ArrayList<Entry>>();
					// Orders always build all three series from order, paid and shipped counts,
					// using the same x index j.
					for (int i = 0; i < 3; i++) {
						ArrayList<Entry> values = new ArrayList<Entry>();
						for (int j = 0; j < orderModel.getData().size(); j++) {
							int val;
							if (i == 0) {
								val = Integer.parseInt(orderModel.getData().get(j).getOrder_count());	
							} else if (i == 1) {
								val = Integer.parseInt(orderModel.getData().get(j).getPay_order_count());	
							} else {
								val = Integer.parseInt(orderModel.getData().get(j).getSend_order_count());	
							}
							values.add(new Entry(val, j));
						}
						listValues.add(values);
					}
					// Clearing model makes initCharts fall through to the orderModel branch. Later
					// legend toggles for type "4" call initCharts(model, null), which reaches that
					// same branch.
					model = null;
					initCharts(null, null);
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when tapping series index would hide the last visible line, so onClick only
	 * redraws and leaves the flag alone. With three series and isShow {true, false, false}, index
	 * 0 gives true and index 1 gives false, since showing a line is allowed. Traffic checks only
	 * the first two flags: {true, false} with index 0 gives true.
	 */
	private boolean isAllMiss(int index, String type) {
		
		boolean judge = true;
		
		if (!type.equals("1")) {
			
			int count = 0;
			
			for(int i = 0; i < 3; i++) {
				if (!isShow[i]) {
					count++;
				}
			}
			
			if (count == 2) {
				if (isShow[index]) {
					judge = true;
				} else {
					judge = false;
				}
			} else {
				judge = false;
			}
		} else {
			
			if ((isShow[0] && !isShow[1] && index == 0) || (!isShow[0] && isShow[1] && index == 1)) {
				judge = true;
			} else {
				judge = false;
			}
			
		}
		return judge;
	}

	@Override
	public void onClick(View arg0) {
	   Intent intent;
		switch (arg0.getId()) {
		// Tapping the title bar closes the dropdown if it is open and does nothing otherwise.
		case R.id.title:
			if (pop_title.isShowing()) {
				pop_title.dismiss();
			}
			break;
			
		// Back first closes an open dropdown and finishes the activity only when none is showing.
		case R.id.titleLeft:
			
			if (pop_title.isShowing()) {
				pop_title.dismiss();
			}else {
				finish();
			}
			
			break;
			
		// Shows the dropdown under the title bar and swaps the arrows to the close icon. The
		// popup's dismiss listener restores the open icon.
		case R.id.titleCeneter:
			pop_title.showAsDropDown(findViewById(R.id.title));
			Drawable drawable_close = getResources().getDrawable(R.drawable.order_allorder_close);
			drawable_close.setBounds(0, 0, drawable_close.getMinimumWidth(), drawable_close.getMinimumHeight());
			text_center.setCompoundDrawables(null, null, drawable_close, null);
			center.setCompoundDrawables(null,null,drawable_close,null);
			
			break;
			
			
		// The help screen gets "type" 1 for orders and 2 for traffic. Other categories send no
		// extra.
		case R.id.titleRight:
			
			intent = new Intent(DataStatisticsRevenueActivity.this,HelpActivity.class);
			if (type.equals("4")) {
				intent.putExtra("type", 1);
			} else if (type.equals("1")) {
				intent.putExtra("type", 2);
			}
			startActivity(intent);
			
			break;
						
		case R.id.left:
			finish();
			break;
			
		case R.id.help:
			
			Intent help_intent=new Intent(DataStatisticsRevenueActivity.this,HelpActivity.class);
			help_intent.putExtra("type", 2);
			startActivity(help_intent);
			break;
			
		case R.id.pie_chart:
			
			Intent pie_intent=new Intent(DataStatisticsRevenueActivity.this,DataStatisticsRateDetail.class);
			startActivity(pie_intent);
			break;
						
		// Each range tab disables itself and enables the other two, relabels revenue, stores the
		// new range and reloads. isShow is left alone, so hidden series stay hidden after the
		// reload.
		case R.id.data_statistics_sevendays_textview:// 时间段
			
			text_sevendays.setEnabled(false);
			text_thirtydays.setEnabled(true);
			text_nintydays.setEnabled(true);
			if (type.equals("3")) {
				
				text_daysincoming.setText("七天收入");
				
			}
			days = 7;
			loadDatas(days, type);
			
			break;
						
		case R.id.data_statistics_thirtydays_textview:
			
			text_sevendays.setEnabled(true);
			text_thirtydays.setEnabled(false);
			text_nintydays.setEnabled(true);
			if (type.equals("3")) {
				text_daysincoming.setText("30天收入");
				
			}
			days = 30;
			loadDatas(days, type);
			
			break;
			
		case R.id.data_statistics_nintydays_textview:
			
			text_sevendays.setEnabled(true);
			text_thirtydays.setEnabled(true);
			text_nintydays.setEnabled(false);
			if (type.equals("3")) {
				text_daysincoming.setText("90天收入");
				
			}
			days = 90;
			loadDatas(days, type);
			
			break;
			
		// Legend taps toggle a series. If it is the last visible one the chart is only redrawn;
		// otherwise its flag flips, its label turns grey with a grey marker or back to its colour,
		// and the chart is redrawn from the stored data without a new request. Type "0" redraws
		// from customerModel, and other types redraw from model.
		case R.id.data_statistics_daysincoming_layout://点击三个背后的model跳折线图
			
			if (isAllMiss(0, type)) {
				
				if (type.equals("0")) {
					
					initCharts(null, customerModel);
					
				}else {
					
					initCharts(model, null);
					
				}
				break;
			}
			
			isShow[0] = !isShow[0];
			
			if (isShow[0]) {
			
				text_daysincoming.setTextColor(getResources().getColor(R.color.text_medium_grey));
				setDrawableLeft(text_daysincoming, R.drawable.blue);
				
			} else {
				
				text_daysincoming.setTextColor(getResources().getColor(R.color.text_light_grey));
				setDrawableLeft(text_daysincoming, R.drawable.gray);
				
			}
			
			if (type.equals("0")) {
				
				initCharts(null, customerModel);
				
			}else {
				
				initCharts(model, null);
				
			}
			break;
			
		case R.id.data_statistics_most_layout:
			
			if (isAllMiss(1, type)) {
				if (type.equals("0")) {
					
					initCharts(null, customerModel);
					
				}else {
					
					initCharts(model, null);
					
				}
				break;
			}
			
			isShow[1] = !isShow[1];
			
			if (isShow[1]) {
				
				text_most.setTextColor(getResources().getColor(R.color.text_medium_grey));
				setDrawableLeft(text_most, R.drawable.orange);
				
			} else {
				
				text_most.setTextColor(getResources().getColor(R.color.text_light_grey));
				setDrawableLeft(text_most, R.drawable.gray);
				
			}
			if (type.equals("0")) {
				
				initCharts(null, customerModel);
				
			}else {
				
				initCharts(model, null);
				
			}
			break;
			
		case R.id.data_statistics_average_layout:
			
			if (isAllMiss(2, type)) {
				if (type.equals("0")) {
					
					initCharts(null, customerModel);
					
				}else {
					
					initCharts(model, null);
					
				}
				break;
			}
			
			isShow[2] = !isShow[2];
			
			if (isShow[2]) {
				
				text_average.setTextColor(getResources().getColor(R.color.text_medium_grey));
				setDrawableLeft(text_average, R.drawable.green);
				
			} else {
				
				text_average.setTextColor(getResources().getColor(R.color.text_light_grey));
				setDrawableLeft(text_average, R.drawable.gray);
				
			}
			if (type.equals("0")) {
				
				initCharts(null, customerModel);
				
			}else {
				
				initCharts(model, null);
				
			}
			break;
			
		// Opens the customer detail screen with no extras.
		case R.id.data_statistics_customer_layout:
			
			Intent allFansIntent = new Intent(DataStatisticsRevenueActivity.this, DataStatisticsCustomerDetail.class);
			startActivity(allFansIntent);
			
			break;
			
		case R.id.data_statistics_revenue:
			Intent revenueIntent = new Intent(DataStatisticsRevenueActivity.this, MyIncomingInfoActivity.class);
			startActivity(revenueIntent);
			
			break;
			
		// DataStatisticsOrderDetail is opened with a string "type": "3" from interaction, "2" from
		// customers and "1" from the order fans entry.
		case R.id.data_statistics_datadetail_interaction:
			
			Intent interactionIntent = new Intent(DataStatisticsRevenueActivity.this, DataStatisticsOrderDetail.class);
			interactionIntent.putExtra("type", "3");
			startActivity(interactionIntent);
			
			break;
			
		case R.id.data_statistics_fansdetail_customer:
			
			Intent customerIntent = new Intent(DataStatisticsRevenueActivity.this, DataStatisticsOrderDetail.class);
			customerIntent.putExtra("type", "2");
			startActivity(customerIntent);
			break;
			
			
		case R.id.data_statistics_ordermanege_order:
			
			Intent orderIntent = new Intent(DataStatisticsRevenueActivity.this, OrderManageActivity.class);
			startActivity(orderIntent);
			
			break;
			
		case R.id.data_statistics_fans_order:
			
			Intent orderFansIntent = new Intent(DataStatisticsRevenueActivity.this, DataStatisticsOrderDetail.class);
			orderFansIntent.putExtra("type", "1");
			startActivity(orderFansIntent);
			break;
			
		default:
			break;
		}

	}

	/**
	 * Sets a drawable resource as the left marker at its minimum size. It also clears the top,
	 * right and bottom compound drawables of the TextView.
	 */
	private void setDrawableLeft(TextView tv, int color) {
		
		Drawable drawable_color = getResources().getDrawable(color);
		drawable_color.setBounds(0, 0, drawable_color.getMinimumWidth(),
				drawable_color.getMinimumHeight());
		tv.setCompoundDrawables(drawable_color, null, null, null);
		
	}
	@Override
	public void onNothingSelected() {
		
	}

	/**
	 * Shows value labels only on the tapped line. dataSetIndex counts only the visible sets in the
	 * chart data, not isShow positions, so with series 0 hidden a tap on the orange line arrives
	 * as index 0.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		
		for (int i = 0; i < mChart.getData().getDataSets().size(); i++) {
			if (dataSetIndex == i) {
				mChart.getData().getDataSets().get(i).setDrawValues(true);
			} else {
				mChart.getData().getDataSets().get(i).setDrawValues(false);
			}
		}
		mChart.invalidate();
	}

}

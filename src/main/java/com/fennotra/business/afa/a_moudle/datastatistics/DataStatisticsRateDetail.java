/*
 * Shows two pie charts of traffic counts for a date range fetched from the server: chart_shop is
 * built from the PType_count array and chart_visit from PSource_count. onCreate wires the views,
 * sets a default range of the last seven days and requests data. The day buttons change start_time
 * and end_time and request again. Each reply rebuilds two list pairs: datas_* holds entries with
 * nonzero pv and backs the slices and slice-tap text, while datalist_* holds every entry and backs
 * the popup list. The colors list is filled by setData and read by MyAdapter, so rows can only be
 * colored after a chart has been filled.
 */
package com.fennotra.business.afa.a_moudle.datastatistics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 数据统计详情页面
 */
public class DataStatisticsRateDetail extends BaseActivity implements View.OnClickListener{
	private TextView titleLeft, titleCenter, titleRight; // 顶部标题
	private PieChart chart_shop, chart_visit;
	private RelativeLayout layout_days;
	private String start_time;   //起始时间
	private String end_time;     //结束时间
	private int days = 7;  //默认是7天
	private Typeface tf; 
	/**
	 * Popup source for the first chart; it keeps zero-pv entries, unlike datas_shop. It starts as
	 * an empty list so opening the popup before any reply shows no rows.
	 */
	private List<Map<String,Object>> datalist_shop = new ArrayList<Map<String,Object>>();
	/**
	 * Chart source for chart_shop, holding only entries whose pv is not "0"; slice x-index i maps
	 * to element i. It is null until the first successful reply.
	 */
	private List<Map<String,Object>> datas_shop;
	private List<Map<String,Object>> datas_visit;
	private List<Map<String,Object>> datalist_visit = new ArrayList<Map<String,Object>>();
	/**
	 * Filled by setData and shared with MyAdapter for row colors; it stays null until setData has
	 * run once.
	 */
	private ArrayList<Integer> colors;
	private int all_pv;  //总值
	private ImageView nodata_shop, nodata_visit;
	private TextView nodata_visit_text,nodata_shop_text;
	private View centerView_visit,centerView_shop;
	private PopupWindow pop;
	private ListView pop_listview;
	private MyAdapter adapter;
	/**
	 * "yyyy-MM-dd" formatter created in initView and reused by the day buttons to format end_time.
	 */
	private SimpleDateFormat formatter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initView finds the views and sets the default dates, initEvent
		// attaches listeners to those views, initPop builds the popup that onClick shows, and
		// loadDatas sends the dates that initView set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_statistics_rate_pie);
		initView();
		initEvent();
		initPop();
		loadDatas();
	}
	@Override
	protected void onDestroy() {
		// The popup is dismissed before super.onDestroy so its window is not left attached to a
		// finished activity.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		super.onDestroy();
	}
	@SuppressLint("SimpleDateFormat")
	private void initView() {
		/* 初始化顶部标题 */
		titleLeft = (TextView) findViewById(R.id.titleLeft);
		titleLeft.setBackgroundResource(R.drawable.back);
		titleCenter = (TextView) findViewById(R.id.titleCeneter);
		titleCenter.setText("流量统计图");
		titleRight = (TextView) findViewById(R.id.titleRight);
		titleRight.setBackgroundResource(R.drawable.help_white);
		chart_shop = (PieChart) findViewById(R.id.chart_shop);
		chart_visit = (PieChart) findViewById(R.id.chart_visit);
		layout_days = (RelativeLayout) findViewById(R.id.data_statistics_days_layout);
		nodata_shop = (ImageView)findViewById(R.id.nodata_shop);
		nodata_visit = (ImageView)findViewById(R.id.nodata_visit);
		nodata_visit_text = (TextView)findViewById(R.id.nodata_visit_text);
		nodata_shop_text = (TextView)findViewById(R.id.nodata_shop_text);
		// initChart also assigns tf, which setData uses as the value typeface, so both charts must
		// be initialised before any data arrives.
		initChart(chart_visit);
		initChart(chart_shop);
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Seven days in milliseconds is 7*24*60*60*1000 = 604,800,000, which still fits in an int,
		// so the int arithmetic does not overflow here.
		start_time = formatter.format(new Date(System.currentTimeMillis()-7*24*60*60*1000));
		end_time = formatter.format(new Date(System.currentTimeMillis()));
		centerView_visit = findViewById(R.id.centerView_visit);
		centerView_shop = findViewById(R.id.centerView_shop);
	}
	/**
	 * The popup fills the screen, and touching its outside area is the only user action that
	 * dismisses it.
	 */
	private void initPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.piechart_pop, null);
		pop_listview = (ListView)view.findViewById(R.id.pie_pop_listview);
		View outsideView = view.findViewById(R.id.pie_outsideview);
		outsideView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// Sized MATCH_PARENT in both directions, so the outside view inside the layout covers the
		// area around the list.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	private void initEvent() {
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		centerView_visit.setOnClickListener(this);
		centerView_shop.setOnClickListener(this);
		for(int i = 0;i<layout_days.getChildCount();i++){
			// The child index is stored as the tag so the shared listener knows which button was
			// pressed; index 0, 1 and 2 map to 7, 30 and 90 days.
			layout_days.getChildAt(i).setTag(i);
			layout_days.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@SuppressLint("SimpleDateFormat")
				@Override
				public void onClick(View v) {
					int tag = (Integer)v.getTag();
					// Re-enable every button, then disable the pressed one, so only the current
					// range appears unavailable.
					for (int j = 0;j<layout_days.getChildCount();j++) {
						layout_days.getChildAt(j).setEnabled(true);
					}
					layout_days.getChildAt(tag).setEnabled(false);
					switch (tag) {
					case 0:
						days = 7;
						break;
					case 1:
						days = 30;
						break;
					case 2:
						days = 90;
						break;
					// Any fourth child leaves days at its previous value and still reloads with
					// that range.
					default:
						break;
					}
					//format 几天前的日期
					SimpleDateFormat sdf   =   new   SimpleDateFormat("yyyy-MM-dd" );//设置日期格式
					Calendar calendar = Calendar.getInstance();      
					// Counting back by calendar days, pressing the 30-day button on 2024-03-31
					// gives start_time 2024-03-01. end_time is today.
					calendar.add(Calendar.DATE, -days);                      
					Date monday = calendar.getTime();    
					start_time = sdf.format(monday);  
					end_time = formatter.format(new Date(System.currentTimeMillis()));
					loadDatas();
				}
			});
		}
	}
	//初始化饼状图
	private void initChart(final PieChart mChart) {
		mChart.setUsePercentValues(true);	//显示百分比
		mChart.setDescription("");
		mChart.setExtraOffsets(5, 10, 5, 5);
		mChart.setDragDecelerationFrictionCoef(0.95f);	//设置拖动减速的摩擦系数
		// tf is overwritten on each of the two calls with the same font asset, and setData reads
		// it later.
		tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		mChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf"));
		// Before a slice is tapped, the hole shows a prompt in light grey. Tapping a slice
		// replaces it with that slice's details in medium grey.
		mChart.setCenterText(generateCenterSpannableText("点击色块查看数据",getResources().getColor(R.color.text_light_grey)));
		mChart.setDrawHoleEnabled(true);
		mChart.setHoleColorTransparent(true);		
		mChart.setTransparentCircleColor(Color.WHITE);
		mChart.setTransparentCircleAlpha(110);
		mChart.setHoleRadius(58f);
		mChart.setTransparentCircleRadius(20f);
		mChart.setDrawCenterText(true);
		mChart.setRotationAngle(0);
		mChart.setRotationEnabled(true);
		mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				// e.getXIndex() indexes datas_shop or datas_visit directly, because setData built
				// the entries in that list's order. The text has the form "name,percent%,人数：pv".
				if(mChart == chart_shop){
					mChart.setCenterText(generateCenterSpannableText(
							datas_shop.get(e.getXIndex()).get("name_desc").toString()+""
							+","+""+datas_shop.get(e.getXIndex()).get("percent").toString()+"%,"
							+"人数："+""+datas_shop.get(e.getXIndex()).get("pv").toString()+"",getResources().getColor(R.color.text_medium_grey)));
				}else{
					mChart.setCenterText(generateCenterSpannableText(
							datas_visit.get(e.getXIndex()).get("name_desc").toString()+""
							+","+""+datas_visit.get(e.getXIndex()).get("percent").toString()+"%,"
							+"人数："+""+datas_visit.get(e.getXIndex()).get("pv").toString()+"",getResources().getColor(R.color.text_medium_grey)));
				}
				mChart.invalidate();
			}
			@Override
			public void onNothingSelected() {
			}
		});
		// The Y animation replays the entry animation once at setup time.
		mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
		Legend legend = mChart.getLegend();
		legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		legend.setXEntrySpace(7f);
		legend.setYEntrySpace(0f);
		legend.setYOffset(0f);
	}
	//设置中间文字
	private SpannableString generateCenterSpannableText(String str,int color) {
		SpannableString s = new SpannableString(str);
		// The span covers the whole string, so the single colour applies to every character.
		s.setSpan(new ForegroundColorSpan(color), 0, s.length(), 0);
		return s;
	}
	//设置饼状图上的数据
	private void setData(PieChart mChart,int count,int[] vals,String[] mParties) {	
		// count must not exceed vals.length. The callers pass the array's own length, so entry i
		// always pairs with label i.
		if(vals != null){
			ArrayList<Entry> yVals1 = new ArrayList<Entry>();
			for (int i = 0; i < count; i++) {
				// Entry x-index i matches position i in the datas_* list, which lets
				// onValueSelected look up the tapped slice's details.
				yVals1.add(new Entry((float) vals[i], i));
			}

			ArrayList<String> xVals = new ArrayList<String>();
			for (int i = 0; i < count; i++)
				xVals.add(mParties[i % mParties.length]);
			PieDataSet dataSet = new PieDataSet(yVals1,"");
			dataSet.setSliceSpace(2f);
			dataSet.setSelectionShift(5f);
			// The eight colors are rebuilt on every call. MyAdapter reads them by row position,
			// cycling after row 7. Popup rows include zero-pv entries, so a row's color
			// can differ from its slice's color.
			colors = new ArrayList<Integer>();
			colors.add(Color.parseColor("#91DA89"));
			colors.add(Color.parseColor("#F86B4F"));
			colors.add(Color.parseColor("#FFB9B9"));
			colors.add(Color.parseColor("#74B2E5"));
			colors.add(Color.parseColor("#FF9900"));
			colors.add(getResources().getColor(R.color.black));
			colors.add(getResources().getColor(R.color.blue));
			colors.add(getResources().getColor(R.color.org));
			dataSet.setColors(colors);
			PieData data = new PieData(xVals, dataSet);		
			// With percent values enabled, each slice label is its share of the total pv. For pv
			// values 30 and 10, the labels are 75% and 25%, regardless of the server's own percent
			// field.
			data.setValueFormatter(new PercentFormatter());
			data.setValueTextSize(8f);
			data.setValueTextColor(Color.BLACK);
			data.setValueTypeface(tf);
			mChart.setData(data);
			// undo all highlights
			mChart.highlightValues(null);
			mChart.invalidate();
		}
	}
	private void loadDatas() {
		RequestParams params = new RequestParams();
		// Missing preference values are sent as empty strings.
		params.put("user_id", preferences.getString("userId", ""));	
		params.put("token", preferences.getString("token",""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("start_time", start_time);
		params.put("end_time", end_time);
		// Request id 1 is the flag that onSuccessForObject checks before parsing.
		httpRequestForObject(1, Urls.data_flow_stat, params);
	}
	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		if(flag == 1){
			try {
				// Only status 200 replaces the data. Any other status leaves both charts and all
				// lists as they were.
				if(result.getInt("status") == 200){
					// The lists are new objects, so an adapter already holding an old list keeps
					// showing it until the popup is opened again.
					datas_shop = new ArrayList<Map<String,Object>>();
					datas_visit = new ArrayList<Map<String,Object>>();
					datalist_shop = new ArrayList<Map<String,Object>>();
					datalist_visit = new ArrayList<Map<String,Object>>();
					JSONArray array = result.getJSONObject("data").getJSONArray("PType_count");
					for (int i = 0; i < array.length(); i++) {
						// PType_count entries without name_desc are skipped. PSource_count entries
						// have no such check, and a missing field there raises a JSONException
						// that ends parsing.
						if(array.getJSONObject(i).has("name_desc")){
							String name_desc = array.getJSONObject(i).getString("name_desc");
							String percent = array.getJSONObject(i).getString("percent");
							String pv = array.getJSONObject(i).getString("pv");
							Map<String, Object> map_pop = new HashMap<String, Object>();
							map_pop.put("name_desc", name_desc);
							map_pop.put("percent", percent);
							map_pop.put("pv", pv);
							datalist_shop.add(map_pop);
							// The string comparison skips only pv exactly equal to "0". Such
							// entries still appear in the popup list but not as slices.
							if(!pv.equals("0")){
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name_desc", name_desc);
								map.put("percent", percent);
								map.put("pv", pv);
								datas_shop.add(map);
							}
						}
					}
					Log.d("TAG", array.toString());
					//饼状图上获取到的数据
					int[] yVals_sex = new int[datas_shop.size()];
					for (int i = 0; i < yVals_sex.length; i++) {
						int val = Integer.parseInt(datas_shop.get(i).get("pv").toString());
						yVals_sex[i] = val;
					}
					//分类名称数组
					String[] mParties_sex = new String[datas_shop.size()];
					for (int i = 0; i < yVals_sex.length; i++) {
						mParties_sex[i] = datas_shop.get(i).get("name_desc").toString();
					}
					// An empty datas_shop hides the chart and shows the no-data image and text.
					// setData is still called with count 0, which gives the chart empty data.
					if(datas_shop.size() == 0){
						nodata_shop.setVisibility(View.VISIBLE);
						chart_shop.setVisibility(View.GONE);
						nodata_shop_text.setVisibility(View.VISIBLE);
					}else{
						nodata_shop.setVisibility(View.GONE);
						chart_shop.setVisibility(View.VISIBLE);
						nodata_shop_text.setVisibility(View.GONE);
					}
					setData(chart_shop, yVals_sex.length, yVals_sex, mParties_sex);
					JSONArray array_buy = result.getJSONObject("data").getJSONArray("PSource_count");
					for (int i = 0; i < array_buy.length(); i++) {
						String name_desc = array_buy.getJSONObject(i).getString("name_desc");
						String percent = array_buy.getJSONObject(i).getString("percent");
						String pv = array_buy.getJSONObject(i).getString("pv");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name_desc", name_desc);
						map.put("percent", percent);
						map.put("pv", pv);
						datalist_visit.add(map);
						if(!pv.equals("0")){
							// Unlike the shop loop, the same map object goes into both visit
							// lists, since neither list changes the map.
							datas_visit.add(map);
						}
					}
					//饼状图上获取到的数据
					int[] yVals_buy = new int[datas_visit.size()];
					for (int i = 0; i < datas_visit.size(); i++) {
						int val = Integer.parseInt(datas_visit.get(i).get("pv").toString());
						yVals_buy[i] = val;
					}
					//分类名称数组
					String[] mParties_buy = new String[datas_visit.size()];
					for (int i = 0; i < datas_visit.size(); i++) {
						mParties_buy[i] = datas_visit.get(i).get("name_desc").toString();
					}
					if(datas_visit.size() == 0){
						nodata_visit.setVisibility(View.VISIBLE);
						chart_visit.setVisibility(View.GONE);
						nodata_visit_text.setVisibility(View.VISIBLE);
					}else{
						nodata_visit.setVisibility(View.GONE);
						chart_visit.setVisibility(View.VISIBLE);
						nodata_visit_text.setVisibility(View.GONE);
					}
					setData(chart_visit, datas_visit.size(), yVals_buy, mParties_buy);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure clears only chart_visit. chart_shop keeps whatever was set
				// before the exception.
				chart_visit.clear();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titleLeft:
			// 点击左边
			finish();
			break;
		case R.id.titleRight:
			Intent help_intent = new Intent(DataStatisticsRateDetail.this, HelpActivity.class);
			// type 2 is passed to HelpActivity as an extra.
			help_intent.putExtra("type", 2);
			startActivity(help_intent);
			break;
		case R.id.centerView_shop:
			// The window is placed at offset 0,0 with no gravity flags. titleCenter only provides
			// the window token, and the full-size popup covers the screen.
			pop.showAtLocation(titleCenter, 0, 0, 0);
			// A new adapter is created on each opening, so the popup shows whichever list the last
			// successful reply stored.
			adapter = new MyAdapter(datalist_shop);
			pop_listview.setAdapter(adapter);
			break;
		case R.id.centerView_visit:
			pop.showAtLocation(titleCenter, 0, 0, 0);
			adapter = new MyAdapter(datalist_visit);
			pop_listview.setAdapter(adapter);
			break;
		}
	}
	/**
	 * Lists the datalist_* entries, including zero-pv ones, as horizontal bars whose length
	 * follows each entry's percent.
	 */
	class MyAdapter extends BaseAdapter{
		private List<Map<String, Object>> datalist;

		public MyAdapter(List<Map<String, Object>> datalist) {
			this.datalist = datalist;
		}

		/**
		 * Replaces the list and refreshes the rows.
		 */
		public void setData(List<Map<String,Object>> datalist){
			this.datalist = datalist;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pie_pop_item, parent, false);
				holder.name = (TextView)convertView.findViewById(R.id.pie_pop_item_name);
				holder.bg = (TextView)convertView.findViewById(R.id.pie_pop_item_bg);
				holder.percent = (TextView)convertView.findViewById(R.id.pie_percent);
				holder.bg_below = (TextView)convertView.findViewById(R.id.pie_pop_item_bg_below);
				holder.percent_below = (TextView)convertView.findViewById(R.id.pie_percent_below);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			float percent = Float.parseFloat(datalist.get(position).get("percent").toString());
			holder.name.setText(datalist.get(position).get("name_desc").toString());
			// The color is chosen by row position, cycling through the list that setData built
			// last.
			int color = colors.get(position % colors.size());
			holder.bg.setBackgroundColor(color);
			holder.percent.setTextColor(color);
			holder.percent_below.setTextColor(color);
			holder.bg_below.setTextColor(color);
			// At 50% or more, the percent and pv text sits inside the coloured bar. Below 50%, it
			// goes in the neighbouring views and the bar text is cleared, so recycled rows show no
			// leftover text.
			if(percent>=50){
				holder.percent.setText("");
				holder.percent_below.setText("");
				holder.bg.setText(datalist.get(position).get("percent").toString()+"%");
				holder.bg_below.setText("pv:"+datalist.get(position).get("pv").toString());
			}else{
				holder.percent.setText(datalist.get(position).get("percent").toString()+"%");
				holder.percent_below.setText("pv:"+datalist.get(position).get("pv").toString());
				holder.bg.setText("");
				holder.bg_below.setText("");
			}
			holder.percent_below.setTextColor(color);
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.bg.getLayoutParams();
			// The bar weight is percent and its neighbour gets 100 minus percent. For "30", the
			// weights are 30 and 70, so the bar takes 30 of every 100 units of the space the two
			// share. Both rows, top and below, use the same split.
			params.weight = Float.parseFloat(datalist.get(position).get("percent").toString());
			LinearLayout.LayoutParams params_percent = (android.widget.LinearLayout.LayoutParams) holder.percent.getLayoutParams();
			params_percent.weight = 100 - Float.parseFloat(datalist.get(position).get("percent").toString());
			LinearLayout.LayoutParams params_below = (android.widget.LinearLayout.LayoutParams) holder.bg_below.getLayoutParams();
			params_below.weight = Float.parseFloat(datalist.get(position).get("percent").toString());
			LinearLayout.LayoutParams params_percent_below = (android.widget.LinearLayout.LayoutParams) holder.percent_below.getLayoutParams();
			params_percent_below.weight = 100 - Float.parseFloat(datalist.get(position).get("percent").toString());
			return convertView;
		}
	}

	/**
	 * Caches the five row views on the recycled row through setTag, so getView looks them up only
	 * when it inflates a new row.
	 */
	class ViewHolder {
		TextView bg;
		TextView percent;
		TextView bg_below;
		TextView percent_below;
		TextView name;
	}
}

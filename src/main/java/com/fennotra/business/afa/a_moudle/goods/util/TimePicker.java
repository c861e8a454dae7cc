/*
 * Lays out an hour picker and a minute picker, each filled with two-digit strings and preset to
 * the current time, and reports finished scrolls to one registered listener. After XML inflation,
 * onFinishInflate builds the lists and attaches end-of-scroll listeners to both pickers. Each
 * listener records the index and posts a REFRESH_VIEW message to the handler, which then calls
 * selected(true) on the listener. A third picker is found but hidden, and its selected text gates
 * both listeners. getDate_string reads the two current selections on demand, so it can only be
 * called once inflation has finished.
 */
package com.fennotra.business.afa.a_moudle.goods.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.model.ProvinceModel;
import com.fennotra.business.afa.citiUtil.ScrollerNumberPicker;

import java.util.ArrayList;
import java.util.List;

public class TimePicker extends LinearLayout{

	private Context context;
	private ScrollerNumberPicker yearPicker,hourPicker,minutePicker;
	private static final int REFRESH_VIEW = 0x001;
	/**
	 * -1 matches no list index, so the first end of scroll on each picker always counts as a
	 * change.
	 */
	private int tempYearIndex=-1;//保存上次选择的年份的索引
	private int tempHourIndex=-1;//保存上次选择的小时的索引
	private int tempMinuteIndex=-1;//保存上次选择的分钟的索引
    private String city_code_string;
	
	public TimePicker(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Constructor used when the view is inflated from XML; onFinishInflate then builds its
	 * content.
	 */
	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void setCityInfo(List<ProvinceModel> provinceList) { }
	public void initCityInfo(Context context){}


	@Override
    protected void onFinishInflate() {
		super.onFinishInflate();
    	// Content is inflated into this view first, because the findViewById calls below can only
    	// find the pickers after it.
    	LayoutInflater.from(getContext()).inflate(R.layout.goods_city_picker_layout, this);
		yearPicker=(ScrollerNumberPicker)findViewById(R.id.picker_year);
		yearPicker.setVisibility(View.INVISIBLE);
	    hourPicker=(ScrollerNumberPicker)findViewById(R.id.picker_mouth);
		minutePicker=(ScrollerNumberPicker)findViewById(R.id.picker_day);
		
    	Time t=new Time();
        t.setToNow(); // 取得系统时间。
        int hour = t.hour; // 0-23
        int minute = t.minute;
        int second = t.second;
        //初始化小时窗口数据	
        hourList=new ArrayList<String>();
    	// Builds 24 entries, zero-padded below 10, so the index equals the hour: hour 7 sits at
    	// index 7 as "07", which lets setDefault take t.hour directly.
    	for(int i=0;i<=23;i++){
    		if(i<10){
    			hourList.add("0"+i);
    		}else{
    			hourList.add(i+"");
    		} 
    	}
    	hourPicker.setData(hourList);
    	hourPicker.setDefault(hour);
    	//初始化分钟窗口数据	
    	minuteList=new ArrayList<String>();
    	// Same padding for the 60 minute entries, "00" to "59".
    	for(int i=0;i<=59;i++){
    		if(i<10){
    			minuteList.add("0"+i);
    		}else{
    			minuteList.add(i+"");
    		} 
    	}
    	minutePicker.setData(minuteList);
    	// Starts on the current minute; index equals minute here too.
    	minutePicker.setDefault(minute);
    	
    	
	    hourPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
	    	@Override
	    	public void selecting(int id, String text) {
	        }
	    	@Override
			public void endSelect(int id, String text) {
	    		// Null or empty text ends the callback with no index update and no message.
	    		if (text == null || text.equals(""))
	    			return;
	    		if (tempHourIndex != id) {
	    			// The hidden picker's text is checked here; if it is empty, the callback
	    			// returns before tempHourIndex is stored or the listener is told.
	    			String yearText = yearPicker.getSelectedText();
	    			if (yearText == null || yearText.equals(""))
	    				return;
	    		// Clamp: an index past the list size snaps back to the last entry. With 24 hours,
	    		// listSize is 24 and the fallback index is 23.
	    		int listSize = (Integer.valueOf(hourPicker.getListSize()));
	    			if (id > listSize) {
	    				hourPicker.setDefault(listSize - 1);
	    			}
	    		}    		
	    		tempHourIndex = id;
    		    // The notice goes through the handler rather than calling the listener directly,
    		    // so selected runs later, on the handler's thread.
    		    Message message = new Message();
	    	    message.what = REFRESH_VIEW;
		    	handler.sendMessage(message);
	    	}
	    });
	    minutePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
	    	
	    	@Override
	    	public void selecting(int id, String text) {
	        }
	    	@Override
			public void endSelect(int id, String text) {
	    		if (text == null || text.equals(""))
	    			return;
	    		// Mirrors the hour callback, with the same hidden-picker gate and the same clamp
	    		// against the minute list size.
	    		if (tempMinuteIndex != id) {
	    			String yearText = yearPicker.getSelectedText();
	    			if (yearText == null || yearText.equals(""))
	    				return;
	    		   int listSize = (Integer.valueOf(minutePicker.getListSize()));
	    			if (id > listSize) {
	    				minutePicker.setDefault(listSize - 1);
	    			}
	    		}
	    		tempMinuteIndex = id;
    		    Message message = new Message();
	    	    message.what = REFRESH_VIEW;
		    	handler.sendMessage(message);
	    	}
	    });
	   
	
	}	
    private Boolean isFirst = true;
    private ArrayList<String> hourList;
	private ArrayList<String> minuteList;

	private String date_string;
    private SpecialCalendar calendar = new SpecialCalendar();

	@SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	switch (msg.what) {
			case REFRESH_VIEW:
				// Messages that arrive before a listener is set are dropped.
				if (onSelectingListener != null)
				onSelectingListener.selected(true);
				break;
			default:
				break;
			}
        }
    };
    private OnSelectingListener onSelectingListener;

    public interface OnSelectingListener {
    	void selected(boolean selected);
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}
	public String getCity_code_string() {
		return city_code_string;
	}

	public String getDate_string() {
		// Joins the two selected texts with a colon, so entries "09" and "05" give "09:05"; each
		// call overwrites date_string.
		date_string=hourPicker.getSelectedText()+":"+minutePicker.getSelectedText();
		return date_string;
	}
}

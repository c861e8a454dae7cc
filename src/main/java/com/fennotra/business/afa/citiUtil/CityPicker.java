/*
 * Compound view of three scroll pickers for province, city and district, filled from the
 * ProvinceModel list held in provinceList. When inflated from XML, the two-argument constructor
 * loads the list from Common and onFinishInflate fills the pickers, choosing index 1 where a list
 * has more than one entry. A settled scroll on the province picker rebuilds the city and district
 * lists, and one on the city picker rebuilds the district list, always reading provinceList at
 * that moment. Each settled selection posts REFRESH_VIEW to handler, which notifies the
 * OnSelectingListener, and the getters read the selected names and area ids.
 */
package com.fennotra.business.afa.citiUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.model.Area;
import com.fennotra.business.afa.a_moudle.shop.model.CityModel;
import com.fennotra.business.afa.a_moudle.shop.model.DistrictModel;
import com.fennotra.business.afa.a_moudle.shop.model.ProvinceModel;
import com.fennotra.business.afa.base.Common;
import com.fennotra.frame.components.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CityPicker extends LinearLayout{
	/**
	 * Last settled index for each picker; starting at -1 makes the first endSelect on each picker
	 * count as a change.
	 */
	private int tempProvinceIndex = -1;// 暂时省的下标
	private int temCityIndex = -1;// 暂时市的下标
	private int tempCounyIndex= -1;// the temp area id
	private Boolean isFirst = true;
	private LoadingDialog loadingDialog;
	
	private OnSelectingListener onSelectingListener;
	/**
	 * The only message code that handler acts on.
	 */
	private static final int REFRESH_VIEW = 0x001;

	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker counyPicker;
	private String city_code_string;//区代码
	private String city_string;//选择地区后最后的返回结果

	/**
	 * Starts empty, so the size check in the XML constructor is always true there.
	 */
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	
	private Context context;
	
	public CityPicker(Context context) {
		super(context);
		this.context = context;
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Field initializers run before this body, so the list is always empty here and is always
		// loaded from Common.
		if(provinceList.size() == 0)
			initCityInfo(context);
	}
	public void setCityInfo(List<ProvinceModel> list){
		// Only replaces the reference: pickers already filled in onFinishInflate keep their
		// entries, while later rebuilds after a selection read from the new list.
		provinceList = list;
	}
	/**
	 * 等待框
	 */
	public void showProgressDialog() {
		// Unlike the activity version, this dialog cannot be cancelled with back, and show is
		// called even when it is already open.
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(context);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}
	
	public void dismissProgressDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	/**
	 * 初始化市区信息
	 * 
	 * @param context
	 */
	public void initCityInfo(Context context) {
		// The data comes entirely from Common.getListData.
		provinceList = Common.getListData();
	}
	@Override
	protected void onFinishInflate() {
		// Runs only after XML inflation, so the pickers exist and are filled only when CityPicker
		// is declared in a layout; provinceList must by then hold at least two provinces.
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		counyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);
		List<Area> nameList = new ArrayList<Area>();
		
		for (Iterator<ProvinceModel> iterator = provinceList.iterator(); iterator
				.hasNext();) {
			ProvinceModel provinceModel = iterator.next();
			Area area = new Area();
			area.setAreaName(provinceModel.getAreaName());
			area.setAreaId(""+provinceModel.getAreaId());
			nameList.add(area);
		}
		
		provincePicker.setData(nameList);
		// The second province is selected by default, and the city list below is built from that
		// same entry, index 1.
		provincePicker.setDefault(1);
		List<Area> nameList2 = new ArrayList<Area>();
		
		for (Iterator<CityModel> iterator = provinceList.get(1).getCityList().iterator(); iterator
				.hasNext();) {
			CityModel cityModel = iterator.next();
			
			Area area = new Area();
			area.setAreaName(cityModel.getAreaName());
			area.setAreaId(""+cityModel.getAreaId());
			nameList2.add(area);
		}
		cityPicker.setData(nameList2);
		List<DistrictModel> list = null;
		// Index 1 is chosen when there are two or more cities and index 0 for a single city; for
		// example, three cities select the second and load its districts.
		if(nameList2.size() > 1){
			cityPicker.setDefault(1);
			list = provinceList.get(1).getCityList().get(1).getDistrictList();
		}else if(nameList2.size() == 1){
			cityPicker.setDefault(0);
			list = provinceList.get(1).getCityList().get(0).getDistrictList();
		}
		List<Area> nameList3 = new ArrayList<Area>();
		for (Iterator<DistrictModel> iterator = list.iterator(); iterator.hasNext();) {
			DistrictModel districtModel = iterator.next();
			Area area = new Area();
			area.setAreaName(districtModel.getAreaName());
			area.setAreaId(""+districtModel.getAreaId());
			nameList3.add(area);
		}
		counyPicker.setData(nameList3);
		// The district default follows the same rule: index 1 for two or more entries, index 0 for
		// one.
		if(nameList3.size() > 1)
			counyPicker.setDefault(1);
		else if(nameList3.size() == 1)
			counyPicker.setDefault(0);
		
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text,String areaId) {
				// 如果点击的不是正在选中的区域
				if (!text.equals("") && text != null) {
					// Lists are rebuilt only when the settled province differs from the last one;
					// settling on the same province only repeats the notification.
					if (tempProvinceIndex != id) {
						System.out.println("endselect");
						String cityText = cityPicker.getSelectedText();
						// If the city or district picker shows no text, the method returns before
						// tempProvinceIndex is updated, so the next settle on this province is
						// treated as a change again.
						if (cityText == null || cityText.equals(""))
							return;
						String countyText = counyPicker.getSelectedText();
						if (countyText == null || countyText.equals(""))
							return;
						List<Area> cityList = new ArrayList<Area>();
						List<DistrictModel> districtList = null;
						for (Iterator<CityModel> iterator = provinceList.get(id).getCityList().iterator(); iterator
								.hasNext();) {
							CityModel cityModel = iterator.next();
							
							Area area = new Area();
							area.setAreaName(cityModel.getAreaName());
							area.setAreaId(""+cityModel.getAreaId());
							cityList.add(area);
						}
						cityPicker.setData(cityList);
						// Reset so the next city settle always rebuilds the districts, even if it
						// lands on the same index it held in the previous province.
						temCityIndex = -1;
						// Same default rule as at inflate time, except that an empty city list
						// also falls to index 0.
						if(cityList.size() > 1){
							cityPicker.setDefault(1);
							districtList = provinceList.get(id).getCityList().get(1).getDistrictList();
						}else{
							cityPicker.setDefault(0);
							districtList = provinceList.get(id).getCityList().get(0).getDistrictList();
						}
						List<Area> countyList = new ArrayList<Area>();
						for (Iterator<DistrictModel> iterator = districtList.iterator(); iterator.hasNext();) {
							DistrictModel districtModel = iterator.next();
							Area area = new Area();
							area.setAreaName(districtModel.getAreaName());
							area.setAreaId(""+districtModel.getAreaId());
							countyList.add(area);
						}
						counyPicker.setData(countyList);
						if(countyList.size() > 1)
							counyPicker.setDefault(1);
						else 
							counyPicker.setDefault(0);
						
						int listSize = Integer.valueOf(provincePicker.getListSize());
						if (id > listSize) {
							provincePicker.setDefault(listSize - 1);
						}
					}
					// Every non-blank settle posts a message whether or not lists changed, so the
					// listener hears of each one after this callback returns.
					tempProvinceIndex = id;
					Message message = new Message();
					message.what = REFRESH_VIEW;
					handler.sendMessage(message);
				}
			}

			@Override
			public void selecting(int id, String text,String areaId) {
			}
		});
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text,String areaId) {
				// 如果点击的不是正在选中的区域
				if (!text.equals("") && text != null) {
					if (temCityIndex != id) {
						String provinceText = provincePicker.getSelectedText();
						if (provinceText == null || provinceText.equals(""))
							return;
						String countyText = counyPicker.getSelectedText();
						if (countyText == null || countyText.equals(""))
							return;
						List<Area> countyList = new ArrayList<Area>();
						// The province comes from the picker's current index rather than
						// tempProvinceIndex, so the districts always belong to the province on
						// screen.
						for (Iterator<DistrictModel> iterator = provinceList.get(provincePicker.getSelected()).getCityList().get(id).getDistrictList().iterator(); iterator.hasNext();) {
							DistrictModel districtModel = iterator.next();
							Area area = new Area();
							area.setAreaName(districtModel.getAreaName());
							area.setAreaId(""+districtModel.getAreaId());
							countyList.add(area);
						}
						counyPicker.setData(countyList);
						if(countyList.size() > 1)
							counyPicker.setDefault(1);
						else
							counyPicker.setDefault(0);
						int listSize = Integer.valueOf(cityPicker.getListSize());
						if (id > listSize) {
							cityPicker.setDefault(listSize - 1);
						}
					}
					temCityIndex = id;
					Message message = new Message();
					message.what = REFRESH_VIEW;
					handler.sendMessage(message);
				}
			}

			@Override
			public void selecting(int id, String text,String areaId) {
			}
		});
		counyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void endSelect(int id, String text,String areaId) {
				
				// 如果点击的不是正在选中的区域
				if (!text.equals("") && text != null) {
					if (tempCounyIndex != id) {
						String provinceText = provincePicker.getSelectedText();
						if (provinceText == null || provinceText.equals(""))
							return;
						String cityText = cityPicker.getSelectedText();
						if (cityText == null || cityText.equals(""))
							return;
						int listSize = Integer.valueOf(counyPicker.getListSize());
						if (id > listSize) {
							counyPicker.setDefault(listSize - 1);
						}
					}
					// The district picker rebuilds nothing; it only records the index and
					// notifies.
					tempCounyIndex = id;
					Message message = new Message();
					message.what = REFRESH_VIEW;
					handler.sendMessage(message);
				}
				
			}

			@Override
			public void selecting(int id, String text,String areaId) {
				
			}
		});
	}

	public interface OnSelectingListener {

		public void selected(boolean selected);
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	/**
	 * REFRESH_VIEW is the only message handled. It reports a settled selection to the listener.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A Handler built without a Looper uses the creating thread's Looper, here the UI
			// thread's, so the listener runs in a later message and always receives true.
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			}
		}
	};

	public String getCity_code_string() {
		return city_code_string;
	}
	
	public String getCity_string(){
		
		// Recomputed on each call from the three shown labels joined by single spaces, e.g. names
		// A, B and C give "A B C".
		city_string = provincePicker.getSelectedText() + " " + cityPicker.getSelectedText() + " " + counyPicker.getSelectedText();
		return city_string;
	}
	
	public Map<String, Object> getCity_areaId(){
		
		// Keys are province, city and country, the last holding the district picker's value; each
		// value is what getSelectedAreaId returns for that picker.
		Map<String, Object> area = new HashMap<String, Object>();
		area.put("province", provincePicker.getSelectedAreaId());
		area.put("city", cityPicker.getSelectedAreaId());
		area.put("country", counyPicker.getSelectedAreaId());
		
		return area;
	}
	
	public List<ProvinceModel> getList(){
		// Returns the picker's own list, not a copy, so changes made by the caller affect later
		// rebuilds.
		return provinceList;
	}
}

/*
 * Shows the provinces, grouped into eight regions, as a two-level checklist for the shipping-fee
 * area setting, and hands the choices back as the activity result. onCreate reads the ids passed
 * in and works out which ones belong to other selections. setDataResource and addInfo then build
 * the groups and initView wires the views. Taps on a row, a group or the select-all box change
 * checked flags on the shared models. The confirm button gathers the flags with reFlashGridView
 * and returns them.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.adapter.CarriageAreaListAdapter;
import com.fennotra.business.afa.a_moudle.shop.model.CarriageAreaModel;
import com.fennotra.business.afa.a_moudle.shop.model.Group;
import com.fennotra.frame.activitys.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 运费设置-指定地区的城市选项
 */
public class ShopCarriageAreaListActivity extends BaseActivity implements
		View.OnClickListener {

	private SharedPreferences sharedPreferences;
	private String token;
	private String user_id;
	private String shop_id;

	private Context context;
	private Activity activity;
	private ExpandableListView listView;
	private TextView titelLeft;
	private TextView titelCenter;
	private TextView titelRight;
	private CheckBox checkAll;
	private CarriageAreaListAdapter adapter;
	private List<List<CarriageAreaModel>> child = new ArrayList<List<CarriageAreaModel>>();
	// 存储分组的集合
	private List<Group> groupList = new ArrayList<Group>();
	// 选中的地区Model存储
	private List<CarriageAreaModel> checkModel = new ArrayList<CarriageAreaModel>();
	// 选中的地区ID存储
	private List<String> oldCheckAreaId = new ArrayList<String>();
	// 改变后 选中的ID
	private List<String> nowCheckId = new ArrayList<String>();
	// 上一页面选中的ID
	private List<String> checkAreaId = new ArrayList<String>();
	// 选中的地区名称
	private List<String> checkAreaName = new ArrayList<String>();
	// 返回上一页面的标记
	private String tag = "";
	// 上一页面选中但是这里没点击选中的
	private List<String> intersection = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		activity = this;
		sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		setContentView(R.layout.shop_carriage_area_list);
		// 上一页面选中的城市信息和省份信息
		checkAreaId = this.getIntent().getStringArrayListExtra("check");
		oldCheckAreaId = this.getIntent().getStringArrayListExtra("nowCheck");
		
		
		// intersection starts as every id from "check" and then drops those in "nowCheck", leaving
		// ids chosen on the previous page but not by this picker. For example, check [25, 19, 3]
		// and nowCheck [19] leave [25, 3]. If nowCheck is empty, nothing is removed and all of
		// check stays.
		intersection.addAll(checkAreaId);
		if (checkAreaId.size() > 0 && oldCheckAreaId.size() > 0) {
			intersection.removeAll(oldCheckAreaId);
		}
		System.out.println(intersection.size());
		tag = this.getIntent().getStringExtra("tag");

		// This must run before initView, because the adapter built there is handed groupList and
		// so needs the groups already filled.
		setDataResource();
		initView();

	}

	private void initView() {
		titelLeft = (TextView) this.findViewById(R.id.titleLeft);
		titelLeft.setBackgroundResource(R.drawable.back);
		titelLeft.setOnClickListener(this);
		titelCenter = (TextView) this.findViewById(R.id.titleCeneter);
		titelCenter.setText("选择地区");
		titelRight = (TextView) this.findViewById(R.id.titleRight);
		titelRight.setOnClickListener(this);
		titelRight.setText("确定");

		listView = (ExpandableListView) findViewById(R.id.carriage_expandableListView);
		// Passing null hides the default expand and collapse indicator on group rows.
		listView.setGroupIndicator(null);
		checkAll = (CheckBox) findViewById(R.id.carriage_check_all);
		checkAll.setOnClickListener(new CheckBoxAllOnclickListener());
		adapter = new CarriageAreaListAdapter(this, groupList);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The tapped model is looked up in groupList by the same group and child positions
				// and its checked flag is flipped in place. Returning false leaves the click
				// unconsumed.
				CarriageAreaModel city = groupList.get(groupPosition)
						.getProvince().get(childPosition);
				city.changeChecked();
				adapter.notifyDataSetChanged();
				return false;
			}
		});
	}

	/**
	 * 加载全国数据
	 */
	private void setDataResource() {
		// Each model gets a fixed area id and display name. The eight lists become the eight
		// groups in the order they are passed to addInfo below.
		List<CarriageAreaModel> huadong = new ArrayList<CarriageAreaModel>();

		huadong.add(setData("25", "山东省"));
		huadong.add(setData("19", "江苏省"));
		huadong.add(setData("6", "安徽省"));
		huadong.add(setData("286", "浙江省"));
		huadong.add(setData("4", "上海市"));

		List<CarriageAreaModel> huazhong = new ArrayList<CarriageAreaModel>();
		huazhong.add(setData("16", "湖北省"));
		huazhong.add(setData("17", "湖南省"));
		huazhong.add(setData("14", "河南省"));
		huazhong.add(setData("20", "江西省"));

		List<CarriageAreaModel> huabei = new ArrayList<CarriageAreaModel>();
		huabei.add(setData("3", "北京市"));
		huabei.add(setData("418", "天津市"));
		huabei.add(setData("13", "河北省"));
		huabei.add(setData("26", "山西省"));
		huabei.add(setData("22", "内蒙古自治区"));

		List<CarriageAreaModel> huanan = new ArrayList<CarriageAreaModel>();
		huanan.add(setData("9", "广东省"));
		huanan.add(setData("12", "海南省"));
		huanan.add(setData("7", "福建省"));
		huanan.add(setData("10", "广西壮族自治区"));

		List<CarriageAreaModel> dongbei = new ArrayList<CarriageAreaModel>();
		dongbei.add(setData("21", "辽宁省"));
		dongbei.add(setData("18", "吉林省"));
		dongbei.add(setData("15", "黑龙江省"));

		List<CarriageAreaModel> xibei = new ArrayList<CarriageAreaModel>();
		xibei.add(setData("8", "甘肃省"));
		xibei.add(setData("27", "陕西省"));
		xibei.add(setData("24", "青海省"));
		xibei.add(setData("23", "宁夏回族自治区"));
		xibei.add(setData("30", "新疆维吾尔自治区"));

		List<CarriageAreaModel> xinan = new ArrayList<CarriageAreaModel>();
		xinan.add(setData("285", "云南省"));
		xinan.add(setData("11", "贵州省"));
		xinan.add(setData("28", "四川省"));
		xinan.add(setData("5", "重庆市"));
		xinan.add(setData("29", "西藏自治区"));

		List<CarriageAreaModel> gangaotai = new ArrayList<CarriageAreaModel>();
		gangaotai.add(setData("289", "台湾省"));
		gangaotai.add(setData("287", "香港特别行政区"));
		gangaotai.add(setData("288", "澳门特别行政区"));

		addInfo("华东", huadong);
		addInfo("华中", huazhong);
		addInfo("华北", huabei);
		addInfo("华南", huanan);
		addInfo("东北", dongbei);
		addInfo("西北", xibei);
		addInfo("西南", xinan);
		addInfo("港澳台", gangaotai);

	}

	/**
	 * 数据的添加
	 * 
	 * @param groupName
	 *            标签组的名字
	 * @param list
	 *            城市列表
	 */
	private void addInfo(String groupName, List<CarriageAreaModel> list) {
		// Builds one group from list. The models and the group are linked as observers before any
		// removal, so removed models stay registered with the group. Models whose id is in
		// intersection are then dropped, and models whose id is in oldCheckAreaId are ticked.
		Group group = new Group();
		group.setChecked(false);
		group.setName(groupName);
		
		List<String> checkId = new ArrayList<String>();
		// 组与子项互相注册为观察者
		for (int i = 0; i < list.size(); i++) {
			String id = list.get(i).getAreaId().toString();
			if (checkAreaId.contains(id)) {
				checkId.add(id);
			}
			list.get(i).addObserver(group);
			group.addObserver(list.get(i));
		}
		
		//移除上一个页面已经选中，并且在本页面不能再选的城市，即上一个页面的 交集
		for (int i = 0; i < intersection.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				if (intersection.get(i).equals(list.get(j).getAreaId())) {
					list.remove(j);
				}
			}
		}

		// 子项均选中时组也选中
		int count = 0;
		for (int i = 0; i < oldCheckAreaId.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				if (oldCheckAreaId.get(i).equals(list.get(j).getAreaId())) {
					list.get(j).setChecked(true);
					count++;
				}
			}

		}

		if (count > 0) {
			if (count == list.size()) {
				group.setChecked(true);
			}
		}

		// The trimmed list becomes the group's children. groupList order is the order later
		// visited by reFlashGridView and the select-all handler.
		group.setProvince(list);
		groupList.add(group);

	}

	/**
	 * 地区数据实例化
	 */
	private CarriageAreaModel setData(String id, String name) {
		CarriageAreaModel areaModel = new CarriageAreaModel();
		areaModel.setAreaId(id);
		areaModel.setAreaName(name);
		return areaModel;
	}

	/**
	 * 收集选中的地区
	 */
	public void reFlashGridView() {
		// Groups and children are walked in list order, so ids and names come out in matching
		// order. nowCheckId and checkAreaName are emptied first, but checkModel is not.
		nowCheckId.clear();
		checkAreaName.clear();
		for (Group group : groupList) {
			for (CarriageAreaModel city : group.getProvince()) {
				if (city.isChecked()) {
					checkModel.add(city);
					nowCheckId.add(city.getAreaId());
					checkAreaName.add(city.getAreaName());
				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			Intent backintent = new Intent();
			backintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Result code 5 carries no extras, unlike the confirm path, which uses code 10.
			setResult(5, backintent);
			finish();
			break;
		case R.id.titleRight:
			
			reFlashGridView();//收集选中的子项
			// After this, intersection holds the ids picked elsewhere plus the ids picked here,
			// and it is sent back as "chekcIdList". nowCheckId alone is sent as "nowCheckId".
			intersection.addAll(nowCheckId);
			
			
			
			// List.toString gives "[山东省, 江苏省]", and stripping the brackets leaves "山东省, 江苏省" for
			// the "area" extra. With nothing ticked, "[]" becomes an empty string.
			String areaString = checkAreaName.toString();
			System.out.println(areaString);
			String area2 = areaString.replace("[", "").replace("]", "");

			Intent intent = new Intent();
			intent.putStringArrayListExtra("chekcIdList",
					(ArrayList<String>) intersection);
			intent.putStringArrayListExtra("nowCheckId",(ArrayList<String>) nowCheckId);
			Bundle bundle = new Bundle();
			// checkModel is an ArrayList, so the cast holds, but its elements must also be
			// serializable when the extras are written.
			bundle.putSerializable("model",
					(Serializable) checkModel);
			intent.putExtras(bundle);
			intent.putExtra("area", area2);
			// tag is returned unchanged from the incoming intent.
			intent.putExtra("tag", tag);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(10, intent);

			finish();
			break;
		}
	}

	/**
	 * Applies the select-all box's new state to every group that has at least one child. Groups
	 * emptied by addInfo's removals are skipped. The adapter is refreshed once per group visited.
	 */
	private class CheckBoxAllOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (groupList.size() > 0) {
				for (int i = 0; i < groupList.size(); i++) {
					if (groupList.get(i).getProvince().size() > 0) {
						groupList.get(i)
								.checkAll(checkAll.isChecked());
					}

					adapter.notifyDataSetChanged();
				}
			}

		}

	}
}

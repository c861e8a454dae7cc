/*
 * Lets the user assign a goods item to any number of shop categories and create new categories.
 * Ids passed in as cateIdList seed selectList. Row taps toggle selectList, and the adapter reads
 * it to draw ticks. Three requests share onSuccessForObject by flag: 1 loads the categories, 2
 * adds one and then reloads, and 3 saves the selection as comma-joined ids and returns selectList
 * to the caller. The add-category popup is rebuilt on each title-bar tap and reports through the
 * activity's own onClick.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.model.CateModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsUpdatecateActivity extends BaseActivity implements
		View.OnClickListener {

	/** Activity上下文 **/
	private Context context;
	/** Activity引用 **/
	private Activity activity;
	/** 标题栏父布局 **/
	private RelativeLayout actionBarRelayout;
	/** 返回图标 **/
	private ImageView leftImage;
	/** 添加分组 **/
	private TextView rightView;
	/** 标题栏名字 **/
	private TextView titleNameTextV;
	/** 数据数组 **/
	private List<CateModel> cateList =new ArrayList<CateModel>();
	/** 列表 **/
	private ListView cateListView;
	/** 底部布局 **/
	private LinearLayout bottomTextV;
	/** listView适配器 **/
	private ListAdapter adapter;
	/** 延展的布局填充器 **/
	private LayoutInflater inflater;
	/** 延展的布局 **/
	private PopupWindow popWindow;
	/** 新建分组的按钮 **/
	private TextView addCateTextV;
	/** 输入新建的分组 **/
	private EditText text;
	/** 分组名称 **/
	private String cateName;
	/** 选中分组的id数组 **/
	private ArrayList<String> selectList = new ArrayList<String>();
	/** 商品id **/
	private String goodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		setContentView(R.layout.goods_add_cate_layout);
		inflater = LayoutInflater.from(context);
		if (getIntent() != null) {
			if(getIntent().hasExtra("cateIdList")){
				// Replaces the default empty list with the caller's ids, so categories chosen
				// earlier appear ticked once the list loads.
				selectList=getIntent().getStringArrayListExtra("cateIdList");
			}
			if (getIntent().hasExtra("goodsId")) {
				goodsId = getIntent().getStringExtra("goodsId");
			}
		}
		initViews();
		initEvents();
		// Runs after initViews, because the response handler updates bottomTextV and the adapter.
		loadcateList();
	}

	private void initViews() {
		leftImage = (ImageView) findViewById(R.id.titleLeft);
		rightView = (TextView) findViewById(R.id.titleRight);
		bottomTextV = (LinearLayout) findViewById(R.id.bottom_layout);
		cateListView = (ListView) findViewById(R.id.cate_listview);
		actionBarRelayout = (RelativeLayout) findViewById(R.id.actionBarBk);
		titleNameTextV = (TextView) findViewById(R.id.titleCeneter);
		titleNameTextV.setText("设置商品分组");

		adapter = new ListAdapter();
		cateListView.setAdapter(adapter);

	}

	private void initEvents() {
		leftImage.setOnClickListener(this);
		rightView.setOnClickListener(this);
		bottomTextV.setOnClickListener(this);
	}

	/**
	 * 请求分组
	 * 
	 */
	private void loadcateList() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		httpRequestForObject(1, Urls.goods_list_cate,params);

	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		JSONArray data;
		Gson gson;
		switch (flag) {
		case 1:
			try {
				gson = new Gson();
				data = result.getJSONArray("data");
				// The bottom save bar is hidden when the shop has no categories, so saving is
				// offered only when there is something to pick.
				if (data == null || data.length() == 0) {
					bottomTextV.setVisibility(View.GONE);
				} else {
					bottomTextV.setVisibility(View.VISIBLE);
				}
				// Replaces cateList with a new list instead of filling it. The adapter reads the
				// field directly, so the notify below shows the new rows.
				cateList = gson.fromJson(data.toString(),
						new TypeToken<List<CateModel>>() {
						}.getType());
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				String msg = result.getString("msg");
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				// Reloads after a successful add so the new category appears. Current ticks are
				// kept, because selectList is held apart from cateList.
				loadcateList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		case 3:
			try {
				String msg = result.getString("msg");
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// The caller receives the same ids that were just sent, as the extra selectList.
				intent.putStringArrayListExtra("selectList",selectList);
				setResult(RESULT_OK, intent);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * 添加分组
	 */
	private void addCate() {
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("cate_name", cateName);
		params.put("type", "1");
		httpRequestForObject(2, Urls.goods_classify_add, params);
	}

	@Override
	public void onClick(View v) {
		if (v == leftImage) {
			finish();
		} else if (v == rightView) {
			// Each tap creates a new popup, a new addCateTextV and a new text field. onClick
			// matches against the latest addCateTextV.
			initPopwindow();
			popWindow.showAsDropDown(actionBarRelayout);
		} else if (v == bottomTextV) {
			updateGoodsStatus();
		} else if (v == addCateTextV) {
			cateName = text.getText().toString();
			// An empty name only shows a toast and leaves the popup open for input.
			if (cateName == null || cateName.equals("")) {
				Toast.makeText(context, "请输入分组名", Toast.LENGTH_SHORT).show();
			} else {
				// Dismissing the popup first restores the title through its dismiss listener
				// before the add request starts.
				if (popWindow.isShowing()) {
					popWindow.dismiss();
				}
				addCate();
			}
		}

	}

	/**
	 * 更新商品分组
	 */
	private void updateGoodsStatus() {
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("goods_ids", goodsId);
		// An empty selection sends an empty cate string.
		params.put("cate", getCateId());
		httpRequestForObject(3, Urls.update_goods_cate,params);
	}

	/**
	 * 用逗号拼接选中的分组id
	 */
	private String getCateId() {
		// Joins the ids without a trailing comma. For example, ids a, b and c give "a,b,c", one id
		// gives just that id, and none gives "".
		String ids = "";
		for (int i = 0; i < selectList.size(); i++) {
			ids += selectList.get(i);
			if (i != selectList.size() - 1) {
				ids += ",";
			}
		}
		return ids;
	}

	/**
	 * 添加分组窗体
	 * 
	 */
	private void initPopwindow() {
		final View view = inflater.inflate(
				R.layout.goods_add_cate_window, actionBarRelayout,
				false);
		addCateTextV = (TextView) view.findViewById(R.id.add_cate_textview);
		addCateTextV.setOnClickListener(this);
		text = (EditText) view.findViewById(R.id.cate_name_edittext);
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				titleNameTextV.setText("店内分组");
			}
		});
		// The title reads 添加分组 while the popup is open. The dismiss listener then sets it to 店内分组,
		// not back to the first title.
		titleNameTextV.setText("添加分组");
	}

	class ListAdapter extends BaseAdapter {
		private int index = 0;

		@Override
		public int getCount() {
			return cateList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return cateList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.goods_add_cate_item_layout, null);
				holder.textview = (TextView) convertView
						.findViewById(R.id.item_title_name);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item_right_icon);
				holder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.item_relayout);
				holder.countTextV = (TextView) convertView
						.findViewById(R.id.item_count_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The item is captured as final so the tap listener below toggles the category this
			// row shows now.
			final CateModel cate = cateList.get(position);

			holder.textview.setText(cate.getCatName());
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles membership by category id. contains and remove compare with equals,
					// so the same id is never added twice through this toggle.
					if (selectList.contains(cate.getCatId())) {
						selectList.remove(cate.getCatId());
					} else {
						selectList.add(cate.getCatId());
					}
					// Redrawing rebinds every row, which updates the ticks from selectList.
					ListAdapter.this.notifyDataSetChanged();
				}
			});
			if (selectList.contains(cate.getCatId())) {
				holder.imageView.setImageResource(R.drawable.tick);
			} else {
				holder.imageView.setImageResource(R.drawable.tick_none);
			}
			// Shows the category's goods count as "共N件商品", where N is the count the server
			// reported.
			holder.countTextV.setText("共" + cate.getGoods_count() + "件商品");
			return convertView;
		}

		class Holder {
			TextView textview;
			ImageView imageView;
			LinearLayout itemLayout;
			TextView countTextV;
		}
	}

}

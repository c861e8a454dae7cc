/*
 * Shows the shop's shipping templates in a paged, pull-to-refresh list and lets the user add, edit
 * or delete them. Page loads and deletes go out through the base class's httpRequestForObject with
 * a flag, and onSuccessForObject branches on that flag when the reply comes back. A reply for page
 * 1 replaces the adapter's rows and later pages append. The activity's dataList is kept at the
 * same indexes as the adapter's list, so a delete removes the same position from both. Add and
 * edit open ShopAddCarriageModelActivity for a result, and a result code of 1005 reloads from page
 * 1.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.model.CarriageAreaModel;
import com.fennotra.business.afa.a_moudle.shop.model.ShopCarriageAreaListModel;
import com.fennotra.business.afa.a_moudle.shop.model.ShopCarriageModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarriageModelListActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private Activity activity;
	private TextView titelRight;
	private TextView titelLeft;
	private TextView titelCenter;

	private RefreshListView listView;
	private RelativeLayout add_carriage_model_layout;
	private RelativeLayout nodata_layout;
	private CarriageListAdapter adapter;

	/**
	 * Read once in onCreate from the UserInfo preferences, defaulting to empty strings, and sent
	 * with every list and delete request.
	 */
	private String token, user_id, shop_id;
	private SharedPreferences sharedPreferences;
	/**
	 * After a load this holds the same rows as the adapter's own list (a separate list object).
	 */
	public List<ShopCarriageModel> dataList = new ArrayList<ShopCarriageModel>();
	public List<ShopCarriageAreaListModel> shippingAreaList = new ArrayList<ShopCarriageAreaListModel>();
	/**
	 * Request flags that come back as the flag argument of onSuccessForObject, so a list reply can
	 * be told from a delete reply.
	 */
	private final int LISTDATA = 2001, DELETE = 2002;
	/**
	 * Row index stored when a delete is sent and used when its success reply arrives; only one
	 * pending delete is held at a time.
	 */
	private int removePositon = 0;
	/**
	 * Paging state taken from the last list reply; load more asks for curr_page + 1.
	 */
	private int curr_page = 0, total_page = 0;
	private TextView cancel_delete, sure_delete;
	/**
	 * Held by the activity rather than the adapter so the DELETE success branch can dismiss the
	 * confirm popup.
	 */
	private PopupWindow popwindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.activity = this;
		sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");

		setContentView(R.layout.shop_carriage_list);
		initView();
		// Called after initView because the reply handler uses listView, nodata_layout and the
		// adapter.
		loadData(1);
	}

	private void initView() {
		titelLeft = (TextView) findViewById(R.id.titleLeft);
		titelLeft.setOnClickListener(this);
		titelCenter = (TextView) findViewById(R.id.titleCeneter);
		titelRight = (TextView) findViewById(R.id.titleRight);

		titelLeft.setBackgroundResource(R.drawable.back);
		titelCenter.setText("运费模板");
		titelRight.setText("添加");

		titelRight.setOnClickListener(this);

		listView = (RefreshListView) findViewById(R.id.shop_carriage_listview);
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Empties both lists before asking for page 1 again, so refreshed rows do not pile
				// onto the old ones.
				dataList.clear();
				adapter.changeData(new ArrayList<ShopCarriageModel>());
				loadData(1);
			}
		});
		listView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {
			@Override
			public void onLoadMore() {
				// Asks for the page after the last one the server reported; after now_page 2 this
				// requests page 3.
				loadData(curr_page + 1);
			}
		});
		add_carriage_model_layout = (RelativeLayout) findViewById(R.id.add_carriage_model_layout);
		add_carriage_model_layout.setOnClickListener(this);

		nodata_layout = (RelativeLayout) findViewById(R.id.carriage_list_nodata_layout);
		// The adapter starts with its own empty list; rows arrive only through changeData and
		// addData.
		adapter = new CarriageListAdapter(context, new ArrayList<ShopCarriageModel>());

		listView.setAdapter(adapter);

	}

	private void loadData(int page) {
		showProgressDialog();
		RequestParams requset = new RequestParams();
		// The page number is sent as a string; the reply is handled in the LISTDATA branch.
		requset.put("now_page", page + "");
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		httpRequestForObject(LISTDATA, Urls.shop_list_shippinglist, requset);
	}

	public void deleteStore(String shipping_id, int positon) {
		showProgressDialog();
		// The position is stored now, and the row is removed locally only after the server answers
		// with status 200.
		removePositon = setPosition(positon);
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("shipping_id", shipping_id);
		httpRequestForObject(DELETE, Urls.shop_del_shipping, requset);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		// Only replies with tag 200 are handled here; any other tag gets only the base class
		// handling above.
		if (tag == 200) {
			switch (flag) {
			case LISTDATA:
				try {
					// Both loading states end before the status check, so a failed status still
					// releases the pull header and the footer.
					listView.onRefreshComplete();
					listView.onLoadMoreComplete();
					if (result.getInt("status") == 200) {
						if (result.has("now_page")) {
							curr_page = result.getInt("now_page");
						}
						if (result.has("total_page")) {
							total_page = result.getInt("total_page");
						}
						// False is passed when the reported page equals the total and true
						// otherwise; now_page 2 of total_page 3 gives setOver(true).
						if (curr_page == total_page) {
							listView.setOver(false);
						} else {
							listView.setOver(true);
						}
						JSONArray carriageArray = result.getJSONArray("data");
						if (carriageArray.length() > 0) {
							nodata_layout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							titelRight.setVisibility(View.VISIBLE);
							List<ShopCarriageModel> addList = new ArrayList<ShopCarriageModel>();
							for (int i = 0; i < carriageArray.length(); i++) {
								JSONObject shippingObj = carriageArray.getJSONObject(i);
								Gson gson = new Gson();
								ShopCarriageModel carriageModel = new ShopCarriageModel();
								try {
									// If parsing fails the blank model is still added, so the
									// number of rows matches the array length.
									carriageModel = gson.fromJson(shippingObj.toString(), ShopCarriageModel.class);
								} catch (Exception e) {
									// keep the empty model when parsing fails
								}
								addList.add(carriageModel);
							}
							if (addList.size() > 0) {
								// The now_page from the reply picks the mode: page 1 replaces all
								// rows, any other page appends.
								if (curr_page == 1) {
									adapter.changeData(addList);
								} else {
									adapter.addData(addList);
								}
							}
						} else {
							// An empty data array shows the no-data layout and hides both the list
							// and the add button in the title bar.
							nodata_layout.setVisibility(View.VISIBLE);
							titelRight.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
						}
					} else {
						showToast(context, result.getString("msg").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case DELETE:
				try {
					// A non-200 status does nothing here, so the confirm popup stays open.
					if (result.getInt("status") == 200) {
						if(popwindow!=null){
							popwindow.dismiss();
						}
						showToast(context, "删除运费模板成功");
						adapter.deletaData(removePositon);
						// dataList is checked after the removal, so deleting the last row switches
						// to the no-data layout.
						if (dataList.size()==0) {
							titelRight.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
							nodata_layout.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	private int setPosition(int position) {
		return position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Brings back ShopInfoActivity, clearing the activities above it, and closes this screen.
		case R.id.titleLeft:
			Intent backShopInfoIntent = new Intent(this, ShopInfoActivity.class);
			backShopInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backShopInfoIntent);
			finish();
			break;
		case R.id.titleRight:
			Intent addIntent = new Intent(this,
					ShopAddCarriageModelActivity.class);
			addIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			addIntent.putExtra("type", "add");
			startActivityForResult(addIntent, 1001);
			break;
		// Same add screen and request code as the title-bar button, reached from the no-data
		// layout.
		case R.id.add_carriage_model_layout:
			Intent nodataIntent = new Intent(this,
					ShopAddCarriageModelActivity.class);
			nodataIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			nodataIntent.putExtra("type", "add");
			startActivityForResult(nodataIntent, 1001);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so a 1005 result from either the add (1001) or the edit
		// (1002) screen reloads page 1.
		if (resultCode == 1005) {
			loadData(1);
		}
	}

	/**
	 * Binds one row per template and handles the edit and delete taps on each row, writing through
	 * to the activity's dataList and popup.
	 */
	public class CarriageListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private List<ShopCarriageModel> AdapterdataList = new ArrayList<ShopCarriageModel>();
		public StringBuffer areaBuffer = new StringBuffer();
		/**
		 * Scratch list shared by all rows; getView clears it before filling it with the areas of
		 * the row being bound.
		 */
		public List<String> areaList = new ArrayList<String>();
		public PopupWindow popWindow;

		class ViewHolder {
			public TextView carriage_model_name, carriage_area;
			public LinearLayout edit_layout, delete_layout;
		}

		public CarriageListAdapter(Context context, List<ShopCarriageModel> dl) {
			mContext = context;
			inflater = LayoutInflater.from(context);
			AdapterdataList = dl;
		}

		/**
		 * Appends to the rows shown and to the activity's dataList, so both keep the same indexes.
		 */
		public void addData(List<ShopCarriageModel> data) {
			AdapterdataList.addAll(data);
			dataList.addAll(data);
			notifyDataSetChanged();
		}

		/**
		 * Copies data into the adapter's own list but makes the activity's dataList point at data
		 * itself, so callers pass a new list each time.
		 */
		public void changeData(List<ShopCarriageModel> data) {
			AdapterdataList.clear();
			dataList.clear();
			AdapterdataList.addAll(data);
			dataList = data;
			notifyDataSetChanged();
		}

		/**
		 * Removes the same index from both lists, which only hits the same template while the two
		 * lists keep the same order.
		 */
		public void deletaData(int position) {
			dataList.remove(position);
			AdapterdataList.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return AdapterdataList == null ? 0 : AdapterdataList.size();
		}

		@Override
		public Object getItem(int position) {
			return AdapterdataList == null ? null : AdapterdataList
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.shop_carriage_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.carriage_model_name = (TextView) convertView.findViewById(R.id.carriage_model_name);
				viewHolder.carriage_area = (TextView) convertView.findViewById(R.id.carriage_area);
				viewHolder.edit_layout = (LinearLayout) convertView.findViewById(R.id.carriage_model_editlayout);
				viewHolder.delete_layout = (LinearLayout) convertView.findViewById(R.id.carriage_model_deletelayout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ShopCarriageModel carriage = new ShopCarriageModel();
			ShopCarriageAreaListModel model;
			CarriageAreaModel area;

			if (AdapterdataList != null) {
				areaList.clear();
				carriage = AdapterdataList.get(position);
				viewHolder.carriage_model_name.setText(carriage.getShipping_name().toString());
				// Flattens the areas of every area group of this template into one list of names.
				if (carriage.getShipping_area_list().size() > 0) {
					for (int i = 0; i < carriage.getShipping_area_list().size(); i++) {
						model = carriage.getShipping_area_list().get(i);
						if (model.getAreas().size() > 0) {
							for (int j = 0; j < model.getAreas().size(); j++) {
								area = new CarriageAreaModel();
								area = model.getAreas().get(j);
								areaList.add(area.getAreaName().toString());
							}
						}
					}
				}
				// List.toString gives "[A, B]", and stripping the brackets leaves "A, B" for the
				// area text.
				String areaString = areaList.toString();
				System.out.println(areaString);
				areaString = areaString.replace("[", "");
				areaString = areaString.replace("]", "");

				viewHolder.carriage_area.setText(areaString);

				// Both listeners capture the shipping id and the position at bind time; onClick
				// picks the action from which view was tapped.
				viewHolder.edit_layout
						.setOnClickListener(new LayoutOnClickListener(carriage.getShipping_id(), position));
				viewHolder.delete_layout
						.setOnClickListener(new LayoutOnClickListener(carriage.getShipping_id(), position));

			}
			return convertView;
		}
		
		class LayoutOnClickListener implements View.OnClickListener {
			String id = "";
			int position;
			public LayoutOnClickListener(String id, int position) {
				this.id = id;
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.carriage_model_editlayout:
					Intent editIntent = new Intent(mContext, ShopAddCarriageModelActivity.class);
					editIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					editIntent.putExtra("type", "edit");
					Bundle bundle = new Bundle();
					// The whole row model goes to the edit screen as a Serializable extra, and the
					// result comes back under request code 1002.
					bundle.putSerializable("ItemData", (Serializable)AdapterdataList.get(position));
					editIntent.putExtras(bundle);
					startActivityForResult(editIntent, 1002);
					break;
				case R.id.carriage_model_deletelayout:
					popWindow(id,position);
					break;
				}
			}
			/**
			 * Builds a new confirm popup on each delete tap and stores it in the activity's
			 * popwindow field, replacing any earlier one.
			 */
			public void popWindow(String id,int positon) {
				View popView = View.inflate(mContext,
						R.layout.carriage_list_delete_popwindow, null);
				cancel_delete = (TextView) popView.findViewById(R.id.cancel_delete);
				sure_delete = (TextView) popView.findViewById(R.id.sure_delete);
				cancel_delete.setOnClickListener(new PopWindowOnclickListner(id,positon));
				sure_delete.setOnClickListener(new PopWindowOnclickListner(id,positon));

				// The popup is sized to the full display, and its semi-transparent black
				// background dims the list behind the dialog.
				int width = getResources().getDisplayMetrics().widthPixels;
				int height = getResources().getDisplayMetrics().heightPixels;

				popwindow = new PopupWindow(popView, width, height);

				// 设置popWindow的显示和消失动画
				popwindow.setAnimationStyle(R.style.AnimBottom);
				popwindow.setFocusable(true);
				popwindow.setOutsideTouchable(true);
				// 设置背景颜色
				ColorDrawable dw = new ColorDrawable(0x30000000);
				popwindow.setBackgroundDrawable(dw);
				popwindow.update();
				popwindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);
			}

			class PopWindowOnclickListner implements View.OnClickListener {
				String shippingid = "";
				int positon = 0;

				public PopWindowOnclickListner(String id,int position) {
					this.shippingid = id;
					this.positon = position;
				}

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.cancel_delete:
						if (popwindow != null) {
							popwindow.dismiss();
						}
						break;
					case R.id.sure_delete:
						// Confirm only sends the request; the popup is closed when the success
						// reply arrives.
						deleteStore(shippingid, positon);
						break;
					}
				}
			}
			}
	}
}

/*
 * Shows a shop's stores in a list and lets the user manage them in two modes: store management,
 * where each row offers edit and delete, and pickup-point management, which lists stores whose
 * isChange is not "0" and lets them be cancelled or picked through checkboxes. Credentials read
 * from preferences in onCreate go with the requests, and the replies handled here come back
 * through onSuccessForObject, keyed by a request flag. A list reply rebuilds dataList and its two
 * partitions and recreates the inner adapter. The fields flag, isClickBack and isDelete are set by
 * clicks before a reload and decide which mode that reload restores. The adapter holds references
 * to the activity's lists, so removals and checkbox toggles change the same StoreModel objects.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.model.StoreModel;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.CustomAlertDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListActivity extends BaseActivity implements View.OnClickListener {
	private SharedPreferences sharedPreferences;
	private LinearLayout setselfdelivery;
	private PopupWindow popwindow;
	private TextView sure, cancel;
	private Activity activity;
	private Context context;
	private RelativeLayout add_selfstore_layout_bottom;
	private RelativeLayout add_store_layout;
	private RelativeLayout nodata_layout;
	private RelativeLayout add_store_layout_below;
	private TextView add_store;
	private ListView listView;
	private StoreListAdapter adapter;
	private TextView titelLeft, titelCenter, titelRight;
	private String token, user_id, shop_id;
	/**
	 * One-shot markers read by the next list reply: isClickBack is set by the back button outside
	 * store management, and isDelete after a pickup point is cancelled; each is cleared once that
	 * reply has applied it.
	 */
	private boolean isClickBack,isDelete;
	/**
	 * All stores from the last list reply, in server order; row positions in store management
	 * index this list, and the adapter may hold this very object.
	 */
	public List<StoreModel> dataList = new ArrayList<StoreModel>();
	/**
	 * dataList_isChange takes each store whose isChange is anything but "0", and
	 * dataList_notChange those equal to "0"; both are rebuilt only when a list reply arrives, so
	 * checkbox toggles change isChange without moving stores between them.
	 */
	public List<StoreModel> dataList_isChange = new ArrayList<StoreModel>();
	public List<StoreModel> dataList_notChange = new ArrayList<StoreModel>();
	public ImageLoader imageloader = ImageLoader.getInstance();
	private StoreModel storeModel = new StoreModel();
	/**
	 * Request flags echoed back to onSuccessForObject; the shipping update and the pickup cancel
	 * use the literal flags 3 and 4 instead.
	 */
	private final  int LISTDATA = 2001,DELETE = 2002;
	/**
	 * removePositon keeps the row index of a pending delete until its reply arrives, since the
	 * reply carries none. flag is 2 while stores are being picked with checkboxes and 1 after the
	 * pickup title has been used; a back-triggered reload reads it to choose the screen to
	 * restore.
	 */
	private  int removePositon = 0,flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		// Missing values default to an empty string and are sent as they are.
		sharedPreferences = this.getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		setContentView(R.layout.store_list);
		// Views must be bound before loadData, because the reply handler writes to them.
		initView();
		loadData();
	}

	private void initView() {
		titelLeft = (TextView) findViewById(R.id.titleLeft);
		titelLeft.setOnClickListener(this);
		titelCenter = (TextView) findViewById(R.id.titleCeneter);
		titelRight = (TextView) findViewById(R.id.titleRight);
		titelLeft.setBackgroundResource(R.drawable.back);
		titelCenter.setText("门店管理");
		titelRight.setText("自提点");
		titelRight.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.store_listView);
		listView.setOnItemClickListener(new ListViewOnClickListener());
		add_store_layout = (RelativeLayout) findViewById(R.id.add_store_layout);
		add_store_layout.setOnClickListener(this);
		add_store_layout_below = (RelativeLayout) findViewById(R.id.add_store_layout_bottom);
		add_store_layout_below.setOnClickListener(this);
		nodata_layout = (RelativeLayout) findViewById(R.id.store_nodata_layout);
		add_store = (TextView) findViewById(R.id.add_store);
		
		setselfdelivery = (LinearLayout)findViewById(R.id.setselfdelivery);
		setselfdelivery.setOnClickListener(this);
		add_selfstore_layout_bottom = (RelativeLayout) findViewById(R.id.add_selfstore_layout_bottom);
		add_selfstore_layout_bottom.setOnClickListener(this);
		
	}

	/**
	 * Requests the store list with the user's credentials; the LISTDATA branch of
	 * onSuccessForObject handles the reply and also restores the mode chosen by flag, isClickBack
	 * and isDelete.
	 */
	private void loadData() {
		this.showProgressDialog();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		this.httpRequestForObject(LISTDATA, Urls.get_store_list, requset);
	}

	/**
	 * Deletes one store on the server; the DELETE branch later uses the saved position to drop the
	 * same row from dataList.
	 */
	public void deleteStore(String store_id,int positon) {
		this.showProgressDialog();
		removePositon = setPosition(positon);
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("store_id", store_id);
		this.httpRequestForObject(DELETE, Urls.del_store, requset);
	}

	@Override
	public void onSuccessForObject(int flag, int tag,
			JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		// Replies are handled only when tag is 200, and each branch also requires the JSON status
		// field to be 200; a missing field throws JSONException, which is only printed.
		if (tag == 200) {
			switch (flag) {
			
			// Reply to the pickup selection sent from the titleRight click. Neither isClickBack
			// nor isDelete is set here, so the reload returns the screen to store management.
			case 3:
				try {
					int status = result.getInt("status");
					if (status == 200) {
						showToast(context, "设置成功！");
						loadData();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Reply to cancelling one pickup point; isDelete makes the next list reply reopen
			// pickup management with the refreshed list.
			case 4:
				try {
					if (result.getInt("status") == 200) {
						showToast(context, "删除成功！");
						isDelete = true;
						loadData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case LISTDATA:
				try {
					if (result.getInt("status") == 200) {
						// Fresh lists are made before parsing, so a malformed entry leaves them
						// holding only the stores parsed before it.
						dataList = new ArrayList<StoreModel>();
						dataList_isChange = new ArrayList<StoreModel>();
						dataList_notChange = new ArrayList<StoreModel>();
						JSONArray adminArray = result.getJSONArray("data");
						if (adminArray.length() > 0) {
							nodata_layout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							titelRight.setVisibility(View.VISIBLE);
							// getString throws on any missing key, which ends the loop and skips
							// the rest of this branch.
							for (int i = 0; i < adminArray.length(); i++) {
								JSONObject storeObj = adminArray
										.getJSONObject(i);
								StoreModel store = new StoreModel();
								store.setCreate_time(storeObj.getString(
										"createTime").toString());
								store.setStore_id(storeObj.getString("store_id")
										.toString());
								store.setBusiness_hours(storeObj.getString(
										"businessHours").toString());
								store.setStore_address(storeObj.getString(
										"address").toString());
								store.setStore_tel(storeObj.getString("tel")
										.toString());
								store.setStore_description(storeObj.getString(
										"store_desc").toString());
								store.setStore_province(storeObj.getString(
										"province").toString());
								store.setStore_city(storeObj.getString("city")
										.toString());
								store.setStore_area(storeObj.getString("area")
										.toString());
								store.setStore_name(storeObj.getString(
										"store_name").toString());
								store.setIsChange(storeObj.getString(
										"isChange").toString());
								
								JSONArray pic = storeObj
										.getJSONArray("store_pic");
								// Pictures are set only when the array has entries; getView shows
								// the first one.
								if (pic.length() > 0) {
									List<String> piclist = new ArrayList<String>();
									for (int p = 0; p < pic.length(); p++) {
										piclist.add(pic.getString(p).toString());
									}
									store.setStore_pic(piclist);
								}
								dataList.add(store);
								// Any value other than "0", including one other than "1", puts the
								// store in the pickup list.
								if (store.getIsChange().equals("0")) {
									dataList_notChange.add(store);
								} else {
									dataList_isChange.add(store);
								}

							}
							// A new adapter is made on every non-empty reload, so its checkbox
							// flag starts off. The settings below give plain store management, and
							// the blocks after them may override it.
							adapter = new StoreListAdapter(context, dataList);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							titelRight.setText("自提点");
							titelCenter.setText("门店管理");
							adapter.isShowCancel(false);
							adapter.isShowEdit(true);
							add_store_layout_below.setVisibility(View.VISIBLE);
						} else {
							// With no stores, the list and titleRight are hidden, and the adapter
							// is not rebuilt.
							nodata_layout.setVisibility(View.VISIBLE);
							titelRight.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
						}

						// Back was pressed outside store management. From pickup management flag
						// is 1, so the store list returns. From checkbox selection flag is 2, so
						// pickup management returns and flag drops to 1, making the next back go
						// to store management.
						if (isClickBack) {
							if (StoreListActivity.this.flag ==  1) {						
								setselfdelivery.setVisibility(View.GONE);
								add_selfstore_layout_bottom.setVisibility(View.GONE);
								adapter.setDatas(dataList);
								adapter.isShowCancel(false);
								adapter.isShowEdit(true);
								titelCenter.setText("门店管理");
								titelRight.setText("自提点");
								add_selfstore_layout_bottom.setVisibility(View.GONE);
								titelRight.setVisibility(View.VISIBLE);
								
							}else if(StoreListActivity.this.flag == 2){
								// With no pickup points, the set-up prompt replaces the bottom add
								// button.
								if (dataList_isChange.size() == 0) {
									setselfdelivery.setVisibility(View.VISIBLE);
									add_selfstore_layout_bottom.setVisibility(View.GONE);
									
								}else{
									adapter.setDatas(dataList_isChange);
									adapter.isShowCancel(true);
									add_selfstore_layout_bottom.setVisibility(View.VISIBLE);
									setselfdelivery.setVisibility(View.GONE);
								}
								titelRight.setVisibility(View.GONE);
								adapter.isShow(false);
								adapter.isShowCancel(true);
								adapter.isShowEdit(false);
								titelCenter.setText("自提点管理");
								StoreListActivity.this.flag = 1;
							}
							
							isClickBack = false;
						}
						
						// After a cancel the screen stays in pickup management; an empty pickup
						// list shows the set-up prompt instead of the bottom button.
						if (isDelete) {
							titelRight.setVisibility(View.GONE);
							adapter.setDatas(dataList_isChange);
							titelCenter.setText("自提点管理");
							if (dataList_isChange.size() == 0) {
								setselfdelivery.setVisibility(View.VISIBLE);
								add_selfstore_layout_bottom.setVisibility(View.GONE);
							}else{
								adapter.isShowCancel(true);
								adapter.isShowEdit(false);
								add_selfstore_layout_bottom.setVisibility(View.VISIBLE);
								setselfdelivery.setVisibility(View.GONE);
							}
							isDelete = false;
						}

					}else {
						// A non-200 status shows the server's msg text.
						showToast(context,  result.getString("msg").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case DELETE:
				try {
					if (result.getInt("status") == 200) {
						// The saved position indexes dataList: the delete button is visible only
						// while isShowEdit is on, and the code turns that on together with giving
						// dataList to the adapter. List.remove(Object) then drops the first equal
						// element from each partition.
						StoreModel removed = dataList.remove(StoreListActivity.this.removePositon);
						dataList_isChange.remove(removed);
						dataList_notChange.remove(removed);
						adapter.notifyDataSetChanged();
						// Removing the last store switches to the empty view, as an empty list
						// reply would.
						if (dataList.size() == 0) {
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

	/**
	 * Returns the position unchanged.
	 */
	private int setPosition(int position) {
		return position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.titleLeft:
			
			// In store management, back leaves for ShopInfoActivity and clears the activities
			// above it. In any other mode it reloads and lets the list reply restore the previous
			// mode through flag.
			if (this.titelCenter.getText().toString().equals("门店管理")) {
				intent = new Intent(this, ShopInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
				this.finish();

			} else {
				isClickBack = true;
				loadData();
			}
			break;
		case R.id.titleRight:
			// flag is set to 1 before either branch, so after a selection is submitted, the next
			// back-triggered reload goes to store management.
			flag = 1;
			// The title reads "自提点" outside selection mode and "完成" inside it, so its text picks
			// the action.
			if (this.titelRight.getText().toString().toString().equals("自提点")) {
				this.titelCenter.setText("自提点管理");
				this.titelRight.setVisibility(View.GONE);
				adapter.isShowCancel(true);
				adapter.isShowEdit(false);
				adapter.setDatas(dataList_isChange);
				// With no pickup points, the set-up prompt is shown and nothing else changes.
				if (dataList_isChange.size() == 0) {
					setselfdelivery.setVisibility(View.VISIBLE);
					add_selfstore_layout_bottom.setVisibility(View.GONE);
					return;
				}
				adapter.setDatas(dataList_isChange);
				adapter.isShowCancel(true);
				add_selfstore_layout_bottom.setVisibility(View.VISIBLE);
				setselfdelivery.setVisibility(View.GONE);
			
			}else{
				// Collects the ids of each row in the adapter's list whose isChange is "1", as
				// toggled by the checkboxes; in selection mode that list is dataList. Example: ids
				// 12 and 15 build "12,15,", and the trailing comma is cut to give "12,15".
				StringBuffer shipList = new StringBuffer();
				boolean isNull = true;
				for (int i = 0; i < adapter.getDatas().size(); i++) {
					if (adapter.getDatas().get(i).getIsChange().equals("1")) {
						shipList.append(adapter.getDatas().get(i).getStore_id() + ",");
						isNull = false;
					}
				}

				// Nothing is ticked, so a warning is shown and nothing is sent; this check also
				// keeps deleteCharAt off an empty buffer.
				if (isNull) {
					showToast(context, "请选择自提点");
					return;
				}

				shipList.deleteCharAt(shipList.length() - 1);

				RequestParams requset = new RequestParams();
				requset.put("shipList", shipList.toString());
				requset.put("user_id", user_id);
				requset.put("shop_id", shop_id);
				// The reply arrives in onSuccessForObject as flag 3.
				this.httpRequestForObject(3, Urls.shop_updateShipping, requset);

			}

			break;
		case R.id.add_store_layout_bottom:
			intent = new Intent(this, StoreInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", "add");
			startActivity(intent);
			break;

		case R.id.add_selfstore_layout_bottom:
			// Both this bottom button and the setselfdelivery prompt enter selection mode. All
			// stores appear with checkboxes ticked from their isChange, and titleRight becomes
			// "完成" to submit the choice.
			flag = 2;
			this.titelRight.setText("完成");
			this.titelRight.setVisibility(View.VISIBLE);
			adapter.setDatas(dataList);
			adapter.isShowCancel(false);
			adapter.isShow(true);
			adapter.isShowEdit(false);
			// Hides the clicked bottom button while selecting.
			v.setVisibility(View.GONE);
			break;
		case R.id.add_store_layout:
			intent = new Intent(this, StoreInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", "add");
			startActivity(intent);
			break;
			
		case R.id.setselfdelivery:
			flag = 2;
			this.titelRight.setText("完成");
			this.titelRight.setVisibility(View.VISIBLE);
			setselfdelivery.setVisibility(View.GONE);
			adapter.setDatas(dataList);
			adapter.isShow(true);
			adapter.isShowEdit(false);
			adapter.isShowCancel(false);
			
			break;
		}

	}

	
	/**
	 * Renders whichever store list it is given and toggles per-row controls with three flags; each
	 * setter calls notifyDataSetChanged so the rows redraw at once. It holds the list by
	 * reference, so the activity's edits to that list show after a notify.
	 */
	public class StoreListAdapter extends BaseAdapter {
		public PopupWindow popWindow;
		/**
		 * Shadows the activity's dataList; inside this class and its listeners the name means the
		 * list currently shown.
		 */
		private List<StoreModel> dataList = new ArrayList<StoreModel>();
		private LayoutInflater inflater;
		private Context mContext;
		private boolean isShowCb;
		private boolean isShowCancel;
        private boolean isShowEdit;

		public StoreListAdapter(Context context, List<StoreModel> dataList) {
			this.mContext = context;
			this.inflater = LayoutInflater.from(context);
			this.dataList = dataList;
		}
		
		public void setDatas(List<StoreModel> dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}

		public List<StoreModel> getDatas() {
			return this.dataList;
		}

		public void isShow(boolean isShowCb) {
			this.isShowCb = isShowCb;
			notifyDataSetChanged();
			
		}
		
        public void isShowCancel(boolean isShowCancel) {
        	this.isShowCancel  = isShowCancel;
			notifyDataSetChanged();
			
		}
        
        public void isShowEdit(boolean isShowEdit) {
        	this.isShowEdit  = isShowEdit;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList == null ? null : dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				// Rows are inflated and their children looked up only when new; recycled rows
				// reuse the ViewHolder stored in the tag.
				convertView = inflater.inflate(R.layout.store_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.store_image = (ImageView) convertView.findViewById(R.id.store_image);
				viewHolder.store_name = (TextView) convertView.findViewById(R.id.store_name);
				viewHolder.store_address = (TextView) convertView.findViewById(R.id.store_address);
				viewHolder.edit_layout = (LinearLayout) convertView.findViewById(R.id.store_edit_layout);
				viewHolder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
				viewHolder.delete_layout = (LinearLayout) convertView.findViewById(R.id.store_delete_layout);
				viewHolder.cancel_layout = (LinearLayout) convertView.findViewById(R.id.store_cancel_layout);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Visibility is set on every bind, since a recycled row keeps the state of the row it
			// last showed.
			if (this.isShowCb) {
				viewHolder.cb.setVisibility(View.VISIBLE);
			} else {
				viewHolder.cb.setVisibility(View.GONE);
			}
			
			if (this.isShowCancel) {
				viewHolder.cancel_layout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.cancel_layout.setVisibility(View.GONE);
			}
			
			if (this.isShowEdit) {
				viewHolder.delete_layout.setVisibility(View.VISIBLE);
				viewHolder.edit_layout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.delete_layout.setVisibility(View.GONE);
				viewHolder.edit_layout.setVisibility(View.GONE);
			}
			
			if (dataList != null) {
				final StoreModel store = dataList.get(position);
				viewHolder.store_name.setText(store.getStore_name());
				viewHolder.store_address.setText(store.getStore_address());
				if (store.getStore_pic().size() > 0) {
					imageloader.displayImage(store.getStore_pic().get(0), viewHolder.store_image);
				}
				
				// Listeners are rebuilt on every bind so they carry this row's store id and
				// position rather than those of the recycled row.
				viewHolder.edit_layout.setOnClickListener(new LayoutOnClickListener(store.getStore_id(), position));
				viewHolder.delete_layout.setOnClickListener(new LayoutOnClickListener(store.getStore_id(), position));
				viewHolder.cancel_layout.setOnClickListener(new LayoutOnClickListener(store.getStore_id(), position));

                // The position rides in the tag so the click handler reads the row it belongs to.
                // A click flips isChange: "0" becomes "1", and any other value becomes "0", which
                // changes the StoreModel shared with the activity's lists.
                viewHolder.cb.setTag(position);
                viewHolder.cb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						CheckBox cb = (CheckBox) arg0;
						if (dataList.get((Integer) arg0.getTag()).getIsChange().equals("0")) {
							dataList.get((Integer) arg0.getTag()).setIsChange("1");
							cb.setChecked(true);
						}else{
							dataList.get((Integer) arg0.getTag()).setIsChange("0");
							cb.setChecked(false);
						}
					}
				});

				// The checked state is derived from isChange again on every bind, because recycled
				// checkboxes keep their last state.
				if (store.getIsChange().equals("1")) {
					viewHolder.cb.setChecked(true);
					
				}else{
					viewHolder.cb.setChecked(false);
				}
			}

			return convertView;
		}
		class ViewHolder {
			public ImageView store_image;
			public TextView store_name;
			public TextView store_address;
			public LinearLayout edit_layout;
			public LinearLayout delete_layout;
			public LinearLayout cancel_layout;
			public CheckBox cb;
		}
		
		/**
		 * One listener class serves edit, delete and cancel, and the clicked view's id picks the
		 * action.
		 */
		class LayoutOnClickListener implements View.OnClickListener{
			String id = "";int position;
			public LayoutOnClickListener(String id,int position){
				this.id = id;
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.store_edit_layout:
					// Passes the StoreModel as a Serializable, with type "edit", to
					// StoreInfoActivity.
					StoreModel storeModel = dataList.get(position);
					Bundle bunde = new Bundle();
					Intent editInfo = new Intent(StoreListActivity.this, StoreInfoActivity.class);
					editInfo.putExtra("type", "edit");
					editInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bunde.putSerializable("storeModel", storeModel);
					editInfo.putExtras(bunde);
					startActivity(editInfo);
					break;

				case R.id.store_delete_layout:
					// Deletion waits for the confirmation popup.
					popWindow(id, position);
					break;
					
				case R.id.store_cancel_layout:
					// On confirm, the store id at this position in the shown list is sent as ids
					// to the shipping-removal endpoint, and the reply comes back as flag 4.
					new CustomAlertDialog(context,R.layout.customer_deletetag_dialog){
						
						@Override
						public void onClickSubmit() {
							super.onClickSubmit();
							RequestParams requset = new RequestParams();
						    requset.put("ids", adapter.getDatas().get(position).getStore_id());
							requset.put("user_id", user_id);
							requset.put("shop_id", shop_id);

							httpRequestForObject(4, Urls.shop_delShipping, requset);
						}
					}.setMsg("你确定要取消自提点吗？");
					break;
				}
			}
			
		}
	}

	public class ListViewOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0,
								View view, int position, long arg3) {
			
		}
	}

	/**
	 * Shows a full-screen confirmation popup. Cancel only dismisses it; confirm dismisses it and
	 * calls deleteStore with the captured id and position. The popwindow field is replaced on each
	 * call, so the buttons dismiss the latest popup.
	 */
	public void popWindow(String id, int position) {
		// 加载popupWindow的布局文件
		View contentView = View.inflate(this, R.layout.shop_brand_delete_tip,
				null);
		TextView text = (TextView) contentView.findViewById(R.id.tip_text);
		text.setText("您确定要删除门店吗？");

		cancel = (TextView) contentView.findViewById(R.id.cancel_tip);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (popwindow != null) {
					popwindow.dismiss();
				}
			}
		});
		sure = (TextView) contentView.findViewById(R.id.sure_tip);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (popwindow != null) {
					popwindow.dismiss();
				}
				deleteStore(id, position);
			}
		});
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// Sized to the display's pixel width and height so that it covers the screen.
		popwindow = new PopupWindow(contentView, width, height);
		// 动画
		popwindow.setAnimationStyle(R.style.AnimBottom);
		// Focusable, so the popup takes key input such as back before the activity does.
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popwindow.setBackgroundDrawable(dw);
		popwindow.update();
		popwindow.showAtLocation(contentView, 0, 0, 0);
	}

}

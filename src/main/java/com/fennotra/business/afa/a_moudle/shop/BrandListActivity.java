/*
 * Shows the current shop's brands in a list, with keyword search, adding, editing and deletion
 * after a confirmation popup. onCreate reads the token, user id and shop id from the "UserInfo"
 * preferences, builds the views and calls loadData, which posts the list request.
 * onSuccessForObject takes both the list and delete replies, telling them apart by the request
 * code they were sent with. The activity and its adapter share one dataList, so rows appended or
 * removed by the activity show in the list after notifyDataSetChanged. Adding and editing happen
 * in BrandAddActivity.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.model.BrandModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandListActivity  extends BaseActivity implements View.OnClickListener {
	private TextView titelLeft;
	private TextView titelCenter;
	private TextView titelRight;
	private RelativeLayout add_brand_layout;
	private RelativeLayout nodata_layout;
	private RelativeLayout brand_search_layout; 
	private TextView cancel;
	private TextView sure;
	private TextView add_brand;
	private EditText search_text;
	private ListView listView;
	private PopupWindow popwindow;
	private Context context;
	private Activity activity;
	private BrandListAdapter adapter;
	/**
	 * The same list object is handed to every BrandListAdapter, so adapter rows and this list
	 * never diverge. List replies append to it, the search key handler clears it and a delete
	 * reply removes one entry.
	 */
	public List<BrandModel> dataList = new ArrayList<BrandModel>();
	public ImageLoader imageloader = ImageLoader.getInstance();
	private SharedPreferences sharedPreferences;
	private String token;
	private String user_id;
	private String shop_id;
	/**
	 * Request codes passed to httpRequestForObject; they come back as the flag argument of
	 * onSuccessForObject to pick the branch.
	 */
	private final int LISTDATA = 2001;
	private final int DELETE = 2002;
	/**
	 * Row index saved by deleteBrand and read when the delete reply arrives, since that reply does
	 * not carry the index.
	 */
	private int removePositon = 0;
	/**
	 * Sent as the keyword parameter. It starts empty for the first load and is replaced with the
	 * search box text when Enter is pressed.
	 */
	private String keyword = "";
	private boolean isRefresh = false;
	/**
	 * Stays true until the first list reply, so an empty first result shows the add prompt instead
	 * of the search bar.
	 */
	private boolean isFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.activity = this;
		// Missing keys yield empty strings, which are still sent as request parameters.
		sharedPreferences = this.getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		setContentView(R.layout.shop_brand_list);
		initView();
		// Runs after initView because the reply handler changes visibility on the views initView
		// looks up.
		loadData();
	}

	private void initView(){
		titelLeft = (TextView)findViewById(R.id.titleLeft);
		titelLeft.setOnClickListener(this);
		titelCenter = (TextView)findViewById(R.id.titleCeneter);
		titelRight = (TextView)findViewById(R.id.titleRight);
		titelLeft.setBackgroundResource(R.drawable.back);
		titelCenter.setText("品牌管理");
		titelRight.setText("添加");
		titelRight.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.brand_listView);
		listView.setOnItemClickListener(new ListViewOnClickListener());
		
		brand_search_layout = (RelativeLayout)findViewById(R.id.brand_search_layout);
		search_text = (EditText)findViewById(R.id.brand_search_text);
		search_text.setOnKeyListener(onKeyListener);
		
		add_brand_layout = (RelativeLayout)findViewById(R.id.add_brand_layout);
		add_brand_layout.setOnClickListener(this);
		nodata_layout = (RelativeLayout)findViewById(R.id.brand_nodata_layout);
		add_brand = (TextView)findViewById(R.id.add_brand);
	}
	
	private void loadData(){
		showProgressDialog();
		RequestParams requset =new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("keyword", keyword);
		httpRequestForObject(LISTDATA, Urls.get_brand_list, requset);
	}
	
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		// Acts only on the key-down of Enter, so a single press triggers one search and not a
		// second one on key-up.
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			if ((keyCode == KeyEvent.KEYCODE_ENTER)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// 先隐藏键盘
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(v
							.getApplicationWindowToken(), 0);
				}

				// 查询数据
				keyword = search_text.getText().toString();
				// List replies append to dataList, so it is cleared and the list redrawn first.
				// Otherwise the new results would add to the old ones.
				dataList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				loadData();

				// Returning true consumes the Enter key so the EditText does not handle it as
				// well. All other keys return false and type normally.
				flag = true;
			}
			return flag;
		}
	};
	
	/**
	 * The index is stored before the request goes out. The matching row is removed only when the
	 * server reports status 200.
	 */
	public void deleteBrand(String brand_id ,int positon){
		showProgressDialog();
		removePositon = setPosition(positon);
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("brandId", brand_id);
		httpRequestForObject(DELETE, Urls.del_brand, requset);
	}
	
	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		// Replies are handled only when tag is 200. After that, the status field in the JSON body
		// decides success.
		if(tag == 200){
			switch (flag) {
			case LISTDATA:
				try{
					if(result.getInt("status") == 200){
						JSONArray adminArray = result.getJSONArray("data");
						// A non-empty result shows the search bar, list and "add" title button and
						// hides the no-data layout.
						if(adminArray.length() > 0){
							isFirst = false;
							brand_search_layout.setVisibility(View.VISIBLE);
							nodata_layout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							titelRight.setVisibility(View.VISIBLE);
							// Each element is converted to a BrandModel by Gson through its JSON
							// text and appended to the shared list.
							for(int i = 0;i < adminArray.length();i++){
								JSONObject brandObj = adminArray.getJSONObject(i);
								BrandModel brand = new BrandModel();
								Gson gson = new Gson();
								brand = gson.fromJson(brandObj.toString(), BrandModel.class);
								dataList.add(brand);
							}
							// A new adapter is built on every non-empty reply, but it wraps the
							// same dataList, so rows are not duplicated by the rebuild itself.
							adapter = new BrandListAdapter(context, dataList);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}else{
							//第一次进来搜索 不弹出输入框
							if(isFirst){
								brand_search_layout.setVisibility(View.GONE);
								add_brand_layout.setVisibility(View.VISIBLE);
							}else{
								brand_search_layout.setVisibility(View.VISIBLE);
								add_brand_layout.setVisibility(View.GONE);
							}
							isFirst = false;
							nodata_layout.setVisibility(View.VISIBLE);
							titelRight.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
						}
					}else{
						showToast(context, result.getString("msg").toString());
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case DELETE:
				try{
					if(result.getInt("status") == 200){
						// Removes by the saved index, for example index 2 drops the third row. The
						// list is then redrawn.
						dataList.remove(removePositon);
						adapter.notifyDataSetChanged();
						// Deleting the last brand switches back to the same empty-shop screen as
						// an empty first load: add prompt shown, search and list hidden.
						if(dataList.size() == 0){
							brand_search_layout.setVisibility(View.GONE);
							add_brand_layout.setVisibility(View.VISIBLE);
							titelRight.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
							nodata_layout.setVisibility(View.VISIBLE);
						}
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
				break;
				
				default:
					break;
			}
		}
	}
	
	public class BrandListAdapter extends BaseAdapter{
		/**
		 * The constructor replaces this default list with the caller's list, so it refers to the
		 * activity's dataList and not to a copy.
		 */
		private List<BrandModel> dataList = new ArrayList<BrandModel>();
		private LayoutInflater inflater;
		private Context mContext;
		public PopupWindow popWindow;
		
		public BrandListAdapter(Context context,List<BrandModel> dataList){
			this.mContext = context;
			this.inflater = LayoutInflater.from(context);
			this.dataList = dataList;
		}
		
		public void addData(List<BrandModel> data){
			this.dataList.addAll(data);
			this.notifyDataSetChanged();
		}
		
		public void changeData (List<BrandModel> data){
			this.dataList.clear();
			this.dataList.addAll(data);
			this.notifyDataSetChanged();
			}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the ListView draws nothing.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList == null ? null : dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the row index is used as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.shop_brand_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.brandLogo = (ImageView)convertView.findViewById(R.id.brand_image);
				viewHolder.brand_name = (TextView)convertView.findViewById(R.id.brand_name);
				viewHolder.address = (TextView)convertView.findViewById(R.id.brand_address);
				viewHolder.edit_layout = (LinearLayout)convertView.findViewById(R.id.brand_edit_layout);
				viewHolder.delete_layout = (LinearLayout)convertView.findViewById(R.id.brand_delete_layout);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// A recycled row keeps its view references in the ViewHolder stored as the view's tag,
			// so findViewById runs only when a row is first inflated.
			BrandModel brand = new BrandModel();
			if(dataList != null){
				brand = dataList.get(position);
				viewHolder.brand_name.setText(brand.getBrand_name());
				viewHolder.address.setText(brand.getAddress());
				// With no logo URL, any pending load on this recycled ImageView is cancelled and
				// the image cleared, so a logo from an earlier brand does not appear in this row.
				if(!brand.getBrandLogo().equals("")){
					imageloader.displayImage(brand.getBrandLogo(),viewHolder.brandLogo);
				}else{
					imageloader.cancelDisplayTask(viewHolder.brandLogo);
					viewHolder.brandLogo.setImageDrawable(null);
				}
				
				// New listeners are made on every bind so they hold this row's current brand id
				// and position, not those of the row the view was recycled from.
				viewHolder.edit_layout.setOnClickListener(new LayoutOnClickListener(brand.getBrand_id(),position));
				viewHolder.delete_layout.setOnClickListener(new LayoutOnClickListener(brand.getBrand_id(),position));
			}
			return convertView;
		}
		
		class LayoutOnClickListener implements View.OnClickListener{
			
			int position;
			String id = "";
			public LayoutOnClickListener(String id, int position) {
				this.id = id;
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// Both row areas share one listener class, and the clicked view's id picks between
				// editing and deleting.
				switch (v.getId()) {
				case R.id.brand_edit_layout:
					BrandModel BrandModel = dataList.get(position);
					Bundle bunde = new Bundle();
					Intent editInfo = new Intent(BrandListActivity.this, BrandAddActivity.class);
					editInfo.putExtra("type", "edit");
					// If BrandAddActivity is already in the back stack, the activities above it
					// are cleared instead of stacking a second copy.
					editInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bunde.putSerializable("brand", BrandModel);
					editInfo.putExtras(bunde);
					startActivity(editInfo);
					break;
				case R.id.brand_delete_layout:
					popWindow(id,position);
					break;
				}
				
			}
		}

		class ViewHolder {
			public ImageView brandLogo;
			public TextView brand_name;
			public TextView address;
			public LinearLayout edit_layout;
			public LinearLayout delete_layout;
		}
		
	}
	/**
	 * 显示删除确认的popwindow
	 * @param id
	 * @param position
	 */
	public void popWindow(final String id ,final int position){
		// Builds the confirmation popup on each call and stores it in popwindow, so the cancel and
		// confirm handlers dismiss the popup most recently shown.
		View popView = View.inflate(this, R.layout.shop_brand_delete_tip, null);
		cancel = (TextView)popView.findViewById(R.id.cancel_tip);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popwindow != null) {
					popwindow.dismiss();

				}
			}
		});
		sure = (TextView)popView.findViewById(R.id.sure_tip);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popwindow != null) {
					popwindow.dismiss();
				}
				// The popup is dismissed first and then the delete request is sent with the id and
				// position captured when the popup was created.
				deleteBrand(id,position);
			}
		});
		// The popup covers the whole screen, and its semi-transparent background dims the list
		// behind the confirmation panel.
		int width = this.getResources().getDisplayMetrics().widthPixels;
		int height = this.getResources().getDisplayMetrics().heightPixels;
		popwindow = new PopupWindow(popView,width,height);
		popwindow.setAnimationStyle(R.style.AnimBottom);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popwindow.setBackgroundDrawable(dw);
		popwindow.update();
		// NO_GRAVITY with offset 0,0 puts the popup at the top-left corner, which at full-screen
		// size covers the window.
		popwindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);

	}
	
	/**
	 * Row taps do nothing. Edit and delete are reached only through each row's own layouts.
	 */
	public class ListViewOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
		}
	}
	/**
	 * Returns the index unchanged.
	 */
	private int setPosition(int position){
		return position;
	}
	@Override
	public void onClick(View v) {
		// The back button reopens ShopInfoActivity with CLEAR_TOP and finishes this screen. The
		// title "add" button and the empty-screen prompt both open BrandAddActivity in add mode.
		switch (v.getId()) {
		case R.id.titleLeft:
			Intent backShopInfoIntent = new Intent(this,ShopInfoActivity.class);
			backShopInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backShopInfoIntent);
			finish();
			break;
		case R.id.titleRight:
			Intent addIntent = new Intent(this,BrandAddActivity.class);
			addIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			addIntent.putExtra("type","add");
			startActivity(addIntent);
			break;
		case R.id.add_brand_layout:
			Intent nodataAdd = new Intent(this,BrandAddActivity.class);
			nodataAdd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			nodataAdd.putExtra("type","add");
			startActivity(nodataAdd);
			break;
		}
	}
	
}

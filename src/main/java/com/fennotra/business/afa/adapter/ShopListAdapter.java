/*
 * Backs a shop list built from two lists: created shops in dataList followed by managed shops in
 * manageList, joined once into allList by the constructor. getView puts a section title above the
 * first row of each group and binds name and image from each row's map. The delete button asks for
 * confirmation, then posts a request whose endpoint depends on the row's group; on status 200 the
 * row leaves allList and its source list, and the list is redrawn.
 */
package com.fennotra.business.afa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.ShopListActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.CustomAlertDialog;
import com.fennotra.business.afa.view.TouchDelListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListAdapter extends BaseAdapter {

	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> manageList = new ArrayList<Map<String, Object>>();

	/**
	 * Rows in display order, created shops first; it is filled once in the constructor, so changes
	 * made to dataList or manageList outside the delete path are not shown. The two source lists
	 * are the caller's own, so removals here change them too.
	 */
	private List<Map<String, Object>> allList = new ArrayList<Map<String, Object>>();

	private ShopListActivity activity;
	private LayoutInflater inflater;
	public PopupWindow popWindow;
	public Common common;
	// 异步图片加载
	public ImageLoader imageloader = ImageLoader.getInstance();
	private Context mContext;
	private SharedPreferences preferences;
	private TouchDelListView listview;

	public ShopListAdapter(Context context, List<Map<String, Object>> dataList,
			List<Map<String, Object>> manageList, Activity activity, TouchDelListView listview) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.manageList = manageList;
		this.activity = (ShopListActivity) activity;
		this.listview = listview;
		// Mode 0 is private mode; the user id and token read here default to empty strings and go
		// with every delete request.
		preferences = context.getSharedPreferences("UserInfo", 0);
		allList.addAll(dataList);
		allList.addAll(manageList);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shop_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.shop_image = (ImageView) convertView.findViewById(R.id.shop_list_item_iamge);
			viewHolder.name = (TextView) convertView.findViewById(R.id.shop_list_item_text);
			viewHolder.delete = (TextView) convertView.findViewById(R.id.delete);

			viewHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);
			viewHolder.titleNameTextV = (TextView) convertView
					.findViewById(R.id.title_name_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Row 0 always carries a title, naming the managed group when there are no created shops
		// and the created group otherwise.
		if (position == 0) {
			viewHolder.titleLayout.setVisibility(View.VISIBLE);
			if (dataList == null || dataList.size() == 0) {
				viewHolder.titleNameTextV.setText("被授权管理的店铺");
			} else {
				viewHolder.titleNameTextV.setText("我创建的店铺");
			}
		} else {
			// The managed-group title sits on the first managed row, at index dataList.size();
			// with 3 created shops that is row 3.
			if (dataList.size() > 0 && position == dataList.size()) {
				viewHolder.titleLayout.setVisibility(View.VISIBLE);
				viewHolder.titleNameTextV.setText("被授权管理的店铺");
			} else {
				viewHolder.titleLayout.setVisibility(View.GONE);
			}
		}

		if (allList != null) {
			final Map<String, Object> info = allList.get(position);
			// Each map needs non-null shop_name and shop_image values, since toString is called on
			// both; shop_id must be a String or null for the cast below.
			viewHolder.name.setText(info.get("shop_name").toString());
			if (!info.get("shop_image").toString().equals("")) {
				// 显示异步图片
				imageloader.displayImage(info.get("shop_image").toString(), viewHolder.shop_image);
			} else {
				imageloader.displayImage("", viewHolder.shop_image);
			}
			// The bound position picks the prompt and endpoint; the row actually removed is found
			// later by shop_id.
			final int pos = position;
			// 点击删除按钮
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 被授权管理的店铺只解除授权
					showDiolog(pos < dataList.size() ? "删除创建的店铺？" : "解除授权的店铺？", pos, (String) info.get("shop_id"));
				}
			});
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return (dataList == null&&manageList==null) ? 0 : allList.size();
	}

	@Override
	public Object getItem(int position) {
		return (dataList == null&&manageList==null) ? null : allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches each inflated row's views in its tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		/**
		 * 店铺图片
		 */
		public ImageView shop_image;
		/**
		 * 店铺名称
		 */
		public TextView name;
		/**
		 * 删除
		 */
		public TextView delete;

		LinearLayout titleLayout;
		TextView titleNameTextV;

	}

	/**
	 * 显示对话框
	 */
	private void showDiolog(String msg, final int pos, final String shopId) {
		CustomAlertDialog alertDialog = new CustomAlertDialog(mContext, R.layout.customer_club_dialog) {
			public void onClickSubmit() {
				super.onClickSubmit();
				deleteShopList(pos, shopId);
			}
		};
		alertDialog.setMsg(msg);
		alertDialog.setNegetiveMsg("取消");
		alertDialog.setPositiveMsg("确定");
	}

	/**
	 * 删除商店
	 * 
	 * @param pos
	 * @param shopId
	 */
	private void deleteShopList(final int pos, final String shopId) {
		activity.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", shopId);
		// Rows before index dataList.size() are created shops and go to the create-delete
		// endpoint; the rest go to the relation endpoint.
		Common.client.post(pos < dataList.size() ? Urls.del_shop_create : Urls.del_shop_recation, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Dismissed before parsing, so the dialog closes even when msg or status is
				// missing and a JSONException is caught.
				activity.dismissProgressDialog();
				try {
					String msg = response.getString("msg");
					// The server message is shown whatever the status; only 200 changes the list.
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					if (response.getInt("status") == 200) {
						// The row whose shop_id matches is removed. allList and the matching
						// source list must lose the same row, or positions stop lining up. For
						// example, with 3 created shops, row 4 removes manageList index 1.
						for (int i = 0; i < allList.size(); i++) {
							Object id = allList.get(i).get("shop_id");
							if (shopId == null ? id == null : shopId.equals(id)) {
								allList.remove(i);
								
								if(dataList!=null&&i<dataList.size()){
									dataList.remove(i);
								}else{
									manageList.remove(i-dataList.size());
								}
								break;
							}
						}
						// Once no created shops remain, the activity gets the managed-group title.
						if(dataList==null||dataList.size()==0){
							activity.setText("被授权管理的店铺");
						}
						
						
						// notifyDataSetChanged makes getView rebind, so titles and captured
						// positions are recomputed from the shortened lists.
						notifyDataSetChanged();
						listview.turnToNormal();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				// On failure only the progress dialog closes; the lists stay as they were.
				activity.dismissProgressDialog();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

		});
	}

}

/*
 * Backs a shop list from one list of maps, each row showing a shop name and image with a delete
 * button. Confirming the dialog posts the shop id with the saved user id and token to the
 * relation-delete endpoint. On status 200 the first row with that shop id is removed and the list
 * is redrawn; every row uses the same prompt and endpoint.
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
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

public class ShopListRelationAdapter extends BaseAdapter {

	/**
	 * Held by reference, so removals in the delete path change the caller's list too.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	private BaseActivity activity;
	private LayoutInflater inflater;
	public PopupWindow popWindow;
	public Common common;
	// 异步图片加载
	public ImageLoader imageloader = ImageLoader.getInstance();
	private Context mContext;
	private SharedPreferences preferences;
	private TouchDelListView listview;

	public ShopListRelationAdapter(Context context, List<Map<String, Object>> dataList,
			Activity activity, TouchDelListView listview) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.activity = (BaseActivity) activity;
		this.listview = listview;
		// Mode 0 is private mode; user id and token default to empty strings when not stored.
		preferences = context.getSharedPreferences("UserInfo", 0);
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

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each map needs non-null shop_name and shop_image values because toString is called on
		// both; shop_id must be a String or null for the cast in the click handler.
		if (dataList != null) {
			final Map<String, Object> info = dataList.get(position);
			viewHolder.name.setText(info.get("shop_name").toString());
			if (!info.get("shop_image").toString().equals("")) {
				// 显示异步图片
				imageloader.displayImage(info.get("shop_image").toString(), viewHolder.shop_image);
			} else {
				imageloader.displayImage("", viewHolder.shop_image);
			}
			// pos is passed on to deleteShopList, but the row removed is the first whose shop_id
			// matches.
			final int pos = position;
			// 点击删除按钮
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDiolog("解除授权的店铺？", pos, (String) info.get("shop_id"));
				}
			});
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after a row is removed.
		return position;
	}

	/**
	 * Holds the views found once per inflated row; getView stores it as the row's tag and reads it
	 * back for recycled rows.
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

	}

	/**
	 * 显示对话框
	 */
	private void showDiolog(String msg, final int pos, final String shopId) {
		// The delete runs only from the dialog's submit action, after super.onClickSubmit has done
		// the dialog's own handling.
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
		// Always the relation endpoint, whatever the row.
		Common.client.post(Urls.del_shop_recation, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Dismissed before parsing so the dialog closes even if msg or status is missing
				// and a JSONException is caught.
				activity.dismissProgressDialog();
				try {
					String msg = response.getString("msg");
					// The server's msg is shown for every status; only 200 changes the list.
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					if (response.getInt("status") == 200) {
						// Removes the row whose shop_id matches; the rows after it move up
						// by one.
						for (int i = 0; i < dataList.size(); i++) {
							Object id = dataList.get(i).get("shop_id");
							if (shopId == null ? id == null : shopId.equals(id)) {
								dataList.remove(i);
								break;
							}
						}
						// getView then rebinds the shifted rows, and turnToNormal is called on the
						// list view.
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
				// On failure only the progress dialog closes; the list keeps the row.
				activity.dismissProgressDialog();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

		});
	}

}

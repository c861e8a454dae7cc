/*
 * Binds specification maps holding spec_name, spec_type and spec_id to rows that have edit and
 * delete areas. Deletion is confirmed through a screen-sized popup. getView gives both areas a
 * shared listener that holds the row's position, type and id, and only a click on the delete area
 * opens popWindow. The popup's confirm button dismisses it and calls deleteSpec on the hosting
 * SpecificationListActivity.
 */
package com.fennotra.business.afa.a_moudle.goods.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.SpecificationListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsSpecificationListAdapter extends BaseAdapter {

	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private Context mContext;
	private LayoutInflater inflater;
	private TextView cancel, sure;
	private PopupWindow popwindow;
	public SpecificationListActivity activity;
	public PopupWindow popWindow;

	public GoodsSpecificationListAdapter(Context context,
			List<Map<String, Object>> dataList, Activity activity) {
		super();
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		// The cast means this adapter only works inside a SpecificationListActivity. Any other
		// Activity throws ClassCastException here.
		this.activity = (SpecificationListActivity) activity;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.specification_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.goods_spec_edit_layout = (LinearLayout) convertView
					.findViewById(R.id.goods_spec_edit_layout);
			viewHolder.goods_spec_del_layout = (LinearLayout) convertView
					.findViewById(R.id.goods_spec_delete_layout);
			viewHolder.goods_spec_name = (TextView) convertView
					.findViewById(R.id.goods_spec_name);
			viewHolder.goods_spec_type = (TextView) convertView
					.findViewById(R.id.goods_spec_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> item = new HashMap<String, Object>();
		if (dataList != null) {
			item = dataList.get(position);
			// Every map must hold non-null "spec_name", "spec_type" and "spec_id" values, since
			// each is dereferenced.
			viewHolder.goods_spec_name.setText(item.get("spec_name")
					.toString());
			// Type "1" is labelled as colour and "2" as size. Any other type leaves the label as
			// it was.
			if(item.get("spec_type").equals("1")){
				viewHolder.goods_spec_type.setText("颜色");
			}else if(item.get("spec_type").equals("2")){
				viewHolder.goods_spec_type.setText("尺码");
			}
			// A new listener is built on every bind, so recycled rows act on their current
			// position and id.
			OnclickListener ocl = new OnclickListener(position, item.get("spec_type")
					.toString(), item.get("spec_id").toString());
			viewHolder.goods_spec_del_layout.setOnClickListener(ocl);
			viewHolder.goods_spec_edit_layout.setOnClickListener(ocl);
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
		return position;
	}

	/**
	 * Shows the delete confirmation for one spec. The id, position and type are passed on to
	 * deleteSpec only if the user confirms.
	 */
	public void popWindow(final String id, final int position, final String type) {
		View popView = inflater.inflate(R.layout.shop_brand_delete_tip, null);
		TextView tip_text=(TextView)popView.findViewById(R.id.tip_text);
		tip_text.setText("您确定要删除该规格吗？");
		// 取消按钮
		cancel = (TextView) popView.findViewById(R.id.cancel_tip);
		// 设置按钮的点击事件
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popwindow != null) {
					popwindow.dismiss();
				}
			}
		});

		sure = (TextView) popView.findViewById(R.id.sure_tip);

		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popwindow != null) {
					popwindow.dismiss();
				}
				// The popup is dismissed before deleteSpec runs.
				activity.deleteSpec(id, type, position);
			}
		});

		// The popup covers the full display width and height and is placed at 0,0 on the decor
		// view with no gravity.
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// Reassigned on each call, and both buttons close whichever popup this field holds at
		// click time.
		popwindow = new PopupWindow(popView, width, height);

		popwindow.setAnimationStyle(R.style.AnimBottom);
		popwindow.setFocusable(true);
		// Together with the background drawable, focus and outside touch let the popup close on a
		// touch outside it or on the back key.
		popwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popwindow.setBackgroundDrawable(dw);
		popwindow.update();
		popwindow
		.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
	}


	class ViewHolder {
		public LinearLayout goods_spec_edit_layout;
		public LinearLayout goods_spec_del_layout;
		public TextView goods_spec_name ;
		public TextView goods_spec_type ;

	}


	class OnclickListener implements View.OnClickListener {
		int position;
		String id;
		String type;
		public OnclickListener(int position, String type, String id) {
			this.position = position;
			this.id = id;
			this.type = type;
		}

		@Override
		public void onClick(View v) {

			// Only the delete area acts here. A click on the edit area falls to default and does
			// nothing.
			switch (v.getId()) {
			case R.id.goods_spec_delete_layout:
				popWindow(id,position, type);
				break;
			default:
				break;
			}
		}

	}
}

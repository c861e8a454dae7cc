/*
 * Expandable list adapter over a caller-owned list of Group regions, each expanding into its
 * provinces. Group rows are built in code with a name and a checkbox whose click toggles the group
 * and redraws everything. Province rows use the platform multiple-choice row and show each
 * CarriageAreaModel's checked flag.
 */
package com.fennotra.business.afa.a_moudle.shop.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.business.afa.a_moudle.shop.model.CarriageAreaModel;
import com.fennotra.business.afa.a_moudle.shop.model.Group;

import java.util.List;

/**
 * 运费地区选择：组为大区（带全选框），子项为省；子项点击由页面处理
 */
public class CarriageAreaListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<Group> groupList;

	/**
	 * Keeps the caller's list itself, so the caller's later changes show after
	 * notifyDataSetChanged.
	 */
	public CarriageAreaListAdapter(Context context, List<Group> groupList) {
		this.context = context;
		this.groupList = groupList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupList.get(groupPosition).getProvince().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getProvince().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, and hasStableIds reports false to match.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final Group group = groupList.get(groupPosition);
		// convertView is ignored and a fresh row is built each time, so every checkbox listener
		// holds the group at its current position.
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(30, 20, 30, 20);
		TextView name = new TextView(context);
		name.setText(group.getName());
		name.setTextSize(16);
		name.setTextColor(0xFF333333);
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		CheckBox box = new CheckBox(context);
		// Non-focusable so the group row still takes clicks to expand and collapse.
		box.setFocusable(false);
		box.setChecked(group.isChecked());
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				group.changeChecked();
				// Redraws all rows so the province checkmarks reflect whatever the group changed.
				notifyDataSetChanged();
			}
		});
		row.addView(box);
		return row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// That platform layout's root is a CheckedTextView, which the cast below relies on.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
		}
		CarriageAreaModel area = groupList.get(groupPosition).getProvince().get(childPosition);
		CheckedTextView text = (CheckedTextView) convertView;
		text.setText(area.getAreaName());
		// Set on every bind because recycled rows keep the previous province's checkmark.
		text.setChecked(area.isChecked());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// true so the page's child click handler fires.
		return true;
	}
}

/*
 * Builds a screen where the user picks a customer level, a tag and a time range, then opens the
 * customer list filtered by those picks. onCreate fixes the time keys, binds views and listeners,
 * then asks the server for the filter options; onSuccessForObject splits the reply into levels,
 * tags and time entries. In each category the first two entries fill fixed text views and the rest
 * go into a collapsible grid or flow layout. The picks live in levelidStr, tagId and timeStr,
 * which onClick and the item listeners write and the adapters read to highlight the chosen item.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.model.LevelModel;
import com.fennotra.business.afa.a_moudle.customer.model.TagModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.CustomGridView;
import com.fennotra.business.afa.view.FlowLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户级别信息
 * 
 */
public class GradeSearchInfoActivity extends BaseActivity implements
		OnClickListener {
	private Context context;
	private Activity activity;

	private ImageView titleLeftView;

	private TextView levelAllTextV, levelNo1TextV, levelNo2TextV, tagAllTextV,
			tagNo1TextV, tagNo2TextV;
	private TextView moreLevelTextV, moreTagTextV, moreAttentTextV;

	private CustomGridView levelGridView;
	private LevelApdater levelApdater;

	private FlowLayout flowLayout;

	private TextView filterView;

	private LayoutInflater mInflater;

	private int levelId = -1;// 设置等级ID
	/**
	 * Tag filter id; 0 means all tags. It is sent to the list screen as a string.
	 */
	private int tagId = 0;// 设置标签ID
	/**
	 * Time filter key; "" means all, otherwise it is one of the keys in keyList.
	 */
	private String timeStr = "";// 设置时间

	/**
	 * Levels after the first two in the response, shown in levelGridView.
	 */
	private List<LevelModel> levelMList = new ArrayList<LevelModel>();
	private List<TagModel> tagMList = new ArrayList<TagModel>();
	/**
	 * Time entries after the first two present keys, shown in timeGridView.
	 */
	private List<TimeModel> timeList = new ArrayList<TimeModel>();
	private List<String> gradeList;

	private CustomGridView timeGridView;
	private TimeAdapter timeAdapter;

	private TextView timeAllTextV, timeNo1TextV, timeNo2TextV;

	/**
	 * Selected level id as a string. It starts as "", so no grid item is highlighted until one is
	 * picked, and it becomes "0" when "all" is chosen.
	 */
	private String levelidStr = "";// 等级
	/**
	 * Order of time keys to look for in the response; the first two found fill the fixed time
	 * views.
	 */
	private List<String> keyList = new ArrayList<String>();

	/**
	 * Extra tag views added to flowLayout, kept so cancelSelected can clear their highlight.
	 */
	private List<TextView> tagViewList = new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		setContentView(R.layout.customer_search_grade_layout);
		mInflater = LayoutInflater.from(context);
		// If the response lacks "1w", then "2w" and "1m" take the two fixed slots instead, since
		// initDateTime counts only the keys it finds.
		keyList.add("1w"); // 1周前
		keyList.add("2w");
		keyList.add("1m");
		keyList.add("2m");
		keyList.add("3m");
		keyList.add("6m");
		// initViews must run before initEvents and the request, because both use the view fields
		// and adapters it assigns.
		initViews();
		initEvents();
		initfilterLevel();
	}

	private void initViews() {
		titleLeftView = (ImageView) findViewById(R.id.titleLeft);

		// 客户等级
		levelAllTextV = (TextView) findViewById(R.id.level_all_textview);
		levelNo1TextV = (TextView) findViewById(R.id.level_no1_textview);
		levelNo2TextV = (TextView) findViewById(R.id.level_no2_textview);

		// 客户标签
		tagAllTextV = (TextView) findViewById(R.id.tag_all_textview);
		tagNo1TextV = (TextView) findViewById(R.id.tag_no1_textview);
		tagNo2TextV = (TextView) findViewById(R.id.tag_no2_textview);

		moreLevelTextV = (TextView) findViewById(R.id.more_level_textview);
		moreTagTextV = (TextView) findViewById(R.id.more_tag_textview);
		moreAttentTextV = (TextView) findViewById(R.id.more_attentime_textview);

		flowLayout = (FlowLayout) findViewById(R.id.tag_flowLayout);

		// 关注时间
		timeAllTextV = (TextView) findViewById(R.id.attent_time_all_textview);
		timeNo1TextV = (TextView) findViewById(R.id.attent_time_no1_textview);
		timeNo2TextV = (TextView) findViewById(R.id.attent_time_no2_textview);

		levelGridView = (CustomGridView) findViewById(R.id.level_gridView);
		levelApdater = new LevelApdater();
		levelGridView.setAdapter(levelApdater);

		timeGridView = (CustomGridView) findViewById(R.id.time_gridView);
		timeAdapter = new TimeAdapter();
		timeGridView.setAdapter(timeAdapter);

		filterView = (TextView) findViewById(R.id.filter_textview);
	}

	private void initEvents() {
		titleLeftView.setOnClickListener(this);
		levelAllTextV.setOnClickListener(this);
		levelNo1TextV.setOnClickListener(this);
		levelNo2TextV.setOnClickListener(this);

		moreLevelTextV.setOnClickListener(this);
		moreTagTextV.setOnClickListener(this);
		moreAttentTextV.setOnClickListener(this);

		tagAllTextV.setOnClickListener(this);
		tagNo1TextV.setOnClickListener(this);
		tagNo2TextV.setOnClickListener(this);

		timeAllTextV.setOnClickListener(this);
		timeNo1TextV.setOnClickListener(this);
		timeNo2TextV.setOnClickListener(this);

		filterView.setOnClickListener(this);
	}

	/**
	 * Sends token, shop id and user id from preferences, each "" if unset, with request flag 1,
	 * which onSuccessForObject matches on.
	 */
	private void initfilterLevel() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("user_id", preferences.getString("userId", ""));
		// 1.请求获取客户筛选条件
		httpRequestForObject(1, Urls.customer_filter_list_url, params);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		// Only request flag 1 is handled; other flags fall through with no effect.
		switch (flag) {
		case 1:
			try {
				int status = result.getInt("status");
				String msg = result.getString("msg");
				// A status other than 200 leaves every option view with its layout text.
				if (status == 200) {
					JSONObject obj = result.getJSONObject("data");
					// getJSONArray and getJSONObject throw if a key is missing, so a missing
					// tag_list or filter_time skips all three init calls, including the level one.
					JSONArray levelArr = obj.getJSONArray("level_list");
					JSONArray tagArr = obj.getJSONArray("tag_list");
					JSONObject dateObj = obj.getJSONObject("filter_time");
					initLevelView(levelArr);
					initTagView(tagArr);
					initDateTime(dateObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each pick branch sets one selection field, highlights the clicked view and clears its
		// two fixed siblings; level and time branches then notify their adapter so any grid item
		// that no longer matches loses its highlight.
		if (v == titleLeftView) {
			finish();
		} else if (v == levelAllTextV) {
			levelidStr = "0";
			setSelectTextView(levelAllTextV);
			setUnSelectTextView(levelNo1TextV);
			setUnSelectTextView(levelNo2TextV);
			levelApdater.notifyDataSetChanged();
		} else if (v == levelNo1TextV) {
			// The tag here is the level id string set by initLevelView.
			levelidStr = (String) levelNo1TextV.getTag();
			setSelectTextView(levelNo1TextV);
			setUnSelectTextView(levelAllTextV);
			setUnSelectTextView(levelNo2TextV);
			levelApdater.notifyDataSetChanged();
		} else if (v == levelNo2TextV) {
			levelidStr = (String) levelNo2TextV.getTag();
			setSelectTextView(levelNo2TextV);
			setUnSelectTextView(levelAllTextV);
			setUnSelectTextView(levelNo1TextV);
			levelApdater.notifyDataSetChanged();
		} else if (v == moreLevelTextV) {
			// Toggles the extra-level grid and swaps the link text between "more" and "collapse".
			if (levelGridView.getVisibility() == View.VISIBLE) {
				levelGridView.setVisibility(View.GONE);
				moreLevelTextV.setText("更多…");
			} else {
				levelGridView.setVisibility(View.VISIBLE);
				moreLevelTextV.setText("收起");
			}
		} else if (v == tagAllTextV) {
			tagId = 0;
			setSelectTextView(tagAllTextV);
			setUnSelectTextView(tagNo1TextV);
			setUnSelectTextView(tagNo2TextV);
			// Tag picks clear the flow-layout tags by hand, since those views are not
			// adapter-driven.
			cancelSelected();
		} else if (v == tagNo1TextV && tagNo1TextV.getTag() != null) {
			tagId = (Integer) tagNo1TextV.getTag();
			setSelectTextView(tagNo1TextV);
			setUnSelectTextView(tagAllTextV);
			setUnSelectTextView(tagNo2TextV);
			cancelSelected();
		} else if (v == tagNo2TextV && tagNo2TextV.getTag() != null) {
			tagId = (Integer) tagNo2TextV.getTag();
			setSelectTextView(tagNo2TextV);
			setUnSelectTextView(tagAllTextV);
			setUnSelectTextView(tagNo1TextV);
			cancelSelected();
		} else if (v == moreTagTextV) {
			if (flowLayout.getVisibility() == View.VISIBLE) {
				flowLayout.setVisibility(View.GONE);
				moreTagTextV.setText("更多…");
			} else {
				flowLayout.setVisibility(View.VISIBLE);
				moreTagTextV.setText("收起");
			}
		} else if (v == timeAllTextV) { // 全部
			timeStr = "";
			setSelectTextView(timeAllTextV);
			setUnSelectTextView(timeNo1TextV);
			setUnSelectTextView(timeNo2TextV);
			timeAdapter.notifyDataSetChanged();
		} else if (v == timeNo1TextV) {
			timeStr = (String) timeNo1TextV.getTag();
			setSelectTextView(timeNo1TextV);
			setUnSelectTextView(timeAllTextV);
			setUnSelectTextView(timeNo2TextV);
			timeAdapter.notifyDataSetChanged();
		} else if (v == timeNo2TextV) {
			timeStr = (String) timeNo2TextV.getTag();
			setSelectTextView(timeNo2TextV);
			setUnSelectTextView(timeAllTextV);
			setUnSelectTextView(timeNo1TextV);
			timeAdapter.notifyDataSetChanged();
		} else if (v == moreAttentTextV) {
			if (timeGridView.getVisibility() == View.VISIBLE) {
				timeGridView.setVisibility(View.GONE);
				moreAttentTextV.setText("更多…");
			} else {
				timeGridView.setVisibility(View.VISIBLE);
				moreAttentTextV.setText("收起");
			}
		} else if (v == filterView) {
			// Passes filter type 2 and the three picks as strings; with no picks made, level is
			// "", tag is "0" and time is "".
			Intent intent = new Intent(context,
					CustomerListViewActivity.class);
			intent.putExtra("filterType", 2); // 级别
			intent.putExtra("level", levelidStr);
			intent.putExtra("tag", tagId + "");
			intent.putExtra("time", timeStr);
			startActivity(intent);
		}
	}

	/**
	 * Entry 0 and entry 1 go to the two fixed level views with their id stored as a string tag;
	 * every later entry becomes a LevelModel in levelMList. With a four-level array, two models
	 * land in the grid.
	 */
	private void initLevelView(JSONArray array) {
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String name = object.getString("levelName");
				final int levelId = object.getInt("id");
				if (i == 0) {
					levelNo1TextV.setText(name);
					levelNo1TextV.setTag(levelId + "");
				} else if (i == 1) {
					levelNo2TextV.setText(name);
					levelNo2TextV.setTag(levelId + "");
				} else { // 更多
					LevelModel model = new LevelModel(levelId + "", name);
					levelMList.add(model);
				}
			}
			// Redraws the grid once after the loop rather than per item.
			levelApdater.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entries 0 and 1 fill the fixed tag views with Integer ids as tags; later entries are
	 * inflated one by one straight into flowLayout, each with its own listener, instead of going
	 * through an adapter.
	 */
	private void initTagView(JSONArray array) {
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String name = object.getString("tagName");
				final int tagIds = object.getInt("id");
				if (i == 0) {
					tagNo1TextV.setText(name);
					tagNo1TextV.setTag(tagIds);
				} else if (i == 1) {
					tagNo2TextV.setText(name);
					tagNo2TextV.setTag(tagIds);
				} else {
					TagModel model = new TagModel(tagIds + "", name);
					View tagView = mInflater.inflate(
							R.layout.search_item_layout, null);
					final TextView textview = (TextView) tagView
							.findViewById(R.id.girdview_item_textview);
					textview.setText(name);
					textview.setTag(tagIds);
					// Clears every extra tag first, so only this one stays highlighted, then
					// stores its id and clears the three fixed tag views.
					textview.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelSelected();
							setSelectTextView(textview);
							tagId = tagIds;
							setUnSelectTextView(tagAllTextV);
							setUnSelectTextView(tagNo1TextV);
							setUnSelectTextView(tagNo2TextV);
						}
					});
					tagViewList.add(textview);
					flowLayout.addView(tagView);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows levelMList in the grid, inflating a new item view on each call without reusing
	 * convertView. An item is highlighted when its id equals levelidStr, so any change to
	 * levelidStr followed by a notify is enough to move the highlight.
	 */
	class LevelApdater extends BaseAdapter {

		@Override
		public int getCount() {
			return levelMList == null ? 0 : levelMList.size();
		}

		@Override
		public Object getItem(int position) {
			return levelMList == null ? null : levelMList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final LevelModel levelModel = levelMList.get(position);
			View itemView = mInflater.inflate(R.layout.search_item_layout, parent,
					false);
			TextView itemText = (TextView) itemView
					.findViewById(R.id.girdview_item_textview);
			itemText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A click on the already selected level does nothing; otherwise the id is
					// stored and the grid redrawn so the highlight moves.
					if (!levelidStr.equals(levelModel.getId())) {
						levelidStr = levelModel.getId();
						levelApdater.notifyDataSetChanged();
						setUnSelectTextView(levelAllTextV);
						setUnSelectTextView(levelNo1TextV);
						setUnSelectTextView(levelNo2TextV);
					}

				}
			});
			itemText.setText(levelModel.getLevelName());
			// Uses the same blue background and text as setSelectTextView, or clears them, so grid
			// items match the fixed views.
			if (levelidStr.equals(levelModel.getId())) {
				itemText.setBackgroundResource(R.drawable.shape_bluecorner_nopadding);
				itemText.setTextColor(activity.getResources().getColor(
						R.color.blue));
			} else {
				itemText.setBackground(null);
				itemText.setTextColor(activity.getResources().getColor(
						R.color.text_custom));
			}
			return itemView;
		}
	};

	/**
	 * key is the filter value sent as the "time" extra; value is the label text taken from the
	 * response for that key.
	 */
	class TimeModel {
		String key;
		String value;

		public TimeModel(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * Shows timeList in the time grid the same way LevelApdater does, with timeStr in place of
	 * levelidStr as the selection to match.
	 */
	class TimeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return timeList == null ? 0 : timeList.size();
		}

		@Override
		public Object getItem(int position) {
			return timeList == null ? null : timeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TimeModel model = timeList.get(position);
			View view = mInflater
					.inflate(R.layout.search_item_layout, parent, false);
			TextView itemText = (TextView) view
					.findViewById(R.id.girdview_item_textview);
			itemText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Matches on the key, not the label, so two entries with the same label still
					// select apart.
					if (!timeStr.equals(model.key)) {
						timeStr = model.key;
						TimeAdapter.this.notifyDataSetChanged();
						setUnSelectTextView(timeAllTextV);
						setUnSelectTextView(timeNo1TextV);
						setUnSelectTextView(timeNo2TextV);
					}
				}
			});
			itemText.setText(model.value);
			if (timeStr.equals(model.key)) {
				itemText.setBackgroundResource(R.drawable.shape_bluecorner_nopadding);
				itemText.setTextColor(activity.getResources().getColor(
						R.color.blue));
			} else {
				itemText.setBackground(null);
				itemText.setTextColor(activity.getResources().getColor(
						R.color.text_custom));
			}
			return view;
		}

	}

	/**
	 * k counts only keys found in obj, so fixed slots fill with the first two present keys in
	 * keyList order. Keys in obj that are not in keyList are ignored.
	 */
	private void initDateTime(JSONObject obj) {
		try {
			int k = 0;
			for (int i = 0; i < keyList.size(); i++) {
				final String key = keyList.get(i);
				if (obj.has(key)) {
					if (k == 0) { // 1周前
						timeNo1TextV.setText(obj.getString(key));
						timeNo1TextV.setTag(key);
					} else if (k == 1) { // 2周前
						timeNo2TextV.setText(obj.getString(key));
						timeNo2TextV.setTag(key);
					} else { // 更多
						timeList.add(new TimeModel(key, obj.getString(key)));
					}
					k++;
				}
			}
			timeAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the flow-layout tags are reset here; callers clear the fixed tag views themselves.
	 */
	private void cancelSelected() {
		for (int i = 0; i < tagViewList.size(); i++) {
			TextView textView = tagViewList.get(i);
			setUnSelectTextView(textView);
		}
	}

	/**
	 * Selected look: blue rounded background and blue text.
	 */
	private void setSelectTextView(TextView textView) {
		textView.setBackgroundResource(R.drawable.shape_bluecorner_nopadding);
		textView.setTextColor(activity.getResources().getColor(R.color.blue));
	}

	/**
	 * Unselected look: no background and the default custom text color.
	 */
	private void setUnSelectTextView(TextView textView) {
		textView.setBackground(null);
		textView.setTextColor(activity.getResources().getColor(
				R.color.text_custom));
	}
}

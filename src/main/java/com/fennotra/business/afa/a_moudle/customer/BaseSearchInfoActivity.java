/*
 * Builds a customer search filter screen with three criteria: follow status, gender and a set of
 * area names. onCreate binds the views, attaches click handlers and then requests the area list.
 * When the response arrives, the first six names fill fixed text views and the rest feed a grid
 * adapter. The fixed views and the grid share selectCityList, and the "all" area view is
 * highlighted whenever that list is empty. The filter button sends the chosen values as extras to
 * CustomerListViewActivity.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseSearchInfoActivity extends BaseActivity implements View.OnClickListener {
	private Activity activity;
	private Context context;
	private ImageView titleLeftView;
	private TextView attentionAllTextV;
	private TextView attentionYesTextV;
	private TextView attentionNoTextV;
	private TextView sexAllTextV;
	private TextView sexManTextV;
	private TextView sexWomaneTextV;
	private TextView cityNo1TextV;
	private TextView cityNo2TextV;
	private TextView cityNo3TextV;
	private TextView cityNo4TextV;
	private TextView cityNo5TextV;
	private TextView cityNo6TextV;
	private TextView cityAllTextV;
	/**
	 * Holds the six fixed area views in slot order, so list index i receives the i-th area name
	 * from the response.
	 */
	private List<TextView> cityTextList = new ArrayList<TextView>();
	private TextView filterTextV;
	private TextView cityMoreTextV;
	private GridView cityGridView;
	/**
	 * Follow-status code sent as the "subscribe" extra: 0 for the all view, 2 for the yes view, 1
	 * for the no view.
	 */
	private int subscribe = 0;
	/**
	 * Gender code sent as the "gender" extra: 0 for all, 1 for the man view, 2 for the woman view.
	 */
	private int gender = 0;
	/**
	 * Area names currently chosen, from both the fixed views and the grid; an empty list means no
	 * area restriction.
	 */
	private List<String> selectCityList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		setContentView(R.layout.customer_search_baseinfo_layout);
		// The inflater is set before initViews creates the adapter, because getView inflates every
		// grid cell with it.
		mInflater = LayoutInflater.from(context);
		// Views must be bound before initEvents attaches listeners to them, and the adapter must
		// exist before the response handler calls notifyDataSetChanged on it.
		initViews();
		initEvents();
		initCityList();
	}

	private void initViews() {
		titleLeftView = (ImageView) findViewById(R.id.titleLeft);
		attentionAllTextV = (TextView) findViewById(R.id.attention_all_textview);
		attentionYesTextV = (TextView) findViewById(R.id.attention_yes_textview);
		attentionNoTextV = (TextView) findViewById(R.id.attention_no_textview);
		sexAllTextV = (TextView) findViewById(R.id.sextype_all_textview);
		sexManTextV = (TextView) findViewById(R.id.sextype_man_textview);
		sexWomaneTextV = (TextView) findViewById(R.id.sextype_woman_textview);
		cityNo1TextV = (TextView) findViewById(R.id.city_no1_textview);
		cityNo2TextV = (TextView) findViewById(R.id.city_no2_textview);
		cityNo3TextV = (TextView) findViewById(R.id.city_no3_textview);
		cityNo4TextV = (TextView) findViewById(R.id.city_no4_textview);
		cityNo5TextV = (TextView) findViewById(R.id.city_no5_textview);
		cityNo6TextV = (TextView) findViewById(R.id.city_no6_textview);
		cityAllTextV = (TextView) findViewById(R.id.city_all_textview);
		cityTextList.add(cityNo1TextV);
		cityTextList.add(cityNo2TextV);
		cityTextList.add(cityNo3TextV);
		cityTextList.add(cityNo4TextV);
		cityTextList.add(cityNo5TextV);
		cityTextList.add(cityNo6TextV);
		filterTextV = (TextView) findViewById(R.id.filter_textview);
		cityMoreTextV = (TextView) findViewById(R.id.city_more_textview);
		cityGridView = (GridView) findViewById(R.id.city_gridview);
		adapter = new GridViewAdapter();
		cityGridView.setAdapter(adapter);
	}

	private void initEvents() {
		titleLeftView.setOnClickListener(this);
		attentionAllTextV.setOnClickListener(this);
		attentionYesTextV.setOnClickListener(this);
		attentionNoTextV.setOnClickListener(this);
		sexAllTextV.setOnClickListener(this);
		sexManTextV.setOnClickListener(this);
		sexWomaneTextV.setOnClickListener(this);
		cityMoreTextV.setOnClickListener(this);
		cityAllTextV.setOnClickListener(this);
		filterTextV.setOnClickListener(this);
		// Each fixed area view toggles its own current text in selectCityList and repaints only
		// itself, so a view counts as chosen by its name, not its slot.
		for (final TextView view : cityTextList) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = view.getText().toString();
					if (selectCityList.contains(name)) {
						selectCityList.remove(name);
						setUnSelectTextView(view);
					} else {
						selectCityList.add(name);
						setSelectTextView(view);
					}
					// Keeps the "all" view highlighted exactly when nothing is chosen.
					if (selectCityList.size() == 0) {
						setSelectTextView(cityAllTextV);
					} else {
						setUnSelectTextView(cityAllTextV);
					}
				}
			});
		}
	}

	private void initCityList() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("token", preferences.getString("token", ""));
		// Flag 1 tags this request so onSuccessForObject can tell its response apart.
		httpRequestForObject(1, Urls.filterArea_list_url, params);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		switch (flag) {
		case 1:
			try {
				int status = result.getInt("status");
				result.getString("msg");
				// Only status 200 fills the area views; any other status leaves them empty and the
				// grid count at zero.
				if (status == 200) {
					JSONArray cityArray = result.getJSONArray("data");
					initCityInfo(cityArray);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Splits the names by position. For 9 areas, indices 0 to 5 go into the six fixed views and
	 * indices 6 to 8 go into cityNameList, so the grid shows 3 cells. If a JSONException occurs
	 * partway through, the names already applied stay in place.
	 */
	private void initCityInfo(JSONArray array) {
		try {
			for (int i = 0; i < array.length(); i++) {
				String name = array.getJSONObject(i).getString("areaName");
				if(i<6){
					TextView textv = cityTextList.get(i);
					textv.setText(name);
				}else{
					// The grid list is created lazily, so it stays null when the response has six
					// or fewer areas, and getCount then returns 0.
					if(cityNameList == null)
					cityNameList = new ArrayList<String>();
					cityNameList.add(name);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Renders the overflow area names as grid cells, drawing each cell as chosen or not based on
	 * selectCityList.
	 */
	class GridViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cityNameList == null ? 0 : cityNameList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityNameList == null ? null : cityNameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override 
		public View getView(int position, View convertView, ViewGroup parent) {
			if (selectCityList == null)
				selectCityList = new ArrayList<String>();
			final String name = cityNameList.get(position);
			convertView = mInflater.inflate(R.layout.search_item_layout,
					parent, false);
			final TextView itemText = (TextView) convertView
					.findViewById(R.id.girdview_item_textview);
			// A click on a grid cell toggles that name and then refreshes the whole grid, which
			// repaints every cell's highlight through getView rather than restyling this cell
			// directly.
			itemText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectCityList.contains(name)) {
						selectCityList.remove(name);
					} else {
						selectCityList.add(name);
					}
					if (selectCityList.size() == 0) {
						setSelectTextView(cityAllTextV);
					} else {
						setUnSelectTextView(cityAllTextV);
					}
					adapter.notifyDataSetChanged();
				}
			});
			itemText.setText(name);
			// Uses the same styling as setSelectTextView and setUnSelectTextView, so grid cells
			// match the fixed area views.
			if (selectCityList.contains(name)) {
				itemText.setBackgroundResource(R.drawable.shape_bluecorner_nopadding);
				itemText.setTextColor(activity.getResources().getColor(R.color.blue));
			} else {
				itemText.setBackground(null);
				itemText.setTextColor(activity.getResources().getColor(R.color.text_custom));
			}
			return convertView;
		}

	}

	private List<String> cityNameList;
	private LayoutInflater mInflater;
	private GridViewAdapter adapter;
	
	@Override
	public void onClick(View v) {
		// In each single-choice group, the clicked view stores its code and is highlighted, and
		// the other two views in the group are cleared.
		if (v == titleLeftView) {
			finish();
		} else if (v == attentionAllTextV) {
			subscribe = 0;
			setSelectTextView(attentionAllTextV);
			setUnSelectTextView(attentionYesTextV);
			setUnSelectTextView(attentionNoTextV);
		} else if (v == attentionYesTextV) {
			subscribe = 2;
			setSelectTextView(attentionYesTextV);
			setUnSelectTextView(attentionAllTextV);
			setUnSelectTextView(attentionNoTextV);
		} else if (v == attentionNoTextV) {
			subscribe = 1;
			setSelectTextView(attentionNoTextV);
			setUnSelectTextView(attentionYesTextV);
			setUnSelectTextView(attentionAllTextV);
		} else if (v == sexAllTextV) {
			gender = 0;
			setSelectTextView(sexAllTextV);
			setUnSelectTextView(sexManTextV);
			setUnSelectTextView(sexWomaneTextV);
		} else if (v == sexManTextV) {
			gender = 1;
			setSelectTextView(sexManTextV);
			setUnSelectTextView(sexWomaneTextV);
			setUnSelectTextView(sexAllTextV);
		} else if (v == sexWomaneTextV) {
			gender = 2;
			setSelectTextView(sexWomaneTextV);
			setUnSelectTextView(sexAllTextV);
			setUnSelectTextView(sexManTextV);
		} else if (v == cityMoreTextV) {
			// Shows or hides the overflow grid and switches the label text to match.
			if (cityGridView.getVisibility() == View.VISIBLE) {
				cityGridView.setVisibility(View.GONE);
				cityMoreTextV.setText("更多…");
			} else {
				cityGridView.setVisibility(View.VISIBLE);
				cityMoreTextV.setText("收起");
			}
		} else if (v == cityAllTextV) {
			// Clears every area choice, covering both the six fixed views and the grid, which is
			// refreshed so its cells lose their highlight.
			selectCityList.clear();
			setSelectTextView(cityAllTextV);
			adapter.notifyDataSetChanged();
			for (final TextView view : cityTextList) {
				setUnSelectTextView(view);
			}
		} else if (v == filterTextV) {
			Intent intent = new Intent(activity,CustomerListViewActivity.class);
			intent.putExtra("subscribe", subscribe);
			intent.putExtra("gender", gender);
			// Passes the areas as the List's string form. For example, two chosen names A and B
			// are sent as "[A, B]", and no choice is sent as "[]".
			intent.putExtra("area", selectCityList.toString());
			startActivity(intent);
		}
	}

	private void setSelectTextView(TextView view) {
		view.setBackgroundResource(R.drawable.shape_bluecorner_nopadding);
		view.setTextColor(activity.getResources().getColor(R.color.blue));
	}

	private void setUnSelectTextView(TextView view) {
		view.setBackground(null);
		view.setTextColor(activity.getResources().getColor(R.color.text_custom));
	}

}

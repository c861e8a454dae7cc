/*
 * Lets the user pick one or more shop levels from a list fetched from the server, then returns the
 * picks to the caller. onCreate reads any preselected levels from the intent, builds the views and
 * adapter, and only then starts the request, whose reply is handled in onSuccessForObject under
 * tag 1 and replaces levelList. The adapter and the click handlers share selectList and levelList,
 * and every toggle repaints rows and the select-all label color. "Next" returns the selection
 * under the key "selectLevel" with RESULT_OK, and the back button finishes with no result set
 * here.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.model.LevelModel;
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

/**
 * Description:商品等级选择页面
 * 
 * @文件名：GoodsSelectGradeActivity.java
 */

public class GoodsSelectGradeActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private Activity activity;
	private LayoutInflater mInflater;

	private LevelAdapter adapter;
	private Intent intent;
	/**
	 * Copied from the "isWholeSale" extra and sent unchanged as a request parameter; it stays null
	 * when the extra is absent.
	 */
	private String isWholeSale;
	/**
	 * @Fields selectList : 选中的等级列表
	 */
	private ArrayList<LevelModel> selectList;
	/**
	 * @Fields levelList : 系统等级列表
	 */
	private List<LevelModel> levelList;
	/**
	 * @Fields listView : ListView
	 */
	private ListView listView;
	/**
	 * @Fields selectAllTextV : 全选
	 */
	private TextView selectAllTextV;
	/**
	 * @Fields bottomLayout : 下一步
	 */
	private LinearLayout bottomLayout;
	/**
	 * @Fields leftView : 返回
	 */
	private ImageView leftView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.goods_grade_layout);
		activity = this;
		context = this;
		mInflater = LayoutInflater.from(context);

		// Both lists start empty, so the adapter and onClick have lists to use even when no extras
		// arrive or before the reply comes.
		selectList = new ArrayList<LevelModel>();
		levelList = new ArrayList<LevelModel>();
		intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("isWholeSale")) {
				isWholeSale = intent.getStringExtra("isWholeSale");
			}
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.containsKey("levelList")) {
				// The passed objects become the starting selection; rows later test them against
				// freshly parsed models through LevelModel's equals.
				selectList = (ArrayList<LevelModel>) bundle.getSerializable("levelList");
			}
		}

		// Views and the adapter must exist before the request starts, because the reply handler
		// calls the adapter and recolors selectAllTextV.
		initViews();
		initEvents();
		loadUserLevel();
	}

	/** 初始化控件 */
	private void initViews() {
		leftView = (ImageView) findViewById(R.id.titleLeft);
		listView = (ListView) findViewById(R.id.goods_grade_listview);
		selectAllTextV = (TextView) findViewById(R.id.grade_select_all_textview);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		adapter = new LevelAdapter();
		listView.setAdapter(adapter);
	}

	/** 初始化事件 */
	private void initEvents() {
		leftView.setOnClickListener(this);
		selectAllTextV.setOnClickListener(this);
		bottomLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == leftView) {
			finish();
		} else if (v == bottomLayout) {
			// Blocks returning an empty selection and shows a toast asking for at least one level.
			if (selectList == null || selectList.size() == 0) {
				Toast.makeText(context, "请至少选择一个等级", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("selectLevel", selectList);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (v == selectAllTextV) {
			// Decided by counts alone: with 5 levels and 5 selected, the selection is cleared and
			// the label turns grey; with 3 selected, it is refilled with all 5 and turns orange.
			if (selectList.size() == levelList.size()) {
				selectList.clear();
				selectAllTextV.setTextColor(activity.getResources().getColor(R.color.text_light_grey));
			} else {
				selectList.clear();
				selectList.addAll(levelList);
				selectAllTextV.setTextColor(activity.getResources().getColor(R.color.orange));
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 等级适配器
	 */
	class LevelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the field on each call, so the new list assigned in onSuccessForObject is seen
			// after notifyDataSetChanged.
			return levelList.size();
		}

		@Override
		public Object getItem(int position) {
			return levelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates a row only when no recycled view is given; the holder in the tag saves
			// repeated findViewById calls.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.goods_grade_item_layout, parent, false);
				holder = new Holder();
				holder.relayout = (RelativeLayout) convertView.findViewById(R.id.grade_item_relayout);
				holder.selectImageView = (ImageView) convertView.findViewById(R.id.select_grade_imageview);
				holder.nameTextV = (TextView) convertView.findViewById(R.id.grade_item_textview);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final LevelModel levelModel = levelList.get(position);
			if (selectList.contains(levelModel)) {
				holder.selectImageView.setVisibility(View.VISIBLE);
			} else {
				holder.selectImageView.setVisibility(View.GONE);
			}
			holder.nameTextV.setText(levelModel.getLevelName());
			// A new listener is set on every bind so it captures this row's model, since recycled
			// views may have shown another level before.
			holder.relayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectList.contains(levelModel)) {
						selectList.remove(levelModel);
					} else {
						selectList.add(levelModel);
					}

					// Keeps the select-all color in step with per-row toggles, using the same
					// count test as the select-all click.
					if (selectList.size() == levelList.size()) {
						selectAllTextV.setTextColor(activity.getResources().getColor(R.color.orange));
					} else {
						selectAllTextV.setTextColor(activity.getResources().getColor(R.color.text_light_grey));
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class Holder {
			ImageView selectImageView;
			RelativeLayout relayout;
			TextView nameTextV;
		}
	}

	/**
	 * 查询店铺中用户所有等级
	 */
	private void loadUserLevel() {
		RequestParams requestParams = new RequestParams();
		// Missing preference values are sent as empty strings rather than left out.
		requestParams.put("user_id", preferences.getString("userId", ""));
		requestParams.put("token", preferences.getString("token", ""));
		requestParams.put("shop_id", preferences.getString("shop_id", ""));
		requestParams.put("isWholeSale", isWholeSale);
		showProgressDialog();
		// The tag 1 passed here is what routes the reply to case 1 in onSuccessForObject.
		httpRequestForObject(1, Urls.goods_getuser_level, requestParams);
	}

	@Override
	public void onSuccessForObject(int requestTag, int statusCode, JSONObject response) {
		super.onSuccessForObject(requestTag, statusCode, response);
		switch (requestTag) {
		case 1:
			try {
				JSONArray jsonArray = response.getJSONArray("data");
				Gson gson = new Gson();
				// Assigns a new list instead of filling the old one, so selections from the intent
				// are matched only through equals on the parsed objects.
				levelList = gson.fromJson(jsonArray.toString(), new TypeToken<List<LevelModel>>() {
				}.getType());
				adapter.notifyDataSetChanged();

				if (leftView != null) {
					// Only turns the label orange when the counts match, for example 4 preselected
					// and 4 fetched; otherwise it keeps its layout color.
					if (selectList.size() == levelList.size()) {
						selectAllTextV.setTextColor(activity.getResources().getColor(R.color.orange));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

}

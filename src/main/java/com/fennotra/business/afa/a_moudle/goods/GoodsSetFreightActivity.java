/*
 * Lets the user pick one of three freight modes for a goods item and sends the choice back to the
 * calling screen through setResult. The starting mode, the fixed postage and the template id
 * arrive as intent extras, and initData ticks the matching option. For the template mode it also
 * fetches the shop's freight templates. The option rows, the postage input and the template list
 * all share the tranSet field, which each row click overwrites. The shared index field marks the
 * template the adapter draws as chosen. If the fetched list is empty, a popup offers to open the
 * template-adding screen, and a matching result from that screen triggers a refetch.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.model.ShippingModel;
import com.fennotra.business.afa.a_moudle.shop.ShopAddCarriageModelActivity;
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

/*
 * 设置运费
 */
public class GoodsSetFreightActivity extends BaseActivity implements
		View.OnClickListener {
	// 上下文对象
	private Context context;
	// Activity对象
	private Activity activity;
	private ImageView leftView;
	private ListView listView;
	private ShippingAdapter adapter;
	private LinearLayout bottomLayout;
	private LinearLayout freight1Layout;
	private LinearLayout freight2Layout;
	private LinearLayout freight3Layout;

	private ImageView freight1ImageV;
	private ImageView freight2ImageV;
	private ImageView freight3ImageV;
	private LinearLayout insertLayout;
	private EditText freightEdit;
	private String tranSet;// 传递过来的物流模板类型(1统一设置；2自动计算；3包邮)
	private String freight;// 传递过来的统一运费
	private String shippingId;// 传递过来的运费模板id
	private List<ShippingModel> shippingList;
	private String isWholeSale;// 传递过来的是否批发标识
	private Intent intent;
	/**
	 * Position in shippingList of the chosen template. It is 0 by default, so the first template
	 * counts as chosen unless a matching shippingId is found or the user taps a row.
	 */
	private int index;// 选中的
	private LayoutInflater mInflater;
	private TextView cancel;
	private TextView sure;
	private PopupWindow popwindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_freight_layout);
		activity = this;
		context = this;
		mInflater = LayoutInflater.from(context);
		intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("isWholeSale")) {
				isWholeSale = intent.getStringExtra("isWholeSale");
			}
			if (intent.hasExtra("tranSet")) {
				tranSet = intent.getStringExtra("tranSet");
			}
			if (intent.hasExtra("postage")) {
				freight = intent.getStringExtra("postage");
			}
			if (intent.hasExtra("shippingId")) {
				shippingId = intent.getStringExtra("shippingId");
			}
		}

		// Starts empty so the adapter's getCount works before the fetch returns. The fetch later
		// replaces this list object rather than filling it.
		shippingList = new ArrayList<ShippingModel>();
		initViews();
		initEvents();
	}

	/*
	 * 初始化控件
	 */
	private void initViews() {
		leftView = (ImageView) findViewById(R.id.titleLeft);
		listView = (ListView) findViewById(R.id.freight_listview);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		freight1Layout = (LinearLayout) findViewById(R.id.freight_1_layout);
		freight2Layout = (LinearLayout) findViewById(R.id.freight_2_layout);
		freight3Layout = (LinearLayout) findViewById(R.id.freight_3_layout);
		freight1ImageV = (ImageView) findViewById(R.id.freight_1_imageview);
		freight2ImageV = (ImageView) findViewById(R.id.freight_2_imageview);
		freight3ImageV = (ImageView) findViewById(R.id.freight_3_imageview);
		insertLayout = (LinearLayout) findViewById(R.id.freight_insert_layout);
		freightEdit = (EditText) findViewById(R.id.fretigh_edittext);
		adapter = new ShippingAdapter();
		listView.setAdapter(adapter);

		// 初始化数据
		if (tranSet != null && !tranSet.equals("")) {
			// Runs after the views are bound, because initData writes to the tick images, the
			// postage input and the list.
			initData();
		}

	}

	private void initEvents() {
		leftView.setOnClickListener(this);
		bottomLayout.setOnClickListener(this);
		freight1Layout.setOnClickListener(this);
		freight2Layout.setOnClickListener(this);
		freight3Layout.setOnClickListener(this);
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		// Codes map to rows out of order: code 1 ticks the second row, code 2 the third and code 3
		// the first. The click handler uses the same mapping.
		if (tranSet.equals("1")) {// 统一设置
			freight2ImageV.setImageResource(R.drawable.tick);
			insertLayout.setVisibility(View.VISIBLE);
			freightEdit.setText(freight);
		} else if (tranSet.equals("2")) {// 自动计算
			freight3ImageV.setImageResource(R.drawable.tick);
			// In onCreate the list was just created empty, so this always starts the template
			// fetch when the starting mode is 2.
			if (shippingList == null || shippingList.size() <= 0) {
				initFreightMoudle();
			}
			listView.setVisibility(View.VISIBLE);
		} else if (tranSet.equals("3")) {
			freight1ImageV.setImageResource(R.drawable.tick);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == leftView) {
			finish();
		} else if (v == bottomLayout) {// 确定
			// tranSet is null only when no extra was passed and no row has been tapped yet.
			if (tranSet == null) {
				Toast.makeText(context, "请选择运费模式", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("tranSet", tranSet);
				if (tranSet.equals("1")) {
					// This local shadows the field, so the amount typed now is returned as postage
					// while the field keeps the value received.
					String freight = freightEdit.getText().toString();
					if (freight == null || freight.equals("")) {
						Toast.makeText(context, "请填写运费", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					intent.putExtra("postage", freight);
				} else if (tranSet.equals("2")) {
					if (shippingList == null || shippingList.size() == 0) {
						Toast.makeText(context, "没有运费模板,可去商品管理添加",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Returns the id and the name of the template at index, which is the row the
					// adapter shows ticked.
					String shipid = shippingList.get(index).getShipping_id();
					intent.putExtra("shippingId", shipid);
					intent.putExtra("shippingName", shippingList.get(
							index).getShipping_name());
				}
				// For mode 3 the result carries only tranSet, with no postage or template extras.
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (v == freight1Layout) {// 包邮
			freight1ImageV.setImageResource(R.drawable.tick);
			freight2ImageV.setImageResource(R.drawable.tick_none);
			freight3ImageV.setImageResource(R.drawable.tick_none);
			// Tapping the first row stores code 3 and hides both the postage input and the
			// template list.
			tranSet = "3";
			insertLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else if (v == freight2Layout) {// 统一设置
			freight2ImageV.setImageResource(R.drawable.tick);
			freight1ImageV.setImageResource(R.drawable.tick_none);
			freight3ImageV.setImageResource(R.drawable.tick_none);
			tranSet = "1";
			insertLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else if (v == freight3Layout) {// 自动计算
			freight3ImageV.setImageResource(R.drawable.tick);
			freight2ImageV.setImageResource(R.drawable.tick_none);
			freight1ImageV.setImageResource(R.drawable.tick_none);
			tranSet = "2";
			insertLayout.setVisibility(View.GONE);

			// 请求运费模板列表
			if (shippingList == null || shippingList.size() <= 0) {
				// Fetches only while nothing is loaded, so later taps reuse the list already
				// received.
				initFreightMoudle();
			}
			listView.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 初始化运费模板列表
	 */
	private void initFreightMoudle() {
		RequestParams params = new RequestParams();
		// Credentials and the shop id come from the preferences inherited from BaseActivity. A
		// missing key is sent as an empty string.
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		showProgressDialog();
		// Flag 1 routes the response to the case 1 branch of onSuccessForObject.
		httpRequestForObject(1, Urls.goods_get_shipping_list,
				params);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		switch (flag) {
		case 1:
			try {
				// The adapter reads the shippingList field on every call, so assigning the parsed
				// list here is enough for it to see the new data after the notify below.
				JSONArray array = result.getJSONArray("data");
				Gson gson = new Gson();
				shippingList = gson.fromJson(array.toString(),
						new TypeToken<List<ShippingModel>>() {
						}.getType());
				if (shippingId != null || !"".equals(shippingId)) {
					if (shippingList.size() == 0) {
						// An empty template list opens the popup that offers to add a template.
						popWindow();
					}
					// Looks up the received shippingId to preselect its row. For example, with
					// template ids A, B and C and shippingId B, index becomes 1 and the second row
					// is ticked.
					for (int i = 0; i < shippingList.size(); i++) {
						if (shippingList.get(i).getShipping_id()
								.equals(shippingId)) {
							index = i;
							break;
						}
					}
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}
	}

	/**
	 * Draws shippingList as single-choice rows. It reads the outer fields directly, so a new list
	 * or a new index only needs a notifyDataSetChanged to redraw.
	 */
	class ShippingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shippingList.size();
		}

		@Override
		public Object getItem(int position) {
			return shippingList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder = null;
			// Inflates and caches the row's views only for a new row. A recycled row reuses its
			// Holder from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.goods_grade_item_layout,
						parent, false);
				holder = new Holder();
				holder.relayout = (RelativeLayout) convertView
						.findViewById(R.id.grade_item_relayout);
				holder.selectImageView = (ImageView) convertView
						.findViewById(R.id.select_grade_imageview);
				holder.nameTextV = (TextView) convertView
						.findViewById(R.id.grade_item_textview);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ShippingModel model = shippingList.get(position);

			if (index == position) {
				holder.selectImageView.setVisibility(View.VISIBLE);
			} else {
				holder.selectImageView.setVisibility(View.GONE);
			}
			holder.nameTextV.setText(model.getShipping_name());

			// The listener is set again on each bind, so a recycled row selects the position it
			// now shows.
			holder.relayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (index != position) {
						index = position;
					}
					// Redraws every row so that only the tapped one keeps its visible tick.
					ShippingAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class Holder {
			RelativeLayout relayout;
			ImageView selectImageView;
			TextView nameTextV;
		}
	}

	/**
	 * Builds a popup over a translucent backdrop with cancel and confirm actions. Confirm opens
	 * the template-adding screen with type goods and request code 1003.
	 */
	public void popWindow() {
		View view = View.inflate(this,
				R.layout.goods_choose_carriagemodel_tip, null);
		cancel = (TextView) view.findViewById(R.id.cancel_tip);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popwindow != null) {
					popwindow.dismiss();
				}

			}
		});
		sure = (TextView) view.findViewById(R.id.sure_tip);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popwindow != null) {
					popwindow.dismiss();
				}
				Intent intent = new Intent(GoodsSetFreightActivity.this,
						ShopAddCarriageModelActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("type", "goods");
				startActivityForResult(intent, 1003);// type值为goods代表商品添加运费模板的标识

			}
		});
		// The popup is sized to the full display in pixels, so the backdrop covers the whole
		// screen.
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		popwindow = new PopupWindow(view, w, h);

		// 设置动画效果
		popwindow.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗口可点击
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);

		ColorDrawable dw = new ColorDrawable(0x30000000);
		// 设置弹出窗口的背景
		popwindow.setBackgroundDrawable(dw);
		// 刷新状态
		popwindow.update();
		// With NO_GRAVITY and offsets 0, 0, the popup is placed at the top-left of the window that
		// holds listView.
		popwindow.showAtLocation(listView, Gravity.NO_GRAVITY, 0, 0);
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. The templates are fetched again only while mode 2 is
		// selected.
		if (resultCode == 1005) {// 添加运费
			if (tranSet.equals("2")) {
				initFreightMoudle();
			}
		}
	}
}

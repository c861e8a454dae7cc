/*
 * Shows the comments left on one order. The order summary comes from the launching intent and the
 * comment list from the server. onCreate reads the order code and a serialized
 * OrderDetailModelNew, binds the views, fills the summary header, then requests the comments. The
 * reply arrives in onSuccessForObject, which either shows a no-comment notice or builds
 * CommentModel items and hands them to a new list adapter.
 */
package com.fennotra.business.afa.a_moudle.order;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.adapter.CommentAdapter;
import com.fennotra.business.afa.a_moudle.order.model.CommentModel;
import com.fennotra.business.afa.a_moudle.order.model.OrderDetailModelNew;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
	private TextView wxnickname, shopname, total_price, total_piece, left,
			center, right, comment_nocomment;
	private OrderDetailModelNew model;
	private LinearLayout order_goods_image_layout, comment_hascomment_layout;
	private ListView listview;
	private List<CommentModel> datas;
	private CommentAdapter adapter;
	/**
	 * Filled from the response's now_page and total_page fields when comments are present.
	 */
	private int now_page;
	private int total_page;
	private String order_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_comment_activity);
		order_code = getIntent().getStringExtra("order_code");
		// Both extras must be present, because initEvent calls methods on model directly.
		model = (OrderDetailModelNew) getIntent().getSerializableExtra("model");
		initView();
		initEvent();
		loadDatas();
	}

	private void initView() {
		left = (TextView) findViewById(R.id.titleLeft);
		center = (TextView) findViewById(R.id.titleCeneter);
		right = (TextView) findViewById(R.id.titleRight);
		wxnickname = (TextView) findViewById(R.id.wxnickname);
		shopname = (TextView) findViewById(R.id.shopname);
		total_piece = (TextView) findViewById(R.id.total_piece);
		total_price = (TextView) findViewById(R.id.total_price);
		comment_nocomment = (TextView) findViewById(R.id.comment_nocomment);
		order_goods_image_layout = (LinearLayout) findViewById(R.id.order_goods_image_layout);
		listview = (ListView) findViewById(R.id.listView);
	}

	private void initEvent() {
		// This pattern always prints two decimals and at least one integer digit, so a price of
		// "12.5" shows as ¥12.50 and ".5" as ¥0.50.
		DecimalFormat df = new DecimalFormat("######0.00");
		left.setBackgroundResource(R.drawable.back);
		left.setOnClickListener(this);
		center.setText("查看评价");
		wxnickname.setText(model.getWx_nickname());
		shopname.setText("由 " + model.getShop_name() + " 配送");
		total_piece.setText(model.getOrder_goods_count() + "款"
				+ model.getOrder_num() + "件");
		// The product price must be a string that parses as a double, and order_goods_count must
		// parse as an int in the loop below.
		total_price
				.setText("¥"
						+ df.format(Double.parseDouble(model
								.getOrderProductPrice())));
		// The first three children of order_goods_image_layout are used as image slots. A slot is
		// filled only if it lies within the goods count and has a goods entry. Example: a count of
		// 2 with one goods entry loads slot 0 and hides slots 1 and 2.
		for (int i = 0; i < 3; i++) {
			ImageView imageview = (ImageView) order_goods_image_layout
					.getChildAt(i);
			if (i < Integer.parseInt(model.getOrder_goods_count())) {
				if (i < model.getGoods().size()) {
					String imgPath = model.getGoods()
							.get(i).getGoods_img();
					// An empty image path leaves that slot visible without loading anything into
					// it.
					if (!imgPath.equals("")) {
						ImageLoader.getInstance().displayImage(imgPath,
								imageview);
					}
				} else {
					imageview.setVisibility(View.GONE);
				}
			}
			if (i >= Integer.parseInt(model.getOrder_goods_count())) {
				imageview.setVisibility(View.GONE);
			}
		}
	}

	private void loadDatas() {
		RequestParams params = new RequestParams();
		params.put("token", preferences.getString("token", ""));
		params.put("orderId", order_code);
		params.put("platId", preferences.getString("shop_id", ""));
		// Flag 1 identifies this request when its result reaches onSuccessForObject.
		httpRequestForObject(1, Urls.get_order_comments, params);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		// Only results for flag 1 are handled here; any other flag goes no further than the base
		// class call.
		if (flag == 1) {
			try {
				if (result.getInt("status") == 200) {
					Log.d("TAG", result.toString());
					// An empty data array hides the list and shows the no-comment text instead.
					if (result.getJSONArray("data").length() == 0) {
						listview.setVisibility(View.GONE);
						comment_nocomment.setVisibility(View.VISIBLE);
					} else {
						comment_nocomment.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						datas = new ArrayList<CommentModel>();
						JSONArray array = result.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							String comment = array.getJSONObject(i).getString(
									"comment");
							String overallExp = array.getJSONObject(i)
									.getString("overallExp");
							// The three scores are read as ints and passed to CommentModel as
							// strings.
							int proMatch = array.getJSONObject(i).getInt(
									"proMatch");
							int serviceQuality = array.getJSONObject(i).getInt(
									"serviceQuality");
							int deliverySpeed = array.getJSONObject(i).getInt(
									"deliverySpeed");
							String createTime = array.getJSONObject(i)
									.getString("createTime");
							String id = array.getJSONObject(i).getString("id");
							String platId = array.getJSONObject(i).getString(
									"platId");
							String orderId = array.getJSONObject(i).getString(
									"orderId");
							ArrayList<String> proShot = new ArrayList<String>();
							// proShot is copied item by item into a list of strings. A missing
							// proShot key throws JSONException, and the whole list is then
							// abandoned.
							JSONArray obj = array.getJSONObject(i)
									.getJSONArray("proShot");
							for (int j = 0; j < obj.length(); j++) {
								proShot.add(obj.getString(j));
							}
							CommentModel model = new CommentModel(id, platId,
									orderId, comment, proMatch + "",
									deliverySpeed + "", serviceQuality + "",
									overallExp, createTime, proShot);
							datas.add(model);
						}
						now_page = result.getInt("now_page");
						total_page = result.getInt("total_page");
						// A new adapter is created for each response and set on the list before
						// its data is supplied.
						adapter = new CommentAdapter(this);
						listview.setAdapter(adapter);
						adapter.setDatas(datas);
					}
				}
			} catch (JSONException e) {
				// Parse errors are only logged, so the views stay as they were set before the
				// exception.
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleLeft:
			finish();
			break;

		default:
			break;
		}
	}

}

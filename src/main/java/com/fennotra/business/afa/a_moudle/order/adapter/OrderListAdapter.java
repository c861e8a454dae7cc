/*
 * Binds a list of OrderModel entries to the rows of a seller's order list. Each row shows the
 * buyer name, a status label, a countdown, totals, freight, pay type, a nested goods list and up
 * to three bottom action buttons. getView reads the order's numeric status and picks labels, icons
 * and click handlers for the left, center and right buttons. Each action goes to the OnClickList
 * callback, opens a detail, delivery or refund screen, or calls getDeliveryType. getDeliveryType
 * posts the order code with the stored token, parses the shipping records in the reply and opens
 * one of three logistics screens with the raw reply attached. The owner sets or extends the data
 * list, and each change calls notifyDataSetChanged so the rows are rebound.
 */
package com.fennotra.business.afa.a_moudle.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.DetailActivity;
import com.fennotra.business.afa.a_moudle.order.OnClickList;
import com.fennotra.business.afa.a_moudle.order.delivered.AllLogisticsActivity;
import com.fennotra.business.afa.a_moudle.order.delivered.AllSelfActivity;
import com.fennotra.business.afa.a_moudle.order.delivered.PartLogisticsActivity;
import com.fennotra.business.afa.a_moudle.order.model.GoodsModel;
import com.fennotra.business.afa.a_moudle.order.model.OrderModel;
import com.fennotra.business.afa.a_moudle.order.model.ShipingInfoModel;
import com.fennotra.business.afa.a_moudle.order.refunding.AgreeRefundActivity;
import com.fennotra.business.afa.a_moudle.order.remainingdelivery.DeliverActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.base.CustomFragActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.JSONUtils;
import com.fennotra.business.afa.view.MyListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are recycled through convertView, so anything a status branch in getView does not set keeps
 * the value left by the order last shown in that row.
 */
public class OrderListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, read the "UserInfo" preferences, load drawables and start the screens
	 * opened from the list.
	 */
	private Context context;
	/**
	 * Replaced by setDatas and appended to by addDatas. Read by position both when a row is bound
	 * and later when one of its clicks fires.
	 */
	private List<OrderModel> datas;
	/**
	 * Receives change-price, cancel and remark clicks with the row position, which indexes into
	 * getDatasList.
	 */
	private OnClickList onClickButton;

	/**
	 * Indexed by order_status minus one, so status "1" maps to the first label and "7" to the
	 * last; any other value makes the lookup in getView throw.
	 */
	private String[] status = { "待付款", "待发货", "退款中", "已发货", "已完成", "已取消", "部分发货" };
	/**
	 * Goods of the row bound most recently; overwritten on every getView call.
	 */
	private ArrayList<GoodsModel> goods;
	/**
	 * A new goods adapter is created for each bound row; this field only holds the latest one.
	 */
	private OrderAdapter adapter;
	/**
	 * Scratch drawable shared by setDrawable and the inline icon code in getView; it is reassigned
	 * before each use.
	 */
	private Drawable drawable;
	/**
	 * True when any record of type "shipping" in the current reply lists at least one item; reset
	 * to false before each reply is scanned.
	 */
	private boolean hasShipping;
	/**
	 * Same as hasShipping, for records of type "delivery".
	 */
	private boolean hasDelivery;

	/**
	 * Hosts the progress dialog around the shipping request, which is skipped when this is null,
	 * and serves as the Toast context.
	 */
	private CustomFragActivity activity;

	/**
	 * @param context
	 * @param onClickButton
	 *            取消,改价,查看物流,备注监听
	 */
	public OrderListAdapter(CustomFragActivity activity, Context context, OnClickList onClickButton) {
		this.context = context;

		this.onClickButton = onClickButton;
		// Starting with an empty list lets getCount return 0 and addDatas work before any setDatas
		// call.
		datas = new ArrayList<OrderModel>();
		this.activity = activity;
	}

	/**
	 * @param datas
	 * @function 设置数据源
	 */
	public void setDatas(List<OrderModel> datas) {
		// Keeps the caller's list itself, so later changes by the caller show on the next rebind.
		// It must not be null, since getCount calls size on it, and it must accept addAll if
		// addDatas follows.
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * @param datas
	 * @function 添加数据源
	 */
	public void addDatas(List<OrderModel> datas) {
		// Appends into whichever list is current, so a list handed over by setDatas grows too.
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * @return 获得数据
	 */
	public List<OrderModel> getDatasList() {
		// Returns the live list; positions passed to OnClickList index into it.
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when setDatas or addDatas changes the list.
		return position;
	}

	/**
	 * Cached in the row's tag so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView wx_nickname;// 昵称
		TextView list_note;
		TextView order_address;// 收件人收件地址
		TextView order_status;// 订单状态
		TextView time_left;// 剩余时间
		TextView order_time;// 订单时间
		TextView order_code;// 订单编号
		TextView order_sum;// 订单商品总和
		TextView order_freight;// 运费
		TextView order_phone;// 收件人手机号
		TextView order_remark;// 用户备注
		TextView order_seller_remark;// 卖家备注
		LinearLayout left;
		LinearLayout center;
		LinearLayout right;
		LinearLayout layuot_top;
		LinearLayout layout_pric;
		TextView textView_left;
		TextView textView_center;
		TextView textView_right;
		TextView line, line2;
		TextView payType;// 支付方式
		ImageView star1, star2, star3, star4, star5;
		LinearLayout layout_stars;
		ImageView flag;

		/**
		 * Shows the order's goods through a fresh OrderAdapter on each bind; tapping any goods
		 * item opens the order's detail screen.
		 */
		MyListView listview;// 商品列表
	}

	/**
	 * Fetches the shipping records of one order and opens a logistics screen chosen from them. The
	 * token is read from the "UserInfo" preferences and sent as an empty string when none is
	 * stored. When isPartSend is true, the records are still parsed, but PartLogisticsActivity is
	 * opened regardless.
	 */
	private void getDeliveryType(final String order_code, final boolean isPartSend) {
		RequestParams params = new RequestParams();
		SharedPreferences preferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		String token = preferences.getString("token", "");
		params.put("token", token);
		params.put("order_code", order_code);
		if (activity != null) {
			// Shown before posting and dismissed in both the success and the failure handler.
			activity.showProgressDialog();
		}
		Common.client.post(Urls.order_shippinp_info, params, new JsonHttpResponseHandler() {
			private List<ShipingInfoModel> lists;

			@Override
			public void onSuccess(int tag, Header[] header, JSONObject result) {
				super.onSuccess(tag, header, result);

				if (activity != null) {
					activity.dismissProgressDialog();
				}
				try {
					int status = result.getInt("status");
					// A reply with any other status opens nothing; the dialog has already been
					// dismissed above.
					if (status == 200) {
						lists = new ArrayList<ShipingInfoModel>();
						JSONArray data = result.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject obj = data.getJSONObject(i);
							ShipingInfoModel model = JSONUtils.getOrderShipingInfoModelFromJSON(obj);
							lists.add(model);
						}
						// These are fields, so they are cleared before each scan; otherwise a
						// value from an earlier order would carry into this decision.
						hasShipping = false;
						hasDelivery = false;
						for (int i = 0; i < lists.size(); i++) {
							String type = lists.get(i).getType();
							// Records with an empty goods list set neither flag, so a shipping
							// record with no items does not count as shipped.
							if (type.equals("shipping") && lists.get(i).getOrderShipGoods().size() > 0) {
								hasShipping = true;
							} else if (type.equals("delivery") && lists.get(i).getOrderShipGoods().size() > 0) {
								hasDelivery = true;
							}
						}
						int shipsCounts = 0;
						boolean isSame;
						// Partial send goes to PartLogisticsActivity. Only shipping, or only
						// self-pickup, goes to the single-view screen when at most one record has
						// goods, and to PartLogisticsActivity otherwise. Both kinds go to
						// PartLogisticsActivity, and neither kind falls back to
						// AllLogisticsActivity. Each target gets the whole reply as the "result"
						// string extra.
						if (isPartSend) {
							Intent intent = new Intent(context, PartLogisticsActivity.class);
							intent.putExtra("result", result.toString());
							context.startActivity(intent);
						} else if (hasShipping && !hasDelivery) {// 只有物流
							// 判断数量是否大于1得出是否有多的物流
							for (int i = 0; i < lists.size(); i++) {
								if (lists.get(i).getOrderShipGoods().size() > 0) {// 找出数量不等于0的物流,如果物流数量大于1则表示有多个物流
									shipsCounts++;
								}
							}
							// Counts every record holding at least one item. For example, two
							// shipping records with goods give shipsCounts 2, so isSame is false
							// and PartLogisticsActivity opens; a single such record opens
							// AllLogisticsActivity.
							if (shipsCounts > 1) {
								isSame = false;
							} else {
								isSame = true;
							}
							if (isSame) {// 物流状态相同时
								Intent intent = new Intent(context, AllLogisticsActivity.class);
								intent.putExtra("result", result.toString());
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context, PartLogisticsActivity.class);
								intent.putExtra("result", result.toString());
								context.startActivity(intent);
							}
						} else if (hasDelivery && !hasShipping) {// 只有自提
							for (int i = 0; i < lists.size(); i++) {
								if (lists.get(i).getOrderShipGoods().size() > 0) {// 找出数量不等于0的物流,如果物流数量大于1则表示有多个物流
									shipsCounts++;
								}
							}
							if (shipsCounts > 1) {
								isSame = false;
							} else {
								isSame = true;
							}
							if (isSame) {// 物流状态相同时
								Intent intent = new Intent(context, AllSelfActivity.class);
								intent.putExtra("result", result.toString());
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context, PartLogisticsActivity.class);
								intent.putExtra("result", result.toString());
								context.startActivity(intent);
							}
						} else if (hasDelivery && hasShipping) {// 部分发货
							Intent intent = new Intent(context, PartLogisticsActivity.class);
							intent.putExtra("result", result.toString());
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, AllLogisticsActivity.class);
							intent.putExtra("result", result.toString());
							context.startActivity(intent);
						}
					}
				} catch (JSONException e) {
					// A missing key or wrong type in the reply is only logged; no screen opens,
					// and the dialog is already gone.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Dismissing here as well keeps the dialog from staying up after a network or
				// server error.
				if (activity != null) {
					activity.dismissProgressDialog();
				}
			}
		});
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a new row is inflated and has its views looked up; a recycled row takes its holder
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_remainingdeliver, parent, false);
			holder = new ViewHolder();
			holder.wx_nickname = (TextView) convertView.findViewById(R.id.list_name);
			holder.list_note = (TextView) convertView.findViewById(R.id.list_note);
			holder.order_status = (TextView) convertView.findViewById(R.id.list_state);
			holder.time_left = (TextView) convertView.findViewById(R.id.list_remainingtime);
			holder.order_time = (TextView) convertView.findViewById(R.id.list_date);
			holder.order_code = (TextView) convertView.findViewById(R.id.list_number);
			holder.listview = (MyListView) convertView.findViewById(R.id.list_remaindingdeliver_listview);
			holder.order_sum = (TextView) convertView.findViewById(R.id.list_price);
			holder.order_freight = (TextView) convertView.findViewById(R.id.list_freight);
			holder.left = (LinearLayout) convertView.findViewById(R.id.list_bottom_layoutleft);
			holder.center = (LinearLayout) convertView.findViewById(R.id.list_bottom_layoutcenter);
			holder.right = (LinearLayout) convertView.findViewById(R.id.list_bottom_layoutright);
			holder.textView_left = (TextView) convertView.findViewById(R.id.list_bottomleft);
			holder.textView_center = (TextView) convertView.findViewById(R.id.list_bottomcenter);
			holder.textView_right = (TextView) convertView.findViewById(R.id.list_bottomright);
			holder.line = (TextView) convertView.findViewById(R.id.list_bottom_line1);
			holder.payType = (TextView) convertView.findViewById(R.id.list_payway_bottom);
			holder.line2 = (TextView) convertView.findViewById(R.id.list_bottom_line2);
			holder.flag = (ImageView) convertView.findViewById(R.id.list_flag);
			holder.layout_stars = (LinearLayout) convertView.findViewById(R.id.list_stars_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderModel order = datas.get(position);
		if (order != null) {
			// The flag shows only when the seller remark is non-empty and not the literal text
			// "null". The remark itself must not be null, since equals is called on it.
			if ((order.getOrder_seller_remark().equals("null")) || (order.getOrder_seller_remark().equals(""))
					|| (order.getOrder_seller_remark().length() <= 0)) {
				holder.flag.setVisibility(View.INVISIBLE);
			} else {
				holder.flag.setVisibility(View.VISIBLE);
			}

			// order_star must be a decimal integer string. For example, "3" shows children 0 to 2
			// of the stars layout and hides 3 and 4, and 5 or more shows all five. The layout
			// needs at least five children.
			int stars = Integer.parseInt(order.getOrder_star());
			for (int i = 0; i < 5; i++) {
				if (i < stars) {
					holder.layout_stars.getChildAt(i).setVisibility(View.VISIBLE);
				} else {
					holder.layout_stars.getChildAt(i).setVisibility(View.GONE);
				}
			}

			adapter = new OrderAdapter(context);
			// 填充数据
			holder.wx_nickname.setText(order.getWx_nickname());
			// time_left is divided by 60 using integer division, so "150" shows 2 minutes and "59"
			// shows 0, while "0" hides the text. The status 2 and 5 branches below may overwrite
			// it.
			if (Integer.parseInt(order.getTime_left()) != 0) {
				holder.time_left.setText("（剩余" + Integer.parseInt(order.getTime_left()) / 60 + "分钟）");
				holder.time_left.setVisibility(View.VISIBLE);
			} else {
				holder.time_left.setVisibility(View.GONE);
			}
			holder.order_time.setText(order.getOrder_time());
			holder.order_code.setText("" + order.getOrder_code());
			// A pay type stored as the text "null" is shown as empty.
			if (!(order.getPayType().equals("null"))) {
				holder.payType.setText("  " + order.getPayType());
			} else {
				holder.payType.setText("");
			}
			// Throws when order_status is outside "1" to "7", so the switch below only ever sees 1
			// to 7.
			holder.order_status.setText(status[Integer.parseInt(order.getOrder_status()) - 1]);
			holder.order_sum.setText("共" + order.getOrder_num() + "件,共计：¥" + order.getOrderTotalPrice());
			// Transport type "1" shows freight paid on delivery; any other value shows the fee
			// included in the total.
			if (order.getOrderTransType().equals("1")) {
				holder.order_freight.setText("(运费到付)");
			} else {
				holder.order_freight.setText("(含运费¥" + order.getOrderTranFee() + ")");
			}
			String order_code = datas.get(position).getOrder_code();
			// The cast requires getGoods_list to return an ArrayList.
			goods = (ArrayList<GoodsModel>) order.getGoods_list();
			holder.listview.setAdapter(adapter);

			adapter.setDatas(goods);
			// The order is looked up in datas by row position when the click fires.
			// FLAG_ACTIVITY_NEW_TASK lets context start the screen even when it is not an
			// Activity.
			holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parentView, View itemView, int itemPosition, long itemId) {
					Intent intent = new Intent(context, DetailActivity.class);
					intent.putExtra("order_code", datas.get(position).getOrder_code());
					intent.putExtra("payType", datas.get(position).getPayType());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			// Passed to onClickChangePrice so the callback can rewrite this row's total and
			// freight text after a price change.
			final TextView tv_sum = holder.order_sum;
			final TextView tv_freight = holder.order_freight;
			switch (Integer.parseInt(order.getOrder_status())) {
			// Status 1: change price, cancel and remark, with all three buttons and both dividers
			// shown.
			case 1:
				holder.left.setVisibility(View.VISIBLE);
				holder.center.setVisibility(View.VISIBLE);
				holder.right.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.VISIBLE);
				holder.line2.setVisibility(View.VISIBLE);
				holder.textView_left.setText("改价");
				holder.textView_center.setText("取消");
				holder.textView_right.setText("备注");
				setDrawable(holder.textView_left, R.drawable.edit_gray);
				setDrawable(holder.textView_center, R.drawable.close_gray);
				setDrawable(holder.textView_right, R.drawable.remark_gray);
				holder.left.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Orders whose coupon channel is "scan" cannot be repriced; a Toast says
						// so instead of calling the callback.
						if (!order.getCouponChannel().equals("scan")) {
							onClickButton.onClickChangePrice(position, tv_sum, tv_freight);
						} else {
							Toast.makeText(activity, "已使用平台优惠券，不可修改价格", Toast.LENGTH_LONG).show();
						}
						
					}
				});
				holder.center.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickButton.onClickCloseOrder(position);// 取消订单
					}
				});
				holder.right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickButton.onClickRemark(position);// 备注
					}
				});
				break;
			// Status 2: ship and remark, with the center button and first divider hidden. When
			// is_remind_send is "1", a ship-reminder note replaces the countdown; otherwise the
			// countdown is hidden.
			case 2:
				if (order.getIs_remind_send().equals("1")) {
					holder.time_left.setText("(有发货提醒)");
					holder.time_left.setVisibility(View.VISIBLE);
				} else {
					holder.time_left.setText("");
					holder.time_left.setVisibility(View.GONE);
				}
				holder.line.setVisibility(View.GONE);
				holder.line2.setVisibility(View.VISIBLE);
				holder.center.setVisibility(View.GONE);
				holder.left.setVisibility(View.VISIBLE);
				holder.right.setVisibility(View.VISIBLE);
				holder.textView_left.setText("发货");
				// Same steps as setDrawable, inline; the bounds must be set because
				// setCompoundDrawables draws with the drawable's current bounds.
				drawable = context.getResources().getDrawable(R.drawable.delivery_gray);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.textView_left.setCompoundDrawables(drawable, null, null, null);
				holder.left.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, DeliverActivity.class);
						intent.putExtra("order_code", datas.get(position).getOrder_code());
						// Sent as "0" here and "1" from the status 7 branch, so DeliverActivity
						// can tell the two entry points apart.
						intent.putExtra("isPartSend", "0");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
				holder.right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickButton.onClickRemark(position);// 备注
					}
				});
				break;
			// Status 3: agree to or reject a refund. Both open AgreeRefundActivity with isAgree
			// true or false, plus the order's code, total and pay type.
			case 3:
				holder.textView_left.setText("同意退款");
				drawable = context.getResources().getDrawable(R.drawable.agree_gray);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.textView_left.setCompoundDrawables(drawable, null, null, null);
				holder.textView_center.setText("拒绝退款");
				setDrawable(holder.textView_center, R.drawable.close_gray);
				holder.line.setVisibility(View.VISIBLE);
				holder.line2.setVisibility(View.VISIBLE);
				holder.left.setVisibility(View.VISIBLE);
				holder.center.setVisibility(View.VISIBLE);
				holder.right.setVisibility(View.VISIBLE);
				holder.left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, AgreeRefundActivity.class);
						intent.putExtra("order_code", datas.get(position).getOrder_code());
						intent.putExtra("payType", datas.get(position).getPayType());
						intent.putExtra("isAgree", true);
						intent.putExtra("order_sum", datas.get(position).getOrderTotalPrice());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
				holder.center.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, AgreeRefundActivity.class);
						intent.putExtra("order_code", datas.get(position).getOrder_code());
						intent.putExtra("isAgree", false);
						intent.putExtra("order_sum", datas.get(position).getOrderTotalPrice());
						intent.putExtra("payType", datas.get(position).getPayType());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
				holder.right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickButton.onClickRemark(position);// 备注
					}
				});
				break;
			// Status 4: view logistics through getDeliveryType without the partial flag, plus
			// remark.
			case 4:
				holder.line.setVisibility(View.GONE);
				holder.line2.setVisibility(View.VISIBLE);
				holder.left.setVisibility(View.VISIBLE);
				holder.center.setVisibility(View.GONE);
				holder.right.setVisibility(View.VISIBLE);
				holder.textView_left.setText("查看物流");
				drawable = context.getResources().getDrawable(R.drawable.distribution_gray);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.textView_left.setCompoundDrawables(drawable, null, null, null);
				holder.textView_left.setText("查看物流");
				holder.left.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						getDeliveryType(datas.get(position).getOrder_code(), false);
					}
				});
				holder.right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickButton.onClickRemark(position);// 备注
					}
				});
				break;
			// Status 5 uses the same buttons as status 4.
			case 5:
				holder.line.setVisibility(View.GONE);
				holder.line2.setVisibility(View.VISIBLE);
				holder.left.setVisibility(View.VISIBLE);
				holder.center.setVisibility(View.GONE);
				holder.right.setVisibility(View.VISIBLE);
				holder.textView_left.setText("查看物流");
				drawable = context.getResources().getDrawable(R.drawable.distribution_gray);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.textView_left.setCompoundDrawables(drawable, null, null, null);
				holder.left.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						getDeliveryType(datas.get(position).getOrder_code(), false);
					}
				});
				holder.right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickButton.onClickRemark(position);// 备注
					}
				});
				// Replaces the countdown text with a note that the order has a review; when
				// isComment is not "1", the text set above stays.
				if (order.getIsComment().equals("1")) {
					holder.time_left.setText("(有订单评价)");
					holder.time_left.setVisibility(View.VISIBLE);
				}
				break;
			// Status 6: only the remark button remains.
			case 6:
				holder.line.setVisibility(View.GONE);
				holder.line2.setVisibility(View.GONE);
				holder.left.setVisibility(View.GONE);
				holder.center.setVisibility(View.GONE);
				holder.right.setVisibility(View.VISIBLE);
				holder.right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickButton.onClickRemark(position);// 备注
					}
				});
				break;
			// Status 7: continue shipping, and view logistics with isPartSend true, which always
			// opens PartLogisticsActivity.
			case 7:
				holder.left.setVisibility(View.VISIBLE);
				holder.center.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.VISIBLE);
				holder.line2.setVisibility(View.VISIBLE);
				holder.textView_left.setText("继续发货");
				drawable = context.getResources().getDrawable(R.drawable.delivery_gray);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.textView_left.setCompoundDrawables(drawable, null, null, null);
				holder.textView_center.setText("查看物流");
				drawable = context.getResources().getDrawable(R.drawable.distribution_gray);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.textView_center.setCompoundDrawables(drawable, null, null, null);
				holder.left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, DeliverActivity.class);
						intent.putExtra("order_code", datas.get(position).getOrder_code());
						intent.putExtra("isPartSend", "1");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
				holder.center.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						getDeliveryType(datas.get(position).getOrder_code(), true);
					}
				});
				holder.right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickButton.onClickRemark(position);// 备注
					}
				});
				break;
			}
		}
		return convertView;
	}

	/**
	 * Attaches the drawable as the left compound drawable at its minimum width and height.
	 * setCompoundDrawables uses the bounds as set, so without setBounds the icon would have zero
	 * size.
	 */
	private void setDrawable(TextView tv, int rid) {
		drawable = context.getResources().getDrawable(rid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
	}
}

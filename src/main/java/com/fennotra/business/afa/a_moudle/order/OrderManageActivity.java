/*
 * Shows a list of orders in a fragment, plus a title that opens a dropdown popup for filtering
 * them by delivery mode, day range and amount range. Tapping the title opens the popup and
 * disables the option for the current filter, so disabled reads as selected. Each choice writes
 * the shared fields delivery, days, order_price_less and order_price_more, then calls
 * sendBroadCast. sendBroadCast broadcasts these values under OrderFragment.UPDATELIST and also
 * passes them straight to the fragment. The "order_type" extra must be read before initView,
 * because initView may apply the phone-order filter at once.
 */
package com.fennotra.business.afa.a_moudle.order;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.CustomFragActivity;

public class OrderManageActivity extends CustomFragActivity implements
		OnClickListener, OnDismissListener {
	public static final int ORDERTYPE_OBLIGATION = 4;// 代付款订单
	public static final int ORDERTYPE_DELIVERY = 5;// 待配送订单
	public static final int ORDERTYPE_REFUNDING = 6;// 待退款订单
	public static final int ORDERTYPE_DELIVERED = 7;
	public static final int ORDERTYPE_COMPLETED = 8;// 已完成订单
	public static final int ORDERTYPE_CLOSED = 9;

	public static final int REQUESTCODE_CHANGEPRICE = 0;
	public static final int REQUESTCODE_CLOSEORDER = 1;
	public static final int REQUESTCODE_DETAIL = 2;
	public static final int REQUESTCODE_REMARK = 3;
	private NormalOrderFragment normalOrderFragment;
	private TextView back, title;
	private Drawable drawable;
	private RelativeLayout layout_title, layout_normal;
	private PopupWindow popupWindow_order;
	int change;
	boolean isResult;
	private TextView textView_allOrder, textView_self_take_order,
			textView_star_order, textView_cash_order, textView_phone_order;
	private LinearLayout allorder_layout, order_pop_price_layout;// 互斥
	private EditText edt_startPrice, edt_endPrice;// 金额区间
	private boolean isCash;// 是否结款
	String order_type = "";
	/**
	 * days is 0 after every reset, and the amount submit handler sets it to 7, 30 or 60. delivery
	 * is 0 for all orders, 1 for self-pickup, 2 for starred and 3 for phone orders.
	 */
	private int days, delivery;// 订单天数范围。配送方式
	/**
	 * After a submit, order_price_more is always at least order_price_less, and both are 0 when no
	 * range is set.
	 */
	private double order_price_more, order_price_less;// 订单金额范围

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordermanage);

		normalOrderFragment = (NormalOrderFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_normal);
		layout_normal = (RelativeLayout) findViewById(R.id.fragment_normal_layout);
		// Each extra is read only when present, so a missing one keeps the field default of 0,
		// false or "".
		if (getIntent().hasExtra("change")) {
			change = getIntent().getIntExtra("change", 0);
		}
		if (getIntent().hasExtra("isResult")) {
			isResult = getIntent().getBooleanExtra("isResult", false);
		}
		if (getIntent().hasExtra("order_type")) {
			order_type = getIntent().getStringExtra("order_type");
		}
		initView();
		initpopupWindow();
	}

	private void initView() {
		layout_title = (RelativeLayout) findViewById(R.id.actionBarBk);
		title = (TextView) findViewById(R.id.titleCeneter);
		title.setText("所有订单类型");
		// 标题居中
		title.setGravity(Gravity.CENTER);

		drawable = getResources().getDrawable(R.drawable.order_allorder_close);
		// setCompoundDrawables draws nothing for a drawable whose bounds were never set, so the
		// bounds are set to its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight()); // 一定要记得设置这行
		title.setCompoundDrawables(null, null, drawable, null);

		back = (TextView) findViewById(R.id.titleLeft);
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);
		title.setOnClickListener(this);
		//判断是否是从手机白马过来
		if (order_type != null && order_type.equals("phone")) {
			// The option TextViews come from the popup's layout, so the popup must exist before
			// they are enabled or disabled here. initpopupWindow reads layout_title, which is set
			// at the start of this method.
			if (popupWindow_order == null) {
				initpopupWindow();
			}
			title.setText("手机白马订单");
			textView_allOrder.setEnabled(true);
			textView_self_take_order.setEnabled(true);
			textView_star_order.setEnabled(true);
			textView_phone_order.setEnabled(false);
			delivery = 3;// 配送方式,手机白马
			// 订单期限,1-7、30、60天
			days = 0;
			order_price_less = 0;
			order_price_more = 0;
			sendBroadCast();
		}
	}

	// 头部选择各种类型订单拉下的列表
	private void initpopupWindow() {
		View view_order = LayoutInflater.from(this).inflate(
				R.layout.allorder_popwindow, null);
		popupWindow_order = new PopupWindow(view_order,
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
						- layout_title.getMeasuredHeight());
		// 设置点击窗口外边窗口消失
		popupWindow_order.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		popupWindow_order.setFocusable(true);

		// A PopupWindow only closes on outside touches and the back key when it has a background,
		// so an empty BitmapDrawable is given.
		popupWindow_order.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_order.setOnDismissListener(this);
		view_order.findViewById(R.id.allorder).setOnClickListener(this);
		view_order.findViewById(R.id.self_take_order).setOnClickListener(this);
		view_order.findViewById(R.id.star_order).setOnClickListener(this);
		view_order.findViewById(R.id.allorder_down).setOnClickListener(this);
		view_order.findViewById(R.id.checkout_order).setOnClickListener(this);
		view_order.findViewById(R.id.phone_order).setOnClickListener(this);
		order_pop_price_layout = (LinearLayout) view_order
				.findViewById(R.id.order_pop_price_layout);
		textView_allOrder = (TextView) view_order.findViewById(R.id.allorder);
		textView_self_take_order = (TextView) view_order
				.findViewById(R.id.self_take_order);
		textView_star_order = (TextView) view_order
				.findViewById(R.id.star_order);
		textView_cash_order = (TextView) view_order
				.findViewById(R.id.checkout_order);
		textView_phone_order = (TextView) view_order
				.findViewById(R.id.phone_order);
		allorder_layout = (LinearLayout) view_order
				.findViewById(R.id.allorder_layout);
		edt_startPrice = (EditText) view_order
				.findViewById(R.id.allorder_edt_first);
		edt_endPrice = (EditText) view_order
				.findViewById(R.id.allorder_edt_second);
		view_order.findViewById(R.id.allorder_submit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// An empty field counts as 0. Text that is not a number returns early,
						// which leaves the popup open and the filters unchanged.
						double start = 0, end = 0;
						try {
						if (edt_startPrice.getText().toString() != null
								&& edt_startPrice.getText().toString().length() > 0) {
							start = Double.parseDouble(edt_startPrice.getText()
									.toString());
						}
						if (edt_endPrice.getText().toString() != null
								&& edt_endPrice.getText().toString().length() > 0) {
							end = Double.parseDouble(edt_endPrice.getText()
									.toString());
						}
						} catch (NumberFormatException e) {
							return;
						}
						// The two bounds may be typed in either order. For example, 50 and 20 give
						// order_price_more 50 and order_price_less 20.
						order_price_more = Math.max(start, end);
						order_price_less = Math.min(start, end);

						// The disabled child at index i picks day[i], so the second child gives 30
						// days. If no child is disabled, days keeps its earlier value.
						int[] day = { 7, 30, 60 };
						for (int i = 0; i < allorder_layout.getChildCount(); i++) {
							if (!allorder_layout.getChildAt(i).isEnabled()) {
								popupWindow_order.dismiss();
								textView_allOrder.setEnabled(true);
								textView_self_take_order.setEnabled(true);
								days = day[i];
								break;
							}
						}
						sendBroadCast();
						popupWindow_order.dismiss();
					}
				});
		// Tapping a day option enables all of them and then disables the tapped one, so at most
		// one day range is chosen at a time.
		for (int i = 0; i < allorder_layout.getChildCount(); i++) {
			TextView tv = (TextView) allorder_layout.getChildAt(i);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					for (int j = 0; j < allorder_layout.getChildCount(); j++) {
						((TextView) allorder_layout.getChildAt(j))
								.setEnabled(true);
					}
					arg0.setEnabled(false);
				}
			});
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.titleCeneter:
			// The title text records the current filter. It decides which option is disabled when
			// the popup opens.
			if (!popupWindow_order.isShowing()) {
				// 以下拉方式显示popupwindow
				popupWindow_order.showAsDropDown(layout_title);

				drawable = getResources().getDrawable(
						R.drawable.order_allorder_open);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight()); // 一定要记得设置这行
				title.setCompoundDrawables(null, null, drawable, null);
				if (title.getText().toString().equals("所有订单类型")) {
					textView_allOrder.setEnabled(false);
					textView_self_take_order.setEnabled(true);
					textView_star_order.setEnabled(true);
					textView_cash_order.setEnabled(true);
					textView_phone_order.setEnabled(true);
				} else if (title.getText().toString().equals("到店自提订单")) {
					textView_allOrder.setEnabled(true);
					textView_self_take_order.setEnabled(false);
					textView_star_order.setEnabled(true);
					textView_cash_order.setEnabled(true);
					textView_phone_order.setEnabled(true);
				} else if (title.getText().toString().equals("加星的订单")) {
					textView_allOrder.setEnabled(true);
					textView_self_take_order.setEnabled(true);
					textView_star_order.setEnabled(false);
					textView_cash_order.setEnabled(true);
					textView_phone_order.setEnabled(true);
				}else if(title.getText().toString().equals("手机白马订单")){
					textView_allOrder.setEnabled(true);
					textView_self_take_order.setEnabled(true);
					textView_cash_order.setEnabled(true);
					textView_phone_order.setEnabled(false);
				}
				else {
					textView_allOrder.setEnabled(true);
					textView_self_take_order.setEnabled(true);
					textView_star_order.setEnabled(true);
					textView_cash_order.setEnabled(false);
				}
				//判断是否是白马员工
				if (preferences.getBoolean("isFennotra", false)) {
					textView_phone_order.setVisibility(View.VISIBLE);
				}else {
					textView_phone_order.setVisibility(View.GONE);
				}
			} else {
				popupWindow_order.dismiss();
			}
			break;
		case R.id.allorder:
			// Going back to all orders clears the cash flag.
			if (isCash) {
				isCash = false;
			}
			popupWindow_order.dismiss();
			title.setText("所有订单类型");
			textView_self_take_order.setVisibility(View.VISIBLE);
			textView_star_order.setVisibility(View.VISIBLE);
			allorder_layout.setVisibility(View.VISIBLE);
			order_pop_price_layout.setVisibility(View.VISIBLE);
			textView_allOrder.setEnabled(false);
			textView_star_order.setEnabled(true);
			textView_self_take_order.setEnabled(true);
			// Resetting to all orders clears every filter, the chosen day option and both amount
			// fields. The next submit then starts from nothing.
			delivery = 0;
			days = 0;
			order_price_less = 0;
			order_price_more = 0;
			for (int i = 0; i < allorder_layout.getChildCount(); i++) {
				allorder_layout.getChildAt(i).setEnabled(true);
			}
			edt_startPrice.setText("");
			edt_endPrice.setText("");
			sendBroadCast();
			break;
		// Self-pickup keeps only the delivery mode and drops any day or amount limits set earlier.
		case R.id.self_take_order:
			popupWindow_order.dismiss();
			title.setText("到店自提订单");
			textView_allOrder.setEnabled(true);
			textView_self_take_order.setEnabled(false);
			textView_star_order.setEnabled(true);
			delivery = 1;
			days = 0;
			order_price_less = 0;
			order_price_more = 0;
			sendBroadCast();
			break;
		// Phone orders are the same filter initView applies when the activity opens with
		// order_type "phone".
		case R.id.phone_order:
			popupWindow_order.dismiss();
			title.setText("手机白马订单");
			textView_allOrder.setEnabled(true);
			textView_self_take_order.setEnabled(true);
			textView_star_order.setEnabled(true);
			textView_phone_order.setEnabled(false);
			delivery = 3;// 配送方式,手机白马
			// 订单期限,1-7、30、60天
			days = 0;
			order_price_less = 0;
			order_price_more = 0;
			sendBroadCast();
			break;
		case R.id.star_order:
			popupWindow_order.dismiss();
			title.setText("加星的订单");
			textView_allOrder.setEnabled(true);
			textView_self_take_order.setEnabled(true);
			textView_star_order.setEnabled(false);
			// Starred orders use delivery 2 and drop day and amount limits, as the other mode
			// choices do.
			delivery = 2;
			days = 0;
			order_price_less = 0;
			order_price_more = 0;
			sendBroadCast();
			break;
		// The cash option opens CashOrderManageActivity. It changes no filter and sends no
		// broadcast, so the current list stays as it was.
		case R.id.checkout_order:
			// 跳转到已经结款对账
			Intent cashintent = new Intent(this, CashOrderManageActivity.class);
			startActivity(cashintent);
			popupWindow_order.dismiss();
			break;
		// This control only closes the popup and keeps every filter as it is.
		case R.id.allorder_down:
			popupWindow_order.dismiss();
			break;
		}
	}

	// 通知订单列表按筛选条件刷新
	private void sendBroadCast() {
		// Receivers get the filter under the keys "days", "order_price_less", "order_price_more"
		// and "delivery". Every filter change goes through here, so the broadcast and the direct
		// fragment call always carry the same values.
		Intent update_intent = new Intent();
		update_intent.putExtra("days", days);
		update_intent.putExtra("order_price_less", order_price_less);
		update_intent.putExtra("order_price_more", order_price_more);
		update_intent.putExtra("delivery", delivery);
		update_intent.setAction(OrderFragment.UPDATELIST);
		sendBroadcast(update_intent);
		// the pages not built yet get the filter when they are selected
		normalOrderFragment.upData(days, order_price_less, order_price_more, delivery);
	}

	@Override
	public void onDismiss() {
		// The arrow is switched back to the closed icon on every dismissal: after an option, an
		// outside touch or a second tap on the title.
		drawable = getResources().getDrawable(R.drawable.order_allorder_close);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight()); // 一定要记得设置这行
		title.setCompoundDrawables(null, null, drawable, null);
	}

}

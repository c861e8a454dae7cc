/*
 * Second step of card setup: collects the upgrade thresholds (trade count, purchase amount,
 * points) for the level the host activity holds and posts them. Each threshold label opens a
 * full-screen input popup that writes the entered text back into that label. The next button
 * validates all three labels, sends them with the host's level type and level id, and on status
 * 200 moves the host to fragment 2; the back button returns to fragment 0 without sending
 * anything. The retail or wholesale label is taken from the host's level type.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CardReceiveSettingFragment extends Fragment implements
		OnClickListener {
	private CustomerAddCardActivity activity;
	private TextView nextTextV, preTextV;
	private Context context;
	private LayoutInflater mInflater;
	private TextView customer_card_type;
	private TextView deal_TextView, buy_TextView, score_TextView;
	private PopupWindow popwindow;
	private TextView cancel, sure;
	private SharedPreferences preferences;
	private EditText count;
	private String token, user_id, shop_id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (CustomerAddCardActivity) getActivity();
		context = getActivity();
		mInflater = LayoutInflater.from(getActivity());
		preferences = activity.getSharedPreferences("UserInfo",
				Activity.MODE_PRIVATE);
		token = preferences.getString("token", "");
		user_id = preferences.getString("userId", "");
		shop_id = preferences.getString("shop_id", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = mInflater.inflate(
				R.layout.customer_card_receive_setting_layout, container, false);
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (activity.getLevelType().equals("0")) {
				customer_card_type.setText("零售商");
			} else {
				customer_card_type.setText("批发商");
			}
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		nextTextV = (TextView) view.findViewById(R.id.base_next_textview);
		preTextV = (TextView) view.findViewById(R.id.base_prenext_textview);
		customer_card_type = (TextView) view
				.findViewById(R.id.customer_card_type);
		// Level type "0" shows the retail label; any other value shows the wholesale label.
		if (activity.getLevelType().equals("0")) {
			customer_card_type.setText("零售商");
		} else {
			customer_card_type.setText("批发商");
		}
		deal_TextView = (TextView) view.findViewById(R.id.deal_count);
		deal_TextView.setOnClickListener(this);
		buy_TextView = (TextView) view.findViewById(R.id.buy_count);
		buy_TextView.setOnClickListener(this);
		score_TextView = (TextView) view.findViewById(R.id.jifen_count);
		score_TextView.setOnClickListener(this);
		nextTextV.setOnClickListener(this);
		preTextV.setOnClickListener(this);
	}

	/**
	 * Opens an input popup titled with titel; confirming copies the entered text into textview,
	 * and an empty entry keeps the label's earlier value.
	 */
	public void popWindow(final TextView textview, String titel) {
		View popView = mInflater.inflate(
				R.layout.customer_card_receive_popwindow, null, false);
		TextView tip_text = (TextView) popView.findViewById(R.id.tip_text);
		tip_text.setText(titel);
		// Kept in a field so the confirm listener reads this popup's input; each call replaces it.
		count = (EditText) popView.findViewById(R.id.level_editText);
		// Only the purchase amount accepts decimals, such as 12.5; the other inputs keep the
		// layout's input type.
		if (textview==buy_TextView) {
			count.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		cancel = (TextView) popView.findViewById(R.id.cancel_tip);

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (popwindow != null) {
					popwindow.dismiss();
				}

			}

		});
		sure = (TextView) popView.findViewById(R.id.sure_tip);

		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(count.getText())) {
					textview.setText(count.getText().toString());
				}
				if (popwindow != null) {
					popwindow.dismiss();
				}

			}

		});

		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		popwindow = new PopupWindow(popView, width, height);

		popwindow.setAnimationStyle(R.style.AnimBottom);
		 popwindow.setFocusable(true);
		 popwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		 popwindow.setBackgroundDrawable(dw);
		popwindow.update();
		popwindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);
	}
	
	private PopupWindow check_popwindow;
	public void check_popWindow(String text) {
		View popView = View.inflate(context, R.layout.shop_carriage_add_tip,
				null);
		TextView save_tip_text = (TextView) popView
				.findViewById(R.id.tip_text);
		save_tip_text.setText(text);
		TextView save_tip_know = (TextView) popView
				.findViewById(R.id.add_know);

		save_tip_know.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check_popwindow != null) {
					check_popwindow.dismiss();
				}

			}

		});

		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		check_popwindow = new PopupWindow(popView, width, height);
		check_popwindow.setAnimationStyle(R.style.AnimBottom);
		check_popwindow.setFocusable(true);
		check_popwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		check_popwindow.setBackgroundDrawable(dw);
		check_popwindow.update();
		check_popwindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);
	}
	
	/**
	 * Checks trade count, purchase amount and points in that order, prompting only for the first
	 * one that is empty.
	 */
	private boolean ischeck() {
		boolean isValid = false;
		if (TextUtils.isEmpty(deal_TextView.getText())) {
			check_popWindow("请设置累计交易笔数");
		}
		else if (TextUtils.isEmpty(buy_TextView.getText())) {
			check_popWindow("请设置累计购买金额");
		}
		else if (TextUtils.isEmpty(score_TextView.getText())) {
			check_popWindow("请设置累计积分达到");
		}
		else isValid=true;
		return isValid;
	}

	/**
	 * Sends the three thresholds for the host's current level; after ischeck() passes, every
	 * isEmpty guard below is true, so all three are sent.
	 */
	private void setCardReceiveInfo() {
		activity.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("user_id", user_id);
		params.put("shop_id", shop_id);
		// The wholeSale value and level_id come from the host activity, not from fields of this
		// fragment.
		params.put("wholeSale", activity.getLevelType());
		params.put("level_id", activity.getLevelId());
		if (!TextUtils.isEmpty(deal_TextView.getText())) {
			params.put("upgradeExchange", deal_TextView.getText().toString());
		}
		if (!TextUtils.isEmpty(buy_TextView.getText())) {
			params.put("upgradeAmount", buy_TextView.getText().toString());
		}
		if (!TextUtils.isEmpty(score_TextView.getText())) {
			params.put("upgradePoints", score_TextView.getText().toString());
		}
		Common.client.post(Urls.customer_card_receive_url, params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int tag, Header[] header,
							JSONObject result) {
						activity.dismissProgressDialog();
						super.onSuccess(tag, header, result);
						try {
							int status = result.getInt("status");
							switch (status) {
							case 200:
								Toast.makeText(context, "设置领取设置成功",Toast.LENGTH_SHORT).show();
								// Only status 200 advances to fragment 2; other statuses close the
								// dialog without a message.
								activity.changeFragment(2);
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int code, Header[] header,
							Throwable throwable, JSONObject result) {
						activity.dismissProgressDialog();
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v == nextTextV) {
			if (ischeck()) {
			setCardReceiveInfo();
		}
		} else if (v == preTextV) {
				// Goes back to the base settings step without saving the values entered here.
				activity.changeFragment(0);
		} else if (v == deal_TextView) {
			popWindow(deal_TextView, "累计交易笔数");
		} else if (v == buy_TextView) {
			popWindow(buy_TextView, "累计购买金额");
		} else if (v == score_TextView) {
			popWindow(score_TextView, "累计积分达到");
		}
	}
}

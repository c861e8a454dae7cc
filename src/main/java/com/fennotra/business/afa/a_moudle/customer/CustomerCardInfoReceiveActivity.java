/*
 * Lets the user edit the three upgrade thresholds of a member card level (trade count, purchase
 * amount, points) and post them to the server. onCreate reads the session values from the
 * "UserInfo" preferences and the CustomerCard passed in as the "cardModel" extra, then initView
 * and initData fill the screen from that model. Tapping a threshold opens popWindow, whose confirm
 * button writes the typed text back into the tapped TextView; tapping save runs ischeck and then
 * setCardReceiveInfo. On a 200 status the model is updated from the views and returned to the
 * caller under "model" with result code 21, while the back button returns 102 with no model.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerCard;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 会员卡领取设置 */
public class CustomerCardInfoReceiveActivity extends BaseActivity implements
		OnClickListener {

	private TextView leftTitel;// 返回键
	private TextView titelCenter;// 标题
	private LayoutInflater mInflater;// 布局转换器
	private Context context;
	private PopupWindow popwindow;
	private PopupWindow check_popwindow;
	private TextView deal_TextView;// 累计交易笔数
	private TextView buy_TextView;// 累计购买金额
	private TextView score_TextView;// 累计积分
	private TextView cancel;// 取消
	private TextView sure;// 确定
	private TextView customer_card_type;// 客户卡类型
	private TextView receive_save;// 保存
	private String user_id;
	private String shop_id;
	private String token;//令牌
	private SharedPreferences preferences;
	private String wholeSale = "";// 批发商的标识（0:零售商 1:批发商）
	/**
	 * The initial instance is overwritten in onCreate by the caller's "cardModel" extra; the
	 * success handler later mutates and returns that same object.
	 */
	private CustomerCard cardModel = new CustomerCard();
	/**
	 * Points at the input field of the most recently opened popWindow; each call inflates a new
	 * layout and rebinds this field.
	 */
	private EditText count;// 数字输入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_card_info_receive);
		context = this;
		// Mode 0 is MODE_PRIVATE; missing keys come back as empty strings, which are then sent to
		// the server unchanged.
		preferences = getSharedPreferences("UserInfo", 0);
		
		token = preferences.getString("token", "");
		
		user_id = preferences.getString("userId", "");
		shop_id = preferences.getString("shop_id", "");
		// 创建布局转换器
		mInflater = LayoutInflater.from(context);
		// Must run before initView and initData, which both read this model.
		cardModel = (CustomerCard) getIntent().getSerializableExtra("cardModel");
		// 初始化界面
		initView();
		initData();
	}

	private void initView() {
		// 左边标题
		leftTitel = (TextView) findViewById(R.id.titleLeft);
		leftTitel.setBackgroundResource(R.drawable.back);
		leftTitel.setOnClickListener(this);

		// 中间标题
		titelCenter = (TextView) findViewById(R.id.titleCeneter);
		titelCenter.setText("领取设置");

		// 会员卡类型
		customer_card_type = (TextView) findViewById(R.id.customer_card_type);
		customer_card_type.setText(cardModel.getSale_type());

		// 累计交易笔数
		deal_TextView = (TextView) findViewById(R.id.deal_count);
		deal_TextView.setOnClickListener(this);

		// 累计购买金额
		buy_TextView = (TextView) findViewById(R.id.buy_count);
		buy_TextView.setOnClickListener(this);

		// 累计积分
		score_TextView = (TextView) findViewById(R.id.jifen_count);
		score_TextView.setOnClickListener(this);

		// 保存
		receive_save = (TextView) findViewById(R.id.receive_save);
		receive_save.setOnClickListener(this);
	}

	private void initData() {

		deal_TextView.setText(cardModel.getUpgradeExchange());

		buy_TextView.setText(cardModel.getUpgradeAmount());
		score_TextView.setText(cardModel.getUpgradePoints());
		//批发商的标识（0:零售商 1:批发商）
		if (cardModel.getSale_type().equals("批发客")) {
			wholeSale = "1";
		} else {
			wholeSale = "0";
		}
	}

	// 设置验证提示信息
		public void check_popWindow(String text) {
			// Builds a full-screen popup with one message and a dismiss button; each call creates
			// a new window and overwrites check_popwindow, so the button dismisses only the latest
			// one.
			View popView = View.inflate(context, R.layout.shop_carriage_add_tip,
					null);

			// 提示信息
			TextView save_tip_text = (TextView) popView
					.findViewById(R.id.tip_text);
			save_tip_text.setText(text);
			// 知道了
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
			// Sizing to the display's pixel width and height makes the popup cover the whole
			// screen, so the 0x30000000 background (black at low alpha) acts as a dimming layer
			// behind the message.
			check_popwindow = new PopupWindow(popView, width, height);
			check_popwindow.setAnimationStyle(R.style.AnimBottom);
			check_popwindow.setFocusable(true);
			check_popwindow.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(0x30000000);
			check_popwindow.setBackgroundDrawable(dw);
			check_popwindow.update();
			// 选择菜单样式
			check_popwindow.showAtLocation(popView, 0, 0, 0);

		}
	/**
	 * Fields are checked in display order and only the first empty one is reported; e.g. with
	 * trade count filled and purchase amount empty, the tip asks for the purchase amount and
	 * points are not checked.
	 */
	private boolean ischeck() {
		if (TextUtils.isEmpty(deal_TextView.getText())) {
			check_popWindow("请设置累计交易笔数");
			return false;
		} else if (TextUtils.isEmpty(buy_TextView.getText())) {
			check_popWindow("请设置累计购买金额");
			return false;
		} else if (TextUtils.isEmpty(score_TextView.getText())) {
			check_popWindow("请设置累计积分达到");
			return false;
		}
		return true;
	}
	/**
	 * Posts the level's thresholds as the raw text of the three views; no numeric parsing happens
	 * here, so the values are whatever the popup accepted.
	 */
	private void setCardReceiveInfo() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("user_id", user_id);
		params.put("shop_id", shop_id);//商铺id
		params.put("wholeSale", wholeSale);
		params.put("level_id", cardModel.getLevel_id());
		params.put("upgradeExchange", deal_TextView.getText().toString());
		params.put("upgradeAmount", buy_TextView.getText().toString());
		params.put("upgradePoints", score_TextView.getText().toString());
		Common.client.post(Urls.customer_card_receive_url, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int tag, Header[] header,
							JSONObject result) {
						dismissProgressDialog();
						super.onSuccess(tag, header, result);
						try {
							// Any status other than 200 only hides the progress dialog, leaving
							// the screen open with no message; a missing "status" key lands in the
							// JSONException branch.
							switch (result.getInt("status")) {
							case 200:
								Toast.makeText(context, "设置领取设置成功", 0).show();
								// The model is updated from the views only after the server
								// accepts, so the model sent back reflects the values the server
								// accepted.
								cardModel.setUpgradeExchange(deal_TextView.getText().toString());
								cardModel.setUpgradeAmount(buy_TextView.getText().toString());
								cardModel.setUpgradePoints(score_TextView.getText().toString());
								Intent backIntent = new Intent();
								backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								Bundle bundle = new Bundle();
								bundle.putSerializable("model", cardModel);
								backIntent.putExtras(bundle);
								setResult(21, backIntent);
								finish();
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Both failure overloads behave the same, covering error bodies parsed as JSON
					// and those delivered as plain text.
					@Override
					public void onFailure(int code, Header[] header,
							Throwable arg0, JSONObject result) {
						dismissProgressDialog();
						Toast.makeText(context, "请检查网络", 0).show();
					}

					@Override
					public void onFailure(int code, Header[] header,
							String responseString, Throwable arg0) {
						dismissProgressDialog();
						Toast.makeText(context, "请检查网络", 0).show();
					}
				});
	}

	/**
	 * Opens a full-screen input popup titled with titel for the given TextView. Only the purchase
	 * amount field switches the keyboard to decimal numbers; the other two keep whatever input
	 * type the layout defines.
	 */
	public  void popWindow(final TextView textview,String titel) {
		View popView = mInflater.inflate(R.layout.customer_card_receive_popwindow, null, false);
		TextView tip_text = (TextView)popView.findViewById(R.id.tip_text);
		tip_text.setText(titel);
		count = (EditText) popView.findViewById(R.id.level_editText);//输入框默认弹出
		if (textview == buy_TextView) {//累计购物金额  弹出键盘是数字小数
			count.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);////输入框默认弹出 有小数点
		}
		
		cancel = (TextView) popView.findViewById(R.id.cancel_tip);//取消
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popwindow != null) {
					popwindow.dismiss();
				}
			}
		});
		
		sure = (TextView) popView.findViewById(R.id.sure_tip);//确定
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input is ignored, so confirming a blank field keeps the previous value;
				// non-empty text is copied as typed without range checks.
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
		// 选择菜单样式
		popwindow.showAtLocation(popView, 0, 0, 0);

	}
  

	@Override
	public void onClick(View v) {
		// Compares by reference against the views bound in initView, so only those five views are
		// handled and other clicks do nothing.
		if (v == receive_save) {
			if (ischeck()) {
				setCardReceiveInfo();
			}
		} else if (v == leftTitel) {
			// Returns code 102 without extras, so the caller gets no model back and keeps its own.
			Intent backIntent = new Intent();
			backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			//设置返回值
			setResult(102, backIntent);
			finish();
		} else if (v == deal_TextView) {
			popWindow(deal_TextView,"累计交易笔数");
		} else if (v == buy_TextView) {
			popWindow(buy_TextView,"累计购买金额");
		} else if (v == score_TextView) {
			popWindow(score_TextView,"累计积分达到");
		} 

	}

}

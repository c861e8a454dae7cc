/*
 * Shows the currently chosen withdrawal card and takes an amount to withdraw. The balance is read
 * once from the "UserInfo" preferences for the input hint and is handed to the bank list screen.
 * The card's name, masked number, type and holder come from the base class preferences and are
 * re-read in onRestart, so returning from the list refreshes them. Confirm validates the amount
 * locally, posts it with the stored credentials under flag 1, and closes the screen on status 200.
 * A help button offers a call to the service number, falling back to the dialer when direct
 * calling is refused.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.CustomAlertDialog;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现银行卡Activity
 */
public class WithdrawBankActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout bankRelayout;
	/**
	 * 确认提现按钮
	 */
	private TextView submitTextV;
	/**
	 * 提现金额
	 */
	private EditText amountEditV;
	private TextView titleLeft;
	/**
	 * 银行图标
	 */
	private ImageView bankiconImageV;
	/**
	 * 银行名称
	 */
	private TextView bankNameTextV;
	/**
	 * 储蓄卡类型
	 */
	private TextView bankTypeTextV;
	/**
	 * 开户人姓名
	 */
	private TextView bankAccNameTextV;
	private SharedPreferences sharedPreferences;
	/**
	 * Balance text; when it was never stored, the hint shows only its prefix.
	 */
	private String money=""; // 余额
	private Activity activity;
	private String selectBankName; // 所选的银行名字
	private Context context;
	/**
	 * Kept in a field so callPhone can dismiss it after starting the call.
	 */
	private CustomAlertDialog dialog; // 拨打电话dialog
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_withdraw_layout);
		activity = this;
		context = this;
		// Only the balance is read from this file; card fields and credentials come from the
		// inherited preferences.
		sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		money = sharedPreferences.getString("money", "");
		initViews();
		initEvents();

	}

	/**
	 * 打电话方法
	 */
	private void callPhone() {
		// ACTION_CALL needs the call permission; when startActivity throws SecurityException, the
		// dialer opens with the number instead of placing the call.
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + getString(R.string.phone_server));
		intent.setData(data);
		try {
			startActivity(intent);
		} catch (SecurityException e) {
			startActivity(new Intent(Intent.ACTION_DIAL, data));
		}
		// Dismissed whichever way the call was started; callPhone is reached only from the dialog
		// built in showCallDiolog, so the field is set.
		dialog.dismiss();
	}

	/**
	 * 显示拨打电话Dialog
	 *
	 * @param msg
	 */
	private void showCallDiolog(String msg) {
		// The anonymous subclass routes the dialog's confirm button to callPhone, after the base
		// handling runs.
		dialog = new CustomAlertDialog(this, R.layout.customer_club_dialog) {
			@Override
			public void onClickSubmit() {
				super.onClickSubmit();
				WithdrawBankActivity.this.callPhone();
			}
		};
		dialog.setMsg(msg);
		dialog.setNegetiveMsg("取消");
		dialog.setPositiveMsg("确定");
	}

	private void initViews() {
		bankRelayout = (RelativeLayout) findViewById(R.id.bank_relayout);
		submitTextV = (TextView) findViewById(R.id.submit_withdraw_textview);
		amountEditV = (EditText) findViewById(R.id.amount_withdraw_edittext);
		amountEditV.setHint("最多可以转出" + money);
		titleLeft = (TextView) findViewById(R.id.titleLeft);
		bankiconImageV = (ImageView) findViewById(R.id.bank_icon_imageview);
		bankNameTextV = (TextView) findViewById(R.id.bank_name_textview);
		bankTypeTextV = (TextView) findViewById(R.id.bank_cardtype_textview);
		bankAccNameTextV = (TextView) findViewById(R.id.bank_acc_name_textview);
		// Views must be found before initBankInfo fills them.
		initBankInfo();

	}
	private void initEvents() {
		bankRelayout.setOnClickListener(this);
		submitTextV.setOnClickListener(this);
		titleLeft.setOnClickListener(this);
		findViewById(R.id.ask_for_withdraw).setOnClickListener(this);
	}

	/**
	 * 初始化银行信息
	 */
	private void initBankInfo(){
		selectBankName = preferences.getString("bank_name", "");
		setBankIcon();
		String bankacc = preferences.getString("bank_acc", "");
		// Only the last four digits are shown, e.g. "1234567890123456" becomes "3456" and the text
		// reads "name(3456)"; numbers of four digits or fewer appear whole.
		if (bankacc.length() > 4){
			bankacc = bankacc.substring(bankacc.length()-4, bankacc.length());
		}
		bankNameTextV.setText(selectBankName + "(" + bankacc + ")");
		bankTypeTextV.setText(preferences.getString("banke_type", ""));
		bankAccNameTextV.setText(preferences.getString("bank_acc_name", ""));

	}

	/**
	 * 根据银行名称设置银行图标
	 */
	private void setBankIcon(){
		// Exact match on the bank name; an unlisted or empty name leaves the image as it was,
		// either the layout's image or the one set by an earlier call.
		if (selectBankName.equals("中国工商银行")){
			bankiconImageV.setImageResource(R.drawable.bank_icon_gongshang);
		} else if (selectBankName.equals("中国农业银行")){
			bankiconImageV.setImageResource(R.drawable.bank_icon_nongye);
		} else if (selectBankName.equals("中国银行")){
			bankiconImageV.setImageResource(R.drawable.bank_icon_zhonghang);
		} else if (selectBankName.equals("中国建设银行")){
			bankiconImageV.setImageResource(R.drawable.bank_icon_jianshe);
		} else if (selectBankName.equals("交通银行")){
			bankiconImageV.setImageResource(R.drawable.bank_icon_jiaotong);
		} else if (selectBankName.equals("中国邮政储蓄银行")){
			bankiconImageV.setImageResource(R.drawable.bank_icon_youzheng);
		} else if (selectBankName.equals("招商银行")){
			bankiconImageV.setImageResource(R.drawable.bank_icon_zhaoshang);
		} else if (selectBankName.equals("中信银行")){
			bankiconImageV.setImageResource(R.drawable.bank_icon_zhongxin);
		} else if (selectBankName.equals("中国光大银行")){
			bankiconImageV.setImageResource(R.drawable.bank_icon_guangda);
		} else if (selectBankName.equals("中国民生银行")){
			bankiconImageV.setImageResource(R.drawable.bank_icon_minsheng);
		} else if (selectBankName.equals("兴业银行")){
			bankiconImageV.setImageResource(R.drawable.bank_icon_xingye);
		} else if (selectBankName.equals("浦东发展银行")){
			bankiconImageV.setImageResource(R.drawable.bank_icon_pufa);
		} else if (selectBankName.equals("广发银行")){
			bankiconImageV.setImageResource(R.drawable.bank_icon_guangfa);
		} else if (selectBankName.equals("平安银行")){
			bankiconImageV.setImageResource(R.drawable.bank_icon_pinan);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == bankRelayout){ // 点击银行选择
			// The balance read at creation is passed on under the "money" extra; the chosen card
			// is picked up again in onRestart.
			Intent intent = new Intent(activity, WithdrawBankListActivity.class);
			intent.putExtra("money", money);
			startActivity(intent);
		} else if (v == submitTextV){ // 点击确认提现
			String amount = amountEditV.getText().toString();
			// Checks run in order: empty text, then a value under 10. parseAmount returns -1 for
			// text like "1.2.3", so unparseable input gets the minimum-amount message instead of
			// being sent. "9.99" is rejected; "10" passes and is sent exactly as typed.
			if (amount.equals("")){
				showDiolog("请输入提现金额");
			} else if (parseAmount(amount) < 10){
				showDiolog("提现金额需不下于10元");
			} else {
				withdrawBank(amount);
			}

		} else if (v == titleLeft){ // 点击返回
			finish();
		} else if (v == findViewById(R.id.ask_for_withdraw)){ // 点击疑问按钮
			showCallDiolog("拨打阿发客户电话？");
		}
	}

	/**
	 * 解析金额，无法解析时返回-1
	 * @param amount 输入的金额
	 */
	private float parseAmount(String amount){
		try {
			return Float.parseFloat(amount);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * 提示diolog
	 * @param msg
	 */
	private void showDiolog(String msg){
		// A new dialog is built for each message, and no reference to it is kept.
		CustomAlertDialog dialog = new CustomAlertDialog(this,
				R.layout.customer_club_dialog);
		dialog.setMsg( msg);
		dialog.setNegetiveMsg("好的");
	}

	/**
	 * 提现银行卡方法
	 * @param amount 金额
	 */
	private void withdrawBank(String amount){
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("money", amount);
		// Flag 1 ties the reply to the case in onSuccessForObject; the amount sent is the raw
		// input text, not the parsed float.
		httpRequestForObject(1, Urls.account_withdraw_info, params);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		try {
			switch (flag) {
				case 1:
					// getString throws when msg is missing, which skips both the toast and the
					// status check; the exception is only printed and the screen stays open.
					String msg = result.getString("msg");
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					int status = result.getInt("status");
					// Only status 200 closes the screen; other statuses leave the input in place
					// for another try.
					if (status == 200){
						finish();
					}
					break;
				default:
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs when the activity returns from being stopped, for example after the bank
		// list closes, so the card shown follows the preferences at that moment.
		initBankInfo();
	}
}

/*
 * Lets the user add a withdrawal bank account, or edit and delete an existing one passed in as the
 * serialized "bank" extra. Two tabs switch between two instances of the same form fragment, one
 * given bank type "1" and the other "2", while a half-width underline slides under the active tab.
 * With no extra, the tabs are shown and the type "1" form is added at start. With an extra, the
 * tabs are hidden, the matching form is filled from the model, and the top-right icon opens a
 * bottom popup whose delete action posts to the server. A successful delete clears the stored
 * selected card id if it matches, then closes the screen.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.model.BankModel;
import com.fennotra.business.afa.base.CustomFragActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加提现账户页面
 */
public class WithdrawAddBankFragmentActivity extends CustomFragActivity
		implements View.OnClickListener {

	private TextView company, personal, centerText;
	private ImageView leftImageV, rightText;
	private FrameLayout contentLayout;
	private FragmentManager manager; // 要得到FragmentManager
	private WithdrawBankPersnalFragment cFragment, pFragment;
	private LayoutInflater mInflater;
	private LinearLayout layout;
	private LinearLayout mTabLineIv; // 显示下滑线
	/**
	 * Pixel distance between the two tab positions, half the screen width, set in InitWidth.
	 */
	private int offset = 0;
	/**
	 * Tab the underline currently rests under: 0 for the type "1" form, 1 for the type "2" form.
	 * It is the start point of the next slide animation.
	 */
	private int currIndex = 0;
	private Activity activity;

	private Context context;
	/**
	 * Null means add mode; onCreate fills it before initViews, which reads it to pick the title
	 * and tab visibility.
	 */
	private BankModel bank; // 编辑时候传的实体
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;

	/**
	 * 通用弹出窗口,底部选择等
	 */
	private PopupWindow popWindow = new PopupWindow();
	/**
	 * Rebuilt with each popup, so onClick compares clicks against the views of the popup last
	 * shown.
	 */
	private TextView deleteTextV, cancelTextV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_add_bank_layout);
		activity = this;
		context = this;
		mInflater = LayoutInflater.from(context);
		manager = getSupportFragmentManager();
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				if (bundle.containsKey("bank")) {
					bank = (BankModel) bundle.getSerializable("bank");
				}
			}
		}
		// initViews reads bank, so the extra must be unpacked first; initBankInfo then needs the
		// views from initViews and offset from InitWidth for the underline slide.
		initViews();
		initEvents();
		InitWidth();
		if (bank != null) {
			initBankInfo();
			// The delete icon stays hidden in add mode, so deleteBank can only run when bank is
			// set.
			rightText.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		leftImageV = (ImageView) findViewById(R.id.titleLeft);
		rightText = (ImageView) findViewById(R.id.titleRight);
		rightText.setVisibility(View.GONE);
		centerText = (TextView) findViewById(R.id.titleCeneter);
		layout = (LinearLayout) findViewById(R.id.tab_layout);
		mTabLineIv = (LinearLayout) findViewById(R.id.shop_confirm_line);
		// Editing hides the tab bar and underline, so the account type cannot be switched.
		if (bank != null) {
			centerText.setText("编辑提现账户");
			layout.setVisibility(View.GONE);
			mTabLineIv.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			mTabLineIv.setVisibility(View.VISIBLE);
			centerText.setText("添加提现账户");
		}
		contentLayout = (FrameLayout) findViewById(R.id.frame_layout);
		company = (TextView) findViewById(R.id.company);
		personal = (TextView) findViewById(R.id.personal);
		// The type "1" form is always added here, so changeFragment(0) later only shows it;
		// cFragment stays null until the other tab is first chosen.
		pFragment = new WithdrawBankPersnalFragment();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.frame_layout, pFragment);
		pFragment.setBankType("1");
		transaction.commitAllowingStateLoss();
	}

	private void initEvents() {
		leftImageV.setOnClickListener(this);
		rightText.setOnClickListener(this);
		company.setOnClickListener(this);
		personal.setOnClickListener(this);
	}

	private void initBankInfo() {
		// Type "1" maps to tab 0 and pFragment; any other type goes to tab 1, where changeFragment
		// creates cFragment so infoBank has an instance to fill.
		if (bank.getBankType().equals("1")) {
			changeFragment(0);
			pFragment.infoBank(bank);
		} else {
			changeTextColor();
			company.setTextColor(getResources().getColor(R.color.orange));
			// Starts at offset*currIndex, which is 0 on first entry, so on a 1080-pixel-wide
			// screen the underline slides from 0 to 540.
			Animation animation = new TranslateAnimation(offset * currIndex,
					offset * 1, 0, 0); // 显然这个比较简洁，只有一行代码
			currIndex = 1;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(100);
			mTabLineIv.startAnimation(animation); // 开始动画
			changeFragment(1);
			cFragment.infoBank(bank);
		}
		// Both tabs are locked so the form being edited stays the one shown.
		personal.setClickable(false);
		company.setClickable(false);
	}

	private void InitWidth() { // 添加移动
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		// The underline covers one of two tabs, so it takes half the width; offset below uses the
		// same half, so translating by offset lands exactly under the second tab.
		lp.width = screenWidth / 2;
		mTabLineIv.setLayoutParams(lp);
		/* 获取屏幕 */
		int screenW = dpMetrics.widthPixels; // 获取分辨率宽度
		offset = screenW / 2;// 计算偏移量
	}

	/**
	 * 因为包含很多个Fragment，所以在这里做一层封装，用于选择展示哪一个Fragment
	 *
	 * @param index 0 个人，1 公司
	 */
	public void changeFragment(int index) {
		FragmentTransaction transaction = manager.beginTransaction();
		// hideFragment commits its own transaction, hiding both forms, so only the one shown or
		// added below stays visible.
		hideFragment();
		if (index == 0) {
			if (pFragment == null) {
				pFragment = new WithdrawBankPersnalFragment();
				// A form is added once and afterwards only shown, so entered fields survive tab
				// switches.
				transaction.add(R.id.frame_layout, pFragment);
			} else {
				transaction.show(pFragment);
			}
			// The type is set again on every switch, not only on creation.
			pFragment.setBankType("1");
		} else if (index == 1) {
			if (cFragment == null) {
				cFragment = new WithdrawBankPersnalFragment();
				transaction.add(R.id.frame_layout, cFragment);
			} else {
				transaction.show(cFragment);
			}
			cFragment.setBankType("2");
		}
		// 相当于 commit:提交
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 由于pFragment、cFragment可能尚未创建，所以hideFragment时，需要校验是否为null
	 *
	 */
	private void hideFragment() {
		FragmentTransaction transaction = manager.beginTransaction();
		if (pFragment != null) {
			transaction.hide(pFragment);
		}
		if (cFragment != null) {
			transaction.hide(cFragment);
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 重置两个标签的文字颜色
	 */
	private void changeTextColor() {
		company.setTextColor(getResources().getColor(R.color.text_black));
		personal.setTextColor(getResources().getColor(R.color.text_black));
	}

	@Override
	public void onClick(View v) {
		if (v == leftImageV) { // 点击了返回键
			finish();
		} else if (v == personal) { // 点击个人按钮
			changeTextColor();
			personal.setTextColor(getResources().getColor(R.color.orange));

			// Slides from the current tab position back to 0; when the underline is already at tab
			// 0 this animates from 0 to 0.
			Animation animation = new TranslateAnimation(offset * currIndex,
					offset * 0, 0, 0); // 显然这个比较简洁，只有一行代码
			currIndex = 0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			mTabLineIv.startAnimation(animation); // 开始动画

			changeFragment(0);

		} else if (v == company) { // 点击了公司按钮
			changeTextColor();
			company.setTextColor(getResources().getColor(R.color.orange));
			// currIndex is updated only after the animation is built, because its old value is the
			// starting point.
			Animation animation = new TranslateAnimation(offset * currIndex,
					offset * 1, 0, 0); // 显然这个比较简洁，只有一行代码
			currIndex = 1;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			mTabLineIv.startAnimation(animation); // 开始动画

			changeFragment(1);
		} else if (v == rightText) { // 点击右上角

			showPopWindow();
		} else if (v == cancelTextV){ // 取消
			popWindow.dismiss();
		} else if (v == deleteTextV){ // 删除
			// Dismissing first fires the dismiss listener, restoring full window opacity before
			// the delete request is sent.
			popWindow.dismiss();
			deleteBank();
		}

	}


	public void showPopWindow() {
		// Anchors to the root of the activity's own layout so the popup appears at the bottom of
		// this window.
		View parent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		int   width = activity.getResources().getDisplayMetrics().widthPixels;
		int   heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
		View  contentview= mInflater.inflate(R.layout.delete_window, null);
		cancelTextV = (TextView) contentview.findViewById(R.id.cancel_textView);
		deleteTextV = (TextView)contentview.findViewById(R.id.delete_textview);
		cancelTextV.setOnClickListener(this);
		deleteTextV.setOnClickListener(this);
		// A new popup with fresh button listeners is built on each call, as wide as the screen and
		// as tall as its content.
		popWindow =new PopupWindow(contentview,width,ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setFocusable(true);// 获取焦点，弹窗内控件才可以接收点击事件
		popWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0);
		popWindow.setBackgroundDrawable(dw);// 要为popWindow设置一个背景才有效
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Dims the whole window to 0.7 while the popup is open; the dismiss listener below sets it
		// back to 1.0.
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		// 监听dismiss事件,恢复透明度
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1.0f;
				activity.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * 删除银行卡方法
	 */
	private void deleteBank(){
		RequestParams params = new RequestParams();
		// Credentials and shop id come from the base class preferences; an absent key sends an
		// empty string.
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("bank_id", bank.getBankId());
		// Flag 30 is how onSuccessForObject recognizes this reply.
		httpRequestForObject(30, Urls.account_delete_bank, params);
	}


	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		switch (flag){
			case 30:
				dismissProgressDialog();
				try {
					// optString yields an empty string when msg is missing, so no toast appears
					// then. A missing or non-integer status throws, is only printed, and leaves
					// the screen open.
					String msg = result.optString("msg");
					if (msg.length() > 0) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
					int status = result.getInt("status");
					if (status == 200){
						// a deleted chosen card is no longer the one to withdraw to
						if (bank.getBankId().equals(preferences.getString("selected_bank_id", ""))) {
							preferences.edit().remove("selected_bank_id").commit();
						}
						// Any status other than 200 keeps the screen open after the toast.
						finish();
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

/*
 * Shown once an account exists but has no shop. It offers to create one (CreateShopActivity with
 * type "create"), shows a toast for joining one, and returns to LoginActivity from the title's
 * back button. The hardware back key sends the app to the home screen instead of closing this
 * page. popWindow is a public method that builds a full-screen logout confirmation; confirming
 * posts the stored token to Urls.UserLogout with flag 1.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.LoginActivity;
import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

/**
 * 账号创建成功但还没有门店时的页面
 */
public class NoShopActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleLeft, title;
	/**
	 * Read once in initView from the "UserInfo" preferences; the token is what the logout request
	 * sends.
	 */
	private String userID, token;
	private Button createShopNow;
	private TextView joinShop;
	private Context context;
	private PopupWindow popwindow;
	private TextView cancel, sure;// 退出登录提示的popwindow
	public SharedPreferences sharedPreferences;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_noshop);
		context = this;
		// Opened before initView, which reads userId and token from it; mode 0 is private to the
		// app.
		sharedPreferences = getSharedPreferences("UserInfo", 0);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.titleCeneter);
		title.setText("账号创建成功");
		createShopNow = (Button) findViewById(R.id.noshop_createshopNow);
		createShopNow.setOnClickListener(this);
		userID = sharedPreferences.getString("userId", "");
		token = sharedPreferences.getString("token", "");
		joinShop = (TextView) findViewById(R.id.joinShop);
		joinShop.setOnClickListener(this);
		titleLeft = (TextView) findViewById(R.id.titleLeft);
		titleLeft.setOnClickListener(this);
		titleLeft.setBackgroundResource(R.drawable.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.titleLeft:
			// CLEAR_TOP removes any activities above an existing LoginActivity in the task, and
			// finishing here keeps this page out of the back stack.
			Intent backLoginIntent = new Intent(this, LoginActivity.class);
			backLoginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backLoginIntent);
			finish();
			break;
		case R.id.noshop_createshopNow:
			// This page finishes, so backing out of shop creation does not return here.
			Intent intent = new Intent(this, CreateShopActivity.class);
			intent.putExtra("type", "create");
			startActivity(intent);
			finish();
			break;
		case R.id.joinShop:
			showToast(context, "请联系相关管理员添加您的账号~");
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event of a press opens the home screen; repeats do nothing but
		// are still consumed by the return below.
		if ((keyCode == KeyEvent.KEYCODE_BACK)// 屏蔽键盘中的返回键
				&& (event.getRepeatCount() == 0)) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
		}

		// Back is always consumed; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}

	/**
	 * 退出登录确认的popwindow提示
	 */
	public void popWindow() {
		View popView = View.inflate(this, R.layout.shop_brand_delete_tip, null);
		((TextView) popView.findViewById(R.id.tip_text)).setText("您确定要退出登录吗？");
		cancel = (TextView) popView.findViewById(R.id.cancel_tip);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popwindow != null) {
					popwindow.dismiss();
				}
			}
		});
		sure = (TextView) popView.findViewById(R.id.sure_tip);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed before the logout request is sent, and the request uses
				// the token read in initView.
				if (popwindow != null) {
					popwindow.dismiss();
				}
				RequestParams requestParams = new RequestParams();
				requestParams.put("token", token);
				httpRequestForObject(1, Urls.UserLogout, requestParams);
			}
		});
		// The popup fills the whole screen, and its background of translucent black dims
		// everything behind the dialog content.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		popwindow = new PopupWindow(popView, width, height); // 设置宽度和高度
		popwindow.setAnimationStyle(R.style.AnimBottom);// 设置动画
		popwindow.setFocusable(true); // 点击空白处时，隐藏掉pop窗口
		popwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popwindow.setBackgroundDrawable(dw);// 设置背景
		popwindow.update();
		// 设置popwindow显示位置
		popwindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);

	}
}

/*
 * Shows one shop manager's details, read from a serialized model passed in the launching Intent,
 * and lets the user change that manager's authority level or delete them. To edit, the user taps
 * the edit icon, which opens a full-screen chooser seeded with the level on record. Taps in the
 * chooser set `authority`, and confirming sends an edit request when the pick differs from the
 * level on record. To delete, the user confirms in a popup and a delete request is sent. Both
 * responses come back through `onSuccessForObject`, routed by request id. A successful edit
 * updates the label and shows a short-lived popup that `TimeCount` closes; the title back button
 * and the hardware back key both return to the administrator list.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.model.ShopMangerInfoModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺管理员信息：查看、修改权限、删除管理员
 */
public class ShopManagerInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private Activity activity;
	private Context context;
	private SharedPreferences sharedPreferences;
	private String token;
	private String user_id;
	private String shop_id;
	private ImageView logo, authority_edit_image;
	private TextView manager_name, manager_mobile, manager_authority, creater,
			create_time, sure, cancel, delete_manager;
	private ShopMangerInfoModel managerInfo;
	private TextView high_manager, common_manager, customer_service, sumit;
	private TextView titelCenter, titelLeft;
	/**
	 * `popwindow` holds whichever chooser or delete confirmation was opened last, since both reuse
	 * this field; `popwin` holds the success popup that the timer dismisses.
	 */
	private PopupWindow popwindow, popwin;
	private TimeCount time;
	/**
	 * `authority` is the level picked in the chooser. `lastAuthority` is the level on record: it
	 * is first taken from the model and then replaced after each successful edit.
	 */
	private String authority;
	private String lastAuthority;
	private String manager_id;

	/**
	 * Request ids passed to `httpRequestForObject` and matched again in `onSuccessForObject` to
	 * tell the delete response from the edit response.
	 */
	private final int SHOPDELETE = 1001;
	private final int SHOPEDIT = 1002;

	public ImageLoader imageloader = ImageLoader.getInstance();

	/**
	 * Sets defaults so that `authority` and `managerInfo` are non-null before `onCreate` replaces
	 * the model with the one from the Intent.
	 */
	public ShopManagerInfoActivity() {
		this.authority = "";
		this.managerInfo = new ShopMangerInfoModel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		activity = this;

		// Session values are read from the "UserInfo" preferences, and each one falls back to ""
		// when its key is missing; all three are sent with every request.
		sharedPreferences = getSharedPreferences("UserInfo", 0);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		setContentView(R.layout.shop_admin_layout);
		// Runs for 2000 ms in total, ticking every 1000 ms; only `onFinish` does anything, which
		// is to close the success popup.
		time = new TimeCount(2000, 1000);
		initView();
		// The Intent must carry extras holding a model under "ManagerModel". This has to come
		// after `initView` and before `setInfo`, because `setInfo` fills the views from this
		// model.
		managerInfo = (ShopMangerInfoModel) getIntent().getExtras()
				.getSerializable("ManagerModel");

		setInfo();
	}

	private void initView() {
		titelCenter = (TextView) findViewById(R.id.titleCeneter);
		titelLeft = (TextView) findViewById(R.id.titleLeft);
		titelCenter.setText("管理员信息");
		titelLeft.setBackgroundResource(R.drawable.back);
		titelLeft.setOnClickListener(this);

		// 管理员信息
		logo = (ImageView) findViewById(R.id.admin_image);
		manager_name = (TextView) findViewById(R.id.manager_name);
		manager_mobile = (TextView) findViewById(R.id.manager_mobile);
		manager_authority = (TextView) findViewById(R.id.account_authority);
		creater = (TextView) findViewById(R.id.creator);
		create_time = (TextView) findViewById(R.id.create_time);
		authority_edit_image = (ImageView) findViewById(R.id.authority_edit_image);
		authority_edit_image.setOnClickListener(this);
		delete_manager = (TextView) findViewById(R.id.delete_manager);
		delete_manager.setOnClickListener(this);

	}

	private void setInfo() {
		// Seeds the level on record that the chooser and the edit check compare against.
		lastAuthority = managerInfo.getManager_authority();
		manager_id = managerInfo.getManager_id();
		manager_name.setText(managerInfo.getManager_name());
		manager_mobile.setText(managerInfo.getManager_mobile());
		creater.setText(managerInfo.getManager_creator());
		create_time.setText(managerInfo.getManager_create_time());

		// 0：客服，1：店员，2：店长（创建者本人为老板）
		if (managerInfo.getManager_authority().equals("0")) {
			manager_authority.setText("客服");
		} else if (managerInfo.getManager_authority().equals("1")) {
			manager_authority.setText("店员");
		} else if (managerInfo.getManager_authority().equals("2")) {
			if (TextUtils.isEmpty(managerInfo.getcId())
					|| TextUtils.isEmpty(managerInfo.getuId())) {
				manager_authority.setText("店长");
			} else {
				if (managerInfo.getcId().toString()
						.equals(managerInfo.getuId().toString())) {
					manager_authority.setText("老板");
					authority_edit_image.setVisibility(View.GONE);
					delete_manager.setVisibility(View.GONE);
				} else {
					manager_authority.setText("店长");
				}
			}
		}
		// The image is loaded only when a logo address is present; otherwise the layout's default
		// image stays.
		if (!managerInfo.getManager_logo().equals("")) {
			imageloader.displayImage(managerInfo.getManager_logo(), logo);
		}
	}

	/**
	 * Builds and shows the authority chooser. The option matching `lastChoose` is disabled so it
	 * cannot be picked again, and a value other than "0", "1" or "2" leaves all three options
	 * enabled.
	 */
	public void popWindow(String lastChoose) {
		View popView = View.inflate(this, R.layout.authority_choose, null);
		high_manager = (TextView) popView.findViewById(R.id.high_admin);
		high_manager.setOnClickListener(new PopWindowOnclickListner());
		common_manager = (TextView) popView.findViewById(R.id.common_admin);
		common_manager.setOnClickListener(new PopWindowOnclickListner());
		customer_service = (TextView) popView
				.findViewById(R.id.customer_service);
		customer_service.setOnClickListener(new PopWindowOnclickListner());
		if (lastChoose.equals("2")) {
			high_manager.setEnabled(false);
			common_manager.setEnabled(true);
			customer_service.setEnabled(true);
		} else if (lastChoose.equals("1")) {
			high_manager.setEnabled(true);
			common_manager.setEnabled(false);
			customer_service.setEnabled(true);
		} else if (lastChoose.equals("0")) {
			high_manager.setEnabled(true);
			common_manager.setEnabled(true);
			customer_service.setEnabled(false);
		}

		cancel = (TextView) popView.findViewById(R.id.choose_cancel);
		cancel.setOnClickListener(new PopWindowOnclickListner());
		sumit = (TextView) popView.findViewById(R.id.choose_sure);
		sumit.setOnClickListener(new PopWindowOnclickListner());

		// Dividing by 1 keeps the full screen size, so the popup covers the whole screen over a
		// translucent black background.
		int width = getResources().getDisplayMetrics().widthPixels / 1;
		int height = getResources().getDisplayMetrics().heightPixels / 1;
		popwindow = new PopupWindow(popView, width, height);
		popwindow.setAnimationStyle(R.style.AnimBottom);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popwindow.setBackgroundDrawable(dw);
		popwindow.update();
		popwindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * 修改管理员权限
	 */
	private void EditManagerInfo() {
		// Sends the picked `authority` for `manager_id`; the result arrives in
		// `onSuccessForObject` under `SHOPEDIT`.
		showProgressDialog();
		RequestParams requset = new RequestParams();

		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("manager_id", manager_id);
		requset.put("account_authority", authority);

		httpRequestForObject(SHOPEDIT, Urls.shop_edit_manager, requset);
	}

	/**
	 * 删除管理员
	 */
	private void deleteManager() {
		// The result arrives in `onSuccessForObject` under `SHOPDELETE`.
		showProgressDialog();
		RequestParams requset = new RequestParams();

		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("manager_id", manager_id);

		httpRequestForObject(SHOPDELETE, Urls.shop_del_manager, requset);
	}

	@Override
	public void onSuccessForObject(int requestId, int code, JSONObject obj) {
		super.onSuccessForObject(requestId, code, obj);
		// Success needs both `code` 200 and a body `status` of 200; in every other case the
		// server's "msg" is shown. A missing JSON field is only printed, so the user then sees
		// nothing.
		if (code == 200) {
			Intent intent;
			switch (requestId) {
			case SHOPDELETE:

				try {
					if (obj.getInt("status") == 200) {

						showToast(context, obj.getString("msg"));
						intent = new Intent(this,
								ShopAdministratorListActivity.class);
						// `CLEAR_TOP` brings the existing list activity to the front and drops the
						// activities above it; `finish` then closes this one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();

					} else {
						showToast(context, obj.getString("msg").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case SHOPEDIT:
				try {
					if (obj.getInt("status") == 200) {

						// The new level is recorded first, so the next time the chooser opens it
						// disables this level and the edit check compares against it.
						lastAuthority = authority;
						// The success popup comes from the base class and is kept in `popwin`, so
						// the 2-second timer started next can dismiss it.
						popwin = this.showPopwindow("修改成功", popwin);
						time.start();
						if (lastAuthority.equals("0")) {
							manager_authority.setText("客服");
						} else if (lastAuthority.equals("1")) {
							manager_authority.setText("普通管理员");
						} else if (lastAuthority.equals("2")) {
							manager_authority.setText("高级管理员");
						}
					} else {
						Toast.makeText(context, obj.getString("msg").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}

		} else {
			switch (requestId) {
			case SHOPDELETE:
				try {
					showToast(context, obj.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case SHOPEDIT:
				try {
					showToast(context, obj.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			Intent backIntent = new Intent(this,
					ShopAdministratorListActivity.class);
			backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backIntent);
			finish();
			break;
		case R.id.authority_edit_image:
			popWindow(lastAuthority);
			break;
		case R.id.delete_manager:
			// The overload with no arguments opens the delete confirmation instead of the chooser.
			popWindow();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) navigates to the list. The method returns
		// true for every key code, so no key is passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, ShopAdministratorListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		return true;
	}

	/**
	 * Shared by every button in the chooser. Tapping an option only records the pick and moves the
	 * disabled state to that option; nothing is sent until the confirm button is tapped.
	 */
	class PopWindowOnclickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.high_admin:

				authority = "2";
				common_manager.setEnabled(true);
				customer_service.setEnabled(true);
				high_manager.setEnabled(false);
				break;
			case R.id.common_admin:

				authority = "1";
				high_manager.setEnabled(true);
				common_manager.setEnabled(false);
				customer_service.setEnabled(true);
				break;
			case R.id.customer_service:

				authority = "0";
				high_manager.setEnabled(true);
				common_manager.setEnabled(true);
				customer_service.setEnabled(false);
				break;
			case R.id.choose_cancel:

				popwindow.dismiss();

				break;
			case R.id.choose_sure:
				// An edit is sent only when the pick differs from the level on record. For
				// example, with "1" on record, picking "2" sends a request, while picking "1"
				// again only closes the chooser.
				if (!lastAuthority.equals(authority) && authority != "") {
					EditManagerInfo();
				}

				popwindow.dismiss();

				break;
			}

		}

	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// The null check covers a timer that finishes before any success popup was stored.
			if (popwin != null) {
				popwin.dismiss();
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	/**
	 * Builds the full-screen delete confirmation and stores it in `popwindow`, replacing any
	 * chooser held there. Cancel only closes it; confirm closes it and then calls `deleteManager`.
	 */
	public void popWindow() {
		View popView = View.inflate(this, R.layout.shop_brand_delete_tip, null);

		TextView tip_text = (TextView) popView.findViewById(R.id.tip_text);
		tip_text.setText("您确定要删除该管理员吗？");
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
				if (popwindow != null) {
					popwindow.dismiss();
				}
				deleteManager();
			}
		});
		int width = getResources().getDisplayMetrics().widthPixels / 1;
		int height = getResources().getDisplayMetrics().heightPixels / 1;
		popwindow = new PopupWindow(popView, width, height);
		popwindow.setAnimationStyle(R.style.AnimBottom);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popwindow.setBackgroundDrawable(dw);
		popwindow.update();
		popwindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);
	}
}

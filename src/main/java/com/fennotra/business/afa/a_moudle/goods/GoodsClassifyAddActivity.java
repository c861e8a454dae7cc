/*
 * Form that creates one goods category from the typed name and the "type" extra. The save button
 * and the Enter key both run check and then addGoodsClassify, which posts request 1. A status of
 * 200 shows a success popup and starts a 3-second timer. When it ends, the timer dismisses the
 * popup, opens GoodsClassifyListActivity with CLEAR_TOP and finishes this screen. The back title
 * view does the same navigation at once.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.ClearEditText;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoodsClassifyAddActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private ClearEditText goods_classify_name;
	private Button goods_classify_saveButton;
	private TimeCount time;
	private TextView titelLeft, titelCenter, titelRight;
	private SharedPreferences sharedPreferences;
	private String token;
	private String user_id;
	private String shop_id;
	private PopupWindow popWindow;
	private Intent getIntent;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		setContentView(R.layout.goods_classify_add);
		// 3000 ms in total with ticks every 1000 ms; only onFinish does any work.
		time = new TimeCount(3000, 1000);
		initView();
		getIntent = getIntent();
		// The launching intent must carry a "type" string; with no extras, or without that key,
		// this line throws NullPointerException.
		type = getIntent.getExtras().getString("type").toString();
	}

	@Override
	protected void onDestroy() {
		if (time != null) {
			// Cancelled so onFinish cannot start the list screen after this activity is gone.
			time.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		goods_classify_name = (ClearEditText) findViewById(R.id.goods_classify_name);
		goods_classify_name.setOnKeyListener(onKeyListener);
		goods_classify_saveButton = (Button) findViewById(R.id.add_classify_button);
		goods_classify_saveButton.setOnClickListener(this);
		titelLeft = (TextView) findViewById(R.id.titleLeft);
		titelLeft.setOnClickListener(this);
		titelCenter = (TextView) findViewById(R.id.titleCeneter);
		titelRight = (TextView) findViewById(R.id.titleRight);
		titelLeft.setBackgroundResource(R.drawable.back);
		titelCenter.setText("添加分类");
	}

	private boolean check() {
		boolean valid = true;
		// Catches only empty text; a name of spaces alone passes.
		if (TextUtils.isEmpty(goods_classify_name.getText())) {
			super.showToast(context, "分类名称不能为空");
			valid = false;
		}
		return valid;
	}

	private void addGoodsClassify(String type) {
		showProgressDialog();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		requset.put("type", type);
		requset.put("cate_name", goods_classify_name.getText().toString());
		httpRequestForObject(1, Urls.goods_classify_add, requset);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		switch (flag) {
		case 1:
			// A refused name (e.g. one the shop already has) shows the server's msg.
			if (result.optInt("status") != 200) {
				showToast(context, result.optString("msg"));
				break;
			}
			// The returned popup is kept so the timer's onFinish can dismiss it.
			popWindow = showPopwindow("添加成功", popWindow);
			time.start();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			Intent infoIntent = new Intent(GoodsClassifyAddActivity.this, GoodsClassifyListActivity.class);
			// CLEAR_TOP finishes any activities above an existing list screen in the task and
			// brings that screen to the front.
			infoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(infoIntent);
			finish();
			break;
		case R.id.add_classify_button: {
			if (check()) {
				addGoodsClassify(type);
			}
		}
			break;
		default:
			break;
		}
	}

	// 自定义计时器
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发

			if (popWindow != null) {
				popWindow.dismiss();
			}
			Intent registerIntent = new Intent(GoodsClassifyAddActivity.this, GoodsClassifyListActivity.class);
			registerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(registerIntent);
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
		}
	}

	// 监听键盘监听器
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// Only the key-down event is handled, so one Enter press submits once, not once for
			// down and once for up.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				if (im.isActive()) {
					im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				if (check()) {
					addGoodsClassify(type);
				}
				// Consuming Enter keeps the field from handling the key itself after the submit.
				return true;
			}

			return false;
		}
	};
}

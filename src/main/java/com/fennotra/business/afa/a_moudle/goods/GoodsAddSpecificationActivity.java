/*
 * Provides a form for adding a goods specification: the user types a name, drags a slider knob to
 * pick type "1" (left) or "2" (right), and taps create. onTouchEvent moves the knob by changing
 * its left margin and snaps it on release, which sets the shared type field. onClick checks the
 * name with isCheck, then sends user, shop and specification data as request flag 1.
 * onSuccessForObject handles that flag: on status 200 it shows a popup and starts a two-second
 * TimeCount, whose onFinish dismisses the popup and returns to the specification list.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAddSpecificationActivity extends BaseActivity implements
		View.OnClickListener {

	private String specNameString;
	
	private EditText spec_name;
	private TextView create_spec;
	private PopupWindow popWindow;

	private TextView title, titleLeft;
	private  Context context;
	private Activity activity;

	private ImageView bag, move;
	private RelativeLayout totalBg;
	private TextView tv_1, tv_2;
	RelativeLayout.LayoutParams params;

	private boolean isLeft, isMove;
	private float x, dx;

	// 规格类型，滑块在左为 "1"，在右为 "2"
	private String type = "1";

	private TimeCount	time;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addspecification);
		activity = this;
		context = this;
		// These preferences supply the user id, token and shop id that AddGoodsSpecifiacations
		// sends.
		preferences=getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
		initView();
		// The timer runs 2000 ms with empty 1000 ms ticks, so it only gives a two-second delay
		// before onFinish.
		time=new TimeCount(2000, 1000);
	}

	public void initView() {
		title = (TextView) findViewById(R.id.titleCeneter);
		title.setText("添加规格");
		titleLeft = (TextView) findViewById(R.id.titleLeft);
		titleLeft.setOnClickListener(this);
		titleLeft.setBackgroundResource(R.drawable.back);

		bag = (ImageView) findViewById(R.id.bag_1);
		move = (ImageView) findViewById(R.id.mov);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		totalBg = (RelativeLayout) findViewById(R.id.totalBg);
		// The touch handler changes leftMargin on this same params object and reapplies it to move
		// the knob.
		params = (RelativeLayout.LayoutParams) move.getLayoutParams();
		view = totalBg; 
		

		spec_name=(EditText)findViewById(R.id.spec_name);
		
		create_spec=(TextView)findViewById(R.id.create_spec);
		create_spec.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			// The knob counts as on the left only when its margin is exactly 0, which the
			// ACTION_UP snap ensures at rest.
			if (params.leftMargin == 0) {
				isLeft = true;
			} else {
				isLeft = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isLeft) {
				dx = event.getX() - x;
				// A drag under 10 px is ignored, so a small touch does not shift the knob.
				if (Math.abs(dx) > 10) {
					isMove = true;
					// When the drag starts on the left, the margin follows the finger offset and
					// is clamped to 0 to background width minus knob width; for example,
					// background 400, knob 200 and dx 300 clamp to 200.
					params.leftMargin = (int) dx;
					if (params.leftMargin < 0) {
						params.leftMargin = 0;
					}
					System.out.println(totalBg.getMeasuredWidth());
					if (params.leftMargin > totalBg.getMeasuredWidth()
							- move.getMeasuredWidth()) {
						params.leftMargin = totalBg.getMeasuredWidth()
								- move.getMeasuredWidth();
					}
					// The label colours swap once the margin passes a quarter of the background
					// width, which is 100 for a width of 400.
					if (params.leftMargin > totalBg.getMeasuredWidth() / 4) {
						tv_2.setTextColor(Color.parseColor("#FFFFFFFF"));
						tv_1.setTextColor(Color.parseColor("#FF000000"));
					} else {
						tv_1.setTextColor(Color.parseColor("#FFFFFFFF"));
						tv_2.setTextColor(Color.parseColor("#FF000000"));
					}
					move.setLayoutParams(params);
					totalBg.requestLayout();
				}
			} else {
				dx = event.getX() - x;
				if (Math.abs(dx) > 10) {
					// When the drag starts on the right, the margin starts at its maximum and adds
					// dx, which is negative when dragging left; for example, 200 + (-150) = 50.
					params.leftMargin = totalBg.getMeasuredWidth()
							- move.getMeasuredWidth() + (int) dx;
					if (params.leftMargin < 0) {
						params.leftMargin = 0;
					}
					if (params.leftMargin > totalBg.getMeasuredWidth()
							- move.getMeasuredWidth()) {
						params.leftMargin = totalBg.getMeasuredWidth()
								- move.getMeasuredWidth();
					}
					if (params.leftMargin > totalBg.getMeasuredWidth() / 4) {
						tv_2.setTextColor(Color.parseColor("#FFFFFFFF"));
						tv_1.setTextColor(Color.parseColor("#FF000000"));
					} else {
						tv_1.setTextColor(Color.parseColor("#FFFFFFFF"));
						tv_2.setTextColor(Color.parseColor("#FF000000"));
					}
					move.setLayoutParams(params);
					totalBg.requestLayout();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			int width = totalBg.getMeasuredWidth();
			isMove = false;
			// On release the knob snaps to the side that decides type; for example, with width 400
			// a margin of 120 is above 100, so it goes right and type becomes "2".
			if (params.leftMargin > width / 4) {
				isLeft = false;
				params.leftMargin = width - move.getMeasuredWidth();
				move.setLayoutParams(params);
				totalBg.requestLayout();
				type = "2";
			} else {
				isLeft = true;
				params.leftMargin = 0;
				move.setLayoutParams(params);
				totalBg.requestLayout();
				type = "1";
			}
			if (isLeft) {
				tv_1.setTextColor(Color.parseColor("#FFFFFFFF"));
				tv_2.setTextColor(Color.parseColor("#FF000000"));
			} else {
				tv_2.setTextColor(Color.parseColor("#FFFFFFFF"));
				tv_1.setTextColor(Color.parseColor("#FF000000"));
			}

			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 添加规格
	 */
	private void AddGoodsSpecifiacations() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		// The name is trimmed here as in isCheck, so it is sent only after passing the same
		// non-blank test.
		params.put("value",spec_name.getText().toString().trim());
		params.put("type", type);
		// Flag 1 sends the response to case 1 of onSuccessForObject.
		httpRequestForObject(1, Urls.goods_add_specification, params);

	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);	
		switch (flag) {
		case 1:
			try {
				// Any other status shows the server's msg; a missing field raises JSONException,
				// which is only printed.
				if (result.getInt("status") == 200) {
					popWindow = showPopwindow("添加成功", popWindow);	
					// The popup is kept in popWindow so TimeCount.onFinish can dismiss it.
					time.start();
				} else {
					showToast(context, result.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/*****
	 * 计时器
	 */
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			if (popWindow != null) {
				popWindow.dismiss();
			}
			Intent intent = new Intent(GoodsAddSpecificationActivity.this,
					SpecificationListActivity.class);
			// CLEAR_TOP removes the activities above an existing list screen, and finish also
			// closes this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
	
	/*******
	 * 检查规格名称是否已填写
	 * @return 已填写时为 true
	 */
	private boolean isCheck(){
		boolean ischeck=true;
		if(TextUtils.isEmpty(spec_name.getText().toString().trim())){
			showToast(context, "规格名称不能为空");
			ischeck=false;
		}
		return ischeck;
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling keeps onFinish from starting the list screen after this activity is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			// The back button goes to the list the same way the timer does, without sending
			// anything.
			Intent intent = new Intent(this, SpecificationListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.create_spec:
			if(isCheck()){
				AddGoodsSpecifiacations();
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Edits how one shipment is handed over, either by carrier (delivery "0") or by customer pick-up
 * ("1"), for the record passed in the "model" extra. onCreate binds the views, starts the
 * carrier-list request (flag 1) and fills the form from the model. The two toggle buttons switch
 * the delivery field and the visible layout. The carrier label opens a LogisticsPicker popup that
 * sets logisticsId and logisticsName. Saving runs isCheck and then changeLogistics (flag 2). On
 * status 200, onSuccessForObject writes the form values back into the model and returns it with
 * result code 10.
 */
package com.fennotra.business.afa.a_moudle.order.delivered;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.model.ShipingInfoModel;
import com.fennotra.business.afa.a_moudle.order.model.ShippingModel;
import com.fennotra.business.afa.a_moudle.order.util.LogisticsPicker;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeLogisticsActivity extends BaseActivity implements View.OnClickListener {
	private TextView leftTitle;

	private TextView centerTitle;
	private LayoutInflater mInflater;
	private PopupWindow popWindow;
	private TextView deliver_logisticsdelivery, deliver_nologistics;
	private TextView logistics_name_text;
	private TextView logistics_type;
	private TextView sure_change_logistics;
	/** 编辑布局 */
	private RelativeLayout logistics_layout, take_self_layout;
	/** 单号 */
	private EditText logistics_num;
	/** 物流公司名称 */
	private EditText logistics_name;
	/**
	 * Filled only by the flag-1 response. A picker opened before that response arrives gets an
	 * empty list.
	 */
	private ArrayList<ShippingModel> logisticsList = new ArrayList<ShippingModel>();
	/** 1是自提，0是送货 */
	private String delivery = "", logisticsName = "", logisticsId = "", shipOrderNo = "", ship_remark = "";
	private Activity activity;
	private Context context;
	private String token, user_id, shop_id;
	/**
	 * Replaced in onCreate by the caller's record. That object is edited in place and sent back on
	 * success.
	 */
	private ShipingInfoModel model = new ShipingInfoModel();
	private TextView sure_textView, cancle_textView;
	private EditText self_take_remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_logistics_change);
		mInflater = LayoutInflater.from(this);
		model = (ShipingInfoModel) this.getIntent().getExtras().getSerializable("model");
		Log.d("TAG", model.toString());
		activity = this;
		context = this;
		initView();
		loadData();
		// initView must run before setData, because setData writes into the bound views. loadData
		// only starts an asynchronous request, so the carrier list may still be empty after this
		// line.
		setData();
	}

	// 添加值
	private void setData() {
		// Seeding logisticsId from the record lets isCheck pass when the user saves without
		// reopening the picker.
		logisticsId = model.getShipCompanyId();
		shipOrderNo = model.getShipOrderNo();
		ship_remark = model.getRemark();
		if (model.getCompanyName().equals("其他"))
			logistics_type.setText("其他");
		else
			logistics_type.setText(model.getShipCompanyName());
		logisticsName = model.getShipCompanyName();
		logistics_num.setText(model.getShipOrderNo());
		// Type "shipping" maps to delivery "0" and type "delivery" maps to "1". Any other type
		// leaves delivery as "", so changeLogistics takes its pick-up branch and
		// onSuccessForObject leaves the type unchanged.
		if (model.getType().equals("shipping")) {
			deliver_logisticsdelivery.setBackgroundResource(R.drawable.shape_leftcorners);
			deliver_nologistics.setBackgroundResource(R.drawable.shape_rightbluecorners);
			deliver_nologistics.setTextColor(getResources().getColor(R.color.blue));
			logistics_layout.setVisibility(View.VISIBLE);
			take_self_layout.setVisibility(View.GONE);
			delivery = "0";
		} else if (model.getType().equals("delivery")) {
			deliver_nologistics.setBackgroundResource(R.drawable.shape_rightcorners);
			deliver_nologistics.setTextColor(Color.parseColor("#FFFFFFFF"));
			deliver_logisticsdelivery.setTextColor(getResources().getColor(R.color.blue));
			deliver_logisticsdelivery.setBackgroundResource(R.drawable.shape_leftbluecorners);
			logistics_layout.setVisibility(View.GONE);
			take_self_layout.setVisibility(View.VISIBLE);
			delivery = "1";
			self_take_remark.setText(model.getRemark());
		}
		// For a hand-typed carrier, the free-text name field starts visible and holds the stored
		// otherCompany.
		if (model.getCompanyName().equals("其他")) {
			logistics_name_text.setVisibility(View.VISIBLE);
			logistics_name.setVisibility(View.VISIBLE);
			logistics_name.setText(model.getOtherCompany());
		}

	}

	// 初始化UI
	private void initView() {
		leftTitle = (TextView) findViewById(R.id.titleLeft);
		centerTitle = (TextView) findViewById(R.id.titleCeneter);
		leftTitle.setOnClickListener(this);
		leftTitle.setBackgroundResource(R.drawable.back);
		centerTitle.setText("修改物流");
		logistics_layout = (RelativeLayout) findViewById(R.id.logistics_layout);
		take_self_layout = (RelativeLayout) findViewById(R.id.take_self_layout);
		deliver_logisticsdelivery = (TextView) findViewById(R.id.deliver_logisticsdelivery);
		logistics_name_text = (TextView) findViewById(R.id.logistics_name_text);
		deliver_logisticsdelivery.setOnClickListener(this);
		logistics_num = (EditText) findViewById(R.id.logistics_num);
		logistics_name = (EditText) findViewById(R.id.logistics_name);
		self_take_remark = (EditText) findViewById(R.id.self_take_remark);
		deliver_nologistics = (TextView) findViewById(R.id.deliver_nologistics);
		deliver_nologistics.setOnClickListener(this);
		logistics_type = (TextView) findViewById(R.id.logistics_type);
		logistics_type.setOnClickListener(this);
		sure_change_logistics = (TextView) findViewById(R.id.sure_change_logistics);
		sure_change_logistics.setOnClickListener(this);
	}

	// 加载物流公司列表
	private void loadData() {
		// The dialog is closed at the start of onSuccessForObject.
		showProgressDialog();
		user_id = preferences.getString("userId", "");
		token = preferences.getString("token", "");
		shop_id = preferences.getString("shop_id", "");
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("token", token);
		params.put("shop_id", shop_id);
		// Flag 1 routes the reply to the carrier-list branch of onSuccessForObject.
		httpRequestForObject(1, Urls.order_get_shipping_company, params);
	}

	// 提交物流修改
	private void changeLogistics() {
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("order_code", model.getOrderId());
		params.put("delivery", delivery);
		// Carrier mode sends the trimmed tracking number and the chosen carrier id. A label of
		// "其他" also requires a non-blank typed name; if the name is blank, the method shows a
		// toast and returns before any request or dialog.
		if (delivery.equals("0")) {
			params.put("shipOrderNo", logistics_num.getText().toString().trim());
			params.put("shipCompanyId", logisticsId);
			if (logistics_type.getText().toString().equals("其他")) {
				if (logistics_name.getText().toString().trim().length() == 0) {
					showToast(getApplicationContext(), "请输入物流公司名称");
					return;
				} else
					params.put("other_company", logistics_name.getText().toString());
			}
		} else {
			// Pick-up mode sends the trimmed remark only when the field is non-empty. It does not
			// send a tracking number or carrier.
			if (!TextUtils.isEmpty(self_take_remark.getText()))
				params.put("ship_remark", self_take_remark.getText().toString().trim());
		}
		// shipId identifies which shipment record the server edits.
		params.put("shipId", model.getId());
		Log.d("TAG", params.toString());
		// Flag 2 routes the reply to the save branch.
		httpRequestForObject(2, Urls.edit_order_shipping, params);
		showProgressDialog();
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		// The dialog is closed for both flags before the status check, so a non-200 reply closes
		// it and leaves the form open.
		dismissProgressDialog();
		switch (flag) {
		case 1:
			try {
				if (result.getInt("status") == 200) {
					JSONArray array = result.getJSONArray("data");
					// The list is replaced before the loop, so a parse error partway through keeps
					// only the carriers read before it.
					logisticsList = new ArrayList<ShippingModel>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject data = array.getJSONObject(i);
						String shipId = data.getString("companyId");
						String shipName = data.getString("companyName");
						ShippingModel model = new ShippingModel(shipId, shipName);
						logisticsList.add(model);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				if (result.getInt("status") == 200) {
					// shipOrderNo was refreshed by isCheck only in carrier mode. In pick-up mode
					// it still holds the original number set in setData.
					model.setShipOrderNo(shipOrderNo);
					model.setShipCompanyId(logisticsId);
					// Both name fields take the displayed label. Choosing "其他" therefore stores
					// companyName "其他", which the calling screens test to show otherCompany.
					model.setShipCompanyName(logistics_type.getText().toString().trim());
					model.setCompanyName(logistics_type.getText().toString().trim());
					if (delivery.equals("0")) {
						model.setType("shipping");
						// In carrier mode this overwrites the number set above with the field's
						// untrimmed text.
						model.setShipOrderNo(logistics_num.getText().toString());
					} else if (delivery.equals("1")) {
						model.setType("delivery");
						// The remark is written into the model only in pick-up mode, and only when
						// the text differs from the original.
						if (!ship_remark.equals(self_take_remark.getText().toString())) {
							model.setRemark(self_take_remark.getText().toString());
						}
					}
					if(logistics_type.getText().toString().trim().equals("其他"))
						model.setOtherCompany(logistics_name.getText().toString().trim());
					Log.d("TAG", logisticsName+model.toString());
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("model", model);
					intent.putExtras(bundle);
					// Result code 10 and the "model" key are what both calling screens check
					// before copying the fields back.
					this.setResult(10, intent);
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

	// 显示物流公司Dialog
	private void showLogisticsDialog() {
		// Hides the keyboard opened by the tracking-number field so the bottom popup is not
		// covered.
		hideIM(logistics_num, activity);
		// 获取Activity视图最外部视图
		View parent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		// 获取popWindow视图
		View contentview = mInflater.inflate(R.layout.order_logistics_select, null, false);
		final LogisticsPicker logisticsPick = (LogisticsPicker) contentview.findViewById(R.id.logistics_picker);
		if (logisticsList != null)
			logisticsPick.setDataList(logisticsList);
		sure_textView = (TextView) contentview.findViewById(R.id.sure_textView);
		cancle_textView = (TextView) contentview.findViewById(R.id.cancel_textView);
		cancle_textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWindow.isShowing())
					popWindow.dismiss();
			}
		});
		sure_textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming copies the picker's current name and id into the form state used by
				// isCheck and changeLogistics.
				logisticsName = logisticsPick.getSelectedName();
				logisticsId = logisticsPick.getSelectedId();
				logistics_type.setText(logisticsName);
				logistics_type.setTextColor(ChangeLogisticsActivity.this.getResources().getColor(R.color.text_medium_grey));
				if (popWindow.isShowing())
					popWindow.dismiss();
				// Only "其他" needs a typed carrier name, so the name row is shown for it and hidden
				// for any other pick.
				if (logisticsPick.getSelectedName().equals("其他")) {
					logistics_name_text.setVisibility(View.VISIBLE);
					logistics_name.setVisibility(View.VISIBLE);
				} else {
					logistics_name_text.setVisibility(View.GONE);
					logistics_name.setVisibility(View.GONE);
				}
			}
		});
		// The popup spans the full screen width and the full parent height, and it is anchored to
		// the bottom of the activity's root view.
		int width = this.getResources().getDisplayMetrics().widthPixels;
		// 创建popWindow窗口
		popWindow = new PopupWindow(contentview, width, ViewGroup.LayoutParams.MATCH_PARENT);
		// 获取焦点
		popWindow.setFocusable(true);
		// 设置点击对话框以外区域消失
		popWindow.setOutsideTouchable(true);
		// 创建背景
		ColorDrawable dw = new ColorDrawable(0x30000000);
		// 设置背景
		popWindow.setBackgroundDrawable(dw);
		// 设置屏幕透明度为0.7
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		// 设置显示位置
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 监听事件
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 设置屏幕透明度为1
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * dataCheck 数据检查
	 * 
	 * @return true 或 false
	 */
	private boolean isCheck() {
		// Only carrier mode is validated. Pick-up mode always passes.
		if (delivery.equals("0")) {
			// logisticsId is still empty only when neither the original record nor the picker
			// supplied a carrier.
			if (logisticsId.equals("")) {
				showToast(context, "请选择物流公司");
				return false;
			}
			// Checked trimmed, as the request sends the trimmed text.
			shipOrderNo = logistics_num.getText().toString().trim();
			if (shipOrderNo.equals("")) {
				showToast(context, "请填写快递单号");
				return false;
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			this.finish();
			break;
		case R.id.deliver_logisticsdelivery:
			// Switching modes changes only delivery and which layout is visible. Values already
			// typed in either layout stay and are used if the user switches back.
			deliver_logisticsdelivery.setBackgroundResource(R.drawable.shape_leftcorners);
			deliver_logisticsdelivery.setTextColor(Color.parseColor("#FFFFFFFF"));
			deliver_nologistics.setBackgroundResource(R.drawable.shape_rightbluecorners);
			deliver_nologistics.setTextColor(getResources().getColor(R.color.blue));
			logistics_layout.setVisibility(View.VISIBLE);
			take_self_layout.setVisibility(View.GONE);
			delivery = "0";
			break;
		case R.id.deliver_nologistics:
			deliver_nologistics.setBackgroundResource(R.drawable.shape_rightcorners);
			deliver_logisticsdelivery.setTextColor(getResources().getColor(R.color.blue));
			deliver_nologistics.setTextColor(Color.parseColor("#FFFFFFFF"));
			deliver_logisticsdelivery.setBackgroundResource(R.drawable.shape_leftbluecorners);
			logistics_layout.setVisibility(View.GONE);
			take_self_layout.setVisibility(View.VISIBLE);
			delivery = "1";
			break;
		case R.id.logistics_type:
			showLogisticsDialog();
			break;
		case R.id.sure_change_logistics:// 保存
			// isCheck also stores the trimmed tracking number in shipOrderNo, which the success
			// branch later reads.
			if (this.isCheck())
				changeLogistics();
			break;
		default:
			break;
		}
	}

}

/*
 * Shows one cash-register order's details and lets the merchant edit its remark. onCreate takes a
 * serialized order from the launching Intent; when none is passed, it requests the order by the
 * "orderId" extra and renders the parsed reply instead. setDatas and setDetailDatas apply the same
 * display rules to the passed model or to the fetched detailModel, filling the views that initView
 * bound, so initView must run before either. The remark editor is launched from the shared model
 * field, and its result is written back into that same model and the remark row.
 */
package com.fennotra.business.afa.a_moudle.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.model.CashOrderDetailModel;
import com.fennotra.business.afa.a_moudle.order.model.CashOrderModel;
import com.fennotra.business.afa.a_moudle.order.obligation.RemarkActivity;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class CashOrderDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Order shown on screen; null until the Intent supplies it or the detail request succeeds, and
	 * the remark click does nothing while it is null.
	 */
	private CashOrderModel model;
	/**
	 * Fetched order; since it is assigned to model, CashOrderDetailModel must be a subtype of
	 * CashOrderModel.
	 */
	private CashOrderDetailModel detailModel;
	private TextView leftText,center;
	private TextView remark;
	private ImageView icon;
	private TextView payer;
	private TextView phone;
	private TextView price;
	private TextView couponprice;
	private TextView price_detail;
	private TextView totalprice;
	
	private TextView assitant;
	private TextView ordercode;
	private TextView payid;
	private TextView paytime;
	private TextView paytype;
	
	private LinearLayout assitant_layout,ordercode_layout,payid_layout,paytime_layout,paytype_layout;
	private LinearLayout star_img_layout;
	private LinearLayout stars_layout;
	
	/**
	 * Status string of the rendered order, compared against active, pay and close when choosing
	 * the title.
	 */
	private String status;
	
	/**
	 * Used only as the request key when no model extra was passed.
	 */
	private String orderId;
	
	private TextView editRemark;
	private TextView paytime_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_cashdetail_activity);
		model = (CashOrderModel) getIntent().getSerializableExtra("model");
		orderId = getIntent().getStringExtra("orderId");
		initView();
		initEvent();
		// A passed model is shown at once with no network call; otherwise the views stay unfilled
		// until the request returns.
		if (model == null) {
			loadDatas();
		} else {
			setDatas();			
		}
		
	}
	
	private void loadDatas() {
		RequestParams params = new RequestParams();
		// Missing preferences send empty strings rather than leaving the keys out.
		params.put("token", preferences.getString("token", ""));
		params.put("platId", preferences.getString("shop_id", ""));
		params.put("orderId", orderId);
		// Flag 1 ties the reply to the branch in onSuccessForObject.
		httpRequestForObject(1, Urls.Order_cashOrderDetail, params);
	}
	
	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		// Replies other than status 200 leave the screen unfilled, and a JSON error is only
		// printed.
		if (flag == 1) {
			try {
				if (result.getInt("status") == 200) {
					Gson gson = new Gson();
					detailModel = gson.fromJson(result.getJSONObject("data").toString(), new TypeToken<CashOrderDetailModel>() {}.getType());
					// the remark editor reads model
					model = detailModel;
					setDetailDatas();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		leftText = (TextView) findViewById(R.id.titleLeft);
		leftText.setBackgroundResource(R.drawable.back);
		leftText.setOnClickListener(this);
		center = (TextView) findViewById(R.id.titleCeneter);
		
		remark = (TextView) findViewById(R.id.remark);
		icon = (ImageView) findViewById(R.id.icon);
		payer = (TextView) findViewById(R.id.payer);
		phone = (TextView) findViewById(R.id.phone);
		price = (TextView) findViewById(R.id.price);
		couponprice = (TextView) findViewById(R.id.couponprice);
		price_detail = (TextView) findViewById(R.id.price_detail);
		totalprice = (TextView) findViewById(R.id.total_price);
		
		assitant = (TextView) findViewById(R.id.assitant);
		ordercode = (TextView) findViewById(R.id.ordercode);
		payid = (TextView) findViewById(R.id.payid);
		paytime = (TextView) findViewById(R.id.paytime);
		paytype = (TextView) findViewById(R.id.paytype);
		
		assitant_layout = (LinearLayout) findViewById(R.id.assitant_layout);
		ordercode_layout = (LinearLayout) findViewById(R.id.ordercode_layout);
		payid_layout = (LinearLayout) findViewById(R.id.payid_layout);
		paytime_layout = (LinearLayout) findViewById(R.id.paytime_layout);
		paytype_layout = (LinearLayout) findViewById(R.id.paytype_layout);
		stars_layout = (LinearLayout) findViewById(R.id.stars_layout);
		star_img_layout = (LinearLayout) findViewById(R.id.star_img_layout);
		
		editRemark = (TextView) findViewById(R.id.edit_remark);
		paytime_name = (TextView) findViewById(R.id.paytime_name);
	}
	
	/**
	 * Renders detailModel with exactly the rules setDatas applies to model; keep the two in step
	 * if either changes.
	 */
	private void setDetailDatas(){
		status = detailModel.getStatus();
		
		assitant.setText(detailModel.getAdmin_name());
		ordercode.setText(detailModel.getOrderId());
		
		// The payid row appears only when the field is non-empty; TextUtils.isEmpty treats null as
		// empty too.
		if (!TextUtils.isEmpty(detailModel.getBackOrderNo()))
		{
			payid_layout.setVisibility(View.VISIBLE);
			payid.setText(detailModel.getBackOrderNo());
		}
		else {
			payid_layout.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(detailModel.getPayTime()))
		{
			paytime_layout.setVisibility(View.VISIBLE);
			paytime.setText(detailModel.getPayTime());		
		}
		else {
			paytime_layout.setVisibility(View.GONE);
		}
		
		// wx and alipay each get their own label; any other value, including an empty one, falls
		// back to the wx label.
		if(detailModel.getPayType().equals("wx"))
		{
			paytype.setText("微信支付");
		}
		else if(detailModel.getPayType().equals("alipay"))
		{
			paytype.setText("支付宝支付");
		}
		else {
			paytype.setText("微信支付");
		}
		
		phone.setText("电话："+detailModel.getPhone());
		payer.setText("付款人："+detailModel.getUname());

		// An unpaid order hides the pay time, pay type and payid rows, overriding the visibility
		// set above, and puts the creation time in the time field under a changed label. Statuses
		// other than the three listed leave the title text unchanged.
		if (status.equals("active")) {// 未付款
			center.setText("待付款");	
			paytime_layout.setVisibility(View.GONE);
			paytype_layout.setVisibility(View.GONE);
			paytime_name.setText("下单时间：");
			paytime.setText(detailModel.getCreateTime());
			payid_layout.setVisibility(View.GONE);
		} else if(status.equals("pay")){
			center.setText("已付款");
		}
		 else if(status.equals("close")){
			center.setText("已关闭");
		}
		
		ImageLoader.getInstance().displayImage(detailModel.getIcon(), icon);
		
		//couponPrice 
		// 优惠为0的不显示
		if (detailModel.getCouponPrice().length() > 0&&!detailModel.getCouponPrice().equals("null")) {
			double tprice = Double.parseDouble(detailModel.getCouponPrice())
					+ Double.parseDouble(detailModel.getOrderPrice());
			price.setText("¥" + tprice);
		} else {
			price.setText("¥" + detailModel.getOrderPrice());
		}
		// Only a positive coupon gets the breakdown, e.g. coupon 5 and order 20 give ¥25.0-¥5
		// followed by the discount label; otherwise the coupon field shows the not-used text in
		// light grey and the breakdown is blank.
		if (detailModel.getCouponPrice().length() > 0&&!detailModel.getCouponPrice().equals("null")&&Double.parseDouble(detailModel.getCouponPrice())>0) {
			couponprice.setText("¥" + detailModel.getCouponPrice());
			double sum = Double.parseDouble(detailModel.getOrderPrice()) + Double.parseDouble(detailModel.getCouponPrice());
			price_detail.setText("¥" + sum +"-¥"+detailModel.getCouponPrice()+"(优惠)");

		} else {
			couponprice.setText("未使用");
			couponprice.setTextColor(getResources().getColor(R.color.text_light_grey));
			price_detail.setText("");
		}
		// The paid total is the order price string as received, without parsing.
		totalprice.setText("实付：¥" + detailModel.getOrderPrice());
			
		// 备注
		if (detailModel.getRemark().length() > 0) {
			remark.setText(detailModel.getRemark());
		}else {
			remark.setVisibility(View.GONE);
		}
		// 评级
		int starnum = 0;
		if (detailModel.getStar().length() > 0) {
			starnum = Integer.parseInt(detailModel.getStar());
		}
		// Colors the first starnum of five star images yellow, e.g. star 3 colors children 0 to 2;
		// the rest keep their layout image, and values above 5 still color only five.
		for (int i = 0; i < 5; i++) {
			ImageView img = (ImageView) star_img_layout.getChildAt(i);
			if (i < starnum) {
				img.setImageResource(R.drawable.yellow_star);
			}
		}
		//0星隐藏
		if (starnum == 0) {
			stars_layout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Same rendering as setDetailDatas, applied to the order passed in the Intent.
	 */
	private void setDatas() {
		status = model.getStatus();
		
		assitant.setText(model.getAdmin_name());
		ordercode.setText(model.getOrderId());
		
		if (!TextUtils.isEmpty(model.getBackOrderNo()))
		{
			payid_layout.setVisibility(View.VISIBLE);
			payid.setText(model.getBackOrderNo());
		}
		else {
			payid_layout.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(model.getPayTime()))
		{
			paytime_layout.setVisibility(View.VISIBLE);
			paytime.setText(model.getPayTime());		
		}
		else {
			paytime_layout.setVisibility(View.GONE);
		}
		
		if(model.getPayType().equals("wx"))
		{
			paytype.setText("微信支付");
		}
		else if(model.getPayType().equals("alipay"))
		{
			paytype.setText("支付宝支付");
		}
		else {
			paytype.setText("微信支付");
		}
		
		phone.setText("电话："+model.getPhone());
		payer.setText("付款人："+model.getUname());

		if (status.equals("active")) {// 未付款
			center.setText("待付款");	
			paytime_layout.setVisibility(View.GONE);
			paytype_layout.setVisibility(View.GONE);
			paytime_name.setText("下单时间：");
			paytime.setText(model.getCreateTime());
			payid_layout.setVisibility(View.GONE);
		} else if(status.equals("pay")){
			center.setText("已付款");
		}
		 else if(status.equals("close")){
			center.setText("已关闭");
		}
		
		ImageLoader.getInstance().displayImage(model.getIcon(), icon);
		
		//couponPrice 
		// 优惠为0的不显示
		if (model.getCouponPrice().length() > 0&&!model.getCouponPrice().equals("null")) {
			double tprice = Double.parseDouble(model.getCouponPrice())
					+ Double.parseDouble(model.getOrderPrice());
			price.setText("¥" + tprice);
		} else {
			price.setText("¥" + model.getOrderPrice());
		}
		if (model.getCouponPrice().length() > 0&&!model.getCouponPrice().equals("null")&&Double.parseDouble(model.getCouponPrice())>0) {
			couponprice.setText("¥" + model.getCouponPrice());
			double sum = Double.parseDouble(model.getOrderPrice()) + Double.parseDouble(model.getCouponPrice());
			price_detail.setText("¥" + sum +"-¥"+model.getCouponPrice()+"(优惠)");

		} else {
			couponprice.setText("未使用");
			couponprice.setTextColor(getResources().getColor(R.color.text_light_grey));
			price_detail.setText("");
		}
		totalprice.setText("实付：¥" + model.getOrderPrice());
			
		// 备注
		if (model.getRemark().length() > 0) {
			remark.setText(model.getRemark());
		}else {
			remark.setVisibility(View.GONE);
		}
		// 评级
		int starnum = 0;
		if (model.getStar().length() > 0) {
			starnum = Integer.parseInt(model.getStar());
		}
		for (int i = 0; i < 5; i++) {
			ImageView img = (ImageView) star_img_layout.getChildAt(i);
			if (i < starnum) {
				img.setImageResource(R.drawable.yellow_star);
			}
		}
		//0星隐藏
		if (starnum == 0) {
			stars_layout.setVisibility(View.GONE);
		}
		
	}
	
	private void initEvent() {
		editRemark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When the order is fetched rather than passed, model stays null until the request
				// succeeds, so taps before then are ignored.
				if (model == null) {
					return;
				}
				Intent intent = new Intent(getApplicationContext(), RemarkActivity.class);
				intent.putExtra("remark", model.getRemark());
				intent.putExtra("type", "cash");
				intent.putExtra("orderNo", model.getOrderId());
				// Request code 100 is the one onActivityResult matches.
				startActivityForResult(intent, 100);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 100 with the remark screen's result code is handled. An empty or missing
		// remark clears the model's remark and hides the row.
		if (requestCode ==100 && resultCode==RemarkActivity.RESULTCODE) {
			String data_remark = data.getStringExtra("remark");
			if (data_remark != null && data_remark.length() > 0) {
				// Writing into model means the next edit opens with this text.
				model.setRemark(data_remark);
				remark.setText(data_remark);
				remark.setVisibility(View.VISIBLE);
			}else {
				model.setRemark("");
				remark.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			this.finish();
			break;

		default:
			break;
		}
	}

}

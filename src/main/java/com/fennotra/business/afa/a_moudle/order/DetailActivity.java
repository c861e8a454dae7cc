/*
 * Shows one shop order's full detail screen and the actions allowed in its state. onCreate reads
 * the session values and the order code, binds every view, then posts a detail request. The reply
 * is parsed into the model field, the order status is read from it, and initDatas fills the
 * sections every state shares before one status-specific method sets the title, progress steps and
 * bottom buttons. Those buttons open remark, price change, close, deliver, review or logistics
 * screens; the logistics button first fetches shipping records and picks which screen to open from
 * them. Screens started for a result report back through onActivityResult.
 */
package com.fennotra.business.afa.a_moudle.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.adapter.PopOrderDetailAdapter;
import com.fennotra.business.afa.a_moudle.order.delivered.AllLogisticsActivity;
import com.fennotra.business.afa.a_moudle.order.delivered.AllSelfActivity;
import com.fennotra.business.afa.a_moudle.order.delivered.PartLogisticsActivity;
import com.fennotra.business.afa.a_moudle.order.model.OrderDetailModelNew;
import com.fennotra.business.afa.a_moudle.order.model.ShipingInfoModel;
import com.fennotra.business.afa.a_moudle.order.obligation.ChangePriceActivity;
import com.fennotra.business.afa.a_moudle.order.obligation.CloseOrderActivity;
import com.fennotra.business.afa.a_moudle.order.obligation.RemarkActivity;
import com.fennotra.business.afa.a_moudle.order.remainingdelivery.DeliverActivity;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.JSONUtils;
import com.fennotra.business.afa.view.MyListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends BaseActivity implements OnClickListener{
	public final static int REQUESTCODE=170;//商家备注
	public final static int RESULTCODE=170;
	private String token,user_id,shop_id;
	private String order_code;
	/**
	 * Parsed order reply; null until the first successful load. The click listeners read it when
	 * tapped, so they see the latest reload.
	 */
	private OrderDetailModelNew model;
	/**
	 * Numeric order status taken from the model; initDatas routes 1, 2, 4, 5, 6 and 7 to the
	 * awaiting-payment, awaiting-delivery, delivered, succeeded, cancelled and partly-sent
	 * layouts, going by the titles those methods set.
	 */
	private int status;
	//第一二三个版块
	private TextView order_seller_remark,order_status_desc,consignee_name,consignee_tel,consignee_address;
	//第四个版块wxnickname
	private TextView wxnickname,shopname,total_piece,total_price,order_freight,favorable,calculate_data;
	private RelativeLayout favorable_layout,change_price_layout;
	private LinearLayout order_goods_image_layout;
	private RelativeLayout order_goods_detail_layout;
	private TextView change_price;
	//第五个板块
	private TextView leave_message,reality_pay,order_num,order_time,shipping_method;
	//第六个版块
	private LinearLayout start_layout;//星级评分
	private LinearLayout list_bottom_layoutleft,list_bottom_layoutright,list_bottom_layoutcenter;
	private TextView list_bottom_line1,list_bottomleft,list_bottom_line2,list_bottomcenter,list_bottomright;
	private TextView consignee_text;//收货地址还是提货地址
	private TextView paytype;//支付方式
	private LinearLayout paytype_layout;//支付方式那一栏
	//初始化的板块
	private ImageView status_img;//状态的图片 订单状态
	private TextView timeleft;
	private TextView title;
	private LinearLayout layout_status;//小三点里面的四种状态 初始化
	/**
	 * Last drawable built by setDrawable; each call replaces it.
	 */
	private Drawable drawable;
	private TextView back;
	/**
	 * Two-decimal money format; e.g. 12.5 gives "12.50" and 0 gives "0.00".
	 */
	private DecimalFormat df;
	private ScrollView scrollView;
	/**
	 * Goods list popup, built lazily on the first tap of the goods row and then reused.
	 */
	private PopupWindow pop_goods;
	private View view;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetailnew);
        // preferences comes from the base class; missing keys become empty strings, which are then
        // sent as they are.
        token = preferences.getString("token", "");
        user_id = preferences.getString("userId", "");
        shop_id = preferences.getString("shop_id", "");
        // Order code from the launching intent; it is sent with the detail request and passed to
        // getDeliveryType by the logistics buttons.
        order_code = getIntent().getStringExtra("order_code");
        df = new DecimalFormat("######0.00");
		// Views must be bound before initEvent attaches listeners and before loadData's reply
		// fills them.
		initView();
		initEvent();
		loadData();
	}
	//初始化监听事件
	private void initEvent() {
		back.setOnClickListener(this);
		// The goods row opens the goods popup; the popup's close icon is wired later, in initPop.
		order_goods_detail_layout.setOnClickListener(this);
		
	}

	//初始化所有的View
	private void initView(){
		scrollView=(ScrollView) findViewById(R.id.obligation_sv);
		back=(TextView) findViewById(R.id.titleLeft);
		back.setBackgroundResource(R.drawable.back);
		title=(TextView) findViewById(R.id.titleCeneter);
		title.setTextSize(14);
		order_seller_remark=(TextView) findViewById(R.id.orderdetailnew_sellerremark);//商家备注
		/*第二个板块*/
		layout_status=(LinearLayout) findViewById(R.id.orderdetailnew_orderstatus_layout);
		order_status_desc=(TextView) findViewById(R.id.order_status_text);//订单状态
		timeleft=(TextView) findViewById(R.id.leave_close_order_time);//剩余时间
		status_img=(ImageView) findViewById(R.id.order_detail_status_img);//状态
		/*收货人等信息*/
		consignee_name=(TextView) findViewById(R.id.consignee_name);//收货人
		consignee_tel=(TextView) findViewById(R.id.consignee_tel);//电话
		consignee_address=(TextView) findViewById(R.id.consignee_address);//地址
		/*商品明细列表页*/
		wxnickname=(TextView) findViewById(R.id.wxnickname);//昵称
		shopname=(TextView) findViewById(R.id.shopname);//店名
		// Expected to hold three ImageView children, the thumbnails filled by setAlldatas.
		order_goods_image_layout=(LinearLayout) findViewById(R.id.order_goods_image_layout);//图片布局
		total_piece=(TextView) findViewById(R.id.total_piece);//商品总数
		total_price=(TextView) findViewById(R.id.total_price);//共计金额
		order_freight=(TextView) findViewById(R.id.order_freight);//运费
		favorable=(TextView) findViewById(R.id.favorable);//优惠价
		favorable_layout=(RelativeLayout) findViewById(R.id.favorable_layout);
		change_price_layout=(RelativeLayout) findViewById(R.id.change_price_layout);

		change_price=(TextView) findViewById(R.id.change_price);//改价
		leave_message=(TextView) findViewById(R.id.leave_message);//留言
		calculate_data=(TextView) findViewById(R.id.calculate_data);//计算公式
		reality_pay=(TextView) findViewById(R.id.reality_pay);//实际支付价格
		order_num=(TextView) findViewById(R.id.order_num);//订单编号
		order_time=(TextView) findViewById(R.id.order_time);//订单时间
		shipping_method=(TextView) findViewById(R.id.shipping_method);//配送方式
		order_goods_detail_layout=(RelativeLayout) findViewById(R.id.order_goods_detail_layout);
		// Expected to hold five ImageView children, indexed 0 to 4 by the star loop in
		// setAlldatas.
		start_layout=(LinearLayout) findViewById(R.id.start_layout);//星级评分
		// Three bottom buttons and their two dividers; each status method decides which stay
		// visible, what they say and what they open. setAlldatas always makes the right one the
		// seller-remark button.
		list_bottom_layoutleft=(LinearLayout) findViewById(R.id.list_bottom_layoutleft);
		list_bottom_layoutcenter=(LinearLayout) findViewById(R.id.list_bottom_layoutcenter);
		list_bottom_layoutright=(LinearLayout) findViewById(R.id.list_bottom_layoutright);
		list_bottom_line2=(TextView) findViewById(R.id.list_bottom_line2);
		list_bottom_line1=(TextView) findViewById(R.id.list_bottom_line1);
		list_bottomleft=(TextView) findViewById(R.id.list_bottomleft);
		list_bottomcenter=(TextView) findViewById(R.id.list_bottomcenter);
		list_bottomright=(TextView) findViewById(R.id.list_bottomright);
		consignee_text=(TextView) findViewById(R.id.consignee_text);
		paytype=(TextView) findViewById(R.id.paytype);
		paytype_layout=(LinearLayout) findViewById(R.id.paytype_layout);
		}
	
	private void loadData(){
		// Detail request carries user, token, shop and order code; tag 1 is the flag
		// onSuccessForObject checks.
		RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("token", token);
        params.put("shop_id", shop_id);
        params.put("order_code", order_code);
        Log.d("TAG", params.toString());
        // Sent through the base class helper; the reply is handled in onSuccessForObject under
        // flag 1.
        httpRequestForObject(1,Urls.order_list_detail_new, params);
	}
	/**
	 * Only a flag 1 reply with status 200 and a non-null parsed model goes on to render. Any other
	 * status leaves the screen as it was, and a JSONException is only printed.
	 */
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		Log.d("TAG", result.toString());
		if (flag == 1) {
			try {
				if (result.getInt("status") == 200) {
				         model=JSONUtils.getOrderDetailModelNewFromJSON(result.getJSONObject("data"));
				         if(model!=null){
				        	 // order_status must be numeric text; e.g. "4" routes to
				        	 // initDelivered.
				        	 status=Integer.parseInt(model.getOrder_status());
				        	 initDatas();
				         }
				}}
			 catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void initDatas(){
		setAlldatas();
		// Statuses outside 1, 2, 4, 5, 6 and 7, such as 3, get only the shared sections, with no
		// status-specific title, progress steps or state buttons.
		switch(status){
		case 1:initObligation();break;
		case 2:initRemainingDelivery();break;
		case 4:initDelivered();break;
		case 5:initSuccess();break;
		case 6:initCanceled();break;
		case 7:initPartSend();break;
		}
	}
	private void setAlldatas(){
		
		/*第一个版块*/
		if(model.getOrder_seller_remark().length()>0){
			order_seller_remark.setText("备注："+model.getOrder_seller_remark());
			order_seller_remark.setVisibility(View.VISIBLE);
			}
		
		/*第三的版块*/
		consignee_name.setText(model.getOrder_consignee());
		consignee_tel.setText(model.getOrder_phone());
		// Delivery "1" relabels the contact as the person booking and the address as a pickup
		// address; otherwise it is a shipping address. An address holding the literal text "null"
		// shows the label alone.
		if(model.getDelivery().equals("1")){
			consignee_text.setText("预约人：");
			if(model.getOrder_address().equals("null")){
				consignee_address.setText("提货地址：");
			}else{
				consignee_address.setText("提货地址："+model.getOrder_address());
				}
		}else{
			if(model.getOrder_address().equals("null")){
				consignee_address.setText("收货地址：");
			}else{
				consignee_address.setText("收货地址："+model.getOrder_address());
			}
		}
		paytype.setText(model.getPayType());
		/*第四个版块*/
		wxnickname.setText(model.getWx_nickname());
		shopname.setText("由 "+model.getShop_name()+" 配送");
		// e.g. goods count "2" and order num "5" give "2款5件", two kinds and five pieces.
		total_piece.setText(model.getOrder_goods_count()+"款"+model.getOrder_num() + "件");
		order_status_desc.setText("订单状态：" + model.getOrder_status_desc());
		// Trans type "1" shows freight payable on arrival instead of an amount; other types need a
		// numeric fee.
		if(model.getOrderTransType().equals("1")){
			order_freight.setText("运费到付");
		}else{
			order_freight.setText("¥" + df.format(Double.parseDouble(model.getOrderTranFee())));
		}
		total_price.setText("¥"+df.format(Double.parseDouble(model.getOrderProductPrice())));
		
		//优惠价
		if(model.getCoupon_price().equals("")||Double.parseDouble(model.getCoupon_price())==0){
			calculate_data.setText("¥"+df.format(Double.parseDouble(model.getOrderProductPrice()))+"+¥"+df.format(Double.parseDouble(model.getOrderTranFee()))
					+"(运费)");
			favorable.setText("无可用优惠券");
			favorable.setTextColor(getResources().getColor(R.color.text_light_grey));
			calculate_data.setText("¥"+df.format(Double.parseDouble(model.getOrderProductPrice()))+"+¥"+df.format(Double.parseDouble(model.getOrderTranFee()))
					+"(运费)");
			findViewById(R.id.line_above_favorable).setVisibility(View.GONE);
			favorable_layout.setVisibility(View.GONE);

		}else{
			// With a coupon the formula subtracts it: goods 100, freight 10 and coupon 5 give
			// "¥100.00+¥10.00(运费)-¥5.00(优惠)".
			favorable.setText("¥" + df.format(Double.parseDouble(model.getCoupon_price())));
			calculate_data.setText("¥"+df.format(Double.parseDouble(model.getOrderProductPrice()))+"+¥"+df.format(Double.parseDouble(model.getOrderTranFee()))
					+"(运费)-¥"+df.format(Double.parseDouble(model.getCoupon_price())) +"(优惠)");
		}
		// The price-change row is shown first and hidden again below only when the change total is
		// zero.
		findViewById(R.id.line_above_change_price).setVisibility(View.VISIBLE);
		change_price_layout.setVisibility(View.VISIBLE);
		// A nonzero change total is appended to the formula with its sign; e.g. -3 turns the line
		// above into "...-¥5.00(优惠)-¥3.00(改价)" and the row shows "-¥3.00".
		if(Double.parseDouble(model.getChangeTotalPrice())>0){
			change_price.setText("¥"+df.format(Double.parseDouble(model.getChangeTotalPrice())));
			calculate_data.setText(calculate_data.getText().toString()+"+¥"+df.format(Double.parseDouble(model.getChangeTotalPrice()))+"(改价)");
		}else if(Double.parseDouble(model.getChangeTotalPrice())<0){
			calculate_data.setText(calculate_data.getText().toString()+"-¥"+df.format(-Double.parseDouble(model.getChangeTotalPrice()))+"(改价)");
			change_price.setText("-¥"+df.format(Math.abs(Double.parseDouble(model.getChangeTotalPrice()))));
		}else{
			findViewById(R.id.line_above_change_price).setVisibility(View.GONE);
			change_price_layout.setVisibility(View.GONE);
		}
		// Amount received is taken from order_sum as sent, not computed from the formula line.
		reality_pay.setText("实收：¥" + df.format(Double.parseDouble(model.getOrder_sum())));
		/*第五个版块*/
		
		order_num.setText(model.getOrder_code());
		order_time.setText(model.getOrder_create_time());
		shipping_method.setText(model.getSend_type_desc());
		// An empty or zero rating draws five white stars. Otherwise the first stars slots turn
		// yellow, e.g. "3" gives three yellow then two white; a value above 5 still lights only
		// five.
		if(model.getOrder_star().equals("")||Integer.parseInt(model.getOrder_star())==0){
			for(int i=0;i<5;i++){
				ImageView star=(ImageView) start_layout.getChildAt(i);
				star.setImageResource(R.drawable.white_stars);
				}
		}else{
			int stars=Integer.parseInt(model.getOrder_star());
			for(int i=0;i<5;i++){
				ImageView star=(ImageView) start_layout.getChildAt(i);
				if(i<stars){
					star.setImageResource(R.drawable.yellow_star);
				}else{
					star.setImageResource(R.drawable.white_stars);
				}
			}
		}
		/*第四个夹心层*/
		for(int i=0;i<3;i++){
			ImageView imageview= (ImageView) order_goods_image_layout.getChildAt(i);
			if(i<Integer.parseInt(model.getOrder_goods_count())){
				if(i<model.getGoods().size()){
					if(model.getGoods().get(i).getGoods_exist().equals("0")){
						imageview.setImageResource(R.drawable.picturedoesnotexist);
					}else{
				String imgPath = model.getGoods().get(i).getGoods_img();
				if (!imgPath.equals("")) {
					ImageLoader.getInstance().displayImage(imgPath, imageview);
				}
					}}
				else{
					imageview.setVisibility(View.GONE);
				}
			}
			if(i>=Integer.parseInt(model.getOrder_goods_count())){
				imageview.setVisibility(View.GONE);
			}			
		}
		/*第六个夹心层*/
		//是否有留言
		if(model.getOrder_remark().length()>0){
		leave_message.setText(model.getOrder_remark());
		}else{leave_message.setText("无");}
		//商家备注
		setDrawable(R.drawable.remark_black, list_bottomright);
		// Replaced on every load. The remark screen gets the current remark and order code, and
		// its result updates the label in onActivityResult.
		list_bottom_layoutright.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),RemarkActivity.class);
				intent.putExtra("remark", model.getOrder_seller_remark());
				intent.putExtra("order_code", model.getOrder_code());
				startActivityForResult(intent,REQUESTCODE);
			}
		});
	}
	/**
	 * 待付款页面 右边三点
	 */
	private void initObligation(){
		// The payment type row is hidden and only step 0 is highlighted.
		paytype_layout.setVisibility(View.GONE);
		title.setText("待付款订单");
		// time_left is in seconds, split into whole hours and leftover minutes; e.g. 5400 gives 1
		// hour and 30 minutes, and leftover seconds are dropped.
		int time=Integer.parseInt(model.getTime_left());
		int hour=time/3600;
		int munite=time%3600/60;
		timeleft.setText(hour+"小时"+munite+"分钟后关闭订单");
		for (int i = 0; i < 4; i++) {
			TextView textView = (TextView) layout_status.getChildAt(i);
			switch (i) {
			case 0:
				textView.setText("已下单");
				textView.setTextColor(Color.parseColor("#F2C90D"));
				break;
			case 1:
				textView.setText("已付款");
				break;
			case 2:textView.setText("已发货");
				break;
			case 3:textView.setText("已完成");
				break;
			default:
				break;
			}
		}
		
		//改价
		setDrawable(R.drawable.edit_black, list_bottomleft);
		//关闭订单
		setDrawable(R.drawable.close_black, list_bottomcenter);
		// The left button changes the price and the center one closes the order; both start for a
		// result with REQUESTCODE.
		list_bottom_layoutleft.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Coupon channel "scan" blocks the price change with a toast instead of
						// opening the screen.
						if(model.getCouponChannel().equals("scan")){
							showToast(getApplicationContext(),"已使用平台优惠券，不可修改价格");
						}else{
							Intent intent=new Intent(getApplicationContext(),ChangePriceActivity.class);
							String order_code=model.getOrder_code();
							intent.putExtra("order_code", order_code);
							intent.putExtra("order_goods_money", model.getOrderProductPrice());
							intent.putExtra("order_freight", model.getOrderTranFee());
							// The total passed is orderTotalPrice, a separate field from the
							// order_sum shown as received.
							intent.putExtra("order_sum", model.getOrderTotalPrice());
							startActivityForResult(intent, REQUESTCODE);
						}
					}
				});
		list_bottom_layoutcenter.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(getApplicationContext(),CloseOrderActivity.class);
							intent.putExtra("order_code", model.getOrder_code());
							startActivityForResult(intent, REQUESTCODE);
						}
					});
	
	
	}
	/**
	 * setCompoundDrawables draws nothing without bounds, so they are set to the drawable's minimum
	 * size first. The icon goes on the left and clears any other compound drawables on that view.
	 */
	private void setDrawable(int resid,TextView tv){
		drawable=getResources().getDrawable(resid);
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
	}
	/**
	 * 待发货页面   发货
	 */
	private void initRemainingDelivery(){
		// Steps 0 and 1 are highlighted; the center button and its divider are hidden, leaving
		// deliver and remark.
		title.setText("待发货订单");
		status_img.setImageResource(R.drawable.pendingpayment);
		// is_remind_send "0" shows one reminder text and any other value the other, both with the
		// reminder icon set below.
		if(model.getIs_remind_send().equals("0")){
			timeleft.setText("有发货提醒");
		}else{
			timeleft.setText("已提醒发货");
		}
		for (int i = 0; i < 4; i++) {
			TextView textView = (TextView) layout_status.getChildAt(i);
			switch (i) {
			case 0:
				textView.setText("已下单");
				textView.setTextColor(Color.parseColor("#F2C90D"));
				break;
			case 1:
				textView.setText("已付款");
				textView.setTextColor(Color.parseColor("#F2C90D"));
				break;
			case 2:
				textView.setText("已发货");
				break;
			case 3:textView.setText("已完成");
				break;
			}
		}
		list_bottom_line2.setVisibility(View.GONE);
		list_bottom_layoutcenter.setVisibility(View.GONE);
		list_bottomleft.setText("发货");
		setDrawable(R.drawable.delivery_black, list_bottomleft);
		setDrawable(R.drawable.order_remind,timeleft);
		timeleft.setTextSize(12);
		timeleft.setTextColor(getResources().getColor(R.color.text_light_grey));
		list_bottom_layoutleft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Launched from the application context, which needs FLAG_ACTIVITY_NEW_TASK;
				// started this way, no result returns to onActivityResult. isPartSend is "0" here,
				// against "1" in initPartSend.
				Intent intent=new Intent(getApplicationContext(),DeliverActivity.class);
				intent.putExtra("order_code", model.getOrder_code());
				intent.putExtra("isPartSend", "0");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从后台启动Activity
				getApplicationContext().startActivity(intent);
			}
		});
		}
	/**
	 * 已发货订单页面  查看物流
	 */
	private void initDelivered(){
		// Steps 0 to 2 are highlighted, and only the logistics and remark buttons remain.
		title.setText("已发货订单");
		status_img.setImageResource(R.drawable.tobeshipped);
		timeleft.setText("等待买家收货");
		timeleft.setTextColor(getResources().getColor(R.color.text_light_grey));
		setDrawable(R.drawable.note, timeleft);
		for (int i = 0; i < 4; i++) {
			TextView textView = (TextView) layout_status.getChildAt(i);
			switch (i) {
			case 0:
				textView.setText("已下单");
				textView.setTextColor(Color.parseColor("#F2C90D"));
				break;
			case 1:
				textView.setText("已付款");
				textView.setTextColor(Color.parseColor("#F2C90D"));
				break;
			case 2:
				textView.setText("已发货");
				textView.setTextColor(Color.parseColor("#F2C90D"));
				break;
			case 3:textView.setText("已完成");
				break;
			}
		}
		list_bottom_line2.setVisibility(View.GONE);
		list_bottom_layoutcenter.setVisibility(View.GONE);
		setDrawable(R.drawable.distribution_black, list_bottomleft);
		list_bottomleft.setText("查看物流");
		list_bottom_layoutleft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses order_code from the launching intent, with isPartSend false so
				// getDeliveryType picks the screen from the shipping records.
				getDeliveryType(order_code, false);
			}
		});
		}
	/**
	 * 已成功订单页面 查看物流  查看评价
	 */
	private void initSuccess(){
		// timeleft becomes a review button here: its icon is cleared and it opens CommentActivity
		// with the code and the whole model.
		title.setText("已成功订单");
		timeleft.setText("查看评价");
		timeleft.setBackgroundResource(R.drawable.shape_commond);
		timeleft.setTextSize(12);
		timeleft.setCompoundDrawables(null, null, null, null);
		timeleft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						CommentActivity.class);
				intent.putExtra("order_code",model.getOrder_code());
				intent.putExtra("model", model);
				startActivity(intent);
			}
		});
		status_img.setImageResource(R.drawable.inbound);
		// All four steps are highlighted.
		for (int i = 0; i < 4; i++) {
			TextView textView = (TextView) layout_status.getChildAt(i);
			textView.setTextColor(Color.parseColor("#F2C90D"));
			switch (i) {
			case 0:
				textView.setText("已下单");
				break;
			case 1:
				textView.setText("已付款");
				break;
			case 2:
				textView.setText("已发货");
				break;
			case 3:textView.setText("已完成");
				break;
			}
		}
		list_bottom_line2.setVisibility(View.GONE);
		list_bottom_layoutcenter.setVisibility(View.GONE);
		list_bottomleft.setText("查看物流");
		setDrawable(R.drawable.distribution_black, list_bottomleft);
		list_bottom_layoutleft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getDeliveryType(order_code, false);
			}
		});
	}
	/**
	 * 已取消页面  无
	 */
	private void initCanceled(){
		// The payment row is hidden and only step 0 is highlighted. An empty or literal "null"
		// cancel reason shows a default text with a note icon; otherwise the reason shows without
		// an icon.
		paytype_layout.setVisibility(View.GONE);
		status_img.setImageResource(R.drawable.ordered);
		title.setText("已取消订单");
		timeleft.setTextColor(getResources().getColor(R.color.text_light_grey));
		if(model.getCancel_reason().equals("")||model.getCancel_reason().equals("null")){
			timeleft.setText("订单已取消");
			setDrawable(R.drawable.note, timeleft);
		}else{
			timeleft.setCompoundDrawables(null, null, null, null);
			timeleft.setText(model.getCancel_reason());
		}
		for (int i = 0; i < 4; i++) {
			TextView textView = (TextView) layout_status.getChildAt(i);
			switch (i) {
			case 0:
				textView.setText("已下单");
				textView.setTextColor(Color.parseColor("#F2C90D"));
				break;
			case 1:
				textView.setText("已付款");
				break;
			case 2:
				textView.setText("已发货");
				break;
			case 3:textView.setText("已完成");
				break;
			}
		}
		// Only the remark button remains; both dividers go with the hidden buttons.
		list_bottom_layoutleft.setVisibility(View.GONE);
		list_bottom_layoutcenter.setVisibility(View.GONE);
		list_bottom_line1.setVisibility(View.GONE);
		list_bottom_line2.setVisibility(View.GONE);
	}
	/**
	 *部分发货页面  继续发货  查看物流
	 */
	private void initPartSend(){
		// Steps 0 to 2 are highlighted, and all three buttons stay: continue delivery, logistics
		// and remark.
		status_img.setImageResource(R.drawable.tobeshipped);
		title.setText("部分发货订单");
		timeleft.setTextColor(getResources().getColor(R.color.text_light_grey));
		timeleft.setText("等待买家收货");
		setDrawable(R.drawable.note, timeleft);
		for (int i = 0; i < 4; i++) {
			TextView textView = (TextView) layout_status.getChildAt(i);
			switch (i) {
			case 0:
				textView.setText("已下单");
				textView.setTextColor(Color.parseColor("#F2C90D"));
				break;
			case 1:
				textView.setText("已付款");
				textView.setTextColor(Color.parseColor("#F2C90D"));
				break;
			case 2:
				textView.setText("已发货");
				textView.setTextColor(Color.parseColor("#F2C90D"));
				break;
			case 3:textView.setText("已完成");
				break;
			}
		}
		list_bottomleft.setText("继续发货");
		setDrawable(R.drawable.delivery_black, list_bottomleft);
		list_bottom_layoutleft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),DeliverActivity.class);
				intent.putExtra("order_code", model.getOrder_code());
				// "1" here against "0" in initRemainingDelivery; launched the same way, so no
				// result returns.
				intent.putExtra("isPartSend", "1");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从后台启动Activity
				getApplicationContext().startActivity(intent);
			}
		});
		list_bottomcenter.setText("查看物流");
		setDrawable(R.drawable.distribution_black, list_bottomcenter);
		list_bottom_layoutcenter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isPartSend true makes getDeliveryType open PartLogisticsActivity whatever the
				// records hold.
				getDeliveryType(order_code, true);
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		// Handles the back arrow, the goods row and the popup's close icon; the other buttons use
		// their own anonymous listeners.
		switch(arg0.getId()){
		case R.id.titleLeft:finish();break;
		case R.id.order_goods_detail_layout:
			// The popup is built once from the model as loaded at that moment and is reused on
			// later taps, even after a reload.
			if(pop_goods==null){
				initPop();
			}
			// Shown at 0,0 over the window; the back view only supplies the window token.
			pop_goods.showAtLocation(back, Gravity.NO_GRAVITY, 0, 0);
			break;
		// Reachable only after initPop has wired the close icon, so pop_goods is set by then.
		case R.id.order_pop_close:pop_goods.dismiss();break;
		}
		
	}
	/**
	 * Fetches the order's shipping records and opens one of three logistics screens, each given
	 * the raw reply JSON as "result".
	 */
	private void getDeliveryType(String order_code, final boolean isPartSend) {

		RequestParams params = new RequestParams();
		// The token is read directly from the "UserInfo" preferences here, not from the field set
		// in onCreate.
		SharedPreferences preferences = getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		params.put("token", preferences.getString("token", ""));
		params.put("order_code", order_code);
		// Posted with the shared async client; the failure callback only calls the base handler,
		// so no screen opens then.
		Common.client.post(Urls.order_shippinp_info, params,
				new JsonHttpResponseHandler() {

					private List<ShipingInfoModel> lists;

					@Override
					public void onSuccess(int tag, Header[] header,
							JSONObject result) {
						super.onSuccess(tag, header, result);

						Log.d("TAG", result.toString());
						try {
							if (result.getInt("status") == 200) {
								lists = new ArrayList<ShipingInfoModel>();
								JSONArray data = result.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject obj = data.getJSONObject(i);
									// This local model shadows the activity's order model, which
									// stays untouched.
									ShipingInfoModel model = JSONUtils
											.getOrderShipingInfoModelFromJSON(obj);
									lists.add(model);
								}
								// Both flags are reset for each reply. A record sets one only when
								// its type is "shipping" or "delivery" and it has at least one
								// shipped good.
								hasShipping = false;
								hasDelivery = false;
								for (int i = 0; i < lists.size(); i++) {
									String type = lists.get(i).getType();
									if (type.equals("shipping") && lists.get(i).getOrderShipGoods().size() > 0) {
										hasShipping = true;
									} else if (type.equals("delivery") && lists.get(i).getOrderShipGoods().size() > 0) {
										hasDelivery = true;
									}
								}
								// isSame means at most one record has goods. E.g. two shipping
								// records with goods and no delivery give shipsCounts 2, so
								// PartLogisticsActivity opens; one gives AllLogisticsActivity.
								int shipsCounts = 0;
								if (!isPartSend) {
									if (hasShipping && !hasDelivery) {
										for (int j = 0; j < lists.size(); j++) {
											if (lists.get(j).getOrderShipGoods().size() > 0) {
												shipsCounts++;
											}
										}
										boolean isSame = false;
										if (shipsCounts > 1){
											isSame = false;
										}else {
											isSame = true;
										}
										if (isSame) {
											Intent intent = new Intent(getApplicationContext(),AllLogisticsActivity.class);
											intent.putExtra("result",result.toString());
											startActivity(intent);
										} else {
											Intent intent = new Intent(getApplicationContext(),PartLogisticsActivity.class);
											intent.putExtra("result",result.toString());
											startActivity(intent);
										}
									} else if (hasDelivery && !hasShipping) {
										for (int j = 0; j < lists.size(); j++) {
											if (lists.get(j).getOrderShipGoods().size() > 0) {
												shipsCounts++;
											}
										}
										boolean isSame = false;
										if (shipsCounts > 1){
											isSame = false;
										}else {
											isSame = true;
										}
										if (isSame) {
											Intent intent = new Intent(getApplicationContext(),AllSelfActivity.class);
											intent.putExtra("result",result.toString());
											startActivity(intent);
										} else {
											Intent intent = new Intent(getApplicationContext(),PartLogisticsActivity.class);
											intent.putExtra("result",result.toString());
											startActivity(intent);
										}
									} else if (hasDelivery && hasShipping) {
										Intent intent = new Intent(getApplicationContext(),PartLogisticsActivity.class);
										intent.putExtra("result",result.toString());
										startActivity(intent);
									} else {
										Intent intent = new Intent(getApplicationContext(),AllLogisticsActivity.class);
										intent.putExtra("result",result.toString());
										startActivity(intent);
									}
								} else {
									Intent intent = new Intent(getApplicationContext(),PartLogisticsActivity.class);
									intent.putExtra("result",result.toString());
									startActivity(intent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int code, Header[] header,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(code, header, throwable, errorResponse);
					}
				});

	}
	/**
	 * Written only inside getDeliveryType's callback and read right after; they are fields so that
	 * the anonymous handler can assign them.
	 */
	private boolean hasShipping;
	private boolean hasDelivery;
	private void initPop() {
		// Inflated without a parent. The header, order code and goods price come from the model,
		// and the piece text is copied from total_piece, so setAlldatas must have run first.
		view=LayoutInflater.from(this).inflate(R.layout.order_detail_popwindow, null);
		ImageView closeImage=(ImageView) view.findViewById(R.id.order_pop_close);
		TextView pop_name=(TextView) view.findViewById(R.id.order_detail_shopname);
		pop_name.setText(model.getWx_nickname());
		MyListView pop_listView=(MyListView) view.findViewById(R.id.order_detail_listview);
		TextView order_detail_num=(TextView) view.findViewById(R.id.order_detail_num);
		TextView order_detail_piece=(TextView) view.findViewById(R.id.order_detail_piece);
		TextView order_detail_total_price=(TextView) view.findViewById(R.id.order_detail_total_price);
		order_detail_total_price.setText("共计：¥"+df.format(Double.parseDouble(model.getOrderProductPrice())));
		order_detail_piece.setText(total_piece.getText().toString());
		order_detail_num.setText(model.getOrder_code());
		closeImage.setOnClickListener(this);
		// -1 is MATCH_PARENT for both width and height, so the popup covers the screen.
		pop_goods=new PopupWindow(view, -1, -1);
		PopOrderDetailAdapter popAdapter=new PopOrderDetailAdapter(this);
		pop_listView.setAdapter(popAdapter);
		// The adapter gets the full goods list, unlike the three-slot thumbnail strip.
		popAdapter.setDatas(model.getGoods());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Every screen started for result here uses REQUESTCODE (170), so only the result code
			// tells them apart: the remark screen's carries a new remark, the price screen's
			// reloads the order, and the close screen's opens the order list with "change" 6.
			if(requestCode==REQUESTCODE&&resultCode==RemarkActivity.RESULTCODE){
				// The label is set even for an empty remark and then hidden, so it disappears when
				// the remark is cleared.
				order_seller_remark.setText("备注："+data.getStringExtra("remark"));	
				if(data.getStringExtra("remark").length()>0){
					order_seller_remark.setVisibility(View.VISIBLE);}else{
						order_seller_remark.setVisibility(View.GONE);
					}
			}else if(requestCode==REQUESTCODE&&resultCode==ChangePriceActivity.RESULTCODE){
				
				// The reload re-runs setAlldatas and the status method, refreshing amounts and
				// replacing the button listeners.
				loadData();
			
		}else if(requestCode == REQUESTCODE && resultCode == CloseOrderActivity.RESULTCODE){
			// Nothing here finishes this detail screen itself.
			Intent intent = new Intent(this, OrderManageActivity.class);
			intent.putExtra("change", 6);
			intent.putExtra("isResult", true);
			startActivity(intent);
		}
	}


}

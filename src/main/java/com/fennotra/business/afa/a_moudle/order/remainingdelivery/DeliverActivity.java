/*
 * Shows an order's unshipped goods and lets the user send all or some of them, either by courier
 * or with no logistics. It loads the order detail, then sends the chosen goods. Whether the "no
 * logistics" panel `noship` is visible is the only record of the delivery mode, and both requests
 * read it. Checkbox state lives on the goods in `detailModel`, and the adapter is refreshed from
 * that list after every change. After a successful send, a two-second `Timer` posts to `handler`,
 * which opens the order list and finishes this screen; `onDestroy` cancels both.
 */
package com.fennotra.business.afa.a_moudle.order.remainingdelivery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.OrderManageActivity;
import com.fennotra.business.afa.a_moudle.order.adapter.RemainingDeliverAdapter;
import com.fennotra.business.afa.a_moudle.order.model.GoodsDetailModel;
import com.fennotra.business.afa.a_moudle.order.model.OrderDetailModelNew;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.JSONUtils;
import com.fennotra.business.afa.view.MyListView;
import com.loopj.android.http.RequestParams;
import com.zxing.activity.CaptureActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliverActivity extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener, OnItemClickListener,
		OnEditorActionListener {

	/**
	 * Request code for the shipping-company picker; its result must come back with
	 * `SelectDeliveryActivity.RESULTCODE`.
	 */
	public static final int REQUESTCODE_SELECTDELIVERY = 18;
	public static final int RESULTCODE = 19;
	/**
	 * Request code for the address editor, whose result is accepted only with result code 18.
	 */
	public static final int CHANGEADDRESS=20;
	private final static int SCANNIN_GREQUEST_CODE = 1;
	private TextView back, title, deliveryWay, noLogistics, chooseLogistics,
			counts, shop_name, orderCode, orderTime, payTime, deliver, success;
	private EditText deliver_logisticsname;
	private EditText edt_logisticsnumber;
	private EditText ship_remark;
	private CheckBox chooseAll;
	private MyListView listview;
	private RemainingDeliverAdapter adapter;
	private TextView order_consignee;
	private TextView phoneNumber;
	private TextView address;
	private ImageView qrcode;
	private String user_id,shop_id;
	private String token;
	private String company_id;
	private String order_logistics,order_shipping_name;
	private RelativeLayout deliver_ship_layout, change_address_layout;
	private String objectIds;
	private SharedPreferences sharedPreferences;
	private LinearLayout noship;
	private String order_code;
	private OrderDetailModelNew detailModel;
	/**
	 * While false, `onCheckedChanged` skips pushing the "select all" state onto every item, so
	 * `onItemClick` can sync the checkbox without undoing the user's single choice.
	 */
	private boolean isClickAll = true;
	private boolean isAllUnChoosed=true;
	private boolean isPartSend;
	private Timer sendTimer;
	/**
	 * Created on the main thread, so `handleMessage` runs there and may touch views even though
	 * the message is sent from a `Timer` thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				success.setVisibility(View.GONE);
				Intent intent = new Intent(getApplicationContext(),OrderManageActivity.class);
				// The extras `change` = 4 and `isResult` go to `OrderManageActivity` as they
				// stand.
				intent.putExtra("change",4);
				intent.putExtra("isResult", true);
				startActivity(intent);
				finish();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.deliver);
		sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		order_code=getIntent().getStringExtra("order_code");
		// The caller must supply the `isPartSend` extra, because a missing one makes `equals`
		// throw; only "1" counts as a partial send.
		if(getIntent().getStringExtra("isPartSend").equals("1")) {
			isPartSend=true;
		}else {
			isPartSend=false;
		}
		initView();
		loadData();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.titleLeft);
		back.setBackground(getResources().getDrawable(R.drawable.back));
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.titleCeneter);
		title.setText("发货");
		order_consignee = (TextView) findViewById(R.id.deliver_consigneer);
		phoneNumber = (TextView) findViewById(R.id.deliver_phonenumber);
		address = (TextView) findViewById(R.id.deliver_consigneeaddress);
		deliveryWay = (TextView) findViewById(R.id.deliver_logisticsdelivery);
		deliveryWay.setOnClickListener(this);
		noship = (LinearLayout) findViewById(R.id.deliver_noship_layout);
		noLogistics = (TextView) findViewById(R.id.deliver_nologistics);
		noLogistics.setOnClickListener(this);
		chooseLogistics = (TextView) findViewById(R.id.deliver_chooselogistics);
		chooseLogistics.setOnClickListener(this);
		edt_logisticsnumber = (EditText) findViewById(R.id.deliver_logisticsnumber);
		edt_logisticsnumber.setOnEditorActionListener(this);
		chooseAll = (CheckBox) findViewById(R.id.deliver_chooseall);
		chooseAll.setOnCheckedChangeListener(this);
		counts = (TextView) findViewById(R.id.deliver_counts);
		shop_name = (TextView) findViewById(R.id.deliver_shopname);
		listview = (MyListView) findViewById(R.id.deliver_listview);
		adapter = new RemainingDeliverAdapter(this, true, true);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		orderCode = (TextView) findViewById(R.id.deliver_ordernumber);
		orderTime = (TextView) findViewById(R.id.deliver_ordertime);
		payTime = (TextView) findViewById(R.id.deliver_paytime);
		deliver = (TextView) findViewById(R.id.deliver_deliver);
		deliver.setOnClickListener(this);
		success = (TextView) findViewById(R.id.deliver_success);
		qrcode = (ImageView) findViewById(R.id.deliver_qrcode);
		qrcode.setOnClickListener(this);
		change_address_layout=(RelativeLayout) findViewById(R.id.change_address_layout);
		change_address_layout.setOnClickListener(this);
		deliver_ship_layout = (RelativeLayout) findViewById(R.id.deliver_ship_layout);
		ship_remark = (EditText) findViewById(R.id.ship_remark);
		deliver_logisticsname=(EditText) findViewById(R.id.deliver_logisticsname);

	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("token", token);
		params.put("shop_id", shop_id);
		params.put("order_code", order_code);
		// Adds the logistics fields only while courier mode is on, that is, while `noship` is
		// hidden.
		if(noship.getVisibility()==View.GONE){
			params.put("order_logistics",order_logistics);
			params.put("order_shipping_name",order_shipping_name);
		}
		// Flag 1 marks this as the detail request in `onSuccessForObject`.
		httpRequestForObject(1,Urls.order_list_detail_new,params);
		showProgressDialog();
	}

	private void setData() {
		order_consignee.setText("收货人：" + detailModel.getOrder_consignee());
		phoneNumber.setText(detailModel.getOrder_phone());
		address.setText("收货地址：" +detailModel.getOrder_address());
		int count=0;
		// only goods not yet shipped are counted
		for(int i=0;i<detailModel.getGoods().size();i++){
			if(detailModel.getGoods().get(i).getIs_send().equals("0")){
				// `goods_num` must be a numeric string, or `parseInt` throws; for example, unsent
				// quantities "2" and "3" plus a sent "4" show 共5件.
				count+=Integer.parseInt(detailModel.getGoods().get(i).getGoods_num());
			}
		}
		
		counts.setText("共" + count + "件");
		orderCode.setText("订单编号：" + detailModel.getOrder_code());
		orderTime.setText("下单时间：" +detailModel.getOrder_create_time());
		payTime.setText("付款时间：" +detailModel.getOrder_pay_time());
		shop_name.setText(detailModel.getShop_name());
		// The adapter gets every good, sent or not; `getObjectIds` later skips the sent ones.
		adapter.setDatas(detailModel.getGoods());
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.change_address_layout:
			Intent changeIntent = new Intent(this, ChangeAddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("detailModel", detailModel);
			changeIntent.putExtras(bundle);
			startActivityForResult(changeIntent, CHANGEADDRESS);
			break;
		case R.id.deliver_logisticsdelivery:
			// Courier mode shows the tracking-number panel and hides `noship`; the next case is
			// the exact inverse, and `noship` visibility is what the other methods test.
			deliveryWay.setBackgroundResource(R.drawable.shape_leftcorners);
			noLogistics
					.setBackgroundResource(R.drawable.shape_rightbluecorners);
			deliveryWay.setTextColor(Color.parseColor("#FFFFFFFF"));
			noLogistics.setTextColor(getResources().getColor(R.color.blue));
			deliver_ship_layout.setVisibility(View.VISIBLE);
			noship.setVisibility(View.GONE);
			break;
		case R.id.deliver_nologistics:
			noLogistics.setBackgroundResource(R.drawable.shape_rightcorners);
			noLogistics.setTextColor(Color.parseColor("#FFFFFFFF"));
			deliveryWay.setTextColor(getResources().getColor(R.color.blue));
			deliveryWay.setBackgroundResource(R.drawable.shape_leftbluecorners);
			noship.setVisibility(View.VISIBLE);
			deliver_ship_layout.setVisibility(View.GONE);
			break;
		case R.id.deliver_chooselogistics:
			Intent intent = new Intent(this, SelectDeliveryActivity.class);
			intent.putExtra("logisticsName", chooseLogistics.getText().toString());
			startActivityForResult(intent, REQUESTCODE_SELECTDELIVERY);
			break;
		case R.id.deliver_qrcode:
			Intent openCameraIntent = new Intent(this,CaptureActivity.class);
			// Uses request code 0, not `SCANNIN_GREQUEST_CODE`, so the scan is read by the
			// catch-all `RESULT_OK` block in `onActivityResult`.
			startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.deliver_deliver:
			postData();
			break;
		default:
			break;
		}
	}

	/**
	 * Guards against a tap before the detail has loaded. In courier mode it checks, in order, that
	 * a company is chosen, that a tracking number is filled in, and that a name is typed when "其他"
	 * is picked. It then needs at least one checked good before sending with flag 2.
	 */
	private void postData() {
		if (detailModel == null) {
			return;
		}
		objectIds = getObjectIds();
		isAllUnChoosed = true;
		order_logistics=edt_logisticsnumber.getText().toString();
		order_shipping_name=chooseLogistics.getText().toString();
		// The placeholder text is how an unpicked company is detected, so it must match the text
		// the layout shows before a company is chosen.
		if(noship.getVisibility()==View.GONE&&order_shipping_name.equals("请选择物流公司")){
			showToast(this, "请选择物流公司名称！");
		}else if(noship.getVisibility()==View.GONE&&(order_logistics==null||order_logistics.length()==0)) {
			showToast(this, "请填写物流单号！");
		}else if(noship.getVisibility()==View.GONE&&order_shipping_name.equals("其他")&&deliver_logisticsname.getText().toString().trim().length()==0) {
			showToast(this,"请填写物流公司！");
		}else{
			for (int i = 0; i < detailModel.getGoods().size(); i++) {
				// Any checked good passes this test, even one already shipped; `objectIds` may
				// still be empty if only shipped goods are checked.
				if(detailModel.getGoods().get(i).isChecked()==true){
					isAllUnChoosed=false;
				}
			}
			if (isAllUnChoosed) {
				showToast(this, "请选择需要发货的商品！");
			} else {
				RequestParams params = new RequestParams();
				params.put("user_id", user_id);
				params.put("token", token);
				params.put("shop_id", shop_id);
				params.put("order_code", order_code);
				if (noship.getVisibility() == View.GONE) {
					params.put("delivery", "0");
					params.put("shipNo", edt_logisticsnumber.getText()
							.toString());
					params.put("company_id", company_id);
					if(order_shipping_name.equals("其他")) {
						params.put("other_company", deliver_logisticsname.getText().toString().trim());
					}
				} else {
					params.put("delivery", "1");
					params.put("ship_remark", ship_remark.getText().toString());
				}

				// The two branches together send `objectIds` in every case except "select all"
				// checked with `isPartSend` false, when no item list is sent.
				if (chooseAll.isChecked()&&isPartSend) {
					params.put("objectIds", objectIds);
				} else if(!chooseAll.isChecked()||isPartSend){
					params.put("objectIds", objectIds);
				}
				Log.d("TAG", params.toString());
				httpRequestForObject(2, Urls.order_send_order_new, params);
			}
		}
		
	}

	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if (detailModel == null) {
			return;
		}
		// A change caused by `onItemClick` resets the flag and leaves the items alone.
		if(!isClickAll) {
			isClickAll=true;
		}else {
			for(int i=0;i<detailModel.getGoods().size();i++) {
				detailModel.getGoods().get(i).setChecked(chooseAll.isChecked());
				// Runs inside the loop, so the adapter is refreshed once per good rather than once
				// after the loop.
				adapter.setDatas(detailModel.getGoods());
			}
			getObjectIds();
		}
		
	}
	
	/**
	 * Builds a comma-separated list of `objectId` values for goods that are checked and whose
	 * `is_send` is not "1". For example, A(5, checked), B(7, sent), C(9, checked) gives "5,9", and
	 * nothing checked gives "". It also stores the result in `objectIds`.
	 */
	private String getObjectIds() {
		objectIds="";
		 for(int i=0;i<detailModel.getGoods().size();i++) {
			 if(!detailModel.getGoods().get(i).getIs_send().equals("1")&&detailModel.getGoods().get(i).isChecked()==true) {
				 objectIds+=detailModel.getGoods().get(i).getObjectId()+",";
			 }
		 }
		 if(objectIds.length()>0) {
		 // Strips the trailing comma, and only when at least one id was added.
		 objectIds=objectIds.substring(0,objectIds.length()-1);
		 }
		 return objectIds;
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_SELECTDELIVERY
				&& resultCode == SelectDeliveryActivity.RESULTCODE) {
			// Ignores an empty or absent company name, leaving the current choice and `company_id`
			// unchanged.
			if(data.getStringExtra("delivery") != null
					&& data.getStringExtra("delivery").length() > 0){
				chooseLogistics.setText(data.getStringExtra("delivery"));
				company_id=data.getStringExtra("shipCompanyId");
				if (data.getStringExtra("delivery").equals("其他")) {
					deliver_logisticsname.setVisibility(View.VISIBLE);
				}else {
					deliver_logisticsname.setVisibility(View.GONE);
				}
			}
		} else if(requestCode== SCANNIN_GREQUEST_CODE&&resultCode==RESULT_OK) {
			Bundle bundle = data.getExtras();
			edt_logisticsnumber.setText(bundle.getString("result"));
		} else if(requestCode==CHANGEADDRESS&&resultCode==18) {
			// The address editor returns a whole updated `detailModel`, which replaces the loaded
			// one before the screen is redrawn.
			detailModel=(OrderDetailModelNew) data.getExtras().getSerializable("detailModel");
			setData();
		}
        // Runs for any request whose result is `RESULT_OK`, including the scanner started with
        // code 0, and puts the `result` extra into the tracking-number field.
        if (resultCode == RESULT_OK) {  
            Bundle bundle = data.getExtras();  
            String scanResult = bundle.getString("result");  
            edt_logisticsnumber.setText(scanResult);
        } 
		
		
	}

	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,	long arg3) {
		if (view != null) {
			// Clearing the flag before `chooseAll.setChecked` stops `onCheckedChanged` from
			// overwriting every item.
			isClickAll=false;
			CheckBox cb = (CheckBox) view.findViewById(R.id.list_checkbox);
			// The row checkbox still shows the old state, so the new state is its inverse.
			detailModel.getGoods().get(position).setChecked(!cb.isChecked());
			adapter.setDatas(detailModel.getGoods());
			objectIds=getObjectIds();
			// The first unchecked good turns "select all" off. Only when every good is checked,
			// shipped ones included, is it turned on.
			for(int i=0;i<detailModel.getGoods().size();i++) {
				if(detailModel.getGoods().get(i).isChecked()==false) {
					chooseAll.setChecked(false);
					isClickAll=true;
					return;
				}
			}
			chooseAll.setChecked(true);
			isClickAll=true;
		}
	}

	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		if (arg1 == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Returns true for every action, so the field's default editor handling never runs.
		return true;
	}
	@Override
	public void onSuccessForObject(int flag, int statusCode, JSONObject result) {
		super.onSuccessForObject(flag, statusCode, result);
		Log.d("TAG",result.toString());
		try {
			if(flag==1){
			if(result.getInt("status")==200){
				JSONObject data=result.getJSONObject("data");
				// Flag 1 is the detail load: it replaces `detailModel` and redraws. A status other
				// than 200 is ignored.
				detailModel=JSONUtils.getOrderDetailModelNewFromJSON(data);
				setData();
			}
			}else if (flag==2) {
				if (result.getInt("status")==200) {
					success.setVisibility(View.VISIBLE);
					// The task cancels its own timer after posting, and `sendTimer` keeps a
					// reference so `onDestroy` can cancel it if the screen closes first.
					final Timer timer=new Timer();
					sendTimer=timer;
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							handler.sendEmptyMessage(1);
							timer.cancel();
						}
					}, 2000);
				}else {
					// A flag 2 status other than 200 only shows a toast and leaves the form as it
					// is, so the user can resend.
					showToast(getApplicationContext(), "发货失败！请检查您的物流单号、物流公司是否正确！");
				}
			}
			
		} catch (JSONException e) {
			// The progress dialog is dismissed here only when the JSON cannot be read.
			dismissProgressDialog();
			showToast(getApplicationContext(), "发货失败！请检查您的物流单号、物流公司是否正确！");
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if (sendTimer != null) {
			sendTimer.cancel();
		}
		// Removing a pending message stops a destroyed screen from starting `OrderManageActivity`.
		handler.removeMessages(1);
		super.onDestroy();
	}


}

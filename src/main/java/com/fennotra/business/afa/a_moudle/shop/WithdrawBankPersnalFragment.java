/*
 * Lets a shop owner enter a withdrawal bank account, choose the bank and the branch region from
 * popups, confirm with an SMS code, then register the card with the server. The code button opens
 * a confirmation popup whose confirm button sends the SMS and starts the 60-second TimeCount. The
 * submit button checks that a code was typed, then verifyCode runs checkParams, verifies the code,
 * and chains CompanyCertification and UpdateCardId, each request sent only after the previous one
 * answers status 200. The fields bankName, bankId and province_id, city_id and country_id are
 * shared by the prefill, the popups, the validation and the requests. infoBank must be called
 * before the view is created to prefill, and setBankType before a successful submit, since
 * UpdateCardId compares bankType.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.model.BankModel;
import com.fennotra.business.afa.a_moudle.shop.model.ProvinceModel;
import com.fennotra.business.afa.a_moudle.shop.util.BankPicker;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.citiUtil.CityPicker;
import com.fennotra.business.afa.db.DBHelper;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.CustomAlertDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawBankPersnalFragment extends Fragment implements View.OnClickListener{
	private LayoutInflater mInflater;
	private WithdrawAddBankFragmentActivity activity;
	private SharedPreferences preferences;
	private Context context;
	private TextView sumitButton;
	private EditText accNameEditT,accNumEditT;
	private TextView descTextView,banklistV,bankAddressTextV,bankAccNameTextV;
	private LinearLayout part2Layout;
	private ImageView nextImageV;
	
	//验证码
	private String mobile;
	/**
	 * Only written by onActivityResult, from a result whose code is 10.
	 */
	private int index = 1;
	
	private String creater_mobile;
	private TextView getCodeTextV;
	
	private  EditText codeEditText;
	
	
	//checkparams
	private String  bank_acc,bank_acc_name;
	/**
	 * Comes only from the prefilled BankModel; choosing a bank in the list popup changes bankName
	 * but not this, and a null or empty value is sent as "0".
	 */
	private String bankId;
	
	private TextView cancel,sure;
	/**
	 * The SMS confirmation popup; popWindow below is the bank list popup, and the two names differ
	 * only in letter case.
	 */
	private PopupWindow popwindow;
	private PopupWindow codePopwindow,popWindow;
	
	/**
	 * Counts down 60 s in 1 s ticks after an SMS is sent, and is cancelled in onDestroy.
	 */
	private TimeCount time;
	
	private  LinearLayout parentLayout;
	
	/**
	 * Bank names from the latest bank-list response, cleared and refilled on each load.
	 */
	private ArrayList<String> bankList = new ArrayList<String>();
	
	
	//openLocal
	private PopupWindow getAreaPopWindow;
	/**
	 * Handed to the area picker only when it is non-empty.
	 */
	public List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	private TextView area_cancel, area_sure;
	private CityPicker cityPicker;
	
	/**
	 * Set from the area picker's confirm button; province_id can also come from the prefill, and
	 * it is the only one that checkParams requires.
	 */
	private String province_id, city_id, country_id,bankName;//上传服务器地区的id
	
	private PopupWindow successpopwindow;
	private BankModel bankInfo;
	
	/**
	 * "1" is cached after success as the personal label; any other value is cached as the company
	 * label.
	 */
	private String bankType; 
   
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a WithdrawAddBankFragmentActivity, or this cast throws
		// ClassCastException.
		activity  = (WithdrawAddBankFragmentActivity)getActivity();
		context =  getActivity();
		mInflater = LayoutInflater.from(getActivity());
		preferences = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Defaults to an empty string; it is the SMS target and also the account sent with the
		// code check.
		this.mobile = preferences.getString("creater_mobile", "");
		time = new TimeCount(60000, 1000);
	}

	@Override
	public void onDestroy() {
		// Stops pending ticks so the timer does not keep running after the fragment is gone.
		time.cancel();
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return mInflater.inflate(R.layout.shop_company_account, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		sumitButton = (TextView) view.findViewById(R.id.company_confim);
		sumitButton.setOnClickListener(this);
		
		parentLayout = (LinearLayout) view.findViewById(R.id.parent_layout);
		
		banklistV = (TextView) view.findViewById(R.id.bank_list_textview);
		
		banklistV.setOnClickListener(this);
		nextImageV = (ImageView)view.findViewById(R.id.toselectbank_imageview);
		
		getCodeTextV = (TextView) view.findViewById(R.id.get_code);
		getCodeTextV.setOnClickListener(this);
		codeEditText = (EditText) view.findViewById(R.id.code_num);
		
		accNumEditT = (EditText) view.findViewById(R.id.bank_account_edittext);
		accNameEditT = (EditText) view.findViewById(R.id.bank_account_name);
		
		
		descTextView = (TextView) view.findViewById(R.id.addBank_textview);
		descTextView.setText("验证码将以短信形式发送至店铺创建人的手机号码,请注意查收。");
		
		part2Layout = (LinearLayout) view.findViewById(R.id.bank_address_name_layout);
		
		bankAddressTextV = (TextView) view.findViewById(R.id.bank_acc_address_textview);
		bankAccNameTextV = (TextView) view.findViewById(R.id.bank_acc_name_edittext);
		
		bankAddressTextV.setOnClickListener(this);
		bankAccNameTextV.setOnClickListener(this);
		
		
		// Prefill happens only here, so infoBank called after the view exists has no effect on the
		// screen.
		if(bankInfo != null){
			bankName = bankInfo.getBankName();
			bankId = bankInfo.getBankId();
			
			banklistV.setText(bankName);
			accNumEditT.setText(bankInfo.getBankAcc());
			accNameEditT.setText(bankInfo.getBankAccName());
			
			part2Layout.setVisibility(View.VISIBLE);
			bankAccNameTextV.setText(bankInfo.getSubBankName());
			
			// The region is filled only when both province and city are non-empty; otherwise
			// province_id stays unset and checkParams asks the user to pick a region.
			if(!bankInfo.getBankProvince().equals("") && !bankInfo.getBankCity().equals("")){
				bankAddressTextV.setText(bankInfo.getBankProvince() + " " + bankInfo.getBankCity() + " " + bankInfo.getBankArea());
				// the shown region's province id, so an unchanged region passes checkParams
				province_id = new DBHelper(context).getAreaId(bankInfo.getBankProvince(), bankInfo.getBankCity(), bankInfo.getBankArea()).split(",")[0];
			}
			
		}
		
   }

	@Override
	public void onClick(View whichButton) {
		// Clicks from the screen and from the area popup's buttons all arrive here and are told
		// apart by view identity.
		if(whichButton == getCodeTextV){
		  popWindow();
		}else if(whichButton == banklistV || whichButton == nextImageV){
		  loadBankList();
		}else if(whichButton == sumitButton){
		  // Only the code's emptiness is checked here; the remaining fields are checked by
		  // checkParams inside verifyCode.
		  if(codeEditText.getText().toString().trim().equals(""))
			 Toast.makeText(context, "请填写验证码", Toast.LENGTH_SHORT).show();
		   else
			 verifyCode();
		}else if(whichButton ==  bankAddressTextV){
	    	 getAreaPopwindow();//获取开户银行地址
		 }else  if (whichButton == area_cancel) {
		      getAreaPopWindow.dismiss();
	     } else if (whichButton == area_sure) {
			  // The picker string is reformatted by splitArea, so a county placeholder is dropped
			  // from the displayed text.
			  String areaName = cityPicker.getCity_string();

			  bankAddressTextV.setText(splitArea(areaName ));

			  Map<String, Object> area = cityPicker.getCity_areaId();

			  province_id = area.get("province").toString();
			  city_id = area.get("city").toString();
			  country_id = area.get("country").toString();

			  getAreaPopWindow.dismiss();
		 }
	}
	
	/**
	 * Posts the token; on status 200 rebuilds bankList from each item's bankName and opens the
	 * picker only when at least one bank came back, while JSON errors are just logged.
	 */
	private void loadBankList(){
		RequestParams params = new RequestParams();
		params.put("token", preferences.getString("token", ""));
		
		Common.client.post(Urls.shop_bankList, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int code, Header[] header, JSONObject object) {
				super.onSuccess(code, header, object);
				activity.dismissProgressDialog();
				
				try {
					if(object.getInt("status") == 200){
						
						JSONArray array  = object.getJSONArray("data");
						
						bankList.clear();
						for(int i = 0 ;i < array.length();i++){
							String bankName = array.getJSONObject(i).getString("bankName");
							bankList.add(bankName);
						}
						
						if(bankList.size() > 0)
							showBankDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	/**
	 * Sends the account details to the add-bank endpoint; region ids and branch name are included
	 * only when non-empty, and on status 200 the new card id from the response is passed to
	 * UpdateCardId.
	 */
	private void CompanyCertification(){
		   activity.showProgressDialog();
			RequestParams request = new RequestParams();
			request.put("user_id", preferences.getString("userId", ""));
			request.put("token", preferences.getString("token", ""));
			request.put("shop_id", preferences.getString("shop_id", ""));
			
			
			request.put("bank_type", bankType);
			request.put("bank_name", bankName);
			request.put("bank_acc", bank_acc);
			request.put("bank_acc_name", bank_acc_name);
			request.put("bank_id", bankId);
			
			if(province_id!= null && !province_id.equals("")){
				request.put("bank_province", province_id);
			}
			if(city_id!= null && !city_id.equals("")){
				request.put("bank_city", city_id);
			}
			if(country_id!= null && !country_id.equals("")){
				request.put("bank_area", country_id);
			}
			if(!bankAccNameTextV.getText().toString().equals("")){
				request.put("bank_branch", bankAccNameTextV.getText().toString());
			}
			
			// Putting the same key again replaces the earlier bank_id value in the request.
			if(bankId == null || bankId.equals(""))
			    request.put("bank_id", "0");
			
			Common.client.post(Urls.shop_addbank, request,new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int code, Header[] header, JSONObject object) {
					super.onSuccess(code, header, object);
					activity.dismissProgressDialog();
					try {
						if(object.getInt("status") == 200){
							activity.showToast(context, "提交申请成功");
							
							// This local shadows the field and holds the id just created by the
							// server.
							String bankId = object.getJSONObject("data").getString("bankId");
							
							UpdateCardId(bankId);
							
						}else{
							activity.showToast(context, object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int code, Header[] header, Throwable arg0, JSONObject jsonObject) {
					super.onFailure(code, header, arg0, jsonObject);
					activity.dismissProgressDialog();
					activity.showToast( context,"请检查网络");
				}
			});
   }
	
	/**
	 * Marks the given card as the shop's selected bank; on status 200 it caches the card and
	 * account details in preferences and finishes the activity.
	 */
	private void UpdateCardId(final String cardId){//bank_id
		
		activity.showProgressDialog();
		RequestParams request = new RequestParams();
		request.put("user_id", preferences.getString("userId", ""));
		request.put("token", preferences.getString("token", ""));
		request.put("shop_id", preferences.getString("shop_id", ""));
		
		request.put("bank_id", cardId);
		Common.client.post(Urls.shop_setbank, request,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int code, Header[] header, JSONObject object) {
				super.onSuccess(code, header, object);
				activity.dismissProgressDialog();
				
				try {
					if(object.getInt("status") == 200){
						activity.showToast(context, "提交申请成功");
						
						
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("selected_bank_id", cardId);
						editor.putString("bank_name", bankName);
						
						// The key is spelled "banke_type" and must stay so for readers of this
						// preference.
						if(bankType.equals("1"))
						   editor.putString("banke_type", "个人");
						else
						  editor.putString("banke_type", "公司");
						
						editor.putString("bank_acc", bank_acc);
						editor.putString("bank_acc_name", bank_acc_name);
						// commit writes synchronously, so the values are stored before finish
						// returns control to the previous screen.
						editor.commit();
						
						activity.finish();
					}else{
						activity.showToast(context, object.getString("msg"));
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int code, Header[] header, Throwable arg0, JSONObject jsonObject) {
				super.onFailure(code, header, arg0, jsonObject);
				activity.dismissProgressDialog();
				activity.showToast( context,"请检查网络");
			}
		});
	
	}
	
	
	
	/**
	 * Returns true when something is wrong, stopping at the first failed check in order account
	 * number, account name, bank, region, branch; e.g. a 9-digit account fails the length check of
	 * at least 10 characters. It also copies the two text fields into bank_acc and bank_acc_name
	 * for the requests.
	 */
	private boolean checkParams(){
		boolean isWrong = true;
		
		bank_acc = accNumEditT.getText().toString();
		if(bank_acc.equals("")) {
            showMsgDialog("请输入开户账号");
            return isWrong;
        }else if(bank_acc.length() < 10){
            showMsgDialog("请输入正确的开户账号");
            return isWrong;
        }

		bank_acc_name = accNameEditT.getText().toString();
		if(bank_acc_name.equals("")) {
            showMsgDialog("请输入开户名称");
            return isWrong;
        }
		
		if (bankName == null || bankName.equals("")) {
            showMsgDialog("请选择开户银行");
            return isWrong;
        }
		
		if(province_id == null || province_id.equals("")){
			showMsgDialog("请选择开户地区");
			return isWrong;
		}

		if(bankAccNameTextV.getText().toString().equals("")){
			showMsgDialog("请选择支行名称");
			return isWrong;
		}

		isWrong = false;
		return isWrong;
	}
	
	private void showMsgDialog(String msg){
		CustomAlertDialog dialog = new CustomAlertDialog(context, R.layout.customer_club_dialog);
		dialog.setMsg(msg);
		dialog.setNegetiveMsg("好的");
	}
	
	//---------------------verify-----------------------
	
	private void verifyCode(){
		// Proceeds only when checkParams returned false, meaning every field passed.
		if (!checkParams()) {
			//验证码检查
			activity.showProgressDialog();
			RequestParams request = new RequestParams();
			request.put("userAccout", mobile);
			request.put("mobileVerify", codeEditText.getText().toString().trim());

			Common.client.post(Urls.CheckVerify, request,new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int code, Header[] header, JSONObject object) {
					super.onSuccess(code, header, object);
					activity.dismissProgressDialog();
					try {
						if(object.getInt("status") == 200){
							// The bank is submitted only after the server accepts the SMS code.
							CompanyCertification();
						}else{
							activity.showToast(context, object.getString("msg"));
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int code, Header[] header, Throwable arg0, JSONObject jsonObject) {
					super.onFailure(code, header, arg0, jsonObject);
					activity.dismissProgressDialog();
					activity.showToast( context,"请检查网络");
				}
			});
		}
	}
	
	
	/**
	 * Shows a full-screen tip popup with the target number; cancel just closes it, confirm closes
	 * it and requests the SMS.
	 */
	private void popWindow(){
		View popView = mInflater.inflate(R.layout.shop_idcard_tip, null);
        TextView textTip = (TextView) popView.findViewById(R.id.tip_text);
		textTip.setText("我们将发验证码短信到店铺绑定的手机号上：+86" + mobile);
       
       
	    cancel = (TextView) popView.findViewById(R.id.cancel_tip);
	    cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(popwindow != null){
					popwindow.dismiss();
				}		
				}
			});
		sure = (TextView) popView.findViewById(R.id.sure_tip);   
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(popwindow != null){
					popwindow.dismiss();
				}		
				//获取验证码
				getCode(mobile);
				}
			});
		
		// Sizing to the full display lets the translucent background cover the whole screen.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		popwindow = new PopupWindow(popView, width, height);
		popwindow.setAnimationStyle(R.style.AnimBottom);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popwindow.setBackgroundDrawable(dw);
		popwindow.update();
		popwindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0 );
	}
	
		//获取验证码
	private void getCode(String creater_mobile){

		RequestParams params = new RequestParams();

		params.put("mobile", creater_mobile);
		params.put("type", "3");

		Common.client.post(Urls.SendMobileVerify, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int code, Header[] header, JSONObject object) {
				super.onSuccess(code, header, object);
				// Reacts to the HTTP status code rather than a status field in the body, and
				// starts the countdown only on 200.
				switch (code) {
				case 200:
					time.start();// 开始计时 
					break;
				}
			}
		});
	}

	/**
	 * During the countdown the code button is disabled and greyed; at the end it is re-enabled in
	 * orange with resend text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}


		@Override
		public void onFinish() {// 计时完毕时触发
			// Callbacks can arrive after the fragment is removed, before onDestroy cancels the timer,
			// so updates are skipped then.
			if(isAdded()) {
				getCodeTextV.setText("重新发送");
				getCodeTextV.setTextColor(getResources().getColor(R.color.orange));
				getCodeTextV.setClickable(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if(isAdded()) {
				getCodeTextV.setClickable(false);
				getCodeTextV.setTextColor(getResources().getColor(R.color.text_light_grey));
				// Integer division drops the remainder, e.g. 59400 ms left shows 59.
				getCodeTextV.setText("重新发送(" + millisUntilFinished / 1000 + ")");
			}
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code, not the request code.
		switch (resultCode) {
		case 10:
			index = data.getIntExtra("index", -1);
			String name = data.getExtras().getString("name");
			break;
		}
	}
	
	/**
	 * Hides the soft keyboard only when the view is attached to a window, i.e. has a window token;
	 * any exception is logged.
	 */
	public void hideIM(View edt, Activity a) {
        try {
            InputMethodManager im = (InputMethodManager) a
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder windowToken = edt.getWindowToken();
            if (windowToken != null) {
                im.hideSoftInputFromWindow(windowToken, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Opens a bottom popup with a BankPicker over bankList; confirm copies the chosen name into
	 * bankName and the label, and the activity window stays dimmed until the popup is dismissed.
	 */
	private void showBankDialog(){
		View contentview = mInflater.inflate(R.layout.shop_banklist_select, null);
		
	    final BankPicker bankPick = (BankPicker) contentview.findViewById(R.id.shop_bank_picker);
	    bankPick.setDataList(bankList);
		
		TextView cancelTextV = (TextView) contentview.findViewById(R.id.brands_cancel_textview);
		cancelTextV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(popWindow.isShowing()){
				   popWindow.dismiss();
			    }
			}
		});
		
		TextView confirmTextV = (TextView) contentview.findViewById(R.id.brands_confirm_textview);
		confirmTextV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Only the name changes; bankId keeps the prefilled value or stays empty and is
				 // sent as "0".
				 bankName =  bankPick.getSelectedName();
				
				banklistV.setText(bankName);
			    if(popWindow.isShowing()){
					popWindow.dismiss();
				}
			}
		});
		
		int width = activity.getResources().getDisplayMetrics().widthPixels;

		popWindow = new PopupWindow(contentview, width, ViewGroup.LayoutParams.WRAP_CONTENT);


		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		
		
		
		// Dims the whole activity to 70% opacity; the dismiss listener below restores it to 1.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.7f;// 0.0-1.0
		activity.getWindow().setAttributes(lp);

		popWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);


		// 设置pop关闭监听，用于改变背景透明度
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
	}
	
	/**
	 * Must be set before UpdateCardId runs, since it calls equals on this value.
	 */
	public void setBankType(String type){
		this.bankType = type;
	}
	
	/**
	 * Must be called before the view is created for the fields to be prefilled.
	 */
	public void infoBank(BankModel bank){
	   this.bankInfo = bank;;
   }
	
	//----------------------------------------------------
	
  //开户地点
   private void getAreaPopwindow() {

	 // Builds the bottom region picker; its confirm and cancel buttons go to onClick, and
	 // setCityInfo is called only when provinceList has entries.
	 View areaParentView = mInflater.inflate(R.layout.city_picker_layout, null);
          
	 area_sure = (TextView) areaParentView
						.findViewById(R.id.area_sure);

				area_sure.setOnClickListener(this);

				area_cancel = (TextView) areaParentView
						.findViewById(R.id.area_cancle);

				area_cancel.setOnClickListener(this);

				cityPicker = (CityPicker) areaParentView
						.findViewById(R.id.citypicker);
		
				if (provinceList.size() > 0) {
					cityPicker.setCityInfo(provinceList);
				}

				getAreaPopWindow = new PopupWindow(context);

				int width = activity.getResources().getDisplayMetrics().widthPixels;

				int height = activity.getResources().getDisplayMetrics().heightPixels;

				getAreaPopWindow.setContentView(areaParentView);

				getAreaPopWindow.setWidth(width);

				getAreaPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

				getAreaPopWindow.setFocusable(true);

				getAreaPopWindow.setOutsideTouchable(true);

				// The popup itself is transparent; the dimming comes from lowering the window
				// alpha below.
				ColorDrawable dw = new ColorDrawable(0x00000000);

				getAreaPopWindow.setBackgroundDrawable(dw);

				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 0.7f;// 0.0-1.0
				activity.getWindow().setAttributes(lp);

				
				getAreaPopWindow.showAtLocation(areaParentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				// 设置pop关闭监听，用于改变背景透明度
				getAreaPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
						lp.alpha = 1f;
						activity.getWindow().setAttributes(lp);
					}
				});

	}
   
   	/**
   	 * Rebuilds "province city [county]" from a space-separated string; it needs at least two parts
   	 * or spArea[1] throws. For example "P C X" stays "P C X", "P C" stays "P C", and "P C 暂无地区"
   	 * becomes "P C".
   	 */
   	private String splitArea(String area){
	   
	    StringBuffer st = new StringBuffer();

		String[] spArea = area.split(" ");

		String province_String = spArea[0];//省名
		String city_String = spArea[1];//市名
		st.append(province_String);
		st.append(" ");
		st.append(city_String);
		String country_String = "";
		if (spArea.length >= 3) {
			country_String = spArea[2];//县名
		}

		if (!country_String.equals("暂无地区")) {
			st.append(" ");
			st.append(country_String);
		}

		return st.toString();
	}
}

/*
 * Lets the user view, save or delete a seller remark on an order, capped at 160 characters. For an
 * ordinary order (no type extra) it fetches the current remark under flag 1; when a type extra is
 * given, the remark comes from the intent instead. Save and delete both go through saveRemark,
 * which records in is_del whether this is a delete before sending under flag 2. The response
 * handler reads that field to pick its message and returns the resulting remark to the caller with
 * RESULTCODE.
 */
package com.fennotra.business.afa.a_moudle.order.obligation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.model.OrderDetailModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单备注
 */
public class RemarkActivity extends BaseActivity implements View.OnClickListener{
	private TextView remark_cancel,remark_textNumber;
	private EditText remark_content;
	private Button remark_save,remark_delete;
	private String user_id,token,shop_id,order_code,remark,type,orderNo;
	private SharedPreferences sharedPreferences;
	private Common common;
	public static final int RESULTCODE=0xbb;
	private int curIndex;
	private OrderDetailModel detailModel;
	/**
	 * Set by saveRemark before each request and read when the flag 2 response arrives; 1 means
	 * delete and 0 means save.
	 */
	private String is_del;//判断保存还是删除备注

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		// Window features must be requested before any content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate( savedInstanceState );
		setContentView( R.layout.remark_popwindow);
		common= (Common) getApplication();
		sharedPreferences=getSharedPreferences("UserInfo", MODE_PRIVATE);
		token=sharedPreferences.getString("token", "");
		user_id=sharedPreferences.getString("userId", "");
		shop_id=sharedPreferences.getString("shop_id","");//店铺ID
		order_code= getIntent().getStringExtra("order_code");//获取订单编号
		type = getIntent().getStringExtra("type");//订单类型
		orderNo = getIntent().getStringExtra("orderNo");//受理订单号
		String cash_remark = getIntent().getStringExtra("remark");//受理订单备注
		initView();//初始化控件
		// A null type means an ordinary order whose remark must be fetched. Any non-null type uses
		// the remark passed in the intent.
		if(type == null){//如果不是受理订单，执行该方法
			loadData();//获取订单备注
		} else {//如果是受理订单，执行该方法
			remark_content.setText(cash_remark);
			// The delete button shows only when there is a remark to delete.
			if(cash_remark.length()==0){//如果备注为空，则删除备注的控件消失
				remark_delete.setVisibility(View.GONE);
			}else{
				remark_delete.setVisibility(View.VISIBLE);
			}
		}
	}
	private void loadData(){//获取订单备注
		RequestParams params = new RequestParams();
		params.put("user_id",user_id);
		params.put("token",token);
		params.put("shop_id",shop_id);
		params.put("order_code",order_code);
		httpRequestForObject( 1, Urls.order_list_detail_new, params );
	}
	private void initView(){
		remark_cancel = (TextView)findViewById(R.id.titleLeft);
		remark_cancel.setGravity(Gravity.CENTER_VERTICAL);
		remark_cancel.setTextColor(Color.parseColor("#FFFFFFFF"));
		remark_cancel.setText(" 取消");
		remark_cancel.setTextSize( 14);
		((TextView)findViewById(R.id.titleCeneter)).setText("订单备注");
		remark_cancel.setOnClickListener(this);
		remark_content = (EditText) findViewById(R.id.remark_edt);//备注内容
		remark_save=(Button)findViewById(R.id.remark_save);//保存备注
		remark_delete=(Button)findViewById(R.id.remark_delete);//删除备注
		remark_textNumber=(TextView)findViewById(R.id.remark_number);//输入的字体数
		remark_save.setOnClickListener(this);
		remark_delete.setOnClickListener(this);
		remark_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				Editable editable = remark_content.getText();
				int len = editable.length();
				// When input pushes the text past 160 characters, it is cut to the first 160 and
				// the cursor stays where it was, or moves to the end if that spot no longer
				// exists. Pasting up to 170 characters with the cursor at 170 leaves 160 with the
				// cursor at 160.
				if (len > 160) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					//截取新字符串
					String newStr = str.substring(0, 160);
					// setText fires this watcher again, but the new length is 160, so this branch
					// is not re-entered.
					remark_content.setText(newStr);
					editable = remark_content.getText();
					//新字符串的长度
					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);//设置新光标所在的位置
					showToast(getApplicationContext(),"字数已达最大值了！！");
				}

			}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1,
				int arg2, int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Shows how many characters are left; 25 typed gives 135.
			int length = remark_content.getText().toString().length();
			int maxLength = 160;
			int sub = maxLength - length;
			remark_textNumber.setText(""+sub);
		}
	});
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.titleLeft:
				finish();
				break;
			case R.id.remark_save:
				remark=remark_content.getText().toString();
				saveRemark("0");
				break;
			case R.id.remark_delete:
				// Delete sends the same request as save and differs only in the is_del value.
				saveRemark("1");
				break;
		}
	}
	private void saveRemark(String is_del){//保存订单备注
		this.is_del=is_del;//保存还是删除备注
		remark=remark_content.getText().toString();
		RequestParams params=new RequestParams();
		// Cash orders use their own endpoint keyed by orderNo and platId, and they send no is_del:
		// deleting sends an empty remark.
		if (type!=null && type.equals("cash")){
			params.put("platId", preferences.getString("shop_id",""));
			params.put("orderNo", orderNo);
			params.put("remark", is_del.equals("1") ? "" : remark);
			httpRequestForObject(2,Urls.order_updateCashOrder, params );
		} else {
			// Ordinary orders send the current text as remark alongside is_del, even when
			// deleting.
			params.put("user_id", user_id);
			params.put("token", token);
			params.put("shop_id", shop_id);
			params.put("order_code", order_code);
			params.put("remark", remark);
			params.put("is_del", is_del);
			httpRequestForObject(2, Urls.order_remark_new, params);
		}
	}
	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		Log.d("TAG",result.toString());
		try {
			if(flag==1){
				if(result.getInt("status")==200){
					// A missing order_seller_remark key throws JSONException, which is only
					// logged, so the field stays empty.
					remark = result.getJSONObject("data").getString("order_seller_remark");
					remark_content.setText(remark);
					if(remark.length()==0){//如果备注为空，则删除备注的控件消失
						remark_delete.setVisibility(View.GONE);
					}else{
						remark_delete.setVisibility(View.VISIBLE);
					}
				}
			}else if(flag==2){
				if(result.getInt("status")==200) {
					// is_del still holds the value from the last saveRemark call, which is how a
					// delete is told from a save here.
					if (is_del.equals("1")) {//如果删除成功，执行该方法
						remark = "";
						showToast(getApplicationContext(), "备注删除成功！");
					} else {//如果保存成功，执行该方法
						showToast(getApplicationContext(), "备注修改成功！");
					}
					// The caller receives the remark that now applies, an empty string after a
					// delete, under the extra key remark with RESULTCODE.
					Intent intent = new Intent();
					intent.putExtra("remark", remark);
					setResult(RESULTCODE, intent);
					finish();
				}else{
					// Any non-200 status keeps the screen open with its text so the user can
					// retry.
					showToast(getApplicationContext(),"保存失败！请您重新尝试...");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

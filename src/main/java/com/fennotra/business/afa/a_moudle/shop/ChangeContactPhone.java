/*
 * Lets the user edit a contact mobile number: the field is pre-filled from the "phone" extra
 * unless it holds the placeholder "未设置", the entry is validated, and it is then handed to
 * ShopSaveChangeContactPhone with request code 2001. When that screen answers with result code 20,
 * this screen returns result 21 with the entered number under "phonenum" and closes; the back
 * title button returns result 1001 instead.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;

/**
 * 联系人手机号修改界面
 */
public class ChangeContactPhone extends BaseActivity implements View.OnClickListener{

	
	private TextView leftTitel,centerTitel;
	private EditText phone;
	private TextView sumitTextView;
	private String oldPhone;//接收到的原来手机号
	
	private SharedPreferences sharedPreferences;
	private Context context;
	private Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		activity = this;
		sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		
		setContentView(R.layout.shop_detail_change_phone);

		initViews();
		
		// The starting intent must carry extras with a "phone" string, because oldPhone.equals is
		// called on it on the next line.
		oldPhone = getIntent().getExtras().getString("phone");
		if (!oldPhone.equals("未设置")) {
			phone.setText(oldPhone);
		}
	}

	
	private void initViews() {
		leftTitel = (TextView) this.findViewById(R.id.titleLeft);
		leftTitel.setBackgroundResource(R.drawable.back);
		leftTitel.setOnClickListener(this);
		centerTitel = (TextView) this.findViewById(R.id.titleCeneter);
		centerTitel.setText("手机号");
		
		phone = (EditText) this.findViewById(R.id.phoneNum);
		
		sumitTextView = (TextView) this.findViewById(R.id.change_phone_button);
		sumitTextView.setOnClickListener(this);
		
	}
	
	//文本框验证
	private boolean isCheck(){
		// The result stays false, with the matching toast shown, unless the field is non-empty and
		// its text passes isMobileNO.
		boolean result=false;
		if(TextUtils.isEmpty(this.phone.getText())){
			showToast(context, "手机号码不能为空");
		}else if(!this.isMobileNO(this.phone.getText().toString())){
			showToast(context, "请输入正确的电话号码");
		}
		else{
			result=true;
		}
		return result;
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titleLeft:
			Intent toIntent = new Intent();
			toIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Back returns result code 1001 with no "phonenum" extra, so the caller receives no
			// new number.
			setResult(1001, toIntent);
			finish();
			break;
		case R.id.change_phone_button:
			if(isCheck()){
				Intent intent = new Intent(this,ShopSaveChangeContactPhone.class);
				intent.putExtra("phone", this.phone.getText().toString());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 2001);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code, so any child returning 20 makes
		// this screen send back the field's current text with code 21 and close.
		switch(resultCode){
		case 20:
			Intent saveIntent = new Intent();
			saveIntent.putExtra("phonenum", phone.getText().toString());
			setResult(21,saveIntent);
			finish();
			break;
		}
	}

	

}

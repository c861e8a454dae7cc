/*
 * Confirms that a shop was created, on a title-less screen. From here the user either opens
 * BindWeixinPublicActivity to bind a public account, or enters the shop through MainActivity and
 * closes this screen. Back is intercepted so that it sends the user to the device home screen
 * instead of returning to earlier screens.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.main.MainActivity;

/**
 * @summary: 店铺创建完成界面
 */
public class CreateShopFinishActivity  extends Activity implements View.OnClickListener{

	private TextView title;
	private Button bindPublicNum;
	private Button entryShop;
	
	private SharedPreferences sharedPreferences;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置没有标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// requestWindowFeature has to be called before setContentView, because Android throws when
		// a window feature is requested after content has been added.
		setContentView(R.layout.shop_create_success);
		sharedPreferences=getSharedPreferences("UserInfo", Context.MODE_PRIVATE); 
		
		initView();
		
	}
	
	private void initView(){
		this.title=(TextView) this.findViewById(R.id.titleCeneter);
		this.title.setText("店铺创建成功");
		
		this.bindPublicNum = (Button) this.findViewById(R.id.howTobind);
		this.bindPublicNum.setOnClickListener(this);
		
		this.entryShop = (Button) this.findViewById(R.id.shop_entryshopNow);
		this.entryShop.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.howTobind:
			Intent bindWeixinPublicIntent = new Intent(this,BindWeixinPublicActivity.class);
			bindWeixinPublicIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The "auth_link" extra is forwarded unchanged from this screen's own intent, and
			// isBindPay is fixed to false for this route. This screen stays open underneath.
			bindWeixinPublicIntent.putExtra("auth_link", getIntent().getStringExtra("auth_link"));
			bindWeixinPublicIntent.putExtra("isBindPay", false);
			startActivity(bindWeixinPublicIntent);
			break;
		case R.id.shop_entryshopNow:
			Intent intent = new Intent(this,MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring a repeat count of 0 means only the first event of a held back key launches the
		// home screen, not every repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}

		// Back goes to the home screen, as on the no-shop and create-shop screens; back is consumed, other keys get default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}

/*
 * Lists seven identity-document types and marks the one given by the "index" extra (1 to 7) by
 * disabling it. A tap on an option disables that option and enables the rest. It then returns
 * result code 10 with the option's number under "index" and its displayed text under "name", and
 * closes. The title back button only finishes, so no result is set.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;

/**
 * @summary: 选择证件类型
 */
public class ChooseCertificateTypeActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private Activity activity;
	private TextView titleCenter;
	private TextView titleLeft;
	/**
	 * Holds the option number: 1 mainland ID card, 2 mainland passport, 3 Hong Kong ID, 4 Macao
	 * ID, 5 Taiwan ID, 6 the gangao permit, 7 the Taiwan permit.
	 */
	private int index;
	private TextView mainland_idcard;
	private TextView mainland_passport;
	private TextView HK_idcard;
	private TextView macao_idcard;
	private TextView taiwan_idcard;
	private TextView gangao_traffic_permit;
	private TextView taiwan_traffic_permit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		setContentView(R.layout.shop_attestation_certificate_type);
		initView();
		// Bundle.getInt gives 0 when "index" is absent, which chooseIndex treats as no current
		// choice. getExtras itself must not be null.
		index = getIntent().getExtras().getInt("index");
		chooseIndex(index);
	}
	
	/**
	 * @summary: 初始化面板
	 */
	private void initView(){
		this.titleCenter = (TextView) this.findViewById(R.id.titleCeneter);
		this.titleCenter.setText("证件类型");
		this.titleLeft = (TextView) this.findViewById(R.id.titleLeft);
		this.titleLeft.setBackgroundResource(R.drawable.back);
		this.titleLeft.setOnClickListener(this);
		this.mainland_idcard = (TextView) this.findViewById(R.id.mainland_idcard);
		this.mainland_idcard.setOnClickListener(this);
		this.mainland_passport = (TextView) this.findViewById(R.id.mainland_passport);
		this.mainland_passport.setOnClickListener(this);
		this.HK_idcard = (TextView) this.findViewById(R.id.HK_idcard);
		this.HK_idcard.setOnClickListener(this);
		this.macao_idcard = (TextView) this.findViewById(R.id.macao_idcard);
		this.macao_idcard.setOnClickListener(this);
		this.taiwan_idcard = (TextView) this.findViewById(R.id.taiwan_idcard);
		this.taiwan_idcard.setOnClickListener(this);
		this.gangao_traffic_permit = (TextView) this.findViewById(R.id.gangao_traffic_permit);
		this.gangao_traffic_permit.setOnClickListener(this);
		this.taiwan_traffic_permit = (TextView) this.findViewById(R.id.taiwan_traffic_permit);
		this.taiwan_traffic_permit.setOnClickListener(this);
	}
	
	/**
	 * @summary: 选择类型
	 */
	private void chooseIndex(int index){
		// A disabled option marks the current choice. Any value outside 1 to 7, such as the
		// default 0, matches no case and leaves every option enabled.
		switch(index){
		case 1:
			mainland_idcard.setEnabled(false);
			break;
		case 2:
			mainland_passport.setEnabled(false);
			break;
		case 3:
			HK_idcard.setEnabled(false);
			break;
		case 4:
			macao_idcard.setEnabled(false);
			break;
		case 5:
			taiwan_idcard.setEnabled(false);
			break;
		case 6:
			gangao_traffic_permit.setEnabled(false);
			break;
		case 7:
			taiwan_traffic_permit.setEnabled(false);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// One intent is built up front. The back case never attaches it, so the caller gets the
		// activity's default canceled result with no data.
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.titleLeft:
			finish();
			break;
		case R.id.mainland_idcard://大陆身份证
			// Every option case repeats one pattern: disable the tapped option, enable the other
			// six, store its number, and return it. This keeps exactly one option disabled while
			// the screen is still visible.
			mainland_idcard.setEnabled(false);
			mainland_passport.setEnabled(true);
			HK_idcard.setEnabled(true);
			macao_idcard.setEnabled(true);
			taiwan_idcard.setEnabled(true);
			gangao_traffic_permit.setEnabled(true);
			taiwan_traffic_permit.setEnabled(true);
			
			mainland_idcard.setTextColor(getResources().getColor(R.color.text_black));
			
			// These numbers match the ones chooseIndex reads. Passing the returned index back in
			// as the "index" extra therefore opens the screen with this option marked.
			index = 1;
			intent.putExtra("index", index);
			intent.putExtra("name", mainland_idcard.getText().toString());
			// Every option returns the same result code, 10. The caller tells the choices apart
			// only by the "index" and "name" extras.
			setResult(10, intent);
			finish();
			break;
		case R.id.mainland_passport://大陆护照
			mainland_idcard.setEnabled(true);
			mainland_passport.setEnabled(false);
			HK_idcard.setEnabled(true);
			macao_idcard.setEnabled(true);
			taiwan_idcard.setEnabled(true);
			gangao_traffic_permit.setEnabled(true);
			taiwan_traffic_permit.setEnabled(true);
			
			mainland_passport.setTextColor(getResources().getColor(R.color.text_black));
			
			index = 2;
			intent.putExtra("index", index);
			intent.putExtra("name", mainland_passport.getText().toString());
			setResult(10, intent);
			finish();
			break;
		case R.id.HK_idcard://香港身份证
			mainland_idcard.setEnabled(true);
			mainland_passport.setEnabled(true);
			HK_idcard.setEnabled(false);
			HK_idcard.setTextColor(getResources().getColor(R.color.text_black));
			macao_idcard.setEnabled(true);
			taiwan_idcard.setEnabled(true);
			gangao_traffic_permit.setEnabled(true);
			taiwan_traffic_permit.setEnabled(true);
			
			index = 3;
			intent.putExtra("index", index);
			intent.putExtra("name", HK_idcard.getText().toString());
			setResult(10, intent);
			finish();
			break;
		case R.id.macao_idcard://澳门身份证
			mainland_idcard.setEnabled(true);
			mainland_passport.setEnabled(true);
			HK_idcard.setEnabled(true);
			macao_idcard.setEnabled(false);
			taiwan_idcard.setEnabled(true);
			gangao_traffic_permit.setEnabled(true);
			taiwan_traffic_permit.setEnabled(true);
			
			macao_idcard.setTextColor(getResources().getColor(R.color.text_black));
			
			index = 4;
			intent.putExtra("index", index);
			intent.putExtra("name", macao_idcard.getText().toString());
			setResult(10, intent);
			finish();
			break;
		case R.id.taiwan_idcard://台湾身份证
			mainland_idcard.setEnabled(true);
			mainland_passport.setEnabled(true);
			HK_idcard.setEnabled(true);
			macao_idcard.setEnabled(true);
			taiwan_idcard.setEnabled(false);
			gangao_traffic_permit.setEnabled(true);
			taiwan_traffic_permit.setEnabled(true);
			
			index = 5;
			intent.putExtra("index", index);
			intent.putExtra("name", taiwan_idcard.getText().toString());
			setResult(10, intent);
			finish();
			break;
		case R.id.gangao_traffic_permit://港澳通行证
			mainland_idcard.setEnabled(true);
			mainland_passport.setEnabled(true);
			HK_idcard.setEnabled(true);
			macao_idcard.setEnabled(true);
			taiwan_idcard.setEnabled(true);
			gangao_traffic_permit.setEnabled(false);
			taiwan_traffic_permit.setEnabled(true);
			
			index = 6;
			intent.putExtra("index", index);
			intent.putExtra("name", gangao_traffic_permit.getText().toString());
			setResult(10, intent);
			finish();
			break;
		case R.id.taiwan_traffic_permit://台湾通行证
			mainland_idcard.setEnabled(true);
			mainland_passport.setEnabled(true);
			HK_idcard.setEnabled(true);
			macao_idcard.setEnabled(true);
			taiwan_idcard.setEnabled(true);
			gangao_traffic_permit.setEnabled(true);
			taiwan_traffic_permit.setEnabled(false);
			
			index = 7;
			intent.putExtra("index", index);
			intent.putExtra("name", taiwan_traffic_permit.getText().toString());
			setResult(10, intent);
			finish();
			break;
		}
		
	}

}

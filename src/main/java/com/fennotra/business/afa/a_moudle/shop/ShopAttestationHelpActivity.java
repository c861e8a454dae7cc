/*
 * Static certification help screen whose only behaviour is a back button in the title bar that
 * closes it.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;

/**
 * 认证帮助（静态页面）
 */
public class ShopAttestationHelpActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_attestation_help);
		TextView titleLeft = (TextView) findViewById(R.id.titleLeft);
		// The left title slot is turned into a back arrow.
		titleLeft.setBackgroundResource(R.drawable.back);
		titleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.titleCeneter)).setText("认证帮助");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow is the only view handled; finishing returns to the previous screen.
		case R.id.titleLeft:
			finish();
			break;
		}
	}
}

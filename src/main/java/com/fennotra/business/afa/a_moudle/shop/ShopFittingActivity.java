/*
 * Shows a screen for choosing a recommended template, set up in onCreate with a back button and a
 * title; back is the only action it handles.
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

public class ShopFittingActivity extends BaseActivity implements View.OnClickListener {
	
	private Context context;
    private Activity activity;
    private TextView leftTitle;
    private TextView titleCenter;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        setContentView(R.layout.shop_fitting);
        
        leftTitle = (TextView) findViewById(R.id.titleLeft);
        leftTitle.setOnClickListener(this);
        leftTitle.setBackgroundResource(R.drawable.back);
        titleCenter = (TextView) findViewById(R.id.titleCeneter);
        titleCenter.setText("选择推荐模板");
        
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Back brings ShopInfoActivity to the front, clearing the activities above it, and then
		// closes this screen.
		case R.id.titleLeft:
			Intent intent = new Intent(this,ShopInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
		
	}
    
}

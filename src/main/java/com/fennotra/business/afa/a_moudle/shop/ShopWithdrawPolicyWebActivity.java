/*
 * Reuses the shop notice web screen to show a fixed withdrawal policy page, supplying the URL
 * through the intent and then retitling the screen.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.os.Bundle;
import android.widget.TextView;

import com.fennotra.business.afa.R;

/**
 * 提现政策网页：与店铺公告同一页面，地址固定
 */
public class ShopWithdrawPolicyWebActivity extends ShopNoticeWebActivity {

	private static final String POLICY_URL = "http://www.mall.example/tpl/html/withdrawPolicy.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 父类在 onCreate 中读取 "url"
		getIntent().putExtra("url", POLICY_URL);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.titleCeneter)).setText("提现政策");
	}
}

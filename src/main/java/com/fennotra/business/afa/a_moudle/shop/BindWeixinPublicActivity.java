/*
 * A screen that opens the WeChat public-account authorisation link from the intent in a WebView.
 * It watches for the page load that matches the success URL. In pay-binding mode it only records
 * success, and leaving by the back button then returns result 0x0010. Otherwise it shows a "回到店铺"
 * button that returns 0x0030. When the intent marks the shop as already authorised, a success text
 * replaces the WebView, and a "修改" button brings the WebView back.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;

/**
 * 绑定微信公众号（用来跳转微信公众号授权地址）
 *
 */
public class BindWeixinPublicActivity extends BaseActivity implements View.OnClickListener{
	private TextView left,center,right;
	private WebView webview;
	private String url;
	private TextView success_view;
	/**
	 * isBind becomes true only when the success page finishes loading in pay-binding mode; it
	 * decides the result on back.
	 */
	private boolean isBind,isBindPay,isAuth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_weixin_public_activity);
		url = getIntent().getStringExtra("auth_link");
		isBindPay = getIntent().getBooleanExtra("isBindPay", false);
		isAuth = getIntent().getBooleanExtra("isAuth", false);
		initView();
		initEvent();
	}
	
	private void initView(){
		left = (TextView)findViewById(R.id.titleLeft);
		left.setBackgroundResource(R.drawable.back);
		center = (TextView)findViewById(R.id.titleCeneter);
		center.setText("绑定微信公众号");
		right = (TextView) findViewById(R.id.titleRight);
		webview = (WebView)findViewById(R.id.bind_webview);
		success_view = (TextView) findViewById(R.id.success_view);
		// Already authorised: the WebView is hidden but still loads the link in initEvent, so it
		// is ready when "修改" reveals it.
		if(isAuth){
			right.setText("修改");
			webview.setVisibility(View.GONE);
			success_view.setVisibility(View.VISIBLE);
		}else{
			webview.setVisibility(View.VISIBLE);
			success_view.setVisibility(View.GONE);
		}
	}
	
	private void initEvent(){
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		right.setOnClickListener(this);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String urls) {
				// Returning the default lets the WebView load each link itself instead of handing
				// it to another app.
				return super.shouldOverrideUrlLoading(view, urls);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String urls) {
				super.onPageFinished(view, urls);
				// An exact string match: a success URL with any extra query or trailing slash is
				// not recognised.
				if(urls.equals(Urls.shop_bind_public_success)){
					if(isBindPay){
						isBind = true;
					}else{
						right.setText("回到店铺");
						right.setEnabled(true);
						right.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		webview.loadUrl(url);
		WebSettings webSettings = webview.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);//支持缩放
		webSettings.setJavaScriptEnabled(true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			// Without both pay mode and a reached success page, no result is set before finishing.
			if(isBindPay && isBind)
				setResult(0x0010);
			finish();
			break;
		case R.id.titleRight:
			// The right button's action is chosen from its current label, which initView or
			// onPageFinished set.
			if(right.getText().equals("回到店铺")){
				setResult(0x0030);
				finish();
			}else if(right.getText().equals("修改")){
				webview.setVisibility(View.VISIBLE);
				success_view.setVisibility(View.GONE);
				// After "修改" the button stays hidden unless the success page loads again outside
				// pay mode.
				right.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

}

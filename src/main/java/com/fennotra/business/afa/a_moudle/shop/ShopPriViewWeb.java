/*
 * Shows a shop preview page in an HtmlWebView. onCreate reads the shop link and a return tag from
 * the intent extras, sets up the title bar, progress bar and web clients, then starts a
 * GetResponseTask for the link. The task POSTs to the URL on a background thread and reads the
 * reply. After a full read, and also after an IOException, it posts a loadUrl of the same URL to
 * the UI thread, so the WebView does the visible load. The title-bar back button uses the tag to
 * choose which screen to return to.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.main.MainActivity;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.view.HtmlWebView;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShopPriViewWeb extends BaseActivity implements View.OnClickListener {
	private TextView titleLeft, titleCenter;
	private ProgressBar bar;
	private CookieSyncManager cookieSyn;
	private HtmlWebView msgDetailContent;
	/**
	 * tag picks the back destination in onClick: "info" or "main".
	 */
	private String shop_link = "", tag;
	private Context context;
	/**
	 * firstIn is only read, so each onCreate sends the initial link through GetResponseTask;
	 * isCheck decides in shouldOverrideUrlLoading whether followed links do too.
	 */
	private Boolean firstIn = true, isCheck = false; // 判断首次进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.shop_preview_webview);
		titleCenter = (TextView) findViewById(R.id.titleCeneter);
		titleCenter.setText("店铺预览");
		titleLeft = (TextView) findViewById(R.id.titleLeft);
		titleLeft.setBackgroundResource(R.drawable.back);
		titleLeft.setOnClickListener(this);
		// getExtras() must be non-null: the launching intent has to carry shop_link and tag.
		shop_link = this.getIntent().getExtras().getString("shop_link");
		tag = this.getIntent().getExtras().getString("tag");
		bar = (ProgressBar) findViewById(R.id.myProgressBar);
		msgDetailContent = (HtmlWebView) findViewById(R.id.shop_priview_webview);
		msgDetailContent.getSettings().setBlockNetworkImage(false);
		msgDetailContent.getSettings().setUserAgentString("AndroidApp");
		msgDetailContent.setLongClickable(false);
		msgDetailContent.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView shows no default
				// long-press action.
				return true;
			}
		});
		msgDetailContent.setWebChromeClient(new WebChromeClient() { // 对进度条的监听。
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// 100 means the page has finished loading; any lower value shows the bar
						// again if it was hidden and updates its fill.
						if (newProgress == 100) {
							bar.setVisibility(View.INVISIBLE); // 加载完网页进度条消失
						} else {
							if (View.INVISIBLE == bar.getVisibility()) { // 开始加载网页时显示进度条
								bar.setVisibility(View.VISIBLE);
							}

							bar.setProgress(newProgress); // 设置进度值
						}
						
						super.onProgressChanged(view, newProgress);
					}

				});

		msgDetailContent.setHorizontalScrollBarEnabled(false);
		// 当加载的网页需要重定向的时候就需要通过重写WebViewClient的shouldOverrideUrlLoading()方法来实现。
		msgDetailContent.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.d("Webview", "errorCode = " + errorCode
						+ "----------------------");
				// Replaces the error page with a blank one after logging the code.
				view.loadUrl("about:blank");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag=true;
				// While isCheck is false this returns false and the WebView follows the link
				// itself. When it is true, GetResponseTask fetches the link and later calls
				// loadUrl, and returning true cancels the WebView's own navigation.
				if (isCheck) {
					new GetResponseTask(url).execute();
					isCheck = true;
				}else{
					flag=false;
				}
				
				return flag;
			}

		});
		if (firstIn) {
			new GetResponseTask(shop_link).execute();
		}

	}// onCreate结束

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			// tag must be non-null because equals is called on it; any value other than "info" or
			// "main" just finishes this screen. CLEAR_TOP brings an existing target activity
			// forward and closes the activities above it.
			if (tag.equals("info")) {

				Intent intent = new Intent(this, ShopInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if (tag.equals("main")) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

		}
		return super.onKeyDown(keyCode, event);
	}

	private class GetResponseTask extends AsyncTask<Object, Void, String> {
		private String connectURL;

		private GetResponseTask(String URL) {
			this.connectURL = URL;
		}

		@Override
		protected String doInBackground(Object... params) {
			URL url = null;
			HttpURLConnection connect = null;
			BufferedReader in = null;

			try {
				url = new URL(connectURL);
				connect = (HttpURLConnection) url
						.openConnection();
				connect.setConnectTimeout(50000);
				connect.setRequestMethod("POST");
				connect.setRequestProperty("Content-Type", "text/html");
				connect.connect();

				String contentType = connect.getHeaderField("Content-Type");
				System.out.println(contentType + "-----------------内容");

				// getInputStream()是获取“url”的内容，这个内容可以是html,也可以是文件.
				// 下面获得html内容
				DataInputStream dis = new DataInputStream(
						connect.getInputStream());

				in = new BufferedReader(new InputStreamReader(
						dis, "UTF-8"));
				String line = null;
				StringBuffer html = new StringBuffer();

				// Lines are joined without line breaks, so a three-line reply becomes one string.
				while ((line = in.readLine()) != null) {
					html.append(line);
				}
				in.close();
				// The load starts only after the whole body has been read, and it is posted to the
				// UI thread because WebView methods must be called there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						msgDetailContent.loadUrl(connectURL);
					}
				});
				System.out.println(html);
				return html.toString();
			} catch (MalformedURLException e) {

			} catch (IOException e) {
				// On a connect or read failure the URL is still handed to the WebView to load; a
				// MalformedURLException loads nothing.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						msgDetailContent.loadUrl(connectURL);
					}
				});
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				if (connect != null) {
					connect.disconnect();
				}
			}
			// Reached only after an exception, returning the URL instead of a body.
			return connectURL;
		}
	}

}

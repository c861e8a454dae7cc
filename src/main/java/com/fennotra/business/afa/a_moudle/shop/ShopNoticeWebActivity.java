/*
 * Shows a shop notice web page whose address arrives in the Intent extra "url", and uses a back
 * button to close the screen. `GetResponseTask` fetches that address off the main thread and then
 * asks the `HtmlWebView` to load it on the UI thread, on both the success path and the I/O-error
 * path. A `WebChromeClient` drives the progress bar from load progress, and a `WebViewClient`
 * handles load errors and link taps. Long presses on the page are consumed.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.content.Context;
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
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.view.HtmlWebView;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 店铺公告网页
 */
public class ShopNoticeWebActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;

	private String tag;

	/**
	 * Read by `shouldOverrideUrlLoading` to decide whether a tapped link goes through
	 * `GetResponseTask`; it starts as false in `onCreate`.
	 */
	private Boolean isCheck;

	private TextView titleLeft, titleCenter;

	/**
	 * 加载进度条
	 */
	private ProgressBar bar;

	/**
	 * 加载信息内容
	 */
	private HtmlWebView msgDetailContent;

	private String withdraw_policy_url = "";

	private CookieSyncManager cookieSyn;

	/**
	 * 是否首次进入此页面。
	 */
	private Boolean firstIn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		isCheck = false;
		setContentView(R.layout.shop_preview_webview);

		titleCenter = (TextView) findViewById(R.id.titleCeneter);
		titleCenter.setText("店铺公告");
		titleLeft = (TextView) findViewById(R.id.titleLeft);
		titleLeft.setBackgroundResource(R.drawable.back);
		titleLeft.setOnClickListener(this);

		// The Intent must carry extras, and the fetch uses the "url" value from them.
		withdraw_policy_url = this.getIntent().getExtras().getString("url");

		bar = (ProgressBar) findViewById(R.id.myProgressBar);
		msgDetailContent = (HtmlWebView) findViewById(R.id.shop_priview_webview);

		// Network images are allowed, and every request carries the fixed user agent "AndroidApp".
		msgDetailContent.getSettings().setBlockNetworkImage(false);
		msgDetailContent.getSettings().setUserAgentString("AndroidApp");
		msgDetailContent.setLongClickable(false);
		// Returning true consumes the long press, so the page shows no selection or context menu.
		msgDetailContent.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }//设置长按不能显示
         });

		msgDetailContent.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					bar.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}

					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		msgDetailContent.setHorizontalScrollBarEnabled(false);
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
				// On a load error, the page is replaced with a blank one.
				view.loadUrl("about:blank");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isOpen = true;
				if (isCheck) {
					new GetResponseTask(url).execute();

					isCheck = true;
				} else {
					isOpen = false;
				}
				return isOpen;
			}
		});

		if (firstIn) {
			// Starts the first fetch of the notice address when the screen is created.
			new GetResponseTask(withdraw_policy_url).execute();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		}
	}

	private class GetResponseTask extends AsyncTask<Object, Void, String> {

		private String connectURL;

		private GetResponseTask(String URL) {
			this.connectURL = URL;
		}

		@Override
		protected String doInBackground(Object... params) {
			HttpURLConnection connect = null;
			try {
				URL url = new URL(connectURL);

				connect = (HttpURLConnection) url
						.openConnection();
				// The connect timeout is 50000 ms, that is, 50 seconds.
				connect.setConnectTimeout(50000);
				connect.setRequestMethod("POST");
				connect.setRequestProperty("Content-Type", "text/html");
				connect.connect();

				String contentType = connect.getHeaderField("Content-Type");
				System.out.println(contentType + "-----------------内容");
				DataInputStream dis = new DataInputStream(
						connect.getInputStream());

				// http body 部分流对象
				BufferedReader in = new BufferedReader(new InputStreamReader(
						dis, "UTF-8"));
				String eachLine = null;
				StringBuffer html = new StringBuffer();

				// 循环接收每行入数据
				try {
					// Lines are joined without separators, so line breaks are dropped from the
					// collected body.
					while ((eachLine = in.readLine()) != null) {
						// 将每一行入收数据进行拼接
						html.append(eachLine);
					}
				} finally {
					// The reader is closed even when a read throws.
					in.close();
				}

				// loadUrl must run on the UI thread, so it is handed to the activity's, which takes it
				// whether or not the view is attached yet. If the fetch throws first, the catch below
				// hands it on the same way.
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
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						msgDetailContent.loadUrl(connectURL);
					}
				});
			} finally {
				// The connection is released on every path, including after an exception.
				if (connect != null) {
					connect.disconnect();
				}
			}
			// Reached only after an exception; it returns the address that was requested.
			return connectURL;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}

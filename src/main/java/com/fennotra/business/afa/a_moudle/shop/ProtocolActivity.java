/*
 * Shows the merchant technical service agreement as a web page inside an embedded WebView, under a
 * title bar whose back button closes the screen. onCreate inflates the layout. initView then finds
 * and labels the title views. Last, initEvent wires the back button, installs the WebView clients,
 * loads the fixed agreement URL and turns on wide viewport, zoom and JavaScript.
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

/***
 * 商家服务协议页面
 *
 */
public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    private TextView left, center, right, rightTextView;
    private WebView webview;
    /**
     * Read only by onClick and never assigned in this class, so both keep their default of false.
     */
    private boolean isBind, isBindPay;

    private String url = "http://www.mall.example/tpl/html/agreementNew.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_weixin_public_activity);
        initView();
        initEvent();
    }

    /***
     * 初始化view
     */
    private void initView() {
        left = (TextView) findViewById(R.id.titleLeft);
        left.setBackgroundResource(R.drawable.back);
        center = (TextView) findViewById(R.id.titleCeneter);
        center.setText("示例电商平台技术服务协议");

        rightTextView = (TextView) findViewById(R.id.titleRight);
        // The right-hand title view is hidden, leaving only the back button and the centred title.
        rightTextView.setVisibility(View.GONE);
        webview = (WebView) findViewById(R.id.bind_webview);
    }

    /*** 初始化事件 */
    private void initEvent() {
        left.setOnClickListener(this);
        webview.setWebChromeClient(new WebChromeClient());
        // A WebViewClient whose shouldOverrideUrlLoading defers to the default return of false
        // keeps link navigation inside this WebView instead of handing it to another app. The
        // three overrides add nothing beyond the base behaviour.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webview.loadUrl(url);
        WebSettings webset = webview.getSettings();
        webset.setUseWideViewPort(true);
        webset.setSupportZoom(true);
        webset.setJavaScriptEnabled(true);
    }

    /*** 实现按钮的单击事件 */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.titleLeft:// 返回键
                // Result code 16 is set only when both flags are true; otherwise the screen
                // finishes without setting a result.
                if (isBindPay == true && isBind == true) {
                    setResult(16);
                }
                finish();
                break;
            default:
                break;
        }

    }
}

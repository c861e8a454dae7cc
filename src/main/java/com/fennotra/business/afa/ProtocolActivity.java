/*
 * Shows an agreement page in a WebView under a fixed title, with the left title view acting as a
 * back button that finishes the screen. onCreate calls initView to find the views, then initEvent
 * to wire the back click, set the clients, start loading the page and adjust the settings.
 */
package com.fennotra.business.afa;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fennotra.business.afa.base.BaseActivity;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {
    private TextView left,center,right;
    private WebView webview;
    /**
     * The only address this screen passes to loadUrl.
     */
    private String url = "http://www.mall.example/tpl/html/mall/agreementNew.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_weixin_public_activity);
        initView();
        initEvent();
    }

    private void initView() {
        left = (TextView)findViewById(R.id.titleLeft);
        left.setBackgroundResource(R.drawable.back);
        center = (TextView)findViewById(R.id.titleCeneter);
        center.setText("青松电商平台代理销售服务和结算协议");
        webview = (WebView)findViewById(R.id.bind_webview);
    }

    private void initEvent() {
        left.setOnClickListener(this);
        webview.setWebChromeClient(new WebChromeClient());
        // Each override only calls super, so behavior stays at the default, and having a
        // WebViewClient set keeps followed links inside this WebView instead of handing them to
        // another app.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webview.loadUrl(url);
        // Lets the page use its own viewport width, allows zooming and enables JavaScript for the
        // page.
        WebSettings settings = webview.getSettings();
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Only the back view has a case; any other click falls through the switch.
        switch (v.getId()){
            case R.id.titleLeft:
                finish();
                break;
        }
    }
}

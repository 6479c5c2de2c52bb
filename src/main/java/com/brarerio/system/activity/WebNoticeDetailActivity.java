/*
 * Shows the page at the "url" extra in a WebView with JavaScript enabled, with a return button
 * that closes the screen.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarerio.system.R;

/**
 * 通知详情：在页内打开通知的网址（extra "url"）
 */
public class WebNoticeDetailActivity extends BaseLingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_notice_detail);
        WebView webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes followed links load in this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops loading and destroys the WebView before super.onDestroy so it does not keep
        // working after the screen closes.
        WebView webView = (WebView) findViewById(R.id.web);
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}

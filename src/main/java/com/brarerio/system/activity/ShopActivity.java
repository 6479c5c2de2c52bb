/*
 * Loads the "url" extra in a WebView with JavaScript enabled and shows "title" in the header. The
 * starting URL loads in place; any navigation to another URL counts as picking a product. That
 * link goes back to the caller as "msg" with RESULT_CHOSEN, and the screen closes.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brarerio.system.R;

/**
 * 推荐商品：在页内打开商城（extra "url"、"title"）；点开一个商品即选中它，
 * 以结果码 666 把商品链接作为 "msg" 交回聊天页发出。
 */
public class ShopActivity extends BaseLingActivity {

    public static final int RESULT_CHOSEN = 666;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        final String url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Only an exact string match stays in the page, so a redirect to a different URL
                // also counts as a choice.
                if (link.equals(url)) {
                    return false;
                }
                setResult(RESULT_CHOSEN, new Intent().putExtra("msg", link));
                finish();
                return true;
            }
        });
        webView.loadUrl(url);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and destroyed before super.onDestroy, while the view hierarchy
        // can still be looked up.
        WebView webView = (WebView) findViewById(R.id.web);
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}

/*
 * Shows a web page passed in by Intent and lets the user share it through OnekeyShare. onCreate
 * sets up the WebView, reads the url, image_url, title and articalId extras, builds the share link
 * and starts loading, while the Chrome client drives the progress bar. Tapping share asks for
 * READ_SMS through MPermissions, and the proxy sends code 80 to requestReadSmsSuccess, which opens
 * the share sheet, or to requestReadSmsFail. When a share completes, the stored token and the
 * article id are posted to the server. The lifecycle overrides pause, resume and destroy the
 * WebView along with the activity.
 */
package com.brarerio.system.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.HashMap;

import onekeyshare.OnekeyShare;

public class WebActivity extends BaseLingActivity {

    private WebView webView;
    private String mUrl;
    private ProgressBar progressBar;
    private String title;
    private String imageUrl;
    private String sharedUrl;
    /**
     * Starts empty, but onCreate overwrites it with the articalId extra, which is null when that
     * extra is absent. The value is sent as articleId after a completed share.
     */
    private String articalId = "";
    /**
     * Request code for the SMS permission. It must stay equal to the 80 handled in
     * WebActivity$$PermissionProxy and to the annotations below, or results will not reach the
     * handlers.
     */
    private final static int READ_SMS = 80;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.web);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again if it was hidden and
                // updates it, so a new page load brings the bar back.
                if(newProgress==100){
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }
                else{
                    if(progressBar.getVisibility()==View.GONE)//开始加载网页时显示进度条
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so an https page may load http
            // resources. The API exists only from level 21, hence the version check.
            webView.getSettings().setMixedContentMode(0);

        }
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        imageUrl = intent.getStringExtra("image_url");
        title = intent.getStringExtra("title");
        // Keeps the text before the first & and appends a fixed mobile parameter, so a?id=5&uid=9
        // becomes a?id=5&mobile=88888888888, and a url with no & keeps all of it. The url extra
        // must be present, since a null mUrl throws here.
        sharedUrl = mUrl.split("&")[0]+"&mobile=88888888888";
        articalId = intent.getStringExtra("articalId");
        webView.loadUrl(mUrl);
    }

    public void onClickofWeb(View view) {
        switch (view.getId()) {
            case R.id.img_return : finish();break;
            case R.id.tv_share :
                // The permission is requested only when shouldShowRequestPermissionRationale
                // returns false; when it returns true the click does nothing. The result arrives
                // later through the proxy, not here.
                if (!MPermissions.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS, READ_SMS)) {
                MPermissions.requestPermissions(this, READ_SMS,Manifest.permission.READ_SMS);
                    break;
                }
        }
    }

    /**
     * Reached through the proxy when code 80 is granted, and the only path in this class that
     * opens the share sheet.
     */
    @PermissionGrant(READ_SMS)
    public void requestReadSmsSuccess() {
        showShare();
    }

    @PermissionDenied(READ_SMS)
    public void requestReadSmsFail() {
        ToastLing.showTime(WebActivity.this, "没有发短信权限", 15);
    }

    private void showShare() {
        // The SDK is initialised on every share, before OnekeyShare is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Hides the SMS platform from the share list.
        oks.addHiddenPlatform(ShortMessage.NAME);
        // title标题
        oks.setTitle(title);
//         titleUrl跳转链接
        oks.setTitleUrl(sharedUrl);
//         text是分享文本
        oks.setText(sharedUrl);
        // Falls back to the fixed logo when the extra is missing, empty or the literal string
        // "null".
        if (!TextUtils.isEmpty(imageUrl)&&!imageUrl.equals("null")) {
            oks.setImageUrl(imageUrl);
        }else {
            oks.setImageUrl("http://test.healthapp.example/res/back_main/img/logo.png");
        }

//         url分享链接
        oks.setUrl(sharedUrl);
//         comment是我对这条分享的评论
        oks.setComment("");
//         site是分享此内容的网站名称
        oks.setSite("");
//         siteUrl是分享此内容的网站地址
        oks.setSiteUrl(sharedUrl);

        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // Each callback posts its work with runOnUiThread, so toasts and the request start
                // on the main thread whatever thread the listener is called on.
                WebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastLing.showTime(WebActivity.this,"分享失败",13);
                    }
                });

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                WebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastLing.showTime(WebActivity.this, "分享成功", 13);
                        // Reports the share by posting the saved token, or an empty string if none
                        // is stored, and articalId to Constant.SHARED_URL. The request is tagged
                        // with this activity, and MyStringCallback handles the response.
                        OkHttpUtils.post()
                                .url(Constant.SHARED_URL)
                                .addHeader("accept","application/json")
                                .addParams("token", HealthyApplication.getInstance().mShared.getString("token",""))
                                .tag(WebActivity.this)
                                .addParams("articleId",articalId)
                                .build()
                                .execute(new MyStringCallback(WebActivity.this));

                    }
                });


            }

            @Override
            public void onCancel(Platform platform, int action) {
                WebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastLing.showTime(WebActivity.this,"取消分享",13);
                    }
                });
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView with the activity; onResume resumes it.
        webView.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the WebView released before the superclass teardown. It must not
        // be used after destroy.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}

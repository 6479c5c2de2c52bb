/*
 * Loads a page passed in by Intent into a WebView set up for wide, zoomed-out layouts, plugins,
 * geolocation and DOM and database storage, and lets the user share it through OnekeyShare.
 * onCreate applies the settings, attaches a Chrome client that drives the progress bar, reads the
 * extras, builds the share link and starts loading. Tapping share asks for READ_SMS through
 * MPermissions, and the proxy sends code 80 to requestReadSmsSuccess, which opens the share sheet,
 * or to requestReadSmsFail. When a share completes, the stored token and the article id are posted
 * to the server. The lifecycle overrides pause, resume and destroy the WebView with the activity.
 */
package com.brarerio.system.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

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

public class WebViewVideo extends BaseLingActivity {


    private WebView webView;
    private ProgressBar progressBar;
    private String title;
    private String imageUrl;
    private String sharedUrl;
    //全屏显示
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private FrameLayout video_fullView;// 全屏时视频加载view
    private String articalId = "";
    /**
     * Must match the 80 handled in WebViewVideo$$PermissionProxy and the annotations below.
     */
    private final static int READ_SMS = 80;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.web);
        WebSettings webSettings = webView.getSettings();

        // 设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
        // With wide viewport on, overview mode zooms the page out so its layout width fits the
        // screen on first load.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Database storage files are kept in the app's cache directory.
        webSettings.setDatabasePath(getApplicationContext().getCacheDir().getAbsolutePath());

        if (Build.VERSION.SDK_INT >= 21) {

            // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so an https page may load http
            // resources. The API exists only from level 21.
            webView.getSettings().setMixedContentMode(0);

        }

        // Gives the WebView input focus so the page can take key and text input at once.
        webView.requestFocus();

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Lower values show it again and update it, so each new
                // load brings it back.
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



        Intent intent = getIntent();
        // The url is held only in this local. The extra must be present, since the split below
        // throws on null.
        String src = intent.getStringExtra("url");
        imageUrl = intent.getStringExtra("image_url");
        title = intent.getStringExtra("title");
        // Overwrites the empty default and is null when the extra is absent. It is sent as
        // articleId after a completed share.
        articalId = intent.getStringExtra("articalId");

        // Keeps the text before the first & and appends a fixed mobile parameter, so v?id=7&x=1
        // becomes v?id=7&mobile=88888888888.
        sharedUrl = src.split("&")[0]+"&mobile=88888888888";
        webView.loadUrl(src);


    }
    /**
     * Reached through the proxy when code 80 is granted, and the only path here that opens the
     * share sheet.
     */
    @PermissionGrant(READ_SMS)
    public void requestReadSmsSuccess() {
        showShare();
    }

    @PermissionDenied(READ_SMS)
    public void requestReadSmsFail() {
        ToastLing.showTime(WebViewVideo.this, "没有发短信权限", 15);
    }
    public void onClickofWeb(View view) {
        switch (view.getId()) {
            case R.id.img_return : finish();break;
            case R.id.tv_share :
                // The permission is requested only when shouldShowRequestPermissionRationale
                // returns false; otherwise the click does nothing. The result arrives through the
                // proxy.
                if (!MPermissions.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS, READ_SMS)) {
                    MPermissions.requestPermissions(this, READ_SMS,Manifest.permission.READ_SMS);
                    break;
                }
        }
    }

    @Override
    protected void onPause() {
        // The WebView is paused before super.onPause and resumed before super.onResume, the
        // reverse of WebActivity's order.
        webView.onPause();
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // Loading is stopped and the WebView released before the superclass teardown. It must not
        // be used afterwards.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        webView.onResume();
        super.onResume();
    }

    /**
     * Same share setup as WebActivity, except that the SMS platform stays in the list.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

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
                // Callbacks post their work with runOnUiThread so toasts and the request start on
                // the main thread.
                WebViewVideo.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastLing.showTime(WebViewVideo.this,"分享失败",13);
                    }
                });

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                WebViewVideo.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastLing.showTime(WebViewVideo.this, "分享成功", 13);
                        // Posts the saved token, or an empty string if none is stored, and
                        // articalId to Constant.SHARED_URL. The request is tagged with this
                        // activity, and MyStringCallback handles the reply.
                        OkHttpUtils.post()
                                .url(Constant.SHARED_URL)
                                .addHeader("accept","application/json")
                                .addParams("token", HealthyApplication.getInstance().mShared.getString("token",""))
                                .tag(WebViewVideo.this)
                                .addParams("articleId",articalId)
                                .build()
                                .execute(new MyStringCallback(WebViewVideo.this));
                    }
                });


            }

            @Override
            public void onCancel(Platform platform, int action) {
                WebViewVideo.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastLing.showTime(WebViewVideo.this,"取消分享",13);
                    }
                });
            }
        });
        // 启动分享GUI
        oks.show(this);
    }
}

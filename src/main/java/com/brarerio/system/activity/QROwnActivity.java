/*
 * Shows the user's own QR code: avatar and nickname come from shared preferences, and the QR
 * image, channel code and scan count come from a server request made on every onResume. A bottom
 * popup offers sharing to WeChat, WeChat Moments or QQ through OnekeyShare, using the image URL
 * from the last successful load. Opening the popup dims the window to 0.6 alpha, and its dismiss
 * listener restores full alpha after 300 ms. btnCheck opens QRDetailActivity.
 */
package com.brarerio.system.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.CircleTransform;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.DensityUtil;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import onekeyshare.OnekeyShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码所有者界面
 */
public class QROwnActivity extends BaseLingActivity {

    private ImageView userHead, userQR;

    private TextView userName, userQRNumber, userScanNum;

    private TextView cancle, weiChat, weiChatFriends, tvQQ;

    private PopupWindow sharedPop;

    /**
     * A separately inflated copy of the screen layout, used only as the anchor passed to
     * showAtLocation.
     */
    private View parentView;

    /**
     * Filled only by a successful load; showShare hands this value to OnekeyShare, so it stays
     * null if no load has succeeded yet.
     */
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrown);

        ShareSDK.initSDK(this);

        parentView = getLayoutInflater().inflate(R.layout.activity_qrown, null);
        userHead = (ImageView) findViewById(R.id.userHead);
        userQR = (ImageView) findViewById(R.id.userQR);
        userName = (TextView) findViewById(R.id.userName);
        userQRNumber = (TextView) findViewById(R.id.pathNumber);
        userScanNum = (TextView) findViewById(R.id.allScanNum);

        View view = getLayoutInflater().inflate(R.layout.shared_layout, null);
        weiChat = (TextView) view.findViewById(R.id.wechat);
        setTextDrawableSize(weiChat, R.drawable.ssdk_oks_classic_wechat);
        weiChatFriends = (TextView) view.findViewById(R.id.wechatFriends);
        setTextDrawableSize(weiChatFriends, R.drawable.ssdk_oks_classic_wechatmoments);
        cancle = (TextView) view.findViewById(R.id.cancle);
        tvQQ = (TextView) view.findViewById(R.id.qq);
        setTextDrawableSize(tvQQ, R.drawable.ssdk_oks_classic_qq);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int weight = metrics.widthPixels;
        // The popup spans the full screen width in pixels and is as tall as its content.
        sharedPop = new PopupWindow(view, weight, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch, a background drawable and focus are set together so a tap outside or the
        // back key dismisses the popup.
        sharedPop.setOutsideTouchable(true);
        sharedPop.setBackgroundDrawable(new BitmapDrawable());
        sharedPop.setAnimationStyle(R.style.popupwindow_anim_style);
        sharedPop.setFocusable(true);
        sharedPop.update();

        sharedPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal from any path, including the cancel and share buttons, ends here, so
                // the dimmed window always returns to alpha 1 after 300 ms.
                sharedPop.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                }, 300);
            }
        });

        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPop.dismiss();
            }
        });

        weiChatFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share button starts the share first and then dismisses the popup, which
                // triggers the alpha restore above.
                showShare(WechatMoments.NAME);
                sharedPop.dismiss();
            }
        });

        weiChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(Wechat.NAME);
                sharedPop.dismiss();
            }
        });

        tvQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(QQ.NAME);
                sharedPop.dismiss();
            }
        });

    }

    /**
     * setCompoundDrawables draws nothing without bounds, so each icon is given a 50 dp square
     * before being set as the top drawable.
     */
    private void setTextDrawableSize(TextView text, int drawableRes) {
        Drawable drawable = getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, DensityUtil.dip2px(this, 50), DensityUtil.dip2px(this, 50));
        text.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * The avatar and name are set from local preferences at once; the QR fields wait for the
     * server response.
     */
    private void getData(){
        Glide.with(getApplicationContext()).load(HealthyApplication.getInstance().mShared.getString("headUrl", "")).transform(new CircleTransform(this)).into(userHead);
        userName.setText(HealthyApplication.getInstance().mShared.getString("nickname", ""));
        OkHttpUtils.post().url(Constant.HEADERQR).addHeader("accept", "application/json").
                addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // An empty response, a non-zero code and a transport error all end in the conflict
                // dialog.
                if(TextUtils.isEmpty(response)){
                    ShowConfictDialog.showConflictDialog(QROwnActivity.this);
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        // The value is discarded, but a missing desc throws JSONException and
                        // skips the update below.
                        jsonObject.getString("desc");
                        if (code == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            imageUrl = data.getString("codeUrl");
                            Glide.with(getApplicationContext()).load(imageUrl).into(userQR);
                            // remark is shown as the channel code and follows as the running scan
                            // count.
                            userQRNumber.setText("渠道编码：" + data.getString("remark"));
                            userScanNum.setText("已累计扫码  " + data.getString("follows"));
                        } else {
                            ShowConfictDialog.showConflictDialog(QROwnActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ShowConfictDialog.showConflictDialog(QROwnActivity.this);
            }
        });
    }

    /**
     * Dim first, then show, so the overlay and the popup appear together.
     */
    public void btnShared(View view) {

        setAlpha();
        sharedPop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 二维码检查
     * @param view
     */
    public void btnCheck(View view) {

        startActivity(QRDetailActivity.class);
    }

    public void setAlpha() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
    }

    /**
     * @param platform
     */
    private void showShare(String platform) {
        // Only the platform and image URL carry data; every text and link field is set to an empty
        // string.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setPlatform(platform);

        oks.setTitle("");
        oks.setTitleUrl("");
        oks.setText("");
        oks.setImageUrl(imageUrl);

        oks.setUrl("");
        oks.setComment("");
        oks.setSite("");
        oks.setSiteUrl("");

// 启动分享GUI
        oks.show(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The QR data is reloaded each time the screen returns to the front, keeping the scan
        // count current.
        getData();
    }
}

/*
 * Builds an invitation link from the invite_code extra and shares it through ShareSDK's
 * OnekeyShare. onCreate runs initView, which sets inviteUrl, before ShareSDK.initSDK and the
 * screen report with id 16. Each share button passes one platform name to showShare, except the
 * short-message button, which uses showShareMessage and puts the link in the message text. p holds
 * the upper-cased result of MD5Class.md5 on the code and goes into the link next to the code.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.beans.MD5Class;
import com.brarerio.system.beans.UploadAnalysis;

import onekeyshare.OnekeyShare;

public class InviteActivity extends BaseLingActivity {
    private String inviteUrl;
    /**
     * Set only when an invite code was passed in.
     */
    String p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initView();
        ShareSDK.initSDK(this);
        UploadAnalysis uploadAnalsysis = new UploadAnalysis();
        uploadAnalsysis.uploadAnalsysis(16, this);//上传打开界面

    }

    private void initView() {

        String invite_code = getIntent().getStringExtra("invite_code");
        if (!TextUtils.isEmpty(invite_code)) {
            p = MD5Class.md5(invite_code).toUpperCase();
        }
        // The link carries both the raw code and p, in the form "/invite/register?code=…&p=…"
        // after Constant.BASEURL.
        inviteUrl = Constant.BASEURL + "/invite/register?code=" + invite_code + "&p=" + p;
    }

    /**
     * 设置控件的点击事件
     *
     * @param view
     */
    public void sharedClick(View view) {
        // Handles the return button and five share buttons, each mapped to one platform name.
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.qq_shared:
                showShare(QQ.NAME);
                break;
            case R.id.weixin_shared:
                showShare(Wechat.NAME);
                break;
            case R.id.shortMsg_shared:
                showShareMessage(ShortMessage.NAME);
                break;
            case R.id.moments_shared:
                showShare(WechatMoments.NAME);
                break;
            case R.id.qzon_shared:
                showShare(QZone.NAME);
                break;
        }

    }

    /**
     * inviteUrl is used as the title link, content url and site url, so initView must run before
     * any share, which onCreate ensures.
     */
    private void showShare(String platforms) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setPlatform(platforms);
        oks.setTitle("上星芽助手，加入大型公益母婴咨询平台");
        oks.setTitleUrl(inviteUrl);
        oks.setText("星芽助手大型公益咨询平台，解决育儿过程中难题，现在加入我们吧！");
        oks.setImageUrl("http://test.app.example/res/back_main/img/logo.png");
        oks.setUrl(inviteUrl);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(inviteUrl);
        //启动分享GUI
        oks.show(this);
    }

    /**
     * The link is added to the message text instead of being set with setUrl, and no image, title
     * url or site is set.
     */
    private void showShareMessage(String platforms) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setPlatform(platforms);
        oks.setTitle("星芽助手");
        oks.setText("我邀请您加入星芽助手，注册下载APP与万名医生一起为公益事业献出自己力量，同时还可以获得相应奖励！" + inviteUrl);
        //启动分享GUI
        oks.show(this);
    }
}

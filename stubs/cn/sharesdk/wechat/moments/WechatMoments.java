// Stand-in for ShareSDK, a sharing service that is not rebuilt here: the WeChat moments share target's name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}

// Stand-in for the WeChat Open SDK, a billing service that is not rebuilt here: the app's link to WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Turns an Intent WeChat started the app with into a call on the handler; false for any other Intent. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

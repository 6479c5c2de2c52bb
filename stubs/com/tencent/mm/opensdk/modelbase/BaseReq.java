// Stand-in for the WeChat Open SDK, a billing service that is not rebuilt here: a request handed to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}

package com.brarerio.system.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.birds.service.PayCompleteActivity;
import com.brarerio.system.birds.service.PayFailActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat answers a payment to (its convention: <package>.wxapi.WXPayEntryActivity).
 * Paid opens PayCompleteActivity, anything else PayFailActivity; both read the order from the
 * "payInfo" preference stored before the payment.
 */
public class WXPayEntryActivity extends BaseLingActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        startActivity(resp.errCode == BaseResp.ErrCode.ERR_OK ? PayCompleteActivity.class : PayFailActivity.class);
        finish();
    }
}

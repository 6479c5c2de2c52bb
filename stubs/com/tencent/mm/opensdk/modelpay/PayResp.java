// Stand-in for the WeChat Open SDK, a billing service that is not rebuilt here: WeChat's answer to a payment order.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;
}

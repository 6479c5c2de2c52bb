// Stand-in for the Alipay SDK, a billing service that is not rebuilt here: every payment answers unpaid (user cancelled) unless a test's own call to setResultForTest says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String CANCELLED = "6001";

    private static volatile String resultStatus = CANCELLED;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus later payments answer, e.g. "9000" for paid; null restores unpaid. */
    public static void setResultForTest(String status) {
        resultStatus = status != null ? status : CANCELLED;
    }

    /** The outcome under the keys "resultStatus", "result" and "memo". */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", CANCELLED.equals(resultStatus) ? "用户取消" : "");
        return result;
    }
}

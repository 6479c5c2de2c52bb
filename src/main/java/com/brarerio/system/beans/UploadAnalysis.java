/*
 * Sends a usage event of the given type to the analysis endpoint for logged-in users only, posting
 * the stored token and the type as form parameters.
 */
package com.brarerio.system.beans;

import android.support.v7.app.AppCompatActivity;

import com.brarerio.system.Constant;
import com.brarerio.system.application.HealthyApplication;
import com.zhy.http.okhttp.OkHttpUtils;

public class UploadAnalysis {

    public void uploadAnalsysis(int type, AppCompatActivity appCompatActivity) {
        // The default true means a missing isTourist flag counts as a tourist, so nothing is sent;
        // the request is tagged with the activity and its result only logged by MyStringCallback.
        if (!HealthyApplication.getInstance().mShared.getBoolean("isTourist",true)) {
            OkHttpUtils
                    .post()
                    .url(Constant.ANALYSIS_DATA)
                    .addHeader("accept", "application/json")
                    .addParams("token", HealthyApplication.getInstance().mShared.getString("token",""))
                    .tag(appCompatActivity)
                    .addParams("type", type + "")
                    .build()
                    .execute(new MyStringCallback(appCompatActivity));
        }
    }

}

/*
 * Collects a title and a remark for an application against one policy and posts them to the
 * server. The policy id comes from the "id" string extra of the Intent that launched this screen.
 * On an "ok" state the screen shows a success toast and closes; otherwise it shows the server's
 * "info" text and stays open so the user can retry.
 */
package com.brarerio.system.birds;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.utils.CustomTextUtils;
import com.brarerio.system.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyApplyActivity  extends BaseLingActivity{
    private EditText titlee;
    private EditText remark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_apply);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlee =  (EditText) findViewById(R.id.title);
        remark = (EditText) findViewById(R.id.remark);
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is trimmed both for this check and for sending. The remark is not
                // trimmed for its check or when it is sent.
                if (CustomTextUtils.isEmpty(titlee.getText().toString().trim())){
                    ToastUtils.showToast(PolicyApplyActivity.this,"请输入标题");
                }else if (CustomTextUtils.isEmpty(remark.getText().toString())){
                    ToastUtils.showToast(PolicyApplyActivity.this,"请输入备注");
                }else {
                    // A request goes out only when both checks pass. Every tap that passes them
                    // sends a new request.
                    OkHttpUtils.post()
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("m", "policyApply.add")
                            .addParams("policy_id", getIntent().getStringExtra("id"))
                            .addParams("title", titlee.getText().toString().trim())
                            .addParams("content", remark.getText().toString())
                            .url(Constant.POLICY_ADD).build()
                            .execute(new MyStringCallback(PolicyApplyActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response, id);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Both "state" and "info" are read before the branch, so a
                                        // reply without "info" throws JSONException even when the
                                        // state is "ok", and neither a toast nor finish happens.
                                        String code = jsonObject.getString("state");
                                        String desc = jsonObject.getString("info");
                                        if (code.equals("ok")) {
                                            ToastUtils.showToast(PolicyApplyActivity.this, "提交成功");
                                            finish();
                                        } else {
                                            ToastUtils.showToast(PolicyApplyActivity.this, desc);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
    }
}

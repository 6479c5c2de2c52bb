/*
 * Runs a two-step phone-number change screen. Step one shows the account's current number, read
 * from cached JSON in shared preferences, sends an SMS code to it and posts that code for
 * checking. When the server answers "ok", the second panel appears and isNew is set. Step two
 * posts a new 11-digit number with its own code and closes the screen on success. Every request
 * carries the saved token and expects a JSON reply with "state" and "info". Any reply other than
 * "ok" shows "info" in a toast.
 */
package com.brarerio.system.birds.update;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.utils.CustomTextUtils;
import com.brarerio.system.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 修改手机号码页面
 */
public class UpdatePhoneActivity extends BaseLingActivity {
    /**
     * etv_phone and etv_code belong to the first panel, and etv_code_new and etv_phone_new to the
     * second.
     */
    private EditText etv_phone, etv_code,etv_code_new,etv_phone_new; //手机号 验证码


    /**
     * linearLayout1 holds the current-number step and linearLayout2 the new-number step; every
     * transition shows one and hides the other.
     */
    private LinearLayout linearLayout1,linearLayout2;

    Button nextBtn,nextBtnNew;

    private TextView tv_getCode,tv_getCode_new;

    /**
     * Overwritten on each sendCaptcha call with the trimmed number of whichever step is active.
     */
    private String phone; //手机号
    private String code; //验证码
    private String password; //密码
    /**
     * The send-code button that the latest sendCaptcha call picked.
     */
    private TextView codePublic;
    /**
     * codeTimer drives the first panel's button and codeTimerNew the second's; they are kept only
     * so onDestroy can cancel them.
     */
    private CountDownTimer codeTimer, codeTimerNew;
    /**
     * False during step one and true once the old-number code is accepted; sendCaptcha and both
     * back paths branch on it.
     */
    private boolean isNew = false;

    /**
     * 页面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        linearLayout1 = (LinearLayout) findViewById(R.id.linear1);
        linearLayout2 = (LinearLayout) findViewById(R.id.linear2);

        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtnNew = (Button) findViewById(R.id.nextBtn_new);

        etv_phone = (EditText) findViewById(R.id.etv_phone);
        etv_code = (EditText) findViewById(R.id.etv_code);

        etv_code_new = (EditText) findViewById(R.id.etv_code_new);
        etv_phone_new = (EditText) findViewById(R.id.etv_phone_new);

        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        tv_getCode_new = (TextView) findViewById(R.id.tv_getCode_new);

        // Prefills the current number. If parsing gives null, the field stays empty and editable.
        JSONObject jsonObject = JSON.parseObject(HealthyApplication.getInstance().mShared.getString("allInfo", ""));
        if (jsonObject != null) {
            etv_phone.setText(CustomTextUtils.formateEmpty(jsonObject.getString("phone")));
            // Locked so the step-one code request always uses the stored number.
            etv_phone.setEnabled(false);
        }
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same logic as onBackPressed: on step two it returns to step one and keeps any
                // typed text; on step one it closes the screen.
                if(isNew){
                    linearLayout1.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.GONE);
                    isNew = false;
                }else{
                    finish();
                }
            }
        });
        setOnClickListener();
    }

    private void setOnClickListener() {
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the code is checked and posted here; the old number is not sent, and the
                // token is what goes with it.
                if (CustomTextUtils.isEmpty(etv_code.getText().toString())) {//判断验证码是否为空
                    ToastUtils.showToast(UpdatePhoneActivity.this, "请输入验证码");
                } else {//校验原手机号
                    OkHttpUtils
                            .post()
                            .url(Constant.CHECKOLDPHONE)
                            .tag(this)
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("code", etv_code.getText().toString().trim())
                            .build()
                            .execute(new MyStringCallback(UpdatePhoneActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        org.json.JSONObject object = new org.json.JSONObject(response);
                                        String success = object.getString("state");//是否成功
                                        String desc = object.getString("info");//消息
                                        // isNew is set here, so later sendCaptcha calls target the
                                        // new number and its endpoint.
                                        if (success.equals("ok")) {//如果成功
                                            isNew = true;
                                            linearLayout1.setVisibility(View.GONE);
                                            linearLayout2.setVisibility(View.VISIBLE);
                                        } else {//如果没有成功
                                            ToastLing.showTime(UpdatePhoneActivity.this, desc, 10);

                                        }
                                    } catch (Exception e) {
                                        // A malformed reply or a missing "state" or "info" key is
                                        // only logged, and the user sees no message.
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });

        nextBtnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the trimmed length is checked here; for example, a 10-character entry is
                // rejected before the code check runs.
                if(etv_phone_new.getText().toString().trim().length() != 11){
                    ToastUtils.showToast(UpdatePhoneActivity.this, "请输入正确的手机号");
                }else if (CustomTextUtils.isEmpty(etv_code_new.getText().toString())) {//判断验证码是否为空
                    ToastUtils.showToast(UpdatePhoneActivity.this, "请输入验证码");
                } else {//提交新手机号
                    OkHttpUtils
                            .post()
                            .url(Constant.CHECKNEWPHONE)
                            .tag(this)
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("newPhone", etv_phone_new.getText().toString().trim())
                            .addParams("newCode", etv_code_new.getText().toString().trim())
                            .build()
                            .execute(new MyStringCallback(UpdatePhoneActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        org.json.JSONObject object = new org.json.JSONObject(response);
                                        String success = object.getString("state");//是否成功
                                        String desc = object.getString("info");//消息
                                        // The screen closes only after the server accepts the new
                                        // number and code.
                                        if (success.equals("ok")) {//如果成功
                                            ToastUtils.showToast(UpdatePhoneActivity.this, "修改成功");
                                            finish();
                                        } else {//如果没有成功
                                            ToastLing.showTime(UpdatePhoneActivity.this, desc, 10);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });


        //获取验证码
        tv_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCaptcha();
            }
        });
        tv_getCode_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCaptcha();
            }
        });
    }
    public void sendCaptcha() {
        // The number comes from the field of the current step, so the caller's step decides which
        // number gets the code.
        phone = isNew ? etv_phone_new.getText().toString().trim():etv_phone.getText().toString().trim();
        String url;
        if(isNew){
            url=Constant.SENDMSGBYNEWPHONE;
        }else{
            url=Constant.SENDMSGBYCHANGEPHONE;
        }
        // The countdown started below writes to the button chosen by this call, held in
        // codeButton.
        codePublic = isNew?tv_getCode_new: tv_getCode;
        final TextView codeButton = codePublic;
        // Same 11-character rule as step two; shorter or longer input shows a toast and sends no
        // request.
        if (phone.length() != 11) {
            ToastLing.showTime(UpdatePhoneActivity.this, "你输入的手机号有误，请重新输入!", 15);

        } else {


            // Both steps post the number under the "newPhone" parameter; only the URL differs.
            OkHttpUtils
                    .post()
                    .url(url)
                    .tag(this)
                    .addHeader("accept", "application/json")
                    .addParams("token", HealthyApplication.getInstance().mShared.getString("token",""))
                    .addParams("newPhone", phone)
                    .build()
                    .execute(new MyStringCallback(UpdatePhoneActivity.this) {
                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                org.json.JSONObject object = new org.json.JSONObject(response);
                                String success = object.getString("state");//是否成功
                                String desc = object.getString("info");//消息
                                if (success.equals("ok")) {//如果成功
                                    //验证码显示倒计时 并设置为不可用状态
                                    CountDownTimer timer = new CountDownTimer(60000,1000) {
                                        public void onTick(long l) {
                                            codeButton.setText(l/1000+"秒后重试");
                                        }

                                        public void onFinish() {
                                            // Re-enables the button and restores its label once
                                            // the full minute has passed.
                                            codeButton.setClickable(true);
                                            codeButton.setText("获取验证码");
                                        }
                                    }.start();
                                    // Stores the timer in the field for its button so onDestroy
                                    // can cancel it.
                                    if (codeButton == tv_getCode_new) {
                                        codeTimerNew = timer;
                                    } else {
                                        codeTimer = timer;
                                    }
                                    // The button is disabled only after a successful send, so a
                                    // failed request leaves it usable for a retry.
                                    codeButton.setClickable(false);

                                } else {//如果没有成功
                                    ToastLing.showTime(UpdatePhoneActivity.this, desc, 10);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }

    @Override
    public void onBackPressed() {
        // Keep in step with the return icon handler, which does the same.
        if(isNew){
            linearLayout1.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.GONE);
            isNew = false;
        }else{
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels any running countdown so its callbacks stop updating this activity's views after
        // it is destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        if (codeTimerNew != null) {
            codeTimerNew.cancel();
        }
        super.onDestroy();
    }
}

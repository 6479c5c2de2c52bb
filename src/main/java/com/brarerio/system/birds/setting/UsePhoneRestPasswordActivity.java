/*
 * Other path of the pay password reset, where the user proves account ownership with an SMS code.
 * onCreate shows the masked phone and asks for a code at once if the cached account info parses,
 * and tv_getCode asks again. After each successful send, sendCaptcha starts a 60-second countdown
 * on tv_getCode and makes it unclickable until the countdown ends. It cancels any running timer
 * first, so only one timer updates the label. The next button posts the typed code, and an "ok"
 * reply opens ResetPayNewPasswordActivity.
 */
package com.brarerio.system.birds.setting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONException;

/**
 * Describle:使用手机号重置支付密码
 */

public class UsePhoneRestPasswordActivity extends BaseLingActivity
{

    TextView phone,tv_getCode;
    EditText etv_code;
    /**
     * Holds the countdown that is running now. It is replaced on each successful send and
     * cancelled in onDestroy, so it stops updating the label once the screen is gone.
     */
    CountDownTimer countDownTimer;
    /**
     * Set in onCreate so ResetPayNewPasswordActivity can finish this screen after a successful
     * reset. It is cleared in onDestroy.
     */
    public static UsePhoneRestPasswordActivity instance = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_phone_rest_password);
        phone = (TextView) findViewById(R.id.phone);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        etv_code = (EditText) findViewById(R.id.etv_code);
        // Lets ResetPayNewPasswordActivity finish this screen after the new password is saved.
        instance = this;
        
        // If parsing gives null, the phone is not shown and no code is requested automatically, so
        // the user has to tap tv_getCode.
        JSONObject jsonObject = JSON.parseObject(HealthyApplication.getInstance().mShared.getString("allInfo",""));

        if (jsonObject != null)
        {
            String phoneNum = CustomTextUtils.formateEmpty(jsonObject.getString("phone"));
            // Same masking as on the new-password screen: characters 3 to 8 become six asterisks.
            phone.setText((new StringBuilder(phoneNum).replace(3,9,"******")));
            //发送验证码
            sendCaptcha();
        }

        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The previous-step button just closes this screen.
        findViewById(R.id.preBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Taps do nothing while the countdown runs, because sendCaptcha makes the label
        // unclickable until onFinish.
        tv_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送验证码
                sendCaptcha();
            }
        });

        findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a code that is only spaces is rejected before any
                // request is sent.
                String code = etv_code.getText().toString().trim();
                if (CustomTextUtils.isEmpty(code))
                {
                    ToastUtils.showToast(UsePhoneRestPasswordActivity.this,"请输入验证码");
                    return;
                }

                OkHttpUtils
                        .post()
                        .addHeader("accept","application/json")
                        .addParams("token",HealthyApplication.getInstance().mShared.getString("token",""))
                        .addParams("code",code)
                        .url(Constant.CHECK_PHONE_BYCODE)
                        .build()
                        .execute(new MyStringCallback(UsePhoneRestPasswordActivity.this)
                        {
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                try
                                {
                                    org.json.JSONObject jsonObject = new org.json.JSONObject(response);

                                    // This local code holds the reply state and hides the typed
                                    // code in the enclosing listener.
                                    String code = jsonObject.getString("state");
                                    String desc = jsonObject.getString("info");

                                    if (code.equals("ok"))
                                    {
                                        startActivity(ResetPayNewPasswordActivity.class);
                                    }else
                                    {
                                        ToastUtils.showToast(UsePhoneRestPasswordActivity.this,desc);
                                    }

                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
    }


    public void sendCaptcha()
    {
        OkHttpUtils.post().url(Constant.SEND_MSG_FOR_CHANGE_PAY_PASSWORD)
                .tag(this)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(this)
                {
                    @Override
                    public void onResponse(String response, int id) {

                        try
                        {
                            org.json.JSONObject object = new org.json.JSONObject(response);
                            String success = object.getString("state");
                            String desc = object.getString("info");
                            if (success.equals("ok"))
                            {
                                // Stops an earlier countdown so that two timers do not both write
                                // to tv_getCode after a resend.
                                if (countDownTimer != null)
                                {
                                    countDownTimer.cancel();
                                }
                                // Runs for 60000 ms and ticks every 1000 ms. The label shows whole
                                // seconds left, so 59400 ms left shows as "59秒后重试" because integer
                                // division drops the rest.
                                countDownTimer = new CountDownTimer(60000, 1000)
                                {
                                    public void onTick(long millisUntilFinished)
                                    {
                                        tv_getCode.setText(millisUntilFinished / 1000 + "秒后重试");
                                    }

                                    public void onFinish() {
                                        tv_getCode.setClickable(true);
                                        tv_getCode.setText("重发短信");
                                    }
                                }.start();
                                // The label stays unclickable until onFinish sets it clickable
                                // again. A failed send leaves it as it was.
                                tv_getCode.setClickable(false);
                            } else
                            {
                                // On failure no timer starts and the server's info text is shown.
                                ToastLing.showTime(UsePhoneRestPasswordActivity.this,desc, 10);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks that would otherwise keep updating tv_getCode after the
        // screen is destroyed.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // instance is cleared only if it still points to this object, as in
        // ResetPayPasswordActivity.
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

}

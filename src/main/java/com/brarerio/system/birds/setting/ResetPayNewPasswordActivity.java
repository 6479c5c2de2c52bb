/*
 * Final step of the pay password reset: takes a new pay password from a PIN-style input and posts
 * it with the session token. The text is stored in password only when the input widget reports it
 * is complete, and the submit button checks that field. The server's info message is shown in both
 * outcomes. On "ok", it finishes the earlier reset screens through their static instance fields,
 * stores isSetPassword2 in shared preferences, then closes itself.
 */
package com.brarerio.system.birds.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.utils.CustomTextUtils;
import com.brarerio.system.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import lsp.com.lib.PasswordInputEdt;

import org.json.JSONException;

/**
 * Describle:重置支付密码
 */
public class ResetPayNewPasswordActivity extends BaseLingActivity {
    private PasswordInputEdt passwordInputEdt;
    /**
     * Set only by onInputOver, so submit sees the last completed input. It stays empty until the
     * first completion.
     */
    String password = "";
    private TextView phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pay_new_password);
        passwordInputEdt = (PasswordInputEdt) findViewById(R.id.editPassword);
        phone = (TextView) findViewById(R.id.phone);

        // fastjson parses the cached account info. When the result is null, the phone label is
        // left unchanged.
        JSONObject jsonObject = JSON.parseObject(HealthyApplication.getInstance().mShared.getString("allInfo", ""));
        if (jsonObject != null) {

            String phoneNum = CustomTextUtils.formateEmpty(jsonObject.getString("phone"));
            // Characters 3 to 8 are replaced by six asterisks, so "12345678901" shows as
            // "123******01". A number shorter than three characters makes StringBuilder.replace
            // throw.
            phone.setText("请为账号"+(new StringBuilder(phoneNum).replace(3,9,"******")));
        }
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the request when no full password has been entered yet.
                if (CustomTextUtils.isEmpty(password))
                {
                    ToastUtils.showToast(ResetPayNewPasswordActivity.this,"请输入密码");
                }else
                {
                    OkHttpUtils
                            .post()
                            .addHeader("accept","application/json")
                            .addParams("token",HealthyApplication.getInstance().mShared.getString("token",""))
                            .addParams("newPayPassword",password)
                            .url(Constant.SET_PAY_PASSWORD)
                            .build()
                            .execute(new MyStringCallback(ResetPayNewPasswordActivity.this)
                            {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response, id);
                                    try
                                    {
                                        org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                                        String code = jsonObject.getString("state");
                                        String desc = jsonObject.getString("info");
                                        // The toast is shown before the state is checked, so the
                                        // server message appears for both success and failure.
                                        ToastUtils.showToast(ResetPayNewPasswordActivity.this,desc);
                                        if (code.equals("ok"))
                                        {
                                            // Each earlier step is matched by its static instance.
                                            // A field that is null because its screen was already
                                            // destroyed matches nothing, so only screens still
                                            // alive are finished.
                                            for (AppCompatActivity activity: HealthyApplication.getInstance().activitieList)
                                            {
                                                if (activity == ResetPayPasswordActivity.instance || activity == UsePhoneRestPasswordActivity.instance)
                                                {
                                                    activity.finish();
                                                }
                                            }
                                            // commit writes the flag at once, before this screen
                                            // closes.
                                            HealthyApplication.getInstance().editor.putBoolean("isSetPassword2",true).commit();

                                            finish();
                                        }

                                    } catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });

        passwordInputEdt.setOnInputOverListener(new PasswordInputEdt.onInputOverListener() {
            @Override
            public void onInputOver(String text) {
                password = text;
            }
        });
    }


}

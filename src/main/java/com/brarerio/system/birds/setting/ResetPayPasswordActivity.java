/*
 * First step of the pay password reset: checks the current pay password with the server. On "ok"
 * it opens ResetPayNewPasswordActivity, otherwise it shows the server's info as a toast. A second
 * button opens UsePhoneRestPasswordActivity, which checks the user by SMS code instead of by the
 * old password. The static instance lets the final step close this screen once the new password is
 * saved.
 */
package com.brarerio.system.birds.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * Describle:重置支付密码
 */

public class ResetPayPasswordActivity extends BaseLingActivity
{
    EditText password;

    TextView phone,usePhoneBtn;
    LinearLayout passwordLinear;
    /**
     * Set in onCreate so ResetPayNewPasswordActivity can finish this screen after a successful
     * reset. It is cleared in onDestroy.
     */
    public  static ResetPayPasswordActivity instance = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pay_password);

        passwordLinear = (LinearLayout) findViewById(R.id.passwordLinear);
        // Set before any request can start, so the final step can always find this screen while it
        // is alive.
        instance = this;

        password = (EditText) findViewById(R.id.password);

        usePhoneBtn = (TextView) findViewById(R.id.preBtn);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is trimmed, so input that is only spaces counts as empty and sends no
                // request.
                String passwords = password.getText().toString().trim();
                if (CustomTextUtils.isEmpty(passwords))
                {
                    ToastUtils.showToast(ResetPayPasswordActivity.this,"请输入支付密码");
                    return;
                }

                OkHttpUtils
                        .post()
                        .addHeader("accept","application/json")
                        .addParams("token",HealthyApplication.getInstance().mShared.getString("token",""))
                        .addParams("payPassword",passwords)
                        .url(Constant.CHECK_PAY_PASSWORD)
                        .build()
                        .execute(new MyStringCallback(ResetPayPasswordActivity.this)
                        {
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                try
                                {
                                    JSONObject jsonObject = new JSONObject(response);

                                    String code = jsonObject.getString("state");
                                    String desc = jsonObject.getString("info");

                                    // This screen stays open under the new one.
                                    // ResetPayNewPasswordActivity finishes it after a successful
                                    // reset.
                                    if (code.equals("ok"))
                                    {
                                        startActivity(ResetPayNewPasswordActivity.class);
                                    }else
                                    {
                                        ToastUtils.showToast(ResetPayPasswordActivity.this,desc);
                                    }

                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        setOnCLickListener();
    }


    /**
     * Wires only the button that switches to the SMS-code path. The other buttons are set up in
     * onCreate.
     */
    private void setOnCLickListener() {

        usePhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UsePhoneRestPasswordActivity.class);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // instance is cleared only if it still points to this object, so a newer screen that set
        // itself before this one's onDestroy keeps its reference.
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }


}

/*
 * Registers a company or driver account. The code button sends the phone number to request a
 * verification code, then locks itself for 60 s. The submit button checks the password and posts
 * phone, code, password, account type and company name. The radio group sets tag, which shows or
 * hides the company-name row and also decides which screen follows registration. When the state is
 * "ok", the response's data object and token are saved through the application's editor, and
 * either the driver-verification or the member-center screen is opened before this one finishes.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.birds.MemberCenterActivity;
import com.brarerio.system.birds.VertifyDriverActivity;
import com.brarerio.system.utils.CheckRegularUtils;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.brarerio.system.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

public class RegisterActivity extends BaseLingActivity {
  private EditText etv_phone;
  private EditText etv_code;
  private  TextView tv_getCode;
  private EditText etv_password;
    private EditText etv_password2;
    private RadioGroup radio_type;
    private EditText companyName;
    LinearLayout company;
    /**
     * Set only after a code has been sent; kept so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;
   /**
    * Account type sent as "type": 0 for company, which is the default, or 1 for driver.
    */
   private int tag=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        tv_getCode=(TextView) findViewById(R.id.tv_getCode);
        etv_phone=(EditText) findViewById(R.id.etv_phone);
        etv_code=(EditText) findViewById(R.id.etv_code);
        companyName=(EditText) findViewById(R.id.companyName);
        company=(LinearLayout) findViewById(R.id.company);
        etv_password=(EditText) findViewById(R.id.etv_password);
        etv_password2=(EditText) findViewById(R.id.etv_password2);
        radio_type=(RadioGroup)findViewById(R.id.radio_type);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button is checked before the listener is attached, so no callback runs and tag keeps
        // its initial 0.
        radio_type.check(R.id.rb_company);
        radio_type.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id other than the two buttons leaves tag and the company row unchanged.
                switch (checkedId) {
                    case R.id.rb_company:
                       tag=0;
                        company.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_driver:
                     tag=1;
                        company.setVisibility(View.GONE);
                        break;
                }
            }
        });
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length 6 to 16 is checked on the trimmed text, which is the value sent.
                if (TextUtils.isEmpty(etv_password.getText().toString().trim())||etv_password.getText().toString().trim().length()<6||etv_password.getText().toString().trim().length()>16){
                    ToastLing.showTime(RegisterActivity.this,"密码长度为6-16位！",15);
                    return;
                }
                // The comparison uses the untrimmed text, so "abc123 " and "abc123" count as
                // different even though the trimmed value is what gets sent.
                if (!etv_password.getText().toString().equals(etv_password2.getText().toString())){
                    ToastUtils.showToast(RegisterActivity.this,"两次密码不一致");
                    return;
                }
                // A new dialog is created on every tap; onResponse dismisses it both on success
                // and in the catch.
                final ProgressDialogUtils dialogUtils=new ProgressDialogUtils(RegisterActivity.this);
                dialogUtils.showDialog("注册中...");
                // The company name is sent for both account types. For a driver it still holds
                // whatever was typed before the row was hidden.
                OkHttpUtils.post().url(Constant.REGISTER_URL)
                        .addParams("phone",etv_phone.getText().toString().trim())
                        .addParams("code",etv_code.getText().toString().trim())
                        .addParams("password",etv_password.getText().toString().trim())
                        .addParams("type",tag+"")
                        .addParams("name",companyName.getText().toString().trim())
                        .build().execute(new MyStringCallback(RegisterActivity.this) {
                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Both "state" and "info" must be present; if either is
                                    // missing the exception is caught, the dialog is closed and
                                    // a failure message is shown.
                                    String state = jsonObject.getString("state");
                                    String info = jsonObject.getString("info");
                                    // The server's info text is shown before the state is checked,
                                    // so it appears on failure as well as on success.
                                    ToastLing.showTime(RegisterActivity.this, info,13);
                                    dialogUtils.dismissDialog();
                                    if (state.equals("ok")){
                                        // A missing "data" object or "token" throws into the
                                        // catch, which shows the failure toast after info was
                                        // already shown. If only the token is missing, allInfo has
                                        // already been committed.
                                        HealthyApplication.getInstance().editor.putString("allInfo", jsonObject.getJSONObject("data").toString()).commit();
                                        HealthyApplication.getInstance().editor.putString("token",jsonObject.getString("token")).commit();
                                        // tag is read when the response arrives, so switching the
                                        // radio while the request is pending changes which screen
                                        // opens.
                                        if (tag==1) {
                                            startActivity(VertifyDriverActivity.class);

                                        } else {
                                            startActivity(MemberCenterActivity.class);

                                        }
                                        finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dialogUtils.dismissDialog();
                                    ToastLing.showTime(RegisterActivity.this, "注册失败", 13);
                                }

                            }
                        });
            }
        });
        findViewById(R.id.tv_getCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone=etv_phone.getText().toString().trim();
                // Only numbers that CheckRegularUtils.isMobile accepts are sent; any other number
                // gets an error toast and no request.
                if(CheckRegularUtils.isMobile(phone)){
                    OkHttpUtils.post().url(Constant.GET_VERIFICATION_OF_REGOSTERCODE)
                            .addParams("phone",phone)
                            .build()
                            .execute(new MyStringCallback(RegisterActivity.this){

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String state = jsonObject.getString("state");
                                        String info = jsonObject.getString("info");
                                        if (state.equals("ok")) {
                                            ToastLing.showTime(RegisterActivity.this, "发送成功", 13);
                                            // The button is disabled only after the server
                                            // accepts, so taps made before the reply each send
                                            // another request.
                                            tv_getCode.setClickable(false);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            });
                                            // Counts 60 s in 1 s ticks. Integer division drops the
                                            // fraction, so 59500 ms left shows as 59.
                                            countDownTimer = new CountDownTimer(60000, 1000){

                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    tv_getCode.setText(millisUntilFinished/1000 + "秒后重试");
                                                }

                                                @Override
                                                public void onFinish() {
                                                    // The button becomes usable again only when the
                                                    // countdown ends.
                                                    tv_getCode.setClickable(true);
                                                    tv_getCode.setText("获取验证码");
                                                }
                                            }.start();

                                        } else {
                                            ToastLing.showTime(RegisterActivity.this, info, 10);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                }else {
                    ToastLing.showTime(RegisterActivity.this, "你输入的手机号有误，请重新输入!", 15);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from writing to the label after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}

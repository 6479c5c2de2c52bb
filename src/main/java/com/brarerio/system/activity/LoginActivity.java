/*
 * Runs the login screen. onClickofLogin checks the connection and both fields, then posts the
 * phone and password to the login endpoint. On an "ok" reply it writes the credentials, session
 * and profile fields into the application's two preference editors and then routes the user.
 * Driver accounts (type 1) either go to driver verification or stay here, depending on
 * driver_state; every other successful login opens the main screen and closes this one. onResume
 * refills both fields from the saved login preferences. The static instance field exposes the live
 * activity until it is destroyed.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.birds.BirdsMainActivity;
import com.brarerio.system.birds.VertifyDriverActivity;
import com.brarerio.system.utils.NetWorkUtils;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.brarerio.system.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */

public class LoginActivity extends BaseLingActivity {

    private EditText usernameEditText;
    private EditText passwordEditText;
    private TextView tv_forget;
    private TextView tv_register;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance of this
     * screen exists.
     */
    public static LoginActivity instance = null;

    /**
     * These hold the trimmed inputs taken when login is pressed; the response callback reads them
     * to store the credentials that were sent.
     */
    private String loginName;
    private String password;
    private String chatid;
    private String chatpd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        instance = this;
        usernameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_register = (TextView) findViewById(R.id.tv_regeist);
    }

    /**
     * Dispatches on the clicked view's id: the login button, the register link or the
     * forgot-password link; any other id is ignored.
     */
    public void onClickofLogin(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // The connection is checked before the inputs are read, so with no network the
                // user sees only the failure toast.
                if (!NetWorkUtils.isNetWorkConnected(LoginActivity.this)) {
                    ToastLing.showfail(LoginActivity.this);
                    return;
                }
                // Both values are trimmed, so input made only of spaces counts as empty and is
                // rejected below.
                loginName = usernameEditText.getText().toString().trim();
                password = passwordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(loginName)) {
                    ToastLing.showTime(LoginActivity.this, "手机号为空", 15);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastLing.showTime(LoginActivity.this, "密码为空", 15);
                    return;
                }
                // The dialog is shown before the request is sent, and each callback path below
                // dismisses it: the parsed reply, the JSON error and the request error.
                final ProgressDialogUtils progressDialogUtils = new ProgressDialogUtils(LoginActivity.this);
                progressDialogUtils.showDialog("登录中...");
                OkHttpUtils
                        .post()
                        .url(Constant.LOGIN_URL)
                        .tag(this)
                        .addHeader("accept", "application/json")
                        .addParams("phone", loginName)
                        .addParams("password", password)
                        .build()
                        .execute(new MyStringCallback(this) {
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                try {
                                    // A reply without a required key (info, state, token,
                                    // isSetPassword2, data, type, head_image, driver_state) throws
                                    // JSONException and ends in the "登录失败" toast. Preference
                                    // writes committed before the missing key stay in place.
                                    JSONObject info = new JSONObject(response);
                                    String desc = info.getString("info");
                                    // The dialog is closed before state is checked, so it is
                                    // already gone on both branches.
                                    progressDialogUtils.dismissDialog();
                                    if (info.getString("state").equals("ok")) {
                                        // editor_login keeps the credentials that onResume reads
                                        // back; editor keeps the session data such as the token
                                        // and the tourist flag.
                                        HealthyApplication.getInstance().editor_login.putString("loginName", loginName).commit();
                                        HealthyApplication.getInstance().editor_login.putString("password", password).commit();
                                        HealthyApplication.getInstance().editor_login.putBoolean("isSaved", true).commit();
                                        HealthyApplication.getInstance().editor.putBoolean("isTourist", false).commit();
                                        HealthyApplication.getInstance().editor.putString("phone", loginName).commit();
                                        HealthyApplication.getInstance().editor.putString("token", info.getString("token")).commit();
                                        HealthyApplication.getInstance().editor.putBoolean("isSetPassword2", info.getBoolean("isSetPassword2")).commit();
                                        // Optional keys are guarded with has(), because getString
                                        // on an absent key throws and would abort the whole login.
                                        if (info.has("ratingApplyState")) {
                                            HealthyApplication.getInstance().editor.putString("ratingApplyState", info.getString("ratingApplyState")).commit();
                                        }
                                        JSONObject data = info.getJSONObject("data");
                                        HealthyApplication.getInstance().editor.putString("userType", data.getString("type")).commit();
                                        // This is an else-if, so rank_expire_date is stored only
                                        // when vip_flag is absent from data.
                                        if (data.has("vip_flag")) {
                                            HealthyApplication.getInstance().editor.putString("vip_flag", data.getString("vip_flag")).commit();
                                        } else if (data.has("rank_expire_date")) {
                                            HealthyApplication.getInstance().editor.putString("rank_expire_date", data.getString("rank_expire_date")).commit();
                                        }
                                        HealthyApplication.getInstance().editor.putString("headUrl", data.getString("head_image")).commit();
                                        // optString yields an empty string for a missing key, so
                                        // an absent nickname or hospital does not abort the login.
                                        HealthyApplication.getInstance().editor.putString("nickname", data.optString("nickname")).commit();
                                        HealthyApplication.getInstance().editor.putString("hospital", data.optString("hospital")).commit();
                                        // The same id is stored under two keys, userId and id.
                                        if (data.has("id")) {
                                            HealthyApplication.getInstance().editor.putString("userId", data.getString("id")).commit();
                                            HealthyApplication.getInstance().editor.putString("id", data.getString("id")).commit();
                                        }
                                        // The whole data object is kept as a JSON string for later
                                        // reads.
                                        HealthyApplication.getInstance().editor.putString("allInfo", data.toString()).commit();

                                        // type was stored as a string above, but getInt also
                                        // accepts a numeric string, so "1" is treated as a driver
                                        // here.
                                        if (data.getInt("type") == 1) {//是司机
                                            // For drivers, state 0 or 3 opens verification and
                                            // leaves this screen open; state 2 falls through to
                                            // the main screen. Any other state, for example 1,
                                            // shows the server's info text and stays here.
                                            if (data.getInt("driver_state") == 0 || data.getInt("driver_state") == 3) {//0 或 3：重新审核；2：进入主页面
                                                startActivity(VertifyDriverActivity.class);
                                                return;
                                            } else if (data.getInt("driver_state") != 2) {
                                                ToastUtils.showToast(LoginActivity.this, desc);
                                                return;
                                            }
                                        }
                                        /* 进入主页面 */
                                        startActivity(BirdsMainActivity.class);
                                        // The activity is finished after starting the main screen,
                                        // so Back does not return to login.
                                        finish();
                                    } else {
                                        progressDialogUtils.dismissDialog();
                                        // For a state other than "ok", the server's own info text
                                        // is shown.
                                        ToastLing.showTime(LoginActivity.this, desc, 12);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressDialogUtils.dismissDialog();
                                    ToastUtils.showToast(LoginActivity.this, "登录失败");
                                }

                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                // A failed request closes the progress dialog here and nothing
                                // else in this override.
                                progressDialogUtils.dismissDialog();
                            }
                        });
                break;

            // 注册
            case R.id.tv_regeist:
                // The register link and the forgot-password link each open their screen without
                // closing this one.
                startActivity(RegisterActivity.class);
                break;

            case R.id.tv_forget:
                startActivity(ForgetPaswordActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return to this screen, so saved credentials
        // reappear; empty strings are used when nothing is saved.
        usernameEditText.setText(HealthyApplication.getInstance().mShared_login.getString("loginName", ""));
        passwordEditText.setText(HealthyApplication.getInstance().mShared_login.getString("password", ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points here, so a newer instance that registered
        // itself first is not wiped.
        if (instance == this) {
            instance = null;
        }
    }
}

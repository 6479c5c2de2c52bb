/*
 * Driver sign-up form. The code button checks the network and the phone length before asking the
 * server for an SMS code, then starts a 60-second lockout. The submit button posts phone, code and
 * password with type "1". On an "ok" reply, the returned data and token are saved to the app's
 * shared preferences, and the driver verification screen replaces the host activity. One instance
 * is kept in a static field until it is destroyed, and the countdown is cancelled when the view is
 * destroyed.
 */
package com.brarerio.system.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.birds.VertifyDriverActivity;
import com.brarerio.system.utils.NetWorkUtils;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

/**
 * 司机注册页（RegisterActivity2 的第二页）：手机号、验证码、密码，注册成功后保存登录信息并进入司机认证
 */
public class DriverFragment extends Fragment {
    /**
     * Static singleton; onDestroy clears it only while it still points at this instance, so a
     * newer instance is not dropped.
     */
    private static DriverFragment instance;
    private EditText etv_phone, etv_code, etv_password;
    private TextView tv_getCode;
    private ProgressDialogUtils progressDialogUtils;
    /**
     * Set only after a successful code request and cancelled in onDestroyView, so its ticks stop
     * writing to a view that no longer exists.
     */
    private CountDownTimer countDownTimer;

    public static DriverFragment getInstance() {
        if (instance == null) {
            instance = new DriverFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the XML root are ignored.
        View view = inflater.inflate(R.layout.fragment_driver, null);
        // The host must be an AppCompatActivity, or this cast throws.
        progressDialogUtils = new ProgressDialogUtils((AppCompatActivity) getActivity());
        etv_phone = (EditText) view.findViewById(R.id.etv_phone);
        etv_code = (EditText) view.findViewById(R.id.etv_code);
        etv_password = (EditText) view.findViewById(R.id.etv_password);
        tv_getCode = (TextView) view.findViewById(R.id.tv_getCode);
        view.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        tv_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling before super.onDestroyView stops pending onTick or onFinish calls from
        // writing to tv_getCode after the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void register() {
        // The dialog is closed in both onResponse and onError, so any reply that reaches this
        // callback closes it.
        progressDialogUtils.showDialog("注册中...");
        // Fields are sent trimmed, with no local checks, and type "1" is the fixed value this form
        // sends.
        OkHttpUtils.post()
                .url(Constant.REGISTER_URL)
                .addParams("phone", etv_phone.getText().toString().trim())
                .addParams("code", etv_code.getText().toString().trim())
                .addParams("password", etv_password.getText().toString().trim())
                .addParams("type", "1")
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        progressDialogUtils.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The info message is shown before the state check, so both success
                            // and failure show the server's text.
                            ToastLing.showTime(getActivity(), jsonObject.getString("info"), 13);
                            if (jsonObject.getString("state").equals("ok")) {
                                // Both values are written with commit, which is synchronous, so
                                // they are stored before the next activity starts.
                                HealthyApplication.getInstance().editor.putString("allInfo", jsonObject.getJSONObject("data").toString()).commit();
                                HealthyApplication.getInstance().editor.putString("token", jsonObject.getString("token")).commit();
                                startActivity(new Intent(getActivity(), VertifyDriverActivity.class));
                                // Finishing the host removes the sign-up screen from the back
                                // stack.
                                getActivity().finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        // super.onError runs first, then the dialog is closed.
                        super.onError(call, e, id);
                        progressDialogUtils.dismissDialog();
                    }
                });
    }

    private void getCode() {
        // With no network, the request is refused up front with a failure toast.
        if (!NetWorkUtils.isNetWorkConnected(getActivity())) {
            ToastLing.showfail(getActivity());
            return;
        }
        String phone = etv_phone.getText().toString().trim();
        // Only the length is checked: exactly 11 characters passes, and a 10-character entry is
        // rejected with a toast.
        if (phone.length() != 11) {
            ToastLing.showTime(getActivity(), "你输入的手机号有误，请重新输入!", 15);
            return;
        }
        OkHttpUtils.post()
                .url(Constant.GET_VERIFICATION_OF_REGOSTERCODE)
                .addParams("phone", phone)
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("state").equals("ok")) {
                                ToastLing.showTime(getActivity(), "发送成功", 13);
                                // The view stays unclickable until the timer finishes, so no
                                // second code can be requested during the countdown.
                                tv_getCode.setClickable(false);
                                // The timer runs 60000 ms with 1000 ms ticks, so the label shows
                                // the remaining whole seconds each second, then onFinish
                                // re-enables the button and restores its text.
                                countDownTimer = new CountDownTimer(60000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        tv_getCode.setText((millisUntilFinished / 1000) + "秒后重试");
                                    }

                                    @Override
                                    public void onFinish() {
                                        tv_getCode.setClickable(true);
                                        tv_getCode.setText("获取验证码");
                                    }
                                }.start();
                            } else {
                                // On failure, the server's info text is shown and the button stays
                                // clickable.
                                ToastLing.showTime(getActivity(), jsonObject.getString("info"), 10);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}

/*
 * Registers an account from a form: a tap on the login button posts the company name, phone,
 * verification code, password, contact and address fields with type "0" to REGISTER_URL. On an
 * "ok" state it stores the returned token and shows a popup leading to LoginActivity or
 * ApprovideInfoActivity. A second button requests a verification code for an 11-character phone
 * and, once sent, locks itself behind a 60-second countdown. Replies here are read through "state"
 * and "info" keys, and a progress dialog covers the registration request until it is answered or
 * fails. onDestroyView cancels the countdown and onDestroy releases the static instance.
 */
package com.brarerio.system.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.ApprovideInfoActivity;
import com.brarerio.system.activity.LoginActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.utils.NetWorkUtils;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

public class WuLiuZhuCeFragment extends Fragment {
    /**
     * Assigned in onCreateView before initView runs, because initView looks its views up through
     * this field.
     */
    private View rootView;
    /**
     * Kept by getInstance until the fragment is destroyed, so repeated calls before then return
     * the same fragment.
     */
    private static WuLiuZhuCeFragment instance;
    /**
     * Read and trimmed only when a button is tapped; nothing is checked before registration, so
     * empty fields are sent as empty strings.
     */
    private EditText etv_address, etv_phone, etv_qiye, etv_contact, etv_address_detail, etv_code, etv_password;
    private TextView tv_getCode;
    /**
     * Popup shown after a successful registration.
     */
    PopupWindowClass pop;
    private ProgressDialogUtils progressDialogUtils;
    /**
     * The timer started by the most recent ok code reply, kept so onDestroyView can cancel it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Returns the cached fragment or makes one; onDestroy clears the cache.
     */
    public static WuLiuZhuCeFragment getInstance() {
        if (instance == null) {
            instance = new WuLiuZhuCeFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initView wires every view and listener before the view is
        // returned.
        rootView = inflater.inflate(R.layout.fragment_wuliuzhuce, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        // Requires the host to be an AppCompatActivity, since the cast fails otherwise.
        progressDialogUtils = new ProgressDialogUtils((AppCompatActivity) getActivity());
        tv_getCode = (TextView) rootView.findViewById(R.id.tv_getCode);
        etv_address = (EditText) rootView.findViewById(R.id.etv_address);
        etv_phone = (EditText) rootView.findViewById(R.id.etv_phone);
        etv_qiye = (EditText) rootView.findViewById(R.id.etv_qiye);
        etv_contact = (EditText) rootView.findViewById(R.id.etv_contact);
        etv_address_detail = (EditText) rootView.findViewById(R.id.etv_address_detail);
        etv_code = (EditText) rootView.findViewById(R.id.etv_code);
        etv_password = (EditText) rootView.findViewById(R.id.etv_password);


        // Both popup buttons call setAlpha2, close the popup and then start the next screen.
        View popView2 = LayoutInflater.from(getActivity()).inflate(R.layout.item_renzheng, null);
        pop = new PopupWindowClass((AppCompatActivity) getActivity(), popView2);
        pop.cancle_tv = (TextView) popView2.findViewById(R.id.tv_cancel);
        pop.text_sure = (TextView) popView2.findViewById(R.id.tv_sure);
        pop.cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.setAlpha2();
                pop.popupWindow.dismiss();
                // Cancel leads to LoginActivity.
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });

        pop.text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.setAlpha2();
                pop.popupWindow.dismiss();
                // Confirm leads to ApprovideInfoActivity.
                startActivity(new Intent(getActivity(), ApprovideInfoActivity.class));
            }
        });

        view.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until the reply has been handled or the request fails.
                progressDialogUtils.showDialog("注册中...");
                // Every field is sent trimmed, and "type" is fixed at "0".
                OkHttpUtils.post()
                        .url(Constant.REGISTER_URL)
                        .addParams("name", etv_qiye.getText().toString().trim())
                        .addParams("phone", etv_phone.getText().toString().trim())
                        .addParams("code", etv_code.getText().toString().trim())
                        .addParams("password", etv_password.getText().toString().trim())
                        .addParams("personName", etv_contact.getText().toString().trim())
                        .addParams("address", etv_address.getText().toString().trim())
                        .addParams("detailAddress", etv_address_detail.getText().toString().trim())
                        .addParams("type", "0")
                        .build()
                        .execute(new MyStringCallback(getActivity()) {
                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A missing "state" or "info" key, or a body that is not JSON,
                                    // lands in the catch below, which closes the dialog and shows
                                    // a failure toast.
                                    String success = jsonObject.getString("state");
                                    String desc = jsonObject.getString("info");
                                    // The dialog is closed and info shown whatever the state is.
                                    progressDialogUtils.dismissDialog();
                                    ToastLing.showTime(getActivity(), desc, 13);
                                    if (success.equals("ok")) {
                                        // Stored under "token", the key RobFragment reads for its
                                        // requests, before the popup appears.
                                        HealthyApplication.getInstance().editor.putString("token", jsonObject.getString("token")).commit();
                                        // The popup is centered using a newly inflated copy of
                                        // this layout as its anchor, not rootView.
                                        pop.popupWindow.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wuliuzhuce, null), Gravity.CENTER, 0, 0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progressDialogUtils.dismissDialog();
                                    ToastLing.showTime(getActivity(), "注册失败", 13);
                                }
                            }

                            @Override
                            public void onError(okhttp3.Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                // Closes the dialog when the request fails, since onResponse does
                                // not run in that case.
                                progressDialogUtils.dismissDialog();
                            }
                        });
            }
        });

        view.findViewById(R.id.tv_getCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent without a network connection.
                if (!NetWorkUtils.isNetWorkConnected(getActivity())) {
                    ToastLing.showfail(getActivity());
                } else {
                    String phone = etv_phone.getText().toString().trim();
                    // Only the length is checked: exactly 11 characters after trimming pass, so
                    // "1381234567" with 10 is rejected, and there is no digit check.
                    if (phone.length() != 11) {
                        ToastLing.showTime(getActivity(), "你输入的手机号有误，请重新输入!", 15);
                    } else {
                        OkHttpUtils
                                .post()
                                .url(Constant.GET_VERIFICATION_OF_REGOSTERCODE)
                                .addParams("phone", phone)
                                .build()
                                .execute(new MyStringCallback(getActivity()) {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String success = jsonObject.getString("state");
                                            String desc = jsonObject.getString("info");
                                            if (success.equals("ok")) {
                                                ToastLing.showTime(getActivity(), "发送成功", 13);
                                                // Disabled until the countdown ends, so no second
                                                // code can be requested meanwhile.
                                                tv_getCode.setClickable(false);
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                    }
                                                });

                                                // 60 000 ms in 1 000 ms ticks; the label shows whole
                                                // seconds by integer division, so 42 500 ms left
                                                // reads 42.
                                                countDownTimer = new CountDownTimer(60000, 1000) {
                                                    @Override
                                                    public void onTick(long millisUntilFinished) {
                                                        tv_getCode.setText((millisUntilFinished / 1000) + "秒后重试");
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        // Re-enables the button and restores its label.
                                                        tv_getCode.setClickable(true);
                                                        tv_getCode.setText("获取验证码");
                                                    }
                                                }.start();
                                            } else {
                                                // A non-ok state shows the server's info text and
                                                // leaves the button usable.
                                                ToastLing.showTime(getActivity(), desc, 10);
                                            }
                                        } catch (Exception e) {
                                            // Parse errors here are only logged.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view goes, so onTick and onFinish stop touching tv_getCode; set to
        // null so a later destroy skips the cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points here, so a newer instance handed out by getInstance
        // is kept.
        if (instance == this) {
            instance = null;
        }
    }
}

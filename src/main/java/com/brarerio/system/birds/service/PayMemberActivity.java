/*
 * Shows the amount and membership level of a pending payment and lets the user pay by balance,
 * WeChat Pay or Alipay. The order comes from the `ServicesInfo` extra "payInfo", and the pay
 * method is chosen through a radio group that records it in `tag`. On submit the order is posted
 * to `PAY_SERVICE` or `PAY_RANK`, each path first saving `servicesInfo` as JSON under "payInfo" in
 * shared preferences. The balance path asks for a second password through `PayPasswordDialog`. The
 * WeChat path turns the server's `wxpayParams` into a `PayReq` sent through `msgApi`. The Alipay
 * path runs `PayTask` on a background thread and hands its result to `mHandler` on the main
 * thread.
 */
package com.brarerio.system.birds.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.birds.setting.UsePhoneRestPasswordActivity;
import com.brarerio.system.infos.ServicesInfo;
import com.brarerio.system.paysin.PayResult;
import com.brarerio.system.utils.CustomTextUtils;
import com.brarerio.system.utils.ToastUtils;
import com.brarerio.system.widget.password.PayPasswordDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMemberActivity extends BaseLingActivity {
    TextView needMoney, vipLevel;
    LinearLayout member_pay;
    /**
     * "service" hides the membership block and sends the order to `PAY_SERVICE`; any other value
     * shows the star level and uses `PAY_RANK`.
     */
    String payFrom;
    /**
     * Set in onCreate to the most recently created screen and cleared in onDestroy while it still
     * points at that screen.
     */
    public static PayMemberActivity instance;
    /**
     * Read from the launching intent; every request takes its id, amount and referee phone from
     * here, and each pay path sets its pay method before the object is serialized to preferences.
     */
    ServicesInfo servicesInfo;
    private RadioGroup pay_container;
    private RadioButton radipYue;
    private RadioButton radipWx;
    private RadioButton radioAl;
    ImageView star2, star3;
    /**
     * Created and registered in `onCreate`, so it is ready before any WeChat order is sent.
     */
    private IWXAPI msgApi;
    PayPasswordDialog dialog;

    /**
     * Tag of the message the Alipay worker thread posts; `mHandler` acts only on this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    public static final String RSA2_PRIVATE = "";
    public static final String RSA_PRIVATE = "";
    public static final String APPID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_member);
        needMoney = (TextView) findViewById(R.id.needMoney);
        vipLevel = (TextView) findViewById(R.id.vipLevel);
        member_pay = (LinearLayout) findViewById(R.id.member_pay);
        Intent intent = getIntent();
        instance = this;
        String star;
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        // The caller must put a `ServicesInfo` under "payInfo" with a non-null pay source. Without
        // it the following lines throw before the screen is built.
        servicesInfo = (ServicesInfo) intent.getSerializableExtra("payInfo");
        needMoney.setText(CustomTextUtils.formateEmpty(servicesInfo.getNeedMoney()));
        payFrom = servicesInfo.getPayFrom();
        if (payFrom.equals("service")) {
            member_pay.setVisibility(View.GONE);
        } else {
            // The title carries the star level. "2" lights `star2`, and "3" lights both `star2`
            // and `star3`. Any other value leaves the layout's default stars and label unchanged.
            star = servicesInfo.getTitle();
            if (star.equals("2")) {
                star2.setImageResource(R.mipmap.staron);
                vipLevel.setText("二星会员");
            } else if (star.equals("3")) {
                star2.setImageResource(R.mipmap.staron);
                star3.setImageResource(R.mipmap.staron);
                vipLevel.setText("三星会员");
            }
        }
        // The app is registered with the WeChat API here, before any `sendReq` call made by the
        // submit handler.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        pay_container = (RadioGroup) findViewById(R.id.pay_container);
        radipYue = (RadioButton) findViewById(R.id.yue_pay);
        radipWx = (RadioButton) findViewById(R.id.wechat_pay);
        radioAl = (RadioButton) findViewById(R.id.ali_pay);
        // Each case records the method in `tag` (0 balance, 1 WeChat, 2 Alipay), checks only the
        // chosen button, and swaps the right-hand icon to the selected marker on that button and
        // the unselected marker on the other two. `createDrawable` supplies icons with bounds
        // already set.
        pay_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.yue_pay:
                        tag = 0;
                        radipYue.setChecked(true);
                        radipWx.setChecked(false);
                        radioAl.setChecked(false);
                        radipYue.setCompoundDrawables(createDrawable(R.mipmap.pay_balance), null, createDrawable(R.mipmap.pay_selected), null);
                        radipWx.setCompoundDrawables(createDrawable(R.mipmap.pay_wchat), null, createDrawable(R.mipmap.pay_select), null);
                        radioAl.setCompoundDrawables(createDrawable(R.mipmap.pay_airpay), null, createDrawable(R.mipmap.pay_select), null);
                        break;
                    case R.id.wechat_pay:
                        tag = 1;
                        radioAl.setChecked(false);
                        radipYue.setChecked(false);
                        radipWx.setChecked(true);
                        radipWx.setCompoundDrawables(createDrawable(R.mipmap.pay_wchat), null, createDrawable(R.mipmap.pay_selected), null);
                        radioAl.setCompoundDrawables(createDrawable(R.mipmap.pay_airpay), null, createDrawable(R.mipmap.pay_select), null);
                        radipYue.setCompoundDrawables(createDrawable(R.mipmap.pay_balance), null, createDrawable(R.mipmap.pay_select), null);
                        break;
                    case R.id.ali_pay:
                        tag = 2;
                        radioAl.setChecked(true);
                        radipYue.setChecked(false);
                        radipWx.setChecked(false);
                        radioAl.setCompoundDrawables(createDrawable(R.mipmap.pay_airpay), null, createDrawable(R.mipmap.pay_selected), null);
                        radipWx.setCompoundDrawables(createDrawable(R.mipmap.pay_wchat), null, createDrawable(R.mipmap.pay_select), null);
                        radipYue.setCompoundDrawables(createDrawable(R.mipmap.pay_balance), null, createDrawable(R.mipmap.pay_select), null);
                        break;
                }
            }
        });

        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                String payType;
                // The endpoint depends only on `payFrom`; the pay method is sent as a form field
                // instead.
                if (payFrom.equals("service")) {
                    url = Constant.PAY_SERVICE;
                } else {
                    url = Constant.PAY_RANK;
                }
                // `payType` is used only by the WeChat and Alipay requests; the balance request
                // sends its own fixed `payMethod` value.
                if (tag == 0) {
                    payType = "yue";
                } else if (tag == 1) {
                    payType = "wxpay";
                } else {
                    payType = "alipay";
                }
                if (tag == 0) {
                    // When the "isSetPassword2" flag is absent or false, the user is sent to set a
                    // payment password and no request is made.
                    if (!HealthyApplication.getInstance().mShared.getBoolean("isSetPassword2", false)) {
                        startActivity(UsePhoneRestPasswordActivity.class);
                    } else {
                        // The request is sent only from the dialog's confirm callback, so the
                        // entered password is available to go out as "password2".
                        final PayPasswordDialog dialog = new PayPasswordDialog(PayMemberActivity.this, R.style.mydialog);
                        dialog.show();
                        // Final copy of the endpoint so the anonymous callback can capture it.
                        final String s = url;
                        dialog.setDialogClick(new PayPasswordDialog.DialogClick() {
                            @Override
                            public void doConfirm(final String password) {
                                dialog.dismiss();
                                servicesInfo.setPayMethode("yue");
                                HealthyApplication.getInstance().editor.putString("payInfo", new Gson().toJson(servicesInfo)).commit();
                                HealthyApplication.getInstance().editor.putString("payInfo", new Gson().toJson(servicesInfo)).commit();
                                OkHttpUtils
                                        .post()
                                        .url(s)
                                        .addHeader("accept", "application/json")
                                        .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                                        .addParams("id", servicesInfo.getId())
                                        .addParams("amount", servicesInfo.getNeedMoney())
                                        .addParams("payMethod", "yepay")
                                        .addParams("quantity", "1")
                                        .addParams("rank_id", servicesInfo.getId())
                                        .addParams("referee_phone", CustomTextUtils.formateEmpty(servicesInfo.getReferee_phone()))
                                        .addParams("password2", password)
                                        .build()
                                        .execute(new MyStringCallback(PayMemberActivity.this) {
                                            @Override
                                            public void onResponse(String response, int id) {
                                                super.onResponse(response, id);
                                                try {
                                                    // "state" and "info" must both be present. A missing
                                                    // key throws `JSONException`, which is only printed,
                                                    // so the user sees no message.
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    String code = jsonObject.getString("state");
                                                    String desc = jsonObject.getString("info");
                                                    // `servicesInfo` is attached to `mIntent` before the
                                                    // completion screen is started.
                                                    mIntent.putExtra("payInfo", servicesInfo);
                                                    // "ok" shows a success toast, opens the completion
                                                    // screen and closes this one; any other state shows
                                                    // the server's "info" text and keeps the user here.
                                                    if (code.equals("ok")) {
                                                        ToastUtils.showToast(PayMemberActivity.this, "支付成功");
                                                        startActivity(PayCompleteAliPayActivity.class);
                                                        finish();
                                                    } else {
                                                        ToastUtils.showToast(PayMemberActivity.this, desc);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            }
                        });
                    }
                } else if (tag == 1) {
                    // WeChat path: the server creates the prepay order, and the client only
                    // forwards the returned parameters to the WeChat app.
                    servicesInfo.setPayMethode("wx");
                    HealthyApplication.getInstance().editor.putString("payInfo", new Gson().toJson(servicesInfo)).commit();
                    OkHttpUtils
                            .post()
                            .url(url)
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("id", servicesInfo.getId())
                            .addParams("amount", servicesInfo.getNeedMoney())
                            .addParams("payMethod", payType)
                            .addParams("quantity", "1")
                            .addParams("rank_id", servicesInfo.getId())
                            .addParams("referee_phone", CustomTextUtils.formateEmpty(servicesInfo.getReferee_phone()))
                            .build()
                            .execute(new MyStringCallback(PayMemberActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response, id);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String code = jsonObject.getString("state");
                                        String desc = jsonObject.getString("info");
                                        if (code.equals("ok")) {
                                            // `wxpayParams` is a JSON string in its own right,
                                            // parsed with fastjson. Its fields are copied into the
                                            // `PayReq`, and `packageValue` is the fixed
                                            // "Sign=WXPay" value that WeChat app payments use.
                                            String wxPayInfo = jsonObject.getString("wxpayParams");
                                            com.alibaba.fastjson.JSONObject wxOrder = com.alibaba.fastjson.JSONObject.parseObject(wxPayInfo);
                                            final PayReq request = new PayReq();
                                            request.appId = wxOrder.getString("appid");
                                            request.partnerId = wxOrder.getString("partnerid");
                                            request.prepayId = wxOrder.getString("prepayid");
                                            request.nonceStr = wxOrder.getString("noncestr");
                                            request.timeStamp = wxOrder.getString("timestamp");
                                            request.packageValue = "Sign=WXPay";
                                            request.sign = wxOrder.getString("sign");
                                            // The server's `paymentId` is put under "orderId" in
                                            // the application's shared editor.
                                            HealthyApplication.getInstance().editor.putString("orderId", jsonObject.getString("paymentId"));
                                            if (wxOrder.getString("prepayid") == null && !"".equals(wxOrder.getString("prepay_id"))) {
                                                ToastUtils.showToast(PayMemberActivity.this, "订单号重复，请联系客服！");
                                            } else {
                                                // Hands the signed request to the WeChat client; the
                                                // payment outcome is not delivered back to this
                                                // method.
                                                msgApi.sendReq(request);
                                            }
                                        } else {
                                            ToastUtils.showToast(PayMemberActivity.this, desc);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    // Alipay path: the server returns a ready-made order string that is passed
                    // unchanged to the Alipay SDK.
                    servicesInfo.setPayMethode("ali");
                    HealthyApplication.getInstance().editor.putString("payInfo", new Gson().toJson(servicesInfo)).commit();
                    OkHttpUtils
                            .post()
                            .url(url)
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("id", servicesInfo.getId())
                            .addParams("amount", servicesInfo.getNeedMoney())
                            .addParams("quantity", "1")
                            .addParams("rank_id", servicesInfo.getId())
                            .addParams("referee_phone", CustomTextUtils.formateEmpty(servicesInfo.getReferee_phone()))
                            .addParams("payMethod", payType)
                            .build()
                            .execute(new MyStringCallback(PayMemberActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response, id);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String code = jsonObject.getString("state");
                                        String desc = jsonObject.getString("info");
                                        if (code.equals("ok")) {
                                            String info = jsonObject.getString("alipayParams");
                                            final String orderInfo = info;
                                            // `payV2` blocks until the Alipay flow ends, so it
                                            // runs on a new thread. Its result map is posted to
                                            // `mHandler` as an `SDK_PAY_FLAG` message, so the
                                            // toast and screen change happen on the main thread.
                                            Runnable payRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    PayTask alipay = new PayTask(PayMemberActivity.this);
                                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                                    Message msg = new Message();
                                                    msg.what = SDK_PAY_FLAG;
                                                    msg.obj = result;
                                                    mHandler.sendMessage(msg);
                                                }
                                            };
                                            Thread payThread = new Thread(payRunnable);
                                            payThread.start();
                                        } else {
                                            ToastUtils.showToast(PayMemberActivity.this, desc);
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

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Starts at 0, so a submit made before the radio group changes takes the balance path; 1 means
     * WeChat, and any other value falls to Alipay.
     */
    private int tag = 0;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    mIntent.putExtra("payInfo", servicesInfo);
                    // resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayMemberActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        startActivity(PayCompleteAliPayActivity.class);
                        finish();
                    } else {
                        Toast.makeText(PayMemberActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        startActivity(PayFailAliPayActivity.class);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    String password = "";

    /**
     * Sets bounds to the drawable's minimum width and height. `setCompoundDrawables`, unlike
     * `setCompoundDrawablesWithIntrinsicBounds`, draws with whatever bounds the drawable already
     * has, and a drawable without bounds would show at zero size.
     */
    public Drawable createDrawable(int id) {
        Drawable rightDrawable = getResources().getDrawable(id);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        return rightDrawable;
    }
}

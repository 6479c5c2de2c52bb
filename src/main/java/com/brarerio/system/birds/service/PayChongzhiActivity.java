/*
 * Runs a top-up payment with either WeChat Pay or Alipay for the amount carried in the
 * ServicesInfo passed as the "payInfo" extra. The radio group keeps the shared tag field in step
 * with the checked option, and the submit handler reads tag to choose a branch. Each branch posts
 * the same deposit request to the server and hands the order parameters it gets back to the chosen
 * SDK. The WeChat branch saves the order as JSON in shared preferences for PayCompleteActivity and
 * PayFailActivity, then ends with msgApi.sendReq; nothing in this class receives the WeChat
 * outcome. The Alipay branch blocks on a worker thread and routes the result through mHandler to
 * PayCompleteAliPayActivity or PayFailAliPayActivity.
 */
package com.brarerio.system.birds.service;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.brarerio.system.infos.ServicesInfo;
import com.brarerio.system.paysin.PayResult;
import com.brarerio.system.utils.ToastUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChongzhiActivity extends BaseLingActivity {
    private RadioGroup pay_container;
    private RadioButton radipWx, radioAl;
    private TextView needPayMoney;
    public static PayChongzhiActivity instance; // 保存当前实例的引用，以便在支付完成后被其他页面关闭。
    public static final String RSA_PRIVATE = "";
    public static final String RSA2_PRIVATE = "";
    /**
     * WeChat API handle, created and registered in onCreate before any submit can reach
     * msgApi.sendReq.
     */
    private IWXAPI msgApi;
    /**
     * The order being paid, read from the intent in onCreate. The submit handler stamps its pay
     * method on it, stores it in preferences, and passes it to the Alipay result screens.
     */
    ServicesInfo servicesInfo;

    /**
     * Message code for the Alipay result map; mHandler acts only on this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_vip);
        pay_container = (RadioGroup) findViewById(R.id.pay_container);
        radipWx = (RadioButton) findViewById(R.id.wechat_pay);
        radioAl = (RadioButton) findViewById(R.id.ali_pay);
        needPayMoney = (TextView) findViewById(R.id.needPayMoney);
        // Set before any other page can look for it: PayCompleteActivity and
        // PayCompleteAliPayActivity compare list entries against this reference to finish the
        // page.
        instance = this;
        needPayMoney.setText(getIntent().getStringExtra("needMoney"));
        // The "payInfo" extra must hold a ServicesInfo, because it is dereferenced at once. Its
        // getNeedMoney() replaces the "needMoney" text set above, so the shown amount matches the
        // amount sent to the server.
        servicesInfo = (ServicesInfo) getIntent().getSerializableExtra("payInfo");
        needPayMoney.setText(servicesInfo.getNeedMoney());
        // The WeChat API is created without an app id, and the id is registered on the next line.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");


        // The tag value set here decides the branch at submit time. tag starts at 0, so WeChat is
        // used until the user picks Alipay. Each case also moves the right-hand "selected" icon
        // onto the checked button.
        pay_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.wechat_pay://微信
                        tag = 0; // 微信
                        radipWx.setChecked(true);
                        radioAl.setChecked(false);
                        // setCompoundDrawables does not size drawables itself, so every drawable
                        // comes from createDrawable, which sets bounds.
                        radipWx.setCompoundDrawables(createDrawable(R.mipmap.pay_wchat), null, createDrawable(R.mipmap.pay_selected), null);
                        radioAl.setCompoundDrawables(createDrawable(R.mipmap.pay_airpay), null, createDrawable(R.mipmap.pay_select), null);
                        break;
                    case R.id.ali_pay: //支付宝
                        tag = 1;
                        radioAl.setChecked(true);
                        radipWx.setChecked(false);
                        radioAl.setCompoundDrawables(createDrawable(R.mipmap.pay_airpay), null, createDrawable(R.mipmap.pay_selected), null);
                        radipWx.setCompoundDrawables(createDrawable(R.mipmap.pay_wchat), null, createDrawable(R.mipmap.pay_select), null);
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
                String payType;
                // Any tag other than 0 maps to "alipay"; for example tag 1 sends payMethod
                // "alipay".
                if (tag == 0) {

                    payType = "wxpay";
                } else {
                    payType = "alipay";
                }
                if (tag == 0) {
                    // Commit writes the Gson JSON synchronously, so the order is stored before the
                    // request starts. PayCompleteActivity and PayFailActivity later parse this key
                    // with Gson.
                    servicesInfo.setPayMethode("wx");
                    HealthyApplication.getInstance().editor.putString("payInfo", new Gson().toJson(servicesInfo)).commit();
                    // Both branches send the same form: the saved token (empty string when
                    // absent), the amount from servicesInfo, and payType.
                    OkHttpUtils
                            .post()
                            .url(Constant.PYA_DEPOSIT)
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("amount", servicesInfo.getNeedMoney())
                            .addParams("payMethod", payType)
                            .build()
                            .execute(new MyStringCallback(PayChongzhiActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response, id);
                                    try {
                                        // The response must be JSON with "state" and "info". A
                                        // missing key throws JSONException, which is only printed,
                                        // so the user sees no message.
                                        JSONObject jsonObject = new JSONObject(response);
                                        String code = jsonObject.getString("state");
                                        String desc = jsonObject.getString("info");
                                        if (code.equals("ok")) {
                                            // 正常返回:
                                            String wxPayInfo = jsonObject.getString("wxpayParams");
                                            // "wxpayParams" is itself a JSON string, parsed with
                                            // fastjson. Its lowercase keys are copied into the
                                            // matching PayReq fields.
                                            com.alibaba.fastjson.JSONObject wxOrder = com.alibaba.fastjson.JSONObject.parseObject(wxPayInfo);
                                            PayReq request = new PayReq();
                                            request.appId = wxOrder.getString("appid");
                                            request.partnerId = wxOrder.getString("partnerid");
                                            request.prepayId = wxOrder.getString("prepayid");
                                            request.nonceStr = wxOrder.getString("noncestr");
                                            request.timeStamp = wxOrder.getString("timestamp");
                                            // WeChat app payments use this fixed package value
                                            // instead of a value from the server.
                                            request.packageValue = "Sign=WXPay";
                                            request.sign = wxOrder.getString("sign");
                                            HealthyApplication.getInstance().editor.putString("orderId", jsonObject.getString("paymentId"));
                                            // The toast appears only when "prepayid" is null and
                                            // "prepay_id" is not the empty string, and that
                                            // includes a missing "prepay_id". For example, when
                                            // neither key is present the toast is shown and no
                                            // request goes out. In every other case the request is
                                            // handed to the WeChat app.
                                            if (wxOrder.getString("prepayid") == null && !"".equals(wxOrder.getString("prepay_id"))) {
                                                ToastUtils.showToast(PayChongzhiActivity.this, "订单号重复，请联系客服！");
                                            } else {
                                                msgApi.sendReq(request);
                                            }
                                        }else{
                                            // For any state other than "ok", the server's "info"
                                            // text is shown as the message.
                                            ToastUtils.showToast(PayChongzhiActivity.this,desc);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    servicesInfo.setPayMethode("ali");
                    // Unlike the WeChat branch, this stores toString(); the Alipay result screens
                    // get the order through the intent extra instead.
                    HealthyApplication.getInstance().editor.putString("payInfo", servicesInfo.toString()).commit();
                    OkHttpUtils
                            .post()
                            .url(Constant.PYA_DEPOSIT)
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("amount", servicesInfo.getNeedMoney())
                            .addParams("payMethod", payType)
                            .build()
                            .execute(new MyStringCallback(PayChongzhiActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response, id);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String code = jsonObject.getString("state");
                                        String desc = jsonObject.getString("info");
                                        if (code.equals("ok")) {
                                            // The "alipayParams" string is passed to payV2
                                            // unchanged as the order string.
                                            final String orderInfo = jsonObject.getString("alipayParams");
                                            // 正常返回:
                                            Runnable payRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    // payV2 blocks until the Alipay flow finishes, which
                                                    // is why it runs on its own thread; true asks the
                                                    // SDK to show its loading view.
                                                    PayTask alipay = new PayTask(PayChongzhiActivity.this);
                                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                                    // The result map cannot update views from this
                                                    // worker thread, so it goes to mHandler, which runs
                                                    // on the main thread.
                                                    Message msg = new Message();
                                                    msg.what = SDK_PAY_FLAG;
                                                    msg.obj = result;
                                                    mHandler.sendMessage(msg);
                                                }
                                            };

                                            //启动支付宝的工作线程
                                            Thread payThread = new Thread(payRunnable);
                                            payThread.start();
                                        }else {
                                            ToastUtils.showToast(PayChongzhiActivity.this,desc);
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
        // The field is cleared only when it still points at this page, so destroying an older page
        // does not wipe a newer page's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Payment choice read by the submit handler: 0 for WeChat, 1 for Alipay.
     */
    private int tag = 0;// 0 微信，1 支付宝 .

    /**
     * Sets the bounds to the drawable's own minimum size. setCompoundDrawables requires bounds, or
     * the icon is not drawn.
     */
    public Drawable createDrawable(int res) {
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayChongzhiActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // mIntent, from the base class, carries the order to
                        // PayCompleteAliPayActivity, which reads it as the "payInfo" extra. The
                        // page then finishes so it is not left behind the result.
                        mIntent.putExtra("payInfo", servicesInfo);
                        startActivity(PayCompleteAliPayActivity.class);
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(PayChongzhiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        // On failure this page stays open under PayFailAliPayActivity, so closing
                        // the fail screen returns here to try again.
                        mIntent.putExtra("payInfo", servicesInfo);
                        startActivity(PayFailAliPayActivity.class);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}

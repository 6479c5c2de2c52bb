/*
 * Lets a user who has no QR code either bind an existing code typed into the field or ask for a
 * new one. Both actions post the saved token to the server and read code and desc from the JSON
 * reply. A successful bind toasts and closes the screen; other codes show the server's desc, and
 * unparseable replies show a local failure toast. Transport errors go to MyStringCallback's own
 * handling, since onError is not overridden here.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未拥有二维码编号的情况
 */
public class QRUnOwnedActivity extends BaseLingActivity {

    private EditText etvQR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrun_owned);

        etvQR = (EditText) findViewById(R.id.etvQR);
        TextView tvRequest = (TextView) findViewById(R.id.tvRequest);
        //设置下划线
        tvRequest.setText(Html.fromHtml("<u>" + "申请编码" + "</u>"));


        findViewById(R.id.bundeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input is trimmed, so a field holding only spaces counts as empty and sends no
                // request.
                String qrNumber = etvQR.getText().toString().trim();
                if (TextUtils.isEmpty(qrNumber)) {
                    ToastLing.showTime(QRUnOwnedActivity.this, "请输入二维码", 15);
                } else {

                    // The typed code is sent as the remark parameter, the same field QROwnActivity
                    // later shows as the channel code.
                    OkHttpUtils.post().url(Constant.HEADERQRBUND).addHeader("accept", "application/json").
                            addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("remark", qrNumber)
                            .build().execute(new MyStringCallback(QRUnOwnedActivity.this) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                String desc = jsonObject.getString("desc");
                                if (code == 0) {
                                    ToastLing.showTime(QRUnOwnedActivity.this, "绑定成功", 15);
                                    // Closing on success takes the user back to the previous
                                    // screen instead of leaving this form open.
                                    finish();
                                } else {
                                    ToastLing.showTime(QRUnOwnedActivity.this, desc, 15);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that is not JSON, or lacks code or desc, ends here with
                                // a bind-failure toast.
                                ToastLing.showTime(QRUnOwnedActivity.this, "绑定失败", 15);
                            }
                        }
                    });
                }
            }
        });

        tvRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The success toast appears only when the server returns code 0. Any other code
                // shows the server's desc text.
                OkHttpUtils.post().url(Constant.HEADERQRAPPLY).addHeader("accept", "application/json").
                        addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                        .build().execute(new MyStringCallback(QRUnOwnedActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            String desc = jsonObject.getString("desc");
                            if (code == 0) {
                                ToastLing.showTime(QRUnOwnedActivity.this, "申请成功，客服在24小时内会联系您", 15);
                            } else {
                                ToastLing.showTime(QRUnOwnedActivity.this, desc, 15);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // As with binding, a reply missing code or desc shows this local
                            // failure text instead of desc.
                            ToastLing.showTime(QRUnOwnedActivity.this, "申请失败", 15);
                        }
                    }
                });
            }
        });

        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}

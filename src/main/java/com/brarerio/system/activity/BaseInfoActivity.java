/*
 * Collects the user's hospital and name, prefilled from the stored preferences under "hospital"
 * and "nickname", and sends them with the stored token to SAVE_INFO_URL. Saving needs both fields
 * to be non-empty after trimming; otherwise it shows a toast and sends nothing. On reply code "0",
 * the same two keys are written back, the activation screen opens through
 * BaseLingActivity.startActivity(Class), and this screen closes. Any other code shows the server's
 * "desc", and an unreadable reply only prints the stack trace, leaving the user on this screen.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善信息：填写医院和姓名，保存后进入账号激活
 */
public class BaseInfoActivity extends BaseLingActivity {

    private EditText etv_hospital, etv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_info);
        etv_hospital = (EditText) findViewById(R.id.etv_hospital);
        etv_name = (EditText) findViewById(R.id.etv_name);
        // A missing key yields "", so a first-time user sees empty fields rather than null text.
        etv_hospital.setText(HealthyApplication.getInstance().mShared.getString("hospital", ""));
        etv_name.setText(HealthyApplication.getInstance().mShared.getString("nickname", ""));
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Trimming makes whitespace-only input count as empty: "   " becomes "" and stops at the
        // check below.
        final String hospital = etv_hospital.getText().toString().trim();
        final String name = etv_name.getText().toString().trim();
        if (TextUtils.isEmpty(hospital) || TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "请填写医院和姓名");
            return;
        }
        // The token is read at send time; with none stored, the request carries an empty token.
        OkHttpUtils.post().url(Constant.SAVE_INFO_URL)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("hospital", hospital)
                .addParams("nickname", name)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Android's JSONObject.getString coerces a numeric code to text, so
                            // both 0 and "0" in the reply match here.
                            if ("0".equals(object.getString("code"))) {
                                // The preferences are updated only after the server accepts, so a
                                // rejected save keeps the old stored values.
                                HealthyApplication.getInstance().editor.putString("hospital", hospital).commit();
                                HealthyApplication.getInstance().editor.putString("nickname", name).commit();
                                startActivity(SetEnableAccountActivity.class);
                                finish();
                            } else {
                                ToastUtils.showToast(BaseInfoActivity.this, object.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply or a missing "code" or "desc" key lands here: no
                            // toast, and the screen stays open.
                            e.printStackTrace();
                        }
                    }
                });
    }
}

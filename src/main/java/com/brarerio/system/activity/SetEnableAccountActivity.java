/*
 * Lets a user activate their account after checking the hospital, phone and nickname stored in
 * shared preferences. Activation posts only the saved token. Code "1" shows the server's message,
 * and any other code marks the account as approved and non-tourist, then opens the main screen.
 * Back returns to the login screen.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SetEnableAccountActivity extends BaseLingActivity{
    private TextView etv_hospital, etv_name, etv_phone;
    private String hospital, name, phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_enable);

        etv_hospital = (TextView) findViewById(R.id.etv_setHospital);
        etv_name = (TextView) findViewById(R.id.etv_setName);
        etv_phone = (TextView) findViewById(R.id.etv_setPhone);
        // Read once at creation and empty when absent, so changes made in BaseInfoActivity appear
        // only when this screen is created again.
        etv_hospital.setText(HealthyApplication.getInstance().mShared.getString("hospital",""));
        etv_phone.setText(HealthyApplication.getInstance().mShared.getString("phone",""));
        etv_name.setText(HealthyApplication.getInstance().mShared.getString("nickname", ""));
    }
    public void onClickofSet(View view) {
        switch (view.getId()){
            case R.id.img_return:
                // Back goes to the login screen instead of just closing this one.
                startActivity(LoginActivity.class);
                finish();
                break;
            case R.id.tv_update:
                // Opens the profile editor without finishing, so returning lands here again.
                startActivity(BaseInfoActivity.class);
                break;
            case R.id.bt_setTrue:
                final ProgressDialogUtils progressDialogUtils = new ProgressDialogUtils(this);
                progressDialogUtils.showDialog("激活中...");
                OkHttpUtils.post().url(Constant.SET_ENABLE)
                        .addHeader("accept","application/json")
                        .addParams("token",HealthyApplication.getInstance().mShared.getString("token", ""))
                        .build()
                        .execute(new MyStringCallback(this){
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                // The dialog is dismissed before parsing, so it closes even if the
                                // body is not valid JSON.
                                progressDialogUtils.dismissDialog();
                                try {
                                    JSONObject object = new JSONObject(response);
                                    String desc = object.getString("desc");
                                    String code = object.getString("code");
                                    // Only "1" counts as failure; any other code, 403 included,
                                    // takes the activation branch.
                                    if(code.equals("1")){
                                        ToastLing.showTime(SetEnableAccountActivity.this,desc,12);
                                    }else{
                                        // Both flags are committed before the main screen opens,
                                        // so it reads them as approved and not a tourist.
                                        HealthyApplication.getInstance().editor.putBoolean("isApproved",true).commit();
                                        HealthyApplication.getInstance().editor.putBoolean("isTourist", false).commit();
                                        startActivity(HealthyMainActivity.class);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    // On a parse error the user stays here with no message.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                // A network error only closes the dialog, so the user can tap
                                // activate again.
                                progressDialogUtils.dismissDialog();
                            }
                        });
                break;
            default:
                break;
        }
    }
}

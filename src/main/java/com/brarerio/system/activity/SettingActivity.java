/*
 * Shows a two-row list: the first row opens password management, and any other row logs out.
 * logout posts the token to LOGOUT and reads "state" and "info" from the reply. Only on "ok" does
 * it sign out of the EMClient chat session and reset the stored login data and the application's
 * login flag. It then finishes every screen listed in activitieList and opens LoginActivity. A
 * failed or unreadable reply leaves the session as it was.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.birds.setting.PasswordManageActivity;
import com.brarerio.system.utils.ToastUtils;
import com.hyphenate.chat.EMClient;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 设置：密码管理、退出登录
 */
public class SettingActivity extends BaseLingActivity {

    /**
     * The list positions come from this order, and onItemClick relies on it: 0 means password
     * management and 1 means log out.
     */
    private String[] gContent = new String[]{"密码管理", "退出登录"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the layout of the password management screen, which supplies the list and the
        // return button.
        setContentView(R.layout.activity_password_manage);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_list_arrowright, R.id.tv_content, gContent));
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    startActivity(PasswordManageActivity.class);
                } else {
                    logout();
                }
            }
        });
    }

    private void logout() {
        OkHttpUtils.post().url(Constant.LOGOUT)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Any state other than "ok" shows the server's "info" and returns
                            // before anything is cleared.
                            if (!"ok".equals(object.getString("state"))) {
                                ToastUtils.showToast(SettingActivity.this, object.getString("info"));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unreadable reply also returns before any local state is touched,
                            // so the user stays logged in.
                            return;
                        }
                        EMClient.getInstance().logout(true);
                        // Wipes every value stored through editor, so other screens read default
                        // values afterwards.
                        HealthyApplication.getInstance().editor.clear().commit();
                        // Kept in a separate store, so clear() above does not reach it and it must
                        // be reset on its own.
                        HealthyApplication.getInstance().editor_login.putBoolean("isSaved", false).commit();
                        HealthyApplication.getInstance().setLogined(false);
                        // Iterates over a copy because each screen removes itself from
                        // activitieList in BaseLingActivity.onDestroy, and that must not alter the
                        // list being looped over.
                        for (AppCompatActivity activity : new ArrayList<>(HealthyApplication.getInstance().activitieList)) {
                            activity.finish();
                        }
                        // finish() only schedules the close, so this screen can still start the
                        // login screen after being finished in the loop.
                        startActivity(LoginActivity.class);
                    }
                });
    }
}

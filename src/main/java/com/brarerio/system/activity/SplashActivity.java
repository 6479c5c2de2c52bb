/*
 * Runs the app's start-up sequence, starting with a request for permission to read external
 * storage. Whether the permission is granted or denied, it then opens the "guid" preferences and
 * asks the server for the latest Android version. A server version code newer than the installed
 * one brings up a non-cancelable update dialog. Otherwise, after a 2-second delay, the splash
 * routes to the guide screen on first run, to an automatic login when credentials were saved, or
 * to LoginActivity. Auto-login stores the returned account fields through the application's shared
 * editor. Depending on type and activeType it then opens account activation or basic info entry,
 * or signs into the chat client before moving on, and the routing branches start the next activity
 * and finish this one.
 */
package com.brarerio.system.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.WindowManager;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.infos.Customer;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseLingActivity {
    /**
     * Request code shared with the permission proxy, which matches on it to pick the grant or
     * denial callback; the two annotations below use the same constant, so all three stay in step.
     */
    public static final int REQUEST_READ_EXTRAL_STORDGE = 93;
    /**
     * Preferences file "guid", assigned in both permission callbacks before getVersionInfo runs
     * and read later by showSplash, so it must be set before any path reaches showSplash.
     */
    private SharedPreferences mGuidence;
    /**
     * Cache of the installed version code, written by getVersionCode; the comparison in
     * getVersionInfo uses the method's return value, not this field.
     */
    private int versionCode;
    /**
     * Latest version name reported by the server, shown in the update dialog's message.
     */
    private String newVersionName;
    /**
     * Chat account id and password (next field), taken from the auto-login response and passed to
     * the EMClient login and the application editor.
     */
    private String chatid;
    private String chatpd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The permission is requested only when the library reports that no rationale is needed;
        // the proxy's grant or denial callback then drives the rest of start-up.
        if (!MPermissions.shouldShowRequestPermissionRationale(this, Manifest.permission
                .READ_EXTERNAL_STORAGE, REQUEST_READ_EXTRAL_STORDGE)) {
            MPermissions.requestPermissions(this, REQUEST_READ_EXTRAL_STORDGE, Manifest
                    .permission.READ_EXTERNAL_STORAGE);
        }
    }

    @PermissionDenied(REQUEST_READ_EXTRAL_STORDGE)
    public void requestReadExtralStordgeFail() {
        // The denial path still continues start-up after the toast, running the same two steps as
        // the grant path.
        ToastLing.showTime(this, "没有读取手机sd卡权限", 13);
        mGuidence = getSharedPreferences("guid", Activity.MODE_PRIVATE);
        getVersionInfo();
    }

    @PermissionGrant(REQUEST_READ_EXTRAL_STORDGE)
    public void requestReadExtralStordgeSuccess() {
        mGuidence = getSharedPreferences("guid", Activity.MODE_PRIVATE);
        getVersionInfo();
    }

    /**
     * Asks the server for the current Android release. If success is "ok" and android_code is
     * larger than the installed code, the update dialog is shown. An equal or smaller code, a
     * result other than "ok", or a JSON parse error falls through to showSplash. A network error
     * skips the splash delay and goes straight to LoginActivity.
     */
    private void getVersionInfo() {
        OkHttpUtils.post().url(Constant.REGISTER_URL)
                .build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject js = new JSONObject(response);
                    String success = js.getString("success");
                    if (success.equals("ok")) {
                        JSONObject jsons = js.getJSONObject("data");
                        newVersionName = jsons.getString("android");
                        // The local versionCode shadows the field. For example, server code 12
                        // against installed 11 shows the dialog, while 11 against 11 goes to the
                        // splash; since getVersionCode returns -1 on failure, any non-negative
                        // server code then counts as newer.
                        int versionCode = Integer.parseInt(jsons.getString("android_code"));
                        if (versionCode > getVersionCode()) {
                            showUpdateDailog();
                        } else {
                            showSplash();
                        }
                    } else {
                        showSplash();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showSplash();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    /**
     * Waits 2000 ms on a Handler bound to the calling thread's looper, then routes. Without the
     * "isShowed" flag it opens the guide screen. With the flag set, saved credentials trigger an
     * automatic login; otherwise the application editor is cleared and LoginActivity opens.
     */
    private void showSplash() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Boolean flag = mGuidence.getBoolean("isShowed", false);
                if (flag) {
                    // All three must hold: isSaved is true and both loginName and password in the
                    // login preferences are non-empty; if any one fails, the else branch near the
                    // end runs.
                    if (HealthyApplication.getInstance().mShared_login.getBoolean("isSaved", false) &&
                            !TextUtils.isEmpty(HealthyApplication.getInstance()
                                    .mShared_login.getString("loginName", "")) && !TextUtils.isEmpty
                            (HealthyApplication.getInstance().mShared_login.getString("password",
                                    ""))) {//判断账户密码是否为空
                        // Posts the saved phone and password to the login endpoint; a network
                        // error, a result other than "ok", or a JSON parse error each send the
                        // user to LoginActivity.
                        OkHttpUtils.post().url(Constant.LOGIN_URL)
                                .tag(this).addParams("phone", HealthyApplication.getInstance()
                                .mShared_login.getString("loginName", ""))
                                .addParams("password", HealthyApplication.getInstance()
                                        .mShared_login.getString("password", ""))
                                .build().execute(new MyStringCallback(SplashActivity.this) {
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                startActivity(new Intent(SplashActivity.this, LoginActivity
                                        .class));
                                finish();
                            }

                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    String success = object.getString("success");
                                    if (success.equals("ok")) {
                                        // The fields parsed here are also written one by one
                                        // through the application editor below, which is where
                                        // later screens can read them.
                                        Customer docInfo = new Customer();
                                        JSONObject doctor = object.getJSONObject("data");
                                        String useId = doctor.getString("id");
                                        String username = doctor.getString("username");
                                        String location = doctor.getString("location");
                                        String nickname = doctor.getString("nickname");
                                        String token = doctor.getString("token");
                                        String headurl = doctor.getString("headurl");
                                        String type = doctor.getString("type");
                                        String activeType = doctor.getString("activeType");
                                        // chatpd and chatid are stored in the activity fields so
                                        // the chat login further down reads them from there.
                                        chatpd = doctor.getString("chatpd");
                                        chatid = doctor.getString("chatid");
                                        // Integer.parseInt on id, location and type expects these
                                        // response values to be numeric strings.
                                        docInfo.setId(Integer.parseInt(useId));
                                        docInfo.setUsername(username);
                                        docInfo.setLocation(Integer.parseInt(location));
                                        docInfo.setNickname(nickname);
                                        docInfo.setChatpd(chatpd);
                                        docInfo.setChatid(chatid);
                                        docInfo.setHeadurl(headurl);
                                        docInfo.setType(Integer.parseInt(type));
                                        // Each put is committed immediately, one synchronous write
                                        // per key; hospital uses optString, so a missing key
                                        // stores an empty string instead of throwing.
                                        HealthyApplication.getInstance().editor.putString("token",
                                                token).commit();
                                        HealthyApplication.getInstance().editor.putString
                                                ("nickname", nickname).commit();
                                        HealthyApplication.getInstance().editor.putString
                                                ("hospital", doctor.optString("hospital")).commit();
                                        HealthyApplication.getInstance().editor.putString
                                                ("headUrl", headurl).commit();
                                        HealthyApplication.getInstance().editor.putString
                                                ("type", type).commit();
                                        // The phone key is copied from the saved loginName, not
                                        // from the response.
                                        HealthyApplication.getInstance().editor.putString
                                                ("phone", HealthyApplication.getInstance()
                                                        .mShared_login.getString("loginName", "")).commit();
                                        HealthyApplication.getInstance().editor.putString
                                                ("chatid", chatid).commit();
                                        HealthyApplication.getInstance().editor.putString
                                                ("chatpd", chatpd).commit();
                                        HealthyApplication.getInstance().editor.putString
                                                ("id", useId).commit();
                                        // Routing by type and activeType: type "0" with activeType
                                        // "1" goes to account activation, and type "0" with "0"
                                        // goes to basic info entry. Any other combination, for
                                        // example type "1", signs into the chat client.
                                        if (type.equals("0") && activeType.equals("1")) {//判断是否需要注册
                                            //未激活
                                            startActivity(new Intent(SplashActivity.this,
                                                    SetEnableAccountActivity.class));
                                            finish();
                                        } else if (type.equals("0") && activeType.equals("0")) {
                                            //需要完善信息
                                            startActivity(new Intent(SplashActivity.this,
                                                    BaseInfoActivity.class));
                                            finish();
                                        } else {
                                            //登录环信
                                            EMClient.getInstance().login(chatid, chatpd, new
                                                    EMCallBack() {//回调
                                                        @Override
                                                        public void onSuccess() {
                                                        }

                                                        @Override
                                                        public void onProgress(int progress,
                                                                               String status) {
                                                        }

                                                        @Override
                                                        public void onError(int code, final
                                                        String message) {
                                                            // The failure callback is handed to the UI thread
                                                            // through runOnUiThread; when it arrives after the
                                                            // writes below, it sets isHXOnlineTest back to false
                                                            // and marks the user logged out.
                                                            runOnUiThread(new Runnable() {
                                                                public void run() {
                                                                    HealthyApplication.getInstance().editor.putBoolean
                                                                            ("isHXOnlineTest", false).commit();
                                                                    HealthyApplication.getInstance().setLogined(false);
                                                                }
                                                            });
                                                        }
                                                    });
                                            // These writes run right after the login call is
                                            // issued, before its result is known, so they record
                                            // an online state that the failure callback can later
                                            // reverse.
                                            HealthyApplication.getInstance().editor.putBoolean
                                                    ("isHXOnlineTest", true).commit();
                                            HealthyApplication.getInstance().setLogined(true);
                                            HealthyApplication.getInstance().editor.putBoolean
                                                    ("isApproved", true).commit();
                                            HealthyApplication.getInstance().editor.putBoolean
                                                    ("isTourist", false).commit();
                                            // On this path, too, the next screen is LoginActivity.
                                            startActivity(new Intent(SplashActivity.this,
                                                    LoginActivity.class));
                                            finish();
                                        }
                                    } else {
                                        startActivity(new Intent(SplashActivity.this,
                                                LoginActivity.class));
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    startActivity(new Intent(SplashActivity.this,
                                            LoginActivity.class));
                                    finish();
                                }
                            }
                        });
                    } else {
                        // Without complete saved credentials, the whole shared editor is cleared,
                        // dropping any stored token and profile keys, before the login screen
                        // opens.
                        HealthyApplication.getInstance().editor.clear().commit();
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                    }
                    //如果已经显示过引导页，则展示登录界面

                } else {
                    //跳转至引导页
                    startActivity(new Intent(SplashActivity.this, GuidanceActivity.class));
                    finish();
                }

            }
        }, 2000);

    }

    /**
     * 获取版本号
     */
    private int getVersionCode() {
        // Reads the installed versionCode through PackageManager and also caches it in the field;
        // returns -1 when the package lookup throws NameNotFoundException.
        PackageManager packageManager = getPackageManager();
        int versionCode = -1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getApplication().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
            this.versionCode = packageInfo.versionCode;
            return versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本名
     */
    private String getVersionName() {
        // Returns the installed versionName, or an empty string when the package lookup fails.
        PackageManager packageManager = getPackageManager();
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Builds the update prompt. The neutral button goes to LoginActivity, while the positive
     * button opens a fixed web address with ACTION_VIEW and finishes the splash without entering
     * the app.
     */
    protected void showUpdateDailog() {
        AlertDialog.Builder builder = new AlertDialog.Builder
                (this);
        builder.setMessage("         检测到新版本:" + newVersionName);
        builder.setCancelable(false);
        builder.setNeutralButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();

            }
        });
        builder.setPositiveButton("前往更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("http://fir.im/yewa");
                Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(mIntent);
                finish();

            }
        });
        // setCancelable(false) stops back presses and outside taps from cancelling, so this
        // listener runs only on an explicit cancel call, routing to LoginActivity like the neutral
        // button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();

            }
        });
        AlertDialog dialog = builder.create();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Width is 4/5 of the display width, multiplied before dividing in integer math: 1080 px
        // gives 4320 / 5 = 864 px. The attributes are applied before show().
        layoutParams.width = (getWindowManager().getDefaultDisplay().getWidth() * 4 / 5); //设置宽度
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * onResume and onPause only delegate to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

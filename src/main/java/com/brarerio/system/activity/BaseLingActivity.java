package com.brarerio.system.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.ToastLing;
import com.zhy.m.permission.MPermissions;

/**
 * Base of the app's screens. Keeps the screen size (rqWidth/rqHeight, the size images are scaled
 * to), an Intent that startActivity(Class) sends after callers put their extras in it, the list of
 * open screens in HealthyApplication, and hands permission results to MPermissions.
 */
public class BaseLingActivity extends AppCompatActivity {

    protected int rqWidth;
    protected int rqHeight;
    protected Intent mIntent = new Intent();
    /** For delayed work on this screen (such as the refresh and load-more spinners); cleared at destroy. */
    protected final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        rqWidth = metrics.widthPixels;
        rqHeight = metrics.heightPixels;
        HealthyApplication.getInstance().activitieList.add(this);
    }

    /** Starts cls with mIntent and its extras, then gives mIntent a fresh start. */
    public void startActivity(Class<?> cls) {
        mIntent.setClass(this, cls);
        startActivity(mIntent);
        mIntent = new Intent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /** Closes the upload dialog and asks the user to try again; callable from a worker thread. */
    protected void onPhotoLoadFailed(final ProgressDialog pd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                ToastLing.showTime(BaseLingActivity.this, "图片上传失败，请重试", 10);
            }
        });
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        HealthyApplication.getInstance().activitieList.remove(this);
        super.onDestroy();
    }
}

/*
 * Keeps one ProgressDialog per instance, created on the first show and reused with a new message
 * afterwards.
 */
package com.brarerio.system.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 加载中对话框；dismissDialog 可在任意线程调用，未显示时不做任何事
 */
public class ProgressDialogUtils {

    private final Context context;
    private ProgressDialog dialog;

    public ProgressDialogUtils(Context context) {
        this.context = context;
    }

    public void showDialog(String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }
        dialog.setMessage(message);
        dialog.show();
    }

    public void dismissDialog() {
        // Posting to the main looper lets background threads call this; the isShowing check runs
        // there as well, so it does nothing when no dialog is shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}

/*
 * Logs OkHttp responses and errors to logcat for requests made through OkHttpUtils, such as the
 * analysis upload; the remaining callback hooks do nothing.
 */
package com.brarerio.system.beans;

import android.content.Context;
import android.util.Log;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class MyStringCallback extends StringCallback {

    private Context context;

    public MyStringCallback(Context context){
        this.context = context;
    }

    @Override
    public void onBefore(Request request, int id) {
    }

    @Override
    public void onAfter(int id) {

    }

    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
        Log.i("TAG", "OKHTTP-ERROR：" + e.getMessage());
    }

    @Override
    public void onResponse(String response, int id) {

        // Logcat truncates long lines, so print the response in 2000-char chunks
        if (response.toString().length() > 2000) {
            // j and i bound each chunk. For a 4500-char response the loop logs [0,2000) and
            // [2000,4000), then the closing call logs [4000,4500); at exactly 4000 chars that
            // closing call logs an empty substring.
            int j = 0;
            int i = 2000;
            int m = response.toString().length();
            while (m >= i) {
                Log.i("TAG", "Response：" + response.toString().substring(j, i));
                j = i;
                i = i + 2000;

            }
            Log.i("TAG", "Responses：" + response.toString().substring(j, m));
        } else {
            Log.i("TAG", "Response==：" + response.toString());

        }

    }

    @Override
    public void inProgress(float progress, long total, int id) {

    }
}

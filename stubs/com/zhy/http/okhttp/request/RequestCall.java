// Stand-in for the zhy okhttputils library: runs a built request on okhttp3's dispatcher and reports to the callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    /** No caller sets a request id, so every callback gets 0. */
    private static final int ID = 0;

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Sends the request asynchronously. The response is parsed on okhttp's thread; onBefore, then
     * onResponse or onError, then onAfter run on the main thread. A non-2xx status is an error.
     */
    public <T> void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onBefore(request, ID));
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(() -> {
                    callback.onError(call, e, ID);
                    callback.onAfter(ID);
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP status " + response.code() + " for " + request.url());
                    }
                    final T result = callback.parseNetworkResponse(response, ID);
                    main.post(() -> {
                        callback.onResponse(result, ID);
                        callback.onAfter(ID);
                    });
                } catch (final Exception e) {
                    main.post(() -> {
                        callback.onError(call, e, ID);
                        callback.onAfter(ID);
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}

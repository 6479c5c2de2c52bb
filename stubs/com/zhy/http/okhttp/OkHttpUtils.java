// Stand-in for the zhy okhttputils library: the entry point that hands requests on to the okhttp3 client the app installs.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static final OkHttpUtils INSTANCE = new OkHttpUtils();

    private OkHttpClient okHttpClient;

    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        INSTANCE.okHttpClient = okHttpClient;
        return INSTANCE;
    }

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    /** The installed client, or a default one when initClient was never called. */
    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}

// Stand-in for the Hyphenate chat SDK, a chat service that is not rebuilt here: the callback of a login or logout.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}

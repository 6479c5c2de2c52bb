package com.brarerio.system.cookjar;

import okhttp3.CookieJar;

/**
 * cookie对外可操作的接口，可以添加的功能
 */
public interface ClearableCookieJar extends CookieJar {
    /**
     * Clear all the cookies from the jar
     */
    void clear();
}

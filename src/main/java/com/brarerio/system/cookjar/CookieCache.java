package com.brarerio.system.cookjar;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * cookie缓存接口
 * 1、添加集合缓存
 * 2、清除集合缓存
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * Adds the collection to the cache.
     *
     * @param newCookies The cookies to add to the cache
     */
    void addAll(Collection<Cookie> newCookies);

    /**
     * Clear all the cookies from the cache.
     */
    void clear();
}

/*
 * OkHttp cookie jar that keeps every cookie in an in-memory cache and also copies persistent ones
 * to a persistor. It loads the stored cookies back when constructed. Requests read cookies only
 * from the cache, and any expired ones found then are dropped from both places. All three
 * operations are synchronized on the jar.
 */
package com.brarerio.system.cookjar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 内存缓存加持久化存储的 CookieJar：会话 cookie 只在内存中，持久 cookie 同时写入存储，过期的在读取时移除
 */
public class PersistentCookieJar implements ClearableCookieJar {

    private final CookieCache cache;
    private final CookiePersistor persistor;

    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        // Stored cookies are loaded once here, so the cache is complete before the first request.
        this.cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // Session cookies are added to the cache above but never persisted, so they are lost
            // when the process ends.
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        persistor.saveAll(persistent);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Expiry is checked against the clock on every request, and the whole cache is
            // scanned, not only the cookies that match the URL.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                expired.add(cookie);
                // Removal goes through the iterator because the cache is being walked. Removing
                // from the map directly here would throw ConcurrentModificationException.
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        persistor.removeAll(expired);
        return valid;
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }
}

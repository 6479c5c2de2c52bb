/*
 * Stores persistent cookies in a private SharedPreferences file, one entry per cookie, under the
 * same key that SetCookieCache uses, so a newer cookie overwrites the stored one. Each value is a
 * rebuilt URL, a newline, then the cookie's Set-Cookie text. loadAll splits the value at the first
 * newline and reparses the cookie against that URL. Writes use apply, so they finish in the
 * background.
 */
package com.brarerio.system.cookjar;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 把持久 cookie 存入 SharedPreferences("CookiePersistence")：键为 cookie 的域、路径和名字，值为其来源地址与 Set-Cookie 文本
 */
public class SharedPrefsCookiePersistor implements CookiePersistor {

    private final SharedPreferences preferences;

    public SharedPrefsCookiePersistor(Context context) {
        preferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            String value = String.valueOf(entry.getValue());
            int split = value.indexOf('\n');
            // Entries with no newline, with a URL that does not parse, or with a cookie that does
            // not parse are skipped instead of failing the whole load.
            HttpUrl url = split < 0 ? null : HttpUrl.parse(value.substring(0, split));
            Cookie cookie = url == null ? null : Cookie.parse(url, value.substring(split + 1));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            String url = (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path();
            editor.putString(SetCookieCache.key(cookie), url + "\n" + cookie.toString());
        }
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            // Keys are derived exactly as in saveAll, so each expired cookie removes its own
            // stored entry.
            editor.remove(SetCookieCache.key(cookie));
        }
        editor.apply();
    }

    @Override
    public void clear() {
        preferences.edit().clear().apply();
    }
}

/*
 * Declares cookie storage that loads a list of cookies, saves or removes a collection, and clears
 * everything stored.
 */
package com.brarerio.system.cookjar;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * cookie存储接口
 * 1、加载所有的cookie对象集合
 * 2、存储所有的cookie对象集合
 * 3、清除所有的cookie对象集合
 * 4、移除cookie对象集合
 */
public interface CookiePersistor {

    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}

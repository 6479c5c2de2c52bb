/*
 * Holds the most recently constructed helper as a static singleton, and getInstance returns null
 * until a subclass instance is created.
 */
package com.brarerio.system.hxhelp;

/**
 * 环信 SDK 助手的基类：创建时登记为单例
 */
public abstract class HXSDKHelper {

    private static HXSDKHelper instance;

    protected HXSDKHelper() {
        instance = this;
    }

    public static HXSDKHelper getInstance() {
        return instance;
    }
}

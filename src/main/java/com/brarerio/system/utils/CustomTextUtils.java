/*
 * Null-safe text checks that treat null, "" and the literal word "null" alike: isEmpty reports
 * them, formateEmpty turns them into "", and formateIntegerEmpty turns them, and whitespace-only
 * text, into "0", returning other input untrimmed.
 */
package com.brarerio.system.utils;

import android.text.TextUtils;

public class CustomTextUtils {
    public static Boolean isEmpty(String string) {
        return TextUtils.isEmpty(string) || string.equals("null");
    }

    public static String formateEmpty(String string) {
        if (TextUtils.isEmpty(string) || string.equals("null")) {
            return "";
        } else {
            return string;
        }
    }

    public static String formateIntegerEmpty(String string) {
        if (string == null || TextUtils.isEmpty(string.trim()) || string.equals("null")) {
            return "0";
        } else {
            return string;
        }
    }
}

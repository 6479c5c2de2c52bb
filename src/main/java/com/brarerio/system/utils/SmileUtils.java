/*
 * Turns emoji codes in text into image spans. A code is a slash, "e" and two digits, found
 * anywhere in the text; the digits pick a drawable named "e" plus the number without its leading
 * zero. The hundred constants list the codes for callers, while the converter reads only the
 * pattern.
 */
package com.brarerio.system.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：字段 e0..e99 是表情在文字里的写法（"/e00".."/e99"），图片是同名的 drawable e0..e99。
 * ChatActivity 按字段名反射读取，所以字段名不可改。
 */
public class SmileUtils {

    public static final String e0 = "/e00", e1 = "/e01", e2 = "/e02", e3 = "/e03", e4 = "/e04", e5 = "/e05", e6 = "/e06", e7 = "/e07", e8 = "/e08", e9 = "/e09";
    public static final String e10 = "/e10", e11 = "/e11", e12 = "/e12", e13 = "/e13", e14 = "/e14", e15 = "/e15", e16 = "/e16", e17 = "/e17", e18 = "/e18", e19 = "/e19";
    public static final String e20 = "/e20", e21 = "/e21", e22 = "/e22", e23 = "/e23", e24 = "/e24", e25 = "/e25", e26 = "/e26", e27 = "/e27", e28 = "/e28", e29 = "/e29";
    public static final String e30 = "/e30", e31 = "/e31", e32 = "/e32", e33 = "/e33", e34 = "/e34", e35 = "/e35", e36 = "/e36", e37 = "/e37", e38 = "/e38", e39 = "/e39";
    public static final String e40 = "/e40", e41 = "/e41", e42 = "/e42", e43 = "/e43", e44 = "/e44", e45 = "/e45", e46 = "/e46", e47 = "/e47", e48 = "/e48", e49 = "/e49";
    public static final String e50 = "/e50", e51 = "/e51", e52 = "/e52", e53 = "/e53", e54 = "/e54", e55 = "/e55", e56 = "/e56", e57 = "/e57", e58 = "/e58", e59 = "/e59";
    public static final String e60 = "/e60", e61 = "/e61", e62 = "/e62", e63 = "/e63", e64 = "/e64", e65 = "/e65", e66 = "/e66", e67 = "/e67", e68 = "/e68", e69 = "/e69";
    public static final String e70 = "/e70", e71 = "/e71", e72 = "/e72", e73 = "/e73", e74 = "/e74", e75 = "/e75", e76 = "/e76", e77 = "/e77", e78 = "/e78", e79 = "/e79";
    public static final String e80 = "/e80", e81 = "/e81", e82 = "/e82", e83 = "/e83", e84 = "/e84", e85 = "/e85", e86 = "/e86", e87 = "/e87", e88 = "/e88", e89 = "/e89";
    public static final String e90 = "/e90", e91 = "/e91", e92 = "/e92", e93 = "/e93", e94 = "/e94", e95 = "/e95", e96 = "/e96", e97 = "/e97", e98 = "/e98", e99 = "/e99";

    /**
     * Exactly two digits, so "/e100" matches as "/e10" followed by a plain "0".
     */
    private static final Pattern KEY = Pattern.compile("/e\\d\\d");

    /** 把文字里的表情写法换成表情图片 */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = new SpannableString(text);
        Matcher matcher = KEY.matcher(text);
        while (matcher.find()) {
            // parseInt drops the leading zero: "/e07" becomes "e7", and "/e42" stays "e42".
            String name = "e" + Integer.parseInt(matcher.group().substring(2));
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            // A code with no matching drawable is left as plain text.
            if (resId != 0) {
                // The span covers the whole four-character code, so it shows as one image.
                spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static boolean containsKey(String key) {
        // The whole string must be one code: "/e05" is true, while "/e05 " and "x/e05" are false.
        return KEY.matcher(key).matches();
    }
}

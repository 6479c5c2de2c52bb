/*
 * Format-only checks against precompiled patterns; each returns false for null, and none verifies
 * a check digit.
 */
package com.brarerio.system.utils;

import java.util.regex.Pattern;

/**
 * 手机号、车牌号、车架号、身份证号、统一社会信用代码的格式校验
 */
public class CheckRegularUtils {

    /**
     * 11 digits: 1, then 3 to 9, then nine more.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * One province character, one capital, 4 or 5 capitals or digits, then a final capital, digit
     * or special character, for 7 or 8 characters.
     */
    private static final Pattern CAR_NUMBER_NO = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$");
    /**
     * 17 capitals or digits, excluding I, O and Q.
     */
    private static final Pattern CAR_NUMBER = Pattern.compile("^[A-HJ-NPR-Z0-9]{17}$");
    private static final Pattern LEGAL_ID = Pattern.compile("^\\d{17}[\\dXx]$");
    /**
     * 2 + 6 + 10 = 18 characters; the letters I, O, S, V and Z are excluded.
     */
    private static final Pattern CREDIT_CODE = Pattern.compile("^[0-9A-HJ-NPQRTUWXY]{2}\\d{6}[0-9A-HJ-NPQRTUWXY]{10}$");

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /** 车牌号 */
    public static boolean isCarnumberNO(String carNumber) {
        return carNumber != null && CAR_NUMBER_NO.matcher(carNumber).matches();
    }

    /** 17 位车架号 */
    public static boolean isCarNumber(String vin) {
        return vin != null && CAR_NUMBER.matcher(vin).matches();
    }

    /** 18 位身份证号 */
    public static boolean isLegalId(String id) {
        return id != null && LEGAL_ID.matcher(id).matches();
    }

    /** 18 位统一社会信用代码 */
    public static boolean isValid(String code) {
        return code != null && CREDIT_CODE.matcher(code).matches();
    }
}

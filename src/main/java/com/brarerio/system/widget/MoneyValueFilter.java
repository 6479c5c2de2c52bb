package com.brarerio.system.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for amounts of money: digits with at most one point and two decimals.
 */
public class MoneyValueFilter implements InputFilter {
    private static final int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (result.matches("\\d*(\\.\\d{0," + DECIMAL_DIGITS + "})?")) {
            return null;
        }
        return dest.subSequence(dstart, dend);
    }
}

package com.brarerio.system.infos;

import android.app.Activity;

import cn.qqtheme.framework.picker.DatePicker;

/**
 * The app's year-month-day picker: the library's DatePicker, which reports the picked year and the
 * zero-padded month and day.
 */
public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Activity activity) {
        super(activity);
    }
}

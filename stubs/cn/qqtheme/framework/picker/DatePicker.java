// Stand-in for the qqtheme AndroidPicker library: a year-month-day choice dialog that reports zero-padded strings.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker {

    private final Activity activity;
    private final Calendar selected = Calendar.getInstance();
    private Calendar start;
    private Calendar end;
    private OnYearMonthDayPickListener listener;

    public DatePicker(Activity activity) {
        this.activity = activity;
    }

    /** From January 1 of startYear to December 31 of endYear. */
    public void setRange(int startYear, int endYear) {
        start = day(startYear, 1, 1);
        end = day(endYear, 12, 31);
    }

    /** The last day that may be chosen; month and day count from 1. */
    public void setRangeEnd(int year, int month, int day) {
        end = day(year, month, day);
    }

    /** The day shown first; month and day count from 1. */
    public void setSelectedItem(int year, int month, int day) {
        selected.setTimeInMillis(day(year, month, day).getTimeInMillis());
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, year, month, day) -> {
            if (listener != null) {
                listener.onDatePicked(String.valueOf(year), String.format(Locale.US, "%02d", month + 1),
                        String.format(Locale.US, "%02d", day));
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        if (start != null) {
            dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        }
        if (end != null) {
            dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        }
        dialog.show();
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    public interface OnYearMonthDayPickListener {
        /** month and day are two digits, e.g. "03". */
        void onDatePicked(String year, String month, String day);
    }
}

/*
 * Formats millisecond timestamps into fixed date and time patterns, gives the weekday with Monday
 * as 1, and parses a date string back to milliseconds. Each method builds a new SimpleDateFormat
 * per call with the default locale and time zone. Results therefore follow the device's settings,
 * and no formatter is shared between threads.
 */
package com.brarerio.system.utils;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtils {

    public static String setChatTime(long timestamp) {
        SimpleDateFormat sd;
        // Two spaces separate date and time here and three in setyear_month_HM; code that splits
        // these strings must match the spacing.
        String formatType = "yyyy-MM-dd  HH:mm:ss";
        sd = new SimpleDateFormat(formatType);
        // Date is java.sql.Date, built from the milliseconds and formatted like its java.util.Date
        // parent.
        return sd.format(new Date(timestamp));
    }

    public static String setyear_month_HM(long timestamp) {
        SimpleDateFormat sd;
        String formatType = "yyyy-MM-dd   HH:mm";
        sd = new SimpleDateFormat(formatType);
        return sd.format(new Date(timestamp));
    }


    public static String setYearMonDay(long timestamp) {
        SimpleDateFormat sd;
        String formatType = "yyyy-MM-dd";
        sd = new SimpleDateFormat(formatType);
        return sd.format(new Date(timestamp));
    }


    public static String setYearMonDayType(long timestamp,String type) {
        SimpleDateFormat sd;
        // type is inserted into the pattern unescaped: "." gives yyyy.MM.dd, while a letter in
        // type would be read as a pattern letter.
        String formatType = "yyyy"+type+"MM"+type+"dd";
        sd = new SimpleDateFormat(formatType);
        return sd.format(new Date(timestamp));
    }
    public static String setMonDay(long timestamp) {
        SimpleDateFormat sd;
        String formatType = "MM/dd";
        sd = new SimpleDateFormat(formatType);
        return sd.format(new Date(timestamp));
    }

    public static String setYearMonDayofChina(long timestamp) {
        SimpleDateFormat sd;
        String formatType = "yyyy年 MM月 dd日";
        sd = new SimpleDateFormat(formatType);
        return sd.format(new Date(timestamp));
    }

    public static String setHourMini(long timestamp) {
        SimpleDateFormat sd;
        String formatType = "HH:mm";
        sd = new SimpleDateFormat(formatType);
        return sd.format(new Date(timestamp));
    }


    public static String setMonth_day_HM(long timestamp) {
        SimpleDateFormat sd;
        String formatType = "MM-dd  HH:mm";
        sd = new SimpleDateFormat(formatType);
        return sd.format(new Date(timestamp));
    }


    public static String setYear(long timestamp){
        SimpleDateFormat sd;
        String formatType = "yyyy";
        sd = new SimpleDateFormat(formatType);
        return sd.format(new Date(timestamp));
    }
    public static String setMonth(long timestamp){
        SimpleDateFormat sd;
        String formatType = "MM";
        sd = new SimpleDateFormat(formatType);
        return sd.format(new Date(timestamp));
    }
    public static String setDay(long timestamp){
        SimpleDateFormat sd;
        String formatType = "dd";
        sd = new SimpleDateFormat(formatType);
        return sd.format(new Date(timestamp));
    }

    public static int dayForWeek(long pTime) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // Formatting to yyyy-MM-dd and parsing back gives local midnight of the same day; both
        // steps use the default zone, so the day does not shift.
        c.setTime(format.parse(setYearMonDay(pTime)));
        int dayForWeek = 0;
        // Calendar counts Sunday as 1 through Saturday as 7; this maps Sunday to 7 and lowers the
        // rest by one, so Monday 2 becomes 1 and Saturday 7 becomes 6.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            dayForWeek = 7;
        } else {
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        return dayForWeek;     }


    /**
     * Returns the parsed day at local midnight as a decimal millisecond string. A "/" anywhere
     * picks yyyy/MM/dd, otherwise yyyy-MM-dd; parse reads from the start and ignores trailing text
     * such as a time.
     */
    public static String setTimestamp(String timeStamp){
        SimpleDateFormat sd;
        if(timeStamp.contains("/")){
            sd = new SimpleDateFormat("yyyy/MM/dd");
        }else{
            sd = new SimpleDateFormat("yyyy-MM-dd");
        }

        java.util.Date date = null;
        try {
            date = sd.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure the stack trace is printed and date stays null, so this line throws
        // NullPointerException.
        return date.getTime()+"";
    }

}

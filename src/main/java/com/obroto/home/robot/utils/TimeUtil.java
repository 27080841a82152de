package com.obroto.home.robot.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date patterns for the screens and the clock values the robot is calibrated with.
 */
public class TimeUtil {

    public static String getDateForm() {
        return "yyyy-MM-dd";
    }

    public static String getDateFormFull() {
        return "yyyy-MM-dd HH:mm";
    }

    public static String getDateFormFullBar() {
        return "yyyy/MM/dd HH:mm";
    }

    /** Today as yyyymmdd, e.g. 20240131. */
    public static int getDate() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /** The time now as hhmmss, on a 24-hour clock or a 12-hour one. */
    public static int getTime(boolean is24Hour) {
        Calendar c = Calendar.getInstance();
        int hour = is24Hour ? c.get(Calendar.HOUR_OF_DAY) : c.get(Calendar.HOUR);
        if (!is24Hour && hour == 0) {
            hour = 12;
        }
        return hour * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
    }

    /** The local offset from UTC in minutes, daylight saving included. */
    public static int getTimeGap() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    /** Parses a date in UTC with the given pattern; an unreadable date is the epoch. */
    public static Date parseDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }
}

package com.velreren.zt.live.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the live room as text, in the device's time zone.
 */
public class TimeFormatter {

    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    public static boolean isSameYear(long timeA, long timeB) {
        return calendarOf(timeA).get(Calendar.YEAR) == calendarOf(timeB).get(Calendar.YEAR);
    }

    public static boolean isSameDay(long timeA, long timeB) {
        Calendar a = calendarOf(timeA);
        Calendar b = calendarOf(timeB);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private static Calendar calendarOf(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }
}

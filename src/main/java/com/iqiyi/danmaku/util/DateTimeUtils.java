/*
 * Turns millisecond timestamps and second counts into display strings, and computes the next local
 * midnight. The three fixed patterns live in shared static formatters built once with the default
 * locale, while formatWithPattern builds a new formatter on each call for whatever pattern the
 * caller gives.
 */
package com.iqiyi.danmaku.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd",
            Locale.getDefault());
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss",
            Locale.getDefault());
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd",
            Locale.getDefault());

    public static String formatMonthDay(long timeMillis) {
        return monthDayFormat.format(new Date(timeMillis));
    }

    public static String formatDateTime(long timeMillis) {
        return dateTimeFormat.format(new Date(timeMillis));
    }

    /**
     * The hour field appears only when videoTime is at least 3600; otherwise minutes wrap at 60
     * and hours are dropped. For second 3725 this gives 01:02:05 when videoTime is 4000, but 02:05
     * when videoTime is 3000.
     */
    public static String formatDuration(long second, long videoTime) {
        String time;
        if (videoTime >= 60 * 60) {
            time = String.format("%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60);
        } else {
            time = String.format("%02d:%02d", second / 60 % 60, second % 60);
        }
        return time;
    }

    public static String formatWithPattern(long timeMillis, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        return formatter.format(new Date(timeMillis));
    }

    public static long getTodayEndMillis() {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so hour 24 rolls over to midnight of the next day: at
        // 15:30 today the result is 00:00:00.000 tomorrow, local time.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}

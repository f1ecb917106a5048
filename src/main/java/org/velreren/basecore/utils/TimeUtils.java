package org.velreren.basecore.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and durations as the cards show them: today's date in a pattern, day numbers in local
 * time, and countdowns in clock or word form.
 */
public final class TimeUtils {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private TimeUtils() {
    }

    /** Today's date in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd". */
    public static String formatDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** The local day that the time falls on, counted from the epoch. */
    public static long toDay(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / DAY_MILLIS;
    }

    public static boolean isToday(long now, long time) {
        return toDay(now) == toDay(time);
    }

    /** "mm:ss" under an hour, else "hh:mm:ss". */
    public static String convertSecondsToDuration(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Always "hh:mm:ss", two digits each. */
    public static String convertSecondsToDuration2(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** The time left in words: days and hours, hours and minutes, or minutes. */
    public static String convertSecondsToString(long seconds) {
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        if (days > 0) {
            return days + "天" + hours + "小时";
        }
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        return Math.max(minutes, 1) + "分钟";
    }
}

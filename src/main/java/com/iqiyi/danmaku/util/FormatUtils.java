/*
 * Formats counts, elapsed times and dates for display, and parses date strings back to
 * milliseconds. formatTimeAgo picks one of the templates below from age bands of one minute, one
 * hour, one day and five days, and past that falls back to the shared yyyy-MM-dd formatter.
 */
package com.iqiyi.danmaku.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {
    /**
     * Such as 1234 -> 1234, 10000 -> 1.0W, etc.
     *
     * @param number number to display.
     * @return formatted string for display.
     */
    public static String formatCompactCount(int number) {
        if (number < 10000) {
            return Integer.toString(number);
        }
        // Rounded to one decimal using the default locale's separator: 12345 gives "1.2W" and
        // 99999 gives "10.0W". Negative numbers take the first branch and print unchanged.
        return String.format(Locale.getDefault(), "%.1fW", number / 10000.0);
    }

    private static final String justNowText = "刚刚";

    private static final String minutesAgoFormat = "%d分钟前";

    private static final String hoursAgoFormat = "%d小时前";

    private static final String daysAgoFormat = "%d天前";

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
            Locale.getDefault());

    /**
     * Describes how long ago the given time was.
     *
     * @param eventTime event time in milliseconds
     * @return time description.
     */
    public static String formatTimeAgo(long eventTime) {
        long now = System.currentTimeMillis();
        // A future eventTime makes eventBefore negative, which lands in the just-now band.
        long eventBefore = now - eventTime;
        //1min
        if (eventBefore < 60000) {
            return justNowText;
        }
        //1hour
        if (eventBefore < 3600000) {
            // Integer division truncates, so 119000 ms gives 1 minute.
            return String.format(Locale.getDefault(), minutesAgoFormat, eventBefore / 60000);
        }
        //1day
        if (eventBefore < 86400000) {
            return String.format(Locale.getDefault(), hoursAgoFormat, eventBefore / 3600000);
        }
        //5days
        if (eventBefore < 86400000 * 5) {
            return String.format(Locale.getDefault(), daysAgoFormat, eventBefore / 86400000);
        }
        // Reached only when the event is five or more days old. An eventTime of 0 yields an empty
        // string instead of a 1970 date.
        return eventTime == 0 ? "" : dateFormat.format(new Date(eventTime));
    }

    public static long parseDateTime(String dateString, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date();
        try {
            // On a parse failure, date keeps the current time set above, so the method returns now
            // instead of throwing.
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static String formatCompactLong(long number) {
        if (number < 10000) {
            return Long.toString(number);
        }
        if (number < 100000000) {
            // A decimal is shown only when the remainder below 10000 is at least 1000: 12345 gives
            // "1.2万" and 20500 gives "2万". Rounding can still lift a value, so 19999 gives "2.0万".
            if (number % 10000 >= 1000) {
                return String
                        .format(Locale.getDefault(), "%.1f万", ((double) number) / 10000);
            }
            return String.format(Locale.getDefault(), "%d万", number / 10000);
        }
        // The same rule applies at this tier: 150000000 gives "1.5亿" and 105000000 gives "1亿".
        if (number % 100000000 >= 10000000) {
            return String.format(Locale.getDefault(), "%.1f亿", ((double) number) / 100000000);
        }
        return String.format(Locale.getDefault(), "%d亿", number / 100000000);
    }
}

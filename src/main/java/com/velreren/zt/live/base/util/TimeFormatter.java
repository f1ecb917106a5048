package com.velreren.zt.live.base.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.velreren.zt.live.room.R;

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

    /**
     * A programme's countdown, e.g. "1 d 2 h 3 m 4 s" (days only when there are any), its numbers in
     * the given colour; a time already passed reads 0.
     */
    public static CharSequence formatCountDown(Context context, long seconds, int numberColor) {
        long left = Math.max(seconds, 0);
        long day = left / (60 * 60 * 24);
        long hour = left % (60 * 60 * 24) / 3600;
        long minute = left % 3600 / 60;
        long second = left % 60;
        String text = day > 0
                ? context.getString(R.string.zt_introduce_start_time_day, day, hour, minute, second)
                : context.getString(R.string.zt_introduce_start_time, hour, minute, second);
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i < text.length(); ) {
            if (!Character.isDigit(text.charAt(i))) {
                i++;
                continue;
            }
            int end = i;
            while (end < text.length() && Character.isDigit(text.charAt(end))) {
                end++;
            }
            spannable.setSpan(new ForegroundColorSpan(numberColor), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            i = end;
        }
        return spannable;
    }

    /** A voice message's length (seconds): 8" under a minute, else 1'05". */
    public static String formatDuration(int seconds) {
        int left = Math.max(seconds, 0);
        return left < 60 ? left + "\"" : String.format(Locale.US, "%d'%02d\"", left / 60, left % 60);
    }

    /** A show's start (ms): "MM-dd HH:mm" this year, else with the year. */
    public static String formatStartTime(Context context, long startMillis) {
        return format(startMillis, isSameYear(startMillis, System.currentTimeMillis()) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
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

/*
 * Formats millisecond timestamps as date and time strings, checks whether a timestamp or date
 * string falls on the current day or the day before, and tests whether a start time lies more than
 * a limit in the past. Day comparisons use the default Calendar and time zone. The many
 * today-string methods all delegate to getTodayDateString, and isOverLimitHours converts hours to
 * minutes before deferring to isOverLimitMins.
 */
package com.iqiyi.acg.runtime.baseutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final SimpleDateFormat DATE_FORMAT_DATETIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat DATE_FORMAT_TIME = new SimpleDateFormat("HH:mm:ss");
    private static final SimpleDateFormat DATE_FORMAT_TIME_HOUR_MONITE = new SimpleDateFormat("HH:mm");

    /**
     * 根据时间戳返回指定格式
     * @param timeStamp
     * @return 返回时间戳对应的日期（yyyy-MM-dd）
     */
    public static String formatDate(long timeStamp) {
        return DATE_FORMAT_DATE.format(new Date(timeStamp));
    }

    /**
     * 根据时间戳返回指定格式的时间
     * @param timeStamp
     * @return 返回fmt指定的格式时间
     */
    public static String formatTime(long timeStamp,String fmt) {
        String result;
        try {
            // A new formatter is built on each call; a malformed pattern throws
            // IllegalArgumentException and a null one throws NullPointerException, and both are
            // caught and give an empty string.
            SimpleDateFormat dateformat = new SimpleDateFormat(fmt);
            result = dateformat.format(new Date(timeStamp));
        } catch (Exception e) {
            result = "";
        }
        return result;
    }
    /** Same as {@link #formatTime(long, String)}. */
    public static String format(long timeStamp, String fmt) {
        return formatTime(timeStamp, fmt);
    }

    /**
     * 获取系统日
     * @return 返回系统日 与Calendar对齐 0-6:周日-周六
     */
    public static int getDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        // Calendar numbers Sunday as 1 and Saturday as 7, so subtracting one shifts the range to
        // start at 0.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** Same as {@link #getDayOfWeek()}: 0-6, Sunday to Saturday. */
    public static int getTodayOfWeek() {
        return getDayOfWeek();
    }

    /**
     * 判断传进来的时间是不是今天的时间
     *
     * @param formate1
     * @return 返回是否是当天时间
     */
    public static boolean isToday(String formate1) {
        final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String nowTime = sdf2.format(new Date(System.currentTimeMillis()));
        // Exact string match, so the argument must be in the same yyyy-MM-dd form; a time part,
        // extra spaces or null all yield false.
        return nowTime.equals(formate1);
    }

    public static boolean isToday(long milliseconds) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        now.setTimeInMillis(milliseconds);
        // Both year and day-of-year must match, since day-of-year alone would also match the same
        // day in another year.
        return nowCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && nowCalendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isYesterday(long milliseconds) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        now.setTimeInMillis(milliseconds);

        // Steps the current calendar back one day first, so on the first day of a year it rolls
        // into the previous year and the year comparison below still holds.
        nowCalendar.add(Calendar.DAY_OF_YEAR, -1);
        int nowDate = nowCalendar.get(Calendar.DAY_OF_YEAR);
        int lastDate = now.get(Calendar.DAY_OF_YEAR);
        int abs = Math.abs(nowDate - lastDate);

        return abs == 0 && nowCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR);
    }

    /**
     * 获取今天的日期(yyyy-MM-dd)
     * @return 返回当前的日期
     */
    public static String getTodayDateString() {
        final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf2.format(new Date(System.currentTimeMillis()));
    }

    /** Same as {@link #getTodayDateString()}. */
    public static String today() {
        return getTodayDateString();
    }

    public static String getTodayString() {
        return getTodayDateString();
    }

    public static String getToday() {
        return getTodayDateString();
    }

    /** Same as {@link #getTodayDateString()} (what {@link #isToday(String)} checks). */
    public static String getCurrentTime() {
        return getTodayDateString();
    }

    public static String getCurrentDate() {
        return getTodayDateString();
    }

    /** The time of day of dateTime, as {@link #removeDateTime(long)} gives it (what the chase lists sort by). */
    public static long normalizeTime(long dateTime) {
        return removeDateTime(dateTime);
    }

    public static long removeDateTime(long dateTime) {
        // Keeps only hour and minute, then parses that back so the date part becomes the
        // formatter's fixed base day; e.g. timestamps at 14:30:05 and 14:30:59 on different days
        // return the same value.
        String strDateTime = DATE_FORMAT_TIME_HOUR_MONITE.format(new Date(dateTime));//只保留时分
        try {
            dateTime = DATE_FORMAT_TIME_HOUR_MONITE.parse(strDateTime).getTime();
        } catch (ParseException e) {
            // A parse failure yields 0.
            dateTime = 0;
            e.printStackTrace();
        }

        return  dateTime;
    }

    public static boolean isOverLimitHours(long startTimeMills, int limitHour) {
        int limitMins = limitHour * 60;
        return isOverLimitMins(startTimeMills, limitMins);
    }

    public static boolean isOverLimitMins(long startTimeMills, int limitMin) {
        long currentDate = Calendar.getInstance().getTimeInMillis();
        long diffTime = currentDate - startTimeMills;
        // The 60L makes the product long, so large minute counts don't overflow int; e.g. limitMin
        // 30 gives 1,800,000 ms, and an elapsed time exactly equal to the limit returns false.
        return (diffTime > (limitMin * 60L * 1000));
    }
}

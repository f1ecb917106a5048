/*
 * Formats a timestamp relative to a reference time for feed display, choosing coarser units as the
 * gap grows. The result is 刚刚 up to one minute, then whole minutes under an hour. After that it is
 * hours on the same local day, 昨天 with HH:mm for the previous day, and MM-dd within the same year.
 * Anything else gets a full date from DateUtils.
 */
package com.iqiyi.commonwidget.feed;

import com.iqiyi.acg.runtime.baseutils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class FeedUtils {

    /**
     * Return codes of getTodayOrYesterday; a return of 0 means neither day.
     */
    private static int DATE_YESTERDAY = 100;
    private static int DATE_TODAY = 101;

    public static String formatCommunityTime(long time, long from) {
        // Math.abs treats a time after from the same as an equal gap before it.
        long offset = Math.abs(from - time);
        if (offset <= 60 * 1000) {
            return "刚刚";
        } else if (offset < 60 * 60 * 1000) {
            // Integer division truncates, so a gap of 59 min 59 s gives 59分钟前.
            return offset / (60 * 1000) + "分钟前";
        } else {
            Calendar fromCal = Calendar.getInstance();
            fromCal.setTime(new Date(from));
            Calendar timeCal = Calendar.getInstance();
            timeCal.setTime(new Date(time));

            int isToday = getTodayOrYesterday(time, from);

            // Same-day hours come from the difference of hour-of-day fields, not from elapsed
            // time. For example, from 10:10 and time 08:50 is an 80 minute gap, and 10 minus 8
            // gives 2小时前.
            if (isToday == DATE_TODAY) {
                //今天的小于24小时就以小时为单位
                return fromCal.get(Calendar.HOUR_OF_DAY)
                        - timeCal.get(Calendar.HOUR_OF_DAY) + "小时前";
            } else if (isToday == DATE_YESTERDAY) {
                //昨天额外返回时分信息
                return "昨天 " + DateUtils.formatTime(time, "HH:mm");
            } else if (fromCal.get(Calendar.YEAR) == timeCal.get(Calendar.YEAR)) {
                //今年的按月返回
                return DateUtils.formatTime(time, "MM-dd");
            } else {
                return DateUtils.formatDate(time);
            }
        }
    }

    /**
     * Buckets each instant into a whole-day index by adding the zone's raw offset and dividing by
     * 86,400,000 ms. A day difference of -1 is yesterday, 0 is today, and anything else returns 0.
     * For example, at UTC+8 a time of 23:30 on the previous local day against 00:30 now differs by
     * one index, which gives DATE_YESTERDAY. The raw offset excludes daylight saving.
     */
    private static int getTodayOrYesterday(final long _where, final long _now) {
        final Calendar c = Calendar.getInstance();
        long zoneOffset = c.getTimeZone().getRawOffset(); // millisecond offset
        final long today = (_now + zoneOffset) / 86400000L;
        final long that = (_where + zoneOffset) / 86400000L;
        long offset = that - today;
        if (offset == -1)
            return DATE_YESTERDAY;
        if (offset == 0)
            return DATE_TODAY;
        return 0;
    }
}

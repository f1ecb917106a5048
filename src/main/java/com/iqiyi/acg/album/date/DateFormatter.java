/*
 * Formats a millisecond timestamp as a short date string relative to the device's current calendar
 * time, and delegates the actual text to DateTimeUtils.
 */
package com.iqiyi.acg.album.date;

import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;

import java.util.Calendar;

public class DateFormatter {

    public static String formatSmartDate(long timeOfDate) {
        Calendar currentCal = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeOfDate);
        int currentYear = currentCal.get(Calendar.YEAR);
        int year = cal.get(Calendar.YEAR);
        int yearBetween = year - currentYear;

        // Any other year, past or future, shows year and month; the current year shows month and
        // day.
        if (yearBetween != 0)
            return DateTimeUtils.formatYearMonth(timeOfDate);

        return DateTimeUtils.formatMonthDay(timeOfDate);
    }

    public static String formatRelativeDay(long timeOfDate) {
        Calendar currentCal = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeOfDate);
        int currentDayOfYear = currentCal.get(Calendar.DAY_OF_YEAR);
        int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        int currentYear = currentCal.get(Calendar.YEAR);
        int year = cal.get(Calendar.YEAR);
        // The day-of-year difference is only used when the years match, so Dec 31 to Jan 1 of the
        // next year falls through to the slash date.
        int dayBetween = dayOfYear - currentDayOfYear;

        // Today gets the 今日 prefix and a difference of 1 gets 明日; past days and later days use the
        // slash date.
        if (currentYear == year && dayBetween == 0)
            return "今日" + DateTimeUtils.formatHourMinute(timeOfDate);
        else if (currentYear == year && dayBetween == 1)
            return "明日" + DateTimeUtils.formatHourMinute(timeOfDate);
        else
            return DateTimeUtils.formatSlashDate(timeOfDate);
    }

}

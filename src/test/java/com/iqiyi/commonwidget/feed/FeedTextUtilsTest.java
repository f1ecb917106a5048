package com.iqiyi.commonwidget.feed;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/**
 * The feed rows' relative post times ("刚刚", "N分钟前", "N小时前", ...).
 */
public class FeedTextUtilsTest {

    @Test
    public void aPostTimeHoursAheadOfNowOnTheSameDayShowsAPositiveCount() {
        long now = at(9, 10);
        long posted = at(12, 40);

        assertEquals("3小时前", FeedTextUtils.formatRelativeTime(posted, now));
    }

    private static long at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.JANUARY, 15, hour, minute);
        return calendar.getTimeInMillis();
    }
}

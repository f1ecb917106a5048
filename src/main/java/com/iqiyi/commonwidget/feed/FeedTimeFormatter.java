package com.iqiyi.commonwidget.feed;

/**
 * Post times of comments, relative to now, as the feed items show them.
 */
public class FeedTimeFormatter {
    public static String format(long time, long now) {
        return FeedTimeUtils.getShowTime(time, now);
    }
}

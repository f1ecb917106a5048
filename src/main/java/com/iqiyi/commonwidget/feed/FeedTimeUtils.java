package com.iqiyi.commonwidget.feed;

/**
 * Post times of the feed items, relative to now ("刚刚", "N分钟前", "昨天 HH:mm", ...).
 */
public class FeedTimeUtils {
    public static String getShowTime(long time, long now) {
        return FeedTextUtils.formatRelativeTime(time, now);
    }

    public static String formatTime(long time, long now) {
        return FeedTextUtils.formatRelativeTime(time, now);
    }
}

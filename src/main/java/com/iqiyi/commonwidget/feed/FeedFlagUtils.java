package com.iqiyi.commonwidget.feed;

/**
 * Reads the feed lists' layout flags.
 */
public class FeedFlagUtils {
    /** Bit 4 of the flags lays the list out as a staggered two-column grid. */
    public static boolean isStaggered(int flags) {
        return FeedTextUtils.isFlagBit4Set(flags);
    }
}

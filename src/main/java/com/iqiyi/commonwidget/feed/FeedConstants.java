package com.iqiyi.commonwidget.feed;

/**
 * Follow states of the feed lists and detail pages, as FollowAnimConstants numbers them: not
 * followed, request on its way, followed.
 */
public class FeedConstants {
    public static final int STATE_UNFOLLOWED = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FOLLOWING = 1;
    public static final int STATE_FOLLOWED = 2;

    public static final int U_NONE = 0;
    public static final int U_FOLLOWING = 1;
    public static final int U_FOLLOWED = 2;

    public static final int FOLLOW_STATE_UNFOLLOWED = 0;
    public static final int FOLLOW_STATE_FOLLOWING = 1;
    public static final int FOLLOW_STATE_FOLLOWED = 2;

    public static final int FEED_UN_FOLLOWED = 0;
    public static final int FEED_FOLLOWED = 2;
}

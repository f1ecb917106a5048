package com.iqiyi.commonwidget.feed;

/**
 * The follow button's states, as FollowAnimConstants numbers them.
 */
public class AttentionState {
    public static final int DEFAULT = 0;
    public static final int NOT_FOLLOWED = 0;
    public static final int LOADING = 1;
    public static final int FOLLOWED = 2;
    /** The same states under the names the feed item views use. */
    public static final int UNFOLLOWED = NOT_FOLLOWED;
    public static final int FOLLOWING = LOADING;
}

package com.iqiyi.commonwidget.feed;

/**
 * The follow button's states, as FollowAnimConstants numbers them.
 */
public class FeedAttentionState {
    public static final int STATE_UNFOLLOWED = 0;
    public static final int STATE_REQUESTING = 1;
    public static final int STATE_FOLLOWED = 2;
}

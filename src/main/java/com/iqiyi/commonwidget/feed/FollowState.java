package com.iqiyi.commonwidget.feed;

/**
 * A feed author's follow state, as FollowAnimConstants numbers them.
 */
public class FollowState {
    public static final int UNFOLLOWED = 0;
    public static final int FOLLOWING = 1;
    public static final int FOLLOWED = 2;
}

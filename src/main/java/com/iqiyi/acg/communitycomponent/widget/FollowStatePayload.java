package com.iqiyi.acg.communitycomponent.widget;

/**
 * The partial-update payload the feed list sends to a recommended-album row: which update it is
 * (type), the album, and its new follow state.
 */
public class FollowStatePayload {
    public final int type;
    public final String albumId;
    public final int followState;

    public FollowStatePayload(int type, String albumId, int followState) {
        this.type = type;
        this.albumId = albumId;
        this.followState = followState;
    }
}

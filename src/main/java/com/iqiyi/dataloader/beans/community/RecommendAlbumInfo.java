/*
 * Extends FeedAlbumBean with a view-holder type and a follow state, so one list can mix album rows
 * and blank rows. Every constructor funnels into the int constructor, which also marks the album
 * as not followed.
 */
package com.iqiyi.dataloader.beans.community;

public class RecommendAlbumInfo
        extends FeedAlbumBean {
    //视频
    public static final int TYPE_ALBUM = 11;
    //空白
    public static final int TYPE_EMPTY = 22;
    /**
     * No constructor sets followState, so it stays 0 until setFollowState is called.
     */
    private int followState;
    private int viewHolderType;

    public RecommendAlbumInfo() {
        this(TYPE_ALBUM);
    }

    /**
     * Same as the no-argument form, which gives TYPE_ALBUM, then sets the album id through the
     * inherited setter.
     */
    public RecommendAlbumInfo(String albumId) {
        this(TYPE_ALBUM);
        setAlbumId(albumId);
    }

    public RecommendAlbumInfo(int viewHolderType) {
        this.viewHolderType = viewHolderType;
        this.setFollowed(false);
    }

    public int getFollowState() {
        return this.followState;
    }

    public int getViewHolderType() {
        return this.viewHolderType;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public void setViewHolderType(int viewHolderType) {
        this.viewHolderType = viewHolderType;
    }
}

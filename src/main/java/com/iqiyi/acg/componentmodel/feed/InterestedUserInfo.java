/*
 * Extends the feed user bean with follow data and a view holder type, so one list can hold both
 * user rows and an empty placeholder row. The no-argument and uid constructors default the type to
 * TYPE_USER. The uid constructor sets uid, a field inherited from the parent.
 */
package com.iqiyi.acg.componentmodel.feed;

import com.iqiyi.dataloader.beans.community.FeedUserBean;
public class InterestedUserInfo extends FeedUserBean {
    /**
     * Kept apart from followState; neither setter updates the other.
     */
    private boolean followed = false;
    private int followState;

    /**
     * Only these two types are defined here, but setViewHolderType accepts any int.
     */
    public static final int TYPE_USER = 11;
    public static final int TYPE_EMPTY = 22;

    private int viewHolderType;

    public InterestedUserInfo() {
        this(TYPE_USER);
    }

    public InterestedUserInfo(int viewHolderType){
        this.viewHolderType = viewHolderType;
    }

    public InterestedUserInfo(long uid){
        this(TYPE_USER);
        this.uid = uid;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public void setViewHolderType(int viewHolderType) {
        this.viewHolderType = viewHolderType;
    }

    public int getViewHolderType() {
        return viewHolderType;
    }
}

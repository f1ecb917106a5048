/*
 * Extends the user bean with a view-holder type, so a list can mix user rows with an empty
 * placeholder row, and adds its own follow state and followed flag.
 */
package com.iqiyi.dataloader.beans.community;

public class InterestedUserInfo extends FeedUserBean {
    public static final int TYPE_USER = 11;

    public static final int TYPE_EMPTY = 22;

    private int viewHolderType;

    private int followState;

    private boolean followed = false;

    public InterestedUserInfo() {
        this(TYPE_USER);
    }

    /**
     * Because another constructor takes an int, a call with an int argument selects that one and
     * sets viewHolderType instead, so a long argument is needed to set the inherited uid here.
     */
    public InterestedUserInfo(long uid) {
        this(TYPE_USER);
        this.uid = uid;
    }

    public InterestedUserInfo(int viewHolderType) {
        this.viewHolderType = viewHolderType;
    }

    public int getFollowState() {
        return followState;
    }

    public int getViewHolderType() {
        return viewHolderType;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setViewHolderType(int viewHolderType) {
        this.viewHolderType = viewHolderType;
    }

}

package com.iqiyi.dataloader.beans.community;

import java.util.List;

/**
 * A user recommended to follow, with the pictures of a few of the user's feeds.
 */
public class RecommendUserInfo extends FeedUserBean {
    private static final long serialVersionUID = 1L;

    private boolean followed;
    private int followState;
    private List<FeedContentsBean> feeds;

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

    public List<FeedContentsBean> getFeeds() {
        return feeds;
    }

    public String getSelfDesc() {
        return selfDesc;
    }
}

/*
 * Holds one row of the follow list: type picks the payload, each constructor fills only the field
 * for its kind, and the others stay null.
 */
package com.iqiyi.acg.communitycomponent.data;

import com.iqiyi.acg.componentmodel.feed.InterestedUserListBean;
import com.iqiyi.acg.componentmodel.feed.RecommendUserInfo;

public class FollowDataBean {
    public final static int TYPE_EMPTY_TITLE = 30;
    public final static int TYPE_FOLLOW_FEED = 31;
    public final static int TYPE_RECOMMEND_USER = 32;
    public final static int TYPE_LOGIN_TIP = 33;
    public final static int TYPE_INTERESTED_USER = 34;

    private int type;

    private com.iqiyi.dataloader.beans.community.FeedModel feedModel;
    private RecommendUserInfo recommendUserInfo;
    private InterestedUserListBean mInterestedUserInfoList;

    /**
     * Title row with no payload.
     */
    public FollowDataBean() {
        type = TYPE_EMPTY_TITLE;
    }

    /**
     * Makes rows that carry no payload, such as TYPE_LOGIN_TIP; any int is accepted and no payload
     * is set.
     */
    public FollowDataBean(int type) {
        this.type = type;
    }


    public FollowDataBean(RecommendUserInfo userListBean) {
        type = TYPE_RECOMMEND_USER;
        this.recommendUserInfo = userListBean;
    }

    public FollowDataBean(InterestedUserListBean interestedUserListBean) {
        type = TYPE_INTERESTED_USER;
        this.mInterestedUserInfoList = interestedUserListBean;
    }

    public FollowDataBean(com.iqiyi.dataloader.beans.community.FeedModel feedModel) {
        type = TYPE_FOLLOW_FEED;
        this.feedModel = feedModel;
    }

    /**
     * There are no setters, so the type and payload are fixed once the row is built.
     */
    public int getType() {
        return type;
    }

    public com.iqiyi.dataloader.beans.community.FeedModel getFeedModel() {
        return feedModel;
    }

    public RecommendUserInfo getRecommendUserInfo() {
        return recommendUserInfo;
    }

    public InterestedUserListBean getInterestedUserInfoList() {
        return mInterestedUserInfoList;
    }
}

/*
 * Represents one row of a follow list, tagged with a type code. Each payload constructor sets the
 * matching type, and the no-argument constructor makes an empty-title row. equals identifies rows
 * by feed id or user id so they can be matched during list comparison.
 */
package com.iqiyi.dataloader.beans.community;

public class FollowDataBean {

    public static final int TYPE_EMPTY_TITLE = 30;
    public static final int TYPE_FOLLOW_FEED = 31;
    public static final int TYPE_RECOMMEND_USER = 32;
    public static final int TYPE_LOGIN_TIP = 33;
    public static final int TYPE_INTERESTED_USER = 34;
    private FeedModel feedModel;
    private RecommendUserInfo recommendUserInfo;
    private InterestedUserListBean mInterestedUserInfoList;
    private int type;

    public FollowDataBean() {
        this.type = TYPE_EMPTY_TITLE;
    }

    /**
     * For rows that carry no payload, such as the login tip; every payload getter then returns
     * null.
     */
    public FollowDataBean(int type) {
        this.type = type;
    }

    public FollowDataBean(RecommendUserInfo info) {
        this.type = TYPE_RECOMMEND_USER;
        this.recommendUserInfo = info;
    }

    public FollowDataBean(InterestedUserListBean mInterestedUserInfoList) {
        this.type = TYPE_INTERESTED_USER;
        this.mInterestedUserInfoList = mInterestedUserInfoList;
    }

    public FollowDataBean(FeedModel feedModel) {
        this.type = TYPE_FOLLOW_FEED;
        this.feedModel = feedModel;
    }

    public int getType() {
        return type;
    }

    public FeedModel getFeedModel() {
        return feedModel;
    }

    public RecommendUserInfo getRecommendUserInfo() {
        return recommendUserInfo;
    }

    public InterestedUserListBean getInterestedUserInfoList() {
        return mInterestedUserInfoList;
    }

    /**
     * Only feed rows and recommended-user rows can ever be equal. Every other type returns false,
     * even when an object is compared with itself. The branch is chosen by the other bean's type,
     * and the ids are compared with !=. Two feed rows with feedId 7 are equal, and a row whose
     * model is null equals nothing.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equals = false;

        if (obj instanceof FollowDataBean) {
            FollowDataBean bean = (FollowDataBean) obj;
            equals = true;

            if (bean == null) {
                equals = false;
            } else if (bean.type == TYPE_FOLLOW_FEED) {
                if (feedModel == null || bean.feedModel == null) {
                    equals = false;
                } else {
                    if (feedModel.feedId != bean.feedModel.feedId) {
                        equals = false;
                    }
                }
            } else if (bean.type == TYPE_RECOMMEND_USER) {
                if (recommendUserInfo == null || bean.recommendUserInfo == null) {
                    equals = false;
                } else {
                    if (recommendUserInfo.getUid() != bean.recommendUserInfo.getUid()) {
                        equals = false;
                    }
                }
            } else {
                equals = false;
            }
        } else {
            equals = false;
        }

        return equals;
    }
}

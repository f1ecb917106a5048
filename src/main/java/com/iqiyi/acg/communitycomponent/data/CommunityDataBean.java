/*
 * Holds one row of the community list: type tells which payload is set, and each constructor fills
 * only its matching field and type, leaving the others null.
 */
package com.iqiyi.acg.communitycomponent.data;

import com.iqiyi.acg.componentmodel.feed.CommunityBannerItemBean;

import com.iqiyi.acg.componentmodel.feed.InterestedUserListBean;
import com.iqiyi.acg.componentmodel.feed.TopicBean;

import java.util.List;

public class CommunityDataBean {
    /**
     * Row kinds use values 20 to 24, which keeps them apart from FollowDataBean's 30 to 34.
     */
    public final static int TYPE_EMPTY = 20;
    public final static int TYPE_TOPIC = 21;
    public final static int TYPE_FEED = 22;
    public final static int TYPE_BANNER = 23;
    public final static int TYPE_INTERESTED_USER = 24;

    private int type;

    private com.iqiyi.dataloader.beans.community.FeedModel feedModel;
    private List<TopicBean> topicBeans;
    private List<CommunityBannerItemBean> bannerItemBeanList;
    private InterestedUserListBean mInterestedUserInfoList;

    /**
     * Empty row with no payload.
     */
    public CommunityDataBean() {
        type = TYPE_EMPTY;
    }

    public CommunityDataBean(com.iqiyi.dataloader.beans.community.FeedModel feedModel) {
        this.feedModel = feedModel;
        type = TYPE_FEED;
    }

    /**
     * The caller chooses the type here; TYPE_BANNER is only set through this constructor or
     * setType, and nothing checks that the type matches the banner list.
     */
    public CommunityDataBean(List<CommunityBannerItemBean> bannerItemBeanList, int type) {
        this.bannerItemBeanList = bannerItemBeanList;
        this.type = type;
    }

    /**
     * Differs from the banner constructor only by its number of arguments, since both lists have
     * the same erased type.
     */
    public CommunityDataBean(List<TopicBean> topics) {
        this.topicBeans = topics;
        type = TYPE_TOPIC;
    }

    public CommunityDataBean(InterestedUserListBean userListBean) {
        type = TYPE_INTERESTED_USER;
        this.mInterestedUserInfoList = userListBean;
    }

    public int getType() {
        return type;
    }

    /**
     * Changes the row kind without touching the payload fields, so the getter for the new kind may
     * return null.
     */
    public void setType(int type) {
        this.type = type;
    }

    public com.iqiyi.dataloader.beans.community.FeedModel getFeedModel() {
        return feedModel;
    }

    public void setFeedModel(com.iqiyi.dataloader.beans.community.FeedModel feedModel) {
        this.feedModel = feedModel;
    }

    public List<TopicBean> getTopicBeans() {
        return topicBeans;
    }

    public void setTopicBeans(List<TopicBean> topicBeans) {
        this.topicBeans = topicBeans;
    }

    public List<CommunityBannerItemBean> getBannerItemBeanList() {
        return bannerItemBeanList;
    }

    public void setBannerItemBeanList(List<CommunityBannerItemBean> bannerItemBeanList) {
        this.bannerItemBeanList = bannerItemBeanList;
    }

    /**
     * There is no setter, so the interested user list is only set by its constructor.
     */
    public InterestedUserListBean getInterestedUserInfoList() {
        return mInterestedUserInfoList;
    }
}

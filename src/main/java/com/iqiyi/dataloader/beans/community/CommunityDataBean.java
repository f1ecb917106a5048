/*
 * An intermediate list item with its own type codes, turned into a BaseFeedDataBean row by
 * transform(). Constructors set the type together with one payload. King-kong and history items
 * are built with the int constructor and get their lists through setters, which must be called
 * before transform copies them.
 */
package com.iqiyi.dataloader.beans.community;

import androidx.annotation.Nullable;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import java.util.List;

public class CommunityDataBean {

    /**
     * These codes belong to this class and overlap numerically with BaseFeedDataBean's, so they
     * must not be passed there directly. For example, TYPE_FEED is 22 here, but 22 means
     * TYPE_RECOMMEND_USER there; transform does the mapping.
     */
    public static final int TYPE_TOPIC = 21;
    public static final int TYPE_FEED = 22;
    public static final int TYPE_BANNER = 23;
    public static final int TYPE_INTERESTED_USER = 24;
    public static final int TYPE_RECOMMEND_ALBUM = 25;
    public static final int TYPE_TAG_LIST = 26;
    public static final int TYPE_RECOMMEND_CIRCLE = 27;
    public static final int TYPE_RECOMMEND_DIVIDER = 28;

    public static final int TYPE_HISTORY = 30;
    public static final int TYPE_KINGKONG = 31;

    private int type;
    private FeedModel feedModel;
    private InterestedUserListBean mInterestedUserInfoList;
    private List<CommunityBannerItemBean> bannerItemBeanList;
    private List<TopicBean> topicBeans;
    private List<CircleVo> mCircleVoList;
    private FeedTagListBean mFeedTagListBean;
    private RecommendAlbumListBean mRecommendAlbumList;

    //kingKong
    private List<KingKongBean> mKingKongBeans;
    //history
    private List<AcgHistoryItemData> mHistoryItemDataList;

    public CommunityDataBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FeedModel getFeedModel() {
        return feedModel;
    }

    public InterestedUserListBean getInterestedUserInfoList() {
        return mInterestedUserInfoList;
    }

    public List<CommunityBannerItemBean> getBannerItemBeanList() {
        return bannerItemBeanList;
    }

    public List<TopicBean> getTopicBeans() {
        return topicBeans;
    }

    public void setBannerItemBeanList(List<CommunityBannerItemBean> bannerItemBeanList) {
        this.bannerItemBeanList = bannerItemBeanList;
    }

    public void setFeedModel(FeedModel feedModel) {
        this.feedModel = feedModel;
    }

    public void setTopicBeans(List<TopicBean> topicBeans) {
        this.topicBeans = topicBeans;
    }

    public void setKingKongBeans(List<KingKongBean> kingKongBeans) {
        mKingKongBeans = kingKongBeans;
    }

    public void setHistoryItemDataList(List<AcgHistoryItemData> historyItemDataList) {
        mHistoryItemDataList = historyItemDataList;
    }

    public CommunityDataBean(FeedModel feedModel) {
        type = TYPE_FEED;
        this.feedModel = feedModel;
    }
    /**
     * The type is stored as given; transform reads the banner list only when the type equals
     * TYPE_BANNER.
     */
    public CommunityDataBean(List<CommunityBannerItemBean> bannerItemBeanList, int type) {
        this.bannerItemBeanList = bannerItemBeanList;
        this.type = type;
    }
    public CommunityDataBean(InterestedUserListBean interestedUserInfoList) {
        type = TYPE_INTERESTED_USER;
        this.mInterestedUserInfoList = interestedUserInfoList;
    }
    public CommunityDataBean(RecommendAlbumListBean recommendAlbumListBean) {
        type = TYPE_RECOMMEND_ALBUM;
        this.mRecommendAlbumList = recommendAlbumListBean;
    }
    public CommunityDataBean(FeedTagListBean tagListBean) {
        type = TYPE_TAG_LIST;
        this.mFeedTagListBean = tagListBean;
    }

    public CommunityDataBean(List<CircleVo> circleList) {
        type = TYPE_RECOMMEND_CIRCLE;
        this.mCircleVoList = circleList;
    }

    /**
     * Returns null for TYPE_TOPIC and any unknown code, so the result must be null-checked, and
     * topicBeans is never carried over. Payloads are passed by reference. If setType changed the
     * type after construction, the matching payload may be null and is passed on as null.
     */
    @Nullable
    public BaseFeedDataBean transform() {
        BaseFeedDataBean transformBean = null;
        switch (type) {
            case TYPE_FEED:
                // The row type is decided there: TYPE_ALBUM_ITEM if the feed has an album card,
                // otherwise TYPE_FEED_ITEM.
                transformBean = new BaseFeedDataBean(feedModel);
                break;
            case TYPE_BANNER:
                // Banner code 23 here becomes code 25 in BaseFeedDataBean.
                transformBean = new BaseFeedDataBean(bannerItemBeanList, BaseFeedDataBean.TYPE_RECOMMEND_BANNER);
                break;
            case TYPE_INTERESTED_USER:
                transformBean = new BaseFeedDataBean(mInterestedUserInfoList);
                break;
            case TYPE_RECOMMEND_ALBUM:
                transformBean = new BaseFeedDataBean(mRecommendAlbumList);
                break;
            case TYPE_TAG_LIST:
                transformBean = new BaseFeedDataBean(mFeedTagListBean);
                break;
            case TYPE_RECOMMEND_CIRCLE:
                transformBean = new BaseFeedDataBean(mCircleVoList);
                break;
            case TYPE_RECOMMEND_DIVIDER:
                transformBean = new BaseFeedDataBean(BaseFeedDataBean.TYPE_RECOMMEND_DIVIDER);
                break;
            //转换给kingKong
            case TYPE_KINGKONG:
                // No payload constructor exists for these rows, so the list goes straight into the
                // public field. It is null if setKingKongBeans was never called.
                transformBean = new BaseFeedDataBean(BaseFeedDataBean.TYPE_KINGKONG);
                transformBean.mKingKongBeanList = mKingKongBeans;
                break;
            case TYPE_HISTORY:
                transformBean = new BaseFeedDataBean(BaseFeedDataBean.TYPE_HISTORY);
                transformBean.mAcgHistoryItemDataList = mHistoryItemDataList;
                break;
            default:
                break;
        }
        return transformBean;
    }
}

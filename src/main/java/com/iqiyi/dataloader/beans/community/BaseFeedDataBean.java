/*
 * Wraps one row of the community feed list. An int type code says which payload field is
 * meaningful, and each typed constructor sets the type and its payload together; readers use the
 * getter that matches getType(), and the other payloads stay null. Some constructors change the
 * payload on the way in. equals compares feed, recommended-user and album rows by a content id.
 * Impression time, block show time and a pingback bean are mutable per-row tracking state.
 */
package com.iqiyi.dataloader.beans.community;

import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.basemodel.NewUserGiftBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import java.util.ArrayList;
import java.util.List;

public class BaseFeedDataBean {
    /**
     * Row type codes run 20 to 41 and then 43 to 45, and are not declared in value order. They are
     * separate from CommunityDataBean's TYPE_* codes even where the numbers match: 22 is
     * TYPE_RECOMMEND_USER here but TYPE_FEED there.
     */
    public static final int TYPE_EMPTY_RECOMMEND_TITLE = 20;
    public static final int TYPE_FEED_ITEM = 21;
    public static final int TYPE_RECOMMEND_USER = 22;
    public static final int TYPE_LOGIN_TIP = 23;
    public static final int TYPE_INTERESTED_USER = 24;
    public static final int TYPE_RECOMMEND_BANNER = 25;
    public static final int TYPE_RECOMMEND_TOPIC = 26;

    public static final int TYPE_CHANNEL_NOTICES = 27;

    public static final int TYPE_MOOD_FEED_LIST_ITEM = 28;

    public static final int TYPE_FOLLOW_ALBUM_LIST = 29;
    public static final int TYPE_ALBUM_ITEM = 30;
    public static final int TYPE_ALBUM_LOGIN_TIP = 31;
    public static final int TYPE_RECOMMEND_ALBUM_LIST = 32;
    public static final int TYPE_POP_FEED_ITEM = 33;
    public static final int TYPE_FEED_TAG_LIST = 34;
    public static final int TYPE_ALBUM_CHANNEL_RECOMMEND_TITLE = 35;

    //ip 频道
    public static final int TYPE_RECOMMEND_CIRCLE_LIST = 36;
    public static final int TYPE_RECOMMEND_DIVIDER = 37;
    public static final int TYPE_IPCHANNEL_CIRCLE = 38;
    public static final int TYPE_IPCHANNEL_CIRCLE_ONE = 39;
    public static final int TYPE_IPCHANNEL_COMBINE = 40;
    public static final int TYPE_IPCHANNEL_DIVIDER = 41;
    public static final int TYPE_KINGKONG = 44;
    public static final int TYPE_HISTORY = 45;
    public static final int TYPE_FEED_TOP_AREA = 43;

    /**
     * setType can change this later without touching the payloads, so the caller must keep the
     * type and the filled payload field consistent.
     */
    private int type;
    private FeedModel feedModel;
    private RecommendUserInfo recommendUserInfo;
    private InterestedUserListBean mInterestedUserInfoList;
    private List<CommunityBannerItemBean> bannerItemBeanList;
    private List<FeedModel> feedModelList;
    private List<TopicBean> topicBeans;
    private ChannelNoticeBean mChannelNoticeBean;
    private FeedAlbumBean mFeedAlbumBean;
    private List<FeedAlbumBean> mFeedAlbumBeanList;
    private RecommendAlbumListBean mRecommendAlbumList;
    private FeedTagListBean mFeedTagListBean;
    private CommunityListData moodFeedList;
    private List<CircleVo> mCircleVoList;
    private IPChannelBean mIPChannelBean;

    private long impressionTime;//印跟时间
    private long blockShowTime;//块曝光时间
    private CommunityPingbackBean mCommunityPingbackBean;

    //kingKong
    public List<KingKongBean> mKingKongBeanList;
    //history
    public List<AcgHistoryItemData> mAcgHistoryItemDataList;

    //newUserGif
    public NewUserGiftBean mNewUserGifBean;

    /**
     * Builds a row with no payload, such as a divider. CommunityDataBean.transform also uses it
     * for king-kong and history rows and then assigns their public list fields directly.
     */
    public BaseFeedDataBean(int type) {
        this.type = type;
    }
    public BaseFeedDataBean(RecommendUserInfo recommendUserInfo) {
        this.type = TYPE_RECOMMEND_USER;
        this.recommendUserInfo = recommendUserInfo;
    }
    public BaseFeedDataBean(InterestedUserListBean interestedUserInfoList) {
        this.type = TYPE_INTERESTED_USER;
        this.mInterestedUserInfoList = interestedUserInfoList;
    }
    public BaseFeedDataBean(RecommendAlbumListBean albumListBean) {
        this.type = TYPE_RECOMMEND_ALBUM_LIST;
        this.mRecommendAlbumList = albumListBean;
    }
    public BaseFeedDataBean(FeedTagListBean tagListBean) {
        this.type = TYPE_FEED_TAG_LIST;
        this.mFeedTagListBean = tagListBean;
    }
    /**
     * A feed that carries an album card becomes TYPE_ALBUM_ITEM and only the card is kept, so
     * getFeedModel returns null for it. Any other feed, including a null model, becomes
     * TYPE_FEED_ITEM.
     */
    public BaseFeedDataBean(FeedModel feedModel) {
        if(feedModel != null && feedModel.getAlbumCardBean() != null) {
            this.type = TYPE_ALBUM_ITEM;
            // The card object is changed in place, so anyone else holding the same card through
            // the feed model sees the newest-feed fields.
            mFeedAlbumBean = feedModel.getAlbumCardBean();
            mFeedAlbumBean.setNewestFeedTitle(feedModel.getTitle());
            mFeedAlbumBean.setNewestFeedId(feedModel.getFeedid() + "");
            mFeedAlbumBean.setNewestFeedModel(feedModel);
        } else {
            this.type = TYPE_FEED_ITEM;
            this.feedModel = feedModel;
        }
    }
    /**
     * Argument order separates this constructor from the banner one: (int, List) stores feed
     * models and (List, int) stores banner items. Neither checks the type it is given.
     */
    public BaseFeedDataBean(int type, List<FeedModel> feedModelList) {
        this.feedModelList = feedModelList;
        this.type = type;
    }
    public BaseFeedDataBean(List<CommunityBannerItemBean> bannerItemBeans, int type) {
        this.bannerItemBeanList = bannerItemBeans;
        this.type = type;
    }
    public BaseFeedDataBean(ChannelNoticeBean channelNoticeBean) {
        this.mChannelNoticeBean = channelNoticeBean;
        this.type = TYPE_CHANNEL_NOTICES;
    }

    /**
     * A null bean is stored as is. Otherwise the bean is time-stamped and given shared king-kong
     * ids.
     */
    public BaseFeedDataBean(IPChannelBean ipChannelBean, int type) {
        this.mIPChannelBean = ipChannelBean;
        this.type = type;
        if(mIPChannelBean != null) {
            long time = System.currentTimeMillis();
            mIPChannelBean.timeCircle = time;
            // timeCombine is one millisecond after timeCircle, so the two stamps differ even
            // though they come from a single clock read.
            mIPChannelBean.timeCombine = time + (long) 1;
            if (!CollectionUtils.isEmpty(mIPChannelBean.kingKongElements)) {
                // The first pass collects every non-empty kingKongId in element order. It skips
                // elements whose clickEvent or eventParam is missing or whose id is empty.
                ArrayList<String> ids = new ArrayList<>();
                for (IPChannelBean.IPCombineBean itemData : mIPChannelBean.kingKongElements) {
                    if(itemData != null && itemData.clickEvent != null && itemData.clickEvent.eventParam != null && !TextUtils.isEmpty(itemData.clickEvent.eventParam.kingKongId)) {
                        ids.add(itemData.clickEvent.eventParam.kingKongId);
                    }
                }

                // The second pass gives the same ArrayList to every element with an eventParam,
                // including elements whose own id was empty. Example: ids "a", "" and "b" produce
                // ["a","b"], and all three elements share that one list.
                for (IPChannelBean.IPCombineBean item : mIPChannelBean.kingKongElements) {
                    if (item != null && item.clickEvent != null && item.clickEvent.eventParam != null) {
                        item.clickEvent.eventParam.kingKongIds = ids;
                    }
                }
            }
        }
    }

    public BaseFeedDataBean(CommunityListData data) {
        this.moodFeedList = data;
        this.type = TYPE_MOOD_FEED_LIST_ITEM;
    }

    public BaseFeedDataBean(List<CircleVo> circleList) {
        this.mCircleVoList = circleList;
        this.type = TYPE_RECOMMEND_CIRCLE_LIST;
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

    public RecommendUserInfo getRecommendUserInfo() { return recommendUserInfo; }

    public InterestedUserListBean getInterestedUserInfoList() {
        return mInterestedUserInfoList;
    }

    public List<CommunityBannerItemBean> getBannerItemBeanList() {
        return bannerItemBeanList;
    }

    public List<FeedModel> getFeedModelList() {
        return feedModelList;
    }

    public List<TopicBean> getTopicBeans() {
        return topicBeans;
    }

    public ChannelNoticeBean getChannelNoticeBean() {
        return mChannelNoticeBean;
    }

    public FeedAlbumBean getFeedAlbumBean() {
        return mFeedAlbumBean;
    }

    public RecommendAlbumListBean getRecommendAlbumList() {
        return mRecommendAlbumList;
    }

    public FeedTagListBean getFeedTagListBean() {
        return mFeedTagListBean;
    }

    public CommunityListData getMoodFeedList() {
        return moodFeedList;
    }
    public List<CircleVo> getCircleList() {
        return mCircleVoList;
    }
    public IPChannelBean getIPChannelBean() {
        return mIPChannelBean;
    }
    public void setFeedModelList(List<FeedModel> feedModelList) {
        this.feedModelList = feedModelList;
    }


    public List<FeedAlbumBean> getFeedAlbumBeanList() {
        return mFeedAlbumBeanList;
    }

    public void setFeedAlbumBeanList(List<FeedAlbumBean> feedAlbumBeanList) {
        mFeedAlbumBeanList = feedAlbumBeanList;
    }

    /**
     * The branch is chosen by the other object's type only. Feed and pop-feed rows match on
     * feedModel.feedId, recommended-user rows on uid, and album rows on albumId via
     * TextUtils.equals, where two null ids count as equal. A null payload on either side, or any
     * other type, gives false, even when an object is compared with itself.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof BaseFeedDataBean) {
            BaseFeedDataBean other = (BaseFeedDataBean) obj;
            if(other.type == this.TYPE_FEED_ITEM || other.type == this.TYPE_POP_FEED_ITEM) {
                if (!(feedModel != null && other.feedModel != null && feedModel.feedId == other.feedModel.feedId))
                    return false;
            } else if (other.type == this.TYPE_RECOMMEND_USER) {
                if (!(recommendUserInfo != null && other.recommendUserInfo != null && recommendUserInfo.getUid() == other.recommendUserInfo.getUid()))
                    return false;
            } else if(other.type == this.TYPE_ALBUM_ITEM) {
                if (!(mFeedAlbumBean != null && other.mFeedAlbumBean != null && TextUtils.equals(mFeedAlbumBean.getAlbumId(), other.mFeedAlbumBean.getAlbumId())))
                    return false;
            } else {
                return false;
            }
            return true;
        } else {
            return false;
        }

    }

    public long getImpressionTime() {
        return impressionTime;
    }

    public void setImpressionTime(long impressionTime) {
        this.impressionTime = impressionTime;
    }

    public long getBlockShowTime() {
        return blockShowTime;
    }

    /**
     * Returns this so the call can be chained.
     */
    public BaseFeedDataBean setBlockShowTime(long blockShowTime) {
        this.blockShowTime = blockShowTime;
        return this;
    }

    /**
     * Unlike the IPChannelBean constructor, this only refreshes the two stamps (again one
     * millisecond apart). It does not rebuild kingKongIds or change type.
     */
    public void setIPChannelBean(IPChannelBean ipChannelBean) {
        this.mIPChannelBean = ipChannelBean;
        if(mIPChannelBean != null) {
            long time = System.currentTimeMillis();
            mIPChannelBean.timeCircle = time;
            mIPChannelBean.timeCombine = time + (long) 1;
        }
    }


    /**
     * Never returns null. When no bean was set, each call returns a new empty bean that is not
     * stored, so values set on it are lost unless it is passed to setCommunityPingbackBean.
     */
    public CommunityPingbackBean getCommunityPingbackBean() {
        return mCommunityPingbackBean == null ? new CommunityPingbackBean() : mCommunityPingbackBean;
    }

    public void setCommunityPingbackBean(CommunityPingbackBean communityPingbackBean) {
        this.mCommunityPingbackBean = communityPingbackBean;
    }
}

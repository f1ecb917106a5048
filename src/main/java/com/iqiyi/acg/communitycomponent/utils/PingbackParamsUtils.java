/*
 * Builds the key-value parameter maps for community feed pingback reports. Each builder starts
 * from the defaults in createBasePingbackMap, then sets ftype, the reported ids and a t value: 21
 * for a whole feed block, 20 for a single feed, user or album item, and 30 for page stay time. The
 * helpers switch on the bean's type number to choose the type name and the ids.
 */
package com.iqiyi.acg.communitycomponent.utils;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.CommunityPingbackBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;
import com.iqiyi.dataloader.beans.community.RecommendAlbumInfo;

import java.util.HashMap;
import java.util.Map;

public class PingbackParamsUtils {
    /**
     * 构建信息流相关的pingback参数
     */
    public static Map<String, String> buildFeedPingbackParams(BaseFeedDataBean feedDataBean) {
        // feedDataBean and its pingback bean must be non-null, since both are dereferenced without
        // checks.
        CommunityPingbackBean communityPingbackBean = feedDataBean.getCommunityPingbackBean();

        Map<String, String> params = createBasePingbackMap();

        params.put("ftype", getFeedTypeName(feedDataBean));
        if (!TextUtils.isEmpty(communityPingbackBean.gettFeed())) {
            params.put("t_feed", communityPingbackBean.gettFeed());
        }

        // tm is sent only when a non-zero block residence time was recorded.
        if (communityPingbackBean.getBlockResidenceTime() != 0) {
            params.put("tm", "" + communityPingbackBean.getBlockResidenceTime());
        }
        // itemlist and feedid carry the same id string, for example "11,22,33" for a user block
        // with three users.
        params.put("itemlist", getFeedItemIds(feedDataBean));
        params.put("feedid", getFeedItemIds(feedDataBean));

        params.put("t", "21");
        return params;
    }

    /**
     * Type 21 takes its name from the feed's content type. A type-21 bean without a FeedModel, and
     * any type other than 21, 24 and 32, yields an empty string.
     */
    private static String getFeedTypeName(BaseFeedDataBean baseFeedDataBean) {
        int type = baseFeedDataBean.getType();
        switch (type) {
            case 21:
                if (baseFeedDataBean.getFeedModel() != null) {
                    return getContentTypeName(baseFeedDataBean.getFeedModel());
                }
                break;
            case 24:
                return "ugc_uploader";
            case 32:
                return "ugc_album";
            default:
                break;
        }
        return "";
    }

    /**
     * 获取所有Id且逗号分隔用于pingback上报
     */
    public static String getFeedItemIds(BaseFeedDataBean baseFeedDataBean) {
        // Joins ids with commas in list order, so albums 5 and 7 give "5,7", while a single feed
        // gives just its feedId. Missing or empty data, and any other type, give an empty string.
        int type = baseFeedDataBean.getType();
        switch (type) {
            case 21:
                if (baseFeedDataBean.getFeedModel() != null) {
                    return baseFeedDataBean.getFeedModel().feedId + "";
                }
                break;
            case 24:
                if (baseFeedDataBean.getInterestedUserInfoList() != null && !CollectionUtils.isEmpty(baseFeedDataBean.getInterestedUserInfoList().getUserInfos())) {
                    StringBuilder userIds = new StringBuilder();
                    for (InterestedUserInfo interestedUserInfo : baseFeedDataBean.getInterestedUserInfoList().getUserInfos()) {
                        if (userIds.length() != 0) {
                            userIds.append(",");
                        }
                        userIds.append(interestedUserInfo.uid);
                    }
                    return userIds.toString();
                }
                break;
            case 32:
                if (baseFeedDataBean.getRecommendAlbumList() != null && !CollectionUtils.isEmpty(baseFeedDataBean.getRecommendAlbumList().content)) {
                    StringBuilder userIds = new StringBuilder();
                    for (RecommendAlbumInfo albumInfo : baseFeedDataBean.getRecommendAlbumList().content) {
                        if (userIds.length() != 0) {
                            userIds.append(",");
                        }
                        userIds.append(albumInfo.getAlbumId());
                    }
                    return userIds.toString();
                }
                break;
            default:
                break;
        }
        return "";
    }

    /**
     * 获取对应id
     *
     * @return feed为feed的id，user模块为1，album模块为2，标签模块为3，IP频道模块为对应的时间值，其他为0
     */
    public static long getFeedRelatedId(BaseFeedDataBean baseFeedDataBean) {
        // A null bean yields 0, the same as an unknown type or missing data.
        if (baseFeedDataBean == null) return 0;
        int type = baseFeedDataBean.getType();
        switch (type) {
            case 21:
                if (baseFeedDataBean.getFeedModel() != null) {
                    return baseFeedDataBean.getFeedModel().feedId;
                }
                break;
            case 24:
                if (baseFeedDataBean.getInterestedUserInfoList() != null && !CollectionUtils.isEmpty(baseFeedDataBean.getInterestedUserInfoList().getUserInfos())) {
                    return 1;
                }
                break;
            case 32:
                if (baseFeedDataBean.getRecommendAlbumList() != null && !CollectionUtils.isEmpty(baseFeedDataBean.getRecommendAlbumList().content)) {
                    return 2;
                }
                break;
            case 34:
                if (baseFeedDataBean.getFeedTagListBean() != null && !CollectionUtils.isEmpty(baseFeedDataBean.getFeedTagListBean().tags)) {
                    return 3;
                }
                break;
            // Types 38 and 39 share the timeCircle value and type 40 uses timeCombine. In each
            // case a missing IPChannelBean gives 0.
            case 38:
            case 39:
                if (baseFeedDataBean.getIPChannelBean() != null) {
                    return baseFeedDataBean.getIPChannelBean().timeCircle;
                }
                break;
            case 40:
                if (baseFeedDataBean.getIPChannelBean() != null) {
                    return baseFeedDataBean.getIPChannelBean().timeCombine;
                }
            default:
                break;
        }
        return 0;
    }

    /**
     * feedModel and communityPingbackBean must be non-null. r and feedid both carry the pingback
     * bean's id, and rseat is copied as given.
     */
    public static Map<String, String> buildFeedModelPingbackParams(FeedModel feedModel, CommunityPingbackBean communityPingbackBean) {
        Map<String, String> params = createBasePingbackMap();

        params.put("ftype", getContentTypeName(feedModel));
        if (!TextUtils.isEmpty(communityPingbackBean.gettFeed())) {
            params.put("t_feed", communityPingbackBean.gettFeed());
        }

        params.put("r", communityPingbackBean.getId() + "");
        params.put("feedid", communityPingbackBean.getId() + "");
        params.put("rseat", communityPingbackBean.getrSeat());

        params.put("t", "20");
        return params;
    }

    /**
     * Same as buildFeedModelPingbackParams but with ftype fixed to ugc_uploader. The ids and rseat
     * come from communityPingbackBean.
     */
    public static Map<String, String> buildUserPingbackParams(InterestedUserInfo interestedUserInfo, CommunityPingbackBean communityPingbackBean) {
        Map<String, String> params = createBasePingbackMap();

        params.put("ftype", "ugc_uploader");
        if (!TextUtils.isEmpty(communityPingbackBean.gettFeed())) {
            params.put("t_feed", communityPingbackBean.gettFeed());
        }

        params.put("r", communityPingbackBean.getId() + "");
        params.put("feedid", communityPingbackBean.getId() + "");
        params.put("rseat", communityPingbackBean.getrSeat());

        params.put("t", "20");
        return params;
    }

    /**
     * Album counterpart, with ftype fixed to ugc_album.
     */
    public static Map<String, String> buildAlbumPingbackParams(RecommendAlbumInfo recommendAlbumInfo, CommunityPingbackBean communityPingbackBean) {
        Map<String, String> params = createBasePingbackMap();

        params.put("ftype", "ugc_album");
        if (!TextUtils.isEmpty(communityPingbackBean.gettFeed())) {
            params.put("t_feed", communityPingbackBean.gettFeed());
        }

        params.put("r", communityPingbackBean.getId() + "");
        params.put("feedid", communityPingbackBean.getId() + "");
        params.put("rseat", communityPingbackBean.getrSeat());

        params.put("t", "20");
        return params;
    }

    /**
     * Page stay report: t is 30 with the page residence time, which is sent even when it is 0,
     * unlike the block time in buildFeedPingbackParams.
     */
    public static Map<String, String> buildPageStayPingbackParams(CommunityPingbackBean communityPingbackBean) {
        Map<String, String> params = createBasePingbackMap();
        params.put("t", "30");
        params.put("tm", communityPingbackBean.getPageResidenceTime() + "");
        return params;
    }

    /**
     * Defaults shared by every report, which the builders add to or overwrite afterwards. An
     * initial capacity of 20 leaves room for the extra keys without resizing.
     */
    private static Map<String, String> createBasePingbackMap() {
        Map<String, String> params = new HashMap<>(20);
        params.put("rank", "0");
        params.put("stype", "3");
        params.put("content_type", "ugc");
        params.put("position", "");
        params.put("block", "400001002");
        return params;
    }

    /**
     * feedModel must be non-null. Any content type other than 8 is reported as ugc_gra.
     */
    private static String getContentTypeName(FeedModel feedModel) {
        // contentType 8 为视频
        if (feedModel.contentType == 8) {
            return "ugc_video";
        }
        return "ugc_gra";
    }
}

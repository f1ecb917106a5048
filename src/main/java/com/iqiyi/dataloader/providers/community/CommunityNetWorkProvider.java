/*
 * Thin wrappers over CommunityApi for the community page. Each method builds its parameters from
 * AcgHttpUtil.getCommonParams plus its own keys. It passes the call to AcgHttpUtil.callForData and
 * returns the Observable without subscribing. The API is created once per provider, keyed by the
 * player core id. Paging uses a caller-supplied pageNo with a fixed pageSize: 10 for albums and
 * users, 20 for feeds. getFeedsPage also sends a lastId and lastTime cursor.
 */
package com.iqiyi.dataloader.providers.community;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean;
import com.iqiyi.dataloader.beans.community.CommunityChannelBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.LikeMaterialBean;
import com.iqiyi.dataloader.beans.community.RecommendAlbumListBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityNetWorkProvider {

    private CommunityApi communityApi;

    public CommunityNetWorkProvider() {
        communityApi = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public Observable<List<CommunityBannerItemBean>> getBanners() {
        // The map is Object-valued to match getCommunityBanner; the common params are copied in
        // before resType is added.
        Map<String, Object> params = new HashMap<>();
        params.putAll(AcgHttpUtil.getCommonParams());
        params.put("resType", "COMMUNITY_REC_BANNER");
        return AcgHttpUtil.callForData(communityApi.getCommunityBanner(params));
    }

    public Observable<RecommendAlbumListBean> getRecommendAlbums(int pageNo) {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        // For example, pageNo 2 sends pageNo=2 and pageSize=10 with the common params.
        params.put("pageSize", String.valueOf(10));
        params.put("pageNo", String.valueOf(pageNo));
        return AcgHttpUtil.callForData(communityApi.getSnsRecommendAlbums(params));
    }

    public Observable<List<CircleVo>> getCircles() {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        // The same agentType value is also sent by getInterestedUsers, getRecommendFeeds and
        // getFeedsPage.
        params.put("agentType", "115");
        return AcgHttpUtil.callForData(communityApi.getRecentCircles(params));
    }

    /**
     * followUser and unfollowUser send the same followId key and differ only in the API method
     * they call.
     */
    public Observable<Boolean> followUser(@NonNull String userId) {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("followId", userId);
        return AcgHttpUtil.callForData(communityApi.followUser(params));
    }

    public Observable<Map<String, LikeMaterialBean>> getLikeMaterials() {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        // No keys beyond the common params; the data is a map from a String key to
        // LikeMaterialBean.
        return AcgHttpUtil.callForData(communityApi.getAllFeedLikeMaterials(params));
    }

    /**
     * Sends only albumId through communityApi.unfollowAlbum and emits the Integer data from that
     * call.
     */
    public Observable<Integer> getAlbumFeedCount(@NonNull String albumId) {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("albumId", albumId);
        return AcgHttpUtil.callForData(communityApi.unfollowAlbum(params));
    }

    public Observable<List<CommunityChannelBean>> getChannels() {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        return AcgHttpUtil.callForData(communityApi.getChannelList(params));
    }

    public Observable<InterestedUserListBean> getInterestedUsers(int pageNo) {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("agentType", "115");
        params.put("pageSize", String.valueOf(10));
        params.put("pageNo", String.valueOf(pageNo));
        return AcgHttpUtil.callForData(communityApi.getInterestedUserList(params));
    }

    /**
     * Fetches a first page of 20 feeds without a cursor; getFeedsPage uses the same endpoint with
     * paging keys.
     */
    public Observable<CommunityListData> getRecommendFeeds() {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("agentType", "115");
        params.put("pageSize", String.valueOf(20));
        return AcgHttpUtil.callForData(communityApi.getSnsFeeds(params));
    }

    public Observable<Boolean> unfollowUser(@NonNull String userId) {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("followId", userId);
        return AcgHttpUtil.callForData(communityApi.unFollowUser(params));
    }

    public Observable<CommunityListData> getFeedsPage(int pageNo, String lastId, long lastTime) {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("agentType", "115");
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(20));
        // lastId is left out when empty, but lastTime is always sent. For example, pageNo 1, a
        // null lastId and lastTime 0 send agentType=115, pageNo=1, pageSize=20 and lastTime=0.
        if (!TextUtils.isEmpty(lastId)) {
            params.put("lastId", lastId);
        }
        params.put("lastTime", String.valueOf(lastTime));
        return AcgHttpUtil.callForData(communityApi.getSnsFeeds(params));
    }

    /**
     * 删除 communityFeed
     */
    public Observable<FeedModel> deleteFeed(@NonNull String feedId, @NonNull String uid) {
        // The common params go as their own argument, and feedId with uid are wrapped in a
        // DeleteFeedBody.
        return AcgHttpUtil.callForData(communityApi.deleteFeed(AcgHttpUtil.getCommonParams(), new DeleteFeedBody(feedId, uid)));
    }

    /**
     * Sends only albumId through communityApi.followAlbum and emits the Long data from that call.
     */
    public Observable<Long> getAlbumLikeCount(@NonNull String albumId) {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("albumId", albumId);
        return AcgHttpUtil.callForData(communityApi.followAlbum(params));
    }
}

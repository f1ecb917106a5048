/*
 * Builds request parameter maps for community endpoints and turns each server call into an
 * Observable of its data through AcgHttpUtil.callForData. Every method starts from
 * ComicUtil.getCommonRequestParam and adds its own keys, then calls the shared
 * ApiComicCommunityServer built in the constructor. Nothing is cached here; saving results is left
 * to the caller.
 */
package com.iqiyi.dataloader.providers.community;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.apis.ApiComicCommunityServer;
import com.iqiyi.dataloader.beans.community.CommunityBannerListBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.iqiyi.dataloader.utils.ComicUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class CommunityServiceImpl implements ICommunityService {
    private ApiComicCommunityServer communityServer;

    public CommunityServiceImpl() {
        // The server API points at the home base URL; every method in this class goes through this
        // one instance.
        communityServer = AcgApiFactory.getServerApi(ApiComicCommunityServer.class, URLConstants.BASE_URL_HOME());
    }

    @Override
    public Observable<TopicListData> getTopicFromNet() {
        // The topic list sends only the common parameters.
        HashMap<String, String> map = ComicUtil.getCommonRequestParam();
        return AcgHttpUtil.callForData(communityServer.getTopicListData(map));
    }

    @Override
    public Observable<CommunityBannerListBean> getBannerFromNet() {
        Map<String, String> map = ComicUtil.getCommonRequestParam();
        // resType selects the recommend-banner resource for the banner request.
        map.put("resType", "COMMUNITY_REC_BANNER");
        return AcgHttpUtil.callForData(communityServer.getCommunityBannerData(map));
    }

    @Override
    public Observable<InterestedUserListBean> getInterestedUserListFromNet(int page) {
        Map<String, String> map = ComicUtil.getCommonRequestParam();
        map.put("agentType", "115");
        // Ten users per page; page is passed through unchanged as pageNo.
        map.put("pageSize", String.valueOf(10));
        map.put("pageNo", String.valueOf(page));
        return AcgHttpUtil.callForData(communityServer.getInterestedUsers(map));
    }

    /**
     * 获取推荐页
     */
    @Override
    public Observable<CommunityListData> getFeedFromNet() {
        // First feed page: 20 items with no pageNo, lastId or lastTime, unlike loadMore.
        Map<String, String> map = ComicUtil.getCommonRequestParam();
        map.put("agentType", "115");
        map.put("pageSize", String.valueOf(20));
        return AcgHttpUtil.callForData(communityServer.getCommunityListData(map));
    }

    /**
     * 更多帖子 分页加载
     */
    @Override
    public Observable<CommunityListData> loadMore(int page, String lastId, long lastTime) {
        Map<String, String> map = ComicUtil.getCommonRequestParam();
        map.put("agentType", "115");
        map.put("pageNo", String.valueOf(page));
        map.put("pageSize", String.valueOf(20));
        // lastId is sent only when non-empty, while lastTime is always sent, including 0.
        if (!TextUtils.isEmpty(lastId)) {
            map.put("lastId", lastId);
        }
        map.put("lastTime", String.valueOf(lastTime));
        return AcgHttpUtil.callForData(communityServer.getCommunityListData(map));
    }

    @Override
    public Observable<FeedModel> deleteMineFeed(@NonNull String agentType, @NonNull String feedId) {
        // Delete sends the common parameters as the query and the agent type and feed id in a
        // DeleteFeedBody.
        return AcgHttpUtil.callForData(communityServer.doDeleteMineFeed(ComicUtil.getCommonRequestParam(), new DeleteFeedBody(agentType, feedId)));
    }

    @Override
    public Observable<LikeBean> likeFeed(@NonNull String userId, @NonNull String entityId, @NonNull String toUid) {
        Map<String, String> map = ComicUtil.getCommonRequestParam();
        map.put("userId", userId);
        map.put("entityId", entityId);
        // Like and unlike send the same four keys and differ only in the endpoint called.
        map.put("entityType", "FEED");
        map.put("toUid", toUid);
        return AcgHttpUtil.callForData(communityServer.doLikeFeed(map));
    }

    @Override
    public Observable<LikeBean> disLikeFeed(@NonNull String userId, @NonNull String entityId, @NonNull String toUid) {
        Map<String, String> map = ComicUtil.getCommonRequestParam();
        map.put("userId", userId);
        map.put("entityId", entityId);
        map.put("entityType", "FEED");
        map.put("toUid", toUid);
        return AcgHttpUtil.callForData(communityServer.doUnLikeFeed(map));
    }

    @Override
    public Observable<Boolean> followAuthor(@NonNull String followId) {
        Map<String, String> map = ComicUtil.getCommonRequestParam();
        // Follow and unfollow send only followId on top of the common parameters.
        map.put("followId", followId);
        return AcgHttpUtil.callForData(communityServer.doFollowAuthor(map));
    }

    @Override
    public Observable<Boolean> unFollowAuthor(@NonNull String followId) {
        Map<String, String> map = ComicUtil.getCommonRequestParam();
        map.put("followId", followId);
        return AcgHttpUtil.callForData(communityServer.doUnFollowAuthor(map));
    }
}

/*
 * Network contract for community data and actions: fetching topics, banners, interested users and
 * feed pages, plus deleting, liking, unliking, following and unfollowing, each returning an
 * Observable of the result.
 */
package com.iqiyi.dataloader.providers.community;

import androidx.annotation.NonNull;

import com.iqiyi.dataloader.beans.community.CommunityBannerListBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.TopicListData;

import io.reactivex.Observable;

public interface ICommunityService {
    Observable<TopicListData> getTopicFromNet();
    Observable<CommunityBannerListBean> getBannerFromNet();
    Observable<InterestedUserListBean> getInterestedUserListFromNet(int page);
    Observable<CommunityListData> getFeedFromNet();
    /**
     * In CommunityServiceImpl these become the pageNo, lastId and lastTime parameters, with an
     * empty lastId left out.
     */
    Observable<CommunityListData> loadMore(int page, String lastId, long lastTime);
    Observable<FeedModel> deleteMineFeed(@NonNull String agentType, @NonNull String feedId);
    Observable<LikeBean> likeFeed(@NonNull String userId, @NonNull String entityId, @NonNull String toUid);
    Observable<LikeBean> disLikeFeed(@NonNull String userId, @NonNull String entityId, @NonNull String toUid);
    /**
     * Named authorId here but followId in CommunityServiceImpl, which sends it as the followId
     * parameter.
     */
    Observable<Boolean> followAuthor(@NonNull String authorId);
    Observable<Boolean> unFollowAuthor(@NonNull String authorId);
}

package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.community.CommunityBannerListBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.TopicListData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The community's recommend page: its topics, banners, users to follow and feeds, and the likes,
 * follows and deletions done from it.
 */
public interface ApiComicCommunityServer {

    @GET("/feed/2.0/topics")
    Call<ComicServerBean<TopicListData>> getTopicListData(@QueryMap Map<String, String> params);

    /**
     * The banners of the resource that resType names.
     */
    @GET("views/1.0/resource")
    Call<ComicServerBean<CommunityBannerListBean>> getCommunityBannerData(@QueryMap Map<String, String> params);

    @GET("user/1.0/getRecommendUsers")
    Call<ComicServerBean<InterestedUserListBean>> getInterestedUsers(@QueryMap Map<String, String> params);

    @GET("feed/3.0/recommendFeeds")
    Call<ComicServerBean<CommunityListData>> getCommunityListData(@QueryMap Map<String, String> params);

    @POST("feed/2.0/delete")
    Call<ComicServerBean<FeedModel>> doDeleteMineFeed(@QueryMap Map<String, String> params, @Body DeleteFeedBody body);

    @GET("commentProxy/like")
    Call<ComicServerBean<LikeBean>> doLikeFeed(@QueryMap Map<String, String> params);

    @GET("commentProxy/unlike")
    Call<ComicServerBean<LikeBean>> doUnLikeFeed(@QueryMap Map<String, String> params);

    @GET("user/1.0/follow")
    Call<ComicServerBean<Boolean>> doFollowAuthor(@QueryMap Map<String, String> params);

    @GET("user/1.0/unFollow")
    Call<ComicServerBean<Boolean>> doUnFollowAuthor(@QueryMap Map<String, String> params);
}

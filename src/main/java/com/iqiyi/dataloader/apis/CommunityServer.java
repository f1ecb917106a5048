package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * What a feed in search results can do: be liked or unliked (userId, entityId, entityType, toUid),
 * have its author followed (followId), and be deleted by its author.
 */
public interface CommunityServer {

    @GET("commentProxy/like")
    Call<ComicServerBean<LikeBean>> likeFeed(@QueryMap Map<String, String> params);

    @GET("commentProxy/unlike")
    Call<ComicServerBean<LikeBean>> disLikeFeed(@QueryMap Map<String, String> params);

    @GET("user/1.0/follow")
    Call<ComicServerBean<Boolean>> followUser(@QueryMap Map<String, String> params);

    @POST("feed/2.0/delete")
    Call<ComicServerBean<FeedModel>> deleteFeed(@QueryMap Map<String, String> params, @Body DeleteFeedBody body);
}

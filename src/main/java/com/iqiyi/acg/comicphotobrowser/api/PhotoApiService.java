/*
 * Declares the Retrofit endpoints used by the photo browser: a follow request, like and unlike, a
 * feed's picture list and the feeds of a series. Each method returns a Call that does not run
 * until the caller executes or enqueues it, and the result comes wrapped in a ComicServerBean.
 * Query parameters are passed as a map. fetchConsecutiveFeeds also sends a request body by POST.
 */
package com.iqiyi.acg.comicphotobrowser.api;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.photobrowser.ConsecutiveFeedsBean;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The paths are relative and are resolved against the base URL of the Retrofit instance that
 * creates this service.
 */
public interface PhotoApiService {

    /**
     * 关注一个用户
     */
    @GET("user/1.0/follow")
    Call<ComicServerBean<Boolean>> getFollowStatus(@QueryMap Map<String, String> map);

    /**
     * 取消点赞
     */
    @GET("commentProxy/unlike")
    Call<ComicServerBean<LikeBean>> unlikeComment(@QueryMap Map<String, String> map);

    /**
     * 点赞
     */
    @GET("commentProxy/like")
    Call<ComicServerBean<LikeBean>> likeComment(@QueryMap Map<String, String> map);

    /**
     * 获取某一个feed的所有图片内容
     */
    @GET("feed/3.0/pictures")
    Call<ComicServerBean<List<FeedContentsBean>>> fetchFeedPictures(@QueryMap Map<String, String> map);

    /**
     * 获取同一个系列的Feed
     */
    @POST("feed/image/series")
    Call<ComicServerBean<ConsecutiveFeedsBean>> fetchConsecutiveFeeds(@QueryMap Map<String, String> map, @Body RequestBody requestBody);

}

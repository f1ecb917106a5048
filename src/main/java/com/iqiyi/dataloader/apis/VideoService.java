/*
 * Declares Retrofit endpoints for video details, short videos, recommendations, comment counts,
 * likes and interaction data. Each returns an unexecuted Call, with shared parameters in a
 * @QueryMap and, for some, an id added as a named @Query.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.video.FunInteract;
import com.iqiyi.dataloader.beans.video.RecommendVideoBean;
import com.iqiyi.acg.videocomponent.model.RelatedVideosModel;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;
import com.iqiyi.dataloader.beans.video.ShortVideoCollectionBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.beans.video.VideoLikeBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface VideoService {

    @GET("anime/1.0/detail")
    Call<ComicServerBean<VideoDetailBean>> getVideoDetail(@QueryMap Map<String, String> paramsMap,
                                                         @Query("animeId") String animeId);

    @GET("anime/1.0/shortVideo")
    Call<ComicServerBean<ShortVideoBean>> getShortVideo(@QueryMap Map<String, String> paramsMap,
                                                       @Query("shortVideoId") String shortVideoId);

    @GET("card/anime/content/recommend")
    Call<ComicServerBean<RelatedVideosModel>> getRecommendedVideos(@QueryMap Map<String, String> paramsMap);

    @GET("views/comment/cmtInfo")
    Call<ComicServerBean<FlatCommentCountModel.DataBean>> getCommentCount(@QueryMap Map<String, String> paramsMap);

    /**
     * isVideoLiked and likeVideo both parse VideoLikeBean, and their leading slashes resolve from
     * the host root instead of under the base URL's path.
     */
    @GET("/views/sns/islike")
    Call<ComicServerBean<VideoLikeBean>> isVideoLiked(@QueryMap Map<String, String> paramsMap);

    /**
     * likeSns in CommentFeedService posts to the same path but parses LikeBeanV2.
     */
    @POST("/views/sns/like")
    Call<ComicServerBean<VideoLikeBean>> likeVideo(@QueryMap Map<String, String> paramsMap);

    @GET("/views/relatedRecommend")
    Call<ComicServerBean<List<RecommendVideoBean>>> getRelatedRecommendations(@QueryMap Map<String, String> paramsMap);

    /**
     * Same path as FeedUserService.getPersonalVideos apart from the leading slash, which changes
     * the resolved URL whenever the base URL has a path; here no page size or number is a named
     * parameter.
     */
    @GET("feed/1.0/video/list")
    Call<ComicServerBean<ShortVideoCollectionBean>> getShortVideoCollection(@QueryMap Map<String, String> paramsMap,
                                                                           @Query("currentUid") String userId);

    @GET("anime/1.0/interact/get")
    Call<ComicServerBean<FunInteract>> getFunInteract(@QueryMap Map<String, String> paramsMap);
}

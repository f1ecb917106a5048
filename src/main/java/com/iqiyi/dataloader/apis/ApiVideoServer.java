/*
 * Declares Retrofit GET endpoints for video pages: like and comment counts, anime detail, and
 * related anime. The detail and related calls take the animeId as a separate query parameter
 * beside the shared map.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentCountModel;
import com.iqiyi.acg.videocomponent.model.RelatedVideosModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.acg.videocomponent.model.VideoDetailModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiVideoServer {

    @GET("views/comment/cmtInfo")
    Call<ComicServerBean<FlatCommentCountModel.DataBean>> getLikeAndComment(
            @QueryMap Map<String, String> params
    );

    @GET("anime/1.0/detail")
    Call<ComicServerBean<VideoDetailBean>> getVideoDetail(
            @QueryMap Map<String, String> params,
            @Query("animeId") String animeId
    );

    /**
     * Parses into VideoDetailModel rather than ComicServerBean, so this reply's envelope is read
     * with a different wrapper type than getVideoDetail's.
     */
    @GET("anime/1.0/relatedAnimes")
    Call<VideoDetailModel<RelatedVideosModel>> getRelatedVideos(
            @QueryMap Map<String, String> params,
            @Query("animeId") String animeId
    );

}

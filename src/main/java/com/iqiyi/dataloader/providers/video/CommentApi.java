/*
 * Retrofit declarations for the comment list, episode like, comment delete and comment pin
 * requests. Each call is a GET whose parameters all come from the given map as query strings.
 */
package com.iqiyi.dataloader.providers.video;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentLikeModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentPinModel;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatDeleteCommentModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CommentApi {

    @GET("views/comment/list")
    Call<ComicServerBean<FlatAllCommentListBean>> listComments(@QueryMap Map<String, String> map);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * part of the base URL.
     */
    @GET("/views/episodeLike")
    Call<ComicServerBean<FlatCommentLikeModel>> likeEpisode(@QueryMap Map<String, String> map);

    @GET("views/comment/delete")
    Call<FlatDeleteCommentModel> deleteComment(@QueryMap Map<String, String> map);

    @GET("views/comment/pin")
    Call<ComicServerBean<FlatCommentPinModel>> pinComment(@QueryMap Map<String, String> map);

}

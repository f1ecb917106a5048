/*
 * Retrofit service for work comments, where every call is a GET whose query string is built from
 * the caller's map, so required parameters are the caller's job. Each method returns an unexecuted
 * Call that must be executed or enqueued. Relative paths resolve under the base URL's path. The
 * like path starts with a slash, so Retrofit resolves it against the host root instead.
 */
package com.iqiyi.dataloader.providers.video;

import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentLikeModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentsListModel;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatDeleteCommentModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface FlatCommentServer {

    //-----evaluation

    /**
     * 获取热评和最新评论
     */
    @GET("views/comment/recommendList")
    Call<FlatCommentsListModel> getFlatRecommendCommentList(@QueryMap Map<String, String> map);

    /**
     * 获取所有评论
     */
    @GET("views/comment/list")
    Call<CartoonServerBean<FlatAllCommentListBean>> getAllCommentList(@QueryMap Map<String, String> map);

    /**
     * 获取当前作品评论总数
     */
    @GET("views/comment/cmtInfo")
    Call<FlatCommentCountModel> getFlatCommentCount(@QueryMap Map<String, String> map);

    /**
     * 点赞
     */
    @GET("/views/episodeLike")
    Call<FlatCommentLikeModel> likeComment(@QueryMap Map<String, String> map);

    /**
     * The map alone identifies which comment is deleted, even though this is a GET.
     */
    @GET("views/comment/delete")
    Call<FlatDeleteCommentModel> deleteFlatComment(@QueryMap Map<String, String> map);

    /**
     * Unlike the other list calls, this body is a plain list of comment beans inside the shared
     * server envelope.
     */
    @GET("views/comment/awesomeList")
    Call<CartoonServerBean<List<FlatCommentBean>>> getAwesomeCommentList(@QueryMap Map<String, String> map);
}

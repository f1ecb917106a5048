/*
 * Retrofit declarations for the v2 comment list and delete, plus comment like, each filled from a
 * query map.
 */
package com.iqiyi.dataloader.providers.video;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface CommentV2Api {

    @GET("views/comment/v2/list")
    Call<ComicServerBean<CommentDetailModelV2>> listCommentsV2(@QueryMap Map<String, String> map);

    /**
     * A POST that still sends its map as query parameters, with an absolute path resolved from the
     * host root.
     */
    @POST("/views/sns/like")
    Call<ComicServerBean> likeComment(@QueryMap Map<String, String> map);

    @GET("views/comment/v2/delete")
    Call<ComicServerBean> deleteCommentV2(@QueryMap Map<String, String> map);

}

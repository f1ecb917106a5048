package com.iqiyi.acg.biz.cartoon.comment.presenter;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * A circle comment's top and recommend switches, as its circle's managers set them.
 */
public interface CommentActionApi {

    @GET("views/1.0/comment/top")
    Call<ComicServerBean<Object>> setTop(@QueryMap Map<String, String> params);

    @GET("views/1.0/comment/recommend")
    Call<ComicServerBean<Object>> setRecommend(@QueryMap Map<String, String> params);
}

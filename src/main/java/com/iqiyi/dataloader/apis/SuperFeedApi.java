/*
 * Declares six Retrofit GET endpoints for feed posts: delete, hide, reset, raise or lower the
 * weight, and set a circle's top post.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * None of these methods fixes a parameter, so the caller's map alone decides which keys reach the
 * server, and each payload is parsed as a bare Object.
 */
public interface SuperFeedApi {

    // 删除超级贴
    @GET("v1/super/feed/delete")
    Call<ComicServerBean<Object>> deleteFeed(@QueryMap Map<String, String> params);

    // 超级贴重置权重
    @GET("v1/super/feed/weight/reset")
    Call<ComicServerBean<Object>> resetFeedWeight(@QueryMap Map<String, String> params);

    // 超级贴不可见
    @GET("v1/super/feed/hide")
    Call<ComicServerBean<Object>> hideFeed(@QueryMap Map<String, String> params);

    // 超级贴降权
    @GET("v1/super/feed/weight/decrease")
    Call<ComicServerBean<Object>> decreaseFeedWeight(@QueryMap Map<String, String> params);

    // 超级贴升权
    @GET("v1/super/feed/weight/increase")
    Call<ComicServerBean<Object>> increaseFeedWeight(@QueryMap Map<String, String> params);

    // 设置圈子置顶贴
    @GET("v1/super/feed/circle/topFeed")
    Call<ComicServerBean<Object>> setCircleTopFeed(@QueryMap Map<String, String> params);
}

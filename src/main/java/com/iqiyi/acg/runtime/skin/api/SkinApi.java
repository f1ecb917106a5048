/*
 * Declares the Retrofit calls for the skin service: two GETs on the same list path, one paged by
 * pageSize, pageNum and type and one unpaged, plus a GET that reports the chosen skinId. Each call
 * merges a caller-built query map with its fixed query parameters and returns a
 * ComicServerBean-wrapped result.
 */
package com.iqiyi.acg.runtime.skin.api;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.skin.SkinListBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SkinApi {
    /**
     * 获取所有皮肤列表，带分页
     */
    @GET("common/2.0/skin/list")
    Call<ComicServerBean<SkinListBean>> getSkinListPaged(@QueryMap Map<String, String> parameters,
                                                         @Query("pageSize") long pageSize,
                                                         @Query("pageNum") long pageNum,
                                                         @Query("type") long type,
                                                         @Query("skinVersion") int skinVersion);

    /**
     * 获取所有皮肤列表，不带分页
     */
    @GET("common/2.0/skin/list")
    Call<ComicServerBean<SkinListBean>> getSkinList(@QueryMap Map<String, String> parameters,
                                                    @Query("skinVersion") int skinVersion);

    /**
     * 通知服务端更换皮肤
     */
    @GET("common/2.0/skin/change")
    Call<ComicServerBean<String>> changeSkin(@QueryMap Map<String, String> parameters,
                                             @Query("skinId") long skinId);
}

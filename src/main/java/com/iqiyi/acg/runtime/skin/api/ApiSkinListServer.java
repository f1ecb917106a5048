/*
 * Retrofit definition of a GET to common/1.0/skin/list. The map adds extra query parameters, and
 * paging, type and skin version become named ones. The response is a SkinListBean wrapped in
 * ComicServerBean.
 */
package com.iqiyi.acg.runtime.skin.api;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.skin.SkinListBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiSkinListServer {
    @GET("common/1.0/skin/list")
    Call<ComicServerBean<SkinListBean>> getSkinList(@QueryMap Map<String, String> dayParams, @Query("pageSize") long pageSize, @Query("pageNum") long pageNum, @Query("type")long type, @Query("skinVersion") int version);
}

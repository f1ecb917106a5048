/*
 * Retrofit declarations for the history service's list, remove, push, migration-check and
 * recommendation endpoints. Each one takes the shared query parameters as a map and returns a Call
 * that the caller must execute.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.HisColOperationBean;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

interface ApiAcgHistory {

    @GET("acgn/history/list")
    Call<AcgHistoryServerBean<List<AcgHistoryPullBean>>> pullComicHistory(
            @QueryMap Map<String, String> params);

    /**
     * The ids to delete go in a single idList query value rather than in the map.
     */
    @GET("acgn/history/remove")
    Call<AcgHistoryServerBean> delHistories(@QueryMap Map<String, String> params,
                                            @Query("idList") String comicIds);

    /**
     * The entries to add travel in the request body, not in the query.
     */
    @POST("acgn/history/push")
    Call<AcgHistoryServerBean> addHistories(@QueryMap Map<String, String> params,
                                            @Body RequestBody requestBody);

    @GET("acgn/history/sync")
    Call<AcgHistoryServerBean<Integer>> checkDataMigration(@QueryMap Map<String, String> params);


    // 获取推荐接口
    @GET("/acgn/history/operate/list")
    Call<ComicServerBean<List<HisColOperationBean>>> getRecommendData(@QueryMap Map<String, String> params);


}

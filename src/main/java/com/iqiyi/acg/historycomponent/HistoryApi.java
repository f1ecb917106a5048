/*
 * Declares the Retrofit endpoints for the reading-history service: paged list pulls, removal,
 * push, a sync count and an operation list. HistorySyncManager builds this interface through
 * AcgApiFactory and runs each Call synchronously with execute(). Every method takes the common
 * query parameters as a map. Removal adds the server ids as one comma-separated idList, and push
 * sends its records as a request body.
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

interface HistoryApi {

    @GET("acgn/history/list")
    Call<AcgHistoryServerBean<List<AcgHistoryPullBean>>> fetchHistoryList(@QueryMap Map<String, String> params);

    @GET("acgn/history/remove")
    Call<AcgHistoryServerBean> removeHistory(@QueryMap Map<String, String> params, @Query("idList") String idList);

    @POST("acgn/history/push")
    Call<AcgHistoryServerBean> pushHistory(@QueryMap Map<String, String> params, @Body RequestBody requestBody);

    @GET("acgn/history/sync")
    Call<AcgHistoryServerBean<Integer>> syncHistory(@QueryMap Map<String, String> params);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so any path segment
     * in the base URL is dropped, unlike the relative paths above.
     */
    @GET("/acgn/history/operate/list")
    Call<ComicServerBean<List<HisColOperationBean>>> fetchOperateList(@QueryMap Map<String, String> paramMap);

    /**
     * Uses the same path as fetchHistoryList, but the response is parsed into
     * AcgCommHistoryPullData instead of a plain list.
     */
    @GET("acgn/history/list")
    Call<AcgHistoryServerBean<AcgCommHistoryPullData>> fetchHistoryPullData(@QueryMap Map<String, String> params);
}

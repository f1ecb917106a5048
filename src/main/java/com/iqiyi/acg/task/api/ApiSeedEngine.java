/*
 * Retrofit interface for the seed feature: score info, ownership status, drawing a seed, its task
 * list, exploring and assistance. Every method is a GET driven only by a query map.
 */
package com.iqiyi.acg.task.api;

import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.task.SeedInfo;
import com.iqiyi.dataloader.beans.task.SeedStatusBean;
import com.iqiyi.dataloader.beans.task.SeedTaskListBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiSeedEngine {

    /**
     * This method, checkSeedDopt and getSeedTaskList parse their beans directly, without the
     * CartoonServerBean wrapper used by the others.
     */
    @GET("views/1.0/seed/scoreInfo")
    Call<SeedInfo> getSeedInfo(@QueryMap Map<String, String> optionalParams);

    @GET("views/1.0/seed/getOwnStatus")
    Call<SeedStatusBean> checkSeedDopt(@QueryMap Map<String, String> options);

    /**
     * This is the only path here that starts with a slash, so it resolves from the host root
     * rather than under the base URL's path.
     */
    @GET("/views/1.0/seed/draw")
    Call<CartoonServerBean> adoptBudSeed(@QueryMap Map<String, String> options);

    @GET("views/1.0/seed/task/info")
    Call<SeedTaskListBean> getSeedTaskList(@QueryMap Map<String, String> options);

    /**
     * The response data is parsed as a Long.
     */
    @GET("views/1.0/seed/explore")
    Call<CartoonServerBean<Long>> seedExplore(@QueryMap Map<String, String> options);

    @GET("views/1.0/seed/assistance")
    Call<CartoonServerBean> doSeedAssist(@QueryMap Map<String, String> options);
}

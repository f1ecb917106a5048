/*
 * Declares Retrofit GET endpoints for the seed feature, each taking its parameters as a query map
 * and returning an unexecuted Call. The draw path starts with a slash, so Retrofit resolves it
 * from the host root rather than under the base URL's path like the others.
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

public interface SeedApi {

    /**
     * The response data is a Long inside CartoonServerBean.
     */
    @GET("views/1.0/seed/explore")
    Call<CartoonServerBean<Long>> explore(@QueryMap Map<String, String> params);

    @GET("views/1.0/seed/getOwnStatus")
    Call<SeedStatusBean> getOwnStatus(@QueryMap Map<String, String> param);

    /**
     * 抽奖
     */
    @GET("/views/1.0/seed/draw")
    Call<CartoonServerBean> draw(@QueryMap Map<String, String> param);

    /**
     * 用户的种子任务信息
     */
    @GET("views/1.0/seed/task/info")
    Call<SeedTaskListBean> getTaskInfo(@QueryMap Map<String, String> param);

    /**
     * 获取积分信息
     */
    @GET("views/1.0/seed/scoreInfo")
    Call<SeedInfo> getScoreInfo(@QueryMap Map<String, String> param);

    @GET("views/1.0/seed/assistance")
    Call<CartoonServerBean> assist(@QueryMap Map<String, String> param);

}

/*
 * Declares Retrofit endpoints for claiming point rewards, adding points, listing tasks and
 * completing a task. Every method is a GET whose query string is built from the given map. Each
 * one returns an unexecuted Call, which the caller must execute or enqueue.
 */
package com.iqiyi.acg.task.api;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.task.model.IntegralAddResponse;
import com.iqiyi.acg.task.model.IntegralRewardResponse;
import com.iqiyi.acg.task.model.IntegralServerBean;
import com.iqiyi.acg.task.model.IntegralTaskList;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface IntegralApi {

    /**
     * 领取任务奖励
     */
    @GET("openApi/score/getReward")
    Call<IntegralRewardResponse> getIntegralReward(@QueryMap Map<String, String> param);

    /**
     * 积分增加
     */
    @GET("openApi/score/add")
    Call<IntegralServerBean<List<IntegralAddResponse>>> addIntegral(@QueryMap Map<String, String> param);

    /**
     * 获取任务列表
     */
    @GET("openApi/task/list")
    Call<IntegralTaskList> getIntegralTaskList(@QueryMap Map<String, String> param);

    /**
     * 完成任务
     */
    @GET("openApi/task/complete")
    Call<ComicServerBean> completeIntegralTask(@QueryMap Map<String, String> param);
}

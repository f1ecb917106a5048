/*
 * Retrofit interface for integral points: adding score, completing a task, claiming a reward and
 * listing incentive task states. Every path begins with a slash, so it resolves from the host
 * root. The response models differ: addScore uses IntegralServerBean holding a list, completeTask
 * uses raw CartoonServerBean, and getReward and getTaskStateList parse their beans directly.
 */
package com.iqiyi.acg.task.api;

import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.task.model.IntegralAddResponse;
import com.iqiyi.acg.task.model.IntegralRewardResponse;
import com.iqiyi.acg.task.model.IntegralServerBean;
import com.iqiyi.acg.task.model.IntegralTaskList;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * getTaskStateList is the only form request here. FormUrlEncoded moves the map's entries into the
 * POST body as form fields instead of the URL, and Retrofit rejects a FieldMap without that
 * annotation.
 */
public interface ApiUserIntegral {

    /**
     * 添加积分
     * @param optionalParams
     * @return
     */
    @GET("/openApi/score/add")
    Call<IntegralServerBean<List<IntegralAddResponse>>> addScore(@QueryMap Map<String, String> optionalParams);

    /**
     * 任务完成
     * @param optionalParams
     * @return
     */
    @GET("/openApi/task/complete")
    Call<CartoonServerBean> completeTask(@QueryMap Map<String, String> optionalParams);

    /**
     * 获取奖励(新手任务)
     * @param optionalParams
     * @return
     */
    @GET("/openApi/score/getReward")
    Call<IntegralRewardResponse> getReward(@QueryMap Map<String, String> optionalParams);

    /**
     * 检查状态(获取激励任务)
     * @param optionalParams
     * @return
     */
    @POST("/openApi/task/list")
    @FormUrlEncoded
    Call<IntegralTaskList> getTaskStateList(@FieldMap Map<String, String> optionalParams);

}

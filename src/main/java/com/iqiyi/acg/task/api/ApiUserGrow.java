/*
 * Retrofit interface for user growth: point task lists, posting score actions, new-user
 * free-rights queries and the whitelist renewal check-in.
 */
package com.iqiyi.acg.task.api;

import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.task.model.NewUserFreeBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * checkInGeneralAuth is a POST that sends only query parameters with no body, and its leading
 * slash makes it resolve from the host root.
 */
public interface ApiUserGrow {

    @GET("views/1.0/score/score_task")
    Call<UserPointTask> getUserPointTask(@QueryMap Map<String, String> optionalParams);

    /**
     * The action string fills the path segment, so one method covers several score endpoints;
     * taskType is sent as the task_type query parameter.
     */
    @POST("views/1.0/score/{action}")
    Call<CartoonServerBean> sendPost(@Path("action") String action, @QueryMap Map<String, String> optionalParams, @Query("task_type") String taskType);

    /**
     * Both new-user queries parse into the same NewUserFreeBean inside CartoonServerBean.
     */
    @GET("order/1.0/isNewForGeneralAuthAndGetDays")
    Call<CartoonServerBean<NewUserFreeBean>> queryNewUserFree(@QueryMap Map<String, String> optionalParams);

    @GET("order/1.0/getGeneralAuthRightsDays")
    Call<CartoonServerBean<NewUserFreeBean>> queryNewUserFreeDays(@QueryMap Map<String, String> optionalParams);

    /**
     * 白名单续期签到
     * @param optionalParams
     * @return
     */
    @POST("/order/1.0/generalAuthCheckIn")
    Call<CartoonServerBean> checkInGeneralAuth(@QueryMap Map<String, String> optionalParams);
}

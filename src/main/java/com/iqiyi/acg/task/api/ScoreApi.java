/*
 * Declares Retrofit endpoints for the score task system: rewards, task completion, user score,
 * task lists, timed tasks and new-user rights. Parameters always travel as a query map, even for
 * the POST methods, so those carry them in the URL rather than in a body. Paths without a leading
 * slash resolve under the base URL's path. The two newUser paths start with a slash and resolve
 * from the host root. Each method only builds a Call, and nothing is sent until that Call is
 * executed or enqueued.
 */
package com.iqiyi.acg.task.api;

import com.iqiyi.acg.runtime.basemodel.NewUserGiftBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.task.beans.CompleteTaskBean;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.task.CompleteTaskResult;
import com.iqiyi.dataloader.beans.task.NewUserRightStateBean;
import com.iqiyi.dataloader.beans.task.TaskListBean;
import com.iqiyi.dataloader.beans.task.TimedTaskBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;
import com.iqiyi.dataloader.beans.task.UserScoreBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 积分任务接口列表
 */
public interface ScoreApi {

    /**
     * 领取积分奖励接口
     */
    @POST("views/3.0/score/getReward")
    Call<ComicServerBean<CompleteTaskBean>> getReward(@QueryMap Map<String, String> param);

    /**
     * 完成积分任务接口
     */
    @POST("views/2.0/score/completeTask")
    Call<ComicServerBean<CompleteTaskResult>> completeTask(@QueryMap Map<String, String> param);

    /**
     * 查询用户积分数据接口
     */
    @GET("views/2.0/score/getUserScore")
    Call<ComicServerBean<UserScoreBean>> getUserScore(@QueryMap Map<String, String> param);

    /**
     * 查询积分任务列表接口
     */
    @GET("views/2.0/score/getTaskList")
    Call<ComicServerBean<TaskListBean>> getTaskList(@QueryMap Map<String, String> param);

    /**
     * 完成任务接口
     */
    @POST("views/3.0/score/completeTask")
    Call<ComicServerBean<CompleteTaskBean>> completeTaskV3(@QueryMap Map<String, String> param);

    /**
     * 积分任务接口
     */
    @GET("views/1.0/score/score_task")
    Call<UserPointTask> getScoreTask(@QueryMap Map<String, String> param);

    /**
     * 定时任务配置信息
     */
    @POST("views/3.0/score/getTimedTaskConfig")
    Call<ComicServerBean<List<TimedTaskBean>>> getTimedTaskConfig(@QueryMap Map<String, String> param);

    /**
     * 查询用户领取新用户权益情况
     */
    @POST("/acgn/activity/newUser/grantNewUserRightStateV2")
    Call<CartoonServerBean<NewUserRightStateBean>> grantNewUserRightState(@QueryMap Map<String, String> param);

    /**
     * 领取新用户权益
     */
    @POST("/acgn/activity/newUser/grantNewUserRightV2")
    Call<ComicServerBean<NewUserGiftBean>> grantNewUserRight(@QueryMap Map<String, String> param);

    /**
     * 获取定时任务分组列表接口
     */
    @GET("views/2.0/score/getTimingTaskList")
    Call<ComicServerBean<List<TaskListBean.GroupListBean>>> getTimingTaskList(@QueryMap Map<String, String> param);

    /**
     * 获取定时任务列表
     */
    @POST("views/3.0/score/getTimedTaskList")
    Call<ComicServerBean<List<TimedTaskBean>>> getTimedTaskList(@QueryMap Map<String, String> param);

    /**
     * Posts to the isReadTask path with the map as query parameters. The payload is a single
     * TimedTaskBean wrapped in ComicServerBean, unlike the list returned by the timed task list
     * methods.
     */
    @POST("views/3.0/score/isReadTask")
    Call<ComicServerBean<TimedTaskBean>> isReadTask(@QueryMap Map<String, String> param);

    /**
     * 查询任务状态接口
     */
    @POST("views/3.0/score/getTaskStatus")
    Call<ComicServerBean<CompleteTaskBean>> getTaskStatus(@QueryMap Map<String, String> param);

}

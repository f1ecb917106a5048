/*
 * Retrofit interface for the rule-engine task endpoint. Both methods POST to openApi/task/execute
 * with a query map and a request body; they differ only in how the response is parsed.
 */
package com.iqiyi.acg.task.api;

import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.task.model.IntegralTaskList;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiRuleEngine {

    @POST("openApi/task/execute")
    Call<CartoonServerBean<IntegralTaskList>> inquireDeepTask(@QueryMap Map<String, String> optionalParams, @Body RequestBody simpleJsonParam);

    /**
     * Uses the raw CartoonServerBean type, so callers get no typed data, unlike inquireDeepTask's
     * IntegralTaskList.
     */
    @POST("openApi/task/execute")
    Call<CartoonServerBean> execTask(@QueryMap Map<String, String> optionalParams, @Body RequestBody simpleJsonParam);
}

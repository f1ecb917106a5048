/*
 * Retrofit interface with one GET to /user/1.0/isFollow that sends the common parameter map and
 * followId as query parameters and emits a FollowBean.
 */
package com.iqiyi.acg.communitycomponent.api;

import com.iqiyi.acg.communitycomponent.data.FollowBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface FollowApi {
    @GET("/user/1.0/isFollow")
    Observable<FollowBean> isFollow(@QueryMap Map<String, String> commonParams,
                                    @Query("followId") String followId);
}

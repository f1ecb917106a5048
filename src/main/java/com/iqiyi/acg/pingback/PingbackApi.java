/*
 * Declares the Retrofit endpoints that pingbacks are sent through, each returning a raw
 * ResponseBody call. Single events go as GET requests with their fields as query parameters.
 * Batched events mostly go as form-encoded POST requests with the whole payload in one msg field.
 * Several paths serve more than one method: v5/acg/dm_act, v5/acg/dm_zdy and b each have a GET and
 * one or more POSTs.
 */
package com.iqiyi.acg.pingback;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface PingbackApi {
    @GET("v5/acg/dm_act")
    Call<ResponseBody> sendBehaviorPingback(@QueryMap Map<String, String> map);

    @GET("b")
    Call<ResponseBody> sendSeachPingback(@QueryMap Map<String, String> map);

    @GET("v5/acg/dm_zdy")
    Call<ResponseBody> sendCustomizedPingback(@QueryMap Map<String, String> map);

    @GET("v5/acg/dm_stp")
    Call<ResponseBody> sendLaunchPingback(@QueryMap Map<String, String> map);

    @GET("qos")
    Call<ResponseBody> sendAppStartPingback(@QueryMap Map<String, String> map);

    @GET("mon/app")
    Call<ResponseBody> sendPFPingback(@QueryMap Map<String, String> map);

    /**
     * The leading slash makes Retrofit resolve this from the host root, dropping any path in the
     * base URL; the batched POST at the same path does the same.
     */
    @GET("/v5/mh/ps")
    Call<ResponseBody> sendPerformancePingback(@QueryMap Map<String, String> map);

    @GET("v5/acg/dm_rs")
    Call<ResponseBody> sendReaderPingback(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("b")
    Call<ResponseBody> sendBatchedSeachPingback(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("v5/acg/dm_zdy")
    Call<ResponseBody> sendBatchedCustomizedPingback(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("v5/acg/dm_act")
    Call<ResponseBody> sendBatchedBehaviorPingback(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("v5/acg/dm_stp")
    Call<ResponseBody> sendBatchedLaunchPingback(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("mon/app")
    Call<ResponseBody> sendBatchedPFPingback(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("/v5/mh/ps")
    Call<ResponseBody> sendBatchedPerformancePingback(@Field("msg") String msg);

    /**
     * Unlike the other batched calls, this one is a GET that carries its fields as query
     * parameters, not a msg form field.
     */
    @GET("analytics/event/deliver")
    Call<ResponseBody> sendBatchedOCPMPingback(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v5/acg/dm_rs")
    Call<ResponseBody> sendBatchedReaderPingback(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("v5/acg/dm_lnrs")
    Call<ResponseBody> sendLightNovelTimePingback(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("v5/acg/dm_pls")
    Call<ResponseBody> sendVideoTimePingback(@Field("msg") String msg);

    /**
     * Same path and form as sendBatchedBehaviorPingback; only the method name differs.
     */
    @FormUrlEncoded
    @POST("v5/acg/dm_act")
    Call<ResponseBody> sendActReadTimePingback(@Field("msg") String msg);

    /**
     * Posts to dm_zdy like sendBatchedCustomizedPingback, while sendSeachPingback and
     * sendBatchedSeachPingback use path b.
     */
    @FormUrlEncoded
    @POST("v5/acg/dm_zdy")
    Call<ResponseBody> sendSearchPingback(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("act")
    Call<ResponseBody> sendBabelCloudSearchPingback(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("v5/alt/act")
    Call<ResponseBody> sendCloudSearchPingback(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("b")
    Call<ResponseBody> sendBabelBatchedLaunchPingback(@Field("msg") String msg);
}

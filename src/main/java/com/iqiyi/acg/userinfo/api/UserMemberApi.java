/*
 * Retrofit calls for membership info, space background changes and uploads, general authorization
 * status and a combined user info record. Each takes the caller's signed parameter map as query
 * parameters, and each reply comes back wrapped in ComicServerBean; the publish call leaves that
 * wrapper untyped.
 */
package com.iqiyi.acg.userinfo.api;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.userinfo.model.DeviceInfoModel;
import com.iqiyi.acg.userinfo.model.UserAllInfoModel;
import com.iqiyi.acg.userinfo.model.VipInfoModel;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;


public interface UserMemberApi {

    @GET("order/1.0/monthly/member")
    Call<ComicServerBean<VipInfoModel>> getMonthlyMemberInfo(@QueryMap Map<String, String> map);

    @POST("user/background/space/change")
    Call<ComicServerBean<String>> changeSpaceBackground(@QueryMap Map<String, String> signParams,
                                           @Query("type") int type,
                                           @Query("spaceBdId") int spaceBdId);
    /**
     * Sends the supplied RequestBody as the POST body, while the signed parameters stay in the
     * query string.
     */
    @POST("user/background/space/publish")
    Call<ComicServerBean> publishSpaceBackground(@QueryMap Map<String, String> signParams,
                                                 @Body RequestBody body);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and not from the base
     * URL's path.
     */
    @GET("/acgn/activity/newUser/hasGeneralAuth")
    Call<ComicServerBean<DeviceInfoModel>> getGeneralAuthInfo(@QueryMap Map<String, String> map);

    @GET("common/1.0/user_all_info")
    Call<ComicServerBean<UserAllInfoModel>> getUserAllInfo(@QueryMap Map<String,String> signParams);
}

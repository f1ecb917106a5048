/*
 * Retrofit calls that fetch a community user profile and change the user's icon frame; each merges
 * the caller's signed parameter map into the query string.
 */
package com.iqiyi.acg.userinfo.api;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.userinfo.model.CommunityUserInfoModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;


public interface UserInfoApi {

    @GET("user/1.0/get_userInfo")
    Call<ComicServerBean<CommunityUserInfoModel>> getUserInfo(@QueryMap Map<String, String> map,
                                                    @Query("profileId") String profileId);

    /**
     * The path starts with a slash, so Retrofit resolves it against the host root rather than the
     * base URL's path.
     */
    @GET("/common/1.0/iconFrame/change")
    Call<ComicServerBean<String>> changeIconFrame(@QueryMap Map<String, String> signParams, 
                                                  @Query("type") String type,
                                                  @Query("iconId") int iconId);
}

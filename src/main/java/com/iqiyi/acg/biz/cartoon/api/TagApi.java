package com.iqiyi.acg.biz.cartoon.api;

import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The first-start tag picker's server: whether this user (or device) has sent its tags already,
 * and the sending of the picked tags ("漫画:日本,恋爱;;" style, see the splash tag pages). A body
 * code "A00000" is a success.
 */
public interface TagApi {

    String BASE_URL = "https://tags.example/";

    @GET("queryTagUploaded")
    Call<CartoonServerBean<Boolean>> queryTagUploaded(@QueryMap Map<String, String> params,
                                                      @Query("qiyiId") String qiyiId, @Query("userId") String userId);

    @FormUrlEncoded
    @POST("uploadTags")
    Call<CartoonServerBean<String>> uploadTags(@QueryMap Map<String, String> params, @Field("qiyiId") String qiyiId,
                                               @Field("userId") String userId, @Field("tags") String tags);
}

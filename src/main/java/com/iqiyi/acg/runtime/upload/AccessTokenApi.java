package com.iqiyi.acg.runtime.upload;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 开放API功能
 */
public interface AccessTokenApi {
    /**
     * 获取开放API的token
     */
    @GET("talentAuth/getAccessToken")
    Call<ComicServerBean<OpenAPITokenResult>> getAccessToken(@QueryMap Map<String, String> params);
}

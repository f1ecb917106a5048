/*
 * Declares one Retrofit GET that requests an authorization token, passing every argument through
 * the query map and parsing the reply into OpenAPIServerBean of OpenAPITokenResult.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.biz.cartoon.model.OpenAPIServerBean;
import com.iqiyi.acg.runtime.upload.OpenAPITokenResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * description : api OpenApi接口
 */
public interface ApiOpenAPIServer {
    @GET("api/person/authorize")
    Call<OpenAPIServerBean<OpenAPITokenResult>> getToken(@QueryMap Map<String, String> params);

}

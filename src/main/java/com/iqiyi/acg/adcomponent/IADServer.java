package com.iqiyi.acg.adcomponent;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface IADServer {
    /**
     * resType selects the resource kind, e.g. "SUSPEND_MATERIAL" for the float ad. The common
     * parameters go in as a query map.
     */
    @GET("views/resource/getRes")
    Call<ADServerBean<AcgADResourceBean>> getADResources(@QueryMap Map<String, String> baseparams, @Query("resType") String resType);

    /**
     * One resource by its id (resId), on the same path as getADResources.
     */
    @GET("views/resource/getRes")
    Call<ADServerBean<AcgADResourceBean>> getADResourceById(@QueryMap Map<String, String> baseparams, @Query("resId") String resId);
}

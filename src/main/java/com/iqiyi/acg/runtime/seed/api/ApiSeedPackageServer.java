/*
 * Retrofit declaration of the seed package request: a GET whose query string comes entirely from
 * the given parameter map.
 */
package com.iqiyi.acg.runtime.seed.api;

import com.iqiyi.acg.runtime.seed.model.SeedPackageBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiSeedPackageServer {
    @GET("/views/1.0/seed/getSeedPackage")
    Call<SeedPackageBean> getSeedPackage(@QueryMap Map<String, String> params);
}

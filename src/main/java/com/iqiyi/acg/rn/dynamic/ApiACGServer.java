/*
 * A Retrofit service that fetches a property by key via GET common/getprop?key=value.
 */
package com.iqiyi.acg.rn.dynamic;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiACGServer {

    @GET("common/getprop")
    Call<EggUpdateNBean> getUpdateInfo(@Query("key") String key);
}

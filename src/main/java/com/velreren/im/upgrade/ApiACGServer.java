/*
 * Retrofit declaration of the upgrade check: a GET to upgrade/1.0/init that sends the time and
 * signature as the T and SIGN headers and the remaining parameters in the query string.
 */
package com.velreren.im.upgrade;

import com.iqiyi.acg.update.AcgUpdateNBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

public interface ApiACGServer {

    // 升级
    @GET("upgrade/1.0/init")
    Call<AcgUpdateNBean> getUpdateInfo(@Header("T") long time,
                                        @Header("SIGN") String sign,
                                        @QueryMap Map<String, String> bodyParams);
}

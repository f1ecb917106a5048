/*
 * A Retrofit upgrade-check call that sends the timestamp in header T, the signature in header
 * SIGN, and the remaining parameters as the query string.
 */
package com.iqiyi.acg.rn.upgrade;

import com.iqiyi.acg.update.AcgUpdateNBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

public interface ApiACGServer {

    @GET("upgrade/1.0/init")
    Call<AcgUpdateNBean> getUpdateInfo
    (@Header("T") long timeStamp, @Header("SIGN") String sign, @QueryMap Map<String, String>
            maps);
}

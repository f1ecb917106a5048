/*
 * A Retrofit service with one GET call to a relative static-user-info path; every map entry is
 * sent as a query parameter, and the response is parsed into a server bean that wraps the user
 * info.
 */
package com.iqiyi.acg.rn.core.modules.imModule;

import com.iqiyi.acg.rn.core.Bean.HrnStaticUserInfo;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiCartoonServer {

    @GET
    ("views/1.0/staticUserInfo")
    Call<CartoonServerBean<HrnStaticUserInfo>> getStaticUserInfo(@QueryMap Map<String, String>
                                                                         map);
}

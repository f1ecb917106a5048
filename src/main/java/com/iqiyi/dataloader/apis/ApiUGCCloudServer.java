/*
 * Retrofit service that posts to feed/yun/control with caller-supplied query parameters and a
 * request body. It returns a Call whose response is a ComicServerBean wrapping a UGCCloudBean.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.beans.cloud.UGCCloudBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiUGCCloudServer {

    @POST("feed/yun/control")
    Call<ComicServerBean<UGCCloudBean>> fetchCloudConfig(@QueryMap Map<String, String> params, @Body CloudConfigRequestBody body);

    /**
     * Request body sent as JSON; it declares no fields of its own.
     */
    class CloudConfigRequestBody extends AcgSerializeBean {

    }
}

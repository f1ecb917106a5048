/*
 * Declares two Retrofit POST endpoints that fetch cloud-control configuration. Each sends the
 * shared common parameters as query-string entries and a caller-built RequestBody unchanged as the
 * body. Each returns an unexecuted Call whose ComicServerBean envelope wraps the typed payload.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.componentmodel.control.ControlConfig;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.cloud.UGCCloudBean;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface CloudControlService {

    /**
     * 获取运营控制
     */
    @POST("anime/1.0/operationControl/yun")
    Call<ComicServerBean<ControlConfig>> getOperationControl(@QueryMap Map<String, String> commonParams, @Body RequestBody body);


    /**
     * 获取UGC云控配置
     */
    @POST("feed/yun/control")
    Call<ComicServerBean<UGCCloudBean>> getUgcCloudControl(@QueryMap Map<String, String> commonParams, @Body RequestBody body);
}

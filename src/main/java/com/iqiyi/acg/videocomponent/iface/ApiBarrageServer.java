/*
 * Retrofit interface with three GET calls. Two of them, the barrage cloud config and barrage
 * sending, take a query map and return wrapped model objects. The third fetches barrage content as
 * a raw body, chosen by one path segment.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.acg.videocomponent.model.BarrageCloudConfigBean;
import com.iqiyi.agc.videocomponent.model.SendBarrageBean;
import com.iqiyi.acg.videocomponent.model.VideoDetailModel;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ApiBarrageServer {
    @GET("control/content_config")
    Call<VideoDetailModel<BarrageCloudConfigBean>> requestCloud(@QueryMap Map<String, String> params);

    @GET("bullet/{dir}")
    Call<ResponseBody> getBarrages(@Path("dir") String dir);

    @GET("myna-api/publish")
    Call<VideoDetailModel<SendBarrageBean>> sendBarrage(@QueryMap Map<String, String> params);
}

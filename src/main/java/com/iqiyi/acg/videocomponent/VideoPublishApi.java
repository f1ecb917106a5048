/*
 * Retrofit declaration of one GET call to myna-api/publish; map entries become query parameters,
 * and the body parses as VideoDetailModel<SendBarrageBean>.
 */
package com.iqiyi.acg.videocomponent;

import com.iqiyi.agc.videocomponent.model.SendBarrageBean;
import com.iqiyi.acg.videocomponent.model.VideoDetailModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface VideoPublishApi {
    @GET("myna-api/publish")
    Call<VideoDetailModel<SendBarrageBean>> fetchPublish(@QueryMap Map<String, String> param);
}

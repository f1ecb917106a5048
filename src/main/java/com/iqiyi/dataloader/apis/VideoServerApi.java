package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.video.VirtualVideoConfigBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The watermark and ending that a shared virtual video gets.
 */
public interface VideoServerApi {

    @GET("feed/1.0/virtual/videoConfig")
    Call<ComicServerBean<VirtualVideoConfigBean>> getVirtualVideoConfig(@QueryMap Map<String, String> params);
}

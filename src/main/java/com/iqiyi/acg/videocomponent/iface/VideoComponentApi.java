package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.acg.componentmodel.comment.SensitiveConfigBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/** The video page's API: what an anime allows (barrage, comments, likes, GIF cut), by "animeId". */
public interface VideoComponentApi {
    @GET("anime/1.0/sensitive")
    Call<ComicServerBean<SensitiveConfigBean>> getSensitiveConfig(@QueryMap Map<String, String> params);
}

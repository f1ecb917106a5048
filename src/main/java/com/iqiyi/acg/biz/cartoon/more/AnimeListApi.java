package com.iqiyi.acg.biz.cartoon.more;

import com.iqiyi.acg.biz.cartoon.model.AnimeListBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The animes of one resource slot, a page at a time, answered as the whole envelope.
 */
public interface AnimeListApi {

    @GET("views/1.0/resource/animes")
    Call<AnimeListBean> getAnimeList(@QueryMap Map<String, String> params);
}

/*
 * Retrofit interface for the light-novel rank list. The leading slash makes the path resolve from
 * the host root of the base URL.
 */
package com.iqiyi.acg.rank.Api;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodel.light.LBook;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface RankLightNovelApi {
    @GET("/books/rank/v1.1.0")
    Call<ComicServerBean<List<LBook>>> getRankList(@QueryMap Map<String, String> param);
}

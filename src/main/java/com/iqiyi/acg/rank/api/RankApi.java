/*
 * Retrofit service for the anime ranking: one GET returns a single CartoonRankBean, the other the
 * list of navigation entries, each request built from the given query map.
 */
package com.iqiyi.acg.rank.api;

import com.iqiyi.acg.rank.bean.CartoonRankBean;
import com.iqiyi.acg.rank.bean.NavigationBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface RankApi {
    @GET("anime/1.0/rank/data")
    Call<ComicServerBean<CartoonRankBean>> getRankData(@QueryMap Map<String, String> param);

    @GET("anime/1.0/rank/navigation")
    Call<ComicServerBean<List<NavigationBean>>> getNavigation(@QueryMap Map<String, String> param);
}

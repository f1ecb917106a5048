/*
 * Retrofit service for the baseline ranking: one GET returns a page of ComicRankBean rows wrapped
 * with a has_next flag, the other the navigation entries. Query parameters pass through unchanged
 * as a map.
 */
package com.iqiyi.acg.rank.api;

import com.iqiyi.acg.rank.bean.ComicRankBean;
import com.iqiyi.acg.rank.bean.ComicServerBeanV2;
import com.iqiyi.acg.rank.bean.NavigationBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface BaselineRankApi {
    @GET("views/rank/baseline/data")
    Call<ComicServerBeanV2<List<ComicRankBean>>> getBaselineRankData(@QueryMap Map<String, String> param);

    @GET("views/rank/baseline/navigation")
    Call<ComicServerBean<List<NavigationBean>>> getBaselineNavigation(@QueryMap Map<String, String> param);
}

/*
 * Retrofit interface for the anime rank list: one GET taking caller-built query parameters and
 * returning a server envelope around a list of cartoon rank entries.
 */
package com.iqiyi.acg.rank.Api;

import com.iqiyi.dataloader.beans.rank.CartoonRankBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface RankCartoonApi {
    @GET("/anime/1.0/rankList")
    Call<ComicServerBean<List<CartoonRankBean>>> getCartoonRankList(@QueryMap Map<String, String> param);
}

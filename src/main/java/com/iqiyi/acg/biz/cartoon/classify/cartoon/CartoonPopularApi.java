package com.iqiyi.acg.biz.cartoon.classify.cartoon;

import com.iqiyi.acg.biz.cartoon.model.CartoonPopularBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The cartoon rank (the same request as the rank pages' RankCartoonApi): "dim" day or week, "tagid"
 * the country (37 China, 38 Japan), "len" the count.
 */
public interface CartoonPopularApi {

    @GET("/anime/1.0/rankList")
    Call<ComicServerBean<List<CartoonPopularBean>>> getCartoonRankList(@QueryMap Map<String, String> params);
}

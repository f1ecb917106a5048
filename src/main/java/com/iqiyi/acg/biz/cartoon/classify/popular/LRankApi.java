package com.iqiyi.acg.biz.cartoon.classify.popular;

import com.iqiyi.lightning.model.LRankListBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The light novel rank of one period ("type"), the same request as the rank pages'
 * RankLightNovelApi.
 */
public interface LRankApi {

    @GET("/books/rank/v1.1.0")
    Call<LRankListBean> getRankList(@QueryMap Map<String, String> params);
}

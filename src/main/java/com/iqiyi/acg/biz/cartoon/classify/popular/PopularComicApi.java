package com.iqiyi.acg.biz.cartoon.classify.popular;

import com.iqiyi.acg.biz.cartoon.model.ComicSalesListBean;
import com.iqiyi.acg.biz.cartoon.model.PopularComicListBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The comic ranks of the older rank screen, the same requests as the rank pages' RankComicApi:
 * the popularity list of a "type" (1 week, 2 month, 3 all, 4 potential) a page at a time, and
 * the sales list; both answer their whole envelope.
 */
public interface PopularComicApi {

    @GET("views/1.0/classify/popularity_list")
    Call<PopularComicListBean> getPopularityList(@QueryMap Map<String, String> params);

    @GET("views/1.0/classify/sales_list")
    Call<ComicSalesListBean> getSalesList(@QueryMap Map<String, String> params);
}

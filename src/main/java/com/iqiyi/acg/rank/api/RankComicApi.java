/*
 * Retrofit interface for comic rankings: popularity, sales and monthly-ticket lists. Each is a GET
 * with caller-built query parameters that returns a server envelope.
 */
package com.iqiyi.acg.rank.Api;

import com.iqiyi.dataloader.beans.rank.ComicRankData;
import com.iqiyi.dataloader.beans.rank.ComicSalesListBean;
import com.iqiyi.dataloader.beans.rank.MonthlyTicketRankBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface RankComicApi {
    /**
     * These paths have no leading slash, so Retrofit resolves them against the base URL's path
     * rather than its host root.
     */
    @GET("views/1.0/classify/popularity_list")
    Call<ComicServerBean<ComicRankData>> getComicListDataType(@QueryMap Map<String, String> param);

    @GET("views/1.0/classify/sales_list")
    Call<ComicServerBean<ComicSalesListBean>> getSalesList(@QueryMap Map<String, String> param);

    @GET("views/monthTicket/getComicMonthTicketRankList")
    Call<ComicServerBean<MonthlyTicketRankBean>> getMonthlyTicketRankList(@QueryMap Map<String, String> param);

}

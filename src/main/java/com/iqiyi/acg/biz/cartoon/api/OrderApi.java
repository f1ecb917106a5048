package com.iqiyi.acg.biz.cartoon.api;

import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.biz.cartoon.model.ComicCatalogPayBean;
import com.iqiyi.acg.biz.cartoon.model.EpisodeIds;
import com.iqiyi.acg.biz.cartoon.model.SelectedOrderBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Buying chosen episodes (OrderAndBuyController): the order's price and the user's balance, then
 * the payment. The paths are readings, beside the built "order/1.0" requests (ComicApi's
 * account_info and submit/designate); the parameters are the controller's.
 */
public interface OrderApi {

    @POST("order/1.0/select")
    Call<SelectedOrderBean> selectOrder(@Query("device_id") String deviceId, @Query("comic_type") String comicType,
                                        @Query("num") String num, @Query("comicId") String comicId,
                                        @Body EpisodeIds episodeIds, @Query("uqid") String uqid);

    @POST("order/1.0/pay")
    Call<CartoonServerBean<ComicCatalogPayBean>> payEpisodes(@Query("device_id") String deviceId,
                                                             @Query("package_id") String packageId,
                                                             @Query("businessType") String businessType,
                                                             @Query("couponId") int couponId,
                                                             @Query("couponType") int couponType,
                                                             @Body EpisodeIds episodeIds,
                                                             @Query("batchBuyFlag") int batchBuyFlag,
                                                             @Query("uqid") String uqid);
}

package com.iqiyi.dataloader.api;

import com.iqiyi.acg.biz.cartoon.model.BatchSendResult;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.biz.cartoon.model.Goods;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * One good of the energy station's shop, and exchanging energy for it.
 */
public interface ShopApiService {

    @GET("energy/1.0/goods/detail")
    Call<CartoonServerBean<Goods>> getGoodsDetail(@QueryMap Map<String, String> params);

    @GET("energy/1.0/goods/exchange")
    Call<CartoonServerBean<BatchSendResult>> exchangeGoods(@QueryMap Map<String, String> params);
}

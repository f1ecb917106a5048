package com.iqiyi.dataloader.api;

import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.biz.cartoon.model.CouponPageModel;
import com.iqiyi.acg.biz.cartoon.model.GoodsPageModel;
import com.iqiyi.acg.biz.cartoon.model.MonthlyFreeModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The monthly members' free comics, the energy station's goods and the user's cards and coupons.
 */
public interface ApiService {

    @GET("views/1.0/monthlyFree/comics")
    Call<CartoonServerBean<MonthlyFreeModel>> getMonthlyFreeComics(@QueryMap Map<String, String> params);

    @GET("energy/1.0/goods/list")
    Call<CartoonServerBean<GoodsPageModel>> getGoodsList(@QueryMap Map<String, String> params);

    @GET("energy/1.0/coupon/skillCards")
    Call<CartoonServerBean<CouponPageModel>> getSkillCardList(@QueryMap Map<String, String> params);

    @GET("energy/1.0/coupon/goods")
    Call<CartoonServerBean<CouponPageModel>> getGoodsCouponList(@QueryMap Map<String, String> params);
}

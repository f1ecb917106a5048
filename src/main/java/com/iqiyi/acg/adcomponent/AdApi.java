/*
 * Declares the Retrofit endpoints the ad component calls: a resource query filtered by resType,
 * operation position info, and the VIP banner list. Each returns a Call of a server envelope bean,
 * and shared parameters are passed as a query map.
 */
package com.iqiyi.acg.adcomponent;

import com.iqiyi.acg.adcomponent.v2.AcgADResourceBeanV2;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.BannerBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AdApi {
    @GET("views/resource/getRes")
    Call<ADServerBean<AcgADResourceBean>> getResource(@QueryMap Map<String, String> paramsMap, @Query("resType") String interfaceType);

    @GET("/views/operation/position/info")
    Call<ComicServerBean<AcgADResourceBeanV2>> getPositionInfo(@QueryMap Map<String, String> params);

    @GET("/views/fun/getVipBanner")
    Call<ComicServerBean<List<BannerBean>>> getVipBanner(@QueryMap Map<String, String> map);

}

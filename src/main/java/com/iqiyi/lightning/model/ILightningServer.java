package com.iqiyi.lightning.model;

import com.iqiyi.acg.componentmodel.lightreader.AutoBuyServerBean;
import com.iqiyi.acg.componentmodel.lightreader.BalanceBean;
import com.iqiyi.acg.componentmodel.lightreader.CouponListBean;
import com.iqiyi.acg.componentmodel.lightreader.PriceInfoBean;
import com.iqiyi.acg.runtime.basemodel.response.ApiResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Retrofit interface. Paths without a leading "/" resolve under the base URL's path. Paths with
 * "/" resolve against the host root.
 */
public interface ILightningServer {
    /**
     * The API version is part of this path.
     */
    @GET("book/catalog/v1.4.0")
    Call<ApiResponse<CatalogBean>> getCatalog(@QueryMap Map<String, String> params);

    @GET("/book/detail")
    Call<ApiResponse<BookDetailBean>> getBookDetail(@QueryMap Map<String, String> params);

    @GET("chapter/initial")
    Call<ApiResponse<String>> getChapterContent(@QueryMap Map<String, String> params);

    @GET("/bookGrade/query")
    Call<ApiResponse<ScoreBean>> queryBookScore(@QueryMap Map<String, String> params);

    /**
     * The rating is sent as query parameters on a GET.
     */
    @GET("/bookGrade/upload")
    Call<ApiResponse<Boolean>> rateBook(@QueryMap Map<String, String> params);

    @GET("/bookhistory/append")
    Call<ApiResponse<Boolean>> appendHistory(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/readTime/multiUpload")
    Call<ApiResponse<Boolean>> multiUpload(@QueryMap Map<String, String> params, @FieldMap Map<String, String> body);

    @GET("order/priceInfoExt")
    Call<ApiResponse<PriceInfoBean>> getPrice(@QueryMap Map<String, String> params);

    @GET("coupon/userProductList")
    Call<ApiResponse<CouponListBean>> getCouponList(@QueryMap Map<String, String> params);

    @GET("order/accountInfo")
    Call<ApiResponse<BalanceBean>> getBalance(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("order/submit")
    Call<ApiResponse<AutoBuyServerBean>> autoBuy(@QueryMap Map<String, String> params, @FieldMap Map<String, String> body);

    @GET("autoPurchase/exist")
    Call<ApiResponse<Boolean>> isAutoBuy(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("autoPurchase/append")
    Call<ApiResponse<Boolean>> appendAutoBuy(@QueryMap Map<String, String> params, @FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("autoPurchase/remove")
    Call<ApiResponse<Boolean>> removeAutoBuy(@QueryMap Map<String, String> params, @FieldMap Map<String, String> body);

}

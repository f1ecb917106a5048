/*
 * Retrofit declaration of book, chapter, order, coupon, auto-purchase and chapter social
 * endpoints. Each method returns an unexecuted Call. QueryMap entries become URL query parameters,
 * and for FormUrlEncoded POSTs the FieldMap entries become form fields in the body. Most responses
 * are a ComicServerBean wrapping a typed payload.
 */
package com.iqiyi.lightning.model;

import com.iqiyi.acg.componentmodel.lightreader.AutoBuyServerBean;
import com.iqiyi.acg.componentmodel.lightreader.BalanceBean;
import com.iqiyi.acg.componentmodel.lightreader.CouponListBean;
import com.iqiyi.acg.componentmodel.lightreader.PriceInfoBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.lightning.ChapterSocialBean;
import com.iqiyi.dataloader.beans.lightning.PreviewBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ILightningServer {
    /**
     * Paths without a leading slash resolve against the base URL's path, while paths starting with
     * a slash resolve against the host root. The two styles can therefore reach different URLs
     * when the base URL has a path.
     */
    @GET("book/catalog/v1.4.0")
    Call<ComicServerBean<CatalogBean>> getCatalog(@QueryMap Map<String, String> params);

    @GET("/book/detail")
    Call<ComicServerBean<BookDetailBean>> getBookDetail(@QueryMap Map<String, String> params);

    @GET("chapter/initial")
    Call<ComicServerBean<String>> getChapterContent(@QueryMap Map<String, String> params);

    @GET("/bookGrade/query")
    Call<ComicServerBean<ScoreBean>> queryBookScore(@QueryMap Map<String, String> params);

    @GET("/bookGrade/upload")
    Call<ComicServerBean<Boolean>> rateBook(@QueryMap Map<String, String> params);

    @GET("/bookhistory/append")
    Call<ComicServerBean<Boolean>> appendHistory(@QueryMap Map<String, String> params);

    /**
     * The query map goes in the URL and the body map is sent as form fields.
     */
    @FormUrlEncoded
    @POST("/readTime/multiUpload")
    Call<ComicServerBean<Boolean>> multiUpload(@QueryMap Map<String, String> params, @FieldMap Map<String, String> body);

    @GET("order/priceInfoExt")
    Call<ComicServerBean<PriceInfoBean>> getPrice(@QueryMap Map<String, String> params);

    @GET("coupon/userProductList")
    Call<ComicServerBean<CouponListBean>> getCouponList(@QueryMap Map<String, String> params);

    @GET("order/accountInfo")
    Call<ComicServerBean<BalanceBean>> getBalance(@QueryMap Map<String, String> params);

    /**
     * Order submission posts form fields and answers with an AutoBuyServerBean.
     */
    @FormUrlEncoded
    @POST("order/submit")
    Call<ComicServerBean<AutoBuyServerBean>> autoBuy(@QueryMap Map<String, String> params, @FieldMap Map<String, String> body);

    @GET("autoPurchase/exist")
    Call<ComicServerBean<Boolean>> isAutoBuy(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("autoPurchase/append")
    Call<ComicServerBean<Boolean>> appendAutoBuy(@QueryMap Map<String, String> params, @FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("autoPurchase/remove")
    Call<ComicServerBean<Boolean>> removeAutoBuy(@QueryMap Map<String, String> params, @FieldMap Map<String, String> body);

    /**
     * The author's other books, one page of the list; the body is the list itself.
     */
    @GET("/book/authorWorks")
    Call<LRankListBean> getAuthorWorkList(@QueryMap Map<String, String> params);

    /**
     * Returns the preview payload inside the usual ComicServerBean wrapper.
     */
    @GET("/book/preview")
    Call<ComicServerBean<PreviewBean>> getBookPreview(@QueryMap Map<String, String> params);

    /**
     * Both maps are added as query parameters, one for common values and one for this request. A
     * key present in both is sent twice.
     */
    @GET("/chapter/social")
    Call<ComicServerBean<List<ChapterSocialBean>>> getChapterSocial(@QueryMap Map<String, String> common, @QueryMap Map<String, String> params);

    /**
     * The common map goes in the query and the body map as form fields; the payload is a Long.
     */
    @FormUrlEncoded
    @POST("/chapter/like")
    Call<ComicServerBean<Long>> chapterLike(@QueryMap Map<String, String> common, @FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/chapter/unlike")
    Call<ComicServerBean<Long>> chapterUnLike(@QueryMap Map<String, String> common, @FieldMap Map<String, String> body);
}

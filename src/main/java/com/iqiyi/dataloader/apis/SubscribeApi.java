/*
 * Declares Retrofit endpoints for subscriptions and for album and card content: listing, counting,
 * adding and removing subscriptions, and fetching album or card items by page. Each method merges
 * a shared QueryMap with its own @Query values and returns a Call that the caller must run. The
 * add and remove calls send their payloads, a SubscribePostBean and a list of longs, as the
 * request body through the Retrofit instance's converter.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.AlbumContentBean;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.album.CardContentBean;
import com.iqiyi.dataloader.beans.album.OnlineWorkBean;
import com.iqiyi.dataloader.beans.album.SubscribeBean;
import com.iqiyi.dataloader.beans.album.SubscribePostBean;
import com.iqiyi.dataloader.beans.album.SubscribeWorkNumBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Paths that start with a slash replace any path in the base URL, whereas card/... paths are
 * appended to it. getHomeContent and getOnlineWorks share card/homeContent, but the second one
 * also sends status, passes cardId as a String, and parses the reply into a different envelope and
 * bean.
 */
public interface SubscribeApi {
    //列出订阅信息
    @GET("/acgn/subscribe/list")
    Call<ComicServerBean<SubscribeBean>> getSubscribeList(@QueryMap Map<String, String> map, @Query("status") int status,
            @Query("business") int business,
            @Query("pageNum") int pageNum);

    //查询专辑内容
    @GET("card/albumContent")
    Call<CartoonServerBean<List<AlbumContentBean>>> getAlbumContent(@QueryMap Map<String, String> map, @Query("albumId") long albumId);

    //添加订阅信息
    @POST("/acgn/subscribe/add")
    Call<ComicServerBean<String>> addSubscribe(@QueryMap Map<String, String> map,
            @Body SubscribePostBean subscribePostBean);

    //查询卡片内容
    @GET("card/homeContent")
    Call<CartoonServerBean<CardContentBean>> getHomeContent(@QueryMap Map<String, String> map, @Query("cardId") Long cardId,
            @Query("pageNum") int pageNum);

    //查询订阅数量
    @GET("/acgn/subscribe/total")
    Call<ComicServerBean<SubscribeWorkNumBean>> getSubscribeTotal(@QueryMap Map<String, String> map,
            @Query("business") String business);

    //按状态查询卡片作品
    @GET("card/homeContent")
    Call<ComicServerBean<OnlineWorkBean>> getOnlineWorks(@QueryMap Map<String, String> map, @Query("cardId") String cardId,
            @Query("pageNum") int pageNum,
            @Query("status") int status);

    //取消订阅
    @POST("/acgn/subscribe/remove")
    Call<ComicServerBean<String>> removeSubscribe(@QueryMap Map<String, String> map, @Body List<Long> collectionId);
}

/*
 * Declares the home module's HTTP endpoints for Retrofit, each method mapping to one GET or POST
 * whose reply is wrapped in ComicServerBean. Each query map is merged with the method's named
 * query parameters into one URL, and request bodies come from @Body objects or, for feedback, form
 * fields. Only getChannelContent returns an RxJava Observable; the rest return Call objects the
 * caller must enqueue or execute. Paths starting with a slash resolve from the host root, the
 * others are appended to the base URL's path.
 */
package com.iqiyi.acg.comichome.api;

import com.iqiyi.acg.comichome.model.GetFunGiftBean;
import com.iqiyi.acg.comichome.smart.bean.SmartCardResult;
import com.iqiyi.acg.comichome.tag.model.ComicInfoBean;
import com.iqiyi.acg.comichome.tag.model.InterestTagBean;
import com.iqiyi.acg.comichome.utils.LabelManager;
import com.iqiyi.acg.componentmodel.home.MiddleControlBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;
import com.iqiyi.dataloader.beans.album.SubscribePostBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 获取各个Page页面
 */
public interface HomeCardApi {
    /**
     * Leading slash, so the base URL's path is dropped; the reply carries the TabItem and HeadItem
     * types used by HomeDataSource and HomePageAdapter.
     */
    @GET("/card/channel/v2/config")
    Call<ComicServerBean<HomeOperationBean>> getChannelConfig(@QueryMap Map<String, String> getTabUrl);


    /**
     * Null String query values are omitted by Retrofit, while the int channelType and pageNo are
     * always sent.
     */
    @GET("/card/channel/content/operation")
    Call<ComicServerBean<CHCardBean>> getChannelOperation(@QueryMap Map<String, String> getTabUrl,
                                                          @Query("channelParam") String channelParam,
                                                          @Query("channelType") int channelType,
                                                          @Query("pageNo") int pageNo,
                                                          @Query("subChannelType") String subChannelType,
                                                          @Query("subChannelParam") String subChannelParam);

    /**
     * 精选推荐card接口
     */
    @POST("card/2.0/recommend")
    Call<ComicServerBean<CHCardBean>> postRecommendCards(@QueryMap Map<String, String> getCHCParam,
                                                        @Body LabelManager.LabelBean labelBean,
                                                        @Query("firstBoot") int firstBoot,
                                                        @Query("bannerStatus") int bannerStatus);

    /**
     * Relative path, resolved under the base URL's path.
     */
    @GET("card/middle/control")
    Call<ComicServerBean<MiddleControlBean>> getMiddleControl(@QueryMap Map<String, String> param);


    /**
     * 添加订阅
     */
    @POST("/acgn/subscribe/add")
    Call<ComicServerBean<String>> addSubscribe(@QueryMap Map<String, String> getTabUrl, @Body SubscribePostBean postBean);


    /**
     * 移除订阅
     */
    @POST("/acgn/subscribe/remove")
    Call<ComicServerBean<String>> removeSubscribe(@QueryMap Map<String, String> getTabUrl, @Body List<Long> toeids);


    /**
     * FormUrlEncoded is what allows FieldMap: param goes into the URL, postMap into the form body;
     * the raw ComicServerBean leaves the payload untyped.
     */
    @FormUrlEncoded
    @POST("views/1.0/feedbackPush")
    Call<ComicServerBean> postFeedback(@QueryMap Map<String, String> param, @FieldMap Map<String, String>postMap);


    /**
     * Emits on subscription instead of returning a Call, with the query map appended after the
     * named parameters.
     */
    @GET("/card/channel/content/recommend")
    Observable<ComicServerBean<SmartCardResult>> getChannelContent(@Query("channelParam") String channelParam,
                                                                   @Query("channelType") int channelType,
                                                                   @Query("pageNo") int pageNo,
                                                                   @Query("subChannelType") String subChannelType,
                                                                   @Query("subChannelParam") String subChannelParam,
                                                                   @QueryMap Map<String, String> params);
    /**
     * 领取FunGift
     */
    @GET("card/funGift/get")
    Call<ComicServerBean<GetFunGiftBean>> getFunGift(@QueryMap Map<String, String> param);


    /**
     * Relative path taking only the query map.
     */
    @GET("card/troc")
    Call<ComicServerBean<CHCardBean>> getTroc(@QueryMap Map<String, String> param);


    /**
     * 获取猜你喜欢列表
     */
    @POST("card/feed/recommend")
    Call<ComicServerBean<CHCardBean>> postFeedRecommend(@QueryMap Map<String, String> param);

    /**
     * 获取中间推荐comic列表
     */
    @GET("card/2.0/middle/recommend")
    Call<ComicServerBean<CHCardBean>> getMiddleRecommend(@QueryMap Map<String, String> param);


    /**
     * 标签挑漫获取漫数据
     */
    @GET("common/1.0/tagComicInfoList")
    Call<ComicServerBean<ComicInfoBean>> getTagComicInfoList(@QueryMap Map<String, Object> param);


    /**
     * Takes a String map, unlike getTagComicInfoList, whose Object values Retrofit turns into
     * strings.
     */
    @GET("common/1.0/comicHotTag")
    Call<ComicServerBean<InterestTagBean>> getComicHotTags(@QueryMap Map<String, String> params);

}

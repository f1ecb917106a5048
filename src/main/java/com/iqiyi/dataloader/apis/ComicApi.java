/*
 * Declares the comic-side HTTP endpoints as a Retrofit service interface; a Retrofit instance
 * builds the implementation, and each method turns its arguments into one request whose response
 * the configured converter parses into the declared bean. Every method takes a @QueryMap whose
 * entries are written into the URL, and any @Query arguments are added in the order the parameters
 * are declared. Methods returning Call send nothing until execute or enqueue is called. Methods
 * returning Observable need an RxJava 2 call adapter and send the request on subscription. Paths
 * starting with a slash resolve from the host root; the rest are appended to the base URL's path.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.ABTest;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.dataloader.beans.AccountInfoData;
import com.iqiyi.dataloader.beans.AcgUpdateBean;
import com.iqiyi.dataloader.beans.AnimeClassifyLabels;
import com.iqiyi.acg.biz.cartoon.model.AnimeListBean;
import com.iqiyi.dataloader.beans.AuthorDetailBean;
import com.iqiyi.acg.biz.cartoon.model.AuthorWorksBean;
import com.iqiyi.acg.biz.cartoon.model.AutoBuyChangeResultBean;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.CatalogBatchReadBean;
import com.iqiyi.dataloader.beans.ChaseBean;
import com.iqiyi.dataloader.beans.CityFreeBean;
import com.iqiyi.dataloader.beans.ComicCatalogPayBean;
import com.iqiyi.dataloader.beans.ComicClassifyLabels;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicDetailRecommendBean;
import com.iqiyi.dataloader.beans.ComicEpisodeStrategyBean;
import com.iqiyi.dataloader.beans.ComicListBean;
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeUserLikeBean;
import com.iqiyi.dataloader.beans.CommonCardBean;
import com.iqiyi.acg.biz.cartoon.model.EpisodeIds;
import com.iqiyi.dataloader.beans.FunNotifyBean;
import com.iqiyi.acg.biz.cartoon.model.GetInviteCodeData;
import com.iqiyi.dataloader.beans.GroupConfig;
import com.iqiyi.dataloader.beans.HisColOperationBean;
import com.iqiyi.dataloader.beans.LoginRewardData;
import com.iqiyi.acg.biz.cartoon.model.MemberRewardBean;
import com.iqiyi.dataloader.beans.MineInfoData;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.ResBean;
import com.iqiyi.dataloader.beans.UserActivityStateBean;
import com.iqiyi.acg.biz.cartoon.model.VipProductBean;
import com.iqiyi.dataloader.beans.WaitFreeRead;
import com.iqiyi.dataloader.beans.WalletItemCountBean;
import com.iqiyi.dataloader.beans.comic.CReaderPayFunOnlyRecommendListBean;
import com.iqiyi.dataloader.beans.comic.EnterMustReadBean;
import com.iqiyi.dataloader.beans.comic.TargetEpisodeIDBean;
import com.iqiyi.dataloader.beans.comicbarrage.ComicBarrage;
import com.iqiyi.dataloader.beans.comicbarrage.ComicPublishBarrage;
import com.iqiyi.dataloader.beans.comicpreview.PreviewDataBean;
import com.iqiyi.dataloader.beans.decorate.HeadFrameBean;
import com.iqiyi.dataloader.beans.game.GameFightData;
import com.iqiyi.dataloader.beans.kol.CreationInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 动漫API
 */
public interface ComicApi {
    /**
     * The leading slash makes this resolve from the host root: with a base URL whose path is /a/,
     * the request goes to /common/getUpdateSchedule, not /a/common/getUpdateSchedule. A null key
     * or value in the map makes Retrofit throw IllegalArgumentException when the request is built.
     */
    @GET("/common/getUpdateSchedule")
    Call<ComicServerBean<ChaseBean>> getUpdateSchedule(@QueryMap Map<String, String> params);

    /**
     * Parses into the same ChaseBean wrapper as getUpdateSchedule, so callers can share handling
     * code; only the path differs.
     */
    @GET("/common/2.0/getUpdateSchedule")
    Call<ComicServerBean<ChaseBean>> getUpdateScheduleV2(@QueryMap Map<String, String> params);

    /**
     * The path is relative, so it is appended to the base URL's path. The body is parsed into
     * CartoonServerBean rather than ComicServerBean, so callers must unwrap it through that type.
     */
    @GET("views/1.0/comic_benefit_price")
    Call<CartoonServerBean<ComicPriceLimitTimeBean>> getComicBenefitPrice(@QueryMap Map<String, String> params);

    /**
     * Shares its path with getGroupConfig. The same endpoint is parsed as ConfigInfo here and as
     * GroupConfig there, so the caller chooses the bean by choosing the method.
     */
    @GET("/common/1.0/cloud/getConfig")
    Call<ComicServerBean<ConfigInfo>> getCloudConfig(@QueryMap Map<String, String> params);

    /**
     * Sends both URL parameters and a body that the converter serializes from EpisodeIds. Java
     * parameter names never reach the wire: currentSelect is sent as field=. Query order is the
     * map entries, then comicId, field, couponCount, couponType, auto_buy and channel. With
     * couponCount 0 the URL still carries couponCount=0, because primitive ints are never omitted;
     * a null comicId or channel is left out. If the map also holds comicId, that key appears
     * twice.
     */
    @POST("order/1.0/submit/designate")
    Call<ComicServerBean<ComicCatalogPayBean>> submitDesignateOrder(@QueryMap Map<String, String> params, @Query("comicId") String comicId, @Query("field") String currentSelect, @Query("couponCount") int couponCount
            , @Query("couponType") int couponType, @Body EpisodeIds ids, @Query("auto_buy") int auto_buy, @Query("channel") String channel);

    /**
     * Each String filter goes under its annotation key, and a null filter is dropped from the URL,
     * while pageNum is always sent. The response is parsed straight into AnimeListBean with no
     * server wrapper.
     */
    @GET("anime/1.0/categorySearch")
    Call<AnimeListBean> searchAnime(@QueryMap Map<String, String> params, @Query("area") String area, @Query("seriallize") String seriallize,
                                    @Query("style") String style, @Query("sortType") String sortType, @Query("newType") String newType,
                                    @Query("firstOnlineQuarter") String firstOnlineQuarter, @Query("chargeType") String chargeType,
                                    @Query("firstOnlineYear") String firstOnlineYear, @Query("pageNum") int pageNum);

    /**
     * iffree is sent as if= and category as three_category=. Because the shared map is the last
     * parameter, its entries follow the filters. For example, mode 1, pageNum 2 and pageSize 20
     * produce ...&mode=1&...&pageNum=2&pageSize=20&data_type=..., followed by the map's entries.
     */
    @GET("views/1.0/classify/detail")
    Call<ComicListBean> searchComicsByClassify(@Query("if") String iffree, @Query("three_category") String category,
                                               @Query("type") String type, @Query("mode") int mode, @Query("serialize_status") int serialize_status,
                                               @Query("regionType") String regionType, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize,
                                               @Query("data_type") int data_type, @QueryMap Map<String, String> params);

    @GET("anime/1.0/categoryLabel")
    Call<AnimeClassifyLabels> getAnimeClassifyLabels(@QueryMap Map<String, String> params);

    /**
     * Labels are parsed straight into ComicClassifyLabels, without the ComicServerBean wrapper
     * that most methods here use.
     */
    @GET("views/2.0/classify/label")
    Call<ComicClassifyLabels> getClassifyLabels(@QueryMap Map<String, String> params);

    @GET("common/1.0/iconFrame/list")
    Call<ComicServerBean<HeadFrameBean>> getIconFrameList(@QueryMap Map<String, String> params);

    @GET("views/1.0/getPreSee")
    Call<CartoonServerBean<PreviewDataBean>> getPreviewData(@QueryMap Map<String, String> params);

    /**
     * A GET that carries its change in the query. type and iconId are appended after the map
     * entries. iconId is a primitive, so 0 is sent as iconId=0 rather than omitted.
     */
    @GET("/common/1.0/iconFrame/change")
    Call<ComicServerBean<String>> changeIconFrame(@QueryMap Map<String, String> params, @Query("type") String type, @Query("iconId") int iconId);

    /**
     * comicId is sent as its own parameter after the map entries. If it is null it is omitted, and
     * the server receives only the map's entries.
     */
    @GET("views/comicDetail/recommend")
    Call<ComicServerBean<ComicDetailRecommendBean>> getComicRecommend(@QueryMap Map<String, String> params, @Query("comicId") String comicId);

    @GET("views/comicCatalog")
    Call<ComicServerBean<ComicPagedCatalogNBean>> getComicCatalog(@QueryMap Map<String, String> params);

    /**
     * pageNo and pageSize are primitives and always appear in the URL. A null authorId is dropped.
     */
    @GET("views/1.0/authorPage")
    Call<CartoonServerBean<AuthorDetailBean>> getAuthorDetail(@QueryMap Map<String, String> params, @Query("authorId") String authorId,
                                                              @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("views/1.0/authorComic")
    Call<CartoonServerBean<AuthorWorksBean>> getAuthorWorks(@QueryMap Map<String, String> params, @Query("comicId") String comicId,
                                                            @Query("pageSize") int pageSize, @Query("count") int count);

    /**
     * Retrofit passes the full parameterized type, List<RelatedRecommendBean>, to the converter,
     * so the payload comes back as a typed list inside CartoonServerBean.
     */
    @GET("views/relatedRecommend")
    Call<CartoonServerBean<List<RelatedRecommendBean>>> getRelatedRecommend(@QueryMap Map<String, String> params);

    /**
     * episodeIdStr is sent as a single query value, which Retrofit URL-encodes, however many ids
     * the string holds.
     */
    @GET("views/episodeUserInfo")
    Call<ComicServerBean<List<ComicReaderEpisodeLikeBean>>> getEpisodeLikeInfo(@QueryMap Map<String, String> params,
                                                                               @Query("episodeIdStr") String episodeIdStr);

    /**
     * likeStatus is a primitive and always sent. entityId and entityType are dropped from the URL
     * when null.
     */
    @GET("views/episodeLike")
    Call<ComicServerBean<ComicReaderEpisodeUserLikeBean>> setEpisodeLike(@QueryMap Map<String, String> params,
                                                                         @Query("entityId") String entityId,
                                                                         @Query("entityType") String entityType,
                                                                         @Query("likeStatus") int likeStatus);

    @GET("order/2.0/monthly/products")
    Call<VipProductBean> getMonthlyProducts(@QueryMap Map<String, String> params);

    @GET("order/1.0/monthly/openMemberReward")
    Call<CartoonServerBean<MemberRewardBean>> getOpenMemberReward(@QueryMap Map<String, String> params, @Query("orderId") String orderId);

    @GET("order/1.0/getUserCouponList")
    Call<ComicServerBean<List<CommonCardBean>>> getUserCouponList(@QueryMap Map<String, String> params, @Query("couponType") String couponType, @Query("status") int status);

    /**
     * Nothing is sent until subscription. With the RxJava 2 adapter, each new subscription issues
     * a fresh request.
     */
    @GET("card/user/saveAction")
    Observable<ComicServerBean<Object>> saveCardAction(@QueryMap Map<String, String> params);

    @GET("/order/activity/status")
    Call<ComicServerBean<UserActivityStateBean>> getActivityStatus(@QueryMap Map<String, String> params);

    /**
     * The map's values are Objects, and Retrofit converts each one to a string before placing it
     * in the URL. Numbers can therefore be put in directly, but a null value still throws.
     */
    @GET("/order/1.0/submit")
    Call<ComicServerBean<ComicCatalogPayBean>> submitOrder(@QueryMap Map<String, Object> params);

    @GET("/acgn/activity/cards/getStatus")
    Call<ComicServerBean<Boolean>> getActivityCardStatus(@QueryMap Map<String, String> params);

    @GET("common/comic/landingPage")
    Call<ComicServerBean<List<EnterMustReadBean>>> getLandingPage(@QueryMap Map<String, String> params);

    /**
     * The RequestBody is sent exactly as built, bypassing the converter. The map entries still go
     * into the URL.
     */
    @POST("/barrage/publish")
    Call<ComicServerBean<ComicPublishBarrage>> publishBarrage(@Body RequestBody body, @QueryMap Map<String, String> params);

    /**
     * Declared with a raw ComicServerBean, so the converter parses the envelope with no declared
     * payload type.
     */
    @POST("/barrage/report")
    Call<ComicServerBean> reportBarrage(@Body RequestBody body, @QueryMap Map<String, String> params);

    @GET("/barrage/info")
    Call<ComicServerBean<List<ComicBarrage>>> getBarrageInfo(@QueryMap Map<String, String> params);

    @GET("views/comicMemberOnlyCatalog")
    Call<ComicServerBean<ComicPagedCatalogNBean>> getMemberOnlyCatalog(@QueryMap Map<String, String> params);

    @GET("/views/2.0/memberOnlyList")
    Call<ComicServerBean<CReaderPayFunOnlyRecommendListBean>> getMemberOnlyRecommendList(@QueryMap Map<String, String> params);

    @GET("/views/fun/vipShow")
    Call<ComicServerBean<FunNotifyBean>> getFunVipShow(@QueryMap Map<String, String> params);

    @GET("order/1.0/getBalanceInfo")
    Call<ComicServerBean<WalletItemCountBean>> getBalanceInfo(@QueryMap Map<String, String> params);

    /**
     * Returns an Observable, so the request is sent only when something subscribes.
     */
    @GET("common/1.0/creation/center")
    Observable<ComicServerBean<List<CreationInfo>>> getCreationCenter(@QueryMap Map<String, String> params);

    @GET("views/3.0/comicDetail")
    Call<ComicServerBean<ComicDetailNBean>> getComicDetail(@QueryMap Map<String, String> params);

    /**
     * The response is parsed into AutoBuyChangeResultBean directly, not inside a ComicServerBean
     * envelope.
     */
    @GET("/common/1.0/auto_buy")
    Call<AutoBuyChangeResultBean> getAutoBuyStatus(@QueryMap Map<String, String> params);

    @GET("/acgn/history/operate/list")
    Call<ComicServerBean<List<HisColOperationBean>>> getHistoryOperateList(@QueryMap Map<String, String> params);

    @GET("/common/1.0/appUpgrade")
    Call<ComicServerBean<AcgUpdateBean>> getAppUpgrade(@QueryMap Map<String, String> params);

    @GET("feed/homepage/hint")
    Call<MineInfoData> getHomepageHint(@QueryMap Map<String, String> params);

    @GET("acgn/ad/toutiao/receiveGiftPackage")
    Call<ComicServerBean<List<LoginRewardData>>> receiveGiftPackageN(@QueryMap Map<String, String> params);

    @GET("/invite/1.0/getInviteCode")
    Call<GetInviteCodeData> getInviteCodeN(@QueryMap Map<String, String> params);

    @GET("order/1.0/account_info")
    Observable<ComicServerBean<AccountInfoData>> getAccountInfo(@QueryMap Map<String, String> params);

    /**
     * The prebuilt RequestBody is sent unchanged. Putting the map before the body, where
     * publishBarrage does the reverse, changes only the argument order, not the request.
     */
    @POST("/common/1.0/put/user_read_info")
    Call<ComicServerBean> uploadUserReadInfo(@QueryMap Map<String, String> params, @Body RequestBody jsonObject);

    @GET("acgn/monster/pk/pop")
    Call<ComicServerBean<GameFightData>> getMonsterPkPop(@QueryMap Map<String, String> params);

    @GET("read/1.0/getTargetEpisodeId")
    Call<ComicServerBean<TargetEpisodeIDBean>> getTargetEpisodeId(@QueryMap Map<String, String> params);

    @POST("/views/saveComicWaitRead")
    Call<ComicServerBean<WaitFreeRead>> saveWaitRead(@QueryMap Map<String, String> requestBodyJsonStr);

    @GET("views/resource/getRes")
    Call<ComicServerBean<ResBean>> getResource(@QueryMap Map<String, String> params);

    @GET("/common/1.0/config/cityFree")
    Call<ComicServerBean<CityFreeBean>> getCityFreeConfig(@QueryMap Map<String, String> params);

    @GET("order/1.0/strategy")
    Call<ComicServerBean<ComicEpisodeStrategyBean>> getEpisodeStrategy(@QueryMap Map<String, String> params);

    /**
     * experimentParam is appended after the map entries and omitted when null.
     */
    @GET("/common/abtest/query")
    Call<ComicServerBean<ABTest>> queryAbTest(@QueryMap Map<String, String> params, @Query("experimentParam") String experimentParam);

    /**
     * Reports that an episode was unlocked by watching an ad (comicId, episodeId, qiyiId); the
     * reader's pay handler reads the episode again afterwards. The path is a reading.
     */
    @GET("order/1.0/adPay")
    Call<ComicServerBean<Object>> reportAdPay(@QueryMap Map<String, String> params);

    /**
     * The path is relative, and all selection comes through the map. The payload is parsed as
     * CatalogBatchReadBean.
     */
    @GET("read/1.0/batchRead")
    Call<ComicServerBean<CatalogBatchReadBean>> batchReadCatalog(@QueryMap Map<String, String> params);

    /**
     * An Observable variant of the config path used by getCloudConfig. It adds srcPlatform after
     * the map entries and parses the payload as GroupConfig.
     */
    @GET("/common/1.0/cloud/getConfig")
    Observable<ComicServerBean<GroupConfig>> getGroupConfig(@QueryMap Map<String, String> params, @Query("srcPlatform") String srcPlatform);
}

/*
 * Declares Retrofit endpoints for tipping and month-ticket operations. Methods return either a
 * Call, which the caller runs with execute or enqueue, or an RxJava Observable, which needs an
 * RxJava call adapter registered on the Retrofit instance and sends the request only when
 * subscribed. Several paths have two declarations that differ in return style or response bean.
 * For example, getComicMonthTicketRankDetail is an Observable in getFansTicketRankDetail and a
 * Call in getFansTicketRankDetailSync, and rechargeMonthTicketCard is parsed as either
 * RechargeMonthTicketCardInfo or UserSendedCardCountInfo.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.AccountInfoData;
import com.iqiyi.dataloader.beans.reward.GiftOrderStrategyBean;
import com.iqiyi.dataloader.beans.reward.OrderStatus;
import com.iqiyi.dataloader.beans.reward.RewardGiftData;
import com.iqiyi.dataloader.beans.reward.RewardOrderBean;
import com.iqiyi.dataloader.beans.reward.SubmitRewardOrderBean;
import com.iqiyi.dataloader.beans.ticket.FansGfitRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.MonthTicketOrderVOInfo;
import com.iqiyi.dataloader.beans.ticket.MonthTicketStrategyInfo;
import com.iqiyi.dataloader.beans.ticket.RechargeMonthTicketCardInfo;
import com.iqiyi.dataloader.beans.ticket.RechargeMonthTicketInfo;
import com.iqiyi.dataloader.beans.ticket.UserSendedCardCountInfo;
import com.iqiyi.dataloader.beans.ticket.UserTicketFindInfo;
import com.iqiyi.dataloader.beans.ticket.UserTicketRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.VoteSuccessInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 关于打赏、月票的api
 */
public interface RewardTicketService {

    /**
     * 获取账户余额
     */
    @GET("order/1.0/account_info")
    Observable<ComicServerBean<AccountInfoData>> getAccountInfo(@QueryMap Map<String, String> paramsMap);

    /**
     * The only form-encoded call here: paramsMap goes in the request body and commonParams in the
     * URL, whereas submitRewardOrder sends its order data as query parameters of a GET.
     */
    @FormUrlEncoded
    @POST("order/comictip/strategy")
    Call<ComicServerBean<GiftOrderStrategyBean>> getRewardStrategy(@QueryMap Map<String, String> commonParams,
                                                                   @FieldMap Map<String, String> paramsMap);

    /**
     * Returns a Call, which can be executed only once; polling the status again needs a clone of
     * it or a fresh call to this method.
     */
    @GET("order/comictip/status")
    Call<ComicServerBean<OrderStatus>> getRewardOrderStatus(@QueryMap Map<String, String> paramsMap);

    /**
     * The payload parses straight into a List, so the server's array maps with no wrapping bean.
     */
    @GET("order/comictip/list")
    Call<ComicServerBean<List<RewardOrderBean>>> getRewardOrders(@QueryMap Map<String, String> paramsMap);

    @GET("common/comictip/gift/list")
    Call<ComicServerBean<RewardGiftData>> getRewardGiftList(@QueryMap Map<String, String> paramsMap);

    /**
     * Observable form of the request that getFansTicketRankDetailSync sends as a Call; subscribing
     * twice sends the request twice.
     */
    @GET("views/monthTicket/getComicMonthTicketRankDetail")
    Observable<ComicServerBean<FansTicketRankDetailInfo>> getFansTicketRankDetail(@QueryMap Map<String, String> paramsMap);

    /**
     * 获取粉丝送礼榜详细信息
     */
    @GET("common/comictip/fans/detail")
    Call<ComicServerBean<FansGfitRankDetailInfo>> getFansRewardDetail(@QueryMap Map<String, String> paramsMap);

    /**
     * 获取粉丝榜
     */
    @GET("common/comictip/fans/rank")
    Call<ComicServerBean<List<FansTicketListInfo>>> getFansRewardRank(@QueryMap Map<String, String> paramsMap);

    /**
     * 获取粉丝月票榜
     */
    @GET("views/monthTicket/getComicFansMonthTicketRankList")
    Call<ComicServerBean<List<FansTicketListInfo>>> getFansTicketList(@QueryMap Map<String, String> paramsMap);

    /**
     * 获取粉丝月票榜
     */
    @GET("views/monthTicket/getComicFansMonthTicketRankList")
    Call<ComicServerBean<List<FansTicketListInfo>>> getFansTicketRankList(@QueryMap Map<String, String> paramsMap);

    /**
     * 月票相关
     * 获取读者月票信息
     */
    @GET("views/monthTicket/getUserComicMonthTicketRankDetail")
    Call<ComicServerBean<UserTicketRankDetailInfo>> getUserTicketRankDetail(@QueryMap Map<String, String> paramsMap);

    /**
     * 月票相关
     */
    @GET("views/monthTicket/rechargeMonthTicketCard")
    Observable<ComicServerBean<RechargeMonthTicketCardInfo>> rechargeTicketCard(@QueryMap Map<String, String> paramsMap);

    /**
     * 月票相关
     * 给作者投月票
     */
    @GET("views/monthTicket/consumeUserMonthTicket")
    Observable<ComicServerBean<VoteSuccessInfo>> consumeMonthTicket(@QueryMap Map<String, String> paramsMap);

    /**
     * rechargeMonthTicket and confirmRechargeTicket are separate Observables; nothing here links
     * them, so any ordering between the two is for the caller to enforce.
     */
    @GET("views/monthTicket/rechargeUserMonthTicket")
    Observable<ComicServerBean<RechargeMonthTicketInfo>> rechargeMonthTicket(@QueryMap Map<String, String> paramsMap);

    /**
     * The Object payload type parses the envelope without binding a payload shape.
     */
    @GET("views/monthTicket/confirmRechargeUserMonthTicket")
    Observable<ComicServerBean<Object>> confirmRechargeTicket(@QueryMap Map<String, String> paramsMap);

    /**
     * 月票相关
     * 查看用户充值的月票卡片
     */
    @GET("views/monthTicket/rechargeMonthTicketCard")
    Observable<ComicServerBean<UserSendedCardCountInfo>> getSentCardCount(@QueryMap Map<String, String> paramsMap);

    /**
     * 月票相关
     * 获取订单详情
     */
    @GET("views/monthTicket/getMonthTicketOrderVO")
    Observable<ComicServerBean<MonthTicketOrderVOInfo>> getMonthTicketOrder(@QueryMap Map<String, String> paramsMap);

    /**
     * 月票相关
     * 获取读者月票
     */
    @GET("views/monthTicket/getUserMonthTicketCount")
    Observable<ComicServerBean<UserTicketFindInfo>> getUserTicketCount(@QueryMap Map<String, String> paramsMap);

    /**
     * 月票相关
     * 获取月票策略
     */
    @GET("views/monthTicket/getMonthTicketStrategy")
    Observable<ComicServerBean<MonthTicketStrategyInfo>> getMonthTicketStrategy(@QueryMap Map<String, String> paramsMap);

    /**
     * 投月票的
     * 获取作者粉丝月票排行榜
     */
    @GET("views/monthTicket/getComicFansMonthTicketRankList")
    Observable<ComicServerBean<List<FansTicketListInfo>>> getFansTicketListAlt(@QueryMap Map<String, String> paramsMap);

    /**
     * 投月票的
     * 查看用户的月票排行详情
     */
    @GET("views/monthTicket/getUserComicMonthTicketRankDetail")
    Observable<ComicServerBean<UserTicketRankDetailInfo>> getUserTicketRankDetailAlt(@QueryMap Map<String, String> paramsMap);

    /**
     * 投月票的
     * 获取作者粉丝月票信息
     */
    @GET("views/monthTicket/getComicMonthTicketRankDetail")
    Call<ComicServerBean<FansTicketRankDetailInfo>> getFansTicketRankDetailSync(@QueryMap Map<String, String> paramsMap);

    /**
     * 提交打赏订单
     */
    @GET("order/comictip/submit")
    Call<ComicServerBean<SubmitRewardOrderBean>> submitRewardOrder(@QueryMap Map<String, String> paramsMap);
}

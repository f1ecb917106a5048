/*
 * Loads the fan month-ticket and gift rankings for one comic, plus the current user's rank, and
 * gives each result to the UI as a Resource in LiveData. Each fetch method adds comicId and its
 * own keys to the common HTTP parameters and returns one Observable per request. requestTicketAll
 * and requestGiftAll zip several of these, so the UI gets one combined bean only when every
 * request has answered, and a single failure becomes one error Resource. Successful combined
 * results are also kept in ticketAll and giftAll for synchronous reads; getTicketCount and
 * getGiftCount read two count LiveData values that this class never writes.
 */
package com.iqiyi.acg.comic.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodel.Resource;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel;
import com.iqiyi.dataloader.apis.RewardTicketService;
import com.iqiyi.dataloader.beans.ticket.FansGfitRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.GiftAllBean;
import com.iqiyi.dataloader.beans.ticket.TicketAllBean;
import com.iqiyi.dataloader.beans.ticket.UserTicketRankDetailInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.HashMap;
import java.util.List;

public class TicketGiftViewModel extends BaseViewModel {
    
    /**
     * One service instance per view model, built with the player core id from PlayerConfigHelper;
     * every request below goes through it.
     */
    private final RewardTicketService apiService = AcgApiFactory.createApi(RewardTicketService.class, PlayerConfigHelper.getPlayerCoreId());
    
    /**
     * Each request posts Resource.success or Resource.error here; an empty comic id posts nothing,
     * so observers keep the previous value.
     */
    public MutableLiveData<Resource<TicketAllBean>> ticketAllLiveData = new MutableLiveData<>();
    public MutableLiveData<Resource<GiftAllBean>> giftAllLiveData = new MutableLiveData<>();

    public MutableLiveData<Resource<UserTicketRankDetailInfo>> userRankLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> ticketCountData = new MutableLiveData<>();
    public MutableLiveData<Integer> giftCountData = new MutableLiveData<>();

    /**
     * Set in onNext only after a successful combined load; a failure leaves the previous value in
     * place, and each is null before its first success.
     */
    public TicketAllBean ticketAll;
    public GiftAllBean giftAll;
    
    /**
     * fetchGiftDetail and fetchGiftTotalDetail call the same endpoint and differ only in type, 1
     * here and 2 in the other; zipGiftDetail pairs them.
     */
    public Observable<FansGfitRankDetailInfo> fetchGiftDetail(String parId) {
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", parId);
        params.put("type", "1");
        return AcgHttpUtil.callForData(apiService.getFansRewardDetail(params));
    }
    
    public Observable<FansGfitRankDetailInfo> fetchGiftTotalDetail(String parId) {
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", parId);
        params.put("type", "2");
        return AcgHttpUtil.callForData(apiService.getFansRewardDetail(params));
    }
    
    public Observable<FansTicketRankDetailInfo> fetchTicketRankDetail(String parId) {
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", parId);
        return AcgHttpUtil.callForData(apiService.getFansTicketRankDetailSync(params));
    }
    
    /**
     * Uses page 1 with size 100, so only the first page of the list is loaded; fetchGiftListBySize
     * lets a caller choose the size but keeps page 1 and type 1.
     */
    public Observable<List<FansTicketListInfo>> fetchGiftList(String parId) {
        return fetchGiftListBySize(parId, "100");
    }
    
    public Observable<List<FansTicketListInfo>> fetchGiftListBySize(String parId, String size) {
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", parId);
        params.put("page", "1");
        params.put("size", size);
        params.put("type", "1");
        return AcgHttpUtil.callForData(apiService.getFansRewardRank(params));
    }
    
    public Observable<List<FansTicketListInfo>> fetchGiftTotalList(String parId) {
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", parId);
        params.put("page", "1");
        params.put("size", "100");
        params.put("type", "2");
        return AcgHttpUtil.callForData(apiService.getFansRewardRank(params));
    }
    
    /**
     * Calls the rank-list endpoint with no type, while fetchTicketTotalList calls a different
     * endpoint with type 2; zipTicketAll pairs the two.
     */
    public Observable<List<FansTicketListInfo>> fetchTicketList(String parId) {
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", parId);
        params.put("page", "1");
        params.put("size", "100");
        return AcgHttpUtil.callForData(apiService.getFansTicketRankList(params));
    }
    
    public Observable<List<FansTicketListInfo>> fetchTicketTotalList(String parId) {
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", parId);
        params.put("page", "1");
        params.put("size", "100");
        params.put("type", "2");
        return AcgHttpUtil.callForData(apiService.getFansTicketList(params));
    }
    
    /**
     * Observable.zip waits for both sources and pairs their emissions in order; an error from
     * either ends the zipped stream with that error.
     */
    private Observable<GiftAllBean> zipGiftDetail(String parId) {
        return Observable.zip(fetchGiftDetail(parId), fetchGiftTotalDetail(parId),
                new BiFunction<FansGfitRankDetailInfo, FansGfitRankDetailInfo, GiftAllBean>() {
            @Override
            public GiftAllBean apply(FansGfitRankDetailInfo fansGfitRankDetailInfo, FansGfitRankDetailInfo fansGfitRankDetailInfo2) {
                GiftAllBean giftAllBean = new GiftAllBean();
                giftAllBean.giftDetail = fansGfitRankDetailInfo;
                giftAllBean.giftDetail2 = fansGfitRankDetailInfo2;
                return giftAllBean;
            }
        });
    }
    
    private Observable<TicketAllBean> zipTicketAll(String parId) {
        return Observable.zip(fetchTicketList(parId), fetchTicketTotalList(parId), new BiFunction<List<FansTicketListInfo>, List<FansTicketListInfo>, TicketAllBean>() {
            @Override
            public TicketAllBean apply(List<FansTicketListInfo> fansTicketListInfoList, List<FansTicketListInfo> fansTicketListInfoList2) {
                TicketAllBean ticketAllBean = new TicketAllBean();
                ticketAllBean.ticketList = fansTicketListInfoList;
                ticketAllBean.ticketTotalList = fansTicketListInfoList2;
                return ticketAllBean;
            }
        });
    }

    private Observable<GiftAllBean> zipGiftAll(String parId) {
        return Observable.zip(fetchGiftList(parId), fetchGiftTotalList(parId),
                new BiFunction<List<FansTicketListInfo>, List<FansTicketListInfo>, GiftAllBean>() {
            @Override
            public GiftAllBean apply(List<FansTicketListInfo> fansTicketListInfoList, List<FansTicketListInfo> fansTicketListInfoList2) {
                GiftAllBean giftAllBean = new GiftAllBean();
                giftAllBean.giftList = fansTicketListInfoList;
                giftAllBean.giftTotalList = fansTicketListInfoList2;
                return giftAllBean;
            }
        });
    }


    /**
     * One result needs three requests: the rank detail plus the two ticket lists from
     * zipTicketAll. An empty id returns before any request is made.
     */
    public void requestTicketAll(String parId) {
        if (TextUtils.isEmpty(parId)) {
            return ;
        }
        // The rank detail is attached to the bean built by zipTicketAll, so ticketList,
        // ticketTotalList and ticketDetail reach observers together.
        Observable.zip(fetchTicketRankDetail(parId), zipTicketAll(parId), new BiFunction<FansTicketRankDetailInfo, TicketAllBean, TicketAllBean>() {
            @Override
            public TicketAllBean apply(FansTicketRankDetailInfo fansTicketRankDetailInfo, TicketAllBean ticketAllBean) {
                if (ticketAllBean == null) {
                    ticketAllBean = new TicketAllBean();
                }
                ticketAllBean.ticketDetail = fansTicketRankDetailInfo;
                return ticketAllBean;
            }
        })
        .compose(RxUtils.asyncTransformer())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<TicketAllBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                
            }

            @Override
            public void onNext(TicketAllBean ticketAllBean) {
                // ticketAll is assigned before posting, so an observer that reads it sees the same
                // bean it received.
                ticketAll = ticketAllBean;
                ticketAllLiveData.postValue(Resource.success(ticketAllBean));
            }

            @Override
            public void onError(Throwable e) {
                ticketAllLiveData.postValue(Resource.error(e));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Four requests make one result: both gift details through zipGiftDetail and both gift lists
     * through zipGiftAll. The merge copies the two detail fields into the list bean, so one
     * GiftAllBean carries all four.
     */
    public void requestGiftAll(String parId) {
        if (TextUtils.isEmpty(parId)) {
            return ;
        }
        Observable.zip(zipGiftDetail(parId), zipGiftAll(parId), new BiFunction<GiftAllBean, GiftAllBean, GiftAllBean>() {
            @Override
            public GiftAllBean apply(GiftAllBean allBean, GiftAllBean allBean2) {
                if (allBean2 == null) {
                    allBean2 = new GiftAllBean();
                }
                allBean2.giftDetail = allBean.giftDetail;
                allBean2.giftDetail2 = allBean.giftDetail2;
                return allBean2;
            }
        })
        .compose(RxUtils.asyncTransformer())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<GiftAllBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GiftAllBean giftAllBean) {
                giftAll = giftAllBean;
                giftAllLiveData.postValue(Resource.success(giftAllBean));
            }

            @Override
            public void onError(Throwable e) {
                giftAllLiveData.postValue(Resource.error(e));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Unlike the two combined loads, this has no empty-id check and no observeOn; postValue can be
     * called from any thread and delivers to observers on the main thread.
     */
    public void requestUserRank(String projectId) {
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", projectId);
        AcgHttpUtil.callForData(apiService.getUserTicketRankDetail(params))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<UserTicketRankDetailInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserTicketRankDetailInfo userTicketRankDetailInfo) {
                        userRankLiveData.postValue(Resource.success(userTicketRankDetailInfo));
                    }

                    @Override
                    public void onError(Throwable e) {
                        userRankLiveData.postValue(Resource.error(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns 0 while ticketCountData holds no value, so callers never unbox a null Integer.
     */
    public int getTicketCount() {
        Integer count = ticketCountData.getValue();
        return count == null ? 0 : count;
    }

    /**
     * Same null-to-0 rule for giftCountData.
     */
    public int getGiftCount() {
        Integer count = giftCountData.getValue();
        return count == null ? 0 : count;
    }
}

/*
 * Presenter for the recommend tab that feeds the page view from several independent sources: the
 * network card request the base class builds through getNetCall, cards replayed from cache, the
 * user's read history watched in the local database, a floating ad looked up through the March
 * component bus, and like and unlike calls to the community API. Each source keeps its own
 * Subscription or Disposable, which onRelease cancels together with the base class's work. onInit
 * must run before getReadHistory, since it creates the history module.
 */
package com.iqiyi.acg.comichome.presenter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicDatabaseSingleton;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicHistoryOperationDBean;
import com.iqiyi.acg.comichome.fragment.RecommendFragmentPageView;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.utils.ABTestManager;
import com.iqiyi.acg.comichome.utils.LabelManager;
import com.iqiyi.acg.componentmodel.ad.IACGFloatADView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.AcgHistoryModule;
import com.iqiyi.acg.runtime.basemodules.QYContextModule;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.OperatorUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.Transformers;
import com.iqiyi.acg.runtime.launch.AcgLaunchChecker;
import com.iqiyi.dataloader.apis.ApiComicCommunityServer;
import com.iqiyi.dataloader.beans.community.LikeBean;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.reactivestreams.Subscription;

import retrofit2.Call;

public class RecommendPagePresenter extends BasePagePresenter<RecommendFragmentPageView> {
    /**
     * Static, so shared by every instance for the whole process: only the first getNetCall after
     * start can send firstBoot=1.
     */
    private static boolean isFisrtRequest = true;

    private AcgHistoryModule mAcgHistoryModule;

    private Subscription mHistorySubscription;
    private Disposable mGetCacheDisposable;
    private Disposable mFloatViewDisposable;
    private Disposable likeDisposable;
    private Disposable disLikeDisposable;
    /**
     * Last user id whose history is observed; it starts empty so the first getReadHistory call
     * always subscribes, even for the logged-out id "0".
     */
    private String mPreUserId = "";
    protected ApiComicCommunityServer communityServer;

    /**
     * communityServer uses the home base URL and serves the like and unlike calls, while the
     * recommend request goes through the base class's mApiCartoonServer.
     */
    public RecommendPagePresenter(Context context, int tabIndex) {
        super(context);
        mTabIndex = tabIndex;
        communityServer = AcgApiFactory.getServerApi(
                ApiComicCommunityServer.class, URLConstants.BASE_URL_HOME());
    }

    @Override
    public void onInit(RecommendFragmentPageView mvpView) {
        super.onInit(mvpView);
        mAcgHistoryModule = new AcgHistoryModule(ComicDatabaseSingleton.getInstance().getDao());
    }

    @Override
    protected Call<ComicServerBean<CHCardBean>> getNetCall() {
        // firstBoot is 1 only when the app is on its first launch and this is the process's first
        // recommend request; the flag is cleared either way, so every later request, retries
        // included, sends 0.
        int firstBoot = AcgLaunchChecker.getInstance().appFirstLaunch() && isFisrtRequest ? 1 : 0;
        isFisrtRequest = false;
        return mApiCartoonServer.getRecommendData(getRecommendParams(), LabelManager.getInstance().getLabelBean(), firstBoot);
    }

    private Map<String, String> getRecommendParams() {
        Map<String, String> requestParams = getCommonRequestParam(mContext);
        // Besides the common parameters, the request reports VIP state, device id, network type, a
        // timestamp, device model, OS release, brand, operator and a request counter.
        requestParams.put("cvip", UserInfoModule.getCVip());
        requestParams.put("deviceId", QYContextModule.getQiyiId(mContext));
        requestParams.put("network", NetUtils.getNetworkTypeName(mContext));
        requestParams.put("timestamp", Long.toString(System.currentTimeMillis()));
        requestParams.put("uaModel", Build.MODEL);
        requestParams.put("os", Build.VERSION.RELEASE);
        requestParams.put("brand", Build.BRAND);
        requestParams.put("operator", OperatorUtils.getOperatorType(mContext));
        requestParams.put("trocName", "recommendPage");
        // requestNum comes from the base class; -1 is counted as 0, so both -1 and 0 send
        // request=1, while 2 sends 3.
        int localRequestNum = requestNum;
        if (localRequestNum == -1) localRequestNum = 0;
        requestParams.put("request", String.valueOf(localRequestNum + 1));
        return requestParams;
    }

    @Override
    String getRpage() {
        return "commend" + mTabIndex;
    }

    @Override
    String getBlock(int row) {
        // Zero-padded one-based row: row 0 gives "400010001" and row 11 gives "400010012".
        return String.format(Locale.ENGLISH, "40001%04d", row + 1);
    }

    @Override
    protected String getAssetName() {
        return "recommend.json";
    }

    @Override
    protected String getCacheName() {
        return "home_recommend_page_cache";
    }

    @Override
    public boolean isRecommendPage() {
        return true;
    }

    public void getCacheCards(Context context) {
        // Ignores the call while an earlier cache read is still running.
        if (RxUtils.isNotDisposed(mGetCacheDisposable)) {
            return;
        }
        getHomeCardCache(context)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<CHCardBean>() {
                    @Override
                    public void accept(CHCardBean card) throws Exception {
                        // A/B settings are updated from every cached card, empty ones included,
                        // because this step runs before the filter below.
                        ABTestManager.getInstance().updateFromCard(card);
                    }
                })
                .filter(new Predicate<CHCardBean>() {
                    @Override
                    public boolean test(CHCardBean card) throws Exception {
                        // Cards without any page body never reach the view.
                        return card != null && !CollectionUtils.isNullOrEmpty(card.pageBody);
                    }
                })
                .map(mMapper)
                .doOnNext(homeCardBean -> {
                    if (isRecommendPage()) {
                        // Cached cards are reported with "-1"; this still runs on the io
                        // scheduler, before the switch to the main thread.
                        pushRequestPingback(homeCardBean, "-1");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CHCardBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mGetCacheDisposable = disposable;
                    }

                    @Override
                    public void onNext(CHCardBean card) {
                        if (mAcgView != null) mAcgView.onShowCacheCards(card);
                    }

                    // After the cards, the view gets either the error or the completion signal,
                    // never both, and nothing at all once it is detached.
                    @Override
                    public void onError(Throwable throwable) {
                        if (mAcgView == null) return;
                        mAcgView.onShowCacheCardsError();
                        RxUtils.dispose(mGetCacheDisposable);
                    }

                    @Override
                    public void onComplete() {
                        if (mAcgView != null) mAcgView.onShowCacheCardsComplete();
                        RxUtils.dispose(mGetCacheDisposable);
                    }
                });
    }

    public void getReadHistory() {
        // Logged-out users are watched under id "0". Calling again for the same user keeps the
        // existing subscription; a different user cancels it and starts a new one.
        String userId = "0";
        if (!TextUtils.isEmpty(UserInfoModule.getUserId())) {
            userId = UserInfoModule.getUserId();
        }
        if (TextUtils.equals(userId, mPreUserId)) return;
        cancelSubscription(mHistorySubscription);
        mPreUserId = userId;
        // If the history stream completes without emitting, an empty list is sent so the view is
        // still told there is no history.
        mAcgHistoryModule.observeHistory(userId)
                .defaultIfEmpty(new ArrayList<>())
                .distinctUntilChanged((previous, current) -> {
                    // Skips a database emission whose list has the same size and pairwise-equal
                    // entries as the previous one, so an unchanged history is not redrawn.
                    if (previous.size() != current.size()) {
                        return false;
                    }
                    for (int i = 0; i < previous.size(); i++) {
                        if (!previous.get(i).equals(current.get(i))) {
                            return false;
                        }
                    }
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<List<ComicHistoryOperationDBean>>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        mHistorySubscription = subscription;
                        // Items are pulled one at a time; onNext asks for the next one only while
                        // a view is attached, so a detached view stops further updates.
                        mHistorySubscription.request(1);
                    }

                    @Override
                    public void onNext(List<ComicHistoryOperationDBean> comicHistoryOperationDBeans) {
                        if (mAcgView != null) {
                            // Only the first entry is shown; a null or empty list shows null.
                            if (!CollectionUtils.isNullOrEmpty(comicHistoryOperationDBeans))
                                mAcgView.onShowHistory(comicHistoryOperationDBeans.get(0));
                            else {
                                mAcgView.onShowHistory(null);
                            }
                            if (mHistorySubscription != null) {
                                mHistorySubscription.request(1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getFloatAd() {
        Single.create(new SingleOnSubscribe<IACGFloatADView>() {
            @Override
            public void subscribe(SingleEmitter<IACGFloatADView> emitter) throws Exception {
                // The ad view is fetched through the component bus on the io scheduler; a null
                // result becomes an error so the view is still told, with null, that there is no
                // ad.
                IACGFloatADView adView = (IACGFloatADView) March.obtain("ACG_AD", mContext, "get_floating_ad_data_view").build().lExecuteAndGet();
                if (adView != null) {
                    emitter.onSuccess(adView);
                } else {
                    emitter.onError(new Exception());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IACGFloatADView>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mFloatViewDisposable = disposable;
                    }

                    @Override
                    public void onSuccess(IACGFloatADView adView) {
                        if (mAcgView != null)
                            mAcgView.onShowFloatAd(adView);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (mAcgView != null)
                            mAcgView.onShowFloatAd(null);
                    }
                });
    }

    private String getCurrentUserId() {
        // Same "0" fallback for logged-out users as getReadHistory.
        String userId = "0";
        if (!TextUtils.isEmpty(UserInfoModule.getUserId())) {
            userId = UserInfoModule.getUserId();
        }
        return userId;
    }

    public void likeFeed(String entityId, String toUid) {
        // Drops the tap while an earlier like request is still in flight; likes and unlikes are
        // guarded separately, so one of each can run at once.
        if (RxUtils.isNotDisposed(likeDisposable)) {
            return;
        }

        // Common parameters plus the current user, the feed entity and its owner; the entity type
        // is always FEED.
        Map<String, String> requestParam = getCommonRequestParam(mContext);
        requestParam.put("userId", getCurrentUserId());
        requestParam.put("entityId", entityId);
        requestParam.put("entityType", "FEED");
        requestParam.put("toUid", toUid);
        AcgHttpUtil.call(communityServer.doLikeFeed(requestParam))
                .compose(Transformers.async())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        likeDisposable = disposable;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        mAcgView.onLikeSuccess(entityId, likeBean.total);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        RxUtils.dispose(likeDisposable);
                        if(throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            // Error code B00004 is still reported to the view as a like, using the
                            // total from the error's extra JSON, or 1 when that JSON or its total
                            // field is missing.
                            if(exception.getErrorCode().equals("B00004")) {
                                long total = (exception.getExtraJsonData() != null) ? JsonUtils.getLong(exception.getExtraJsonData(), "total", 1L) : 1L;
                                mAcgView.onLikeSuccess(entityId, total);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(likeDisposable);
                    }
                });
    }

    public void disLikeFeed(String entityId, String toUid) {
        if (RxUtils.isNotDisposed(disLikeDisposable)) {
            return;
        }

        Map<String, String> requestParam = getCommonRequestParam(mContext);
        requestParam.put("userId", getCurrentUserId());
        requestParam.put("entityId", entityId);
        requestParam.put("entityType", "FEED");
        requestParam.put("toUid", toUid);
        AcgHttpUtil.call(communityServer.doUnLikeFeed(requestParam))
                .compose(Transformers.async())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disLikeDisposable = disposable;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        mAcgView.onDisLikeSuccess(entityId, likeBean.total);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        RxUtils.dispose(disLikeDisposable);
                        if(throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            // Same B00004 handling as likeFeed, reported to the view as an unlike.
                            if(exception.getErrorCode().equals("B00004")) {
                                long total = (exception.getExtraJsonData() != null) ? JsonUtils.getLong(exception.getExtraJsonData(), "total", 1L) : 1L;
                                mAcgView.onDisLikeSuccess(entityId, total);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disLikeDisposable);
                    }
                });
    }

    @Override
    public void onRelease() {
        super.onRelease();
        cancelSubscription(mHistorySubscription);
        // Cancels the history, cache, float-ad, like and unlike work started here, on top of what
        // the base release stops.
        cancelDisposable(mGetCacheDisposable, mFloatViewDisposable);
        RxUtils.dispose(likeDisposable);
        RxUtils.dispose(disLikeDisposable);
    }

}

/*
 * Presenter for the search screen that fetches default search words, runs a small keyword search
 * before handing off to the view, reports a search token and sends click and page pingbacks. Every
 * network call goes through one SearchApi built in the constructor with signing interceptors.
 * Default-word requests run blocking Retrofit calls on the io scheduler and deliver on the main
 * thread. The two default-word methods share one disposable, so starting either cancels any
 * pending one. The keyword search and the token report each keep their own disposable as a guard,
 * so only one of each runs at a time.
 */
package com.iqiyi.acg.searchcomponent;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.searchcomponent.provider.SearchApi;
import com.iqiyi.acg.searchcomponent.model.SearchDefaultWordData;
import com.iqiyi.acg.searchcomponent.model.SearchDefaultWordData.DefaultCommunityKeyWordBean;
import com.iqiyi.acg.searchcomponent.model.SearchDefaultWordData.DefaultKeyWordBean;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AcgSearchPresenter extends AcgBaseMvpModulePresenter<AcgSearchView> {

    /**
     * Single client for every request here, built once in the constructor so all calls share the
     * same signing interceptors and HttpConfig.
     */
    private final SearchApi api;
    /**
     * Shared by getDefaultWord and getDefaultCommunityWord: each cancels it before subscribing and
     * replaces it in onSubscribe, so only the latest default-word request can reach the view.
     */
    private Disposable mGetDefaultSuggestDisposable;
    /**
     * Last default search word delivered by either default-word request; it keeps its previous
     * value when a request fails or returns no entry.
     */
    protected String mDefaultWord;
    private Disposable mDisposable;
    /**
     * Holds the token report's subscription; reportSearchSecretToken returns early while it is
     * still active.
     */
    private Disposable reportDisposable;
    /**
     * Holds the keyword search's subscription; getKolSearchToken returns early while it is still
     * active.
     */
    private Disposable kolTokenDisposable;

    public AcgSearchPresenter(Context context) {
        super(context);
        String playerCoreId = PlayerConfigHelper.getPlayerCoreId();

        // Request signing is delegated to AcgHttpUtil.decrypt with the application context; the
        // three 5L values are passed to HttpConfig as given.
        HttpConfig httpConfig = new HttpConfig(ApiHelper.buildInterceptors(new ApiHelper.Signer() {
            @Override
            public String sign(String signParams) {
                return AcgHttpUtil.decrypt(AppGlobals.appContext, signParams);
            }
        }, true), 5L, 5L, 5L);

        api = AcgApiFactory.createApiWithConfig(SearchApi.class, playerCoreId, httpConfig);
    }

    /**
     * 添加点击的pingback
     *
     * @param rpage      当前page
     * @param block      当前block
     * @param rseat      当前位置
     * @param aidOrWbook 当前档期id
     */
    public void addClickPingback(String rpage, String block, String rseat, String aidOrWbook) {
        if (mPingbackModule == null) {
            return;
        }

        // An empty or null aidOrWbook is sent as an empty string, so the pingback never carries
        // null for it.
        mPingbackModule.sendClickPingback(getCommonPingbackParam(AppGlobals.appContext), RPageRegistry.clickType,
                rpage, block, rseat, TextUtils.isEmpty(aidOrWbook) ? "" : aidOrWbook);
    }

    /**
     * 获得社区默认搜索词
     */
    public void getDefaultCommunityWord() {
        // Cancels an earlier default-word request from this method or from getDefaultWord before
        // starting a new one.
        cancelDisposable(mGetDefaultSuggestDisposable);
        Observable.create(new ObservableOnSubscribe<DefaultCommunityKeyWordBean>() {
            @Override
            public void subscribe(ObservableEmitter<DefaultCommunityKeyWordBean> emitter) throws Exception {
                HashMap map = getCommonRequestParam(AppGlobals.appContext);
                map.put("resType", "COMMUNITY_SEARCH_DEFAULT_WORD");

                Call<ComicServerBean<SearchDefaultWordData>> call = api.getResource(map);
                Response<ComicServerBean<SearchDefaultWordData>> response = null;
                // A thrown exception is only logged; response stays null, so the stream completes
                // without emitting and the view is not notified.
                try {
                    response = call.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If the subscription was cancelled while the blocking call ran, nothing is
                // emitted and onComplete is skipped.
                if (emitter.isDisposed()) {
                    return;
                }
                // Only the kvPair of the first resList entry is used; a null at any step or an
                // empty list means no emission.
                if (response != null && response.body() != null && response.body().data != null
                        && response.body().data.resList != null && response.body().data.resList.size() > 0
                        && response.body().data.resList.get(0).kvPair != null) {
                    emitter.onNext(response.body().data.resList.get(0).kvPair);
                }

                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DefaultCommunityKeyWordBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mGetDefaultSuggestDisposable = d;
                    }

                    @Override
                    public void onNext(DefaultCommunityKeyWordBean defaultKeyWordBean) {
                        // Runs on the main thread because of observeOn, so the view can be updated
                        // directly.
                        mDefaultWord = defaultKeyWordBean.search_word;
                        if (mAcgView != null) {
                            mAcgView.onGetDefaultWord(defaultKeyWordBean.search_title, defaultKeyWordBean.search_word);
                        }
                    }

                    // Errors are ignored; failures of the blocking call itself are caught inside
                    // subscribe and never reach here.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns a cold Observable with no scheduler applied, so the blocking execute() runs on
     * whichever thread subscribes and callers must subscribe off the main thread. Unless disposed
     * during the call, it emits exactly one list and completes, never erroring on a failed
     * request.
     */
    public Observable<List<String>> getDefaultSearchWordList(){
        return Observable.create(emitter -> {
            List<String> wordList = new ArrayList<>();
            Response<ComicServerBean<List<String>>> response = null;
            try {
                response = api.getDefaultKeywordList(AcgHttpUtil.getCommonParams()).execute();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            if(emitter.isDisposed()){
                return;
            }

            // A failed call, an unsuccessful HTTP status or a null body leaves wordList empty
            // instead of signalling an error.
            if(response != null && response.isSuccessful() && response.body() != null) {
                if(!CollectionUtils.isNullOrEmpty(response.body().data)) {
                    wordList.addAll(response.body().data);
                }
            }

            emitter.onNext(wordList);
            emitter.onComplete();
        });
    }

    /**
     * 获得默认搜索词
     */
    public void getDefaultWord() {
        // Shares mGetDefaultSuggestDisposable with getDefaultCommunityWord, so calling either
        // cancels the other's pending request.
        cancelDisposable(mGetDefaultSuggestDisposable);
        Observable.create(new ObservableOnSubscribe<DefaultKeyWordBean>() {
            @Override
            public void subscribe(ObservableEmitter<DefaultKeyWordBean> emitter) throws Exception {
                HashMap map = getCommonRequestParam(AppGlobals.appContext);
                Call<ComicServerBean<SearchDefaultWordData>> call = api.getDefaultKeyWords(map);
                Response<ComicServerBean<SearchDefaultWordData>> response = null;
                try {
                    response = call.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (emitter.isDisposed()) {
                    return;
                }
                // Only the first default_key_word entry is emitted; a null or empty list completes
                // silently.
                if (response != null && response.body() != null && response.body().data != null
                        && response.body().data.default_key_word != null && response.body().data.default_key_word.size() > 0) {
                    emitter.onNext(response.body().data.default_key_word.get(0));
                }

                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DefaultKeyWordBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mGetDefaultSuggestDisposable = d;
                    }

                    @Override
                    public void onNext(DefaultKeyWordBean defaultKeyWordBean) {
                        // Overwrites any word previously set by getDefaultCommunityWord.
                        mDefaultWord = defaultKeyWordBean.word;
                        if (mAcgView != null) {
                            mAcgView.onGetDefaultWord(defaultKeyWordBean.title, defaultKeyWordBean.word);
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

    public String getUid() {
        return UserInfoModule.getUserId();
    }

    public boolean isFunVip() {
        return UserInfoModule.hasMonthlyMemberLegacy();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Cancels a pending default-word request so its result is not delivered after release.
        cancelDisposable(mGetDefaultSuggestDisposable);
    }

    /**
     * 请求搜索结果，然后通知界面按关键词搜索；请求失败时结果为null
     */
    public void getKolSearchToken(final String keyword, final String source,
                                  final int num_offset, final String event_id, final String aux) {
        // A call made while a previous search is still active is dropped together with its keyword
        // and source; the guard clears when that search completes or fails.
        if (RxUtils.isNotDisposed(kolTokenDisposable)) {
            return;
        }

        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("platform", "Android");
        AcgHttpUtil.callForData(api.searchBooks(keyword, 1, 4, params))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<SearchResultData>() {
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(kolTokenDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view still runs the search, with null data, so a failed
                        // request does not stop the keyword search.
                        RxUtils.dispose(kolTokenDisposable);
                        if (mAcgView != null) {
                            mAcgView.searchWithKeyWord(keyword, source, num_offset, event_id, aux, null);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        kolTokenDisposable = d;
                    }

                    @Override
                    public void onNext(SearchResultData data) {
                        if (mAcgView != null) {
                            // Arguments are passed in order, so num_offset, event_id and aux
                            // arrive as the view's hasMore, reportToken and secretToken.
                            mAcgView.searchWithKeyWord(keyword, source, num_offset, event_id, aux, data);
                        }
                    }
                });
    }

    public void reportSearchSecretToken(String token) {
        // Drops a report while the previous one is still running; the guard clears on completion
        // or error.
        if (RxUtils.isNotDisposed(reportDisposable)) {
            return;
        }

        // The token is added to the device common parameters; whatever the call returns is ignored
        // in onNext.
        Map<String, String> paramsMap = DeviceInfo.getHttpCommonParams();
        paramsMap.put("token", token);
        AcgHttpUtil.callForData(api.reportSearchToken(paramsMap))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(reportDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(reportDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        reportDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    void sendBabelPagePingback(String rpage, String s2) {
        if (mPingbackModule != null) {
            Map<String, String> commonBabelPingbackParam = getCommonBabelPingbackParam(mContext);
            commonBabelPingbackParam.put("rpage", rpage);
            // s2 is added only when non-empty, while rpage is always set; nothing is sent when no
            // pingback module is attached.
            if (!TextUtils.isEmpty(s2)) {
                commonBabelPingbackParam.put("s2", s2);
            }
            mPingbackModule.sendPayPingback(commonBabelPingbackParam);
        }
    }
}

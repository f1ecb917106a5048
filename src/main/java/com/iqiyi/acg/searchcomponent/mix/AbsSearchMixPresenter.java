/*
 * Runs a paged mixed search and reports its pingbacks. Keywords passed to sendSearchEvent go into
 * a PublishSubject, which is debounced and switch-mapped. Each keyword becomes a blocking Retrofit
 * call on the io scheduler. The subclass's parseSearchResult turns the response into view models,
 * and the resulting SearchModel reaches the view on the main thread. pageNum, mFirstLoad and
 * mResetCount are shared between that request chain and resetPageNum, which is how a reset
 * arriving mid-request leaves the new keyword at page one. Event id and bucket come from the last
 * response unless values from a suggestion override them.
 */
package com.iqiyi.acg.searchcomponent.mix;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.searchcomponent.provider.SearchApi;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchBlockHeaderViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchLoadingViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultWrapViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.acg.searchcomponent.SearchModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

/**
 * Subclasses supply the feed actions and parseSearchResult; this class owns the request pipeline,
 * paging state and the pingback helpers.
 */
public abstract class AbsSearchMixPresenter extends AcgBaseMvpModulePresenter<SearchMixView> {
    /**
     * Each value is one keyword. Once an error reaches the subscriber, the subscription ends and
     * later keywords are not searched.
     */
    protected PublishSubject<String> mSearchSubject;
    private String mBkt;
    private String mEvent_id;
    /**
     * One-based page sent to the server, advanced by one after each mapped response unless a reset
     * came in between.
     */
    protected int pageNum;
    private final int mSearchBizType;
    private final SearchApi api;

    /**
     * Stays true until the first response is mapped; together with pageNum == 1 it makes
     * getSearchResult emit a loading item first.
     */
    protected boolean mFirstLoad;
    // Raised by resetPageNum, so a response requested before a reset does not count up the new
    // keyword's page.
    private volatile int mResetCount;
    /**
     * The two suggest values take precedence over the server values in getEvent_id and getBkt
     * whenever they are non-empty.
     */
    private String mEvent_idFromSuggest;
    private String mBktFromSuggest;

public AbsSearchMixPresenter(Context context, int searchBizType) {
        super(context);
        this.mSearchSubject = PublishSubject.create();
        this.pageNum = 1;
        this.mFirstLoad = true;
        this.mSearchBizType = searchBizType;
        String playerCoreId = PlayerConfigHelper.getPlayerCoreId();
        // Responses are decrypted through AcgHttpUtil.decrypt before Retrofit parses them.
        HttpConfig config = new HttpConfig(ApiHelper.buildInterceptors(
                response -> AcgHttpUtil.decrypt(AppGlobals.appContext, response),
                true), 5L, 5L, 5L);
        this.api = AcgApiFactory.createApiWithConfig(SearchApi.class, playerCoreId, config);
        // Typing "a" at 0 ms and "ab" at 100 ms searches only "ab", 150 ms after it arrives.
        // switchMap then disposes any request still running for an older keyword.
        this.mSearchSubject.doOnNext(val -> AcgLog2.verboseObject((Object) ("Response = " + val)))
                .debounce(150, TimeUnit.MILLISECONDS)
                .switchMap(val -> this.getSearchResult(val))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchModel>() {
                    @Override
            public void onSubscribe(Disposable d) {
        }

                    @Override
            public void onNext(SearchModel value) {
                        // The view may already be detached when a response lands, so the update is
                        // dropped in that case.
                        if (mAcgView != null) {
                            mAcgView.onUpdateSearchResult(value);
                        }
                    }

                    @Override
            public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.onUpdateResultFailed(e);
                        }
                    }

                    @Override
            public void onComplete() {

                    }
                });
    }

    public abstract void deleteMineFeed(String feedId);

    public abstract void disLikeFeed(String feedId, String authorId);

    public abstract void followAuthor(String authorId);

    public void setCommunityFirst(boolean bUgcFirst) {

    }

    public void setSearchType(int searchType) {

    }

    public abstract void likeFeed(String feedId, String authorId);

    /**
     * Must return a mutable list, because an empty result has an empty-state item appended to it.
     */
    protected abstract List<AbsSearchViewModel> parseSearchResult(String keyword, SearchResultData resultData);

    private Observable<SearchModel> doGetAllSearchResult(String keyword) {
        // Captured when the request is built, so a resetPageNum call during the network round trip
        // can be detected afterwards.
        final int resetCount = mResetCount;
        return Observable.create((ObservableEmitter<SearchResultData> emitter) -> {
            Map<String, String> params = getCommonRequestParam(AppGlobals.appContext);
            params.put("platform", "Android");
            // pageNum is read here on the io thread, at subscription time rather than when the
            // keyword was sent.
            Call<com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean<SearchResultData>> respCall = api.searchBooks(
                    keyword, pageNum, mSearchBizType, params);
            retrofit2.Response<com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean<SearchResultData>> response = null;
            // Network exceptions are only printed; they fall through to the failure branch, so
            // this chain emits a failed SearchResultData instead of an error.
            try {
                response = respCall.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set when switchMap has moved on to a newer keyword; the stale result is then not
            // emitted at all.
            if (emitter.isDisposed()) return;
            // Only an HTTP success whose body carries data and the code "A00000" counts as a
            // result.
            if (response != null && response.isSuccessful() && response.body() != null && response.body().data != null
                    && TextUtils.equals(response.body().code, "A00000")) {
                emitter.onNext(response.body().data);
            } else {
                // The server code is kept only for an HTTP success with a body; an HTTP 500 or an
                // exception gives a null code.
                String code = response != null && response.isSuccessful() && response.body() != null
                        ? response.body().code : null;
                emitter.onNext(new SearchResultData(code));
            }
            emitter.onComplete();
        }).doOnNext(val -> {
            // Runs on the io thread, and only when the response has elements.
            if (!com.iqiyi.video.qyplayersdk.util.CollectionUtils.isEmpty(val.elements)) {
                SearchMixView view = (SearchMixView) mAcgView;
                if (view != null) {
                    view.sendCloudSearchResultPagePingback(val.getExtra(), val.elements, false);
                }
                // When debugMode is 1, a flag bundle is sent to the video component through March.
                if (val.debugMode == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("VALUEXXX", true);
                    March.newRequest("COMIC_VIDEO_COMPONENT", AppGlobals.appContext, "ACTION_SET_XXX").setParams(bundle).build().run();
                }
            }
        }).map(val -> {
            // Each mapped response overwrites these, and the failure branch's data is mapped here
            // too.
            mEvent_id = val.event_id;
            mBkt = val.bucket;
            List<AbsSearchViewModel> models = parseSearchResult(keyword, val);
            if (com.iqiyi.video.qyplayersdk.util.CollectionUtils.isEmpty(models)) {
                models.add(new com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchEmptyViewModel());
            }
            // The load-more footer shows only when shortVideoInfo is present and not marked as
            // ended.
            boolean loadMoreVisible = val.shortVideoInfo != null && !val.shortVideoInfo.isEnd;
            SearchModel result;
            // Locks on the same monitor as the synchronized resetPageNum, so reading and advancing
            // the page cannot interleave with a reset. For the first page, pageNum 1 gives
            // isLoadMore false, and pageNum then becomes 2.
            synchronized (this) {
                result = new SearchModel(models, pageNum > 1, loadMoreVisible);
                // If a reset ran since the capture (captured 0, now 1), pageNum stays 1 and
                // mFirstLoad stays true for the new keyword.
                if (resetCount == mResetCount) {
                    mFirstLoad = false;
                    pageNum++;
                }
            }
            return result;
        }).subscribeOn(Schedulers.io());
    }

    private Observable<SearchModel> getSearchResult(String keyword) {
        // The loading model is emitted and completes immediately, so concatWith starts the real
        // request right after it.
        if (pageNum == 1 && mFirstLoad) {
            List<AbsSearchViewModel> loading = new ArrayList<>();
            loading.add(new SearchLoadingViewModel());
            return Observable.just(new SearchModel(loading, false)).concatWith(doGetAllSearchResult(keyword));
        } else {
            return doGetAllSearchResult(keyword);
        }
    }

    public void sendSearchEvent(String keyword) {
        // A null keyword becomes the text "null".
        mSearchSubject.onNext("" + keyword);
    }

    /**
     * Should be called before sendSearchEvent for a new keyword, so the search starts at page one
     * with a loading item.
     */
    public synchronized void resetPageNum() {
        pageNum = 1;
        mFirstLoad = true;
        mResetCount++;
    }

    public void setBktFromSuggest(String bkt) {
        mBktFromSuggest = bkt;
    }

    public void setEventIdFromSuggest(String event_id) {
        mEvent_idFromSuggest = event_id;
    }

    public String getEvent_id() {
        return TextUtils.isEmpty(mEvent_idFromSuggest) ? mEvent_id : mEvent_idFromSuggest;
    }

    public String getBkt() {
        return TextUtils.isEmpty(mBktFromSuggest) ? mBkt : mBktFromSuggest;
    }

    public void addClickPingback(String rpage, String block, String rseat, String s2) {
        if (mPingbackModule == null) return;
        Map<String, String> param = getCommonPingbackParam(AppGlobals.appContext);
        // A null or empty s2 is recorded as an empty string.
        mPingbackModule.recordClick(param, RPageRegistry.clickType, rpage, block, rseat, TextUtils.isEmpty(s2) ? "" : s2);
    }

    /**
     * Here an empty s2 is left out entirely, unlike in addClickPingback.
     */
    void sendBabelPagePingback(String rpage, String s2) {
        if (mPingbackModule == null) return;
        Map<String, String> param = getCommonBabelPingbackParam(mContext);
        param.put("rpage", rpage);
        if (!TextUtils.isEmpty(s2)) {
            param.put("s2", s2);
        }
        mPingbackModule.sendPayPingback(param);
    }

    public boolean isFunVip() {
        return UserInfoModule.hasMonthlyMemberLegacy();
    }

    public String getCurrentUserId() {
        // Reports "0" when no user id is available; getUid returns the raw value.
        return TextUtils.isEmpty(UserInfoModule.getUserId()) ? "0" : UserInfoModule.getUserId();
    }

    public String getUid() {
        return UserInfoModule.getUserId();
    }

    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    /**
     * Adds a header and one wrapper holding the whole list. The header's show-more flag is set
     * when the list is longer than showMoreMinNum. Nothing is added when models is null or
     * typeList is empty.
     */
    protected final void parseMixResultData(int type, List<AbsSearchViewModel> models, List<AbsSearchViewModel> typeList,
                                            int showMoreMinNum, SearchResultData.SearchResultExtraData extra) {
        if (models == null || com.iqiyi.video.qyplayersdk.util.CollectionUtils.isEmpty(typeList)) return;
        int newType = com.iqiyi.acg.searchcomponent.util.TypeCodeMapper.toServerType(type);
        models.add(new SearchBlockHeaderViewModel(newType, typeList.size() > showMoreMinNum, extra));
        int viewType;
        if (typeList.size() == 1) {
            // The view type depends on the mapped server type and the item count. One item of
            // server type 4 gives 30; three such items give 28; other types give 29 or 27.
            viewType = newType == 4 ? 30 : 29;
            models.add(new SearchResultWrapViewModel(typeList, viewType, "", extra));
        } else {
            viewType = newType == 4 ? 28 : 27;
            models.add(new SearchResultWrapViewModel(typeList, viewType, "", extra));
        }
    }

    /**
     * Always answers through onFetchedReadHistory. An empty key takes the error path and hands the
     * view a null history item.
     */
    public void queryHistory(int type, String key, boolean enterDetail, boolean isVipPage) {
        io.reactivex.Observable.create((ObservableEmitter<AcgHistoryItemData> emitter) -> {
            if (!TextUtils.isEmpty(key)) {
                // Blocking lookup in the history component, keyed by the search key.
                AcgHistoryItemData historyItemData = (AcgHistoryItemData) March.newRequest("AcgHistoryComponent",
                        AppGlobals.appContext, "ACTION_QUERY").extra("extra", key).build().executeAndGet();
                emitter.onNext(historyItemData);
                emitter.onComplete();
            } else {
                emitter.onError(new NullPointerException());
            }

        }).compose(RxUtils.asyncTransformer()).subscribe(new Observer<AcgHistoryItemData>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(AcgHistoryItemData t) {
                if (mAcgView != null) {
                    mAcgView.onFetchedReadHistory(type, key, t, enterDetail, isVipPage);
                }

            }

            public void onError(Throwable e) {
                if (mAcgView != null) {
                    mAcgView.onFetchedReadHistory(type, key, (AcgHistoryItemData) null, enterDetail, isVipPage);
                }

            }

            public void onComplete() {
            }
        });
    }

    /**
     * @param data sItemList 拼接的字符串
     */
    public void sendCloudSearchPingback(String rpage, Map<String, String> extraPingBackParam, String data) {
        // Sends two pingbacks from the same inputs: a play pingback built on the common params,
        // then a click pingback built on the babel params.
        if (mPingbackModule == null) return;
        Map<String, String> baseParam = getCommonPingbackParam(AppGlobals.appContext);
        if (baseParam == null) {
            baseParam = new HashMap<>();
        }
        // The ip_address value is copied under ip, and both keys are kept.
        if (baseParam.containsKey("ip_address")) {
            baseParam.put("ip", baseParam.get("ip_address"));
        }
        if (data != null) {
            baseParam.put("s_itemlist", data);
        }
        baseParam.put("rpage", rpage);
        // Extras are applied after rpage and s_itemlist here, so they can override them.
        baseParam.putAll(extraPingBackParam);
        mPingbackModule.sendPlayPingback(baseParam);

        Map<String, String> babelParam = getCommonBabelPingbackParam(AppGlobals.appContext);
        if (babelParam == null) {
            babelParam = new HashMap<>();
        }
        // In the babel map, extras go in first, so rpage and the fixed keys below replace any
        // extras with the same names.
        babelParam.putAll(extraPingBackParam);
        babelParam.put("rpage", rpage);
        // A null data becomes an empty s_il, whereas the play pingback omits s_itemlist.
        babelParam.put("s_il", data == null ? "" : data);
        babelParam.put("v", DeviceInfo.getAppVersion());
        babelParam.put("iqid", DeviceInfo.getIqid(AppGlobals.appContext));
        babelParam.put("biqid", DeviceInfo.getBaseIqid(AppGlobals.appContext));
        babelParam.put("mkey", AppInitializer.getExportKey());
        babelParam.put("ntwk", NetUtils.getNetworkTypeName(AppGlobals.appContext));
        babelParam.put("aid", "");
        mPingbackModule.sendClickPingback(babelParam);
    }

}

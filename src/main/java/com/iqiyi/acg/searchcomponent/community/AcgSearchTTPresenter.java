/*
 * Backs the community tag search screen: it loads hot tags, recommended tags, recommended topics,
 * the stored tag history and keyword search results, and sends each to the attached
 * AcgSearchTTView. Each network helper calls the SearchApi synchronously, and one of the public
 * methods wraps it in an Observable that runs on Schedulers.io() and delivers on the main thread.
 * Keyword search goes through one long-lived PublishSubject pipeline set up in the constructor,
 * while the other loads keep one Disposable per request kind. onRelease disposes all of them and
 * empties the history cache.
 */
package com.iqiyi.acg.searchcomponent.community;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.searchcomponent.SearchEvent;
import com.iqiyi.acg.searchcomponent.provider.SearchApi;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.iqiyi.dataloader.beans.search.SearchResultTTData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class AcgSearchTTPresenter extends AcgBaseMvpModulePresenter<AcgSearchTTView> {
    /**
     * Built once in the constructor; every fetch helper calls it with execute(), which blocks, so
     * those helpers must run on a background thread.
     */
    private final SearchApi api;

    /**
     * The history list pushed to the view; a CopyOnWriteArrayList, so it can be cleared or
     * refilled while the view iterates it.
     */
    protected final List<FeedTagBean> mHistoryTagsCache = new CopyOnWriteArrayList<>();

    /**
     * Each Disposable holds the running request of one kind; starting a new request of that kind
     * disposes the old one, so a slow earlier response cannot overwrite a newer one.
     */
    private Disposable mRecommendTagDisposable;
    private Disposable mRecommendTopicsDisposable;
    private Disposable mHotTagDisposable;
    private Disposable mSearchDisposable;
    protected PublishSubject<SearchEvent> mSearchSubject = PublishSubject.create();

    /**
     * 0 means no filtering; any other value keeps only result beans whose type equals it.
     */
    private int mSearchResultFilter = 0;

    public AcgSearchTTPresenter(Context context) {
        super(context);

        String commonParam = PlayerConfigHelper.getPlayerCoreId();

        // The signer passes each content string to AcgHttpUtil.decrypt with the application
        // context; the resulting interceptors and three 5L values form the HttpConfig for the API.
        HttpConfig config = new HttpConfig(ApiHelper.buildInterceptors(new ApiHelper.Signer() {
            @Override
            public String sign(String content) {
                return AcgHttpUtil.decrypt(AppGlobals.appContext, content);
            }
        }, true), 5L, 5L, 5L);

        api = AcgApiFactory.createApiWithConfig(SearchApi.class, commonParam, config);

        // Every raw event is logged before debounce, so dropped events still show in the log.
        // Debounce keeps only an event followed by 150 ms of quiet: typing "a", "ab", "abc" 100 ms
        // apart sends only "abc". switchMap then disposes the previous inner source, so a newer
        // keyword or a cancel drops an in-flight search.
        mSearchSubject.doOnNext(new Consumer<SearchEvent>() {
            @Override
            public void accept(SearchEvent searchEvent) throws Exception {
                AcgLog2.verboseObject("Response = " + searchEvent);
            }
        })
                .debounce(150, TimeUnit.MILLISECONDS)
                .switchMap(new Function<SearchEvent, ObservableSource<SearchResultTTData>>() {
                    @Override
                    public ObservableSource<SearchResultTTData> apply(SearchEvent keyword) throws Exception {
                        // 6: 取消搜索
                        if (keyword.type == 6) {
                            // A cancel event maps to an empty source, so the view gets nothing and
                            // any pending search is dropped.
                            return Observable.empty();
                        } else if (TextUtils.isEmpty(keyword.extra)) {
                            // An empty keyword answers at once with a result built with true and
                            // makes no network call.
                            return Observable.just(new SearchResultTTData(true));
                        } else {
                            return Observable.create(new ObservableOnSubscribe<SearchResultTTData>() {
                                @Override
                                public void subscribe(ObservableEmitter<SearchResultTTData> e) throws Exception {
                                    SearchResultTTData data = null;
                                    try {
                                        // Exceptions are caught here because an error reaching the
                                        // outer chain would end the subject subscription, and
                                        // every later search would then be ignored.
                                        data = getSearchTTResultFromNet(keyword.extra);
                                    } catch (Exception ex) {
                                        AcgLog2.logThrowable(ex);
                                    }

                                    // Disposed when switchMap moved on to a newer event or the
                                    // presenter was released; emitting then is skipped.
                                    if (e.isDisposed()) {
                                        return;
                                    }

                                    // A failed or missing response becomes a result built with
                                    // false, so the view still gets a non-null object.
                                    e.onNext(data == null ? new SearchResultTTData(false) : data);
                                    e.onComplete();
                                }
                            }).subscribeOn(Schedulers.io());
                        }


                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchResultTTData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onRelease can end the search pipeline.
                        mSearchDisposable = d;
                    }

                    @Override
                    public void onNext(SearchResultTTData resultData) {
                        if (mAcgView != null) {
                            mAcgView.onUpdateSearchTT(resultData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            // After onError the chain is finished, so later searchTT calls produce
                            // no further results.
                            mAcgView.onUpdateSearchTT(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Read during the next fetch; results already delivered are not filtered again.
     */
    public void setSearchResultFilter(int filter) {
        this.mSearchResultFilter = filter;
    }

    /**
     * Returns null when offline or when the body or data is missing; an IOException from execute()
     * propagates to the caller's onError, which also reports null.
     */
    private List<FeedTagBean> getHotTagsFromNet() throws IOException {
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            return null;
        }

        Map<String, String> params = getCommonRequestParam(mContext);

        Response<ComicServerBean<List<FeedTagBean>>> response = api.getHotTags(params).execute();

        if (response == null || response.body() == null || response.body().data == null) {
            return null;
        }

        return response.body().data;
    }

    private List<FeedTagBean> getRecommendTagsFromNet(String tag) throws IOException {
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            return null;
        }

        Map<String, String> params = getCommonRequestParam(mContext);

        Response<ComicServerBean<List<FeedTagBean>>> response = api.getRecommendTags(params, tag).execute();

        if (response == null || response.body() == null || response.body().data == null) {
            return null;
        }

        return response.body().data;
    }

    /**
     * Returns null in the same cases as the tag helpers, and also when the topic list is missing.
     */
    private List<TopicBean> getRecommendTopicsFromNet(String... recentTopicId) throws IOException {
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            return null;
        }

        Map<String, String> params = getCommonRequestParam(mContext);
        // Always asks for topics ordered by "heat".
        params.put("orderType", "heat");

        if (recentTopicId != null && recentTopicId.length > 0) {
            StringBuilder sb = new StringBuilder();

            for (String id : recentTopicId) {
                sb.append(id).append(",");
            }

            // Drops the trailing comma: ids "12" and "34" give "12,34,", sent as "12,34". With no
            // ids the parameter is left out.
            sb.delete(sb.length() - 1, sb.length());

            params.put("recentTopicId", sb.toString());
        }

        Response<ComicServerBean<TopicListData>> response = api.getTopics(params).execute();

        if (response == null || response.body() == null || response.body().data == null
                || response.body().data.topics == null) {
            return null;
        }

        return response.body().data.topics;
    }

    /**
     * Returns a result built with false, never null, when offline or when the body is empty; an
     * IOException from execute() propagates.
     */
    private SearchResultTTData getSearchTTResultFromNet(String keyword) throws IOException {
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            return new SearchResultTTData(false);
        }

        Map<String, String> params = getCommonRequestParam(mContext);

        Response<ComicServerBean<SearchResultTTData>> res =  api.searchFeedTags(params, keyword).execute();

        if (res == null || res.body() == null || res.body().data == null) {
            return new SearchResultTTData(false);
        }

        SearchResultTTData data = res.body().data;

        if (data.result == null) {
            // A missing list becomes empty, so SearchTTMixResultsContainer shows its empty view
            // rather than hiding everything.
            data.result = new ArrayList<>();
        } else if (mSearchResultFilter != 0) {
            // Example: filter 2 and bean types [1, 2, 2, 3] leave the two beans of type 2.
            List<SearchResultTTData.Bean> filteredList = new ArrayList<>();

            for (SearchResultTTData.Bean bean : data.result) {
                if (bean.type == mSearchResultFilter) {
                    filteredList.add(bean);
                }
            }

            data.result = filteredList;
        }

        return data;
    }

    public void initHistoryTag() {
        // Synchronous March request with operate_type 0; the value it returns is treated as a List
        // of history tags.
        Object tags = March.request("COMMUNITY_COMPONENT", AppGlobals.appContext, "operate_history_tags")
                .extra("operate_type", 0).build().executeAndGet();

        // Only a non-empty result replaces the cache; a null or empty one keeps what is already
        // there, and the view is updated either way.
        if (!CollectionUtils.isNullOrEmpty((List) tags)) {
            mHistoryTagsCache.clear();
            mHistoryTagsCache.addAll((List) tags);
        }

        updateHistory();
    }

    /**
     * Skipped when there is no pingback module; a null sub is sent as "".
     */
    public void addClickPingback(String rseat, String block, String tag, String sub) {
        if (mPingbackModule == null) {
            return;
        }

        mPingbackModule.sendClickPingback(getCommonPingbackParam(AppGlobals.appContext),
                RPageRegistry.clickType,
                rseat,

                block, tag, sub == null ? "" : sub);
    }

    private void updateHistory() {
        if (mAcgView != null) {
            // Passes the cache object itself, so a later clear() or addAll() changes the list a
            // view keeps a reference to.
            mAcgView.onUpdateHistoryTags(mHistoryTagsCache);
        }
    }

    public void clearHistoryTags() {
        // The local cache is emptied first, then the March request with operate_type 3 is sent,
        // then the view gets the now-empty list.
        mHistoryTagsCache.clear();

        March.request("COMMUNITY_COMPONENT", AppGlobals.appContext, "operate_history_tags")
                .extra("operate_type", 3).build().call();

        updateHistory();
    }

    @Override
    public void onRelease() {
        // Disposing stops pending results from reaching a released view; a PublishSubject with no
        // subscriber ignores later searchTT calls.
        super.onRelease();

        if (mRecommendTagDisposable != null) {
            mRecommendTagDisposable.dispose();
        }

        if (mRecommendTopicsDisposable != null) {
            mRecommendTopicsDisposable.dispose();
        }

        if (mHotTagDisposable != null) {
            mHotTagDisposable.dispose();
        }

        if (mSearchDisposable != null) {
            mSearchDisposable.dispose();
        }

        if (mHistoryTagsCache != null) {
            mHistoryTagsCache.clear();
        }
    }

    /**
     * Fetches tags related to one tag; the view gets null when offline, on missing data or on an
     * IOException. subscribeOn puts the request on an IO thread whatever its place in the chain,
     * and observeOn delivers on the main thread.
     */
    public void searchRecommendTag(final String tag) {
        if (mRecommendTagDisposable != null) {
            mRecommendTagDisposable.dispose();
        }

        Observable.create(new ObservableOnSubscribe<List<FeedTagBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FeedTagBean>> e) throws Exception {
                List<FeedTagBean> result = getRecommendTagsFromNet(tag);

                if (e.isDisposed()) {
                    return;
                }

                e.onNext(result);
                e.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<FeedTagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mRecommendTagDisposable = d;
                    }

                    @Override
                    public void onNext(List<FeedTagBean> resultBeans) {
                        if (mAcgView != null) {
                            // The requested tag is echoed back so the view can match the result to
                            // its source.
                            mAcgView.onUpdateRecommendTags(tag, resultBeans);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.onUpdateRecommendTags(tag, null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void searchRecommendTopic(final String... recentTopicId) {
        if (mRecommendTopicsDisposable != null) {
            mRecommendTopicsDisposable.dispose();
        }

        // Offline is reported at once with null, before the loading state and without starting a
        // request.
        if (!NetUtils.isNetworkAvailable()) {
            mAcgView.onUpdateRecommendTopics(null);
            return;
        }

        // The loading state is shown before the request starts; onUpdateRecommendTopics later
        // replaces it with data or null.
        mAcgView.onShowRecommendTopicsLoading();

        Observable.create(new ObservableOnSubscribe<List<TopicBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TopicBean>> e) throws Exception {
                List<TopicBean> result = getRecommendTopicsFromNet(recentTopicId);

                if (e.isDisposed()) {
                    return;
                }

                e.onNext(result);
                e.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<TopicBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mRecommendTopicsDisposable = d;
                    }

                    @Override
                    public void onNext(List<TopicBean> resultBeans) {
                        if (mAcgView != null) {
                            mAcgView.onUpdateRecommendTopics(resultBeans);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.onUpdateRecommendTopics(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow as searchRecommendTag without a tag; null reaches the view on any failure.
     */
    public void searchHotTag() {
        if (mHotTagDisposable != null) {
            mHotTagDisposable.dispose();
        }

        Observable.create(new ObservableOnSubscribe<List<FeedTagBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FeedTagBean>> e) throws Exception {
                List<FeedTagBean> result = getHotTagsFromNet();

                if (e.isDisposed()) {
                    return;
                }

                e.onNext(result);
                e.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<FeedTagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mHotTagDisposable = d;
                    }

                    @Override
                    public void onNext(List<FeedTagBean> resultBeans) {
                        if (mAcgView != null) {
                            mAcgView.onUpdateHotTags(resultBeans);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.onUpdateHotTags(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void searchTT(String keyword) {
        // Event type 3 carries the keyword in extra; an empty keyword yields an empty,
        // success-flagged result.
        mSearchSubject.onNext(new SearchEvent(3, 0, keyword, 0));
    }

    public void cancelSearchTT() {
        // The type is checked before the empty extra, so this cancels rather than showing an empty
        // result; a cancel within 150 ms of a searchTT also replaces it in debounce, and that
        // search never starts.
        mSearchSubject.onNext(new SearchEvent(6, 0, "", 0));
    }

    public String getUid() {
        return UserInfoModule.getUserId();
    }

    public boolean isFunVip() {
        return UserInfoModule.isFunVip();
    }

    /**
     * s2 is added only when non-empty; rpage is always set, and a behavior pingback with the same
     * rpage follows the babel one.
     */
    void sendBabelPagePingback(String rPageValue, String s2) {
        if (mPingbackModule == null) {
            return;
        }

        Map<String, String> pingbackMap = getCommonBabelPingbackParam(AppGlobals.appContext);

        if (!TextUtils.isEmpty(s2)) {
            pingbackMap.put("s2", s2);
        }

        pingbackMap.put("rpage", rPageValue);

        mPingbackModule.sendBabelPingback(pingbackMap);

        mPingbackModule.sendBehaviorPingback(RPageRegistry.rpageValue, rPageValue, "", "");
    }

    public void sendTimePingBack(String rPageValue, long duration) {
        if (mPingbackModule == null) {
            return;
        }

        // Falls back to a fresh map when the module gives no common parameters.
        Map<String, String> pingbackMap = mPingbackModule.getCommonTimePingbackParam(mContext);
        if (pingbackMap == null) {
            pingbackMap = new HashMap<>();
        }

        pingbackMap.put("zdy", "communitytm");
        // The duration is sent as a decimal string: 1500 becomes "1500".
        pingbackMap.put("mtm", duration + "");
        pingbackMap.put("rpage", rPageValue);

        mPingbackModule.sendTimePingback(pingbackMap);
    }
}

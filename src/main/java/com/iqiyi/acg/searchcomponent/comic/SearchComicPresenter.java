/*
 * Runs the search screen's queries and the actions on its results: the view's search requests are
 * pushed into a subject that debounces them, fetches each page from the search API and turns the
 * answer into a list of view models for the view. Request results and failures reach the view
 * through mAcgView; paging relies on shared state (mSearchCache, mPageNumCache,
 * mCurrentSearchBizType, mTotal) written on an io thread and read when the next page is asked for.
 * Alongside the search flow it loads reading history, sends pingbacks and calls the community API
 * to like, unlike, follow and delete feeds, each action guarded by its own Disposable field.
 */
package com.iqiyi.acg.searchcomponent.comic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.SearchEvent;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.util.TypeCodeMapper;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchBlockHeaderViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchEmptyViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchEndViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchLoadingViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultCartoonViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultComicViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultFeedViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultPureComicCommViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultUserInfoViewModel;
import com.iqiyi.acg.searchcomponent.category.SearchResultAlbumInfoViewModel;
import com.iqiyi.acg.searchcomponent.category.SearchResultTagInfoViewModel;
import com.iqiyi.acg.searchcomponent.category.SearchResultTopicInfoViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.acg.searchcomponent.provider.SearchApi;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.TopicBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class SearchComicPresenter extends AcgBaseMvpModulePresenter<ISearchComicView> {
    /**
     * Starting value of mCurrentSearchBizType, so a next-page request made before any page has
     * been processed uses biz type 4.
     */
    protected static final int DEFAULT_SEARCH_BIZ_TYPE = 4;
    private static final int MAX_ITEMS_COUNT_HOT_SEARCH_RESULTS = 10;

    private final SearchApi api;
    /**
     * Query text of the last page-1 result; it stays null until the first page-1 result passes the
     * last doOnNext in doGetAllSearchResult, and sendNextEvent reuses it for the next page.
     */
    protected String mSearchCache = null;
    /**
     * Page number of the last result whose query matched mSearchCache; sendNextEvent asks for this
     * page plus one.
     */
    protected int mPageNumCache = 1;

    /**
     * Every search event goes through this subject; the chain built in the constructor subscribes
     * to it once for the presenter's whole life.
     */
    protected PublishSubject<SearchEvent> mSearchSubject = PublishSubject.create();
    /**
     * Type of the event being handled, set in the switchMap before the request starts;
     * doGetAllSearchResult sends the result-page pingback only when it is 3.
     */
    protected int mCurrentEventType = 0;
    protected int mCurrentSearchBizType = DEFAULT_SEARCH_BIZ_TYPE;
    /**
     * Total result count from the latest response, written on an io thread and read on the
     * caller's thread in sendNextEvent, hence volatile; zero means no total has been read yet.
     */
    private volatile long mTotal = 0;

    private CommunityApi communityServer;

    /**
     * Each of these four holds the in-flight call of one action; while it is not disposed a repeat
     * call of the same action is ignored, and it is disposed when the call ends or on onRelease.
     */
    private Disposable likeDisposable;
    private Disposable disLikeDisposable;
    private Disposable followAuthorDisposable;
    private Disposable deleteMineFeedDisposable;

    public SearchComicPresenter(Context context) {
        super(context);

        String httpHost = PlayerConfigHelper.getPlayerCoreId();
        // Both API clients take their host from PlayerConfigHelper.getPlayerCoreId() and pass
        // responses through an interceptor that calls AcgHttpUtil.decrypt; they differ only in the
        // Context given to it.
        HttpConfig httpConfig = new HttpConfig(ApiHelper.buildInterceptors(data -> AcgHttpUtil.decrypt(AppGlobals.appContext, data),false),3,3,3);
        api = AcgApiFactory.createApiWithConfig(SearchApi.class,httpHost,httpConfig);
        String coreId = PlayerConfigHelper.getPlayerCoreId();
        HttpConfig httpConfig2 = new HttpConfig(ApiHelper.buildInterceptors(data -> AcgHttpUtil.decrypt(mContext.getApplicationContext(), data),false),3,3,3);
        communityServer = AcgApiFactory.createApiWithConfig(CommunityApi.class,coreId,httpConfig2);
        // Events are logged, then held for 150 ms so a burst of typing only triggers the last one;
        // switchMap drops the request of an older event once a newer one arrives, and results are
        // moved to the main thread before reaching the view.
        mSearchSubject.doOnNext(e -> AcgLog2.verboseObject("Response = " + e))
                .debounce(150, TimeUnit.MILLISECONDS)
                .switchMap(event -> {
                    // Written before the request is built, so the pingback check in
                    // doGetAllSearchResult sees the type of the event that produced this request.
                    mCurrentEventType = event.type;
                    return getSearchResult(event.extra, event.extraNumber, event.bizType);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchModel>() {
                    @Override
                    public void onSubscribe(Disposable value) {

                    }

                    @Override
                    public void onNext(SearchModel value) {
                        if (mAcgView != null) {
                            mAcgView.onUpdateSearchResult(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // By RxJava rules an error here ends the subscription to mSearchSubject,
                        // so events sent after it are no longer handled.
                        if (mAcgView != null) {
                            mAcgView.onUpdateResultFailed(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Looks up the reading history of one publication through the history component and always
     * answers the view once, with null data when the id is empty or the lookup fails; type and the
     * two flags are only passed back to the view.
     */
    public void queryHistory(int type, String publicationId, boolean jumpToDetailOrReader, boolean portrait) {
        Observable.create((ObservableOnSubscribe<AcgHistoryItemData>) e -> {
            // An empty id never reaches the history component; the error path hands the view null
            // data.
            if (TextUtils.isEmpty(publicationId)) {
                e.onError(new NullPointerException());
                return;
            }
            // executeAndGet returns the component's answer in the same call, so the emitter can
            // complete right after it; a result of another type would fail the cast and go to
            // onError.
            AcgHistoryItemData data = (AcgHistoryItemData) March.newRequest("AcgHistoryComponent",
                    AppGlobals.appContext, "ACTION_QUERY")
                    .extra("extra", publicationId)
                    .build()
                    .executeAndGet();
            e.onNext(data);
            e.onComplete();
        }).compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<AcgHistoryItemData>() {
                    @Override public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(AcgHistoryItemData data) {
                        if (mAcgView != null) {
                            mAcgView.onFetchedReadHistory(type, publicationId,
                                    data, jumpToDetailOrReader, portrait);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.onFetchedReadHistory(type, publicationId, null,
                                    jumpToDetailOrReader, portrait);
                        }
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * Queues a search event; after the debounce it reaches getSearchResult through the switchMap
     * set up in the constructor.
     */
    public void sendSearchEvent(String content, int searchType) {
        mSearchSubject.onNext(SearchEvent.ofBizTypeFields(3, searchType, content, 1));
    }

    public void sendDefaultEvent() {
    }

    /**
     * Sends a pay pingback built from the common babel parameters, with rpage set to page and s2
     * added only when it is not empty; nothing is sent without a pingback module.
     */
    public void sendBabelPagePingback(String page, String s2) {
        if (mPingbackModule != null) {
            Map<String, String> params = getCommonBabelPingbackParam(mContext);
            params.put("rpage", page);
            if (!TextUtils.isEmpty(s2)) {
                params.put("s2", s2);
            }
            mPingbackModule.sendPayPingback(params);
        }
    }

    /**
     * Sends two pingbacks for one search page: a play pingback from the common parameters and a
     * click pingback from the common babel parameters. extraParams must not be null, since putAll
     * is called on it for both maps.
     */
    public void sendCloudSearchPingback(String page, Map<String, String> extraParams, String movieId) {
        if (mPingbackModule == null) {
            return;
        }

        Map<String, String> params = getCommonPingbackParam(AppGlobals.appContext);
        if (params == null) {
            params = new HashMap<>();
        }
        // Copies the value under ip_address into ip as well, so the play pingback carries both
        // keys.
        if (params.containsKey("ip_address")) {
            params.put("ip", params.get("ip_address"));
        }
        params.put("rpage", page);

        if (movieId != null) {
            params.put("s_qpids", movieId);
        }

        // Added last, so keys in extraParams override rpage and s_qpids set above.
        params.putAll(extraParams);

        mPingbackModule.sendPlayPingback(params);

        Map<String, String> params2 = getCommonBabelPingbackParam(AppGlobals.appContext);
        if (params2 == null) {
            params2 = new HashMap<>();
        }
        // Here extraParams go in first, so the fixed keys below override any of the same name;
        // s_il falls back to an empty string when movieId is null.
        params2.putAll(extraParams);
        params2.put("rpage", page);
        params2.put("s_il", (movieId != null) ? movieId : "");
        params2.put("v", DeviceInfo.getAppVersion());
        params2.put("iqid", DeviceInfo.getIqid(AppGlobals.appContext));
        params2.put("biqid", DeviceInfo.getBaseIqid(AppGlobals.appContext));
        params2.put("mkey", AppInitializer.getExportKey());
        params2.put("ntwk", NetUtils.getNetworkTypeName(AppGlobals.appContext));
        params2.put("aid", "");

        mPingbackModule.sendClickPingback(params2);
    }

    /**
     * For page 1 a list holding only a loading view model is emitted first and the real result
     * follows via concatWith, so the view shows a loading row while the request runs; later pages
     * emit only the result.
     */
    protected Observable<SearchModel> getSearchResult(String contentStr, int pageNum, int bizType) {
        if (pageNum == 1) {
            List<AbsSearchViewModel> viewModelList = new ArrayList<>();
            viewModelList.add(new SearchLoadingViewModel());
            return Observable.just(new SearchModel(viewModelList, false)).subscribeOn(Schedulers.io())
                    .concatWith(doGetAllSearchResult(contentStr, pageNum, bizType));
        }
        return doGetAllSearchResult(contentStr, pageNum, bizType);
    }

    /**
     * Fetches one page and turns it into a SearchModel in three steps: the request emits a
     * SearchResultData (a code-only one on any failure), doOnNext stores the total, map builds the
     * view models, and a last doOnNext updates the paging caches. All of it runs on
     * Schedulers.io().
     */
    private Observable<SearchModel> doGetAllSearchResult(final String contentStr, final int pageNum, final int bizType) {
        return Observable.create(new ObservableOnSubscribe<SearchResultData>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<SearchResultData> e) throws Exception {
                Map<String, String> params = getCommonRequestParam(AppGlobals.appContext);
                // Added to the common request parameters before the call is made.
                params.put("platform", "Android");
                Call<ComicServerBean<SearchResultData>> call = api.searchBooks(contentStr, pageNum, bizType, params);
                Response<ComicServerBean<SearchResultData>> response = null;
                try {
                    // The call blocks on the io thread; an exception only leaves response null,
                    // which the failure branch below handles.
                    response = call.execute();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // switchMap disposes this emitter when a newer event arrives; returning here keeps
                // a stale page from being emitted and from sending pingbacks.
                if (e.isDisposed()) {
                    return;
                }
                // Any of these cases counts as failure: no response, an unsuccessful HTTP status,
                // no body, no data, or a body code other than A00000.
                if (response == null || !response.isSuccessful() || response.body() == null || response.body().data == null || !TextUtils.equals(response.body().code, "A00000")) {
                    // The body code is kept when a body exists, so a reply with a different code
                    // still carries it to preParseSearchResult; without a body the code is null.
                    String code = (response == null || !response.isSuccessful() || response.body() == null) ? null : response.body().code;
                    SearchResultData resultData = new SearchResultData(code);
                    e.onNext(resultData);
                } else {
                    SearchResultData data = response.body().data;
                    e.onNext(data);

                    // The pingback and the component request below only run for type-3 events with
                    // at least one element; isLoadMore is pageNum != 1.
                    if (mCurrentEventType == 3) {
                        if (data.elements != null && data.elements.size() > 0) {
                            ISearchComicView view = mAcgView;
                            if (view != null) {
                                view.sendCloudSearchResultPagePingback(data.getExtra(), data.elements, pageNum != 1);
                            }

                            //传递当前是否是开启xxx搜索的标志到xxx模块
                            if (data.debugMode == 1) {
                                // When the response has debugMode 1, a boolean flag is handed to
                                // the COMIC_VIDEO_COMPONENT through March.
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("VALUEXXX", true);
                                March.newRequest("COMIC_VIDEO_COMPONENT", AppGlobals.appContext, "ACTION_SET_XXX")
                                        .setParams(bundle)
                                        .build().run();
                            }
                        }
                    }
                }
                e.onComplete();
            }
        }).doOnNext(new Consumer<SearchResultData>() {
            @Override
            public void accept(@NonNull SearchResultData data) throws Exception {
                // Biz types 9, 7, 8, 12 and 10 take the total from their own section (user, album,
                // topic, tag, post); when that section is null, or for any other biz type, the
                // string total is parsed instead.
                if (bizType == 9) {
                    if (data.userInfo != null) {
                        mTotal = data.userInfo.total;
                        return;
                    }
                } else if (bizType == 7) {
                    if (data.albumInfo != null) {
                        mTotal = data.albumInfo.total;
                        return;
                    }
                } else if (bizType == 8) {
                    if (data.topicInfo != null) {
                        mTotal = data.topicInfo.total;
                        return;
                    }
                } else if (bizType == 12) {
                    if (data.tagInfo != null) {
                        mTotal = data.tagInfo.total;
                        return;
                    }
                } else if (bizType == 10) {
                    if (data.postInfo != null) {
                        mTotal = data.postInfo.total;
                        return;
                    }
                }
                // A null or non-numeric total, as in the code-only failure data, throws here and
                // is caught, leaving mTotal at its previous value.
                try {
                    mTotal = Long.parseLong(data.total);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).map(new Function<SearchResultData, SearchModel>() {
            @Override
            public SearchModel apply(@NonNull SearchResultData data) throws Exception {
                // Result codes handled by preParseSearchResult take priority: when it returns an
                // empty-state row, parsing is skipped and the model has isLoadMore and hasNext
                // false.
                List<AbsSearchViewModel> viewModelList = new ArrayList<>();
                boolean isLoadMore = false;
                boolean hasNext = false;
                viewModelList.addAll(preParseSearchResult(data));
                if (CollectionUtils.isEmpty(viewModelList)) {
                    if (bizType == 9
                            || bizType == 7
                            || bizType == 8
                            || bizType == 12
                            || bizType == 10) {
                        // The five community biz types read their own section, and hasNext is true
                        // only while that section exists and is not marked end.
                        viewModelList.addAll(parseCommunitySearchResult(contentStr, bizType, pageNum, data));
                        if (bizType == 9) {
                            hasNext = data.userInfo != null && !data.userInfo.end;
                        } else if (bizType == 7) {
                            hasNext = data.albumInfo != null && !data.albumInfo.end;
                        } else if (bizType == 8) {
                            hasNext = data.topicInfo != null && !data.topicInfo.end;
                        } else if (bizType == 12) {
                            hasNext = data.tagInfo != null && !data.tagInfo.end;
                        } else {
                            hasNext = data.postInfo != null && !data.postInfo.end;
                        }
                    } else {
                        viewModelList.addAll(parseSearchResult(contentStr, bizType, pageNum, data));
                        // Pages hold 20 items: page 2 with a total of 45 gives 40 < 45, so hasNext
                        // is true; page 3 gives 60 < 45, so it is false.
                        hasNext = (pageNum * 20 < mTotal);
                    }
                    // An empty first page shows empty-state 3; otherwise an end row is appended,
                    // including after a page that added nothing.
                    if (CollectionUtils.isEmpty(viewModelList) && pageNum == 1) {
                        viewModelList.add(new SearchEmptyViewModel(3));
                    } else {
                        viewModelList.add(new SearchEndViewModel());
                    }
                    // Set only on this branch, so the loading row and the empty-state rows from
                    // preParseSearchResult are never marked as load-more.
                    isLoadMore = pageNum > 1;
                }

                return new SearchModel(viewModelList, isLoadMore, hasNext);
            }
        }).doOnNext(new Consumer<SearchModel>() {
            @Override
            public void accept(@NonNull SearchModel data) throws Exception {
                // A page-1 result sets the cached query; a later page only moves mPageNumCache
                // when its query still equals that cache, so a page of an older query cannot
                // change the page count.
                if (pageNum == 1) {
                    mSearchCache = contentStr;
                }
                if (TextUtils.equals(mSearchCache, contentStr)) {
                    mPageNumCache = pageNum;
                }
                // Updated for every processed result, so sendNextEvent keeps paging in the biz
                // type of the last result.
                mCurrentSearchBizType = bizType;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Builds rows for the five community biz types from their own section lists; any other biz
     * type or a null data gives an empty list.
     */
    private List<AbsSearchViewModel> parseCommunitySearchResult(String contentStr, int bizType, int pageNum, SearchResultData data) {
        List<AbsSearchViewModel> viewModelList = new ArrayList<>();
        if (data == null) {
            return viewModelList;
        }
        int serverBizType = TypeCodeMapper.toServerType(bizType);
        SearchResultData.SearchResultExtraData extraData = data.getExtra();
        // The block header is added only on page 1 and only when data.elements is not empty, even
        // though the rows below come from the section lists.
        if (pageNum == 1 && !CollectionUtils.isEmpty(data.elements)) {
            viewModelList.add(new SearchBlockHeaderViewModel(serverBizType, false, extraData));
        }
        if (bizType == 9) {
            if (data.userInfo != null && !CollectionUtils.isEmpty(data.userInfo.dataList)) {
                for (InterestedUserInfo item : data.userInfo.dataList) {
                    viewModelList.add(new SearchResultUserInfoViewModel(item, contentStr, extraData));
                }
            }
        } else if (bizType == 7) {
            if (data.albumInfo != null && !CollectionUtils.isEmpty(data.albumInfo.dataList)) {
                for (FeedAlbumBean item : data.albumInfo.dataList) {
                    viewModelList.add(new SearchResultAlbumInfoViewModel(item, contentStr, extraData));
                }
            }
        } else if (bizType == 8) {
            if (data.topicInfo != null && !CollectionUtils.isEmpty(data.topicInfo.dataList)) {
                for (TopicBean item : data.topicInfo.dataList) {
                    viewModelList.add(new SearchResultTopicInfoViewModel(item, contentStr, extraData));
                }
            }
        } else if (bizType == 12) {
            if (data.tagInfo != null && !CollectionUtils.isEmpty(data.tagInfo.dataList)) {
                for (FeedTagBean item : data.tagInfo.dataList) {
                    viewModelList.add(new SearchResultTagInfoViewModel(item, contentStr, extraData));
                }
            }
        } else if (bizType == 10) {
            if (data.postInfo != null && !CollectionUtils.isEmpty(data.postInfo.dataList)) {
                // Indexed loop so the last post can be flagged: the flag is true only for the
                // final item when the post section is marked end.
                for (int i = 0; i < data.postInfo.dataList.size(); i++) {
                    FeedModel postInfo = data.postInfo.dataList.get(i);
                    viewModelList.add(new SearchResultFeedViewModel(postInfo, contentStr, extraData,
                            data.postInfo.end && i == data.postInfo.dataList.size() - 1));
                }
            }
        }

        return viewModelList;
    }

    /**
     * Turns data.elements into rows by each item's business value: 2 gives a comic row, 1 a
     * cartoon row, 4 a pure comic comm row; null items and other values are skipped, and null or
     * empty elements give an empty list.
     */
    private List<AbsSearchViewModel> parseSearchResult(String contentStr, int bizType, int pageNum, SearchResultData data) {
        List<AbsSearchViewModel> viewModelList = new ArrayList<>();

        if (data == null || CollectionUtils.isEmpty(data.elements)) {
            return viewModelList;
        }

        TypeCodeMapper.toServerType(bizType);
        SearchResultData.SearchResultExtraData extraData = data.getExtra();

        boolean hasAdded = false;
        for (SearchResultData.SearchResultBean item : data.elements) {
            if (item == null) continue;
            switch (item.business) {
                case 2: {
                    viewModelList.add(new SearchResultComicViewModel(item, contentStr, extraData));
                    hasAdded = true;
                    break;
                }
                case 1: {
                    viewModelList.add(new SearchResultCartoonViewModel(item, contentStr, extraData));
                    hasAdded = true;
                    break;
                }
                case 4: {
                    viewModelList.add(new SearchResultPureComicCommViewModel(item, contentStr, extraData));
                    hasAdded = true;
                    break;
                }
            }
        }
        // When at least one row was added, a block header in the last position is removed.
        if (hasAdded) {
            if (viewModelList.get(viewModelList.size()-1) instanceof SearchBlockHeaderViewModel) {
                viewModelList.remove(viewModelList.size()-1);
            }
        }

        return viewModelList;
    }

    /**
     * Maps two result codes to empty-state rows: E00101 gives variant 2 and E00100 variant 1; any
     * other code, or null data, gives an empty list so normal parsing runs.
     */
    private List<AbsSearchViewModel> preParseSearchResult(SearchResultData data) {
        List<AbsSearchViewModel> viewModelList = new ArrayList<>();

        if (data == null) {
            return viewModelList;
        }

        if (TextUtils.equals(data.result_code, "E00101")) {
            viewModelList.add(new SearchEmptyViewModel(2));
        } else if (TextUtils.equals(data.result_code, "E00100")) {
            viewModelList.add(new SearchEmptyViewModel(1));
        }

        return viewModelList;
    }

    /**
     * Likes a feed through the community API; userId comes from getCurrentUserId, so a user
     * without an id is sent as 0. The view gets the new total from the LikeBean on success or the
     * error on failure.
     */
    public void likeFeed(final String feedId, final String entityUserId) {
        // A like still in flight makes this call a no-op, so repeated taps send only one request.
        if (RxUtils.isNotDisposed(likeDisposable)) {
            return;
        }
        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("userId", getCurrentUserId());
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("toUid", entityUserId);
        AcgHttpUtil.callForData(communityServer.like(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onLikeFailed(feedId, e);
                        // Disposed on both error and completion so the guard at the top lets the
                        // next like through.
                        RxUtils.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(likeDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        mAcgView.onLikeSuccess(feedId, likeBean.total);

                    }
                });
    }

    /**
     * Same flow as likeFeed against the unlike endpoint, guarded by its own disposable and
     * reporting to the view's dislike callbacks.
     */
    public void disLikeFeed(final String feedId, final String entityUserId) {
        if (RxUtils.isNotDisposed(disLikeDisposable)) {
            return;
        }
        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("userId", getCurrentUserId());
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("toUid", entityUserId);
        AcgHttpUtil.callForData(communityServer.unlike(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onDisLikeFailed(feedId, e);
                        RxUtils.dispose(disLikeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disLikeDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disLikeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        mAcgView.onDisLikeSuccess(feedId, likeBean.total);
                    }
                });
    }

    /**
     * Follows a user; the view is told the follow is pending as soon as the call is subscribed,
     * then gets success or failure.
     */
    public void followAuthor(String toUserId) {
        if (RxUtils.isNotDisposed(followAuthorDisposable)) {
            return;
        }
        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("followId", toUserId);
        AcgHttpUtil.callForData(communityServer.followUser(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mAcgView.onFollowing(toUserId);
                        followAuthorDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean value) {
                        mAcgView.onFollowSuccess(toUserId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An ApiNoDataException, raised when the reply carries no data, is
                        // reported as a successful follow; any other error is a failure.
                        if (e instanceof ApiNoDataException) {
                            mAcgView.onFollowSuccess(toUserId);
                        } else {
                            mAcgView.onFollowFailed(toUserId, e);
                        }
                        RxUtils.dispose(followAuthorDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(followAuthorDisposable);
                    }
                });
    }

    /**
     * Deletes one of the current user's feeds, sending the user id and feed id in the request
     * body; the view is told only on success, while failures show a toast.
     */
    public void deleteMineFeed(final String feedId) {
        if (RxUtils.isNotDisposed(deleteMineFeedDisposable)) {
            return;
        }
        Map<String, String> commonRequestParam = getCommonRequestParam(mContext);
        AcgHttpUtil.callForData(communityServer.deleteFeed(commonRequestParam, new DeleteFeedBody(getCurrentUserId(), feedId)))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<FeedModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        deleteMineFeedDisposable = d;
                    }

                    @Override
                    public void onNext(FeedModel value) {
                        if (mAcgView != null) {
                            mAcgView.onDeleteFeedByIdSuccess(feedId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The toast text is chosen by cause: with no network the network-invalid
                        // message, with network an ApiException shows its own message, and any
                        // other error the generic network error.
                        if (NetUtils.isNetworkAvailable(mContext)) {
                            if (e instanceof ApiException) {
                                ApiException e1 = (ApiException) e;
                                ToastHelper.showToast(mContext, e1.getMessage());
                            } else {
                                ToastHelper.showToastRes(mContext, R.string.api_network_error);
                            }
                        } else {
                            ToastHelper.showToastRes(mContext, R.string.network_invalid_error);
                        }
                        RxUtils.dispose(deleteMineFeedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(deleteMineFeedDisposable);
                    }
                });
    }

    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    /**
     * Falls back to the string 0 when no user id is set, so request parameters never carry an
     * empty id.
     */
    public String getCurrentUserId() {
        return TextUtils.isEmpty(UserInfoModule.getUserId()) ? "0" : UserInfoModule.getUserId();
    }

    public boolean isFunVip() {
        return UserInfoModule.hasMonthlyMemberLegacy();
    }

    /**
     * Unlike getCurrentUserId this returns the raw id with no fallback.
     */
    public String getUid() {
        return UserInfoModule.getUserId();
    }

    /**
     * Trigger getting next page event if possible
     */
    public void sendNextEvent() {
        // Asks for another page when no total is known yet or the pages loaded so far hold fewer
        // items than the total: with mPageNumCache 2 and total 45, 40 < 45 sends page 3; with
        // mPageNumCache 3, 60 is not below 45 and the view is told to stop.
        if (mTotal == 0
                || mPageNumCache * 20 < mTotal) {
            mSearchSubject.onNext(SearchEvent.ofTypeFields(3,
                    mCurrentSearchBizType, mSearchCache, mPageNumCache + 1));
        } else {
            if (mAcgView != null) {
                mAcgView.onStopView();
            }
        }
    }

    /**
     * Sends an rpage click pingback from the common parameters; a null or empty rpageExtra is sent
     * as an empty string, and nothing is sent without a pingback module.
     */
    public void addClickPingback(String pageId, String blockId, String actionId, String rpageExtra) {

        if (mPingbackModule == null) {
            return;
        }
        Map<String, String> params = getCommonPingbackParam(AppGlobals.appContext);
        mPingbackModule.sendRpageClickPingback(params, RPageRegistry.clickType,
                pageId, blockId, actionId, TextUtils.isEmpty(rpageExtra) ? "" : rpageExtra);
    }

    /**
     * Disposes the four action calls so their callbacks no longer reach the view after release.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(likeDisposable);
        RxUtils.dispose(disLikeDisposable);
        RxUtils.dispose(followAuthorDisposable);
        RxUtils.dispose(deleteMineFeedDisposable);
    }
}

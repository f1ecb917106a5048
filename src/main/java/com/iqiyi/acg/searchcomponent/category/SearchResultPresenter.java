/*
 * Runs the search results screen. Keyword and page requests go into a PublishSubject as
 * SearchEvent values. The constructor debounces that subject and switchMaps each event into
 * getSearchResult, so a newer request replaces one still in flight. Each request makes a blocking
 * Retrofit call inside Observable.create, records the bucket, event id and total count, and turns
 * the response into view models. Those models come either from the elements list or from the
 * community block picked by the biz type. The last keyword, page and biz type are cached so
 * sendNextEvent can ask for the following page. Feed like, dislike, delete and follow each keep
 * their own Disposable, so only one call of each kind runs at a time.
 */
package com.iqiyi.acg.searchcomponent.category;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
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
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchItemDividerViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchLoadingViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultCartoonViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultCircleViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultComicViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultFeedViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultPureComicCommViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultUserInfoViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultVideoViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultWrapViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.acg.searchcomponent.model.SearchResultData.SearchResultBean;
import com.iqiyi.acg.searchcomponent.model.SearchResultData.SearchResultExtraData;
import com.iqiyi.acg.searchcomponent.provider.SearchApi;
import com.iqiyi.dataloader.apis.CommunityServer;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.search.SearchVideoResultBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter that loads and parses search results.
 *
 */
public class SearchResultPresenter extends AcgBaseMvpModulePresenter<SearchCategoryView>{

    /**
     * Starting value of mCurrentSearchBizType until the first result arrives and overwrites it.
     */
    protected static final int DEFAULT_SEARCH_BIZ_TYPE = 4;
    /**
     * Built once in the constructor. Its interceptor chain passes encrypted payloads through
     * AcgHttpUtil.decrypt with the application context.
     */
    private final SearchApi searchApi;
    private CommunityServer communityServer;

    //缓存当前词搜索结果
    protected String mSearchCache;
    //缓存当前页号
    protected int mPageNumCache = 1;
    /**
     * Every search request enters here. sendNextEvent and sendSearchEvent push into it, and the
     * single subscription built in the constructor consumes it.
     */
    protected PublishSubject<SearchEvent> mSearchSubject = PublishSubject.create();
    /**
     * Set from each event's type inside switchMap before the request is built.
     * doGetAllSearchResult reads it and sends the result-page pingback only when it equals 3.
     */
    protected int mCurrentEventType = 0;
    /**
     * Updated after each result, so sendNextEvent pages with the biz type of the last finished
     * search, not of one still pending.
     */
    protected int mCurrentSearchBizType = DEFAULT_SEARCH_BIZ_TYPE;

    /**
     * Stays true until the first result reaches an attached view. While it is true, a page-1
     * request is preceded by a loading placeholder model.
     */
    private boolean mFirstLoad = true;

    /**
     * Each of these four holds the subscription of a community call still in progress. The
     * matching method starts a new call only when its field is not live, and onRelease disposes
     * all four.
     */
    private Disposable likeDisposable;
    private Disposable disLikeDisposable;
    private Disposable deleteMineFeedDisposable;
    private Disposable followAuthorDisposable;
    /**
     * Bucket and event id from the latest search response. getBkt and getEvent_id return these
     * unless a non-empty value from suggest was set.
     */
    private String mBkt;
    private String mEvent_id;
    private String mBktFromSuggest;
    private String mEvent_idFromSuggest;
    /**
     * Total result count from the latest response. It is written on the request thread in doOnNext
     * and read by sendNextEvent. A value of 0 means unknown, and then sendNextEvent keeps asking
     * for more pages.
     */
    private volatile long mTotal = 0;

    public SearchResultPresenter(Context context) {
        super(context);
        // Both clients get the same setup: an HttpConfig with the decrypting interceptors and
        // three 3L values, keyed by the same PlayerConfigHelper id.
        String searchPlatform = PlayerConfigHelper.getPlayerCoreId();
        searchApi = AcgApiFactory.createApiWithConfig(SearchApi.class, searchPlatform,
                new HttpConfig(
                        ApiHelper.buildInterceptors(encryptedData -> AcgHttpUtil.decrypt(AppGlobals.appContext, encryptedData), false),
                        3L, 3L, 3L
                )
        );
        String communityHost = PlayerConfigHelper.getPlayerCoreId();
        communityServer = AcgApiFactory.createApiWithConfig(CommunityServer.class, communityHost,
                new HttpConfig(
                        ApiHelper.buildInterceptors(encryptedData -> AcgHttpUtil.decrypt(mContext.getApplicationContext(), encryptedData), false),
                        3L, 3L, 3L
                )
        );
        // The first doOnNext logs every raw event, even those that debounce later drops.
        // debounce(150 ms) keeps an event only if no other follows it within 150 ms. switchMap
        // then disposes the previous inner Observable, so its late response is thrown away.
        mSearchSubject
                .doOnNext(
                        result -> AcgLog2.verboseObject("Response = " + result)
                )
                .debounce(150, TimeUnit.MILLISECONDS)
                .switchMap(searchEvent -> {
                    // Written before the request Observable is built, so the type check in
                    // doGetAllSearchResult sees this event's type.
                    mCurrentEventType = searchEvent.type;
                    return getSearchResult(searchEvent.extra, searchEvent.extraNumber, searchEvent.bizType);
                })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<SearchModel>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SearchModel searchResultModel) {
                        // Results that arrive while no view is attached are dropped, and
                        // mFirstLoad stays true.
                        if(mAcgView != null) {
                            mFirstLoad = false;
                            mAcgView.onUpdateSearchResult(searchResultModel);
                        }
                    }

                    // After onError the subscription on mSearchSubject has ended, so later events
                    // are not processed. Network failures do not reach here, because
                    // doGetAllSearchResult turns them into an error-coded result.
                    @Override
                    public void onError(Throwable e) {
                        if(mAcgView != null){
                            mAcgView.onUpdateResultFailed(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * On the first page while mFirstLoad is set, this emits a SearchModel holding only a loading
     * item, and concatWith then appends the real result. Otherwise it returns the request alone.
     */
    protected Observable<SearchModel> getSearchResult(String keyword, int page, int searchBizType) {
        if (page == 1 && mFirstLoad) { //首次加载需加上loading
            List<AbsSearchViewModel> viewModels = new ArrayList<>();
            viewModels.add(new SearchLoadingViewModel());
            return Observable.just(new SearchModel(viewModels, false))
                    .concatWith(doGetAllSearchResult(keyword, page, searchBizType));
        }
        return doGetAllSearchResult(keyword, page, searchBizType);
    }

    /**
     * Builds a cold Observable that runs the search synchronously when subscribed. It then records
     * response metadata and the total, converts the data to view models with hasMore and
     * isLoadMore flags, and last updates the keyword, page and biz-type caches that sendNextEvent
     * uses.
     */
    private Observable<SearchModel> doGetAllSearchResult(String keyword, int page, int searchBizType) {
        return Observable.create(new ObservableOnSubscribe<SearchResultData>() {
            @Override
            public void subscribe(final ObservableEmitter<SearchResultData> emitter) {
                Call<ComicServerBean<SearchResultData>> call =
                        searchApi.searchBooks(keyword, page, searchBizType, AcgHttpUtil.getCommonParams());
                Response<ComicServerBean<SearchResultData>> response = null;
                try {
                    // execute blocks the subscribing thread. Any exception is only printed, which
                    // leaves response null and sends it into the failure branch below.
                    response = call.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If switchMap has already moved on to a newer event, the stale response is
                // dropped without onNext or onComplete.
                if (emitter.isDisposed()) {
                    return;
                }

                // Failure means one of these: no response, a non-2xx status, no body or data, or a
                // code other than A00000. A result is still emitted, carrying only the server
                // code, which is null when no body could be read. Downstream then builds an empty
                // or end state instead of an error.
                if (response == null || !response.isSuccessful() || response.body() == null ||
                        response.body().data == null || !TextUtils.equals(response.body().code, "A00000")) {
                    String code = null;
                    // The code is kept only when a body was read. A transport failure or non-2xx
                    // status gives a result whose code is null.
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        code = response.body().code;
                    }

                    SearchResultData searchResultBean = new SearchResultData(code);
                    emitter.onNext(searchResultBean);
                } else {
                    SearchResultData searchResultBean = response.body().data;
                    emitter.onNext(searchResultBean);
                    // The pingback is posted to the main thread only for event type 3 with a
                    // non-empty elements list. Its last argument is true for every page after the
                    // first.
                    if(mCurrentEventType == 3 && searchResultBean.elements != null && searchResultBean.elements.size() > 0) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (mAcgView != null) {
                                mAcgView.sendCloudSearchResultPagePingback(searchResultBean.getExtra(), searchResultBean.elements, page != 1);
                            }
                        });
                        // When the response has debugMode 1, a March request with a true boolean
                        // extra is sent to the video component.
                        if(searchResultBean.debugMode == 1) {
                            March.newRequest("COMIC_VIDEO_COMPONENT", AppGlobals.appContext, "ACTION_SET_XXX")
                                    .extra("VALUEXXX", true).build().execute();
                        }
                    }
                }
                emitter.onComplete();
            }
        }).doOnNext(searchResultData -> {
            // Overwritten on every response, failed ones included, where these can become null.
            mBkt = searchResultData.bucket;
            mEvent_id = searchResultData.event_id;
            // The total comes from the block that matches the biz type: 9 userInfo, 7 albumInfo, 8
            // topicInfo, 12 tagInfo, 10 postInfo, 14 circleInfo, 15 shortVideoInfo. If that block
            // is null, or for any other biz type, the top-level total string is parsed instead.
            // For example, biz type 7 with albumInfo.total 45 sets mTotal to 45.
            if(searchBizType == 9 && searchResultData.userInfo != null)
                mTotal = searchResultData.userInfo.total;
            else if(searchBizType == 7 && searchResultData.albumInfo != null)
                mTotal = searchResultData.albumInfo.total;
            else if(searchBizType == 8 && searchResultData.topicInfo != null)
                mTotal = searchResultData.topicInfo.total;
            else if(searchBizType == 12 && searchResultData.tagInfo != null)
                mTotal = searchResultData.tagInfo.total;
            else if(searchBizType == 10 && searchResultData.postInfo != null)
                mTotal = searchResultData.postInfo.total;
            else if(searchBizType == 14 && searchResultData.circleInfo != null)
                mTotal = searchResultData.circleInfo.total;
            else if(searchBizType == 15 && searchResultData.shortVideoInfo != null)
                mTotal = searchResultData.shortVideoInfo.total;
            else {
                // A null or non-numeric total throws and is caught here, and mTotal is reset to 0,
                // meaning the total is unknown.
                try {
                    mTotal = Long.parseLong(searchResultData.total);
                }catch (Exception e){
                    e.printStackTrace();
                    mTotal = 0;
                }
            }
        }).map(searchResultBean -> {
            List<AbsSearchViewModel> viewModels = new ArrayList<>();
            // preParseSearchResult runs first. When it returns an empty-state item for result code
            // E00101 or E00100, the rest is skipped, and the model holds only that item with both
            // flags false.
            viewModels.addAll(preParseSearchResult(searchResultBean));
            boolean hasMore = false;
            boolean isLoadMore = false;
            if(CollectionUtils.isNullOrEmpty(viewModels)) {
                // The listed biz types read their own community block and take hasMore from that
                // block's end flag. Every other biz type parses the elements list and gets hasMore
                // from the total.
                if(searchBizType == 9
                        || searchBizType == 7
                        || searchBizType == 15
                        || searchBizType == 8
                        || searchBizType == 10
                        || searchBizType == 12
                        || searchBizType == 14) {
                    viewModels.addAll(parseCommunitySearchResult(keyword, searchBizType, page, searchResultBean));
                    // && binds tighter than ||, so each line is a self-contained check. For
                    // example, biz type 14 with circleInfo present and isEnd false gives hasMore
                    // true.
                    if(searchBizType == 9 && searchResultBean.userInfo != null && !searchResultBean.userInfo.end
                            || searchBizType == 7 && searchResultBean.albumInfo != null && !searchResultBean.albumInfo.end
                            || searchBizType == 8 && searchResultBean.topicInfo != null && !searchResultBean.topicInfo.end
                            || searchBizType == 12 && searchResultBean.tagInfo != null && !searchResultBean.tagInfo.end
                            || searchBizType == 10 && searchResultBean.postInfo != null && !searchResultBean.postInfo.end
                            || searchBizType == 14 && searchResultBean.circleInfo != null && !searchResultBean.circleInfo.isEnd
                            || searchBizType == 15 && searchResultBean.shortVideoInfo != null && !searchResultBean.shortVideoInfo.isEnd) {
                        hasMore = true;
                    }
                } else {
                    viewModels.addAll(parseSearchResult(keyword, searchBizType, page, searchResultBean));
                    // Example: page 2 with mTotal 45 gives 40 < 45, so hasMore is true. Page 3
                    // gives 60, which is not below 45, so it is false. With mTotal 0 this is never
                    // true.
                    if (page * 20 < mTotal){
                        hasMore = true;
                    }
                }
                // An empty first page becomes one SearchEmptyViewModel(2). Any other outcome,
                // including an empty later page, gets an end-state item, whether or not hasMore is
                // set.
                if(CollectionUtils.isNullOrEmpty(viewModels) && page == 1) {
                    viewModels.add(new SearchEmptyViewModel(2));
                } else
                    viewModels.add(new SearchEndViewModel()); //结束态
                // isLoadMore marks every page after the first, so a page-1 result and a later page
                // are told apart in the model.
                isLoadMore = page > 1;
            }
            return new SearchModel(viewModels, isLoadMore, hasMore);
        }).doOnNext(searchModel -> {
            // Only page-1 results replace mSearchCache. The page cache moves only while the
            // result's keyword still matches it, so a late result for an older keyword does not
            // change the page counter.
            if (page == 1) { //每次重新加载则重新赋值
                mSearchCache = keyword;
            }

            if(TextUtils.equals(keyword, mSearchCache))
                mPageNumCache = page;

            // Recorded after success or failure alike, so the next page request uses the biz type
            // of this result.
            mCurrentSearchBizType = searchBizType;
        });
    }

    public void sendDefaultEvent() {
    }

    /**
     * Asks for page mPageNumCache + 1 with the cached keyword and biz type. It stops once the
     * known total is covered. With mTotal 45 and mPageNumCache 3, 60 >= 45, so the view's progress
     * is stopped and no event is sent. With mTotal 0 it always sends.
     */
    public void sendNextEvent() {
        if (mTotal != 0 && mPageNumCache * 20 >= mTotal){
            if (mAcgView != null) {
                //结束加载进度框
                mAcgView.onStopView();
            }
            return;
        }
        mSearchSubject.onNext(
                SearchEvent.ofTypeFields(3, mCurrentSearchBizType, mSearchCache, mPageNumCache + 1)
        );
    }

    /**
     * Starts a new search at page 1. The page-1 path of the result resets mSearchCache to this
     * keyword. Because all events share the debounced subject, a second call within 150 ms
     * replaces this one.
     */
    public void sendSearchEvent(String keyword, int searchBizType) {
        mSearchSubject.onNext(
                SearchEvent.ofBizTypeFields(3, searchBizType, keyword, 1)
        );
    }

    /**
     * Maps two server result codes to empty-state items: E00101 gives SearchEmptyViewModel(2) and
     * E00100 gives SearchEmptyViewModel(1). A null bean, an empty code or any other code gives an
     * empty list, and the caller then parses the data as usual.
     */
    private List<AbsSearchViewModel> preParseSearchResult(SearchResultData searchResultBean) {
        List<AbsSearchViewModel> viewModels = new ArrayList<>();
        if(searchResultBean != null && !TextUtils.isEmpty(searchResultBean.result_code))
            if (TextUtils.equals(searchResultBean.result_code, "E00101")) {
                viewModels.add(new SearchEmptyViewModel(2));
            } else if (TextUtils.equals(searchResultBean.result_code, "E00100")) {
                viewModels.add(new SearchEmptyViewModel(1));
            }
        return viewModels;
    }

    /**
     * Walks the elements list in order. It skips null entries and any business value outside 1 to
     * 4, so the result holds at most one model per element. A null bean or empty list gives an
     * empty list, which the caller turns into the empty or end item.
     */
    private List<AbsSearchViewModel> parseSearchResult(String keyword, int searchBizType, int page, SearchResultData searchResultBean) {
        List<AbsSearchViewModel> viewModels = new ArrayList<>();
        //搜索结果为空
        if (null == searchResultBean || CollectionUtils.isNullOrEmpty(searchResultBean.elements)) {
            return viewModels;
        }
        TypeCodeMapper.toServerType(searchBizType);
        SearchResultExtraData extraData = searchResultBean.getExtra();

        if (!CollectionUtils.isNullOrEmpty(searchResultBean.elements)) {
            for (final SearchResultBean searchResultBeanInner : searchResultBean.elements) {
                if (searchResultBeanInner == null) {
                    continue;
                }
                if (!(searchResultBeanInner.business == 2 ||
                        searchResultBeanInner.business == 1 ||
                        searchResultBeanInner.business == 3 ||
                        searchResultBeanInner.business == 4)) {
                    continue;
                }
                // A fresh single-item list per element, so each wrapper owns its own list.
                List<AbsSearchViewModel> wrapItems = new ArrayList<>();
                switch(searchResultBeanInner.business){
                    case 3:
                        //ignored
                        break;
                    case 2:
                        // Business 2 and 1 are wrapped in a SearchResultWrapViewModel, with 29 and
                        // 30 respectively and an empty title. Business 4 is added directly, and
                        // business 3 adds nothing.
                        wrapItems.add(new SearchResultComicViewModel(searchResultBeanInner, keyword, extraData));
                        viewModels.add(new SearchResultWrapViewModel(wrapItems, 29, "", extraData));
                        break;
                    case 1:
                        wrapItems.add(new SearchResultCartoonViewModel(searchResultBeanInner, keyword, extraData));
                        viewModels.add(new SearchResultWrapViewModel(wrapItems, 30, "", extraData));
                        break;
                    case 4:
                        viewModels.add(new SearchResultPureComicCommViewModel(searchResultBeanInner, keyword, extraData));
                        break;
                }
            }
            //若最后一个是header,移除
            if (!viewModels.isEmpty() && viewModels.get(viewModels.size() - 1) instanceof SearchBlockHeaderViewModel) {
                viewModels.remove(viewModels.size() - 1);
            }
        }
        return viewModels;
    }

    /**
     * Reads only the block that matches searchBizType, so at most one of the loops below adds
     * items. A null bean, a missing block or an empty list gives an empty list.
     */
    private List<AbsSearchViewModel> parseCommunitySearchResult(String keyword, int searchBizType, int page, SearchResultData searchResultBean) {
        List<AbsSearchViewModel> viewModels = new ArrayList<>();
        if(searchResultBean != null){
            TypeCodeMapper.toServerType(searchBizType);
            SearchResultExtraData extraData = searchResultBean.getExtra();
            if(searchBizType == 9 && searchResultBean.userInfo != null && !CollectionUtils.isNullOrEmpty(searchResultBean.userInfo.dataList)){
                for(InterestedUserInfo interestedUserInfo : searchResultBean.userInfo.dataList){
                    viewModels.add(new SearchResultUserInfoViewModel(interestedUserInfo, keyword, extraData));
                }
            }

            if(searchBizType == 7 && searchResultBean.albumInfo != null && !CollectionUtils.isNullOrEmpty(searchResultBean.albumInfo.dataList)){
                for(FeedAlbumBean albumInfo: searchResultBean.albumInfo.dataList){
                    viewModels.add(new SearchResultAlbumInfoViewModel(albumInfo, keyword, extraData));
                }
            }

            if(searchBizType == 8 && searchResultBean.topicInfo != null && !CollectionUtils.isNullOrEmpty(searchResultBean.topicInfo.dataList)){
                for(TopicBean topicBean: searchResultBean.topicInfo.dataList){
                    viewModels.add(new SearchResultTopicInfoViewModel(topicBean, keyword, extraData));
                }
            }

            if(searchBizType == 12 && searchResultBean.tagInfo != null && !CollectionUtils.isNullOrEmpty(searchResultBean.tagInfo.dataList)){
                for(FeedTagBean feedTagBean: searchResultBean.tagInfo.dataList){
                    viewModels.add(new SearchResultTagInfoViewModel(feedTagBean, keyword, extraData));
                }
            }

            if(searchBizType == 10 && searchResultBean.postInfo != null && !CollectionUtils.isNullOrEmpty(searchResultBean.postInfo.dataList)){
                for(int i = 0; i < searchResultBean.postInfo.dataList.size(); i++){
                    FeedModel feedModel = searchResultBean.postInfo.dataList.get(i);
                    // The last feed of a block whose end flag is set gets true as its fourth
                    // argument. Every feed, the last one included, is followed by a divider item,
                    // so a page of n feeds yields 2n models.
                    SearchResultFeedViewModel viewModel = new SearchResultFeedViewModel(feedModel, keyword, extraData, searchResultBean.postInfo.end && i == searchResultBean.postInfo.dataList.size() - 1);
                    viewModels.add(viewModel);
                    viewModels.add(new SearchItemDividerViewModel());
                }
            }

            if(searchBizType == 14 && searchResultBean.circleInfo != null && !CollectionUtils.isNullOrEmpty(searchResultBean.circleInfo.dataList)){
                for(int i = 0; i < searchResultBean.circleInfo.dataList.size(); i++){
                    CircleVo vo = searchResultBean.circleInfo.dataList.get(i);
                    viewModels.add(new SearchResultCircleViewModel(vo, keyword, extraData));
                }
            }

            if(searchBizType == 15 && searchResultBean.shortVideoInfo != null && !CollectionUtils.isNullOrEmpty(searchResultBean.shortVideoInfo.elements)){
                for(int i = 0; i < searchResultBean.shortVideoInfo.elements.size(); i++){
                    SearchVideoResultBean vo = searchResultBean.shortVideoInfo.elements.get(i);
                    // durationStr is written on the response bean itself before its view model is
                    // made.
                    vo.durationStr = CountFormatUtils.formatDurationString(vo.duration);
                    viewModels.add(new SearchResultVideoViewModel(vo, keyword, extraData));
                }
            }
        }
        return viewModels;
    }

    /**
     * Does nothing when there is no pingback module. A null or empty subType is sent as an empty
     * string.
     */
    public void addClickPingback(String rseat, String rseatId, String r, String subType) {
        if (mPingbackModule == null) return;
        mPingbackModule.sendClickPingbackWithRpage(getCommonPingbackParam(AppGlobals.appContext), RPageRegistry.clickType,
                rseat, rseatId, r, TextUtils.isEmpty(subType) ? "" : subType);
    }

    /**
     * Starts a like request only when no earlier like is still live. Its Disposable is taken in
     * onSubscribe and disposed on error or completion, which lets the next call through. Params
     * are the common ones plus user id ("0" when empty), feed id, entity type FEED and the target
     * uid.
     */
    public void likeFeed(final String feedId, String uid){
        if(!RxUtils.isNotDisposed(likeDisposable)){
            Map<String, String> params = getCommonRequestParam(mContext);
            params.put("userId", getCurrentUserId());
            params.put("entityId", feedId);
            params.put("entityType", "FEED");
            params.put("toUid", uid);
            AcgHttpUtil.callForData(communityServer.likeFeed(params)).compose(RxTransformers.asyncTransformer()).subscribe(new Observer<LikeBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    likeDisposable = d;
                }

                @Override
                public void onNext(LikeBean likeBean) {
                    mAcgView.onLikeSuccess(feedId, likeBean.total);
                }

                @Override
                public void onError(Throwable e) {
                    mAcgView.onLikeFailed(feedId, e);
                    RxUtils.dispose(likeDisposable);
                }

                @Override
                public void onComplete() {
                    RxUtils.dispose(likeDisposable);
                }
            });
        }
    }

    /**
     * Same guard and params as likeFeed, but sent to the dislike endpoint and reported through the
     * dislike callbacks.
     */
    public void disLikeFeed(final String feedId, String uid){
        if(!RxUtils.isNotDisposed(disLikeDisposable)){
            Map<String, String> params = getCommonRequestParam(mContext);
            params.put("userId", getCurrentUserId());
            params.put("entityId", feedId);
            params.put("entityType", "FEED");
            params.put("toUid", uid);
            AcgHttpUtil.callForData(communityServer.disLikeFeed(params)).compose(RxTransformers.asyncTransformer()).subscribe(new Observer<LikeBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disLikeDisposable = d;
                }

                @Override
                public void onNext(LikeBean likeBean) {
                    mAcgView.onDisLikeSuccess(feedId, likeBean.total);
                }

                @Override
                public void onError(Throwable e) {
                    mAcgView.onDisLikeFailed(feedId, e);
                    RxUtils.dispose(disLikeDisposable);
                }

                @Override
                public void onComplete() {
                    RxUtils.dispose(disLikeDisposable);
                }
            });
        }
    }

    /**
     * onFollowing is reported as soon as the call subscribes. An ApiNoDataException counts as
     * success, so a reply with no data still reports onFollowSuccess.
     */
    public void followAuthor(final String userId){
        if(!RxUtils.isNotDisposed(followAuthorDisposable)){
            Map<String, String> params = getCommonRequestParam(mContext);
            params.put("followId", userId);
            AcgHttpUtil.callForData(communityServer.followUser(params)).compose(RxTransformers.<Boolean>asyncTransformer()).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    mAcgView.onFollowing(userId);
                    followAuthorDisposable = d;
                }

                @Override
                public void onNext(Boolean isSuccess) {
                    mAcgView.onFollowSuccess(userId);
                }

                @Override
                public void onError(Throwable e) {
                    if(e instanceof ApiNoDataException){
                        mAcgView.onFollowSuccess(userId);
                    }else {
                        mAcgView.onFollowFailed(userId, e);
                    }
                    RxUtils.dispose(followAuthorDisposable);
                }

                @Override
                public void onComplete() {
                    RxUtils.dispose(followAuthorDisposable);
                }
            });
        }
    }

    /**
     * Returns the string "0" when the user id is null or empty. The like and dislike params depend
     * on this.
     */
    public String getCurrentUserId(){
        return TextUtils.isEmpty(UserInfoModule.getUserId()) ? "0" : UserInfoModule.getUserId();
    }

    public boolean isFunVip(){
        return UserInfoModule.hasMonthlyMemberLegacy();
    }

    @Override
    public void onRelease() {
        // Disposing here stops the pending community callbacks from reaching the view after
        // release.
        super.onRelease();
        RxUtils.dispose(likeDisposable);
        RxUtils.dispose(disLikeDisposable);
        RxUtils.dispose(followAuthorDisposable);
        RxUtils.dispose(deleteMineFeedDisposable);
    }

    /**
     * Sends the current user id and feed id in a body, with the common params. Success goes to the
     * view. Failure is shown only as a toast: the server message for an ApiException while the
     * network is up, a generic network error otherwise, or an offline message with no network.
     */
    public void deleteMineFeed(final String feedId){
        if(!RxUtils.isNotDisposed(deleteMineFeedDisposable)){
            DeleteFeedBody body = new DeleteFeedBody(getCurrentUserId(), feedId);
            Map<String, String> map = getCommonRequestParam(mContext);
            AcgHttpUtil.callForData(communityServer.deleteFeed(map, body)).compose(RxTransformers.asyncTransformer()).subscribe(new Observer<FeedModel>() {
                @Override
                public void onSubscribe(Disposable d) {
                    deleteMineFeedDisposable = d;
                }

                @Override
                public void onNext(FeedModel feedModel) {
                    if(mAcgView != null){
                        mAcgView.onDeleteFeedByIdSuccess(feedId);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if(NetUtils.isNetworkAvailable(mContext)){
                        if(e instanceof ApiException){
                            ApiException exception = (ApiException) e;
                            ToastHelper.showToast(mContext, exception.getMessage());
                        }else
                            ToastHelper.showToastRes(mContext, R.string.api_network_error);
                    }else
                        ToastHelper.showToastRes(mContext, R.string.network_invalid_error);
                    RxUtils.dispose(deleteMineFeedDisposable);
                }

                @Override
                public void onComplete() {
                    RxUtils.dispose(deleteMineFeedDisposable);
                }
            });
        }
    }

    public boolean isLogin(){
        return UserInfoModule.isLogin();
    }

    public String getUid(){
        return UserInfoModule.getUserId();
    }

    /**
     * Looks up local reading history for publicationId through a March call to the history
     * component, and hands it to the view with the caller's flags unchanged. An empty id or any
     * error takes the onError path, which reports null, so the view gets one callback either way
     * while attached.
     */
    public void queryHistory(final int type, final String publicationId, final boolean jumpToDetailOrReader, final boolean portrait) {
        Observable.create((ObservableOnSubscribe<AcgHistoryItemData>) e -> {
            if(TextUtils.isEmpty(publicationId))
                e.onError(new NullPointerException());
            else{
                AcgHistoryItemData localData = (AcgHistoryItemData)
                        March.newRequest("AcgHistoryComponent", AppGlobals.appContext, "ACTION_QUERY")
                                .extra("extra", publicationId)
                                .build().executeAndGetResult();
                e.onNext(localData);
                e.onComplete();
            }
        }).compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<AcgHistoryItemData>(){
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AcgHistoryItemData acgHistoryItemData) {
                        if(mAcgView != null){
                            mAcgView.onFetchedReadHistory(type, publicationId, acgHistoryItemData, jumpToDetailOrReader, portrait);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(mAcgView != null){
                            mAcgView.onFetchedReadHistory(type, publicationId, null, jumpToDetailOrReader, portrait);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the common Babel params with rpage set, adding s2 only when it is non-empty.
     */
    public void sendBabelPagePingback(String rpage, String s2) {
        if (mPingbackModule == null) return;
        Map<String, String> pingbackMap = getCommonBabelPingbackParam(mContext);
        pingbackMap.put("rpage", rpage);
        if (!TextUtils.isEmpty(s2)) {
            pingbackMap.put("s2", s2);
        }
        mPingbackModule.sendPayPingback(pingbackMap);
    }

    /**
     * Sends the same event twice. The play pingback starts from the common params, copies
     * ip_address into ip, sets rpage and s_qpids, and then pingbackMap can override any key. The
     * click pingback starts from the Babel params and applies pingbackMap first. It then sets
     * rpage, s_il, app version, device ids, export key, network type and an empty aid, so those
     * fixed fields win over pingbackMap.
     */
    public void sendCloudSearchPingback(String rpage, Map<String, String> pingbackMap, String s_il) {
        if (mPingbackModule == null) return;

        Map<String, String> playerParams = getCommonPingbackParam(AppGlobals.appContext);
        // Either common-params call may return null, so each falls back to an empty map before
        // keys are added.
        if (playerParams == null) {
            playerParams = new HashMap<>();
        }
        if (playerParams.containsKey("ip_address")) {
            playerParams.put("ip", playerParams.get("ip_address"));
        }
        playerParams.put("rpage", rpage);
        if (s_il != null) {
            playerParams.put("s_qpids", s_il);
        }
        playerParams.putAll(pingbackMap);
        mPingbackModule.sendPlayPingback(playerParams);


        Map<String, String> babelParams = getCommonBabelPingbackParam(AppGlobals.appContext);
        if (babelParams == null) {
            babelParams = new HashMap<>();
        }
        babelParams.putAll(pingbackMap);
        babelParams.put("rpage", rpage);
        babelParams.put("s_il", s_il == null ? "" : s_il);
        babelParams.put("v", DeviceInfo.getAppVersion());
        babelParams.put("iqid", DeviceInfo.getIqid(AppGlobals.appContext));
        babelParams.put("biqid", DeviceInfo.getBaseIqid(AppGlobals.appContext));
        babelParams.put("mkey", AppInitializer.getExportKey());
        babelParams.put("ntwk", NetUtils.getNetworkTypeName(AppGlobals.appContext));
        babelParams.put("aid", "");
        mPingbackModule.sendClickPingback(babelParams);
    }

    /**
     * A non-empty value set from suggest takes priority over the one from the latest search
     * response.
     */
    public String getBkt() {
        return TextUtils.isEmpty(mBktFromSuggest) ? mBkt : mBktFromSuggest;
    }

    public String getEvent_id() {
        return TextUtils.isEmpty(mEvent_idFromSuggest) ? mEvent_id : mEvent_idFromSuggest;
    }

    /**
     * Passing null or an empty string makes getBkt fall back to the search response value again.
     */
    public void setBktFromSuggest(String bktFromSuggest) {
        mBktFromSuggest = bktFromSuggest;
    }

    /**
     * Passing null or an empty string makes getEvent_id fall back to the search response value
     * again.
     */
    public void setEventIdFromSuggest(String eventIdFromSuggest) {
        mEvent_idFromSuggest = eventIdFromSuggest;
    }

}

/*
 * Drives the search suggestion page: UI calls push SearchEvents into a PublishSubject, and the
 * presenter debounces them and maps each event type to an Observable that builds a SearchModel of
 * view models. That model goes to the attached SearchSuggestView. Events cover typed text (a
 * network suggest query), the default and refresh views (history plus recommendations), clearing
 * history, and an empty event. Search history lives in an in-memory list that is loaded lazily
 * from SharedPreferences as one "$$"-joined string and written back after each change. Pingback
 * helpers forward page, show and click statistics to the pingback module when one is present.
 */
package com.iqiyi.acg.searchcomponent.suggest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.searchcomponent.SearchEvent;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchSuggestData;
import com.iqiyi.acg.searchcomponent.provider.SearchApi;
import com.iqiyi.acg.searchcomponent.suggest.recommend.SearchRecommendFViewModel;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class SearchSuggestPresenter extends AcgBaseMvpModulePresenter<SearchSuggestView> {
    /**
     * This is a copy-on-write list, so iterating it, as SearchHistoryViewModel's constructor does,
     * sees a stable snapshot while other calls change it. The list is not capped in memory;
     * saveHistoryLabels and SearchHistoryViewModel each take only the first ten entries.
     */
    protected final List<String> mHistoriesCache = new CopyOnWriteArrayList<>();  //默认存储最近10条
    /**
     * This is the single input to the pipeline built in the constructor; the public send* methods
     * only emit events into it.
     */
    protected PublishSubject<SearchEvent> mSearchSubject = PublishSubject.create();
    private int mSourcePage;

    private FragmentManager fragmentManager;
    private int mHotSearchType = 1;
    /**
     * The value -1 lets an empty type-2 event fall back to the default history view. The value 14
     * makes onNext empty every model's view-model list before passing it on. Because the value is
     * read when each event is handled, a change affects only later events.
     */
    private int mSearchResultType = -1;

    private final SearchApi api;

    public SearchSuggestPresenter(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
        String playerCode = PlayerConfigHelper.getPlayerCoreId();
        // Response bytes go through an interceptor that calls AcgHttpUtil.decrypt with the
        // application context before Retrofit parses them.
        HttpConfig config = new HttpConfig(ApiHelper.buildInterceptors(bytes -> AcgHttpUtil.decrypt(AppGlobals.appContext, bytes), true), 5L, 5L, 5L);
        api = AcgApiFactory.createApiWithConfig(SearchApi.class, playerCode, config);

        //当接收到事件后，延迟250ms，并剔除中间事件
        mSearchSubject.debounce(250, TimeUnit.MILLISECONDS)
                .switchMap(searchEvent -> {
                    // Debounce passes only the last event of a burst. switchMap then disposes the
                    // previous inner Observable when a new one starts, so typing "a", "ab" and
                    // "abc" within 250 ms each sends one query, for "abc", and a slower earlier
                    // query never reaches the view.
                    switch (searchEvent.type) {
                        case 0:
                            return getDefaultObservable();
                        case 2:
                            // On other result types, empty text still goes to the suggest API with
                            // an empty label.
                            if (TextUtils.isEmpty(searchEvent.extra) && mSearchResultType == -1) {   //如果提示词为空，且结果页为默认页
                                return getDefaultObservable();
                            } else {
                                return getSuggestWordsObservable(searchEvent.extra);
                            }
                        case 6:
                            // Switching to an empty source disposes any pending suggest request
                            // and emits nothing, so the view keeps its current content.
                            return Observable.empty();
                        case 7:
                            return getRefreshHistoryObservable();
                        case 4:
                            return clearHistoryObservable();
                        default:
                            break;
                    }
                    return null;
                })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<SearchModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SearchModel searchModel) {
                        if (mAcgView != null) {
                            // The model is still delivered, with an empty list, so the view gets
                            // an update and no suggestions appear.
                            if (mSearchResultType == 14 && searchModel != null && !CollectionUtils.isEmpty(searchModel.viewModels)) {
                                searchModel.viewModels.clear();
                            }
                            mAcgView.onUpdateSearchResult(searchModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            // Pipeline errors are passed to the view only while one is attached.
                            mAcgView.onUpdateResultFailed(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        //先从本地读取历史记录，用$$分割
        getHistoryLabelsFromLocale();
    }

    /**
     * Created lazily and reused by the default and clear paths, so those screens share one
     * recommendation instance; getRefreshHistoryObservable builds a new one each time.
     */
    private SearchRecommendFViewModel mSearchRecommendFViewModel;

    /**
     * 生成推荐ViewModel，每次返回同一个实例
     *
     * @return SearchRecommendFViewModel
     */
    private SearchRecommendFViewModel generateSearchRecommendViewModel() {
        if (mSearchRecommendFViewModel == null) {
            mSearchRecommendFViewModel = new SearchRecommendFViewModel(fragmentManager);
        }
        return mSearchRecommendFViewModel;
    }

    /**
     * 从SharedPreferences里读取本地历史记录，并存放在mHistoriesCache中
     */
    protected void getHistoryLabelsFromLocale() {
        //只有内存中不存在才去读本地存储
        if (mHistoriesCache.size() == 0) {
            // The store is read only while the cache is empty, so an in-memory cache always wins.
            // After a clear, the read happens again and finds the empty string saved by
            // clearHistoryObservable.
            SharedPreferences sharedPreferences = AppGlobals.appContext.getSharedPreferences("search_history", Context.MODE_PRIVATE);
            String content = sharedPreferences.getString("History", "");
            if (!TextUtils.isEmpty(content)) {
                // "$" is a regex anchor, so the delimiter is escaped. "a$$b" gives [a, b], while
                // "a$$$$b" gives [a, "", b]; String.split drops trailing empty pieces but keeps
                // inner ones, which SearchHistoryViewModel skips.
                String[] splits = content.split("\\$\\$");
                mHistoriesCache.addAll(Arrays.asList(splits));
            }
        }
    }

    /**
     * 字符串转化为模板对象
     *
     * @param label 输入词
     * @return 模板对象
     */
    protected Observable<SearchModel> getSuggestWordsObservable(final String label) {
        return Observable.create((ObservableOnSubscribe<SearchSuggestData>) e -> {
            Call<ComicServerBean<SearchSuggestData>> call = api.getSuggest(label, AcgHttpUtil.getCommonParams());
            Response<ComicServerBean<SearchSuggestData>> response = null;
            try {
                // The call is blocking and runs inside subscribe, on the thread of whichever
                // scheduler RxUtils.asyncTransformer applies.
                response = call.execute();
            } catch (IOException e1) {
                // A network failure is only logged; response stays null and the request ends as an
                // empty result, not an Rx error.
                AcgLog2.logNetMessage("IOException.e=" + e1);
            }
            // Once switchMap has moved on to a newer event, this emitter is disposed, and the
            // finished response is dropped without emitting.
            if (e.isDisposed()) {
                return;
            }
            if (response != null && response.isSuccessful() && response.body() != null && response.body().data != null && response.body().data.elements != null) {
                e.onNext(response.body().data);
            } else {
                // Any non-success response or missing body, data or element list yields an empty
                // data object; the map below also accepts null elements.
                e.onNext(new SearchSuggestData());
            }
            e.onComplete();
        }).map(suggestData -> {
            List<AbsSearchViewModel> suggestViewModels = new ArrayList<>();
            List<SearchSuggestData.InnerDataBean> elements = suggestData.elements;
            // Entries with an empty suggest string are skipped. The typed label goes to each view
            // model so the matching text can be highlighted.
            if (elements != null && elements.size() > 0) {
                for (SearchSuggestData.InnerDataBean bean : suggestData.elements) {
                    if (!TextUtils.isEmpty(bean.getSuggest())) {
                        SearchSuggestViewModel searchSuggestViewModel = new SearchSuggestViewModel(suggestData, bean, bean.getSuggest(), label);
                        suggestViewModels.add(searchSuggestViewModel);
                    }
                }
            }
            return suggestViewModels;
        }).map(suggestViewModels -> {
            // At most five suggestions are kept: eight valid ones become the first five, and four
            // stay four.
            if (suggestViewModels.size() >= 5) {
                return suggestViewModels.subList(0, 5);
            }
            return suggestViewModels;
        }).map(suggestViewModels -> new SearchModel(suggestViewModels, false));
    }

    /**
     * 拉取默认推荐词：最近搜索词 + 推荐
     *
     * @return 模板对象
     */
    protected Observable<SearchModel> getDefaultObservable() {
        return Observable.create(e -> {
            List<AbsSearchViewModel> viewModels = new ArrayList<>();
            // The cache is loaded here on demand, so a cleared or empty cache picks up whatever is
            // in the store.
            getHistoryLabelsFromLocale();  //先拉一次本地信息
            if (mHistoriesCache.size() > 0) {
                // The history view model copies at most ten entries, so later cache edits do not
                // change a model that was already emitted.
                viewModels.add(new SearchHistoryViewModel(mHistoriesCache));
            }
            // The recommendation model is always appended, so the default model is never empty,
            // even with no history.
            viewModels.add(generateSearchRecommendViewModel());

            if (e.isDisposed()) {
                return;
            }
            e.onNext(new SearchModel(viewModels, false));
            e.onComplete();
        });
    }

    /**
     * 拉取本地最新历史推荐词模板对象
     *
     * @return 模板对象
     */
    protected Observable<SearchModel> getRefreshHistoryObservable() {
        return Observable.create(e -> {
            List<AbsSearchViewModel> viewModels = new ArrayList<>();
            getHistoryLabelsFromLocale();  //刷新数据，先拉一次本地信息
            if (mHistoriesCache.size() > 0) {
                viewModels.add(new SearchHistoryViewModel(mHistoriesCache));
            }
            // Unlike the default path, this builds a new recommendation model on every refresh.
            viewModels.add(new SearchRecommendFViewModel(fragmentManager));

            if (e.isDisposed()) {
                return;
            }
            e.onNext(new SearchModel(viewModels, false));
            e.onComplete();
        });
    }

    /**
     * 刷新历史记录
     */
    public void sendRefreshHistoryEvent() {
        // Like every event, this goes through the 250 ms debounce, so it takes effect after a
        // short delay and is dropped if another event follows within that window.
        mSearchSubject.onNext(SearchEvent.createType7Event());
    }

    /**
     * 手动删除全部历史记录
     */
    public void sendCLearHistoryEvent() {
        mSearchSubject.onNext(SearchEvent.createType4Event());
    }

    /**
     * 清除全部历史记录
     *
     * @return 只含推荐的模板对象
     */
    protected Observable<SearchModel> clearHistoryObservable() {
        return Observable.create(e -> {
            List<AbsSearchViewModel> viewModels = new ArrayList<>();
            // The empty cache is saved right away; otherwise the next getHistoryLabelsFromLocale
            // would find the cache empty and reload the old history from the store.
            mHistoriesCache.clear();
            saveHistoryLabels();
            viewModels.add(generateSearchRecommendViewModel());
            if (e.isDisposed()) {
                return;
            }
            e.onNext(new SearchModel(viewModels, false));
            e.onComplete();
        });
    }

    /**
     * 进行拉取提示词的顶层方法，暴露出来用来直接请求数据
     *
     * @param hitSuggest 输入词
     */
    public void sendSuggestEvent(String hitSuggest) {
        // The text is carried in the event's extra field, which the type-2 branch uses as the
        // query label.
        mSearchSubject.onNext(SearchEvent.createExtraEvent(hitSuggest));
    }

    /**
     * 将搜索词放到历史记录最前面并保存
     *
     * @param label 用户搜索的label
     */
    protected void addHistoryLabel(String label) {
        // This moves an existing label to the front instead of adding it twice: [a, b, c] plus b
        // gives [b, a, c], and a new label d gives [d, b, a, c].
        if (mHistoriesCache.contains(label)) {
            mHistoriesCache.remove(label);
        }
        mHistoriesCache.add(0, label);
        saveHistoryLabels();
    }

    /**
     * 将最近10条搜索词用$$连接后保存到SharedPreferences
     */
    protected void saveHistoryLabels() {
        StringBuilder historyLabels = new StringBuilder();
        if (mHistoriesCache.size() > 0) {
            // Only the first ten entries are joined: [x, y] is stored as "x$$y", and an empty
            // cache is stored as "", which reads back as no history.
            int count = Math.min(10, mHistoriesCache.size());
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    historyLabels.append(mHistoriesCache.get(i));
                } else {
                    historyLabels.append("$$").append(mHistoriesCache.get(i));
                }
            }
        }
        SharedPreferences sharedPreferences = AppGlobals.appContext.getSharedPreferences("search_history", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate read by getHistoryLabelsFromLocale already sees the new string.
        sharedPreferences.edit().putString("History", historyLabels.toString()).apply();
    }

    /**
     * 发送页面pingback
     *
     * @param rpage 页面
     * @param s2    s2值，为空时不发送
     */
    void sendBabelPagePingback(String rpage, String s2) {
        // Without a pingback module this does nothing.
        if (mPingbackModule != null) {
            Map<String, String> params = getCommonBabelPingbackParam(mContext);
            params.put("rpage", rpage);
            // s2 is added only when it is non-empty; rpage is always set.
            if (!TextUtils.isEmpty(s2)) {
                params.put("s2", s2);
            }
            mPingbackModule.sendPayPingback(params);
        }
    }

    /**
     * 结果页show&click展示，显示
     *
     * @param rpage 结果页
     * @param block s3值
     */
    public void sendResultItemShowPingback(String rpage, String block, String resourceType, int position) {
        if (mPingbackModule == null) {
            return;
        }
        Map<String, String> params = getCommonPingbackParam(AppGlobals.appContext);
        // The position is sent as a decimal string alongside the common parameters.
        params.put("position", String.valueOf(position));
        mPingbackModule.sendRpagePingback(params, RPageRegistry.blockValue, rpage, block, resourceType, "");
    }

    /**
     * 结果页show&click展示，点击
     *
     * @param rpage 结果页
     * @param block s3值
     */
    public void sendResultItemClickPingback(String rpage, String block, String resourceType, int position) {
        if (mPingbackModule == null) {
            return;
        }
        Map<String, String> params = getCommonPingbackParam(AppGlobals.appContext);
        params.put("position", String.valueOf(position));
        // This matches the show pingback except that it sends the click type instead of the block
        // value.
        mPingbackModule.sendRpagePingback(params, RPageRegistry.clickType, rpage, block, resourceType, "");
    }

    public void addClickPingback(String rpage, String block, String rseat, String contentType) {
        if (mPingbackModule == null) {
            return;
        }
        // A null or empty content type is sent as "".
        mPingbackModule.sendRpagePingback(getCommonPingbackParam(AppGlobals.appContext), RPageRegistry.clickType, rpage, block,
                rseat,
                TextUtils.isEmpty(contentType) ? "" : contentType);
    }

    public void sendEmptyEvent() {
        // A type-6 event becomes an empty source in switchMap, which cancels any pending suggest
        // request.
        mSearchSubject.onNext(SearchEvent.createType6Event());
    }

    public void sendDefaultEvent() {
        mSearchSubject.onNext(SearchEvent.createBizType4Event());
    }

    public void setSearchResultType(int searchType) {
        mSearchResultType = searchType;
    }

    public void setHotSearchType(int type) {
        mHotSearchType = type;
    }

    public void setSourcePage(int sourcePage) {
        mSourcePage = sourcePage;
    }
}

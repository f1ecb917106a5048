/*
 * Drives a search screen: events pushed onto mSearchSubject are debounced, then mapped by type to
 * one of the abstract Observable factories that subclasses supply, and the resulting SearchModel
 * values reach the attached view on the main thread. Alongside that pipeline it keeps the search
 * history as an in-memory list, loaded from and saved to SharedPreferences as one delimited
 * string. It also sends click, search and cloud-search pingbacks through the base class's pingback
 * module when one is present.
 */
package com.iqiyi.acg.searchcomponent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public abstract class AbsAcgSearchPresenter extends AcgBaseMvpModulePresenter<SearchView> {

    protected PublishSubject<SearchEvent> mSearchSubject;
    protected volatile SearchModel mSearchModelCache;

    protected String mSearchCache;
    /**
     * History with the newest entry at index 0; the copy-on-write list can be read while another
     * thread edits it without throwing.
     */
    protected final List<String> mHistoriesCache = new CopyOnWriteArrayList<>();
    protected List<String> mHotCache;
    protected String mDefaultWord;
    protected int mPageNumCache = 1;

    /**
     * Set from each event as switchMap takes it, so it reflects the last dispatched request rather
     * than the last result shown.
     */
    protected int mCurrentEventType = 0;
    protected int mCurrentSearchBizType = DEFAULT_SEARCH_BIZ_TYPE;

    public abstract void sendSearchDefaultEvent();

    public abstract void sendDefaultEvent();

    public abstract void sendRestoreResultEvent();

    public abstract void sendSuggestEvent(String prefix);

    public abstract void sendSearchEvent(String query, int pageNum);

    public abstract void sendSearchEvent(String query);

    public abstract void sendCLearHistoryEvent();

    public abstract void sendNextEvent();

    public abstract void sendSearchData(int index, String keyWord, int type);

    public abstract void queryHistory(int limit, String prefix, boolean refresh);

    public abstract void getDefaultWord();

    public abstract void scrollSmoothlyDelayed(int distance);

    protected abstract Observable<SearchModel> getDefaultObservable();

    protected abstract Observable<SearchModel> getSuggestWordsObservable(String prefix);

    protected abstract Observable<SearchModel> getSearchResult(String query, int pageNum, int bizType);

    protected abstract Observable<SearchModel> getRestoreResult();

    protected abstract Observable<SearchModel> clearHistoryObservable();

    protected abstract String getHistorySpName();

    protected static final int DEFAULT_SEARCH_BIZ_TYPE = 4;

    public AbsAcgSearchPresenter(Context context) {
        super(context);
        mSearchSubject = PublishSubject.create();

        // debounce keeps only the last event of any burst spaced closer than 150 ms, so quick
        // typing issues one request. switchMap then drops the pending result of an older request
        // once a newer event arrives, so a stale query cannot overwrite a newer one in the view.
        mSearchSubject
                .doOnNext(searchEvent -> AcgLog2.verboseObject("Response = " + searchEvent))
                .debounce(150L, TimeUnit.MILLISECONDS)
                .switchMap(new Function<SearchEvent, ObservableSource<SearchModel>>() {
                    @Override
                    public ObservableSource<SearchModel> apply(SearchEvent event) throws Exception {
                        // Because debounce emits on RxJava's computation scheduler, this field is
                        // written off the main thread.
                        mCurrentEventType = event.type;
                        // 0 default, 2 suggest words, 3 search result, 4 clear history, 5 restore result
                        switch (mCurrentEventType) {
                            case 4:
                                return clearHistoryObservable();
                            case 5:
                                return getRestoreResult();
                            case 2:
                                // A type-2 event with an empty prefix falls back to the default
                                // page instead of asking for suggestions.
                                return TextUtils.isEmpty(event.extra) ? getDefaultObservable() : getSuggestWordsObservable(event.extra);
                            case 3:
                                return getSearchResult(event.extra, event.extraNumber, event.bizType);
                            case 0:
                                return getDefaultObservable();
                            default:
                                return null;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {
                    if (mAcgView != null) {
                        mAcgView.onUpdateResultFailed(e);
                    }
                })
                .retry()
                .subscribe(new Observer<SearchModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SearchModel value) {
                        // Results arriving after the view has detached are dropped.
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

    public void addClickPingback(String rpage, String block, String r, String plst) {
        if (mPingbackModule == null) {
            return;
        }
        mPingbackModule.sendRpageClickPingback(getCommonPingbackParam(AppGlobals.appContext),
                RPageRegistry.clickType,
                rpage, block, r,
                TextUtils.isEmpty(plst) ? "" : plst);
    }

    /**
     * Moves an existing label to the front instead of duplicating it, then persists the list; for
     * example [a, b, c] plus b becomes [b, a, c].
     */
    protected void addHistoryLabel(String labelName) {
        if (mHistoriesCache.contains(labelName)) {
            mHistoriesCache.remove(labelName);
        }
        mHistoriesCache.add(0, labelName);
        saveHistoryLabels();
    }

    protected void addSearChData(String rpage, String keyWord, int count, int type) {
        if (mPingbackModule == null) {
            return;
        }
        mPingbackModule.sendSearchDataPingback(getCommonPingbackParam(AppGlobals.appContext),
                rpage, keyWord, count, type);
    }

    protected void getHistoryLabelsFromLocale() {
        // Reads storage only while the in-memory list is empty, so entries added since then are
        // not replaced by the stored copy.
        if (mHistoriesCache.size() == 0) {
            mHistoriesCache.clear();
            SharedPreferences preferences = AppGlobals.appContext.getSharedPreferences(getHistorySpName(), Context.MODE_PRIVATE);
            String histories = preferences.getString("History", "");
            if (!TextUtils.isEmpty(histories)) {
                //$$分隔不同的历史记录条目
                mHistoriesCache.addAll(Arrays.asList(histories.split("\\$\\$")));
            }
        }
    }

    protected void saveHistoryLabels() {
        StringBuilder builder = new StringBuilder();
        if (mHistoriesCache.size() > 0) {
            //最多缓存10条
            int size = Math.min(10, mHistoriesCache.size());
            // Entries are joined with "$$" and no trailing separator, so [b, a, c] becomes
            // b$$a$$c. Entries past the tenth stay in memory but are not stored.
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    builder.append(mHistoriesCache.get(i));
                } else {
                    builder.append("$$").append(mHistoriesCache.get(i));
                }
            }
        }
        // An empty list stores an empty string, which getHistoryLabelsFromLocale reads back as no
        // history; apply writes asynchronously.
        AppGlobals.appContext.getSharedPreferences(getHistorySpName(), Context.MODE_PRIVATE)
                .edit()
                .putString("History", builder.toString())
                .apply();
    }

    /**
     * Starts from the common Babel parameters, sets rpage, and adds s2 only when it is non-empty.
     * Nothing is sent if there is no pingback module.
     */
    void sendBabelPagePingback(String rpage, String s2) {
        if (mPingbackModule != null) {
            Map<String, String> param = getCommonBabelPingbackParam(mContext);
            param.put("rpage", rpage);
            if (!TextUtils.isEmpty(s2))
                param.put("s2", s2);
            mPingbackModule.sendPayPingback(param);
        }
    }

    public void sendCloudSearchPingback(String rpage, String s2, String s3, Map<String, String> others) {
        if (mPingbackModule == null) {
            return;
        }
        Map<String, String> param = getCommonPingbackParam(AppGlobals.appContext);
        // Guards against a null common parameter map by starting from an empty one.
        if (param == null) {
            param = new HashMap<>();
        }
        // also send ip_address under the "ip" key
        if (param.containsKey("ip_address")) {
            param.put("ip", param.get("ip_address"));
        }
        param.put("rpage", rpage);
        // Entries in others are added last, so they override rpage, ip and any common parameter
        // with the same key.
        param.putAll(others);
        mPingbackModule.sendPlayPingback(param);
    }
}

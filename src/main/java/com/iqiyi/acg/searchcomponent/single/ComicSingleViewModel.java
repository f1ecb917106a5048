/*
 * Holds the state of the single-work search page as LiveData for the activity and its fragments:
 * the applied query, page index, results, the index of the last toggled item and the selected
 * count. The selection lives in the static selectedWorks map shared with the activity. It is
 * capped by maxSelectCount and copied into selectedSnapshot when the page opens. Query and
 * suggestion loading go to SearchRepository and SuggestRepository, both built on the searchApi
 * client made in the constructor. Result clicks either open the comic reader or look up watch
 * history before starting video playback.
 */
package com.iqiyi.acg.searchcomponent.single;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel;
import com.iqiyi.acg.runtime.config.ConfigInfo;

import com.iqiyi.acg.searchcomponent.provider.SearchApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

public class ComicSingleViewModel extends BaseViewModel {

    private SearchApi commonApi = AcgApiFactory.create(SearchApi.class, PlayerConfigHelper.getBaseUrl());
    private SearchApi suggestApi = AcgApiFactory.create(SearchApi.class, PlayerConfigHelper.getBaseUrl());
    private SearchApi searchApi;
    private SuggestRepository suggestRepository;
    private SearchRepository searchRepository;
    private Tracker tracker;

    // Works picked on this page, keyed by book id.
    public static LinkedHashMap<String, SearchResultBean> selectedWorks;
    // Selection at page open, handed back when the user cancels.
    public LinkedHashMap<String, SearchResultBean> selectedSnapshot;

    public MutableLiveData<String> queryLiveData;
    public MutableLiveData<Integer> pageIndexLiveData;
    public MutableLiveData<List<SearchResultBean>> resultsLiveData;
    public MutableLiveData<Integer> toggledIndexLiveData, selectedCountLiveData;

    /**
     * Zero until setMaxSelectCount runs, and with zero every new selection is refused.
     */
    private int maxSelectCount;
    private String query;

    public ComicSingleViewModel() {
        // Each request URL goes through the interceptors, which call resolveUrl on it. Both
        // repositories share this client.
        searchApi = AcgApiFactory.createApiWithConfig(SearchApi.class, PlayerConfigHelper.getBaseUrl(),
                new HttpConfig(ApiHelper.buildInterceptors(url -> resolveUrl(url), true), 5L, 5L, 5L));
        tracker = new Tracker();

        searchRepository = new SearchRepository(searchApi);
        suggestRepository = new SuggestRepository(searchApi);

        queryLiveData = new MutableLiveData<>();
        pageIndexLiveData = new MutableLiveData<>();
        toggledIndexLiveData = new MutableLiveData<>();

        resultsLiveData = new MutableLiveData<>();
        selectedCountLiveData = new MutableLiveData<>();
    }

    /**
     * Adds the work if it is absent and removes it if present. Removal is always allowed, while
     * adding stops at the cap. For example, with a cap of 50 and 50 works held, a new work only
     * shows the limit toast, and nothing is posted.
     */
    public void toggleSelection(ConfigInfo.SearchTab tab, SearchResultBean bean, int index) {

        ensureSelected();

        // Keys are the book id as a string, so the same id found under different tabs counts once.
        if (!selectedWorks.containsKey(bean.bookId + "")) {
            if (selectedWorks.size() >= maxSelectCount) {
                ToastUtils.show(AppContextHolder.appContext, "添加作品已达" + maxSelectCount + "条上限");
                return;
            }
            selectedWorks.put(bean.bookId + "", bean);
        } else {
            selectedWorks.remove(bean.bookId + "");
        }

        // Uses setValue, so this must be called on the main thread. Listeners get the toggled
        // index before the new count.
        toggledIndexLiveData.setValue(index);
        updateSelectedCount();
    }

    public void ensureSelected() {
        if (selectedWorks == null) {
            selectedWorks = new LinkedHashMap<>();
        }
    }

    /**
     * An empty id is reported as an error, which loadHistoryAndPlay turns into playback without
     * history. A null result from the history component is also turned into an error by RxJava 2's
     * emitter and ends the same way.
     */
    private static void queryHistory(final String comicId, ObservableEmitter<AcgHistoryItemData> e) throws Exception {
        if (TextUtils.isEmpty(comicId)) {
            e.onError(new NullPointerException());
            return;
        }

        e.onNext((AcgHistoryItemData) March.newRequest("AcgHistoryComponent",
                AppContextHolder.appContext, "ACTION_QUERY")
                .extra("extra", comicId)
                .build().getResult());
        e.onComplete();
    }

    private static String resolveUrl(String url) {
        // Returns whatever AcgHttpUtil.decrypt yields for the URL with the application context.
        return AcgHttpUtil.decrypt(AppContextHolder.appContext, url);
    }

    public void setQuery(String query) {
        this.query = query;

        // The repository is reset before the query is posted, so observers reacting to the new
        // query never see pages from the previous one.
        getSearchRepository().reset();

        queryLiveData.postValue(query);
    }

    public void updateSelectedCount() {
        ensureSelected();
        selectedCountLiveData.setValue(selectedWorks.size());
    }

    public void publishSelected() {
        resultsLiveData.postValue(getSelectedList());
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndexLiveData.postValue(pageIndex);
    }

    public Tracker getTracker() {
        return tracker;
    }

    /**
     * Builds a fresh list in insertion order, empty when there is no snapshot. The beans
     * themselves are shared with the map.
     */
    public List<SearchResultBean> getSnapshotList() {
        final List<SearchResultBean> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(selectedSnapshot)) {
            return list;
        }

        for (Map.Entry<String, SearchResultBean> e : selectedSnapshot.entrySet()) {
            list.add(e.getValue());
        }
        return list;
    }

    public SearchRepository getSearchRepository() {
        return searchRepository;
    }

    /**
     * Builds a fresh list in the order the works were selected, empty when nothing is selected.
     */
    public List<SearchResultBean> getSelectedList() {
        final List<SearchResultBean> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(selectedWorks)) {
            return list;
        }

        for (Map.Entry<String, SearchResultBean> e : selectedWorks.entrySet()) {
            list.add(e.getValue());
        }
        return list;
    }

    public SuggestRepository getSuggestRepository() {
        return suggestRepository;
    }

    /**
     * A shallow copy: later toggles on selectedWorks do not change the snapshot, but both maps
     * hold the same bean objects.
     */
    public void snapshotSelected() {
        this.selectedSnapshot = new LinkedHashMap<>();
        ensureSelected();
        selectedSnapshot.putAll(selectedWorks);
    }

    /**
     * Compares by reference against the repository's first tab.
     */
    public boolean isFirstTab(ConfigInfo.SearchTab tab) {
        return tab == getSearchRepository().getTabs().get(0);
    }

    /**
     * Entity types 2 and 4 open the reader, and type 1 looks up history and then plays. Any other
     * type does nothing.
     */
    public void onResultClick(SearchResultBean bean, int entityType) {
        if (entityType == 2 || entityType == 4) {
            openComicReader(String.valueOf(bean.bookId), entityType);
        } else if (entityType == 1) {
            final String qipuId = String.valueOf(bean.bookId);
            loadHistoryAndPlay(entityType, qipuId, true, bean.video_vertical);
        }
    }

    /**
     * Both a history item and an error lead to playVideo, so playback starts with or without
     * resume data. The subscription is not kept.
     */
    public void loadHistoryAndPlay(final int entityType, final String qipuId, final boolean needPlay, final boolean isVertical) {
        Observable.<AcgHistoryItemData>create(e -> queryHistory(qipuId, e))
                .compose(RxUtils.transformer())
                .subscribe(new Observer<AcgHistoryItemData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AcgHistoryItemData itemData) {
                        playVideo(entityType, qipuId, itemData, needPlay, isVertical);
                    }

                    @Override
                    public void onError(Throwable e) {
                        playVideo(entityType, qipuId, null, needPlay, isVertical);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * The bundle tags the reader launch with the search-result page as its source and opens it on
     * the top activity.
     */
    public void openComicReader(String comicId, int entityType) {
        final Bundle b = new Bundle();
        b.putString("comicId", String.valueOf(comicId));
        b.putString(RPageRegistry.rpageValue, "acn_sresult");
        b.putString("extra_read_source", "acn_sresult");
        Router.open(ActivityStackManager.getTopActivity(), "comic_reader", b);

    }

    /**
     * Acts only for entity type 1 with needPlay set. When history exists, its chapter id and
     * readImageIndex become the entity to resume and the seek value.
     */
    public void playVideo(int entityType, String qipuId, AcgHistoryItemData itemData, boolean needPlay, boolean isVertical) {
        if (entityType == 1 && needPlay) {
            Bundle b = new Bundle();
            b.putString("QIPU_ID", qipuId);
            if (itemData != null) {
                try {
                    b.putString("ENTITY_ID", itemData.currentChapterId);
                    b.putInt("SEEK", itemData.readImageIndex);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            b.putBoolean("LANDSCREEN", false);
            b.putInt("ext_origin", 12);
            b.putString("key_origin_ext", "search_detail");
            // Vertical videos are sent as 1 and all others as 0.
            b.putInt("VIDEO_TYPE", isVertical ? 1 : 0);

            March.obtain("COMIC_VIDEO_COMPONENT", ActivityStackManager.getTopActivity(), "ACTION_PLAY")
                    .withParams(b).build().execute();

        }
    }

    public void loadTabResults(ConfigInfo.SearchTab searchTab) {
        // Uses the last query applied through setQuery or applyQuery, which is null before any
        // submission.
        searchRepository.loadTab(query, searchTab);
    }

    public void loadSuggestions(String query) {
        suggestRepository.load(query);
    }

    public void applyQuery(String query) {
        this.query = query;
        setQuery(query);
    }

    public void setMaxSelectCount(int maxRecommendWorksCount) {
        maxSelectCount = maxRecommendWorksCount;
    }
}

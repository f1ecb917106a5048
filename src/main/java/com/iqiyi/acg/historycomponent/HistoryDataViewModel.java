/*
 * Keeps the history page's in-memory lists, one per tab type, and sends loads and deletes to a
 * login-backed or a local source, picked from the login state at each call. Both sources report
 * back through the HistoryStateListener callbacks. Load and delete results reach listLiveData, and
 * delete results are merged into a list first. Refresh results remove the deleted rows from all
 * five lists and are posted to updateLiveData. The class also routes feed clicks to the reader, a
 * video player or the feed detail page through March requests.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel;
import com.iqiyi.dataloader.beans.community.FeedModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HistoryDataViewModel extends BaseViewModel implements HistoryStateListener {
    /**
     * Receives results from onHistoriesLoaded and onHistoryDeleted; postValue lets the sources
     * call back from background threads.
     */
    public MutableLiveData<HistorySyncState> listLiveData = new MutableLiveData<>();
    public MutableLiveData<HistorySyncState> updateLiveData = new MutableLiveData<>();
    /**
     * Holds 0, 1 or 2 as posted by setNormalState, setSelectState and setEditingState.
     */
    public MutableLiveData<Integer> editStateLiveData = new MutableLiveData<>();
    /**
     * Both sources are built in the constructor with this object as their listener;
     * getCurrentDepository chooses between them on every call.
     */
    private final HistoryLoginDepository loginDepository;
    private final HistoryDepository localDepository;

    /**
     * These five lists are final and returned directly by getHistoryListByType, so callers and
     * callbacks change the same instances.
     */
    private final List<ComicHistoryOperationDBean> allHistoryList = new ArrayList<>();
    private final List<ComicHistoryOperationDBean> readHistoryList = new ArrayList<>();
    private final List<ComicHistoryOperationDBean> collectHistoryList = new ArrayList<>();
    private final List<ComicHistoryOperationDBean> otherHistoryList = new ArrayList<>();
    private final List<ComicHistoryOperationDBean> downloadHistoryList = new ArrayList<>();

    /**
     * HistoryFragment.onResume reads this flag, clears it and reloads after a 300 ms delay.
     */
    public boolean needRefresh = false;

    public HistoryDataViewModel() {
        loginDepository = new HistoryLoginDepository(this);
        localDepository = new HistoryDepository(this);
    }

    /**
     * Maps type 0 to all, 1 to collect, 2 to read and 3 to download; any other value, negatives
     * included, gets the other list.
     */
    public List<ComicHistoryOperationDBean> getHistoryListByType(int type) {
        if (type == 0) return allHistoryList;
        if (type == 2) return readHistoryList;
        if (type == 1) return collectHistoryList;
        if (type == 3) return downloadHistoryList;
        return otherHistoryList;
    }

    /**
     * For the local source, this deletes the given rows from the database and then calls back
     * onHistoriesRefreshed.
     */
    public void saveHistoryList(List<ComicHistoryOperationDBean> list, int page) {
        getCurrentDepository().onHistoriesLoaded(list, page);
    }

    public void setNormalState() {
        editStateLiveData.postValue(0);
    }

    public void setSelectState() {
        editStateLiveData.postValue(1);
    }

    public void setEditingState() {
        editStateLiveData.postValue(2);
    }

    /**
     * A logged-out user always gets false; the login source is asked only while logged in.
     */
    public boolean hasLoginHistory(int page) {
        if (UserInfoModule.isLogin()) {
            return loginDepository.isEndReached(page);
        }
        return false;
    }

    @Override
    public void onHistoriesLoaded(HistorySyncState syncState) {
        listLiveData.postValue(syncState);
    }

    @Override
    public synchronized void onHistoriesRefreshed(HistorySyncState syncState) {
        removeHistoryItems(collectHistoryList, syncState.operations);
        removeHistoryItems(allHistoryList, syncState.operations);
        removeHistoryItems(readHistoryList, syncState.operations);
        removeHistoryItems(otherHistoryList, syncState.operations);
        removeHistoryItems(downloadHistoryList, syncState.operations);
        updateLiveData.postValue(syncState);
    }

    public void requestHistory(int page) {
        getCurrentDepository().onLoadStateChanged(page);
    }

    // 将接口请求的历史记录刷新到历史页对应的数据中
    public void applyDataToList(HistorySyncState syncState) {
        // The state's page field serves as the tab type key, for example page 2 selects
        // readHistoryList.
        List<ComicHistoryOperationDBean> needFlashList = getHistoryListByType(syncState.page);
        // A state with hasMore false replaces the list, while hasMore true appends to it. For
        // example, a list of 5 that gets a final state with 3 rows ends with 3.
        if (!syncState.hasMore) {
            needFlashList.clear();
        }
        if (!CollectionUtils.isEmpty(syncState.operations)) {
            needFlashList.addAll(syncState.operations);
        }
    }

    public void removeHistoryItems(List<ComicHistoryOperationDBean> dbList, List<ComicHistoryOperationDBean> removeDBList) {
        // Does nothing when either list is empty by CollectionUtils.isEmpty. Otherwise every
        // element equal to any removal entry is dropped.
        if (CollectionUtils.isEmpty(dbList) || CollectionUtils.isEmpty(removeDBList)) return;
        dbList.removeAll(removeDBList);
    }

    public HistoryConverter getCurrentDepository() {
        if (UserInfoModule.isLogin()) {
            return loginDepository;
        } else {
            return localDepository;
        }
    }

    @Override
    public void onHistoryDeleted(HistorySyncState syncState) {
        // The list is merged before the post, so observers read the updated list.
        applyDataToList(syncState);
        listLiveData.postValue(syncState);
    }

    /**
     * HistoryFragment.restoreAndRequestData calls this before reloading, so the reload starts from
     * empty lists and a reset login source.
     */
    public void clearAllHistory() {
        collectHistoryList.clear();
        readHistoryList.clear();
        allHistoryList.clear();
        otherHistoryList.clear();
        downloadHistoryList.clear();
        loginDepository.reset();
        localDepository.clearHistory();
    }

    public boolean isAllEmpty() {
        // True only when all five lists are empty.
        return (CollectionUtils.isEmpty(allHistoryList)
                && CollectionUtils.isEmpty(readHistoryList)
                && CollectionUtils.isEmpty(collectHistoryList)
                && CollectionUtils.isEmpty(otherHistoryList)
                && CollectionUtils.isEmpty(downloadHistoryList));
    }


    public void onFeedClick(FeedModel feedContent) {
        // A null feed is ignored. Feeds with video go to playFeed and all others go to
        // dispatchFeedClick.
        if (feedContent == null) {
            return;
        }

        if (feedContent.hasVideo()) {
            playFeed(feedContent);
        } else {
            dispatchFeedClick(feedContent);
        }
    }

    private void dispatchFeedClick(FeedModel feedContent) {
        // The anime check runs before the comic check. A feed that matches neither opens its
        // detail page by feed id, with both scroll flags false.
        if (isAnimeOrCommentFeed(feedContent)) {
            playAnimeEpisode(feedContent);
        } else if (isComicFeed(feedContent)) {
            openReader(feedContent);
        } else {
            String feedId = "" + feedContent.getFeedid();
            toFeedDetail(feedId, false, false);
        }
    }

    private boolean isComicFeed(FeedModel feedContent) {
        if (feedContent == null) return false;
        // A feed counts as comic when typed comic, or when it is a comment with subType 1.
        return feedContent.isTypeComic()
                || (feedContent.isComment() && feedContent.subType == 1);
    }

    /**
     * Opens the reader for the feed's fatherId at page order 0 with the history-first flag set.
     */
    private void openReader(@NonNull FeedModel feedContent) {
        //跳转阅读器
        March.newRequest("Acg_Comic_Component", AppGlobals.appContext, "ACTION_START_READER")
                .extra("EXTRA_COMIC_ID", String.valueOf(feedContent.fatherId))
                .extra("EXTRA_PAGE_ORDER", 0)
                .extra("EXTRA_BOOT_UP", false)
                .extra("EXTRA_HISTORY_FIRST", true)
                .build().run();
    }

    private boolean isAnimeOrCommentFeed(FeedModel feedContent) {
        if (feedContent == null) return false;
        // Same test as isComicFeed, but for anime type or a comment with subType 2.
        return feedContent.isTypeAnime()
                || (feedContent.isComment() && feedContent.subType == 2);
    }

    private void playFeed(FeedModel feedContent) {
        // Among video feeds, only anime plays as an episode; any other video feed goes to the
        // comic video player.
        if (feedContent.isTypeAnime()) {
            playAnimeEpisode(feedContent);
        }else{
            playComicVideo(feedContent);
        }
    }


    private void playComicVideo(FeedModel feedContent) {
        // Passes the whole feed plus fixed origin extras, launched from the current activity.
        March.newRequest("COMIC_VIDEO_COMPONENT", ActivityStackManager.getCompatActivity(),
                "ACTION_PLAY")
                .extra("FEED_CONTENT", feedContent)
                .extra("ORIGIN_FROM", 1)
                .extra("ext_origin", 15)
                .extra("key_origin_ext", "history")
                .build().run();
    }


    private void playAnimeEpisode(final FeedModel feedContent) {
        // The context and id are captured before the async work so the lambda and observer use the
        // same values.
        final Context context = ActivityStackManager.getCompatActivity();
        final String qipuId = String.valueOf(feedContent.fatherId);
        Observable.create((ObservableEmitter<String> emitter) -> {
            String currentChapterId;
            // Asks the history component synchronously for the last watched chapter. Any
            // Throwable, including a failed cast or a null result at the field read, falls back to
            // the feed's episodeId, so a chapter id is always emitted.
            try {
                AcgHistoryItemData synItem = (AcgHistoryItemData)
                        March.newRequest("AcgHistoryComponent", context, "ACTION_QUERY")
                                .extra("extra", qipuId)
                                .build().executeAndGet();
                currentChapterId = synItem.currentChapterId;
            } catch (Throwable throwable) {
                currentChapterId = String.valueOf(feedContent.episodeId);
            }
            emitter.onNext(currentChapterId);
            emitter.onComplete();
        })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NotNull String currentChapterId) {
                        // Plays the series given by fatherId at the chosen chapter.
                        March.newRequest("COMIC_VIDEO_COMPONENT", context,
                                "ACTION_PLAY")
                                .extra("QIPU_ID", qipuId)
                                .extra("ENTITY_ID", currentChapterId)
                                .extra("VIDEO_TYPE", 0)
                                .build().run();
                    }

                    @Override
                    public void onError(@NotNull Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Its only caller passes false for both flags; isScroll2Detail is sent as AUTO_REPLY.
     */
    private void toFeedDetail(@NonNull String feedId, boolean isScroll2Reply, boolean isScroll2Detail) {
        March.newRequest("COMIC_COMMENT_DETAIL", ActivityStackManager.getCompatActivity(), "ACTION_FEED_DETAIL")
                .extra("FEED_ID", feedId)
                .extra("FEED_SCROLL_COMMENT", isScroll2Reply)
                .extra("AUTO_REPLY", isScroll2Detail)
                .build().run();
    }
}

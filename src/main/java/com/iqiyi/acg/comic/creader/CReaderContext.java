/*
 * Holds the reader state for one comic: its detail and catalog, the purchased and complete episode
 * lists, the initial, current and previous episode with their pages, the read mode, the collection
 * state, auto-buy and one fetcher per episode. Detail and catalog come in through setInitDetail
 * and setInitCatalog. setInitCatalog seeks to the catalog's first episode. Later catalog or
 * episode-list updates replace the complete list and re-resolve the current episode. seekEpisodeTo
 * moves the reader and then prefetches the neighbouring episodes on the io scheduler. Each change
 * is pushed synchronously to the registered callbacks, and makeCollectionItem and makeHistoryItem
 * build records from the cached detail plus the current position.
 */
package com.iqiyi.acg.comic.creader;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import android.text.TextUtils;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.comic.AcgComicLogger;
import com.iqiyi.acg.comic.creader.loader.fetcher.impl.CReaderFetcher;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionComicExt;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryComicExt;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;

import com.iqiyi.dataloader.providers.ComicProviderDelegate;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Description:保存阅读器中的用户信息（是否购买，阅读模式，最后所在位置）和其他辅助信息
 *
 */

public class CReaderContext {
    /**
     * Static, so every instance shares one helper. The first constructor call creates it from the
     * application context.
     */
    private static SharedPreferencesHelper mHelper;

    private final String mComicId;
    /**
     * The default of 2 makes isLongComic return true until setInitDetail supplies the real type,
     * so the reader starts out scroll-only.
     */
    private int mComicType = 2;
    private String mComicSource;

    public CReaderContext(String comicId) {
        mComicId = comicId;
        if (mHelper == null) {
            mHelper = SharedPreferencesHelper.getInstance(AppConstants.mAppContext);
        }
    }

    /**
     * Every method has an empty default, so a listener overrides only what it needs. Each is
     * invoked on the thread of the state-changing call that triggers it.
     */
    public interface OnCReaderContextCallback {
        /**
         * Fired by seekEpisodeTo after the current episode has been replaced, with the page index
         * the seek asked for.
         */
        default void onEpisodeChanged(EpisodeItem currentEpisode, int pageIndex) {

        }

        default void onEpisodePageChanged(int pageIndex) {

        }

        default void onRelease() {

        }

        default void onCatalogUpdated(ComicCatalog catalog) {

        }

        default void onEpisodesUpdated(List<EpisodeItem> items) {

        }

        /**
         * Fired by setUpdateCatalog when the current episode is swapped for its refreshed catalog
         * item. The old values are those saved by the last seek.
         */
        default void onEpisodeUpdated(EpisodeItem currentEpisode, int currentIndex, EpisodeItem oldEpisode, int oldIndex) {

        }

        /**
         * isHead is true when seekEpisodeBy stepped backwards past the first episode, and false
         * when it stepped forwards past the last.
         */
        default void onReachEpisodeEnd(boolean isHead) {

        }

        default void onReadModeChanged(boolean isPageMode) {

        }

        /**
         * isEvent is false for initCollected and true for setCollected(boolean).
         */
        default void onCollectChanged(boolean isCollected, boolean isEvent) {

        }

        /**
         * Sent by calculateEpisodePosition each time it runs, whether or not the values changed.
         */
        default void onUpdateEpisodePosition(boolean isFirst, boolean isLast) {

        }
    }

    /**
     * Listeners get onRelease before the set is replaced by an empty one, so each one registered
     * at that moment hears it once.
     */
    public void release() {
        notifyCallbacksForRelease();
        mContextCallbacks = new CopyOnWriteArraySet<>();
    }

    /**
     * addPayed inserts at the head, so findEpisode, which checks this list first, returns the most
     * recent purchase for an id.
     */
    private List<EpisodeItem> mPayedEpisodes = new CopyOnWriteArrayList<>();       //服务器主动下发的(perchase)
    /**
     * Replaced as a whole, not merged, by setInitCatalogEpisodes and setUpdateCatalog. Its order
     * defines previous, next, first and last episode.
     */
    private List<EpisodeItem> mCompleteEpisodes = new ArrayList<>();    //catalog增量获取
    private ComicCatalog mComicCatalog;
    private ComicDetailNBean mComicDetail;
    /**
     * Keyed by episode id and filled lazily by getOrMakeFetcher. A concurrent map is used because
     * the neighbour prefetch reaches it from an io thread.
     */
    private Map<String, CReaderFetcher> mFetcherMap = new ConcurrentHashMap<>();    //按需使用

    private int mAutoBuy = 0;
    /**
     * 0 means the user has not chosen; setAutoBuy stores 1 for on and 2 for off. getAutoBuy
     * prefers this value over the catalog's mAutoBuy.
     */
    private int mManualAutoBuy = 0;

    /**
     * null means unknown, so the first setCollected call always notifies.
     */
    private Boolean mIsCollected = null;

    /**
     * One preference key shared by all comics, so the chosen mode carries over between comics.
     */
    private static String COMMON_COMIC_SCROLL_MODE = "common_comic_scroll_mode";
    private Boolean mIsPageMode = null;

    private EpisodeItem mCurrentEpisode;
    /**
     * Zero-based page index. mCurrentPageOrder holds the picture's own page order, which can
     * differ from index + 1.
     */
    private int mCurrentPageIndex;

    /**
     * Snapshot of the current episode, page index and page order, taken by seekEpisodeTo just
     * before it switches episodes.
     */
    private EpisodeItem mOldEpisode;
    private int mOldPageIndex;

    private EpisodeItem mInitEpisodeItem;

    /**
     * Set from the catalog, then reused by seekEpisodeTo to hold the target page of the latest
     * seek.
     */
    private int mInitPageIndex;

    private int mCurrentPageOrder;
    private int mOldPageOrder;

    /**
     * Built once from the detail on first use, then reused, with only the per-call fields
     * refreshed.
     */
    private AcgCollectionItemData mCacheCollection;
    private AcgHistoryItemData mCacheHistory;

    private Set<OnCReaderContextCallback> mContextCallbacks = new CopyOnWriteArraySet<>();

    public void setAutoBuy(boolean isAuto) {
        mManualAutoBuy = isAuto ? 1 : 2;
    }

    public int getAutoBuy() {
        // Example: the catalog gives autoBuy 1 and the user never chose, so the result is 1. After
        // setAutoBuy(false) it is 2, whatever the catalog says.
        return mManualAutoBuy != 0 ? mManualAutoBuy : mAutoBuy;
    }

    /**
     * @param episodeId 确定的view position对应的episodeId
     * @return 返回position对应的真实的EpisodeItem
     */
    private EpisodeItem findEpisode(final String episodeId) {
        // Lookup order is the purchased list, then the complete list, then the initial episode.
        // Matching is by episodeId and stops at the first hit in each list.
        List<EpisodeItem> payedList = mPayedEpisodes;
        EpisodeItem initEpisode = mInitEpisodeItem;
        if (payedList != null) {
            for (EpisodeItem item : payedList) {
                if (TextUtils.equals(episodeId, item.episodeId)) {
                    return item;
                }
            }
        }

        List<EpisodeItem> completeList = mCompleteEpisodes;
        EpisodeItem temp = null;
        if (completeList != null) {
            for (EpisodeItem item : completeList) {
                if (TextUtils.equals(episodeId, item.episodeId)) {
                    temp = item;
                    break;
                }
            }
        }
        //init和complete都有，且equal
        if (temp != null) {
            // When the complete-list item and the initial episode are equal, the one with the
            // larger mCreateTime wins. A tie returns the initial episode.
            if (temp.equals(initEpisode)) {
                return temp.mCreateTime > initEpisode.mCreateTime ? temp : initEpisode;
            } else {//其他，初始id基本无效，以completeList为准
                return temp;
            }
        }

        //只有init
        if (initEpisode != null && TextUtils.equals(episodeId, initEpisode.episodeId)) {
            return initEpisode;
        }

        //都没有
        return null;
    }

    public void addPayed(EpisodeItem item) {
        if (item == null) {
            return;
        }

        // Inserting at index 0 keeps the newest purchase first for findEpisode. The list is
        // copy-on-write, so readers iterate a stable snapshot.
        mPayedEpisodes.add(0, item);
    }

    public List<EpisodeItem> getCompleteEpisodes() {
        // Returns the live list, not a copy.
        return mCompleteEpisodes;
    }

    public String getComicId() {
        return mComicId;
    }

    /**
     * Type and source are captured only here. setUpdateDetail leaves them alone, so the
     * scroll-only decision rests on the first detail.
     */
    public void setInitDetail(ComicDetailNBean nBean) {
        mComicDetail = nBean;
        mComicType = nBean.comicType;
        mComicSource = nBean.comicSource;
    }

    /**
     * 更新详情
     * @param nBean 详情
     */
    public void setUpdateDetail(ComicDetailNBean nBean) {
        mComicDetail = nBean;
    }

    public ComicDetailNBean getComicDetail() {
        return mComicDetail;
    }

    public void setInitCatalog(ComicCatalog catalog) {
        // Unlike setUpdateCatalog, autoBuy is copied without normalising it to 0 or 1.
        mComicCatalog = catalog;
        mAutoBuy = catalog.autoBuy;

        // The catalog must hold at least one episode, or get(0) throws IndexOutOfBoundsException.
        EpisodeItem initEpisodeItem = catalog.episodeItemList.get(0);
        int initIndex = catalog.mInitPageIndex;
        EpisodeItem existedEpisodeItem = mInitEpisodeItem;
        EpisodeItem currentItem = mCurrentEpisode;
        // The initial episode and page are replaced only when the catalog's first episode differs
        // from the stored one. A repeat of the same episode keeps the earlier page index.
        if (existedEpisodeItem == null || !existedEpisodeItem.equals(initEpisodeItem)) {//初始值全部赋值
            mInitEpisodeItem = initEpisodeItem;
            mInitPageIndex = initIndex;
        }

        // On the first catalog there is no current episode. The seek fires the episode callbacks,
        // and the early return means onCatalogUpdated is not sent this time.
        if (currentItem == null) {
            seekEpisodeTo(mInitEpisodeItem.episodeId, mInitPageIndex);
            return;

        } else if (currentItem.equals(existedEpisodeItem)) {//初始值和当前值相等：仅当前值变化索引变化
            seekEpisodeTo(mInitEpisodeItem.episodeId, mInitPageIndex);

        }

        notifyCallbacksForCatalogUpdate(catalog);
    }

    /**
     * Recomputes first and last for the current episode against the new list before telling
     * listeners about the list.
     */
    public void setInitCatalogEpisodes(List<EpisodeItem> episodeItems) {
        mCompleteEpisodes = episodeItems;
        calculateEpisodePosition(mCurrentEpisode, mCompleteEpisodes);

        notifyCallbacksForEpisodeListUpdate(episodeItems);
    }

    public void setUpdateCatalog(ComicCatalog catalog) {
        // getIsTotalFree reads mComicCatalog, so it is sampled before and after the catalog is
        // swapped.
        boolean oldIsTotalFree = getIsTotalFree();

        mCompleteEpisodes = catalog.episodeItemList;
        mComicCatalog = catalog;
        // Only 1 is kept. Any other value, such as 2, becomes 0.
        mAutoBuy = catalog.autoBuy == 1 ? 1 : 0;

        boolean newIsTotalFree = getIsTotalFree();

        EpisodeItem oldCurrentEpisode = mCurrentEpisode;
        if (oldCurrentEpisode != null) {
            // An episode counts as readable when the whole comic is free or the episode needs no
            // payment.
            boolean oldAllowedToRead = oldIsTotalFree || !oldCurrentEpisode.isNeedPay();
            EpisodeItem newCurrentEpisode = findEpisode(oldCurrentEpisode.episodeId);
            // When the current id resolves nowhere, the method stops here. The catalog and list
            // are already replaced, but the position and catalog callbacks are skipped.
            if (newCurrentEpisode == null) {
                return;
            }

            boolean newAllowedToRead = newIsTotalFree || !newCurrentEpisode.isNeedPay();

            // Only a change from not readable to readable fetches the current episode again (with
            // its readable item). It uses an existing fetcher only and never creates one.
            if (!oldAllowedToRead && newAllowedToRead) {//从禁止到允许，重试当前集
                CReaderFetcher fetcher = getFetcher(oldCurrentEpisode.episodeId);
                if (fetcher != null) {
                    fetcher.setEpisode(newCurrentEpisode);
                    fetcher.loadIfReady();
                }
            }

            // The refreshed item replaces the current one even when readability did not change.
            // The page index stays as it was.
            mCurrentEpisode = newCurrentEpisode;
            notifyCallbacksForCurrentEpisodeUpdate(mCurrentEpisode, mCurrentPageIndex, mOldEpisode, mOldPageIndex);
        }

        calculateEpisodePosition(mCurrentEpisode, mCompleteEpisodes);

        notifyCallbacksForCatalogUpdate(catalog);
    }

    /**
     * Loads the comic's whole catalog (the cached one, then the server's, as the download page loads
     * it) and hands each to setUpdateCatalog, so the catalog callbacks hear of it. A failed load
     * leaves the catalog as it was.
     */
    public void loadCatalog() {
        // The load runs on the io scheduler and is observed on the Android main thread, so
        // setUpdateCatalog and the listeners it notifies run there.
        new ComicProviderDelegate(AppConstants.mAppContext, mComicId).getCatalogByComicId(mComicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setUpdateCatalog, e -> AcgComicLogger.e("CReaderContext", e));
    }

    public ComicCatalog getComicCatalog() {
        return mComicCatalog;
    }

    public int getFunBenefit() {
        // Returns 0 until a catalog exists, otherwise the catalog's raw monthlyMemberBenefitType.
        if (mComicCatalog == null)
            return 0;
        return mComicCatalog.monthlyMemberBenefitType;
    }

    /**
     * 是否强制为长条漫
     * @return 是否强制长条漫
     */
    public boolean isLongComic() {
        // Example: comicType 1 with source "2" gives true. comicType 1 with source "1" gives
        // false.
        return TextUtils.equals(mComicSource, "2") ||
                mComicType == 2 ||
                mComicType == 3;
    }

    /**
     * 是否整部免费阅读（包月免费或有通用权限）
     * @return 是否整部免费阅读
     */
    public boolean getIsTotalFree() {
        // Checks run in order: no catalog gives false, and the monthly-free flag 1 gives true.
        // General auth then counts only when both the catalog flag is 1 and the user has it.
        if (mComicCatalog == null) {
            AcgComicLogger.e("CReaderContext", "getIsTotalFree() = false : catalog = null");
            return false;
        }

        if (mComicCatalog.isMonthlyMemberFreeRead == 1) {
            AcgComicLogger.d("CReaderContext", "getIsTotalFree() = true : catalog.isMonthlyMemberFreeRead == 1");
            return true;
        }

        if (mComicCatalog.hasGeneralAuth == 1 && UserInfoModule.hasGeneralAuth()) {
            AcgComicLogger.d("CReaderContext", "getIsTotalFree() = true : hasGeneralAuth");
            return true;
        }

        AcgComicLogger.d("CReaderContext", "getIsTotalFree() = false : mComicCatalog.hasGeneralAuth = ", mComicCatalog.hasGeneralAuth);
        AcgComicLogger.d("CReaderContext", "getIsTotalFree() = false : UserInfoModule.hasGeneralAuth() = ", UserInfoModule.hasGeneralAuth());
        return false;
    }

    public String getIsFee() {
        // Returns "NULL" for a null or empty list, "1" at the first episode whose authStatus is
        // not 1, and otherwise "0". Example: statuses 1, 1, 0 give "1".
        List<EpisodeItem> episodeItems = mCompleteEpisodes;
        if (CollectionUtils.isNullOrEmpty(episodeItems)) {
            return "NULL";
        }

        for (EpisodeItem item : episodeItems) {
            if (item.authStatus != 1) {
                return "1";
            }
        }

        return "0";
    }

    public void initCollected(boolean isCollected) {
        // Records the state without marking it as a user event.
        setCollected(isCollected, false);
    }

    public void setCollected(boolean isCollected) {
        setCollected(isCollected, true);
    }

    private void setCollected(boolean isCollected, boolean isEvent) {
        Boolean oldState = mIsCollected;
        // Notifies only on a real change. Example: initCollected(true) followed by
        // setCollected(true) sends only the first notification.
        if (oldState == null || oldState != isCollected) {
            mIsCollected = isCollected;

            notifyCallbacksForCollect(mIsCollected, isEvent);
        }
    }

    public AcgCollectionItemData makeCollectionItem() {
        ComicDetailNBean detail = mComicDetail;
        // Nothing is built until the detail is set, and in that case null is returned. Once built,
        // later calls return the same object with refreshed fields.
        if (mCacheCollection == null && detail != null) {
            final String source = detail.comicSource;
            final AcgCollectionItemData itemData = new AcgCollectionItemData();
            itemData.mId = detail.comicId;
            itemData.mTitle = detail.title;
            // Source "2" maps to a community comic and everything else to a regular comic.
            itemData.type = TextUtils.equals("2", source) ? AcgBizType.COMMUNITY_COMIC : AcgBizType.COMIC;
            itemData.isFinished = detail.serializeStatus;
            itemData.imageUrl = detail.pic;
            itemData.latestChapterId = detail.lastEpisodeId;
            itemData.totalCount = detail.episodeCount + "";

            // List.toString gives "[a, b]". Stripping the brackets leaves "a, b", and a null list
            // becomes "".
            final List<String> tags = detail.comicTags;
            itemData.mComicExt = new AcgCollectionComicExt(
                    detail.pic, detail.brief, detail.comicId, detail.circleId + "", detail.title,
                    tags == null ? "" : tags.toString().replace("[", "").replace("]", ""),
                    "0", detail.authorsName);

            if(mCacheCollection == null){
                mCacheCollection = itemData;
            }
        }

        if (mCacheCollection == null) {
            return null;
        }

        EpisodeItem currentEpisodeItem = mCurrentEpisode;
        // Without a current episode, the chapter title keeps its previous value.
        if (currentEpisodeItem != null) {
            mCacheCollection.currentChapterTitle = currentEpisodeItem.episodeTitle;
        }
        // User id and collect time are refreshed on every call, so callers always get the latest
        // user and now as the time.
        mCacheCollection.userId = UserInfoModule.getUserId();
        mCacheCollection.collectTime = System.currentTimeMillis();

        return mCacheCollection;
    }

    public boolean getCollectStatus() {
        Boolean isCollected = mIsCollected;
        // An unknown state counts as not collected.
        return isCollected != null && isCollected;
    }

    public AcgHistoryItemData makeHistoryItem(boolean isUpdate) {
        ComicDetailNBean detail = mComicDetail;

        // Built once, like the collection item. Later calls only refresh the position fields.
        if(mCacheHistory == null && detail != null){
            final String source = detail.comicSource;
            final AcgHistoryItemData itemData = new AcgHistoryItemData();
            itemData.comicId = detail.comicId;
            itemData.type = TextUtils.equals("2", source) ? AcgBizType.COMMUNITY_COMIC : AcgBizType.COMIC;
            itemData.title = detail.title;
            itemData.coverUrl = detail.pic;
            itemData.author = detail.authorsName;
            itemData.latestChapterId = detail.lastEpisodeId;
            itemData.episodesTotalCount = detail.episodeCount + "";
            itemData.finishState = detail.serializeStatus;

            final List<String> tags = detail.comicTags;
            itemData.mComicExt = new AcgHistoryComicExt(
                    detail.pic, detail.brief, detail.comicId, detail.circleId + "", detail.title,
                    tags == null ? "" : tags.toString().replace("[", "").replace("]", ""),
                    "0", detail.authorsName);

            if(mCacheHistory ==null){
                mCacheHistory = itemData;
            }
        }

        if (mCacheHistory == null) {
            return null;
        }

        EpisodeItem currentEpisodeItem;
        int readIndex;
        // true records the current episode and page order. false records the episode just left by
        // the last seek, with its saved page order.
        if (isUpdate) {
            currentEpisodeItem = this.mCurrentEpisode;
            readIndex = this.mCurrentPageOrder;
        } else {
            currentEpisodeItem = this.mOldEpisode;
            readIndex = this.mOldPageOrder;
        }

        //需要付费且不是包月用户时，不能更新历史记录
        if (currentEpisodeItem == null || (currentEpisodeItem.isNeedPay() && !getIsTotalFree())) {
            return null;
        }

        mCacheHistory.userId = UserInfoModule.getUserId();
        // The chapter title field holds the episode order number as a string, not the episode
        // title.
        mCacheHistory.currentChapterTitle = currentEpisodeItem.episodeOrder + "";
        mCacheHistory.currentChapterId = currentEpisodeItem.episodeId;
        // The order of the detail's last episode, looked up in the complete list, or "-1" when it
        // is not there.
        mCacheHistory.latestChapterTitle = getLatestEpisodeOrder(mCompleteEpisodes, mComicDetail.lastEpisodeId);
        // Stores the page order, which falls back to index + 1 in setCurrentPageIndex.
        mCacheHistory.readImageIndex =  readIndex;

        return mCacheHistory;
    }


    private String getLatestEpisodeOrder(List<EpisodeItem> episodeItems, String latestEpisodeId) {
        String latestEpisodeOrder = "-1";
        // Returns the first match by id. item.episodeId must be non-null, since equals is called
        // on it.
        for (final EpisodeItem item : episodeItems) {
            if (item.episodeId.equals(latestEpisodeId)) {
                latestEpisodeOrder = String.valueOf(item.episodeOrder);
                break;
            }
        }
        return latestEpisodeOrder;
    }

    /**
     * @param isPageMode 是否翻页模式
     */
    public void setReadMode(boolean isPageMode) {
        // Long comics are scroll-only, so requests are ignored. Otherwise the new mode is
        // persisted and notified only when it differs from the cached one.
        if(getOnlySupportScrollMode()){
            return;
        }

        Boolean oldPageMode = mIsPageMode;
        if(oldPageMode == null || oldPageMode != isPageMode) {
            mIsPageMode = isPageMode;
            mHelper.putBooleanValue(COMMON_COMIC_SCROLL_MODE, isPageMode);
            notifyCallbacksForReadMode(isPageMode);
        }
    }

    /**
     * @return 是否翻页模式
     */
    public boolean getIsReadModePage() {
        // Long comics always report scroll mode, whatever is stored. Otherwise the stored value is
        // read once, defaulting to false (scroll), and cached.
        if(getOnlySupportScrollMode()){
            return false;
        }

        if (mIsPageMode == null) {
            mIsPageMode = mHelper.getBooleanValue(COMMON_COMIC_SCROLL_MODE, false);
        }
        return mIsPageMode;
    }

    /**
     * @return 是否仅支持滚动模式（长条漫）
     */
    public boolean getOnlySupportScrollMode() {
        return isLongComic();
    }

    public EpisodeItem getCurrentEpisode() {
        return mCurrentEpisode;
    }

    public EpisodeItem getOldEpisode() {
        return mOldEpisode;
    }

    public void seekEpisodeBy(int step, boolean seekHead) {
        // Example: five episodes, current at index 4, step +1 gives nextIndex 5, which sends
        // onReachEpisodeEnd(false). Step -1 from index 2 with seekHead false opens index 1 at page
        // pageCount - 1.
        EpisodeItem currentEpisodeItem = mCurrentEpisode;
        if (currentEpisodeItem != null) {
            List<EpisodeItem> episodeItems = mCompleteEpisodes;
            // With no complete list yet, the call does nothing.
            if (CollectionUtils.isNullOrEmpty(episodeItems)) {
                return;
            }

            int current = -1;
            for (int i = 0; i < episodeItems.size(); ++i) {
                EpisodeItem item = episodeItems.get(i);
                if (TextUtils.equals(currentEpisodeItem.episodeId, item.episodeId)) {
                    current = i;
                    break;
                }
            }

            if (current == -1) {
                // The current id is not in the list, so the reader re-seeks to the current episode
                // at page 0 and does not step.
                seekEpisodeTo(currentEpisodeItem);
                return;
            }

            int nextIndex = current + step;
            if (nextIndex >= 0 && nextIndex <= episodeItems.size() - 1) {
                EpisodeItem nextItem = episodeItems.get(nextIndex);
                seekEpisodeTo(nextItem.episodeId, seekHead ? 0 : nextItem.pageCount - 1);
            } else {
                notifyCallbacksForReachEnd(step < 0);
            }

        } else {
            // Without a current episode, the reader opens the initial episode at page 0 and
            // ignores the step.
            EpisodeItem initEpisodeItem = mInitEpisodeItem;
            if (currentEpisodeItem == null) {
                seekEpisodeTo(initEpisodeItem);

            } else {
                seekEpisodeBy(step, seekHead);
            }
        }
    }

    public void seekEpisodeTo(EpisodeItem episodeItem) {
        // episodeItem must be non-null, since its id is read directly.
        seekEpisodeTo(episodeItem.episodeId);
    }

    public void seekEpisodeTo(String episodeId) {
        seekEpisodeTo(episodeId, 0);
    }

    public void seekEpisodeTo(final String episodeId, int pageIndex) {
        // The position callback fires even when the seek turns out to be a no-op. An unknown id
        // resolves to null, which then becomes the current episode and is passed to listeners.
        EpisodeItem findEpisodeItem = findEpisode(episodeId);
        calculateEpisodePosition(findEpisodeItem, mCompleteEpisodes);
        EpisodeItem currentEpisode = this.mCurrentEpisode;

        // Re-seeking the current episode returns here, so the pageIndex argument is ignored and
        // nothing else is notified.
        if (currentEpisode != null && currentEpisode.equals(findEpisodeItem))
            return;

        // Saved before being overwritten. makeHistoryItem(false) and onEpisodeUpdated read these
        // values.
        mOldEpisode = currentEpisode;
        mOldPageIndex = mCurrentPageIndex;
        mOldPageOrder = mCurrentPageOrder;

        this.mCurrentEpisode = findEpisodeItem;
        this.mInitPageIndex = pageIndex;

        //处理完后再进行访问
        notifyCallbacksForCurrentEpisode(this.mCurrentEpisode, mInitPageIndex);
        notifyCallbacksForCurrentPage(mInitPageIndex);

        //跳集后，提前预取相邻episode
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                Pair<EpisodeItem, EpisodeItem> previousNextEpisode = findPreviousNextEpisode(episodeId);
                if (previousNextEpisode != null) {
                    EpisodeItem previous = previousNextEpisode.first;
                    if (previous != null && TextUtils.isEmpty(previous.episodeId) == false) {
                        CReaderFetcher previousFetcher = getOrMakeFetcher(previous.episodeId);
                        if (previousFetcher != null) {
                            previousFetcher.loadIfReady();
                        }
                    }

                    EpisodeItem next = previousNextEpisode.second;
                    if (next != null && TextUtils.isEmpty(next.episodeId) == false) {
                        CReaderFetcher nextFetcher = getOrMakeFetcher(next.episodeId);
                        if (nextFetcher != null) {
                            nextFetcher.loadIfReady();
                        }
                    }
                }
            }
        });
    }

    private Pair<EpisodeItem, EpisodeItem> findPreviousNextEpisode(String currentId) {
        List<EpisodeItem> itemList = mCompleteEpisodes;
        // No neighbours exist for an empty or single-episode list, or for an id that is not in the
        // list.
        if (CollectionUtils.isNullOrEmpty(itemList) || itemList.size() == 1) {
            return null;
        }

        int index = -1;
        for (int i = 0; i < itemList.size(); ++i) {
            EpisodeItem item = itemList.get(i);
            if (TextUtils.equals(currentId, item.episodeId)) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            return null;
        } else {
            // Example: for list A, B, C, id A gives (null, B), C gives (B, null) and B gives (A,
            // C).
            if (index == 0) {
                return new Pair<>(null, itemList.get(1));
            } else if(index == itemList.size() - 1) {
                return new Pair<>(itemList.get(index - 1), null);
            } else {
                return new Pair<>(itemList.get(index - 1), itemList.get(index + 1));
            }
        }
    }

    public boolean getIsFirstEpisode() {
        // false without a current episode or list. The comparison is by id against the list's
        // first entry.
        EpisodeItem current = mCurrentEpisode;
        List<EpisodeItem> completes = mCompleteEpisodes;
        if (current != null && !CollectionUtils.isNullOrEmpty(completes)) {
            return TextUtils.equals(completes.get(0).episodeId, current.episodeId);
        }

        return false;
    }

    public boolean getIsLastEpisode() {
        // The same check as getIsFirstEpisode, made against the list's last entry.
        EpisodeItem current = mCurrentEpisode;
        List<EpisodeItem> completes = mCompleteEpisodes;
        if (current != null && !CollectionUtils.isNullOrEmpty(completes)) {
            return TextUtils.equals(completes.get(completes.size() - 1).episodeId, current.episodeId);
        }

        return false;
    }

    private void calculateEpisodePosition(EpisodeItem currentEpisode, List<EpisodeItem> completeEpisodeList) {
        if (currentEpisode == null || CollectionUtils.isNullOrEmpty(completeEpisodeList)) {
            return;
        }

        // A one-episode list gives first and last both true.
        EpisodeItem firstItem = completeEpisodeList.get(0);
        EpisodeItem lastItem = completeEpisodeList.get(completeEpisodeList.size() - 1);

        notifyCallbacksForEpisodePositionChanged(TextUtils.equals(currentEpisode.episodeId, firstItem.episodeId),
                TextUtils.equals(currentEpisode.episodeId, lastItem.episodeId));
    }

    int getCurrentPageOrder() {
        return mCurrentPageOrder;
    }

    int getOldPageIndex() {
        return mOldPageIndex;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        EpisodeItem currentEpisode = mCurrentEpisode;
        // The picture's own page order is used when the current episode can resolve this index.
        PictureItem currentPictureItem = currentEpisode != null ? currentEpisode.getPictureItemWithIndex(currentPageIndex) : null;

        //pageOrder != index + 1
        if (currentPictureItem != null) {
            mCurrentPageOrder = currentPictureItem.pageOrder;

        } else {
            // Example: index 0 with no picture item gives page order 1. No listener is notified of
            // page changes here.
            mCurrentPageOrder = currentPageIndex + 1;
        }

        mCurrentPageIndex = currentPageIndex;
    }

    @Nullable
    public CReaderFetcher getFetcher(String episodeId) {
        // Only looks up, never creates. Returns null for an empty id or when no fetcher exists
        // yet.
        if (TextUtils.isEmpty(episodeId)) {
            return null;
        }

        return mFetcherMap.get(episodeId);
    }

    /**
     * @param episodeId 集id
     * @return 使用对应集的fetch
     */
    @Nullable
    public synchronized CReaderFetcher getOrMakeFetcher(String episodeId) {
        // Synchronized so a main-thread call and the io-thread prefetch cannot create two fetchers
        // for the same id. The map's get is repeated inside the lock.
        if (TextUtils.isEmpty(episodeId)) {
            AcgComicLogger.e("CReaderContext", "getOrMakeFetcher() = emptyEpisodeId");
            return null;
        }

        CReaderFetcher fetcher = mFetcherMap.get(episodeId);
        if (fetcher != null) {
            AcgComicLogger.d("CReaderContext", "get(OrMake)Fetcher(" + episodeId + ") = " + fetcher);
            return fetcher;
        }

        // The fetcher keeps the item resolved at creation time. Only setUpdateCatalog later hands
        // it a refreshed item, through setEpisode.
        EpisodeItem episodeItem = findEpisode(episodeId);
        if (episodeItem == null) {
            AcgComicLogger.e("CReaderContext", "getOrMakeFetcher(" + episodeId + ") = noEpisodeFound");
            return null;
        }

        fetcher = new CReaderFetcher(episodeItem);
        mFetcherMap.put(episodeId, fetcher);
        AcgComicLogger.d("CReaderContext", "(getOr)MakeFetcher(" + episodeId + ") = " + fetcher);
        return fetcher;
    }

    public void addOnCReaderContextCallback(OnCReaderContextCallback callback) {
        // null is ignored. The set drops duplicates, so a listener added twice is notified once.
        if (callback == null) {
            return;
        }

        mContextCallbacks.add(callback);
    }

    public void removeOnCReaderContextCallback(OnCReaderContextCallback callback) {
        if (callback == null) {
            return;
        }

        mContextCallbacks.remove(callback);
    }

    private void notifyCallbacksForCollect(boolean collected, boolean isEvent) {
        // Every notify method follows this pattern: read the field once, skip an empty set, and
        // iterate. The copy-on-write set lets listeners register or unregister during the loop
        // without a ConcurrentModificationException.
        Set<OnCReaderContextCallback> callbacks = mContextCallbacks;
        if (CollectionUtils.isNullOrEmpty(callbacks)) {
            return;
        }

        for (OnCReaderContextCallback callback : callbacks) {
            callback.onCollectChanged(collected, isEvent);
        }
    }

    private void notifyCallbacksForReadMode(boolean newMode) {
        Set<OnCReaderContextCallback> callbacks = mContextCallbacks;
        if (CollectionUtils.isNullOrEmpty(callbacks)) {
            return;
        }

        for (OnCReaderContextCallback callback : callbacks) {
            callback.onReadModeChanged(newMode);
        }
    }

    private void notifyCallbacksForCurrentEpisode(EpisodeItem currentEpisode, int currentIndex) {
        Set<OnCReaderContextCallback> callbacks = mContextCallbacks;
        if (CollectionUtils.isNullOrEmpty(callbacks)) {
            return;
        }

        for (OnCReaderContextCallback callback : callbacks) {
            callback.onEpisodeChanged(currentEpisode, currentIndex);
        }
    }

    private void notifyCallbacksForCurrentPage(int currentPage) {
        Set<OnCReaderContextCallback> callbacks = mContextCallbacks;
        if (CollectionUtils.isNullOrEmpty(callbacks)) {
            return;
        }

        for (OnCReaderContextCallback callback : callbacks) {
            callback.onEpisodePageChanged(currentPage);
        }
    }

    private void notifyCallbacksForCurrentEpisodeUpdate(EpisodeItem currentEpisode, int currentIndex, EpisodeItem oldEpisode, int oldIndex) {
        Set<OnCReaderContextCallback> callbacks = mContextCallbacks;
        if (CollectionUtils.isNullOrEmpty(callbacks)) {
            return;
        }

        for (OnCReaderContextCallback callback : callbacks) {
            callback.onEpisodeUpdated(currentEpisode, currentIndex, oldEpisode, oldIndex);
        }
    }

    private void notifyCallbacksForCatalogUpdate(ComicCatalog catalog) {
        Set<OnCReaderContextCallback> callbacks = mContextCallbacks;
        if (CollectionUtils.isNullOrEmpty(callbacks)) {
            return;
        }

        for (OnCReaderContextCallback callback : callbacks) {
            callback.onCatalogUpdated(catalog);
        }
    }

    private void notifyCallbacksForEpisodeListUpdate(List<EpisodeItem> episodeItems) {
        Set<OnCReaderContextCallback> callbacks = mContextCallbacks;
        if (CollectionUtils.isNullOrEmpty(callbacks)) {
            return;
        }

        for (OnCReaderContextCallback callback : callbacks) {
            callback.onEpisodesUpdated(episodeItems);
        }
    }

    /**
     * The seekHead flag here is the isHead value, true when the step was negative.
     */
    private void notifyCallbacksForReachEnd(boolean seekHead) {
        Set<OnCReaderContextCallback> callbacks = mContextCallbacks;
        if (CollectionUtils.isNullOrEmpty(callbacks)) {
            return;
        }

        for (OnCReaderContextCallback callback : callbacks) {
            callback.onReachEpisodeEnd(seekHead);
        }
    }

    private void notifyCallbacksForEpisodePositionChanged(boolean isFirst, boolean isLast) {
        Set<OnCReaderContextCallback> callbacks = mContextCallbacks;
        if (CollectionUtils.isNullOrEmpty(callbacks)) {
            return;
        }

        for (OnCReaderContextCallback callback : callbacks) {
            callback.onUpdateEpisodePosition(isFirst, isLast);
        }
    }

    private void notifyCallbacksForRelease() {
        Set<OnCReaderContextCallback> callbacks = mContextCallbacks;
        if (CollectionUtils.isNullOrEmpty(callbacks)) {
            return;
        }

        for (OnCReaderContextCallback callback : callbacks) {
            callback.onRelease();
        }
    }
}

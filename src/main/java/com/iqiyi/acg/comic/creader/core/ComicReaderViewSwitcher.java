/*
 * Keeps a recycler-mode view and a pager-mode view and routes one episode's loading to whichever
 * is active, so callers never handle the mode switch themselves. A mode change detaches the
 * outgoing view and unhooks the fetcher, then attaches the incoming view and fetches the current
 * episode again into it. Fetcher results arrive through onLoading, onLoadSuccess and onLoadFailed
 * and are pushed into the active view. The starting page comes from a pending seek position or, if
 * none is pending, the last reported page. The reader context drives mode and episode changes
 * through its callback, and view events return through the delegate, which adds the episode id
 * before passing them on.
 */
package com.iqiyi.acg.comic.creader.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.iqiyi.acg.comic.AcgComicLogger;
import com.iqiyi.acg.comic.creader.CReaderContext;
import com.iqiyi.acg.comic.creader.core.pagerview.ComicReaderViewPagerImpl;
import com.iqiyi.acg.comic.creader.core.recyclerview.ComicReaderViewRecyclerImpl;
import com.iqiyi.acg.comic.creader.foot.ICReaderFootView;
import com.iqiyi.acg.comic.creader.loader.fetcher.ICReaderFetcher;
import com.iqiyi.acg.comic.creader.loader.fetcher.impl.CReaderFetcher;
import com.iqiyi.acg.comic.creader.loader.pretcher.CReaderPrefetchManager;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

/**
 * 对外统一处理逻辑，屏蔽page切换
 *
 */
public class ComicReaderViewSwitcher implements
        ICReaderFetcher.ICReaderFetcherCallback,
        CReaderContext.OnCReaderContextCallback,
        ReaderAdapterRetryCallback {
    /**
     * Shared reader state: it supplies a fetcher per episode, the read mode, the first and last
     * episode flags and the free and paid flags.
     */
    private CReaderContext mCReaderContext;

    private Context mContext;
    private ViewGroup mParent;

    /**
     * Both views are created once here and destroyed together in onDestroy; a mode switch only
     * changes which one readerView points to.
     */
    private ComicReaderViewInterface recyclerModeView;
    private ComicReaderViewInterface pageModeView;
    // 当前使用的阅读View
    private ComicReaderViewInterface readerView;

    // 当前加载的数据
    private CReaderFetcher mCReaderFetcher;
    // 0: 未选择模式，-1: 卷轴模式，1: 翻页模式
    private int modeRecycler = 0;
    /**
     * Last page index reported by the active view, used as the starting page of the next load when
     * no seek position is pending, for example after a mode switch.
     */
    private int mCurrentPosition = 0;
    /**
     * seekTo compares against this id to skip reloading the same episode, and onLoading overwrites
     * it with the loaded item's id.
     */
    private String mCurrentEpisodeId;
    // 加载时定位的初始位置，-1表示使用当前位置
    private int mInitPosition = -1;


    /**
     * Outer listener; onDestroy nulls it, so each forward in the delegate checks it first.
     */
    private ComicReaderViewInterface.ComicReaderSwitcherCallback callback;

    /**
     * The delegate field initializer runs before this body, so the views receive a non-null
     * callback object. modeRecycler starts at 0, so the first switch below always goes through
     * doSwitch, attaches the chosen view and fetches the initial episode, with initPosition held
     * in mInitPosition until that load begins.
     */
    public ComicReaderViewSwitcher(Context context, String comicId, ViewGroup parent, EpisodeItem initItem, int initPosition,
                                   CReaderContext readerContext, ICReaderFootView recycerFootView, ICReaderFootView pageFootView) {
        this.mCReaderContext = readerContext;
        mContext = context;
        mParent = parent;
        recyclerModeView = new ComicReaderViewRecyclerImpl(context, readerContext, comicId, delegate, !mCReaderContext.isLongComic(), recycerFootView, this, initItem);
        pageModeView = new ComicReaderViewPagerImpl(context, readerContext, comicId, delegate, pageFootView, this, initItem);

        mCReaderContext.addOnCReaderContextCallback(this);
        mCurrentEpisodeId = initItem.episodeId;
        mInitPosition = initPosition;
        mCReaderFetcher = mCReaderContext.getOrMakeFetcher(mCurrentEpisodeId);

        if (mCReaderContext.getIsReadModePage()) {
            switchToPagerView();
        } else {
            switchToRecyclerView();
        }
    }

    public void setComicReaderViewCallback(ComicReaderViewInterface.ComicReaderSwitcherCallback callback) {
        this.callback = callback;
    }

    public void hideCollectNotifyDialog() {
        if (readerView != null) {
            readerView.hideCollectNotify();
        }
    }

    /**
     * The fetcher is unhooked first so its later results no longer reach this switcher, and then
     * both views are detached and destroyed, not only the active one.
     */
    public void onDestroy() {
        if (mCReaderFetcher != null) {
            mCReaderFetcher.setCallback(null);
        }
        if (recyclerModeView != null) {
            recyclerModeView.detachFromWindow(mContext, mParent);
            recyclerModeView.onDestroy();
        }
        if (pageModeView != null) {
            pageModeView.detachFromWindow(mContext, mParent);
            pageModeView.onDestroy();
        }

        readerView = null;
        callback = null;
        mContext = null;
        mParent = null;
    }

    public void switchToRecyclerView() {
        doSwitch(-1);
    }

    public void switchToPagerView() {
        doSwitch(1);
    }

    /**
     * Acts only when the mode really changes, so repeated requests for the current mode do
     * nothing. The order matters: the outgoing view is saved while readerView still points at it,
     * readerView is then re-pointed, and then the new view is restored. For example, in scroll
     * mode (-1), switchToPagerView detaches the recycler view, points readerView at the pager view
     * and refetches the current episode into it.
     */
    private void doSwitch(int mode) {
        if (mode != modeRecycler) {
            modeRecycler = mode;

            if (modeRecycler == 0) {
                clearData();
            } else {
                saveCurrentStatus();

                switch (mode) {
                    case -1:
                        readerView = recyclerModeView;
                        break;
                    case 1:
                        readerView = pageModeView;
                        break;
                }

                restoreStatus();
            }
        }
    }


    /**
     * 切换阅读模式前保存现有状态
     */
    private void saveCurrentStatus() {
        // Skipped on the first switch, when no view is active yet.
        if (readerView != null) {
            if (mCReaderFetcher != null) {
                // restoreStatus hooks the current episode's fetcher back up once readerView has
                // been re-pointed.
                mCReaderFetcher.setCallback(null);
            }

            // Dropping the view's callback stops the detached view from reporting page changes or
            // toolbar events.
            readerView.setComicReaderViewCallback(null);
            readerView.detachFromWindow(mContext, mParent); // 解绑View，不清理数据和状态
        }
    }

    /**
     * 切换阅读模式后恢复现有状态
     */
    private void restoreStatus() {
        String currentEpisodeId = mCurrentEpisodeId;

        if (readerView != null) {
            readerView.setComicReaderViewCallback(delegate);
            readerView.updateEpisodePosition(mCReaderContext.getIsFirstEpisode(), mCReaderContext.getIsLastEpisode());
            readerView.attachToWindow(mContext, mParent);
            CReaderFetcher currentEpisodeFetcher = mCReaderContext.getOrMakeFetcher(currentEpisodeId);

            if (currentEpisodeFetcher != null) {
                // Set before the fetch so that, if success is reported without a preceding
                // onLoading, onLoadSuccess still supplies a starting position.
                mLoadingNotCalled = true;
                currentEpisodeFetcher.setCallback(this);
                // The new view starts at mCurrentPosition, the page the old view last reported,
                // unless a seek position is pending.
                currentEpisodeFetcher.fetch();
            } else {
                AcgComicLogger.e("CReaderLogic", "restoreStatus(" + currentEpisodeId + ") = null");
            }
        }
    }

    private void clearData() {
        if (recyclerModeView != null) {
            recyclerModeView.clear();
        }
        if (pageModeView != null) {
            pageModeView.clear();
        }
    }


    private void ensureReaderView() {
        if (modeRecycler == 0) {
            return;
        }
        doSwitch(modeRecycler);
    }

    /**
     * A null item or the episode that is already current is ignored.
     */
    public void seekTo(EpisodeItem episodeItem, int position) {
        if (episodeItem == null) {
            return;
        }

        String currentEpisodeId = mCurrentEpisodeId;
        if (TextUtils.equals(episodeItem.episodeId, currentEpisodeId)) {
            // 如果点击的是本话，不去重载
            return;
        }


        ensureReaderView();

        // position is stored here as well because the same-fetcher branch below leaves
        // mInitPosition untouched, so onLoading falls back to this value.
        mCurrentPosition = position;
        mCurrentEpisodeId = episodeItem.episodeId;

        mLoadingNotCalled = true;

        CReaderFetcher fetcher = mCReaderContext.getOrMakeFetcher(mCurrentEpisodeId);

        if (mCReaderFetcher == fetcher) { // 同一个fetcher时只重新fetch一次
            if (mCReaderFetcher != null) {
                // This fetcher already has the switcher as its callback, so fetching again is
                // enough; the start page is mCurrentPosition from above unless an earlier seek
                // position is still pending.
                mCReaderFetcher.fetch();
            }
        } else {
            if (mCReaderFetcher != null) {
                // The previous episode's fetcher is unhooked so its results stop reaching this
                // switcher.
                mCReaderFetcher.setCallback(null);
            }

            mCReaderFetcher = fetcher;

            if (mCReaderFetcher != null) {
                mCReaderFetcher.setCallback(this);
                if (readerView != null) {
                    // Halts any running scroll before the view is re-initialised with the new
                    // episode.
                    readerView.stopScroll();
                }
                // 加载后定位到该position，小于0时按0处理
                mInitPosition = Math.max(position, 0);
                // For example, seekTo(item, -1) stores 0, so the load starts at the first page
                // instead of being read as the -1 marker that means "use mCurrentPosition".
                mCReaderFetcher.fetch();
            }
        }
    }

    /**
     * Reset to true before each fetch and cleared once onLoading has initialised the view, so
     * onLoadSuccess knows whether it must pass the starting position itself.
     */
    private boolean mLoadingNotCalled = true;
    /**
     * 0 while loading, -1 after a failure, 1 after a success.
     */
    private int mLoadState;

    /**
     * A pending seek position takes precedence over the last reported page. For example, after
     * seekTo(item, 5) with a new fetcher, mInitPosition is 5 and the view starts at page 5; the
     * field then returns to -1, so later reloads start at the current page.
     */
    @Override
    public void onLoading(EpisodeItem item) {
        mCurrentEpisodeId = item.episodeId;
        int initPosition = mInitPosition == -1 ? mCurrentPosition : mInitPosition;
        mInitPosition = -1;
        mLoadState = 0;
        if (readerView != null) {
            // init must come before loading, and clearing the flag tells onLoadSuccess that the
            // position was already applied.
            mLoadingNotCalled = false;
            readerView.init(item, initPosition);
            readerView.loading();
            // 非全免费且该话需要付费时禁用错误处理
            readerView.setErrorDisabled(!mCReaderContext.getIsTotalFree() && item.isNeedPay());
        }
    }

    @Override
    public void onLoadFailed(int cause, String message) {
        mLoadState = -1;
        if (readerView != null) {
            readerView.loadFailed();
        }
    }

    /**
     * If no onLoading came first for this load, the view gets its starting position here, chosen
     * by the same seek-or-current rule.
     */
    @Override
    public void onLoadSuccess(EpisodeItem item) {
        mLoadState = 1;
        if (readerView != null) {
            if (mLoadingNotCalled) {
                int initPosition = mInitPosition == -1 ? mCurrentPosition : mInitPosition;
                mInitPosition = -1;
                readerView.loadSuccess(item, initPosition);
            } else {
                readerView.loadSuccess(item);
            }
            // This is the same rule as in onLoading written another way: by De Morgan, !(free ||
            // !needPay) equals !free && needPay, so error handling is disabled only for a paid
            // episode of a comic that is not totally free.
            readerView.setErrorDisabled(!(mCReaderContext.getIsTotalFree() || !item.isNeedPay()));
            // Passes the episode's picture list to the prefetch manager, and onPageChange later
            // passes it the page index.
            CReaderPrefetchManager.resetPicList(item.pictureItems);
        }

    }

    /**
     * Repeated notices for the current mode do nothing, because doSwitch compares the modes.
     */
    @Override
    public void onReadModeChanged(boolean isPage) {
        // 根据模式来
        if (isPage) {
            switchToPagerView();
        } else {
            switchToRecyclerView();
        }
    }

    /**
     * Goes through seekTo, so choosing the current episode does not reload it, but the recycler
     * view's collect prompt is still hidden.
     */
    @Override
    public void onEpisodeChanged(EpisodeItem item, int position) {
        seekTo(item, position);
        if (recyclerModeView != null) {
            recyclerModeView.hideCollectNotify();
        }
    }


    @Override
    public void onUpdateEpisodePosition(boolean isFirstEpisode, boolean isLastEpisode) {
        // Both views are updated here; restoreStatus also passes these flags on each attach.
        if (recyclerModeView != null) {
            recyclerModeView.updateEpisodePosition(isFirstEpisode, isLastEpisode);
        }
        if (pageModeView != null) {
            pageModeView.updateEpisodePosition(isFirstEpisode, isLastEpisode);
        }
    }

    /**
     * Acts only when hasUpdate is true, and only on the recycler view.
     */
    @Override
    public void onCollectChanged(boolean hasUpdate, boolean isNeedTips) {
        if (recyclerModeView != null && hasUpdate) {
            recyclerModeView.hideCollectNotify();
        }
    }

    /**
     * 用户点击重试时，让当前fetcher重新拉取
     */
    @Override
    public void onRetry(String fetcherName, int cause, String message) {
        // The retry always goes to the current episode's fetcher, whichever caller the arguments
        // name.
        if (mCReaderFetcher != null) {
            mCReaderFetcher.reFetch();
        }
    }

    /**
     * Every view reports through this adapter, which forwards to the outer callback when one is
     * set.
     */
    private ComicReaderViewInterface.ComicReaderViewCallback delegate = new ComicReaderViewInterface.ComicReaderViewCallback() {

        @Override
        public void onLongPress(String pictureUrl) {
            if (callback != null) {
                callback.onLongPress(pictureUrl);
            }
        }

        @Override
        public void onPageChange(int index) {
            // mCurrentPosition becomes the start page of the next load when no seek is pending, so
            // a mode switch reopens at this page. The index is also copied into the reader context
            // and the prefetch manager, and the current episode id is added for the outer
            // callback.
            mCurrentPosition = index;
            mCReaderContext.setCurrentPageIndex(index);
            if (callback != null) {
                callback.onPageChange(mCurrentEpisodeId, index);
            }
            CReaderPrefetchManager.resetPicIndex(index);
        }

        @Override
        public void showWaterMark() {
            if (callback != null) {
                callback.showWaterMark();
            }
        }

        @Override
        public void hideWaterMark() {
            if (callback != null) {
                callback.hideWaterMark();
            }
        }

        @Override
        public void hideToolBar() {
            if (callback != null) {
                callback.hideToolBar();
            }
        }

        @Override
        public void showToolBar() {
            if (callback != null) {
                callback.showToolBar();
            }
        }

        @Override
        public void toggleToolBar() {
            if (callback != null) {
                callback.toggleToolBar();
            }
        }

        @Override
        public void onReachBottom() {
            if (callback != null) {
                callback.onReachBottom();
            }
        }
    };
}

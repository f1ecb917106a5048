/*
 * Base manager for the card video players on one Activity page. Players are built by the
 * subclass's createPlayer and handed out through getPlayer. Page lifecycle, configuration,
 * network, multi-window and key events are passed on to the orientation changer, the registered
 * observers and the players in BUSY state. Delayed work such as auto-play judging and preloading
 * runs on a main-looper Handler, and runnables that implement IScrollInterruptRunnable are tracked
 * so a non-idle scroll, a hidden page or onDestroy can cancel them together. The player last
 * passed to reportStartPlay is the one that orientation and scroll handling act on. onDestroy
 * unregisters the network listener added in the constructor and quits the work handler.
 */
package org.velreren.basecard.common.video.player.impl;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.velreren.basecard.common.channel.broadcast.INetworkStateListener;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.statics.NetworkWatcher;
import org.velreren.basecard.common.thread.IHandler;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.IPageOrientationChanger;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObserver;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecard.common.video.view.abs.IScrollObserver;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
/**
 * 视频播放管理类
 */
public abstract class AbsCardVideoManager implements ICardVideoManager {
    private static final String TAG = "CardVideoPlayer-CardVideoSubManager";
    private static final CardVideoWindowMode ORIGINAL_ORIENTATION  = CardVideoWindowMode.PORTRAIT;
    protected Activity mActivity;
    protected boolean mIgnorekeepScreenOn;
    protected CopyOnWriteArraySet<ICardVideoPlayer> mCardVideoPlayers;
    private IPageOrientationChanger mPageOrientationChanger;
    private List<IPageLifeCycleObserver> mCardVideoPageLifeCycleObservers;
    private Handler mUIHandler;
    /**
     * The thread name includes this instance's toString, so each manager's work thread can be told
     * apart; it is quit in onDestroy.
     */
    private IHandler mWorkHandler = new WorkHandler("CardVideoPlayer-CardVideoSubManager$$" + this);
    private PreloadHandler mPreLoadRunnable;
    /**
     * Holds the IScrollInterruptRunnable instances posted through postDelayed and not yet
     * cancelled through removeCallbacks, so removeScrollInterruptRunnables can cancel them as a
     * group.
     */
    private Set<IScrollInterruptRunnable> mScrollInterruptRunnables = new HashSet<>(3);
    /**
     * Starts true; checkOrientationChanger reads it, so the orientation changer gets lifecycle
     * calls only while the page is visible.
     */
    protected boolean isVisibleToUser = true;

    protected NetworkStatus mNetwortState;
    private ICardVideoWindowManager mICardVideoWindowManager;
    private ICardVideoEventListener mVideoEventListener;

    /**
     * Stores the new state, then re-posts one shared NetRunnable to the main looper so players are
     * told on the UI thread. If several changes arrive before it runs, the runnable carries only
     * the latest state.
     */
    private INetworkStateListener mNetworkStateListener = new INetworkStateListener() {
        @Override
        public void onNetworkStateChanged(final NetworkStatus netType) {
            mNetwortState = netType;
            mNetRunnable.setNetwortState(netType);
            mUIHandler.post(mNetRunnable);
        }
    };
    /**
     * Declared after the listener, but the listener reads this field only when it fires, and it is
     * registered in the constructor after all field initializers have run.
     */
    private NetRunnable mNetRunnable = new NetRunnable(this);
    /**
     * Base delay in milliseconds for auto-play judging and preloading; judging uses DELAYMILLIS/5
     * = 120 ms when canStopPlayerOnIdel is true.
     */
    private static final int DELAYMILLIS = 600;

    /**
     * @see CardVideoUtils#isInMultiWindowMode(Activity)
     */
    private boolean isInMultiWindowMode;

    public AbsCardVideoManager(Activity activity) {
        mCardVideoPageLifeCycleObservers = new ArrayList<>();
        mUIHandler = new Handler(Looper.getMainLooper());
        mActivity = activity;
        // Reads the current network synchronously, so mNetwortState is set before the first
        // listener callback arrives.
        mNetwortState = NetWorkTypeUtils.getNetworkStatus(activity);
        // NetworkWatcher is a process-wide singleton; it is started only once, and every manager
        // adds its own listener to it.
        if (!NetworkWatcher.getInstance().hasStarted()) {
            NetworkWatcher.getInstance().start(mActivity);
        }
        NetworkWatcher.getInstance().registerListener(mNetworkStateListener);
        // 是否在多窗口
        isInMultiWindowMode = CardVideoUtils.isInMultiWindowMode(activity);
    }

    @Override
    public void setPageOrientationChanger(IPageOrientationChanger pageOrientationChanger) {
        mPageOrientationChanger = pageOrientationChanger;
    }

    @Override
    public IPageOrientationChanger getPageOrientationChanger() {
        return mPageOrientationChanger;
    }

    @Override
    public void onPause() {
        if (checkOrientationChanger()) {
            mPageOrientationChanger.onPause();
        }
        List<IPageLifeCycleObserver> runnables = getPageLifeCycleObservables();
        for (IPageLifeCycleObserver runnable : runnables) {
            if (runnable != null) {
                runnable.onPause();
            }
        }
    }

    private boolean checkOrientationChanger() {
        return mPageOrientationChanger != null && isVisibleToUser;
    }

    @Override
    public void onResume() {
        if (checkOrientationChanger()) {
            mPageOrientationChanger.onResume();
        }
        List<IPageLifeCycleObserver> runnables = getPageLifeCycleObservables();
        for (IPageLifeCycleObserver runnable : runnables) {
            runnable.onResume();
        }
        // CardVideoDataUtils.init runs on the work thread instead of the UI thread on every
        // resume.
        IHandler iHandler = getWorkHandler();
        if (iHandler != null) {
            iHandler.post(new Runnable() {
                @Override
                public void run() {
                    CardVideoDataUtils.init();
                }
            });
        }
    }

    @Override
    public void onStop() {
        if (checkOrientationChanger()) {
            mPageOrientationChanger.onStop();
        }
        List<IPageLifeCycleObserver> runnables = getPageLifeCycleObservables();
        for (IPageLifeCycleObserver runnable : runnables) {
            runnable.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (checkOrientationChanger()) {
            mPageOrientationChanger.onDestroy();
        }
        // Each player is destroyed before the set is cleared. In debug builds a failure is
        // rethrown; otherwise it is swallowed, and the remaining teardown steps below still run.
        try {
            if (mCardVideoPlayers != null) {
                for (ICardVideoPlayer videoPlayer : mCardVideoPlayers) {
                    videoPlayer.onDestroy();
                }
                mCardVideoPlayers.clear();
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        // Cancels pending judge and preload work before the current player is dropped, so none of
        // it runs after teardown.
        removeScrollInterruptRunnables();
        mCurrentVideoPlayer = null;
        NetworkWatcher.getInstance().unRegisterListener(mNetworkStateListener);
        // Quits the work thread; it is not recreated, so any later post to getWorkHandler lands on
        // a quit handler.
        mWorkHandler.quit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        List<IPageLifeCycleObserver> runnables = getPageLifeCycleObservables();
        for (IPageLifeCycleObserver runnable : runnables) {
            runnable.setUserVisibleHint(isVisibleToUser);
        }
        // A hidden page cancels the pending auto-play judge and preload. They are posted again
        // only by a later judgeAutoPlay, scroll or preLoadVideo call.
        if (!isVisibleToUser) {
            removeCallbacks(mJudgeRunnable);
            removeCallbacks(mPreLoadRunnable);
        }
        if (checkOrientationChanger()) {
            mPageOrientationChanger.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public ICardVideoPlayer getPlayer(int viewType, int event) {
        // 复用第一个已保存的播放器
        ICardVideoPlayer target = null;
        if (null != mCardVideoPlayers) {
            // Takes the first non-null player in the set, so an existing instance is reused
            // instead of a new one being made. interrupt gets false only when event is 4, and true
            // for every other value.
            for (ICardVideoPlayer videoPlayer : mCardVideoPlayers) {
                if (videoPlayer != null) {
                    videoPlayer.interrupt(4 != event);
                    target = videoPlayer;
                    break;
                }
            }
        }

        // A player is created and saved only when the set is null, empty or holds only nulls. In
        // every path the returned player is marked BUSY, which is the state the broadcast methods
        // below filter on.
        if (target == null) {
            target = createPlayer(viewType);
            savePlayer(target);
        }
        target.setType(viewType);
        target.setUserVisibleHint(isVisibleToUser);
        target.setState(ICardVideoPlayer.State.BUSY);
        return target;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        List<IPageLifeCycleObserver> runnables = getPageLifeCycleObservables();
        for (IPageLifeCycleObserver runnable : runnables) {
            if (runnable.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the manager through a WeakReference, so a post still queued on the main looper does
     * not keep the manager strongly reachable; if it has been collected, run does nothing.
     */
    static class NetRunnable implements Runnable {
        private WeakReference<AbsCardVideoManager> mAbsCardVideoManagerWeakReference;
        private NetworkStatus mNetwortState;

        public NetRunnable(AbsCardVideoManager absCardVideoManager) {
            mAbsCardVideoManagerWeakReference = new WeakReference<>(absCardVideoManager);
        }

        public void setNetwortState(NetworkStatus netType) {
            mNetwortState = netType;
        }

        @Override
        public void run() {
            AbsCardVideoManager absCardVideoManager = mAbsCardVideoManagerWeakReference.get();
            if (absCardVideoManager != null) {
                absCardVideoManager.notifyNetworkChanged(mNetwortState);
            }
        }
    }

    /**
     * Only players in BUSY state are notified; mNetwortState is updated even when there are no
     * players.
     */
    protected void notifyNetworkChanged(NetworkStatus netType) {
        mNetwortState = netType;
        if (CollectionUtils.isNullOrEmpty(mCardVideoPlayers)) {
            return;
        }
        for (ICardVideoPlayer videoPlayer : mCardVideoPlayers) {
            if (videoPlayer.getState() == ICardVideoPlayer.State.BUSY) {
                videoPlayer.onNetWorkStatusChanged(mNetwortState);
            }
        }
    }

    /**
     * 为了onDestroy()能找到VideoPlayer保存的
     */
    private void savePlayer(ICardVideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            // The set is created lazily. A CopyOnWriteArraySet ignores duplicate adds and lets the
            // loops here iterate while players are added.
            if (mCardVideoPlayers == null) {
                mCardVideoPlayers = new CopyOnWriteArraySet<>();
            }
            mCardVideoPlayers.add(videoPlayer);
        }
    }

    /**
     * Set only by reportStartPlay and cleared in onDestroy; orientation, sensor and scroll
     * handling all act on this player.
     */
    private  ICardVideoPlayer mCurrentVideoPlayer;

    @Override
    public void reportStartPlay(ICardVideoPlayer cardVideoPlayer, int reason) {
        mCurrentVideoPlayer = cardVideoPlayer;
        if (checkOrientationChanger()) {
            mPageOrientationChanger.onDispatchVideoPlay(this, cardVideoPlayer);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (checkOrientationChanger()) {
            mPageOrientationChanger.onConfigurationChanged(newConfig);
        }
        if (mCardVideoPlayers == null) {
            return;
        }
        for (ICardVideoPlayer videoPlayer : mCardVideoPlayers) {
            if (videoPlayer.getState() == ICardVideoPlayer.State.BUSY) {
                videoPlayer.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void judgeAutoPlay(ICardVideoViewHolder judgeHolder) {
        handleJudgeVideoCommentAutoPlay(judgeHolder);
        // Comment-style judging always runs. Video auto-play judging runs only when either the
        // cached CardContext network or a fresh network read reports Wi-Fi.
        if (NetworkUtils.isWIFINetwork(CardContext.currentNetwork()) ||
                NetworkUtils.isWIFINetwork(NetWorkTypeUtils.getNetworkStatus(CardContext.getContext()))) {
            handleJudgeVideoAutoPlay(judgeHolder);
        }
    }

    private CardVideoJudgeAutoPlayHandler mJudgeRunnable = new CardVideoJudgeAutoPlayHandler(this);

    private CardVideoCommentJudgeAutoPlayHandler mCommentJudgeRunnable = new CardVideoCommentJudgeAutoPlayHandler();

    private void handleJudgeVideoAutoPlay(final ICardVideoViewHolder judgeHolder) {
        // Cancels any pending judge before adding the holder, so holders gathered over rapid calls
        // are judged together in one run. Example: three calls 100 ms apart give a single run 600
        // ms after the last call.
        removeCallbacks(mJudgeRunnable);
        if (judgeHolder != null) {
            mJudgeRunnable.addJudgeAutoPlayHolder(judgeHolder);
            if (mJudgeRunnable.canStopPlayerOnIdel()) {
                postDelayed(mJudgeRunnable, DELAYMILLIS/5);
            } else {
                postDelayed(mJudgeRunnable, DELAYMILLIS);
            }
        } else {
            mJudgeRunnable.clearJudgeHolder();
        }
    }

    @UiThread
    @Override
    public boolean postDelayed(Runnable runnable, long delay) {
        // When the runnable is already tracked, add returns false and the pending copy is removed
        // before it is posted again, so at most one copy is queued and the delay restarts.
        if (runnable instanceof IScrollInterruptRunnable) {
            if (mScrollInterruptRunnables.add((IScrollInterruptRunnable) runnable)) {
                return mUIHandler.postDelayed(runnable, delay);
            } else {
                mUIHandler.removeCallbacks(runnable);
            }
        }
        return mUIHandler.postDelayed(runnable, delay);
    }

    private void handleJudgeVideoCommentAutoPlay(final ICardVideoViewHolder judgeHolder) {
        removeCallbacks(mCommentJudgeRunnable);
        if (judgeHolder != null) {
            mCommentJudgeRunnable.addJudgeAutoPlayHolder(judgeHolder);
            postDelayed(mCommentJudgeRunnable, DELAYMILLIS);
        }
    }

    @Override
    public ICardVideoPlayer getCurrentPlayer() {
        return mCurrentVideoPlayer;
    }

    private List<IPageLifeCycleObserver> getPageLifeCycleObservables() {
        return mCardVideoPageLifeCycleObservers;
    }

    @Override
    public void registerPageLifeCycleObserver(IPageLifeCycleObserver event) {
        if (!getPageLifeCycleObservables().contains(event)) {
            getPageLifeCycleObservables().add(event);
        }
    }

    @Override
    public void removePageLifeCycleObserver(IPageLifeCycleObserver event) {
        getPageLifeCycleObservables().remove(event);
    }

    @Override
    public void unRegisterAllObserver() {
        getPageLifeCycleObservables().clear();
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public boolean onOrientationChanged(CardVideoWindowMode cardVideoWindowMode) {
        // Rotation is ignored while the page is hidden, when there is no current player, or when
        // its view does not sense rotation. With system rotation locked, it is handled only if
        // senseRotationOnSystemDisable allows it.
        if (!isVisibleToUser) {
            return false;
        }

        ICardVideoPlayer cardVideoPlayer = getCurrentPlayer();
        if (cardVideoPlayer == null
                || !CardVideoDataUtils.senseRotationOnSystemEnable(cardVideoPlayer.getCardVideoView())) {
            return false;
        }
        if (!CardVideoUtils.isSystemRotationEnabled(mActivity) &&
                !CardVideoDataUtils.senseRotationOnSystemDisable(cardVideoPlayer.getCardVideoView())) {
            return false;
        }

        // A started player switches window mode. A player that is not started is returned to
        // portrait if its view is still in landscape, and the call reports false.
        if (cardVideoPlayer.isStarted()) {
            changeVideoViewMode(cardVideoWindowMode);
            return true;
        } else {
            recoverOrientation(cardVideoPlayer);
            return false;
        }
    }

    @Override
    public boolean onSensorToDetailPageLandscape() {
        ICardVideoPlayer cardVideoPlayer = getCurrentPlayer();
        if (cardVideoPlayer == null || !cardVideoPlayer.isStarted()) {
            return false;
        }

        ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();
        // Goes to landscape only when the view exists, the video data allows going to the detail
        // page by sensor, and performToLandscape succeeds; both checks run before the view is
        // asked.
        return cardVideoView != null
                && CardVideoDataUtils.sensorToDetailPage(cardVideoPlayer.getVideoData())
                && cardVideoView.performToLandscape();
    }

    private boolean changeVideoViewMode(CardVideoWindowMode cardVideoWindowMode) {
        if (null == cardVideoWindowMode) {
            return false;
        }
        ICardVideoPlayer cardVideoPlayer = getCurrentPlayer();
        if (cardVideoPlayer == null) {
            return false;
        }
        ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();
        if (cardVideoView == null) {
            return false;
        }
        return cardVideoView.requestChangeWindow(cardVideoWindowMode, cardVideoView.getView(), 2);
    }

    private void recoverOrientation(ICardVideoPlayer cardVideoPlayer) {
        if (cardVideoPlayer == null) {
            return;
        }
        ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();
        if (cardVideoView != null && cardVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            changeVideoViewMode(ORIGINAL_ORIENTATION);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        this.isInMultiWindowMode = isInMultiWindowMode;
        if (!CollectionUtils.isNullOrEmpty(mCardVideoPlayers)) {
            for (ICardVideoPlayer videoPlayer : mCardVideoPlayers) {
                if (videoPlayer.getState() == ICardVideoPlayer.State.BUSY) {
                    videoPlayer.onMultiWindowModeChanged(isInMultiWindowMode);
                }
            }
        }
        // Unlike the lifecycle calls, this reaches the orientation changer even when the page is
        // hidden.
        if (mPageOrientationChanger != null) {
            mPageOrientationChanger.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    /**
     * 监听视频item，实时更新正在播放的视频位置
     */
    @Override
    public void onScroll(ViewGroup listView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        ICardVideoPlayer videoPlayer = getCurrentPlayer();
        if (videoPlayer != null) {
            ICardVideoView videoView = videoPlayer.getCardVideoView();
            if (videoView != null) {
                ICardVideoViewHolder videoViewHolder = videoView.getVideoViewHolder();
                // The float-window frame is moved to the holder's current video rectangle only
                // while the holder still has a player. Preloading below runs whether or not there
                // is a current player.
                if (videoViewHolder != null && videoViewHolder.getCardVideoPlayer() != null) {
                    videoViewHolder.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
                    ICardVideoWindowManager cardVideoWindowManager =
                            videoViewHolder.getCardVideoWindowManager();
                    if (cardVideoWindowManager != null) {
                        cardVideoWindowManager.updateVideoViewFrameLocation(videoViewHolder.getVideoLocation());
                    }
                }

            }
        }
        preLoadVideo(listView, firstVisibleItem);
    }

    @UiThread
    @Override
    public void removeScrollInterruptRunnables() {
        if (!mScrollInterruptRunnables.isEmpty()) {
            // Iterates over a copy because removeCallbacks removes each item from
            // mScrollInterruptRunnables, which would break iteration over the live HashSet.
            Iterator<IScrollInterruptRunnable> it = new HashSet<>(mScrollInterruptRunnables)
                    .iterator();
            while (it.hasNext()) {
                removeCallbacks(it.next());
            }
        }
    }

    @Override
    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    @Override
    public boolean isInMultiWindowMode() {
        return isInMultiWindowMode;
    }

    private void removeCallbacks(Runnable runnable) {
        if (runnable instanceof IScrollInterruptRunnable) {
            mScrollInterruptRunnables.remove(runnable);
        }
        mUIHandler.removeCallbacks(runnable);
    }

    private void preLoadVideo(ViewGroup listView, int firstVisibleItem) {
        if (mPreLoadRunnable == null) {
            mPreLoadRunnable = new PreloadHandler(this);
        }
        // The preload is re-posted only when the first visible position has changed in a way
        // PreloadHandler accepts. Removing it first restarts the 600 ms delay, so only the
        // position where scrolling paused is used.
        if (mPreLoadRunnable.setNewPreloadFirstPosition(listView, firstVisibleItem)) {
            removeCallbacks(mPreLoadRunnable);
            postDelayed(mPreLoadRunnable, DELAYMILLIS);
        }
    }

    @UiThread
    @Override
    public void preLoadVideo(CardVideoData cardVideoData) {
        if (mPreLoadRunnable == null) {
            mPreLoadRunnable = new PreloadHandler(this);
        }
        // Unlike the scroll path, an explicit anchor always cancels and re-posts the preload.
        removeCallbacks(mPreLoadRunnable);
        mPreLoadRunnable.setPreloadAnchorVideoData(cardVideoData);
        postDelayed(mPreLoadRunnable, DELAYMILLIS);
    }

    @Override
    public void onScrollStateChanged(ViewGroup listView, int scrollState) {
        int childCount = listView.getChildCount();
        // Each child view whose tag is an IScrollObserver gets the scroll state, whether or not a
        // player exists.
        for (int i = 0; i < childCount; i++) {
            View view = listView.getChildAt(i);
            Object tag = view.getTag();
            if (tag instanceof IScrollObserver) {
                ((IScrollObserver) tag).onScrollStateChanged(listView,
                        scrollState);
            }
        }
        ICardVideoPlayer cardVideoPlayer = getCurrentPlayer();
        if (cardVideoPlayer != null) {
            ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();
            if (cardVideoView != null) {
                ICardVideoViewHolder videoViewHolder = cardVideoView.getVideoViewHolder();
                if (videoViewHolder != null && videoViewHolder.getCardVideoPlayer() != null) {
                    ICardVideoWindowManager cardVideoWindowManager = videoViewHolder.getCardVideoWindowManager();
                    if (cardVideoWindowManager != null) {
                        cardVideoWindowManager.updateVideoViewFrameLocation(videoViewHolder.getVideoLocation());
                    }
                }
                // 非空闲状态时取消滚动可中断的任务
                if (scrollState != 0) {
                    removeScrollInterruptRunnables();
                }
            }
        }
    }


    /**
     * 预创建播放器，仅在尚无播放器时创建
     *
     * @see ICardVideoManager#preCreatePlayer(CardVideoData)
     */
    @UiThread
    @Override
    public void preCreatePlayer(CardVideoData data) {
        // Creates a player only when none exists yet; getPlayer will then reuse it instead of
        // calling createPlayer.
        if (CollectionUtils.isNullOrEmpty(mCardVideoPlayers)) {
            savePlayer(createPlayer(data.mVideoViewType));
        }
    }

    @Override
    public void setIgnorekeepScreenOn(boolean ignorekeepScreenOn) {
        mIgnorekeepScreenOn = ignorekeepScreenOn;
    }

    @Override
    public void setCardVideoFloatWindowManager(ICardVideoWindowManager iCardVideoWindowManager) {
        mICardVideoWindowManager = iCardVideoWindowManager;
    }

    @Override
    public ICardVideoWindowManager getCardVideoFloatWindowManager() {
        return mICardVideoWindowManager;
    }

    @Override
    public ICardVideoEventListener getVideoEventListener() {
        return mVideoEventListener;
    }

    @Override
    public void setVideoEventListener(ICardVideoEventListener videoEventListener) {
        mVideoEventListener = videoEventListener;
    }

    @Override
    public IHandler getWorkHandler() {
        return mWorkHandler;
    }

    protected abstract List<CardVideoData> getPreLoadVideoData(CardVideoData cardVideoData, int preloadCount);
    protected abstract List<CardVideoData> getPreLoadVideoData(ViewGroup listView, int firstVisibleItem, int preloadCount);
    /**
     * Called by getPlayer and preCreatePlayer; the result of preCreatePlayer is saved even if it
     * is null, which savePlayer ignores.
     */
    protected abstract ICardVideoPlayer createPlayer(int type);
}

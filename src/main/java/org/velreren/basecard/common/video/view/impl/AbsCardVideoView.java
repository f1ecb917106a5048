/*
 * Hosts a video player's view inside a card, stacking overlay layer groups (public, portrait,
 * landscape) over an inner video container and a hidden danmaku container. Player state actions
 * enter through onVideoStateEvent: they go to every layer group, then to a lifecycle hook that
 * starts, pauses or stops the progress updater, then to the attached view holder. Layer actions go
 * to the public group, then to the group for the current window mode, then to the holder. Touches
 * pass through a gesture detector whose listener is given a main-looper handler, and
 * handleRefreshMessage turns those messages into actions for the gesture-tips layer. Window
 * switches go through the holder's window manager, which adjusts system bars, orientation and the
 * container width before the change is re-dispatched as a state action.
 */
package org.velreren.basecard.common.video.view.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.velreren.basecore.utils.ScreenTool;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.CardVideoGestureListener;
import org.velreren.basecard.common.video.IPageOrientationChanger;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.actions.abs.ICardVideoStateListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoProgressUpdater;
import org.velreren.basecard.common.video.player.impl.CardVideoProgressUpdater;
import org.velreren.basecard.common.video.player.impl.CardVideoTrace;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;

/**
 * Subclasses can change behaviour through the protected hooks (getGestureEnable,
 * onCreateGestureListener and the on* state handlers); the rest of the class calls those hooks
 * rather than doing the work inline.
 */
public class AbsCardVideoView extends FrameLayout implements ICardVideoView {

    private static final String TAG = "CardVideoPlayer-AbsCardVideoView";

    /**
     * Set by onAdShow and cleared by onPrepare, onAdEnd, onError and onPlayerShared; while it is
     * true senseTouch consumes no touches.
     */
    protected boolean mIsAdShowing = false;

    /**
     * Set in attachToViewHolder and dropped by onInterrupted(true); getVideoData falls back to it,
     * and getCardVideoWindowManager returns null while it is null.
     */
    protected ICardVideoViewHolder mModelViewHolder;
    /**
     * Assigned by setCardVideoAttribute or onAttachVideo and cleared by onPlayerShared and
     * onDestroy; most methods do nothing when it is null.
     */
    protected ICardVideoPlayer mVideoPlayer;

    /**
     * Each group holder is null when the map given to setCardVideoViewGroupListEnumMap had no
     * layers for that group, so every use checks for null first.
     */
    protected CardVideoLayerGroupViewHolder mPubilcGroupViewHolder;
    protected CardVideoLayerGroupViewHolder mPortraitGroupViewHolder;
    protected CardVideoLayerGroupViewHolder mLandscapeGroupViewHolder;
    /**
     * Replaced by setCardVideoAttribute; no other method in this class reads it.
     */
    protected int mVideoViewType = 16;
    /**
     * Bound to the main looper, so gesture messages and the delayed hide message are always
     * handled on the UI thread, whatever thread sends them.
     */
    protected RefreshHandler mRefreshHandler;

    protected GestureDetector mGestureDetector;

    /**
     * Holds the player's own view; onAttachVideo replaces its only child and the window-mode code
     * resizes its width.
     */
    protected FrameLayout mVideoContainer;

    /**
     * Kept GONE here; other code reaches it through getDanmakuContainerView.
     */
    protected RelativeLayout mDanmakuContainer;
    /**
     * Starts in portrait and changes only inside onVideoWindowChange; all routing by window mode
     * reads this field.
     */
    protected CardVideoWindowMode mVideoWindow = CardVideoWindowMode.PORTRAIT;

    protected View.OnTouchListener mOnTouchListener;
    private ICardVideoStateListener mICardVideoStateListener;
    /**
     * Created once and reused, so removeCallbacks in doChangeVideoSize can cancel a pending resize
     * before posting another.
     */
    private Runnable mChangeVideoSizeRunnable;
    protected ICardVideoProgressUpdater mProgressHandler;

    protected CardVideoGestureListener mGestureListener;
    /**
     * Computed by senseTouch on each event and returned by the container's touch listener; it is
     * forced back to false on ACTION_UP and ACTION_CANCEL.
     */
    private boolean consumeTouch;
    /**
     * Copy of the last ACTION_DOWN, used as the start point for horizontal-scroll detection;
     * recycled and nulled on up or cancel.
     */
    MotionEvent mCurrentDownEvent;
    /**
     * mLandscapeWidth and mLandscapeHeight cache the screen's longer and shorter side; each is
     * computed once, the first time it is still zero or less, and never recomputed.
     */
    private int mLandscapeWidth;
    private int mLandscapeHeight;
    /**
     * Root view, looked up once and reused when sizes are measured from it.
     */
    private View rootView;
    /**
     * Filled lazily by getVideoEventListener and kept once a non-null listener is found.
     */
    private ICardVideoEventListener mICardVideoEventListener;
    /**
     * Window manager container width, saved so onMultiWindowModeChanged can restore it after
     * forcing MATCH_PARENT; it is only read again while it is zero or less.
     */
    private int portraitContainerLayoutWidth;

    /**
     * initRunnable and mOnTouchListener are assigned before init(context), because init attaches
     * mOnTouchListener to the container; with the order reversed the container would receive a
     * null listener.
     */
    public AbsCardVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ayncInflate = false;
        // Applies the current window mode's visibility and container width first, so each group is
        // shown or hidden before its init runs; absent groups are skipped.
        initRunnable = new Runnable() {
            @Override
            public void run() {
                CardLog.e(TAG, "init");
                CardVideoTrace.traceMethodStart();
                updateVideoUIOnWindowChanged(mVideoWindow);
                if (mLandscapeGroupViewHolder != null) {
                    mLandscapeGroupViewHolder.init();
                }
                if (mPortraitGroupViewHolder != null) {
                    mPortraitGroupViewHolder.init();
                }
                if (mPubilcGroupViewHolder != null) {
                    mPubilcGroupViewHolder.init();
                }
                CardLog.e("CardVideoPlayer-CardVideoTrace", "time: ", CardVideoTrace.traceMethodEndtime());
            }
        };
        // In portrait, a consuming gesture also asks ancestors not to intercept, so a parent
        // cannot take the stream from a seek or volume gesture; in other modes ancestors are not
        // asked.
        mOnTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                senseTouch(event);

                if (mVideoWindow == CardVideoWindowMode.PORTRAIT) {
                    requestDisallowInterceptTouchEvent(consumeTouch);
                }
                return consumeTouch;
            }
        };
        init(context);
    }

    /**
     * Both shorter constructors chain to the three-argument one with null attributes and a zero
     * default style.
     */
    public AbsCardVideoView(Context context) {
        this(context, null);
    }

    public AbsCardVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Runnable initRunnable;

    private final boolean ayncInflate;

    /**
     * The parameter shadows the field name, hence this.mVideoViewType on the left side.
     */
    public void setCardVideoAttribute(ICardVideoPlayer videoPlayer, int mVideoViewType) {
        this.mVideoPlayer = videoPlayer;
        this.mVideoViewType = mVideoViewType;
    }

    /**
     * The listener receives mRefreshHandler, whose messages handleRefreshMessage decodes;
     * subclasses can return their own listener type.
     */
    protected CardVideoGestureListener onCreateGestureListener(Handler handler) {
        return new CardVideoGestureListener(this, handler);
    }

    /**
     * Builds the child views and the handler; gesture wiring is skipped entirely when
     * getGestureEnable returns false, leaving mGestureDetector null so senseTouch never consumes.
     */
    protected void init(Context context) {
        mVideoContainer = new FrameLayout(context);
        mVideoContainer.setId(R.id.card_video_view_container);
        // Index 0 keeps the video container beneath every other child, including the danmaku
        // container and layer views added later.
        addView(mVideoContainer, 0);

        mDanmakuContainer = new RelativeLayout(context);
        mDanmakuContainer.setId(R.id.danmaku_show_container);
        mDanmakuContainer.setVisibility(View.GONE);
        addView(mDanmakuContainer);

        mRefreshHandler = new RefreshHandler(Looper.getMainLooper());

        if (getGestureEnable()) {
            mVideoContainer.setOnTouchListener(mOnTouchListener);
            // Detector and listener are created together here, so a non-null mGestureDetector
            // implies a non-null mGestureListener, which senseTouch relies on.
            mGestureListener = onCreateGestureListener(mRefreshHandler);
            mGestureDetector = new GestureDetector(getContext(), mGestureListener);
            mGestureListener.switchEnable(true);
        }
        // The progress updater is created whether or not gestures are enabled.
        mProgressHandler = new CardVideoProgressUpdater(this);
    }

    protected boolean getGestureEnable() {
        return true;
    }

    @Override
    public void attachToViewHolder(ICardVideoViewHolder cardVideoViewHolder) {
        mModelViewHolder = cardVideoViewHolder;
        mICardVideoStateListener = cardVideoViewHolder;
        setVisibility(View.VISIBLE);
        initInternal(false);

        ICardVideoWindowManager cardVideoWindowManager = cardVideoViewHolder.getCardVideoWindowManager();
        if (cardVideoWindowManager != null) {
            cardVideoWindowManager.addVideoView(this.getView(), cardVideoViewHolder.getVideoLocation());
        } else {
            if (CardContext.isDebug()) {
                throw new CardVideoViewRuntimeException("cardVideoWindowManager can not be null");
            }
        }
    }


    /**
     * Rebuilds all three holders from the map, so a group absent from a non-empty map becomes
     * null; every present group is inflated before any is initialized, all on the calling thread.
     * An empty map returns early and leaves the existing holders untouched.
     */
    public void setCardVideoViewGroupListEnumMap(Map<CardVideoViewGroup, List<ICardVideoViewLayer>> cardVideoViewGroupListMap) {
        if (CollectionUtils.isNullOrEmpty(cardVideoViewGroupListMap)) {
            return;
        }

        mPubilcGroupViewHolder = getLayerGroupViewHolder(cardVideoViewGroupListMap, CardVideoViewGroup.PUBLIC);
        mPortraitGroupViewHolder = getLayerGroupViewHolder(cardVideoViewGroupListMap, CardVideoViewGroup.PORTRAIT);
        mLandscapeGroupViewHolder = getLayerGroupViewHolder(cardVideoViewGroupListMap, CardVideoViewGroup.LANDSCAPE);

        inflateLayerView();
        initLayerView();
    }

    /**
     * Returns null for a missing or empty layer list so callers skip that group instead of
     * building an empty holder.
     */
    private CardVideoLayerGroupViewHolder getLayerGroupViewHolder(Map<CardVideoViewGroup, List<ICardVideoViewLayer>> cardVideoViewGroupListMap, CardVideoViewGroup cardVideoViewGroup) {
        List<ICardVideoViewLayer> cardVideoViewLayerList = cardVideoViewGroupListMap.get(cardVideoViewGroup);
        if (CollectionUtils.isNullOrEmpty(cardVideoViewLayerList)) {
            return null;
        }
        return new CardVideoLayerGroupViewHolder(this, cardVideoViewLayerList);
    }

    /**
     * A thread without a looper gets null from myLooper and so counts as not the main thread.
     */
    private boolean isMainThread() {
        Looper looper = Looper.myLooper();
        return looper == Looper.getMainLooper();
    }

    /**
     * Runs initLayerView on whichever thread invokes it; AyncInflateRunnable posts it to the main
     * looper when needed.
     */
    private class SyncInitViewRunnable implements Runnable {
        @Override
        public void run() {
            AbsCardVideoView.this.initLayerView();
        }
    }

    private SyncInitViewRunnable mInitViewRunnable;

    /**
     * Inflates layer views on the thread that runs it, then initializes them on the main thread,
     * directly when already there and otherwise by posting to mRefreshHandler.
     */
    private class AyncInflateRunnable implements Runnable {

        @Override
        public void run() {
            AbsCardVideoView.this.inflateLayerView();
            // A single SyncInitViewRunnable is reused for every run.
            if (mInitViewRunnable == null) {
                mInitViewRunnable = new SyncInitViewRunnable();
            }
            if (isMainThread()) {
                mInitViewRunnable.run();
            } else {
                mRefreshHandler.post(mInitViewRunnable);
            }
        }
    }

    private AyncInflateRunnable mInflateRunnable;

    private void inflateLayerView() {
        if (mPubilcGroupViewHolder != null) {
            mPubilcGroupViewHolder.inflateLayerView();
        }
        if (mPortraitGroupViewHolder != null) {
            mPortraitGroupViewHolder.inflateLayerView();
        }
        if (mLandscapeGroupViewHolder != null) {
            mLandscapeGroupViewHolder.inflateLayerView();
        }
    }

    private void initLayerView() {
        if (mPubilcGroupViewHolder != null) {
            mPubilcGroupViewHolder.initLayerView();
        }
        if (mPortraitGroupViewHolder != null) {
            mPortraitGroupViewHolder.initLayerView();
        }
        if (mLandscapeGroupViewHolder != null) {
            mLandscapeGroupViewHolder.initLayerView();
        }
    }

    @Override
    public boolean hasAbility(int ability) {
        CardVideoData videoData = getVideoData();
        return videoData != null && videoData.policy != null && videoData.policy.hasAbility(ability);
    }

    @Override
    public ICardVideoViewHolder getVideoViewHolder() {
        return mModelViewHolder;
    }

    @Override
    public ICardVideoPlayer getVideoPlayer() {
        return mVideoPlayer;
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction playerAction) {
        try {
            dispatchVideoEvent(playerAction);

            switch (playerAction.what) {
                case 763:
                    onPrepare();
                    break;
                case 767:
                    onAdShow();
                    break;
                case 768:
                    onAdEnd();
                    break;
                case 769:
                case 7611:
                    onPlaying();
                    break;
                case 7610:
                    onPaused();
                    break;
                case 76101:
                    onError();
                    break;
                case 7615:
                    onCompletion(false);
                    break;
                case 7616:
                    onInterrupted(false);
                    break;
                case 7617:
                    onInterrupted(true);
                    break;
                case 7619:
                    onCompletion(true);
                    break;
                case 7613:
                    onWaitingEnd();
                    break;
                case 76106:
                    onPlayerShared();
                    break;
                default:
                    break;
            }

            if (mICardVideoStateListener != null) {
                mICardVideoStateListener.onVideoStateEvent(playerAction);
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public void sendVideoLayerEvent(ICardVideoViewLayer cardVideoViewLayer, View currentView, int nextLayerId) {
        switch (nextLayerId) {
            case 3:
                sendVideoLayerEvent(cardVideoViewLayer, currentView, getLayerAction(nextLayerId));

                onVideoEvent(currentView, 11725);
                break;
            case 24:
                sendVideoLayerEvent(cardVideoViewLayer, currentView, getLayerAction(nextLayerId));

                onVideoEvent(currentView, 11740);
                break;
            case 25:
                sendVideoLayerEvent(cardVideoViewLayer, currentView, getLayerAction(nextLayerId));

                onVideoEvent(currentView, 11741);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps a bare event code in base event data built for this view.
     */
    private void onVideoEvent(View currentView, int action) {
        onVideoEvent(currentView, createBaseEventData(action));
    }

    @Override
    public void onVideoEvent(View currentView, CardVideoEventData cardVideoEventData) {
        ICardVideoEventListener videoEventListener = getVideoEventListener();
        if (videoEventListener != null && cardVideoEventData != null) {
            videoEventListener.onVideoEvent(this, currentView, cardVideoEventData);
        }
    }

    private CardVideoEventData createBaseEventData(int eventAction) {
        return CardVideoDataUtils.createBaseEventData(eventAction, this);
    }

    /**
     * Only the what field is set; the args and data keep their defaults.
     */
    public CardVideoLayerAction getLayerAction(int what) {
        CardVideoLayerAction cardVideoLayerAction = new CardVideoLayerAction();
        cardVideoLayerAction.what = what;
        return cardVideoLayerAction;
    }

    @Override
    public void sendVideoLayerEvent(ICardVideoViewLayer cardVideoViewLayer, View currentView, CardVideoLayerAction cardVideoLayerAction) {
        dispatchLayerEvent(cardVideoViewLayer, currentView, cardVideoLayerAction);
    }

    /**
     * Final alias that layer-control code here uses so the overridable sendVideoLayerEvent path is
     * still the one taken.
     */
    protected final void sendControlViewEvent(ICardVideoViewLayer cardVideoViewLayer, View view, CardVideoLayerAction playerControl) {
        sendVideoLayerEvent(cardVideoViewLayer, view, playerControl);
    }

    @Override
    public void onAttachVideo(ICardVideoPlayer videoPlayer, View videoHolder) {
        if (videoHolder == null || mVideoContainer == null) {
            return;
        }

        mVideoPlayer = videoPlayer;
        ViewParent videoHolderParent = videoHolder.getParent();
        if (mVideoContainer.equals(videoHolderParent)) {
            return;
        }

        try {
            ViewUtils.removeFormParent(videoHolder);
            mVideoContainer.removeAllViews();
        } catch (Exception e) {
            CardLog.ed(TAG, e);
        }
        try {
            mVideoContainer.addView(videoHolder);
            CardLog.ed(TAG, "addVideoView ", videoPlayer, " ", videoHolder);
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
        try {
            // With its listeners removed and clickable off, the player view no longer consumes
            // touches, so they fall through to the container's touch listener.
            videoHolder.setOnTouchListener(null);
            videoHolder.setOnClickListener(null);
            videoHolder.setClickable(false);
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
        // A black backdrop fills any area the video does not cover.
        ViewUtils.setBackgroundColor(mVideoContainer, Color.BLACK);
    }

    /**
     * A fresh prepare ends any ad state, holds the progress updater and schedules a resize to the
     * current window mode.
     */
    protected void onPrepare() {
        mIsAdShowing = false;
        mProgressHandler.pause();
        doChangeVideoSize();
    }

    /**
     * The frame location is refreshed before progress tracking resumes.
     */
    protected void onPlaying() {
        updateFrameLocation();
        if (mProgressHandler != null) {
            mProgressHandler.start();
        }
    }

    /**
     * Posted, so the location is read on a later main-thread turn rather than inside the state
     * callback; it does nothing when there is no holder or window manager.
     */
    private void updateFrameLocation() {
        post(new Runnable() {
            @Override
            public void run() {
                ICardVideoViewHolder cardVideoViewHolder = getVideoViewHolder();
                if (cardVideoViewHolder != null && getCardVideoWindowManager() != null) {
                    getCardVideoWindowManager().updateVideoViewFrameLocation(cardVideoViewHolder.getVideoLocation());
                }
            }
        });
    }

    protected void onPaused() {
        if (mProgressHandler != null) {
            mProgressHandler.pause();
        }
    }

    /**
     * Reports event 11718 with the play duration in arg1, read before the updater is stopped
     * (destroy) or paused. Only in portrait is the window manager touched: the view is removed
     * when destroying and the frame location is cleared in both cases. Destroying also drops the
     * holder, which disconnects getCardVideoWindowManager afterwards.
     */
    protected void onInterrupted(boolean destroy) {
        CardLog.ed(TAG, "onInterrupted ", destroy, " ", mVideoPlayer);
        ICardVideoEventListener videoEventListener = getVideoEventListener();
        if (videoEventListener != null) {
            CardVideoEventData cardVideoEventData = CardVideoDataUtils.createBaseEventData(11718, this);
            if (cardVideoEventData != null && mProgressHandler != null) {
                cardVideoEventData.arg1 = mProgressHandler.getPlayDuration();
            }
            videoEventListener.onVideoEvent(this, null, cardVideoEventData);
        }
        if (mProgressHandler != null) {
            if (destroy) {
                mProgressHandler.stop();
            } else {
                mProgressHandler.pause();
            }
        }

        ICardVideoWindowManager cardVideoWindowManager = getCardVideoWindowManager();
        if (cardVideoWindowManager != null) {
            if (getVideoWindowMode() == CardVideoWindowMode.PORTRAIT) {
                if (destroy) {
                    cardVideoWindowManager.removeVideoView(this);
                }
                cardVideoWindowManager.updateVideoViewFrameLocation(null);
            }
        }

        if (destroy) {
            mModelViewHolder = null;
        }
    }

    /**
     * Ad playback marks the ad flag, which disables gesture handling in senseTouch, and holds
     * progress tracking until onAdEnd.
     */
    protected void onAdShow() {
        mIsAdShowing = true;
        updateFrameLocation();
        if (mProgressHandler != null) {
            mProgressHandler.pause();
        }
    }

    protected void onAdEnd() {
        mIsAdShowing = false;
        if (mProgressHandler != null) {
            mProgressHandler.start();
        }
    }

    /**
     * An error clears the ad flag and holds progress.
     */
    protected void onError() {
        mIsAdShowing = false;
        if (mProgressHandler != null) {
            mProgressHandler.pause();
        }
    }

    /**
     * Hides the whole view, then, if a listener exists, may return to portrait and send the
     * completion event. The updater is stopped here only when not destroying.
     */
    protected void onCompletion(boolean destroy) {
        setVisibility(GONE);
        CardVideoData videoData = getVideoData();
        ICardVideoEventListener videoEventListener = getVideoEventListener();
        if (videoEventListener != null) {
            tryChangeToPortraitWindowOnCompletion(videoEventListener, videoData);
            trySendEventForPingbackOnCompletion(videoEventListener, videoData, destroy);
        }
        if (!destroy && mProgressHandler != null) {
            mProgressHandler.stop();
        }
    }

    /**
     * Switches back to portrait only from a non-portrait mode, and only when there is no data or
     * policy or the policy has ability 18; fromType 1 makes requestWindow also ask for portrait
     * orientation.
     */
    protected void tryChangeToPortraitWindowOnCompletion(ICardVideoEventListener videoEventListener, CardVideoData videoData) {
        if (mVideoWindow != null && mVideoWindow != CardVideoWindowMode.PORTRAIT) {
            if (videoData == null || videoData.policy == null ? true : videoData.policy.hasAbility(18)) {
                requestChangeWindow(CardVideoWindowMode.PORTRAIT, this, 1);
            }
        }
    }

    /**
     * Only a non-destroying completion of native-ad data sends event 11716, carrying the play
     * duration in arg1.
     */
    protected void trySendEventForPingbackOnCompletion(ICardVideoEventListener videoEventListener, CardVideoData videoData, boolean destroy) {
        if (videoData != null && !destroy) {
            if (videoData.isNativeAd()) {
                CardVideoEventData cardVideoEventData = CardVideoDataUtils.createBaseEventData(11716, this);
                if (cardVideoEventData != null && mProgressHandler != null) {
                    cardVideoEventData.arg1 = mProgressHandler.getPlayDuration();
                }
                videoEventListener.onVideoEvent(this, null, cardVideoEventData);
            }
        }
    }

    protected void onWaitingEnd() {
        if (mProgressHandler != null) {
            mProgressHandler.start();
        }
    }

    /**
     * Drops the player reference and empties the container so the player's view is no longer a
     * child here; progress tracking stops for good.
     */
    protected void onPlayerShared() {
        mIsAdShowing = false;
        mVideoPlayer = null;
        mVideoContainer.removeAllViews();
        if (mProgressHandler != null) {
            mProgressHandler.stop();
        }
    }

    /**
     * Removing the callback first means a pending posted run cannot execute in addition to this
     * one; only the synchronous path is used in this class.
     */
    private void initInternal(boolean postMain) {
        removeCallbacks(initRunnable);
        if (postMain) {
            post(initRunnable);
        } else {
            initRunnable.run();
        }
    }

    @Override
    public void release() {
        onInterrupted(true);
    }

    @Override
    public void onDestroy() {
        onInterrupted(true);
        mVideoPlayer = null;
    }

    protected void dispatchVideoEvent(CardVideoPlayerAction playerAction) {

        if (mPubilcGroupViewHolder != null) {
            mPubilcGroupViewHolder.onVideoStateEvent(playerAction);
        }
        if (mPortraitGroupViewHolder != null) {
            mPortraitGroupViewHolder.onVideoStateEvent(playerAction);
        }
        if (mLandscapeGroupViewHolder != null) {
            mLandscapeGroupViewHolder.onVideoStateEvent(playerAction);
        }
    }

    protected void dispatchLayerEvent(ICardVideoViewLayer preCardVideoViewLayer, View currentView, CardVideoLayerAction cardVideoLayerAction) {

        CardVideoViewGroup windowModeCardVideoControlGroup = getCardVideoViewGroupFromWindowMode(mVideoWindow);

        if (mPubilcGroupViewHolder != null) {
            mPubilcGroupViewHolder.onVideoLayerEvent(preCardVideoViewLayer, currentView, cardVideoLayerAction);
        }

        switch (windowModeCardVideoControlGroup) {
            case LANDSCAPE:
                if (mLandscapeGroupViewHolder != null) {
                    mLandscapeGroupViewHolder.onVideoLayerEvent(preCardVideoViewLayer, currentView, cardVideoLayerAction);
                }

                break;
            case PORTRAIT:
                if (mPortraitGroupViewHolder != null) {
                    mPortraitGroupViewHolder.onVideoLayerEvent(preCardVideoViewLayer, currentView, cardVideoLayerAction);
                }

                break;
            default:
                break;
        }

        ICardVideoViewHolder videoViewHolder = getVideoViewHolder();
        if (videoViewHolder != null) {
            videoViewHolder.onVideoViewLayerEvent(currentView, preCardVideoViewLayer, cardVideoLayerAction);
        }
    }

    @Override
    public ViewGroup getDanmakuContainerView() {
        return mDanmakuContainer;
    }

    @Override
    public CardVideoWindowMode getVideoWindowMode() {
        return mVideoWindow;
    }

    @Override
    public ICardVideoEventListener getVideoEventListener() {
        if (mICardVideoEventListener == null) {
            mICardVideoEventListener = mVideoPlayer == null ? null : mVideoPlayer.getVideoManager().getVideoEventListener();
        }
        return mICardVideoEventListener;
    }

    @Override
    public ICardVideoManager getVideoManager() {
        return mVideoPlayer == null ? null : mVideoPlayer.getVideoManager();
    }

    @Override
    public CardVideoData getVideoData() {
        CardVideoData cardVideoData = getPlayerVideoData();
        return cardVideoData == null ? (mModelViewHolder == null ? null : mModelViewHolder.getVideoData()) : cardVideoData;
    }

    private CardVideoData getPlayerVideoData() {
        return mVideoPlayer == null ? null : mVideoPlayer.getVideoData();
    }

    @Override
    public ICardVideoProgressUpdater getVideoProgressUpdater() {
        return mProgressHandler;
    }

    @Override
    public boolean isScreenLocked() {
        return false;
    }

    @Override
    public boolean onBackKeyPressed() {

        CardVideoViewGroup windowModeCardVideoControlGroup = getCardVideoViewGroupFromWindowMode(mVideoWindow);

        // Window-specific layers only get the key when the public layers did not take it
        if (mPubilcGroupViewHolder != null && mPubilcGroupViewHolder.onBackKeyPressed()) {
            return true;
        } else {
            switch (windowModeCardVideoControlGroup) {
                case LANDSCAPE:
                    if (mLandscapeGroupViewHolder != null && mLandscapeGroupViewHolder.onBackKeyPressed()) {
                        return true;
                    }
                    return requestChangeWindow(CardVideoWindowMode.PORTRAIT, this, 1);
                case PORTRAIT:
                    return mPortraitGroupViewHolder != null && mPortraitGroupViewHolder.onBackKeyPressed();
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onBatteryUpdated(int level, int status) {
        ICardVideoViewLayer headLayer = getHeadLayer();
        if (headLayer != null) {
            Handler handler = headLayer.getHandler();
            if (handler != null) {
                handler.obtainMessage(1001, level, status).sendToTarget();
            }
        }
    }

    static class CardVideoViewRuntimeException extends RuntimeException {
        CardVideoViewRuntimeException(String s) {
            super(s);
        }
    }

    /**
     * Returns whether the detector claimed the event and sets consumeTouch as a side effect. With
     * no detector, an ad showing, or no, stopped or failed player, nothing is consumed. A move is
     * consumed when the detector claims it, it is a horizontal scroll from the saved down event,
     * or the listener is in a horizontal state. Up and cancel never consume: they reset state,
     * call onUp and schedule the hide message 7 one second later.
     */
    protected boolean senseTouch(MotionEvent event) {
        boolean aboveVisualView = false;
        if (mGestureDetector == null || mIsAdShowing || mVideoPlayer == null || mVideoPlayer.isStoped() || mVideoPlayer.isOnError()) {
            consumeTouch = false;
            return aboveVisualView;
        }

        aboveVisualView = mGestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A copy is kept because the framework reuses the original event object; it is
            // recycled on the matching up or cancel.
            mCurrentDownEvent = MotionEvent.obtain(event);
        }

        consumeTouch = aboveVisualView || mGestureListener.isHorizontalScroll(mCurrentDownEvent, event) || mGestureListener.isHorizontalEvent();
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            consumeTouch = false;
            if (mCurrentDownEvent != null) {
                mCurrentDownEvent.recycle();
                mCurrentDownEvent = null;
            }
            if (mGestureListener != null) {
                mGestureListener.onUp();
            }

            if (mRefreshHandler != null) {
                mRefreshHandler.sendEmptyMessageDelayed(7, 1000);
            }
        }
        return aboveVisualView;
    }

    /**
     * Message 7 comes from senseTouch; the other codes come from whatever posts to
     * mRefreshHandler, such as the gesture listener given it in init. 1 is volume, 2 brightness, 3
     * seek, 4 single tap, 5 double tap and 8 seek end; other codes are ignored.
     */
    protected void handleRefreshMessage(Message msg) {
        switch (msg.what) {
            case 3:
                gestureVideoSeek(msg);
                break;
            case 2:
                gestureBrightnessSeek(msg);
                break;
            case 1:
                gestureVolumeSeek(msg);
                break;
            case 7:
                hideGestureLayer();
                break;
            case 4:
                onSingleTap(this);
                break;
            case 5:
                onDoubleTab(this);
                break;
            case 8:
                gestureSeekEnd(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Ignored when the player is missing or stopped. When there is no public group the tap stops
     * here, so window groups only receive a tap when a public group exists and declines it.
     */
    protected void onSingleTap(View currentView) {
        if (mVideoPlayer == null || mVideoPlayer.isStoped()) {
            return;
        }
        CardVideoViewGroup windowModeCardVideoControlGroup = getCardVideoViewGroupFromWindowMode(mVideoWindow);

        if (mPubilcGroupViewHolder == null || mPubilcGroupViewHolder.onSingleTap(currentView)) {
            return;
        }

        switch (windowModeCardVideoControlGroup) {
            case LANDSCAPE:
                if (mLandscapeGroupViewHolder != null) {
                    mLandscapeGroupViewHolder.onSingleTap(currentView);
                }
                break;
            case PORTRAIT:
                if (mPortraitGroupViewHolder != null) {
                    mPortraitGroupViewHolder.onSingleTap(currentView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A started player gets event 1173 and a paused one 1174, both with arg1 7004; in any other
     * state nothing is sent.
     */
    protected void onDoubleTab(View currentView) {
        ICardVideoEventListener videoEventListener = getVideoEventListener();
        if (videoEventListener != null && mVideoPlayer != null) {
            if (mVideoPlayer.isStarted()) {
                CardVideoEventData videoEventData = CardVideoDataUtils.createBaseEventData(1173, this);
                if (videoEventData != null) {
                    videoEventData.arg1 = 7004;
                    videoEventListener.onVideoEvent(this, currentView, videoEventData);
                }

            } else if (mVideoPlayer.isPaused()) {
                CardVideoEventData videoEventData = CardVideoDataUtils.createBaseEventData(1174, this);
                videoEventData.arg1 = 7004;
                videoEventListener.onVideoEvent(this, currentView, videoEventData);
            }
        }
    }

    /**
     * Asks the gesture-tips layer of the current mode to hide through layer action 16.
     */
    protected void hideGestureLayer() {
        ICardVideoViewLayer controllerLayer = getGestureLayer();
        if (controllerLayer != null) {
            sendControlViewEvent(null, this, controllerLayer.getLayerAction(16));
        }
    }

    /**
     * Portrait uses the portrait tips layer; landscape and TINY both look up the landscape type.
     */
    private ICardVideoViewLayer getGestureLayer() {
        return getVideoWindowMode() == CardVideoWindowMode.PORTRAIT ? getCardVideoLayerFromLayerId(CardVideoLayerType.GESTURE_TIPS_PORTRAIT)
                : getCardVideoLayerFromLayerId(CardVideoLayerType.GESTURE_TIPS_LANDSCAPE);
    }

    /**
     * Seek gestures are forwarded only when the player can start and is not live; the message's
     * bundle is passed through unchanged as the action's data.
     */
    protected void gestureVideoSeek(Message msg) {
        ICardVideoViewLayer controllerLayer = getGestureLayer();
        if (controllerLayer != null) {
            ICardVideoPlayer playerLayer = getVideoPlayer();
            if (playerLayer != null && playerLayer.canStartPlayer() && !playerLayer.isLiveVideo()) {
                CardVideoLayerAction videoControl = controllerLayer.getLayerAction(13);
                videoControl.setData(msg.getData());
                sendControlViewEvent(null, this, videoControl);
            }
        }
    }

    /**
     * Volume and brightness gestures copy arg1 and arg2 from the message onto actions 14 and 15
     * unchanged.
     */
    protected void gestureVolumeSeek(Message msg) {
        ICardVideoViewLayer controllerLayer = getGestureLayer();
        if (controllerLayer != null) {
            CardVideoLayerAction videoControl = controllerLayer.getLayerAction(14);
            videoControl.arg1 = msg.arg1;
            videoControl.arg2 = msg.arg2;
            sendControlViewEvent(null, this, videoControl);
        }
    }

    protected void gestureBrightnessSeek(Message msg) {
        ICardVideoViewLayer controllerLayer = getGestureLayer();
        if (controllerLayer != null) {
            CardVideoLayerAction videoControl = controllerLayer.getLayerAction(15);
            videoControl.arg1 = msg.arg1;
            videoControl.arg2 = msg.arg2;
            sendControlViewEvent(null, this, videoControl);
        }
    }

    /**
     * Action 17 tells the tips layer that a seek gesture finished.
     */
    protected void gestureSeekEnd(Message msg) {
        ICardVideoViewLayer controllerLayer = getGestureLayer();
        if (controllerLayer != null) {
            sendControlViewEvent(null, this, controllerLayer.getLayerAction(17));
        }
    }

    /**
     * Main-looper handler that forwards every non-null message to handleRefreshMessage, so
     * subclasses can extend the codes by overriding that method.
     */
    protected class RefreshHandler extends Handler {

        public RefreshHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            handleRefreshMessage(msg);
        }
    }

    @Override
    public ICardVideoWindowManager getCardVideoWindowManager() {
        return getVideoViewHolder() != null ? getVideoViewHolder().getCardVideoWindowManager() : null;
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    /**
     * TINY maps to its own group even though no field here holds a TINY group; modes not listed
     * fall back to portrait.
     */
    private CardVideoViewGroup getCardVideoViewGroupFromWindowMode(CardVideoWindowMode cardVideoWindowMode) {
        CardVideoViewGroup cardVideoViewGroup;

        switch (cardVideoWindowMode) {
            case LANDSCAPE:
                cardVideoViewGroup = CardVideoViewGroup.LANDSCAPE;
                break;
            case PORTRAIT:
                cardVideoViewGroup = CardVideoViewGroup.PORTRAIT;
                break;
            case TINY:
                cardVideoViewGroup = CardVideoViewGroup.TINY;
                break;
            default:
                cardVideoViewGroup = CardVideoViewGroup.PORTRAIT;
                break;

        }
        return cardVideoViewGroup;
    }

    /**
     * The public group wins when it holds the type; otherwise the active window's group is
     * searched. For example, HEADER in landscape checks public first, then landscape; in TINY only
     * public is searched.
     */
    private ICardVideoViewLayer getCardVideoLayerFromLayerId(CardVideoLayerType cardVideoLayerType) {
        CardVideoViewGroup windowModeCardVideoControlGroup = getCardVideoViewGroupFromWindowMode(mVideoWindow);

        ICardVideoViewLayer cardVideoViewLayer = null;
        if (mPubilcGroupViewHolder != null) {
            cardVideoViewLayer = mPubilcGroupViewHolder.getLayerByType(cardVideoLayerType);
            if (cardVideoViewLayer != null) {
                return cardVideoViewLayer;
            }
        }
        if (windowModeCardVideoControlGroup == CardVideoViewGroup.LANDSCAPE && mLandscapeGroupViewHolder != null) {
            cardVideoViewLayer = mLandscapeGroupViewHolder.getLayerByType(cardVideoLayerType);
        } else if (windowModeCardVideoControlGroup == CardVideoViewGroup.PORTRAIT && mPortraitGroupViewHolder != null) {
            cardVideoViewLayer = mPortraitGroupViewHolder.getLayerByType(cardVideoLayerType);
        }
        return cardVideoViewLayer;
    }

    public ICardVideoViewLayer getHeadLayer() {
        return getCardVideoLayerFromLayerId(CardVideoLayerType.HEADER);
    }

    public ICardVideoViewLayer getFootLayer() {
        return getCardVideoLayerFromLayerId(CardVideoLayerType.FOOTER);
    }

    /**
     * Going to landscape is done by triggering the footer layer's own listener; without a footer
     * it returns false.
     */
    @Override
    public boolean performToLandscape() {
        ICardVideoViewLayer footLayer = getFootLayer();
        return footLayer != null && footLayer.performViewListener();
    }

    @Override
    public boolean requestChangeWindow(CardVideoWindowMode newVideoWindowMode, View currentView, int fromType) {
        CardLog.ed(TAG, "requestChangeWindow  ", TAG, newVideoWindowMode, " ", currentView, " ", fromType);
        boolean changeWindow = false;

        ICardVideoWindowManager cardVideoWindowManager = getCardVideoWindowManager();

        if (mVideoPlayer == null || cardVideoWindowManager == null) {
            return false;
        }
        mVideoPlayer.setUseSameTexture(true);

        switch (newVideoWindowMode) {
            case LANDSCAPE:
                changeWindow = requestWindow(cardVideoWindowManager, CardVideoWindowMode.LANDSCAPE, fromType);
                break;
            case PORTRAIT:
                changeWindow = requestWindow(cardVideoWindowManager, CardVideoWindowMode.PORTRAIT, fromType);
                break;
            case TINY:
                changeWindow = requestWindow(cardVideoWindowManager, CardVideoWindowMode.TINY, fromType);
                break;
            default:
                return false;
        }
        return changeWindow;
    }

    /**
     * The window manager passed in must accept the mode first. Status and navigation bars are
     * hidden for landscape and shown otherwise, which needs the context to be an Activity. Success
     * also needs a video manager; then the UI is updated, orientation is requested only for
     * fromType 1, and action 76104 carrying fromType and the mode goes back through
     * onVideoStateEvent so layers and the holder learn of the switch.
     */
    protected boolean requestWindow(ICardVideoWindowManager mVideoViewHolder, CardVideoWindowMode cardVideoWindowMode, int fromType) {
        boolean changeWindow = false;
        if (mVideoViewHolder.changeWindMode(cardVideoWindowMode)) {
            boolean hideStatusBar = cardVideoWindowMode == CardVideoWindowMode.LANDSCAPE;
            boolean hideNavigationBar = cardVideoWindowMode == CardVideoWindowMode.LANDSCAPE;
            CardVideoUtils.showOrHideNavigationBar((Activity) getContext(), hideStatusBar, hideNavigationBar);

            ICardVideoManager cardVideoManager = getVideoManager();
            if (cardVideoManager != null) {
                onVideoWindowChange(cardVideoWindowMode, fromType);

                if (1 == fromType) {
                    IPageOrientationChanger pageOrientationChanger = cardVideoManager.getPageOrientationChanger();
                    int requestedOrientation = (cardVideoWindowMode == CardVideoWindowMode.LANDSCAPE) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    if (pageOrientationChanger != null) {
                        pageOrientationChanger.requestChangeOrientation(requestedOrientation, true);
                    }
                }
                CardVideoPlayerAction videoPlayerAction = CardVideoDataUtils.createCardVideoPlayerAction(76104);
                videoPlayerAction.arg1 = fromType;
                videoPlayerAction.obj = cardVideoWindowMode;
                onVideoStateEvent(videoPlayerAction);

                changeWindow = true;
            }
        }
        return changeWindow;
    }

    /**
     * The layout always follows the new mode. Event 1172 carries the previous mode in obj because
     * mVideoWindow is assigned only afterwards, and only inside the listener branch; with
     * targetType zero or below neither the event nor the stored mode changes.
     */
    private void onVideoWindowChange(CardVideoWindowMode windowMode, int targetType) {
        updateVideoUIOnWindowChanged(windowMode);
        if (targetType > 0) {
            ICardVideoEventListener videoEventListener = getVideoEventListener();
            if (videoEventListener != null) {
                CardVideoEventData videoEventData = CardVideoDataUtils.createBaseEventData(1172, this);
                if (videoEventData != null) {
                    videoEventData.arg1 = targetType;
                    videoEventData.obj = mVideoWindow;
                    videoEventListener.onVideoEvent(this, this, videoEventData);
                }
                this.mVideoWindow = windowMode;
            }
        }
    }

    private boolean isInMultiWindowMode() {
        return CardVideoUtils.isInMultiWindowMode((Activity) getContext());
    }

    /**
     * Returns the longer side. For example, a root measured at 1080 by 2340 gives 2340; an
     * unmeasured root (0 by 0) falls back to the screen size. With a player and outside
     * multi-window mode the first screen-based value is cached and reused.
     */
    public int getVideoViewLandscapeWidth() {
        // Without a player or in multi-window mode the root view is measured instead of using the cached screen size
        if (mVideoPlayer == null || isInMultiWindowMode()) {
            if (rootView == null) {
                rootView = getRootView();
            }
            final int measuredWidth = rootView.getMeasuredWidth();
            final int measuredHeight = rootView.getMeasuredHeight();
            int landscapeWidth = (measuredHeight > measuredWidth) ? measuredHeight : measuredWidth;
            if (landscapeWidth <= 0) {
                int width = ScreenTool.getWidth((Activity) getContext());
                int height = ScreenTool.getHeight((Activity) getContext());
                landscapeWidth = (height > width) ? height : width;
            }
            return landscapeWidth;
        }
        if (mLandscapeWidth <= 0) {
            int width = ScreenTool.getWidth((Activity) getContext());
            int height = ScreenTool.getHeight((Activity) getContext());
            mLandscapeWidth = (height > width) ? height : width;
        }
        return mLandscapeWidth;
    }

    /**
     * Longer measured side of the given view; a container measured at 1080 by 608 gives 1080, and
     * an unmeasured one gives 0.
     */
    public int getVideoViewLandscapeWidth(View videoView) {
        int measuredWidth = videoView.getMeasuredWidth();
        int measuredHeight = videoView.getMeasuredHeight();
        return (measuredHeight > measuredWidth) ? measuredHeight : measuredWidth;
    }

    /**
     * Shorter measured side; the same 1080 by 608 container gives 608.
     */
    public int getVideoViewLandscapeHeight(View videoView) {
        int measuredWidth = videoView.getMeasuredWidth();
        int measuredHeight = videoView.getMeasuredHeight();
        return (measuredHeight < measuredWidth) ? measuredHeight : measuredWidth;
    }

    /**
     * Mirrors the width method but takes the shorter side, using the same root measurement, screen
     * fallback and one-time cache.
     */
    public int getVideoViewLandscapeHeight() {
        if (mVideoPlayer == null || isInMultiWindowMode()) {
            if (null == rootView) {
                rootView = getRootView();
            }
            final int measuredWidth = rootView.getMeasuredWidth();
            final int measuredHeight = rootView.getMeasuredHeight();
            int landscapeHeight = (measuredHeight < measuredWidth) ? measuredHeight : measuredWidth;
            if (landscapeHeight <= 0) {
                int width = ScreenTool.getWidth((Activity) getContext());
                int height = ScreenTool.getHeight((Activity) getContext());
                landscapeHeight = (height < width) ? height : width;
            }
            return landscapeHeight;
        }
        if (mLandscapeHeight <= 0) {
            int width = ScreenTool.getWidth((Activity) getContext());
            int height = ScreenTool.getHeight((Activity) getContext());
            mLandscapeHeight = (height < width) ? height : width;
        }
        return mLandscapeHeight;
    }

    /**
     * Landscape gives the container an explicit long-side width; portrait and TINY make it match
     * the parent. Reassigning the same layout params via setLayoutParams triggers a new layout.
     * The params exist because addView in init supplied default ones.
     */
    protected void updateVideoUIOnWindowChanged(CardVideoWindowMode targetWindowMode) {

        switch (targetWindowMode) {
            case LANDSCAPE:
                if (mPortraitGroupViewHolder != null) {
                    mPortraitGroupViewHolder.setVisibility(View.GONE);
                }
                if (mLandscapeGroupViewHolder != null) {
                    mLandscapeGroupViewHolder.setVisibility(View.VISIBLE);
                }

                mVideoContainer.getLayoutParams().width = getVideoViewLandscapeWidth();
                mVideoContainer.setLayoutParams(mVideoContainer.getLayoutParams());
                break;
            case PORTRAIT:
                if (mPortraitGroupViewHolder != null) {
                    mPortraitGroupViewHolder.setVisibility(View.VISIBLE);
                }
                if (mLandscapeGroupViewHolder != null) {
                    mLandscapeGroupViewHolder.setVisibility(View.GONE);
                }

                mVideoContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                mVideoContainer.setLayoutParams(mVideoContainer.getLayoutParams());
                break;
            case TINY:
                if (mPortraitGroupViewHolder != null) {
                    mPortraitGroupViewHolder.setVisibility(View.GONE);
                }
                if (mLandscapeGroupViewHolder != null) {
                    mLandscapeGroupViewHolder.setVisibility(View.GONE);
                }

                mVideoContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                mVideoContainer.setLayoutParams(mVideoContainer.getLayoutParams());
                break;
            default:
                break;
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (!isInMultiWindowMode && getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            mVideoContainer.getLayoutParams().width = getVideoViewLandscapeWidth();
        } else {
            mVideoContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (mModelViewHolder != null && mModelViewHolder.getCardVideoWindowManager() != null) {
            if (portraitContainerLayoutWidth <= 0) {
                portraitContainerLayoutWidth = mModelViewHolder.getCardVideoWindowManager().getVideoContainerLayout().getLayoutParams().width;
            }
            if (isInMultiWindowMode && getVideoWindowMode() == CardVideoWindowMode.PORTRAIT) {
                mModelViewHolder.getCardVideoWindowManager().getVideoContainerLayout().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mModelViewHolder.getCardVideoWindowManager().getVideoContainerLayout().getLayoutParams().width = portraitContainerLayoutWidth;
            }
        }
        mVideoContainer.setLayoutParams(mVideoContainer.getLayoutParams());
        CardLog.ed(TAG, "onMultiWindowModeChanged ", getVideoWindowMode(), " isInMultiWindowMode ", isInMultiWindowMode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        doChangeVideoSize();
    }

    /**
     * Removing before posting collapses several calls made before the queue runs into one resize.
     * Landscape passes the screen-derived size; other modes pass the container's measured sides,
     * read on a later main-thread turn. Nothing happens without a player.
     */
    private void doChangeVideoSize() {
        if (mChangeVideoSizeRunnable == null) {
            mChangeVideoSizeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mVideoPlayer != null) {
                        CardVideoWindowMode windowMode = getVideoWindowMode();
                        if (windowMode == CardVideoWindowMode.LANDSCAPE) {
                            mVideoPlayer.doChangeVideoSize(getVideoViewLandscapeWidth(), getVideoViewLandscapeHeight(), windowMode);
                        } else {
                            mVideoPlayer.doChangeVideoSize(getVideoViewLandscapeWidth(mVideoContainer), getVideoViewLandscapeHeight(mVideoContainer), windowMode);
                        }
                    }
                }
            };
        }
        removeCallbacks(mChangeVideoSizeRunnable);
        post(mChangeVideoSizeRunnable);
    }
}

/*
 * Turns media player callbacks into card video events. Each callback, unless ignoreCallBack is
 * set, builds a CardVideoPlayerAction with a numeric code and arguments and hands it to
 * invokeVideoEvent. That method runs it on the UI thread, where it reaches the current card view
 * first and then that view's event listener. The CardVideoPlayer, supplied through
 * setCardVideoPlayer after construction, is the shared state read for current and next video data,
 * mute policy, the danmaku core and pause state. Completion, preload and next-video callbacks
 * decide whether to loop the same holder or finish and hand the next video to the card listener.
 * onDestroy unregisters from the event bus and drops the player and activity, after which dispatch
 * does nothing.
 */
package org.velreren.android.card.video;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.danmaku.manager.DanmakuManager;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCreativeObject;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.video.qiyi.sdk.v2.adapter.QYListenerAdapterSimple;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.basecard.common.libs.CardCupidAd;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.CardVideoError;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.event.MsgShowBottomTips;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayerCore;
import org.velreren.basecard.common.video.player.abs.IVideoEvent;
import org.velreren.basecard.common.video.player.impl.CardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.utils.ScreenTool;

/**
 * Overrides callbacks of QYListenerAdapterSimple and also implements IVideoEvent, whose onEvent
 * overloads feed raw event codes into the same dispatch path as the player callbacks.
 */
public class CardVideoListenerAdapter extends QYListenerAdapterSimple implements IVideoEvent {

    private static final String TAG = "CardVideoPlayer-CardVideoListenerAdapter";
    /**
     * Source of video data, view and core for every callback; null before setCardVideoPlayer and
     * after onDestroy, so each use is checked for null first.
     */
    private CardVideoPlayer mCardVideoPlayer;
    /**
     * Used to run actions on the UI thread and to read orientation and the danmaku switch; once
     * onDestroy nulls it, invokeVideoEvent sends nothing.
     */
    protected Activity mActivity;
    /**
     * When true, many callbacks return without dispatching; handleCompletion sets it after
     * finishing a video, and only setIgnoreCallBack clears it.
     */
    private boolean ignoreCallBack = false;
    /**
     * One reusable runnable, created on the first onDoPlay, so that a new request can replace a
     * pending post instead of queueing another.
     */
    private VideoDoPlayRunnable mDoPlayRunnable;

    /**
     * Registers with the event bus at once so MsgShowBottomTips messages reach
     * onReceivePlayTimeMsg; until setCardVideoPlayer is called, dispatched actions find no view
     * and are only logged.
     */
    CardVideoListenerAdapter(Activity activity) {
        this.mActivity = activity;
        MessageEventBusManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Balances the constructor's register; without it the bus would keep a reference to this
        // adapter and keep delivering tips to it.
        MessageEventBusManager.getInstance().unregister(this);
        // With the activity cleared, invokeVideoEvent stops posting any further actions.
        this.mActivity = null;
        mCardVideoPlayer = null;
    }

    void setCardVideoPlayer(CardVideoPlayer mCardVideoPlayer) {
        this.mCardVideoPlayer = mCardVideoPlayer;
    }

    /**
     * Delivered on the main thread because of the subscription mode; null or empty tips text is
     * dropped, otherwise the text becomes the obj of action 76114.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePlayTimeMsg(MsgShowBottomTips msg) {
        String tipsText = msg.getTipsText();
        if (TextUtils.isEmpty(tipsText)) {
            return;
        }
        CardVideoPlayerAction action = CardVideoDataUtils.createCardVideoPlayerAction(76114);
        action.obj = tipsText;
        invokeVideoEvent(action);
    }

    @Override
    public String toString() {
        // Appended to the log line of each callback, so logs show which player and ignore state an
        // event passed through.
        return "CardVideoListenerAdapter{" +
                "mCardVideoPlayer=" + mCardVideoPlayer +
                ", mActivity=" + mActivity +
                ", ignoreCallBack=" + ignoreCallBack +
                '}';
    }

    @Override
    public void onError(PlayerError playerError) {
        // The player is told about the error even while callbacks are ignored; only the
        // card-facing action is suppressed by the flag.
        CardLog.ed(TAG, "onError ", playerError, "  ", this);
        if (mCardVideoPlayer != null) {
            mCardVideoPlayer.onError();
        }
        if (!ignoreCallBack) {
            // A null parse result means no action is sent; otherwise the CardVideoError travels as
            // obj of action 76101.
            CardVideoError error = CardVideoBaseDataParser.parsePlayError(playerError);
            if (error != null) {
                CardVideoPlayerAction tempAction = CardVideoDataUtils.createCardVideoPlayerAction
                        (76101);
                tempAction.obj = error;
                invokeVideoEvent(tempAction);
            }
        }
    }

    public void onTrySeeCompleted(BuyInfo buyInfo) {
        // A null buyInfo sends nothing; otherwise the parsed buy info is the obj of action 76111.
        CardLog.d(TAG, "onTrySeeCompleted", buyInfo, "  ", this);
        if (ignoreCallBack) {
            return;
        }
        if (buyInfo != null) {
            CardVideoPlayerAction tempAction = CardVideoDataUtils.createCardVideoPlayerAction
                    (76111);
            tempAction.obj = CardVideoBaseDataParser.parseBuyInfo(buyInfo);
            invokeVideoEvent(tempAction);
        }
    }

    @Override
    public void onTrialWatchingStart(TrialWatchingData trialWatchingData) {
        // Calls the base implementation first and, unlike most callbacks here, sends action 76118
        // without checking ignoreCallBack.
        super.onTrialWatchingStart(trialWatchingData);
        CardLog.ed(TAG, "onTrialWatchingStart ", trialWatchingData, "  ", this);
        invokeVideoEvent(CardVideoDataUtils.createCardVideoPlayerAction(76118));
    }

    @Override
    public void onConcurrentTip(boolean hasSet, String errorMsg) {
        CardLog.ed(TAG, "onConcurrentTip ", errorMsg, "  ", this);
        if (ignoreCallBack) {
            return;
        }
        // Shares code 76101 with onError and updateLiveStatus, but here obj is the message String
        // rather than a CardVideoError, and arg1 holds hasSet as 1 or 0.
        CardVideoPlayerAction tempAction = CardVideoDataUtils.createCardVideoPlayerAction
                (76101);
        tempAction.arg1 = hasSet ? 1 : 0;
        tempAction.obj = errorMsg;
        invokeVideoEvent(tempAction);
    }

    public void onRequestShowOrHideLoadingBeforePlay(boolean isShow) {
        if (ignoreCallBack) {
            return;
        }
        // Only a show request is forwarded, as action 764; a hide request sends nothing.
        if (isShow) {
            invokeVideoEvent(CardVideoDataUtils.createCardVideoPlayerAction(764));
        }
    }

    public void onBufferStatusChange(boolean bufferingStaus) {
        CardLog.ed(TAG, "onBufferStatusChange ", bufferingStaus, "  ", this);
        if (!ignoreCallBack) {
            // true maps to action 7612 and false to 7613.
            if (bufferingStaus) {
                invokeVideoEvent(CardVideoDataUtils.createCardVideoPlayerAction
                        (7612));
            } else {
                invokeVideoEvent(CardVideoDataUtils.createCardVideoPlayerAction
                        (7613));
            }
        }
    }

    public void onBufferPrecentChange(int bufferPrecent) {
        CardLog.ed(TAG, "onBufferPrecentChange ", bufferPrecent, "  ", this);
        if (!ignoreCallBack) {
            // A value of 100 or more counts as finished and reuses 7613, the same code
            // onBufferStatusChange sends for false; any lower value, negatives included, goes out
            // as 7614 with the percent in arg1, e.g. 42 gives arg1 42.
            if (bufferPrecent >= 100) {
                invokeVideoEvent(CardVideoDataUtils.createCardVideoPlayerAction(7613));
            } else {
                CardVideoPlayerAction tempAction = CardVideoDataUtils.createCardVideoPlayerAction(7614);
                tempAction.arg1 = bufferPrecent;
                invokeVideoEvent(tempAction);
            }
        }
    }

    @Override
    public void onPrepared() {
        CardLog.ed(TAG, "onPrepared ", "  ", this);
        if (ignoreCallBack) {
            return;
        }
        // Applies the video's mute policy before action 76109 goes out, so listeners are notified
        // after the volume state is already set.
        if (mCardVideoPlayer != null) {
            CardVideoData videoData = mCardVideoPlayer.getVideoData();
            if (videoData != null) {
                // volume is only a flag: 1 when the policy asks for mute and 0 otherwise, and
                // setMute receives volume == 1.
                int volume = 0;
                if (videoData.policy.isMute()) {
                    volume = 1;
                }
                mCardVideoPlayer.setMute(volume == 1);
            }
        }
        invokeVideoEvent(CardVideoDataUtils.createCardVideoPlayerAction(76109));
    }

    @Override
    public void onCompletion() {
        CardLog.ed(TAG, "onCompletion ", "  ", this);
        if (!ignoreCallBack) {
            // Normal completion path; false makes handleCompletion put 0 in arg2 of action 7615.
            handleCompletion(false);
        }
    }

    /**
     * 广播全播完事件到Card
     */
    public void scrollToNextVideoEvent(CardVideoData newData) {
        // Stops silently at any missing link: player, view or listener. Otherwise event 11734 is
        // built for the current view, carries newData and goes straight to the listener with the
        // view's Android view, on the caller's thread rather than through the UI-thread dispatch
        // of invokeVideoEvent.
        if (mCardVideoPlayer == null) {
            return;
        }
        ICardVideoView targetCardVideoView = mCardVideoPlayer.getCardVideoView();
        //如果当前View没有，return。
        if (targetCardVideoView == null) {
            return;
        }
        ICardVideoEventListener listener = targetCardVideoView.getVideoEventListener();
        //如果当前View没有设置Listener，return。
        if (listener == null) {
            return;
        }
        CardVideoEventData eventData = CardVideoDataUtils.createBaseEventData(11734, targetCardVideoView);
        eventData.setCardVideoData(newData);
        listener.onVideoEvent(targetCardVideoView, targetCardVideoView.getView(), eventData);
    }

    /**
     * Reached from onCompletion with false and from onPreviousVideoCompletion with true. If the
     * next video shares the current holder according to
     * CardVideoManipulateUtils.isSameVideoHolder, playback loops through onLoopPlaying; otherwise
     * the player completes, the card listener gets the next video, action 7615 is sent and later
     * callbacks are ignored.
     */
    protected void handleCompletion(boolean fromPreLoad) {
        CardLog.ed(TAG, "handleCompletion fromPreLoad: ", fromPreLoad, "  ", this);
        if (mCardVideoPlayer == null) {
            return;
        }
        CardVideoData mNextVideoData = mCardVideoPlayer.getNextVideoData();
        CardVideoData mVideoData = mCardVideoPlayer.getVideoData();

        CardLog.ed(TAG, "handleCompletion ", mVideoData, " \n ", mNextVideoData);

        boolean hasNextVideo = mNextVideoData != null;
        if (hasNextVideo) {
            // Marks hasPreLoad on the next video before mCardVideoPlayer.onCompletion runs below,
            // so it reflects which video was playing at completion time.
            checkIfPreload(mCardVideoPlayer);
        }
        //如果下一个视频CardVideo相同
        boolean rightNowIsSameVideo = hasNextVideo
                && CardVideoManipulateUtils.isSameVideoHolder(mVideoData, mNextVideoData);
        //如果不是相同视频
        if (!rightNowIsSameVideo) {
            // arg1 carries the view's window mode ordinal and stays as created when no view is
            // attached; arg2 is set to 1 for a preload completion, 0 otherwise.
            CardVideoPlayerAction tempAction = CardVideoDataUtils.createCardVideoPlayerAction
                    (7615);
            if (mCardVideoPlayer.getCardVideoView() != null) {
                tempAction.arg1 = mCardVideoPlayer.getCardVideoView().getVideoWindowMode().ordinal();
            }
            mCardVideoPlayer.onCompletion();
            if (hasNextVideo) {
                // The card learns of the next video before action 7615 is dispatched.
                scrollToNextVideoEvent(mNextVideoData);
                CardLog.ed(TAG, "handleCompletion next ", " ContinueDelayTime: ",
                        mNextVideoData.getContinueDelayTime(), mNextVideoData);
            }
            CardLog.ed(TAG, "handleCompletion current ", " ContinueDelayTime: ",
                    mVideoData != null ? mVideoData.getContinueDelayTime() : null, mVideoData);
            tempAction.arg2 = fromPreLoad ? 1 : 0;
            invokeVideoEvent(tempAction);
            // Set after invokeVideoEvent so this completion's own action still goes out; callbacks
            // for the finished video are dropped from here until the flag is cleared.
            setIgnoreCallBack(true);
            return;
        }
        // Same holder: the player loops into the next data, passing 8 and null, and ignoreCallBack
        // is left unchanged.
        mCardVideoPlayer.onLoopPlaying(mNextVideoData, 8, null);
    }

    @Override
    public void onRateChange(boolean rateCanChange, PlayerRate currCodeRate, PlayerRate nextCodeRate) {
        CardLog.ed(TAG, "onCodeRateChanged ", "  ", this, currCodeRate, nextCodeRate);
        if (ignoreCallBack) {
            return;
        }
        // Only acts when rateCanChange. hasSet is true when the two rates differ, so equal rates
        // give arg1 0. The card's rate data is updated before action 7621 is sent.
        if (rateCanChange) {
            boolean hasSet = currCodeRate.getRate() != nextCodeRate.getRate();
            CardVideoPlayerAction tempAction = CardVideoDataUtils.createCardVideoPlayerAction
                    (7621);
            tempAction.arg1 = hasSet ? 1 : 0;
            exchangeCardVideoRateData(hasSet);
            invokeVideoEvent(tempAction);
        }
    }

    /**
     * Promotes the pending rate entry to current when isPendingRateBePlaying is true and a pending
     * entry exists, moving isPlayingRate from the old current entry to it. Whenever a rate object
     * exists, the pending slot is cleared at the end, so a switch that did not happen just
     * discards the pending entry.
     */
    private void exchangeCardVideoRateData(boolean isPendingRateBePlaying) {
        if (mCardVideoPlayer == null
                || mCardVideoPlayer.getVideoData() == null) {
            return;
        }
        CardVideoData cardVideoData = mCardVideoPlayer.getVideoData();
        CardVideoRate cardVideoRate = cardVideoData.getCardVideoRate();
        if (cardVideoRate == null) {
            return;
        }
        if (isPendingRateBePlaying && cardVideoRate.getPendingVideoRateData() != null) {
            if (cardVideoRate.getCurrentVideoRateData() != null) {
                cardVideoRate.getCurrentVideoRateData().isPlayingRate = false;
            }
            cardVideoRate.getPendingVideoRateData().isPlayingRate = true;
            cardVideoRate.setCurrentVideoRateData(cardVideoRate.getPendingVideoRateData());
        }
        cardVideoRate.setPendingVideoRateData(null);
    }

    @Override
    public void onAdDataSourceReady(QYAdDataSource dataSource) {
        CardLog.ed(TAG, "onCodeRateChanged ",dataSource, "  ", this);
        if (ignoreCallBack) {
            return;
        }
        // Only sources of ad type 23 with a non-null CupidAD object become a CardCupidAd sent as
        // action 7623; any other source sends nothing.
        if (dataSource != null && dataSource.getAdType() == 23) {
            CupidAD cupidObj = (CupidAD) dataSource.getObject();
            if (cupidObj != null) {
                CardCupidAd cardCupidAd = new CardCupidAd();
                cardCupidAd.adId = String.valueOf(cupidObj.getAdId());
                cardCupidAd.clickThroughUrl = cupidObj.getClickThroughUrl();
                CupidCreativeObject cupidCreativeObject = (CupidCreativeObject) cupidObj.getCreativeObject();
                // With no creative object, source, url, both tips and needAdBadge keep their
                // defaults while id and click fields are still filled.
                if (cupidCreativeObject != null) {
                    cardCupidAd.source = cupidCreativeObject.getPlaySource();
                    cardCupidAd.url = cupidCreativeObject.getUrl();
                    cardCupidAd.rateChagingTip = cupidCreativeObject.getSwitchingTip();
                    cardCupidAd.rateChangedTip = cupidCreativeObject.getSwitchedTip();
                    cardCupidAd.needAdBadge =  cupidCreativeObject.isNeedAdBadge();
                }
                cardCupidAd.clickThroughType = cupidObj.getClickThroughType();
                CardVideoPlayerAction tempAction = CardVideoDataUtils.createCardVideoPlayerAction
                        (7623);
                tempAction.obj = cardCupidAd;
                invokeVideoEvent(tempAction);
            }
        }
    }

    @Override
    public boolean onAdUIEvent(int eventType, PlayerCupidAdParams params) {
        // Read into a local once so both cases below use the same reference.
        ICardVideoPlayer player = mCardVideoPlayer;
        if (ignoreCallBack) {
            return false;
        }
        boolean dealByOutside = false;
        // Types 3 and 2 pause or resume the player with argument 7004 and return true even when no
        // player is set; any other type, or an ignored state, returns false.
        switch (eventType) {
            case 3:
                //暂停
                if (player != null) {
                    player.pause(7004);
                }
                dealByOutside = true;
                break;
            case 2:
                //恢复
                if (player != null) {
                    player.resume(7004);
                }
                dealByOutside = true;
                break;
            default:
                break;
        }
        return dealByOutside;
    }

    @Override
    public void onAdStateChange(int state) {
        CardLog.ed(TAG, "onAdStateChange ", state, "  ", this);
        if (ignoreCallBack) {
            return;
        }
        ICardVideoPlayer player = mCardVideoPlayer;
        // State 1 resets danmaku on a CardVideoPlayerSimple core and marks the player as playing
        // an ad; state 0 sends 768 and then clears that mark; other states do nothing.
        if (1 == state) {
            if (player != null) {
                ICardVideoPlayerCore top_player = player.getTargetPlayer();
                if (top_player instanceof CardVideoPlayerSimple) {
                    CardVideoPlayerSimple cardVideoPlayerSimple = (CardVideoPlayerSimple) top_player;
                    cardVideoPlayerSimple.resetDanmaku();
                }
                player.setIsPlayingAd(true);
                // A paused player is paused again with argument 6999 and action 767 is not sent;
                // with no player at all, 767 is still sent.
                if (player.isPaused()) {
                    player.pause(6999);
                    return;
                }
            }
            invokeVideoEvent(CardVideoDataUtils.createCardVideoPlayerAction
                    (767));
        } else if (0 == state) {
            invokeVideoEvent(CardVideoDataUtils.createCardVideoPlayerAction
                    (768));
            if (player != null) {
                player.setIsPlayingAd(false);
            }
        }
    }

    @Override
    public void onMovieStart() {
        CardLog.ed(TAG, "onMovieStart ", "  ", this);
        // Danmaku start and the mute policy below run before the ignore check, so they apply even
        // when callbacks are ignored.
        startDanmakuLogic();
        if (mCardVideoPlayer == null) {
            return;
        }
        final CardVideoData videoData = mCardVideoPlayer.getVideoData();
        // Same flag as in onPrepared: 1 when the policy asks for mute, so setMute receives true
        // only then.
        int volume = 0;
        if (videoData != null && videoData.policy.isMute()) {
            volume = 1;
        }
        boolean shouldTurnOnVolume = volume == 1;
        mCardVideoPlayer.setMute(shouldTurnOnVolume);
        // A paused or stopped player gets its preload flag refreshed and is paused again instead
        // of announcing start.
        if (mCardVideoPlayer.isPaused() || mCardVideoPlayer.isStoped()) {
            checkIfPreload(mCardVideoPlayer);
            mCardVideoPlayer.pause();
            return;
        }

        if (ignoreCallBack) {
            return;
        }
        // Only a live, playing start syncs the player, requests audio focus for the video and
        // sends action 769.
        mCardVideoPlayer.syncRC();
        CardVideoUtils.requestAudioFocus(videoData);
        invokeVideoEvent(CardVideoDataUtils.createCardVideoPlayerAction
                (769));
    }

    /**
     * Bails out unless there is a view without ability 28, view video data, a
     * CardVideoPlayerSimple core and a DanmakuManager. Danmaku is reset before the support check,
     * so a video without danmaku support still loses leftover danmaku; a supported one attaches
     * the container and starts at the current position only when the danmaku switch is on.
     */
    private void startDanmakuLogic() {
        if (mCardVideoPlayer == null) {
            return;
        }
        final ICardVideoView cardVideoView = mCardVideoPlayer.getCardVideoView();
        //如果没有视频View，或者支持自己管理视频弹幕，则不走流程。
        if (cardVideoView == null || cardVideoView.hasAbility(28)) {
            return;
        }
        //如果CardVideoData是空，则也不走流程。
        CardVideoData videoData = cardVideoView.getVideoData();
        if (videoData == null) {
            return;
        }
        ICardVideoPlayerCore core = mCardVideoPlayer.getTargetPlayer();
        if (!(core instanceof CardVideoPlayerSimple)) {
            return;
        }
        final CardVideoPlayerSimple cardVideoPlayerSimple = (CardVideoPlayerSimple) core;
        DanmakuManager manager = cardVideoPlayerSimple.getDanmakuManager();
        if (manager == null) {
            return;
        }
        cardVideoPlayerSimple.resetDanmaku();
        //如果不支持弹幕，则放弃触发
        if (!videoData.isDanmakuEnable() || !videoData.getSingleDanmakuSupport()) {
            return;
        }
        try {
            // The container view is cast to RelativeLayout; any exception in this block is printed
            // and rethrown only when CardContext.isDebug() is true.
            manager.attachContainer((RelativeLayout) cardVideoView.getDanmakuContainerView());
            boolean danmakuSwitchStatus = CardVideoDataUtils.getVideoDanmakuSwitch(mActivity);
            if (danmakuSwitchStatus) {
                manager.startDanmaku(videoData.getTvId(), (long) cardVideoPlayerSimple.getCurrentPosition());
                cardVideoPlayerSimple.setUserSwitchOnSpitSlot(true);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public void onProgressChanged(long currentPosition) {
        //通知现上报使用
        if (mCardVideoPlayer != null) {
            CardVideoData videoData = mCardVideoPlayer.getVideoData();
            // Progress is forwarded only for native ad videos, as event 11714 with the position
            // cast to int in arg2, and goes through broadcastVideoEventListener instead of the
            // action path.
            if (videoData != null && videoData.isNativeAd()) {
                ICardVideoView cardVideoView = mCardVideoPlayer.getCardVideoView();
                CardVideoEventData eventData = CardVideoDataUtils.createBaseEventData(11714, cardVideoView);
                eventData.arg2 = (int) currentPosition;
                broadcastVideoEventListener(eventData);
            }
        }
    }

    /**
     * 在UI线程上分发播放事件。
     */
    protected void invokeVideoEvent(final CardVideoPlayerAction action) {
        // Sends nothing once mActivity is null; runOnUiThread runs the action at once when already
        // on the UI thread and otherwise posts it.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invokeVideoEventInner(action);
                }
            });
        }
    }

    private void invokeVideoEventInner(CardVideoPlayerAction action) {
        CardLog.ed(TAG, "invokeVideoEvent ", action, "  ", this);
        try {
            // The card view is notified before the listener, so an exception from the view skips
            // the listener; exceptions are printed and swallowed unless CardContext.isDebug() is
            // true.
            ICardVideoPlayer player = mCardVideoPlayer;
            if (player != null) {
                ICardVideoView cardVideoView = player.getCardVideoView();
                if (cardVideoView != null) {
                    //通知卡片
                    cardVideoView.onVideoStateEvent(action);
                }
            }
            invokeVideoEventListener(action);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * 广播给卡片上一些逻辑
     */
    private void broadcastVideoEventListener(CardVideoEventData eventData) {
        //通知全播播放事件给卡片（这些不会通知到外层第三方）
        if (mCardVideoPlayer != null) {
            // Calls onVideoEvent with a null Android view, on the caller's thread.
            ICardVideoView cardVideoView = mCardVideoPlayer.getCardVideoView();
            if (cardVideoView != null) {
                ICardVideoEventListener videoEventListener = cardVideoView.getVideoEventListener();
                if (videoEventListener != null) {
                    videoEventListener.onVideoEvent(cardVideoView, null, eventData);
                }
            }
        }
    }

    /**
     * 通知第三方
     */
    private void invokeVideoEventListener(CardVideoPlayerAction action) {
        //通知第三方播放事件
        if (mCardVideoPlayer != null) {
            // Reaches the listener with the view's own player; called both from
            // invokeVideoEventInner and directly from VideoDoPlayRunnable, which skips the card
            // view.
            ICardVideoView cardVideoView = mCardVideoPlayer.getCardVideoView();
            if (cardVideoView != null) {
                ICardVideoEventListener videoEventListener = cardVideoView.getVideoEventListener();
                if (videoEventListener != null) {
                    videoEventListener.onVideoStateEvent(cardVideoView.getVideoPlayer(), action);
                }
            }
        }
    }

    //IVideoEvent
    @Override
    public void onEvent(int eventType, int arg, Object obj) {
        // Raw codes do not check ignoreCallBack; arg1 and obj are copied onto the action
        // unchanged.
        CardVideoPlayerAction tempAction = CardVideoDataUtils.createCardVideoPlayerAction(eventType);
        tempAction.arg1 = arg;
        tempAction.obj = obj;
        invokeVideoEvent(tempAction);
    }

    @Override
    public void onEvent(int eventType) {
        // Same as the three-argument form, with arg1 and obj left as created.
        CardVideoPlayerAction tempAction = CardVideoDataUtils.createCardVideoPlayerAction(eventType);
        invokeVideoEvent(tempAction);
    }

    @Override
    public void onPreviousVideoCompletion() {
        CardLog.ed(TAG, "onPreviousVideoCompletion ", "  ", this);
        if (!ignoreCallBack) {
            // Preload completion path; true makes handleCompletion put 1 in arg2 of action 7615.
            handleCompletion(true);
        }
    }

    @Override
    public void onNextVideoPrepareStart() {
        CardLog.ed(TAG, "onNextVideoPrepareStart ", "  ", this);
        //检查是否可以播放，如果不能，则暂停下一个视频。
        if (mCardVideoPlayer != null) {
            //如果正在循环播放不进行处理。
            if (mCardVideoPlayer.isLoopPlay()) {
                return;
            }
            checkIfPreload(mCardVideoPlayer);
            // If the current video is not the one playing according to isPlayingVideo, the player
            // is paused with argument 7004 as the next video starts preparing.
            if (!CardVideoManipulateUtils.isPlayingVideo(mCardVideoPlayer.getVideoData(),
                    mCardVideoPlayer)) {
                mCardVideoPlayer.pause(7004);
            }
        }
    }

    /**
     * Sets hasPreLoad on the next video to whether that video is already playing on videoPlayer;
     * with no next video nothing is marked. Every caller passes a non-null player.
     */
    private void checkIfPreload(CardVideoPlayer videoPlayer) {
        CardVideoData nextVideoData = videoPlayer.getNextVideoData();
        if (nextVideoData != null) {
            nextVideoData.hasPreLoad = CardVideoManipulateUtils.isPlayingVideo(nextVideoData, videoPlayer);
        }
    }

    /**
     * True only while callbacks are live, a view exists in PORTRAIT window mode and the activity
     * is not landscape; e.g. a portrait card on a landscape screen gives false.
     */
    private boolean isNeedNextVideoInfo() {
        boolean isNeed = false;
        ICardVideoPlayer player = mCardVideoPlayer;
        if (!ignoreCallBack && player != null) {
            ICardVideoView cardVideoView = player.getCardVideoView();
            isNeed = cardVideoView != null
                    && (cardVideoView.getVideoWindowMode() == CardVideoWindowMode.PORTRAIT)
                    && (!ScreenTool.isLandScape(mActivity));
        }
        return isNeed;
    }

    @Override
    public PlayData getNextVideoInfo() {
        CardLog.ed(TAG, "getNextVideoInfo ", "  ", this);
        PlayData result = null;
        // Returns null unless isNeedNextVideoInfo holds and next data exists; the shared parser
        // then builds PlayData from both the current and the next data.
        if (isNeedNextVideoInfo()) {
            ICardVideoPlayer videoPlayer = mCardVideoPlayer;
            if (videoPlayer != null) {
                CardVideoData nextVideoData = videoPlayer.getNextVideoData();
                if (nextVideoData != null) {
                    CardVideoData videoData = videoPlayer.getVideoData();
                    CardLog.ed(TAG, "getNextVideoInfo ", nextVideoData);
                    result = CardVideoPlayerSimple.getCardVideoParser().parse(videoData, nextVideoData);
                }
            }
        }
        return result;
    }

    @Override
    public QYPlayerConfig fetchNextVideoConfig() {
        CardLog.ed(TAG, "fetchNextVideoConfig ", "  ", this);
        QYPlayerConfig result = null;
        // Same gate as getNextVideoInfo, but the config is built from the next data alone.
        if (isNeedNextVideoInfo()) {
            ICardVideoPlayer videoPlayer = mCardVideoPlayer;
            if (videoPlayer != null) {
                CardVideoData nextVideoData = videoPlayer.getNextVideoData();
                if (nextVideoData != null) {
                    CardLog.ed(TAG, "fetchNextVideoConfig ", nextVideoData);
                    result = CardVideoBaseDataParser.parsePlayerConfig(nextVideoData);
                }
            }
        }
        return result;
    }

    /**
     * handleCompletion sets this to true; only a call here with false clears it.
     */
    public void setIgnoreCallBack(boolean ignoreCallBack) {
        this.ignoreCallBack = ignoreCallBack;
    }

    @Override
    public void onDoPlay(int playTo) {
        if (mCardVideoPlayer != null) {
            // The runnable is removed before being posted, so several calls in a row run once with
            // the last playTo; with no player nothing is posted.
            if (mDoPlayRunnable == null) {
                mDoPlayRunnable = new VideoDoPlayRunnable();
            }
            mDoPlayRunnable.setFlag(playTo);
            mCardVideoPlayer.getUIHandler().removeCallbacks(mDoPlayRunnable);
            mCardVideoPlayer.getUIHandler().post(mDoPlayRunnable);
        }
    }

    public void updateLiveStatus(String value) {
        CardLog.ed(TAG, "updateLiveStatus ", value, "  ", this);
        if (ignoreCallBack) {
            return;
        }
        // Live status strings that parse to an error go out as action 76101, like onError; a null
        // parse result sends nothing.
        CardVideoError error = CardVideoBaseDataParser.parseLiveStatus(value);
        if (error != null) {
            CardVideoPlayerAction tempAction = CardVideoDataUtils.createCardVideoPlayerAction
                    (76101);
            tempAction.obj = error;
            invokeVideoEvent(tempAction);
        }
    }

    @Override
    public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
        if (ignoreCallBack) {
            return;
        }
        // Success and failure both end in onVPlayCallback; failure passes null, which switches all
        // danmaku support flags off.
        onVPlayCallback(playerInfo);
    }

    @Override
    public void fetchCurrentPlayDetailFail(int errorCode, String errorMessage) {
        if (ignoreCallBack) {
            return;
        }
        onVPlayCallback(null);
    }

    private void onVPlayCallback(PlayerInfo playerInfo) {
        // Danmaku flags are refreshed before action 76112 is dispatched.
        resetDanmakuStatus(playerInfo);
        invokeVideoEvent(CardVideoDataUtils.createCardVideoPlayerAction(76112));
    }

    /**
     * Uses the same view and data guards as startDanmakuLogic. Copies three danmaku flags from the
     * video info, sets all three false when that info is missing, and resets the core's danmaku
     * when single danmaku content is unsupported.
     */
    private void resetDanmakuStatus(final PlayerInfo playerInfo) {
        if (mCardVideoPlayer == null) {
            return;
        }
        final ICardVideoView cardVideoView = mCardVideoPlayer.getCardVideoView();
        //如果没有视频View，或者支持自己管理视频弹幕，则不走流程。
        if (cardVideoView == null || cardVideoView.hasAbility(28)) {
            return;
        }
        //如果CardVideoData是空，则也不走流程。
        CardVideoData videoData = cardVideoView.getVideoData();
        if (videoData == null) {
            return;
        }
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            videoData.setSingleDanmakuSupport(playerInfo.getVideoInfo().isShowDanmakuContent());
            videoData.setSingleDanmakuSendSupport(playerInfo.getVideoInfo().isShowDanmakuSend());
            videoData.setSingleDanmakuFakeSupport(playerInfo.getVideoInfo().isSupportDanmakuFake());
        } else {
            videoData.setSingleDanmakuSupport(false);
            videoData.setSingleDanmakuSendSupport(false);
            videoData.setSingleDanmakuFakeSupport(false);
        }
        //不支持单集弹幕时重置弹幕
        if (!videoData.getSingleDanmakuSupport()) {
            ICardVideoPlayerCore core = mCardVideoPlayer.getTargetPlayer();
            if (core instanceof CardVideoPlayerSimple) {
                ((CardVideoPlayerSimple) core).resetDanmaku();
            }
        }
    }


    /**
     * Posted by onDoPlay on the player's UI handler; flag holds the latest playTo at the time the
     * runnable runs.
     */
    private class VideoDoPlayRunnable implements Runnable {

        private int flag;

        public void setFlag(int v) {
            this.flag = v;
        }

        @Override
        public void run() {
            try {
                CardVideoPlayerAction tempAction = CardVideoDataUtils.createCardVideoPlayerAction
                        (76113);
                // arg1 carries playTo and arg3 the wall-clock time of the run; the action goes
                // only to the view's listener, not to the card view.
                tempAction.arg1 = this.flag;
                tempAction.arg3 = System.currentTimeMillis();
                invokeVideoEventListener(tempAction);
            } catch (Exception e) {
                // Exceptions are printed and swallowed unless CardContext.isDebug() is true, where
                // they are rethrown on the handler's thread.
                ThrowableExtension.printStackTrace(e);
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }
    }
}

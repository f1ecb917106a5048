/*
 * Runs a once-per-second progress loop on an Android Handler. start() clears pending ticks, clears
 * the stopped flag and sends the first tick. Each tick reads the player's position, duration and
 * buffer length, reports them to the view as a state action, runs the truncation and near-end
 * checks, and reschedules itself. For native ads each tick also counts one valid second and posts
 * a ProgressTask to a worker handler, which sends an ad-progress event. pause(), stop() and
 * release() set the stopped flag, so the next tick removes queued ticks instead of rescheduling.
 */
package org.velreren.basecard.common.video.player.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.actions.abs.ICardVideoStateListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoProgressUpdater;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;

/**
 * Video progress updater. A timing handler to do post progress data.
 */
public class CardVideoProgressUpdater extends Handler implements ICardVideoProgressUpdater {

    private static final String TAG = "CardVideoProgressUpdater";
    /**
     * Message id of the one self-rescheduling tick; removeMessages with this id cancels the loop.
     */
    private static final int MSG_UPDATE_VIDEO_PROGRESS = 0x1001;
    /**
     * One tick per second; getPlayDuration relies on this by turning the tick count into
     * milliseconds.
     */
    private static final int UPDATE_INTERVAL = 1000; // unit ms

    protected ICardVideoView mVideoView;

    protected Bundle mBundle;

    /**
     * Starts true, so no tick does work until start() is called.
     */
    private boolean stopped = true;
    /**
     * Highest quarter milestone already sent (0, 25, 50 or 75); sendQuartProgress sends only
     * values above it.
     */
    private int quart_progress;
    /**
     * Created lazily once with action id 76100 and reused, with its args overwritten on every
     * tick.
     */
    private CardVideoPlayerAction mCardVideoPlayerAction;

    /**
     * Cached duration where 0 means unknown, so it is read from the player again on each tick
     * until non-zero; start, pause, stop and release reset it.
     */
    private int playerDuration;
    /**
     * Number of ticks counted during native ad playback, which is one per second.
     */
    private int validDuration = 0;
    private IHandler mWorkerHandler;
    /**
     * Latest posted ad task, kept so stop() and release() can flag it to skip its event.
     */
    private ProgressTask mAdProgressTask;
    /**
     * Remaining-time window in ms, with exclusive bounds: for a duration of 60000, position 57500
     * gives a delta of 2500 (inside), while 58000 gives 2000 (outside).
     */
    private static final int FINISH_MIN = 2000;
    private static final int FINISH_MAX = 3000;

    /**
     * Default is -1.found ad flag, -1 means no init,1 means native_ad,0 means not native_ad
     */
    private int ad_flag = -1;

    public CardVideoProgressUpdater(ICardVideoView cardVideoView) {
        mVideoView = cardVideoView;
        quart_progress = 0;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A stopped tick drops queued ticks and does not reschedule, which ends the loop; a null
        // message or a released view also ends it, because it is not rescheduled.
        if (stopped || msg == null || mVideoView == null) {
            if (stopped) {
                removeMessages(MSG_UPDATE_VIDEO_PROGRESS);
            }
        } else {
            if (msg.what == MSG_UPDATE_VIDEO_PROGRESS) {
                ICardVideoPlayer cardVideoPlayer = mVideoView.getVideoPlayer();
                if (cardVideoPlayer != null) {
                    int currentPosition = cardVideoPlayer.getCurrentPosition();
                    if (playerDuration == 0) {
                        playerDuration = cardVideoPlayer.getDuration();
                    }
                    // The flag is decided once per release cycle and stays -1 while the video data
                    // is null, so it is retried on the next tick.
                    if (ad_flag == -1) {
                        checkAdFlag(cardVideoPlayer);
                    }
                    if (mCardVideoPlayerAction == null) {
                        mCardVideoPlayerAction = CardVideoDataUtils.
                                createCardVideoPlayerAction(76100);
                    }
                    // arg1 is the position, arg2 the cached duration and arg3 the buffer length,
                    // all sent on every tick.
                    mCardVideoPlayerAction.arg1 = currentPosition;
                    mCardVideoPlayerAction.arg2 = playerDuration;
                    mCardVideoPlayerAction.arg3 = cardVideoPlayer.getBufferLength();
                    if (mVideoView != null) {
                        mVideoView.onVideoStateEvent(mCardVideoPlayerAction);
                    }
                    CardVideoData cardVideoData = cardVideoPlayer.getVideoData();
                    //For native advertisement
                    if (cardVideoData != null && cardVideoData.isNativeAd()) {
                        onAdProgressChanged(currentPosition, playerDuration);
                    }
                    // The truncation seek runs first, but closeToFinish still gets the position
                    // read before that seek.
                    checkTruncationPlay(currentPosition, cardVideoPlayer);
                    closeToFinish(cardVideoPlayer, currentPosition, playerDuration, mVideoView);
                }
                // Rescheduled even when the player is null, so the loop keeps waiting for a
                // player.
                sendEmptyMessageDelayed(msg.what, UPDATE_INTERVAL);
            }
        }
    }

    /**
     * 根据起始位置设置自定义截取播放时,进行判断是否到达截取的结束位置,到达则播放下一段
     * @param currentPosition
     */
    private void checkTruncationPlay(int currentPosition, ICardVideoPlayer cardVideoPlayer) {
        // Ability 31 gates segment looping: with start 5000, end 15000 and a position of 16000,
        // the player seeks back to 5000. The check runs once per tick, so playback can overrun the
        // end by up to about one second.
        if (null != mVideoView && null != cardVideoPlayer && mVideoView.hasAbility(31)) {
            CardVideoData cardVideoData = cardVideoPlayer.getVideoData();
            if (null != cardVideoData && cardVideoData.getEndTime() != 0 && currentPosition > cardVideoData.getEndTime()) {
                cardVideoPlayer.seekTo(cardVideoData.getStartTime());
            }
        }
    }

    /**
     * Check ad flag.
     *
     * @param cardVideoPlayer
     */
    private void checkAdFlag(ICardVideoPlayer cardVideoPlayer) {
        // Leaves ad_flag at -1 when the data is null.
        if (cardVideoPlayer != null) {
            CardVideoData data = cardVideoPlayer.getVideoData();
            if (data != null) {
                if (data.isNativeAd()) {
                    ad_flag = 1;
                } else {
                    ad_flag = 0;
                }
            }
        }
    }

    /**
     * The ad progress update method.Send ad play progress here.
     *
     * @param currentPosition
     * @param playerDuration
     */
    private void onAdProgressChanged(int currentPosition, final int playerDuration) {
        // One call per tick, so validDuration counts seconds. Each task captures the position and
        // duration at posting time, and the worker handler is fetched once and kept.
        if (ad_flag == 1) {
            validDuration++;
            if (mWorkerHandler == null) {
                mWorkerHandler = CardWorkerThreadManager.getCardVideoProgressHandler();
            }
            if (mWorkerHandler != null) {
                mAdProgressTask = new ProgressTask(this, currentPosition, playerDuration);
                mWorkerHandler.post(mAdProgressTask);
            }
        }
    }


    /**
     * Unlike stop(), this keeps validDuration and ad_flag, so ad play time continues after resume.
     */
    public void pause() {
        playerDuration = 0;
        CardLog.e("CardVideoPlayer", "pause  ", TAG);
        stopped = true;
        if (null != mVideoView && (mVideoView.hasAbility(30))) {
            CardVideoDataUtils.stopRecordPlaytime();
        }
    }

    public void stop() {
        playerDuration = 0;
        CardLog.e("CardVideoPlayer", "stop  ", TAG);
        stopped = true;
        validDuration = 0;
        if (mAdProgressTask != null) {
            mAdProgressTask.setStop(true);
        }
        if (null != mVideoView && (mVideoView.hasAbility(30))) {
            CardVideoDataUtils.stopRecordPlaytime();
        }
    }

    public void start() {
        playerDuration = 0;
        CardLog.e("CardVideoPlayer", "start  ", TAG);
        // Removing queued ticks before sending stops a repeated start() from running two loops at
        // once.
        removeMessages(MSG_UPDATE_VIDEO_PROGRESS);
        stopped = false;
        sendEmptyMessage(MSG_UPDATE_VIDEO_PROGRESS);
        // Ability 30 turns on play-time recording, which starts here and stops in pause() and
        // stop().
        if (null != mVideoView && (mVideoView.hasAbility(30))) {
            CardVideoDataUtils.startRecordPlaytime(mVideoView.getView().getContext());
        }
    }

    public void release() {
        playerDuration = 0;
        CardLog.e("CardVideoPlayer", "release  ", TAG);
        stopped = true;
        validDuration = 0;
        ad_flag = -1;
        // Reset so quarter milestones can be sent again for the next video.
        updateQuartProgress(0);
        // With the view null, the next tick ends the loop and pending ProgressTasks find no view.
        mVideoView = null;
        mBundle = null;
        if (mAdProgressTask != null) {
            mAdProgressTask.setStop(true);
        }
    }

    /**
     * Get {@link CardVideoProgressUpdater#mVideoView}
     *
     * @return {@link CardVideoProgressUpdater#mVideoView}
     */
    protected ICardVideoView getVideoView() {
        return mVideoView;
    }

    /**
     * Get {@link CardVideoProgressUpdater#quart_progress}
     *
     * @return {@link CardVideoProgressUpdater#quart_progress}
     */
    protected int getQuartProgress() {
        return quart_progress;
    }

    /**
     * Update the quarter progress.
     *
     * @param quart_progress quarter progress.
     */
    protected synchronized void updateQuartProgress(int quart_progress) {
        this.quart_progress = quart_progress;
    }

    /**
     * Get ad play time in milliseconds.
     *
     * @return ad play time.
     */
    public int getPlayDuration() {
        // For example, 30 counted ticks give 30000 ms.
        return validDuration * 1000;
    }


    /**
     * Send quarter progress.If the quarter have been send, will not send again.
     *
     * @param event
     * @param videoView
     * @param updater
     * @param cardVideoData
     * @param progress
     * @param duration
     */
    protected void sendQuartProgress(ICardVideoEventListener event, ICardVideoView videoView, CardVideoProgressUpdater updater,
                                     CardVideoData cardVideoData, int progress, int duration) {
        // The ratio is computed to 10 decimal places, rounded half-up; a zero duration makes
        // divide throw ArithmeticException.
        BigDecimal top = BigDecimal.valueOf((long) progress);
        BigDecimal bottom = BigDecimal.valueOf((long) duration);
        float percent = top.divide(bottom, 10, BigDecimal.ROUND_HALF_UP).floatValue();
        int qurator = 0;
        // The bands are open, so exactly 0.25, 0.5, 0.75 or anything at least 0.99 maps to 0. For
        // example, progress 30000 of 100000 gives 0.3, which maps to 25.
        if (percent > 0.25F && percent < 0.5F) {
            qurator = 25;
        } else if (percent > 0.5F && percent < 0.75F) {
            qurator = 50;
        } else if (percent > 0.75F && percent < 0.99F) {
            qurator = 75;
        }
        // Only a higher milestone is sent, as event 11715 with the quarter in arg1, so each
        // milestone goes out at most once and seeking back never resends it.
        if (qurator > updater.getQuartProgress()) {
            updater.updateQuartProgress(qurator);
            CardVideoEventData data = event.newInstance(11715);
            data.setCardVideoData(cardVideoData);
            data.arg1 = qurator;
            event.onVideoEvent(videoView, null, data);
        }

    }

    /**
     * 判断视频是否已经播到尾部
     *
     * @param cardVideoPlayer
     * @param currentPosition
     * @param duration
     * @return
     */
    protected boolean closeToFinish(ICardVideoPlayer cardVideoPlayer, int currentPosition, int duration,ICardVideoStateListener onVideoStateEvent) {
        // Returns false without sending any event when the player cannot start.
        if (!cardVideoPlayer.canStartPlayer()){
            return false;
        }

        boolean isCloseToFinish = false;
        int delta = duration - currentPosition;

        // While inside the window, action 76116 carries the window mode ordinal, read from the
        // mVideoView field rather than the listener argument.
        if (delta > FINISH_MIN && delta < FINISH_MAX) {
            isCloseToFinish = true;

            CardVideoPlayerAction action = CardVideoDataUtils.createCardVideoPlayerAction(76116);
            action.arg1 = mVideoView.getVideoWindowMode().ordinal();
            onVideoStateEvent.onVideoStateEvent(action);
        }
        return isCloseToFinish;

    }

    /**
     * Video ad progress timing handler. Sends the ad progress event.
     */
    protected static class ProgressTask implements Runnable {
        /**
         * Holds only a weak reference to the updater, so a queued task does not keep it alive; the
         * stop flag is checked when the task runs.
         */
        private int progress = -1;
        private int duration = 0;
        private boolean stop;
        private WeakReference<CardVideoProgressUpdater> updaterRefs;

        public ProgressTask(CardVideoProgressUpdater updater, int progress, int duration) {
            updaterRefs = new WeakReference<>(updater);
            this.progress = progress;
            this.duration = duration;
        }

        public void setStop(boolean stop) {
            this.stop = stop;
        }

        @Override
        public void run() {
            if (!stop && updaterRefs != null) {
                CardVideoProgressUpdater updater = updaterRefs.get();
                if (updater != null) {
                    ICardVideoView videoView = updater.getVideoView();
                    if (videoView != null) {
                        ICardVideoEventListener event = videoView.getVideoEventListener();
                        if (event != null) {
                            ICardVideoPlayer player = videoView.getVideoPlayer();
                            if (player != null) {
                                CardVideoData cardVideoData = player.getVideoData();
                                if (cardVideoData != null) {
                                    // Event 11714 puts the duration in arg1 and the progress in
                                    // arg2, the reverse of the 76100 action's order.
                                    CardVideoEventData data = event.newInstance(11714);
                                    data.setCardVideoData(cardVideoData);
                                    data.arg2 = progress;
                                    data.arg1 = duration;
                                    event.onVideoEvent(videoView, null, data);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

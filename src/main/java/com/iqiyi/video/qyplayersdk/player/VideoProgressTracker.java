/*
 * Polls the player's position on a PlayerHandler and passes changes to the controller. restart
 * posts a VideoProgressChangeTask at once; each run calls updateVideoProgress and then reposts the
 * task after the configured refresh gap, or 1000 ms without config. The polling continues until
 * the scheduler stops it or the controller is released. Only a Playing state of video type 3 whose
 * position has changed reaches scheduleProgressUpdate.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Playing;

import java.lang.ref.WeakReference;

class VideoProgressTracker {

    private QYPlayerController playerCore;
    private PlayerHandler scheduler;
    private String tag;
    private VideoProgressChangeTask progressTask;
    /**
     * The last position passed on; an equal reading is skipped, and release resets it to 0.
     */
    private long lastPosition;

    public VideoProgressTracker(QYPlayerController controller, PlayerHandler scheduler, String tag) {
        playerCore = controller;
        this.scheduler = scheduler;
        // The task is created once and reused, so removeCallbacks in scheduleNext can find the
        // pending copy.
        progressTask = new VideoProgressChangeTask(this);
        this.tag = tag;
    }

    private void updateVideoProgress() {
        try {
            if (playerCore == null) {
                return;
            }

            BaseState state = playerCore.getCurrentState();
            if (PlayerLog.isDebug()) {
                PlayerLog.logInfo("PLAY_SDK",
                        "VideoProgressChangeTask(" + tag + ")", "; currentState : " + state);
            }

            if (state.isOnPlaying() == false) {
                return;
            }

            // The cast relies on isOnPlaying being true only for a Playing state.
            Playing playing = (Playing) state;
            int videoType = playing.getVideoType();
            if ((videoType != 3)) {
                return;
            }

            // 位置未变化时，不处理
            long position = playerCore.getCurrentPosition();
            // Example: two polls that both read 5000 produce a single update.
            if (lastPosition == position) {
                return;
            }
            if (PlayerLog.isDebug()) {
                PlayerLog.logInfo("PLAY_SDK",
                        "VideoProgressChangeTask(" + tag + ")", "; "
                                + "updateVideoProgressIfNecessary position : " + position);
            }

            lastPosition = position;
            playerCore.scheduleProgressUpdate(position);
        } catch (Exception e) {
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops first, then posts the task with no delay, so the first poll runs as soon as the
     * handler gets to it.
     */
    public void restart() {
        stop();
        scheduleNext(0);
    }

    public void stop() {
        try {
            if (scheduler != null) {
                if (PlayerLog.isDebug()) {
                    PlayerLog.logInfo("PLAY_SDK",
                            "VideoProgressChangeTask(" + tag + ")",
                            "; stopRefreshChangeTask " + progressTask.hashCode());
                }
                scheduler.stopLoop();
            }
        } catch (Exception e) {
            if (PlayerLog.isDebug()) {
                PlayerLog.logInfo("PLAY_SDK",
                        "VideoProgressChangeTask(" + tag + ")", "; stopRefreshChangeTask exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * Removing before posting keeps at most one copy of the task queued by this path; any
     * exception is swallowed.
     */
    private void scheduleNext(long gap) {
        try {
            if (scheduler != null) {
                scheduler.removeCallbacks(progressTask);
                scheduler.postDelayed(progressTask, gap);
            }
        } catch (Exception e) {
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        // With the controller nulled, a run still in the queue returns at its controller check and
        // posts nothing further; with the scheduler nulled, a later restart posts nothing.
        playerCore = null;
        lastPosition = 0;
        if (scheduler != null) {
            scheduler.stopLoop();
        }
        scheduler = null;
    }

    /**
     * [中转-执行类]
     */
    public static class VideoProgressChangeTask implements Runnable {

        /**
         * A weak reference, so a task left in the handler queue does not keep the tracker alive;
         * if the tracker is gone, the run returns.
         */
        private WeakReference<VideoProgressTracker> trackerRef;

        public VideoProgressChangeTask(VideoProgressTracker tracker) {
            trackerRef = new WeakReference<>(tracker);
        }

        @Override
        public void run() {
            VideoProgressTracker tracker = trackerRef.get();
            if (tracker == null) {
                return;
            }

            QYPlayerController playerCore = tracker.playerCore;
            if (playerCore == null) {
                return;
            }

            tracker.updateVideoProgress();
            // Example: with no player config or no control config, the next poll is 1000 ms later.
            long gap = (playerCore.getPlayerConfig() != null && playerCore.getPlayerConfig()
                    .getControlConfig() != null) ? playerCore
                    .getPlayerConfig().getControlConfig().getRefreshProgressGap() : 1000;
            tracker.scheduleNext(gap);

            if (PlayerLog.isDebug()) {
                // Recomputed only for the debug log line; the delay actually used was set above.
                gap = (playerCore.getPlayerConfig() != null && playerCore.getPlayerConfig()
                        .getControlConfig() != null) ? playerCore
                        .getPlayerConfig().getControlConfig().getRefreshProgressGap() : 1000;
                PlayerLog.logInfo("PLAY_SDK",
                        "VideoProgressChangeTask(" + tracker.tag + ")",
                        "; getRefreshProgressGap : " + gap);
            }
        }
    }

}

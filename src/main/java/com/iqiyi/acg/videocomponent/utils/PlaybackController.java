/*
 * Process-wide singleton that wraps a PageTimeTracker and relays its reports to one
 * ProgressListener. setListener must come first because it creates the tracker; the other methods
 * do nothing to the tracker until then. Running-time ticks reach the listener as onTimeChanged
 * with the tracker's accumulated time, and per-page reports arrive as onEvent with the page and
 * period.
 */
package com.iqiyi.acg.videocomponent.utils;

import com.iqiyi.acg.runtime.baseutils.PageTimeTracker;

public class PlaybackController {
    private static PlaybackController instance;
    PageTimeTracker player;
    ProgressListener listener;

    /**
     * Reads listener at each callback, so replacing or clearing it takes effect from the next
     * report.
     */
    PageTimeTracker.Callback2 playerCallback = new PageTimeTracker.Callback2() {
        @Override
        public void onTimeSent(int durationBarId) {
            if (listener != null) {
                listener.onTimeChanged(player.getAccumulatedTime());
            }
        }

        @Override
        public void onTotalReported(int accumulatedTime) {
            // The listener takes the running time (onTimeSent) and page times only.
        }

        @Override
        public void onPageTimeReported(String rpage, long period, int totalTime) {
            if (listener != null) {
                listener.onEvent(rpage, period);
            }
        }
    };

    public static PlaybackController getInstance() {
        if (instance == null) {
            synchronized (PlaybackController.class) {
                if (instance == null) {
                    instance = new PlaybackController();
                }
            }
        }
        return instance;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
        // The tracker is built once and kept across later listener changes.
        if (player == null) {
            player = new PageTimeTracker(playerCallback);
        }

    }

    public void start() {
        if (player != null) {
            player.onPause();
        }

    }

    public void pause() {
        if (player != null) {
            player.onResume();
        }

    }

    public void release() {
        if (player != null) {
            player.onDestroy();
        }
        // Dropping the listener stops forwarding any reports that arrive after destroy.
        if (listener != null) {
            listener = null;
        }
    }


    public void load(String bkt, String firstEpisodeId) {
        if (player != null) {
            // Makes firstEpisodeId the page being timed, starting from 0.
            player.switchPage(firstEpisodeId, 0);
        }
    }

    public interface ProgressListener {
        void onTimeChanged(long time);

        void onEvent(String event, long period);
    }
}

/*
 * Listens for the player core library's download-finished broadcast through a receiver registered
 * on the activity. On the first such broadcast it reloads that library, cancels the retry timer
 * and starts playback on the given player. No receiver exists until registSODownloadListerner is
 * called. retryLoadSO drives a repeating timer that hops onto the UI thread every 30 seconds. The
 * timer field is shared by retryLoadSO and the receiver, and mHasReloadSoAndPlay limits the
 * reload-and-play step to once per handler.
 */
package com.velreren.zt.live.player.impl.qy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velreren.zt.live.base.log.LiveLogger;
import com.velreren.zt.live.player.player.ILivePlayer;

import java.util.Timer;
import java.util.TimerTask;

import org.teldetix.video.facede.QYAppFacede;

class PlayerSODownloadHandler {
    /**
     * Retry period in milliseconds, 30000 ms being 30 seconds.
     */
    private static final int SO_LOAD_RETRY_DURATION = 30000;

    private static final String ACTION_DOWNLOAD_FINISH = "qy" + ".player.core.dwonload.finish";

    private Activity mActivity;
    private PlayerSODownloadReceiver mPlayerSODownloadReceiver;
    private Timer mLoadSORetryTimer;
    /**
     * Set after the first reload so repeated broadcasts do not restart playback again.
     */
    private boolean mHasReloadSoAndPlay = false;
    private ILivePlayer mLivePlayer;

    PlayerSODownloadHandler(Activity activity, ILivePlayer player) {
        mActivity = activity;
        mLivePlayer = player;
    }

    /**
     * Nulls the field after cancelling because a cancelled java.util.Timer rejects new tasks, so
     * the next retryLoadSO must build a fresh one.
     */
    private void cancelSOLoadTimer() {
        if (mLoadSORetryTimer != null) {
            mLoadSORetryTimer.cancel();
            mLoadSORetryTimer = null;
        }

    }

    /**
     * Synchronized and null-checked so the receiver is registered with the activity only once per
     * handler.
     */
    synchronized void registSODownloadListerner() {
        if (mPlayerSODownloadReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction(ACTION_DOWNLOAD_FINISH);
            mPlayerSODownloadReceiver = new PlayerSODownloadReceiver();
            mActivity.registerReceiver(mPlayerSODownloadReceiver, intentFilter);
        }
    }

    void retryLoadSO() {
        if (mLoadSORetryTimer == null) {
            mLoadSORetryTimer = new Timer();
        }

        // Starts with no delay and repeats every SO_LOAD_RETRY_DURATION; each call adds another
        // task to the same timer.
        mLoadSORetryTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });
            }
        }, 0, SO_LOAD_RETRY_DURATION);
    }

    class QYSODownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_DOWNLOAD_FINISH)) {
                LiveLogger.log("LIVE_PLAYER_CORE", ">>>> QYSODownloadReceiver:download_finish <<<<");
                QYAppFacede.getInstance().reLoadPlayerSo(1);
            }
        }
    }

    class PlayerSODownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_DOWNLOAD_FINISH)) {
                if (!mHasReloadSoAndPlay) {
                    LiveLogger.log("LIVE_PLAYER_CORE", ">>>> PlayerSODownloadReceiver:download <<<<");
                    QYAppFacede.getInstance().reLoadPlayerSo(1);
                    cancelSOLoadTimer();
                    mLivePlayer.startPlay();
                    mHasReloadSoAndPlay = true;
                }
            }
        }
    }
}

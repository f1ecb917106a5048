/*
 * Counts playback seconds only when a teens-mode controller is set and reports teens mode, and
 * sends a local broadcast once the count reaches the allowance the controller reports. All state
 * is static, so every caller in the process shares one counter and one allowance.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.velreren.context.QyContext;

public class PlayDurationRecord {
    private static int restLimitTime = Integer.MAX_VALUE;
    private static int playTimeSeconds = 0;
    private static TeensModeController teensManager;
    private static String limitReachedAction = "REACH_PLAY_TIME_LIMIT";

    public static void accumulatePlayTime(int seconds) {
        if (isTeensModeActive()) {
            restLimitTime = teensManager.getRestLimitationTime();
            playTimeSeconds += seconds;
            PlayerLog.logDebug("PLAY_SDK", "{PlayDurationRecord}: updatePlayTimePerMinute", " sRestTime = ", Integer.valueOf(restLimitTime), ". sPlayTime = ", Integer.valueOf(playTimeSeconds));
            // e.g. allowance 600 with 590 counted: adding 10 reaches 600, so the counter resets,
            // the controller's allowance drops to 0 and the broadcast goes out.
            if (playTimeSeconds >= restLimitTime) {
                playTimeSeconds = 0;
                teensManager.updateRestLimitationTime(0);
                sendLimitReachedBroadcast();
            }
        }
    }

    private static boolean isTeensModeActive() {
        return teensManager != null && teensManager.isTeensMode();
    }

    private static void sendLimitReachedBroadcast() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(limitReachedAction);
        LocalBroadcastManager.getInstance(QyContext.getAppContext()).sendBroadcast(broadcastIntent);
    }

    public static void syncRestLimitation() {
        if (isTeensModeActive()) {
            // Moves the counted seconds into the stored allowance, e.g. 600 minus 120 pushes 480,
            // and resets the counter so they are not subtracted twice.
            restLimitTime -= playTimeSeconds;
            playTimeSeconds = 0;
            teensManager.updateRestLimitationTime(restLimitTime);
        }
    }

    public static boolean isTeensMode() {
        return isTeensModeActive();
    }
}

package com.iqiyi.video.qyplayersdk.qos;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayData;

/**
 * Stand-in for the playback tracker (its pingback events are given nowhere in the tree): the
 * controller's core-type check, errors and progress of a play, written to the player log.
 */
public final class PlaybackTracker {
    private static final String TAG = "PLAY_SDK_TRACK";

    private PlaybackTracker() {
    }

    /** begin: the check starts (spentMs 0); otherwise it ended after spentMs. */
    public static void recordCoreTypeCheck(PlayData playData, boolean begin, long spentMs) {
        PlayerLog.logDebug(TAG, "coreTypeCheck ", begin ? "begin" : "end", " tvId=", tvId(playData), " spent=", spentMs);
    }

    public static void onError(PlayData playData, PlayerErrorInfo errorInfo) {
        PlayerLog.logInfo(TAG, "error tvId=", tvId(playData), " ", errorInfo);
    }

    public static void onProgress(PlayData playData) {
        PlayerLog.logDebug(TAG, "progress tvId=", tvId(playData));
    }

    private static String tvId(PlayData playData) {
        return playData != null ? playData.getTvId() : "";
    }
}

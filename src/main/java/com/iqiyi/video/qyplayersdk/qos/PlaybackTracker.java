package com.iqiyi.video.qyplayersdk.qos;

import com.iqiyi.video.qyplayersdk.event.BehaviorPingbackSender;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayData;

/**
 * The player controller's playback events: the core-type check and a play's errors go out as the
 * player's behaviour pingbacks ({@link BehaviorPingbackSender}, which decides what is sent);
 * progress has no pingback of its own and is only logged.
 */
public final class PlaybackTracker {
    private static final String TAG = "PLAY_SDK_TRACK";

    private PlaybackTracker() {
    }

    /** begin: the check starts (spentMs 0); otherwise it ended after spentMs. */
    public static void recordCoreTypeCheck(PlayData playData, boolean begin, long spentMs) {
        BehaviorPingbackSender.sendConfirmCoreTypePingback(playData, begin, spentMs);
    }

    public static void onError(PlayData playData, PlayerErrorInfo errorInfo) {
        if (errorInfo != null) {
            BehaviorPingbackSender.sendPlayOnErrorPingback(playData, errorInfo);
        }
    }

    public static void onProgress(PlayData playData) {
        PlayerLog.logDebug(TAG, "progress tvId=", playData != null ? playData.getTvId() : "");
    }
}

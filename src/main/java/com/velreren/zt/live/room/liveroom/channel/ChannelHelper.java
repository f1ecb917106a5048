package com.velreren.zt.live.room.liveroom.channel;

import android.text.TextUtils;

import com.velreren.zt.live.room.bean.liveroom.ChannelInfo;

/**
 * The channel the room plays: the one last chosen in a channel panel.
 */
public class ChannelHelper {
    private static long currentStudioId;
    private static String currentLiveTrackId;

    public static void setCurrentChannel(long studioId, String liveTrackId) {
        currentStudioId = studioId;
        currentLiveTrackId = liveTrackId;
    }

    public static boolean isCurrentChannel(ChannelInfo info) {
        return info != null && info.getStudioId() == currentStudioId
                && TextUtils.equals(info.getLiveTrackId(), currentLiveTrackId);
    }
}

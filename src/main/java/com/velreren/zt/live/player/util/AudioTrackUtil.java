package com.velreren.zt.live.player.util;

import com.velreren.zt.live.player.model.AudioTrack2;
import com.velreren.zt.live.player.model.AudioTrackInfo2;
import com.velreren.zt.live.room.LoginHelper;

/** The player's audio track checks: the Dolby track (type 1) and the VIP right to it. */
public final class AudioTrackUtil {
    /** The audio type of a Dolby track. */
    public static final int TYPE_DOLBY = 1;

    private AudioTrackUtil() {
    }

    /** Whether the playing track is the Dolby one. */
    public static boolean isDolbyAtmosTrack(AudioTrackInfo2 trackInfo) {
        AudioTrack2 current = trackInfo != null ? trackInfo.getCurrentAudioTrack() : null;
        return current != null && current.getType() == TYPE_DOLBY;
    }

    public static boolean isVipUser() {
        return LoginHelper.isVipUser();
    }
}

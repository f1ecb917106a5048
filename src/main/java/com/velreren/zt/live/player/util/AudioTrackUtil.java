package com.velreren.zt.live.player.util;

import com.velreren.zt.live.player.model.AudioTrack2;
import com.velreren.zt.live.player.model.AudioTrackInfo2;
import com.velreren.zt.live.room.LoginHelper;

import java.util.List;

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

    /** Whether the user may play the Dolby track: it is the VIP members' (as the player's trial end tells). */
    public static boolean hasDolbyRight() {
        return isVipUser();
    }

    /** Whether the stream offers a Dolby track among its tracks. */
    public static boolean isAtmosAvailable(AudioTrackInfo2 trackInfo) {
        List<AudioTrack2> tracks = trackInfo != null ? trackInfo.getAllAudioTracks() : null;
        if (tracks != null) {
            for (AudioTrack2 track : tracks) {
                if (track != null && track.getType() == TYPE_DOLBY) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The track of the given type in the current track's language, else the first of that type; null when none. */
    public static AudioTrack2 findAudioTrack(List<AudioTrack2> tracks, AudioTrack2 current, int type) {
        AudioTrack2 found = null;
        for (AudioTrack2 track : tracks) {
            if (track == null || track.getType() != type) {
                continue;
            }
            if (track.getLanguage() == current.getLanguage()) {
                return track;
            }
            if (found == null) {
                found = track;
            }
        }
        return found;
    }

    /**
     * The track to leave the Dolby one for: a track that is not Dolby in the current track's
     * language, else the first that is not Dolby; null when none.
     */
    public static AudioTrack2 findFallbackAudioTrack(List<AudioTrack2> tracks, AudioTrack2 current) {
        AudioTrack2 found = null;
        for (AudioTrack2 track : tracks) {
            if (track == null || track.getType() == TYPE_DOLBY) {
                continue;
            }
            if (track.getLanguage() == current.getLanguage()) {
                return track;
            }
            if (found == null) {
                found = track;
            }
        }
        return found;
    }
}

package com.velreren.zt.live.player.model;

import java.util.List;

/** The stream's audio tracks and the one that plays. */
public class AudioTrackInfo2 {
    private final AudioTrack2 currentAudioTrack;
    private final List<AudioTrack2> allAudioTracks;
    private int[] vipTypes;

    public AudioTrackInfo2(AudioTrack2 currentAudioTrack, List<AudioTrack2> allAudioTracks) {
        this.currentAudioTrack = currentAudioTrack;
        this.allAudioTracks = allAudioTracks;
    }

    public AudioTrack2 getCurrentAudioTrack() {
        return currentAudioTrack;
    }

    public List<AudioTrack2> getAllAudioTracks() {
        return allAudioTracks;
    }

    /** The VIP types whose members may play the Dolby track; null when the stream names none. */
    public int[] getVipTypes() {
        return vipTypes;
    }
}

package com.velreren.zt.live.player.model;

/** One audio track of the stream (Dolby or plain). */
public class AudioTrack2 {
    /** The track's audio type (1: Dolby). */
    private int type;
    /** The track's extra info, a JSON text (its "only_play_audio" marks an audio-only track). */
    private String audioInfo;

    public int getType() {
        return type;
    }

    public String getAudioInfo() {
        return audioInfo;
    }
}

package com.velreren.zt.live.player.model;

/** One audio track of the stream (Dolby or plain). */
public class AudioTrack2 {
    /** The track's audio type (1: Dolby). */
    private int type;
    /** The track's extra info, a JSON text (its "only_play_audio" marks an audio-only track). */
    private String audioInfo;
    /** The track's language and sound channel, as the core numbers them. */
    private int language;
    private int soundChannel;

    public AudioTrack2(int language, int type, int soundChannel, String audioInfo) {
        this.language = language;
        this.type = type;
        this.soundChannel = soundChannel;
        this.audioInfo = audioInfo;
    }

    public int getLanguage() {
        return language;
    }

    public int getSoundChannel() {
        return soundChannel;
    }

    public void setAudioInfo(String audioInfo) {
        this.audioInfo = audioInfo;
    }

    public int getType() {
        return type;
    }

    public String getAudioInfo() {
        return audioInfo;
    }
}

package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * One audio track of a video as the player core lists it: language code, type (0 plain, 1 Dolby,
 * ...), sound channel and the core's extend info (JSON), plus the language's name as the server
 * describes it.
 */
public class AudioTrack {
    private final int language;
    private final int type;
    private final int soundChannel;
    private String extendInfo;
    private String languageDesFromServer;

    public AudioTrack(int language, int type, int soundChannel) {
        this(language, type, soundChannel, null);
    }

    public AudioTrack(int language, int type, int soundChannel, String extendInfo) {
        this.language = language;
        this.type = type;
        this.soundChannel = soundChannel;
        this.extendInfo = extendInfo;
    }

    public int getLanguage() {
        return language;
    }

    public int getType() {
        return type;
    }

    public int getSoundChannel() {
        return soundChannel;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getLanguageDesFromServer() {
        return languageDesFromServer;
    }

    public void setLanguageDesFromServer(String languageDesFromServer) {
        this.languageDesFromServer = languageDesFromServer;
    }

    @Override
    public String toString() {
        return "AudioTrack{language=" + language + ", type=" + type + ", soundChannel=" + soundChannel
                + ", extendInfo=" + extendInfo + ", languageDesFromServer=" + languageDesFromServer + "}";
    }
}

/*
 * Keeps the chosen background track, its start offset, the video duration and a view length in one
 * shared singleton, and forwards play, pause, resume and stop to the MusicAudioPlayer singleton.
 * previewMusic plays a track from offset zero with a caller's callback. startPlay plays the stored
 * track using the stored offset and duration. init creates the player, and clear stops and
 * releases it and resets every stored field.
 */
package com.iqiyi.acg.feedpublishcomponent.video.music;

import androidx.annotation.Nullable;

import com.iqiyi.muses.resource.audio.MusesAudio;

/**
 * desc   : 统一管理背景音乐的选择与播放
 */
public enum  MusicHelper {

    /**
     * The enum's single constant is the one instance, so a value set by one caller is seen by
     * every other caller.
     */
    INSTANCE;

    private MusesAudio mMusesAudio;

    MusicHelper(){}

    /**
     * Both values are passed to the player by startPlay; previewMusic ignores them.
     */
    private long mStartPosInMillis, mVideoDurationInMillis;

    private int mVideoViewLength;


    public void clear() {
        // Playback is stopped before the player is released, and the fields are reset so a later
        // session starts with no track and zero offsets.
        stopPlay();
        MusicAudioPlayer.getInstance().release();
        mMusesAudio = null;
        mStartPosInMillis = 0L;
        mVideoDurationInMillis = 0L;
        mVideoViewLength = 0;
    }

    @Nullable
    public MusesAudio getAudioData() {
        return mMusesAudio;
    }

    public long getStartPosInMillis() {
        return mStartPosInMillis;
    }

    public long getVideoDurationInMillis() {
        return mVideoDurationInMillis;
    }

    public int getVideoViewLength() {
        return mVideoViewLength;
    }

    public void init() {
        MusicAudioPlayer.getInstance().createPlayer();
    }

    public boolean isPaused() {
        // Paused and playing come straight from the player's status, so both are false for any
        // other status, for example after stop.
        return MusicAudioPlayer.getInstance().getStatus() == MusesMusicMediaPlayer.Status.PAUSED;
    }

    public boolean isPlaying() {
        return MusicAudioPlayer.getInstance().getStatus() == MusesMusicMediaPlayer.Status.STARTED;
    }

    public void pausePlay() {
        MusicAudioPlayer.getInstance().pause();
    }

    public void previewMusic(@Nullable MusesAudio audio, MusesMusicMediaPlayer.PlayerCallback callback) {
        // A null audio means the no-music choice, so playback is stopped instead of prepared.
        if (audio == null) {
            stopPlay();
        } else {
            // Zero is passed for both offset and duration, unlike startPlay, and the callback
            // receives the player's events.
            MusicAudioPlayer.getInstance().prepare(audio, 0L, 0L, callback);
        }
    }

    public void resumePlay() {
        MusicAudioPlayer.getInstance().resume();
    }

    /**
     * 设置音乐资源，不需要播放
     */
    public void setMusesAudioData(@Nullable MusesAudio musesAudio) {
        // This is a reference comparison, so the offset resets only when a different object is
        // set, and setting the same instance again keeps the chosen start position.
        if (mMusesAudio != musesAudio) {
            mMusesAudio = musesAudio;
            mStartPosInMillis = 0L;
        }
    }

    public void setStartPosInMillis(long pos) {
        mStartPosInMillis = pos;
    }

    public void setVideoDuration(long duration) {
        mVideoDurationInMillis = duration;
    }

    public void setVideoViewLength(int length) {
        mVideoViewLength = length;
    }

    /**
     * 播放背景音乐
     */
    public void startPlay() {
        // The stored track may be null here, and no callback is passed.
        MusicAudioPlayer.getInstance().prepare(mMusesAudio, mStartPosInMillis, mVideoDurationInMillis, null);
    }

    public void stopPlay() {
        MusicAudioPlayer.getInstance().stop();
    }

}

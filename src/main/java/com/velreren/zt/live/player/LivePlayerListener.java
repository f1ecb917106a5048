package com.velreren.zt.live.player;

import com.velreren.zt.live.player.model.AudioTrack2;

import com.velreren.zt.live.player.model.PlayerErrorInfo;

import org.teldetix.video.mode.PlayerRate;

/**
 * What the live player tells its screen and buttons while it plays.
 */
public interface LivePlayerListener {

    void onPrepared();

    void onPlaying();

    void onPaused();

    void onSeekBegin();

    void onSeekComplete();

    void onBufferingUpdate(boolean buffering);

    /** @param progress the play position, in milliseconds */
    void onProgressChanged(long progress);

    void onRateChanged(boolean isAuto, PlayerRate fromRate, PlayerRate toRate);

    /** Hears nothing until a method is overridden. */
    class PlayerListener implements LivePlayerListener {
        /** A play error. */
        public void onError(PlayerErrorInfo error) {
        }

        /** The audio track changed from oldAudioTrack to curAudioTrack; isAutoSwitch: not by the user. */
        public void onAudioTrackChanged(boolean isAutoSwitch, AudioTrack2 oldAudioTrack, AudioTrack2 curAudioTrack) {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onPlaying() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onSeekBegin() {
        }

        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onBufferingUpdate(boolean buffering) {
        }

        @Override
        public void onProgressChanged(long progress) {
        }

        @Override
        public void onRateChanged(boolean isAuto, PlayerRate fromRate, PlayerRate toRate) {
        }
    }
}

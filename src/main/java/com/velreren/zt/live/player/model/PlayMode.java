/*
 * Holds the player's on/off switches for VR, gyroscope and audio-only playback, with a Mode enum
 * declared beside them.
 */
package com.velreren.zt.live.player.model;

public class PlayMode {

    public enum Mode {
        VR,
        GYRO,
        DOLBY
    }

    /**
     * All three flags start false, and each setter changes only its own flag, so VR and gyro can
     * both be on at once.
     */
    private boolean gyroEnabled = false;
    private boolean vrEnabled = false;
    private boolean audioMode = false;

    /** The player plays the stream's sound only (its audio mode 1); the player sets it. */
    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
    }

    public boolean isAudioMode() {
        return audioMode;
    }

    public void setVrEnabled(boolean enabled) {
        vrEnabled = enabled;
    }

    public void setGyroEnabled(boolean enabled) {
        gyroEnabled = enabled;
    }

    public boolean isVrEnabled() {
        return vrEnabled;
    }

    public boolean isGyroEnabled() {
        return gyroEnabled;
    }
}

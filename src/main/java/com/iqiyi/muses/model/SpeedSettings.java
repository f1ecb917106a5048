/*
 * Holds a playback speed factor, 1.0 by default, and a flag for changing audio, true by default.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

public class SpeedSettings {

    @SerializedName("speed")
    public float speed = 1.0f;

    @SerializedName("audio_change")
    public boolean audioChange = true;

    public SpeedSettings() {
    }

    public SpeedSettings(float speed, boolean audioChange) {
        this.speed = speed;
        this.audioChange = audioChange;
    }
}

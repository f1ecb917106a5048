/*
 * Gson-mapped template-wide flags for speed and muting, plus a canvas size that stays null when
 * the JSON leaves it out.
 */
package com.iqiyi.muses.data.template;

import com.google.gson.annotations.SerializedName;

public class Settings2 {

    @SerializedName("all_speed")
    public boolean allSpeed = false;

    @SerializedName("all_mute")
    public boolean allMute;

    @SerializedName("video_mute")
    public boolean videoMute;

    @SerializedName("canvas_settings")
    public Size2 canvasSettings;
}

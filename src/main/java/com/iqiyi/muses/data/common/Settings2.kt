/*
 * Holds project-level settings, a video mute flag and a CanvasSetting, with value equality that
 * delegates the canvas part to CanvasSetting's own equals and hashCode.
 */
package com.iqiyi.muses.data.common

import com.google.gson.annotations.SerializedName

class Settings2(
    @SerializedName("video_mute") private var videoMute: Boolean = false,
    @SerializedName("canvas_setting") private var canvasSettings: CanvasSetting = CanvasSetting()
) {

    fun getCanvasSettings() = canvasSettings

    fun getVideoMute() = videoMute

    override fun hashCode(): Int {
        // Maps the flag to 0 or 1, then folds in the canvas hash, so muted at 720x1280 gives
        // 31*1+23600 = 23631.
        var result = if (videoMute) 1 else 0
        result = 31 * result + canvasSettings.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Settings2) return false
        if (videoMute != other.videoMute) return false
        if (canvasSettings != other.canvasSettings) return false
        return true
    }

    override fun toString(): String {
        // The printed label reads Settings, without the 2 in the class name.
        return "Settings(videoMute=$videoMute, canvasSettings=$canvasSettings)"
    }
}

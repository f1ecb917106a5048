/*
 * Fluent holder of export settings: each setter stores one field and returns the same instance so
 * calls can be chained, and build returns that instance unchanged, with no copy or validation.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

import com.iqiyi.nle_editengine.editengine.EditEngine_Enum;

public class EncodeOptions {

    public String path;
    public String name;
    public String label;
    /**
     * Audio and video both default to enabled, so a stream is dropped only after an explicit
     * setAudioEnabled(false) or setVideoEnabled(false).
     */
    public boolean audioEnabled = true;
    public boolean videoEnabled = true;
    public int bitrate;

    /**
     * Width, height and bitrate stay 0 until set, and no setter checks its value.
     */
    public int width;
    public int height;
    public boolean hardwareEncode;

    public EncodeOptions() {
        EditEngine_Enum.PictureScaleMode scaleMode = EditEngine_Enum.PictureScaleMode.KeepRatio;
    }

    public EncodeOptions setPath(String path) {
        this.path = path;
        return this;
    }

    public EncodeOptions setScaleMode(EditEngine_Enum.PictureScaleMode scaleMode) {
        return this;
    }

    public EncodeOptions setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public EncodeOptions setWidth(int width) {
        this.width = width;
        return this;
    }

    public EncodeOptions setHeight(int height) {
        this.height = height;
        return this;
    }

    public EncodeOptions setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
        return this;
    }

    public EncodeOptions setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
        return this;
    }

    public EncodeOptions setHardwareEncode(boolean hardwareEncode) {
        this.hardwareEncode = hardwareEncode;
        return this;
    }

    public EncodeOptions build() {
        return this;
    }

}

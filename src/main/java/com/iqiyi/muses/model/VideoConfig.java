/*
 * Output settings, all Gson-mapped: video size, audio channel count, frame rate, bitrate, scale
 * mode, duration and a supported flag. The int constructor always makes a size object, falling
 * back to 720×1080. The VideoSize constructor stores the given object, null included. clone()
 * copies through the int constructor.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public class VideoConfig {

    public static class VideoSize{

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        /**
         * Leaves width and height at 0.
         */
        public VideoSize() {
        }

        public VideoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    @SerializedName("video_size")
    public VideoSize videoSize;

    @SerializedName("audio_chanel")
    public int audioChannel = 2;
    @SerializedName("frame_rate")
    public int frameRate = 30;
    @SerializedName("bitrate")
    public int bitrate = 2621440;
    @SerializedName("scale_mode")
    public int scaleMode = 1;

    @SerializedName("duration")
    public int duration = 0;

    @SerializedName("supported")
    public boolean supported = false;

    public VideoConfig(int width, int height){
        // Both dimensions must be positive; (1080, 0) or (-1, 1920) yields 720×1080 instead.
        if(width > 0 && height > 0) {
            videoSize = new VideoSize(width, height);
        }else{
            videoSize = new VideoSize(720, 1080);
        }
    }

    public VideoConfig(VideoSize d) {
        // Stores the given object itself, so two configs built from one VideoSize share it, and
        // null leaves videoSize null.
        videoSize = d;
    }

    /**
     * The copy gets its own VideoSize built from the width and height, or none if this has none. A
     * non-positive dimension therefore comes back as 720×1080 in the copy.
     */
    @NotNull
    @Override
    public VideoConfig clone() {

        VideoConfig n = videoSize != null
                ? new VideoConfig(videoSize.width, videoSize.height)
                : new VideoConfig((VideoSize) null);
        // The scalar fields are copied by value after the constructor has set the size.
        n.audioChannel = audioChannel;
        n.bitrate = bitrate;
        n.duration = duration;
        n.frameRate = frameRate;
        n.scaleMode = scaleMode;
        n.supported = supported;
        return n;
    }
}

package com.iqiyi.videoar.video_ar_sdk.gles;

/**
 * GL helpers of the SDK.
 */
public class GlUtil {
    /** The camera render ratio that renders the camera at its full preview size. */
    public static final float FULL_RATE = 1.0f;

    /**
     * The camera render ratio (rm_camera_render_ratio) suited to the GPU named by GL_RENDERER.
     * No GPU is known to need a reduced ratio, so every renderer, or none (no GL), renders at the
     * full rate.
     */
    public static float rateForRenderer(String renderer) {
        return FULL_RATE;
    }
}

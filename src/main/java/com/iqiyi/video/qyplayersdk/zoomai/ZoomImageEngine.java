/*
 * Exposes static JNI entry points of a native image-zoom library, which the static initializer
 * loads when the class is first initialized. If loading fails, the error is only logged and the
 * class still initializes, so a later call to any native method throws UnsatisfiedLinkError.
 */
package com.iqiyi.video.qyplayersdk.zoomai;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

public class ZoomImageEngine {
    public static native String getZoomSDKData();

    public static native boolean isHuaweiNPUValid();

    public static native boolean isMTKNPUValid();

    public static native boolean isNPUValid(int platform, int npuType);

    public static native boolean isNPUValidInPlatform(int platform);

    public static native boolean isZoomImageEngineDeviceValid();

    public static native void setTimeoutUseSingleGPU(boolean enabled);

    public static native boolean setZoomSDKParams(String params, Context context);

    static {
        // Both a missing library and a security restriction are caught, so class initialization
        // never fails here.
        try {
            System.loadLibrary("zoom_image_engine_lite");
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " load zoom_image_engine_lite succeed");
        } catch (UnsatisfiedLinkError e) {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " load zoom_image_engine_lite failed");
        } catch (SecurityException e) {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " load zoom_image_engine_lite failed");
        }
    }
}

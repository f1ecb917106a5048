/*
 * Accepts a PlayerCallbackMarker through register, which keeps no reference to it and returns at
 * once.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public class CallbackRegistrar {

    // No-op.
    public static void register(PlayerCallbackMarker marker) {
    }
}

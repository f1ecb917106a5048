/*
 * Accepts a PlaybackMarker listener and discards it without keeping it.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public class PlayerRecordNoOp {

    public static void setRecordListener(PlaybackMarker playerRecordListener) {
        // Intentionally does nothing.
    }
}

/*
 * Wraps a NormalVideoActivity as a VideoListener, holding the activity in a final field and
 * overriding no methods.
 */
package com.iqiyi.acg.videocomponent.activity;

import com.iqiyi.acg.runtime.video.control.VideoListener;

public final class NormalVideoActivityHolder implements VideoListener {
    private final NormalVideoActivity activity;

    public NormalVideoActivityHolder(NormalVideoActivity activity) {
        this.activity = activity;
    }
}

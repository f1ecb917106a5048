/*
 * A single callback that delivers a FrameBuffer when the model changes.
 */
package com.iqiyi.muses.core.callback;

import com.iqiyi.muses.model.FrameBuffer;

public interface ModelListener {
    void onModelChanged(FrameBuffer frameBuffer);
}

/*
 * Forwards each SurfaceTexture frame-available event to native code, passing along the id fixed
 * when the listener was built.
 */
package com.iqiyi.nle_editengine.utils;

import android.graphics.SurfaceTexture;

public class NLEOnFrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    private final long m_id;

    public NLEOnFrameAvailableListener(long id) {
        super();
        this.m_id = id;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        signalNewFrame(surfaceTexture);
    }

    /**
     * Synchronized on this listener, so two frame events never run the native call at the same
     * time for the same instance.
     */
    private synchronized void signalNewFrame(SurfaceTexture surfaceTexture) {
        _onFrameAvailable(surfaceTexture, m_id);
    }

    native void _onFrameAvailable(SurfaceTexture tex, long handler);
}

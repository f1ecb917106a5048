package com.iqiyi.acg.feedpublishcomponent.a21aux;

import android.view.SurfaceHolder;

/**
 * The editor's player (NleController) as its video view drives it: the surface, the play
 * position, pausing for a seek and restoring the state from before it, seeking, release.
 */
public interface VideoSurfaceCallback extends SurfaceHolder.Callback {
    int getPlayPosition();

    void pausePlayback();

    void restorePlayback();

    void seekTo(int seconds);

    void releasePlayer();
}

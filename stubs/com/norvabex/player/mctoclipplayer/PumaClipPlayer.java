/*
 * Stand-in for the native clip player (mctoclipplayer's PumaClipPlayer: the engine's frame
 * extractor, a device library that is not rebuilt). No engine is loaded, so it extracts nothing:
 * preparing a clip reports an error to its handler, as a clip the engine cannot open; a released
 * player answers MctoClipPlayerInvalidException.
 */
package com.norvabex.player.mctoclipplayer;

import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;

public class PumaClipPlayer implements IMctoClipPlayer {
    /** The error type a clip reports when there is no engine to open it. */
    public static final int ERROR_NO_ENGINE = -1;

    private IMctoClipPlayerHandler handler;
    private boolean released;

    public static IMctoClipPlayer CreateMctoClipPlayer() {
        return new PumaClipPlayer();
    }

    @Override
    public void Initialize(IMctoClipPlayerHandler handler) {
        checkValid();
        this.handler = handler;
    }

    @Override
    public void PrepareClipMovie(MctoPlayerMovieParams params, int durationSeconds, int frameInterval, int type) {
        checkValid();
        IMctoClipPlayerHandler h = handler;
        if (h != null) {
            MctoPlayerError error = new MctoPlayerError();
            error.type = ERROR_NO_ENGINE;
            error.details = "no clip engine";
            h.OnClipPlayerError(error);
        }
    }

    @Override
    public void Stop() {
        checkValid();
    }

    @Override
    public void Release() {
        checkValid();
        released = true;
        handler = null;
    }

    private void checkValid() {
        if (released) {
            throw new MctoClipPlayerInvalidException();
        }
    }
}

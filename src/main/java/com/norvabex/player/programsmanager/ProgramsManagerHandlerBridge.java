package com.norvabex.player.programsmanager;

/**
 * The object the engine calls back on (it is handed to the native preload list when it is
 * created); each callback goes on to the owner's handler. Without a handler the callbacks are
 * dropped.
 */
public class ProgramsManagerHandlerBridge {

    private final IMctoProgramsManagerHandler handler;

    public ProgramsManagerHandlerBridge(IMctoProgramsManagerHandler handler) {
        this.handler = handler;
    }

    public void OnProgramPushed(String json) {
        if (handler != null) {
            handler.OnProgramPushed(json);
        }
    }

    public void OnProgramDeleted(String json) {
        if (handler != null) {
            handler.OnProgramDeleted(json);
        }
    }

    public void OnProgramPreloaded(String json) {
        if (handler != null) {
            handler.OnProgramPreloaded(json);
        }
    }

    public void OnProgramPlaying(String json) {
        if (handler != null) {
            handler.OnProgramPlaying(json);
        }
    }

    public void OnProgramPreloadStatusNotify(String json) {
        if (handler != null) {
            handler.OnProgramPreloadStatusNotify(json);
        }
    }
}

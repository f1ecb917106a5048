package com.norvabex.player.playerutils;

/**
 * The object the engine calls back on while a media operation runs (it is handed to the native
 * operation when it starts); it keeps the operation's handler.
 */
public class MediaOperationHandlerBridge {

    private final IMediaOperationHandler handler;

    public MediaOperationHandlerBridge(IMediaOperationHandler handler) {
        this.handler = handler;
    }
}

package com.norvabex.player.peerplayer;

/**
 * The object the engine calls back on (it is handed to the native player when it is set up);
 * each callback goes on to the player's handler. Without a handler the callbacks are dropped.
 */
public class PeerPlayerHandlerBridge {

    private final IPeerPlayerHandler handler;

    public PeerPlayerHandlerBridge(IPeerPlayerHandler handler) {
        this.handler = handler;
    }

    public void OnPeerPlayerCallback(String param) {
        if (handler != null) {
            handler.OnPeerPlayerCallback(param);
        }
    }
}

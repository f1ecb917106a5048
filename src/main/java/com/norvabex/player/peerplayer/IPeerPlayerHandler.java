package com.norvabex.player.peerplayer;

/** What a peer player tells its owner; each call carries the engine's JSON text. */
public interface IPeerPlayerHandler {

    void OnPeerPlayerCallback(String param);
}

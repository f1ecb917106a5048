package com.norvabex.player.peerplayer;

import android.view.Surface;

/**
 * One peer player of the engine: set up with the handler its callbacks go to, started on a
 * surface, stopped, given play actions and released (each action's parameters are the engine's
 * JSON text).
 */
public interface IPeerPlayer {

    boolean Initialize(IPeerPlayerHandler handler, String ext_info);

    boolean Release();

    int Start(Surface surface, String param);

    int Stop(String param);

    void CommonPlayAction(String param);
}

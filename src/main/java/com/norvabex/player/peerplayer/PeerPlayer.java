/*
 * Wraps one native player instance. The constructor obtains a native handle, and every public call
 * forwards that handle and its arguments to a matching native method. Initialize gives the native
 * side a PeerPlayerHandlerBridge built around this object, and strings that arrive at
 * OnPeerPlayerCallback are passed on to the handler supplied to Initialize. Only Initialize checks
 * state; the other calls pass the handle straight through.
 */
package com.norvabex.player.peerplayer;

import android.util.Log;
import android.view.Surface;

public class PeerPlayer implements IPeerPlayer, IPeerPlayerHandler {
    private static final String Tag = "PP_PLAYER";
    private static volatile boolean peerplayer_initialized = false;
    private static volatile boolean peerplayer_so_loaded = false;

    /**
     * Native handle returned by NativePlayerCreate; it is the first argument of every native call.
     */
    private long peer_player = 0;
    private PeerPlayerHandlerBridge peer_player_handler_bridge = null;
    private IPeerPlayerHandler peer_player_handler = null;
    /**
     * Set only from the result of NativePlayerInit, so a failed init leaves it false and
     * Initialize can be tried again.
     */
    private volatile boolean peer_player_valid = false;

    private native long NativePlayerCreate();

    private native boolean NativePlayerInit(long PlayerHandle, String ext_info,
                                            PeerPlayerHandlerBridge handler);

    private native boolean NativePlayerRelease(long PlayerHandle);

    private native int NativePlayerStart(long PlayerHandle, Surface surface, String param);

    private native int NativePlayerStop(long PlayerHandle, String param);

    private native void NativePlayerCommonPlayAction(long PlayerHandle, String param);

    public PeerPlayer() {
        Log.v(Tag, "NativePlayerCreate");
        peer_player_valid = false;
        peer_player = NativePlayerCreate();
        Log.v(Tag, "NativePlayerCreate, player = " + peer_player);
    }

    @Override
    public synchronized boolean Initialize(IPeerPlayerHandler handler, String ext_info) {
        Log.v(Tag, "Initialize, ext_info = " + ext_info);

        // A second call after a successful init is refused with false and keeps the first handler
        // and bridge.
        if (!peer_player_valid) {
            peer_player_handler = handler;
            peer_player_handler_bridge = new PeerPlayerHandlerBridge(this);

            boolean ret = NativePlayerInit(peer_player, ext_info, peer_player_handler_bridge);

            peer_player_valid = ret;
            Log.v(Tag, "Initialize, NativePlayerInit ret = " + ret);
            return ret;

        } else {
            Log.w(Tag, "Initialize, has inited");
            return false;
        }
    }

    @Override
    public void OnPeerPlayerCallback(String param) {
        Log.v(Tag, "OnPeerPlayerCallback, param = " + param);
        // Callbacks that arrive before Initialize has stored a handler are only logged.
        if (peer_player_handler != null) {
            peer_player_handler.OnPeerPlayerCallback(param);
        }
    }

    @Override
    public boolean Release() {
        Log.v(Tag, "Release");
        return NativePlayerRelease(peer_player);
    }

    @Override
    public int Start(Surface surface, String param) {
        Log.v(Tag, "Start");

        return NativePlayerStart(peer_player, surface, param);
    }

    @Override
    public int Stop(String param) {
        Log.v(Tag, "Stop");

        return NativePlayerStop(peer_player, param);
    }

    @Override
    public void CommonPlayAction(String param) {
        Log.v(Tag, "CommonPlayAction,param = " + param);
        NativePlayerCommonPlayAction(peer_player, param);
    }
}

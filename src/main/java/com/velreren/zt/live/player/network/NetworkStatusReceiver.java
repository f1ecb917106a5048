/*
 * Turns connectivity broadcasts into a network state (0, 1 or 2) and reports each transition to
 * the listener given at construction, as old and new state. lastState starts at 2, so the first
 * report gives wifi as the old state. The listener is called even when nothing changed: two wifi
 * broadcasts in a row both report (2, 2).
 */
package com.velreren.zt.live.player.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velreren.zt.live.base.log.LiveLogger;

public class NetworkStatusReceiver extends BroadcastReceiver {
    
    private NetworkStatusListener listener;
    
    // 0: no network, 1: cellular, 2: wifi
    private int lastState = 2;
    
    public NetworkStatusReceiver(NetworkStatusListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener the broadcast is dropped and lastState stays as it was.
        if (listener == null) {
            return;
        }
        
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            
            if (manager == null) {
                LiveLogger.log("NetworkStatusReceiver", "receive broadcast but null manager.");
                return;
            }
            
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                // The listener is called before lastState is overwritten, so it still receives the
                // previous state.
                listener.onNetworkStatusChanged(lastState, 0);
                lastState = 0;
            } else {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        listener.onNetworkStatusChanged(lastState, 1);
                        lastState = 1;
                        break;
                    
                    case ConnectivityManager.TYPE_WIFI:
                        listener.onNetworkStatusChanged(lastState, 2);
                        lastState = 2;
                        break;
                    
                    // Other network types leave lastState unchanged and call no listener.
                    default:
                        LiveLogger.log("NetworkStatusReceiver", "receive undefined type : " + networkInfo.getType());
                        break;
                }
            }
        }
    }
    
    public interface NetworkStatusListener {
        void onNetworkStatusChanged(int oldState, int newState);
    }
}

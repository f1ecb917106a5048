package com.velreren.baselib.net;

/**
 * Hears from {@link NetworkChangeReceiver} whether the device is online.
 */
public interface NetworkListener {
    void onNetworkChange(boolean isAvailable);
}

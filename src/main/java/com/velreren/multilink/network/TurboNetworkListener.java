/*
 * Callbacks for a network becoming available, being lost, or reporting an error.
 */
package com.velreren.multilink.network;

import android.net.Network;

public interface TurboNetworkListener {

    void onNetworkAvailable(Network net);

    void onNetworkLost(Network net);

    void onNetworkError(String msg);
}

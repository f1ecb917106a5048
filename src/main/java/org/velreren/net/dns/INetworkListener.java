package org.velreren.net.dns;

import org.velreren.net.toolbox.NetworkUtils;

/** Told by the NetworkMonitor when the device moves to another kind of network. */
public interface INetworkListener {
    void onNetworkChanged(NetworkUtils.NetworkStatus status);
}

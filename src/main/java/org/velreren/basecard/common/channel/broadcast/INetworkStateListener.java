package org.velreren.basecard.common.channel.broadcast;

import com.velreren.qytraffic.basewrapper.NetworkStatus;

/**
 * Told when the network changes (NetworkWatcher), on the watcher's worker thread.
 */
public interface INetworkStateListener {

    void onNetworkStateChanged(NetworkStatus status);
}

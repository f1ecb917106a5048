package org.velreren.basecore.iface;

/**
 * Told when the network comes or goes.
 */
public interface INetChangeCallBack {
    void onNetworkChange(boolean isNetWorkAvailable);
}

package com.velreren.baselib.net;

import com.velreren.qytraffic.basewrapper.NetworkStatus;

/**
 * Hears each network change with its kind; override the callbacks wanted (see
 * {@link NetworkChangeReceiver} for their order).
 */
public abstract class DetailedNetworkListener implements NetworkListener {
    /**
     * Whether the listener asked to be told the current state when it registered.
     */
    boolean mNeedRetrieveBySelf;

    @Override
    public void onNetworkChange(boolean isAvailable) {
    }

    public void onNetworkChange(NetworkStatus status) {
    }

    public void onChangeToWIFI(NetworkStatus status) {
    }

    public void onChangeToOff(NetworkStatus status) {
    }

    public void onChangeToMobile2GAnd3GAnd4G(NetworkStatus status) {
    }

    public void onChangeToMobile2G(NetworkStatus status) {
    }

    public void onChangeToMobile3G(NetworkStatus status) {
    }

    public void onChangeToMobile4G(NetworkStatus status) {
    }

    public void onChangeToMobile5G(NetworkStatus status) {
    }

    public void onChangeToConnected(NetworkStatus status) {
    }

    public void onChangeToNotWIFI(NetworkStatus status) {
    }
}

package com.iqiyi.video.qyplayersdk.adapter;

/**
 * The player's own adapters that the app does not register: the device information the player
 * sends with its requests and statistics (DeviceInfoAdapter, made once).
 */
public final class PlayerAdapters {

    private static volatile IDeviceInfoAdapter deviceInfo;

    private PlayerAdapters() {
    }

    public static IDeviceInfoAdapter getDeviceInfo() {
        IDeviceInfoAdapter adapter = deviceInfo;
        if (adapter == null) {
            synchronized (PlayerAdapters.class) {
                adapter = deviceInfo;
                if (adapter == null) {
                    adapter = new DeviceInfoAdapter();
                    deviceInfo = adapter;
                }
            }
        }
        return adapter;
    }
}

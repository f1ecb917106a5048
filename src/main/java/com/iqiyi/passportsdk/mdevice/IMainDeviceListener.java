package com.iqiyi.passportsdk.mdevice;

/**
 * Hears that the primary device was set ("0") for the page that asked for it.
 */
public interface IMainDeviceListener {
    void onSuccess(String result);
}

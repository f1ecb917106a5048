/*
 * Receives openDeviceProtect's outcomes: success, device list on P00920, server message, or
 * network failure.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;

public interface OpenDeviceProtectCallback {
    void onSuccess();

    void onDeviceInfo(OnlineDeviceInfoNew onlineInfo);

    void onFailed(String errorCode);

    void onNetworkError();
}

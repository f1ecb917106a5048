package com.iqiyi.passportsdk.mdevice;

/**
 * Hears the end of a primary-device page: "1" when the primary device was unbound.
 */
public interface MdeviceCallback {
    void onSuccess(String result);
}

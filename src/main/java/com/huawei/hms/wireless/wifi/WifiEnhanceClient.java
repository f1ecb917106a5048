/*
 * Declares one call that yields a ResultTask carrying a WirelessResult.
 */
package com.huawei.hms.wireless.wifi;

import tasks.ResultTask;

import com.huawei.hms.wireless.WirelessResult;

public interface WifiEnhanceClient {
    ResultTask<WirelessResult> getWifiEnhanceServiceIntent();
}

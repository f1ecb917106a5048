/*
 * Declares one call that yields a ResultTask carrying a WirelessResult.
 */
package com.huawei.hms.wireless;

import tasks.ResultTask;

public interface NetworkQoeClient {
    ResultTask<WirelessResult> getNetworkQoeServiceIntent();
}

/* Stand-in for Huawei Mobile Services' wireless kit (the network quality (QoE), Wi-Fi enhancement and slice device services of Huawei phones, served only from Huawei's own repository): this host has no such service, so asking for one fails with an ApiException. */
package com.huawei.hms.wireless;

import android.content.Context;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.wireless.wifi.WifiEnhanceClient;

import tasks.ResultTask;

/** The Wi-Fi enhancement client of WirelessClient. */
class g implements WifiEnhanceClient {
    g(Context context) {
    }

    @Override
    public ResultTask<WirelessResult> getWifiEnhanceServiceIntent() {
        return new ResultTask<>(null, new ApiException(a_2.SERVICE_MISSING, "Wi-Fi enhancement service missing on this host"));
    }
}

/* Stand-in for Huawei Mobile Services' wireless kit (the network quality (QoE), Wi-Fi enhancement and slice device services of Huawei phones, served only from Huawei's own repository): this host has no such service, so asking for one fails with an ApiException. */
package com.huawei.hms.wireless;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import tasks.ResultTask;

/** The network QoE client of WirelessClient. */
class a_2 implements NetworkQoeClient {
    /** The status code for "the services are missing on this device". */
    static final int SERVICE_MISSING = 1;

    a_2(Context context) {
    }

    @Override
    public ResultTask<WirelessResult> getNetworkQoeServiceIntent() {
        return new ResultTask<>(null, new ApiException(SERVICE_MISSING, "network QoE service missing on this host"));
    }
}

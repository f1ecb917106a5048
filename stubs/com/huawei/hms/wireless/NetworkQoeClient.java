/* Stand-in for Huawei Mobile Services' network quality (QoE) service (a device service of Huawei phones, served only from Huawei's own repository): this host has no such service, so asking for it fails with an ApiException. */
package com.huawei.hms.wireless;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class NetworkQoeClient {
    /** The status code for "the services are missing on this device". */
    public static final int SERVICE_MISSING = 1;

    NetworkQoeClient() {
    }

    /** The Intent that binds the QoE service; this host has none, so the task fails. */
    public Task<WirelessResult> getNetworkQoeServiceIntent() {
        return Task.forException(new ApiException(SERVICE_MISSING, "network QoE service missing on this host"));
    }
}

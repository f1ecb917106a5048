/* Stand-in for Huawei Mobile Services' push token service (a device service of Huawei phones, served only from Huawei's own repository): this host has no such service, so asking it for a token fails with an ApiException. */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

/** The device's push identity, as the maker's service gives it. */
public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** The push token of the app id for the scope; the service is absent here, so it fails. */
    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(-1, "push service of the phone maker is not available");
    }
}

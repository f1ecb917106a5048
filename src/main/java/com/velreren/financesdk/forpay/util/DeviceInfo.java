package com.velreren.financesdk.forpay.util;

import com.velreren.financesdk.forpay.base.api.ApiContextHolder;
import com.velreren.financesdk.forpay.base.api.provider.BaseInfoProvider;

/**
 * The host's values as the finance pages read them, from the providers that the host set in
 * {@link ApiContextHolder}.
 */
public class DeviceInfo {

    public static boolean isDebug() {
        BaseInfoProvider provider = ApiContextHolder.getInstance().getBaseInfoProvider();
        return provider != null && provider.isDebug();
    }
}

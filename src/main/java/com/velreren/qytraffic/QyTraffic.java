package com.velreren.qytraffic;

import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.qytraffic.operator.NetworkUtil3;

/**
 * Whether the traffic SDK runs its own requests in this process (it has its context and is not
 * switched off).
 */
public class QyTraffic {
    public static boolean isEnabled() {
        return AppContextHolder.getContext() != null && NetworkUtil3.isTrafficSdkEnabled(AppContextHolder.getContext());
    }
}

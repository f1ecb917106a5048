/*
 * Holds an optional IPv6 manager that AcgApiFactory uses for DNS and connection events; updateData
 * forwards to it only when one is present.
 */
package com.iqiyi.acg.api;

import org.velreren.android.network.share.ipv6.OkHttpIPv6Manager;

public class AcgIpv6ManagerUtil {
    private static OkHttpIPv6Manager okHttpIPv6Manager;

    public synchronized static void updateData(){
        if(okHttpIPv6Manager != null)
            okHttpIPv6Manager.updateData();
    }

    public static synchronized OkHttpIPv6Manager getIPv6Manager(){
        return okHttpIPv6Manager;
    }
}

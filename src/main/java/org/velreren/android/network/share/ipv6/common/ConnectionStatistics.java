package org.velreren.android.network.share.ipv6.common;

import com.iqiyi.pushsdk.log.DebugLog;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.network.share.ipv6.common.utils.AddressUtils;

/**
 * Per-host IPv6 connect outcomes. Only IPv6 addresses are counted; a host whose share of failed
 * IPv6 connects rises above the threshold is no longer given IPv6 first.
 */
public class ConnectionStatistics {

    private static final String TAG = "ConnectionStatistics";

    private double ipv6FailRate = 0;
    private final Map<String, int[]> failRateMap = new HashMap<>();

    public ConnectionStatistics(double ipv6FailRate) {
        this.ipv6FailRate = ipv6FailRate;
    }

    /**
     * Counts one connect to the address's host. The host is the name the address was resolved
     * for, so no reverse lookup takes place.
     */
    public void updateFailRateMap(InetSocketAddress inetSocketAddress, boolean success) {
        if (inetSocketAddress == null || !AddressUtils.isIpv6Address(inetSocketAddress)) {
            return;
        }

        String host = inetSocketAddress.getHostString();
        synchronized (failRateMap) {
            // [0] connects, [1] failures
            int[] counts = failRateMap.get(host);
            if (counts == null) {
                counts = new int[2];
                failRateMap.put(host, counts);
            }
            counts[0]++;
            if (!success) {
                counts[1]++;
            }
            DebugLog.d(TAG, host + " IPv6 connects = " + counts[0] + ", failures = " + counts[1]);
        }
    }

    /**
     * A host with no IPv6 connect yet counts as reasonable.
     */
    public boolean isFailRateReasonable(String host) {
        synchronized (failRateMap) {
            int[] counts = failRateMap.get(host);
            if (counts == null || counts[0] == 0) {
                return true;
            }
            return (double) counts[1] / counts[0] <= ipv6FailRate;
        }
    }
}

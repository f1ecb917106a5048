package org.velreren.android.network.share.ipv6.common.utils;

import com.iqiyi.pushsdk.log.DebugLog;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

/**
 * Address family checks for the IPv6 ordering.
 */
public class AddressUtils {

    public static boolean containsIpv6Address(List<InetAddress> addresses) {
        if (addresses == null) {
            return false;
        }
        for (InetAddress address : addresses) {
            if (address instanceof Inet6Address) {
                return true;
            }
        }
        return false;
    }

    public static boolean isIpv6Address(InetSocketAddress inetSocketAddress) {
        return inetSocketAddress != null && inetSocketAddress.getAddress() instanceof Inet6Address;
    }

    /**
     * Logs the addresses in their current order; only in debug.
     */
    public static void printAddressList(List<InetAddress> addresses, String domain, String tag) {
        if (!DebugLog.isDebug() || addresses == null) {
            return;
        }
        StringBuilder builder = new StringBuilder(domain).append(" :");
        for (InetAddress address : addresses) {
            builder.append(' ').append(address.getHostAddress());
        }
        DebugLog.d(tag, builder.toString());
    }
}

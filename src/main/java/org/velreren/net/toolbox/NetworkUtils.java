package org.velreren.net.toolbox;

import android.content.Context;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import javax.net.ssl.SSLException;

import org.velreren.basecore.utils.NetWorkTypeUtils;

/** The network facts the engine decides by: the kind of network, IPv6 and retryable failures. */
public class NetworkUtils {

    public enum NetworkStatus {
        OFF, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, WIFI, OTHER
    }

    /** The current network (4G and 5G told apart). */
    public static NetworkStatus getNetworkStatus(Context context) {
        if (context == null) {
            return NetworkStatus.OFF;
        }
        com.velreren.qytraffic.basewrapper.NetworkStatus status = NetWorkTypeUtils.getNetworkStatusFor4G(context);
        return status == null ? NetworkStatus.OFF : NetworkStatus.valueOf(status.name());
    }

    /** The network's type name (as the app's common parameters give it); "" without a context. */
    public static String getNetWorkTypeWithCacheV2(Context context) {
        return context == null ? "" : NetWorkTypeUtils.getNetWorkType(context);
    }

    /** Whether an interface that is up has a global IPv6 address. */
    public static boolean ifSupportIPv6() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet6Address && !address.isLinkLocalAddress()
                            && !address.isSiteLocalAddress() && !address.isLoopbackAddress()) {
                        return true;
                    }
                }
            }
        } catch (SocketException ignored) {
            // no interfaces to read: no IPv6
        }
        return false;
    }

    /**
     * Whether a failure came from the network path (no address, no route, refused or timed-out
     * connection, a broken socket), so that another route or link may succeed; TLS failures and a
     * cancelled call are not.
     */
    public static boolean isNetworkErrnorRetryable(Throwable error) {
        for (Throwable e = error; e != null; e = e.getCause()) {
            if (e instanceof SSLException) {
                return false;
            }
            if (e instanceof UnknownHostException || e instanceof ConnectException
                    || e instanceof NoRouteToHostException || e instanceof InterruptedIOException
                    && !"Canceled".equals(e.getMessage()) || e instanceof SocketException) {
                return true;
            }
            if (e.getCause() == e) {
                break;
            }
        }
        return false;
    }
}
